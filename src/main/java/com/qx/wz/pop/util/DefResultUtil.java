/*
 * Checks a server response: a null result throws RESULT_IS_NULL, and any nonzero code throws a
 * WzException.
 */
package com.qx.wz.pop.util;

import com.qx.wz.exception.WzException;
import com.qx.wz.pop.common.ServerErrorCode;
import com.qx.wz.pop.rpc.result.Result;

public class DefResultUtil {
    public static void checkApiResult(Result result) throws WzException {
        if (result == null) {
            throw new WzException(ServerErrorCode.RESULT_IS_NULL.getCode(),
            		"The result gets from server is null.");
        } else {
            checkApiResult(result.getCode(), result.getMessage());
        }
    }

    public static void checkApiResult(int errCode, String errMessage) throws WzException {
        // Unlike ApiResultUtil, the server code is passed through unchanged, so a code of 1016
        // stays 1016.
        if (errCode != 0) {
            throw new WzException(errCode, errMessage);
        }
    }
}
