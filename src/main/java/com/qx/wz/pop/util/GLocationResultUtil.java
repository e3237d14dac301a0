/*
 * Validates a server response: a null result raises RESULT_IS_NULL, and otherwise any nonzero code
 * throws.
 */
package com.qx.wz.pop.util;

import com.qx.wz.exception.WzException;
import com.qx.wz.pop.common.ServerErrorCode;
import com.qx.wz.pop.rpc.result.Result;

public class GLocationResultUtil {
    public static void checkApiResult(Result result) throws WzException {
    	if (result == null) {
            throw new WzException(ServerErrorCode.RESULT_IS_NULL.getCode(),
            		"The result gets from server is null.");
        } else {
            checkApiResult(result.getCode(), result.getMessage());
        }
    }

    public static void checkApiResult(int errCode, String errMessage) throws WzException {
        // Rethrows the server's code and message as they are, with no mapping to local error
        // codes.
        if (errCode != 0) {
            throw new WzException(errCode, errMessage);
        }
    }
}
