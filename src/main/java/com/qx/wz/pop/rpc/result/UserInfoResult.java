/*
 * Typed result wrapper whose constructors delegate to Result, so the payload is a UserInfo next to
 * the code and message.
 */
package com.qx.wz.pop.rpc.result;

import com.qx.wz.pop.rpc.dto.UserInfo;

public class UserInfoResult extends Result<UserInfo> {
    public UserInfoResult() {
        super();
    }

    public UserInfoResult(UserInfo data) {
        super(data);
    }

    public UserInfoResult(int code, String message) {
        super(code, message);
    }

    public UserInfoResult(int code, String message, UserInfo data) {
        super(code, message, data);
    }
}
