/*
 * Typed result wrapper: each constructor hands its arguments straight to Result, so the payload
 * getter yields an NtripAccount alongside the status code and message.
 */
package com.qx.wz.pop.rpc.result;

import com.qx.wz.pop.rpc.dto.NtripAccount;

public class NtripAccountResult extends Result<NtripAccount> {
    public NtripAccountResult() {
        super();
    }

    public NtripAccountResult(NtripAccount data) {
        super(data);
    }

    public NtripAccountResult(int code, String message) {
        super(code, message);
    }

    public NtripAccountResult(int code, String message, NtripAccount data) {
        super(code, message, data);
    }
}
