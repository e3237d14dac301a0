/*
 * Turns a server response into success or a WzException. A null result raises RESULT_IS_NULL;
 * otherwise the numeric code is checked. Zero passes, and each nonzero server code is mapped to a
 * local ServerErrorCode while the server's message is kept.
 */
package com.qx.wz.pop.util;

import com.qx.wz.exception.WzException;
import com.qx.wz.pop.common.ServerErrorCode;
import com.qx.wz.pop.rpc.result.Result;

public class ApiResultUtil {
	public static void checkApiResult(Result result) throws WzException {
		if (result == null) {
            throw new WzException(ServerErrorCode.RESULT_IS_NULL.getCode(),
                    "The result gets from server is null.");
        } else {
            checkApiResult(result.getCode(), result.getMessage());
        }

    }

    /**
     * Zero is the only success value; every other path through the switch throws.
     */
    public static void checkApiResult(int errCode, String errMessage) throws WzException {
        if (errCode == 0) {
            return;
        }

        switch (errCode) {
            // Codes -1, 5001 and -500 all collapse into the same INTERNAL_ERROR code.
            case -1:// Server error
            case 5001:
            case -500:
                throw new WzException(ServerErrorCode.INTERNAL_ERROR.getCode(), errMessage);
            case 1009:
            	throw new WzException(ServerErrorCode.POP_USER_ID_NOT_MACTH_APP_ID.getCode(), errMessage);
                
            // For example, a server code of 1016 becomes MAX_NTRIP_USER_NUM_ERROR with the server
            // message unchanged.
            case 1016:
                throw new WzException(ServerErrorCode.MAX_NTRIP_USER_NUM_ERROR.getCode(), errMessage);

            case 1030:
                throw new WzException(ServerErrorCode.LOG_INFO_ALREADY_EXIST.getCode(), errMessage);
            case 1031:
                throw new WzException(ServerErrorCode.LOG_INFO_SAVE_ERROR.getCode(), errMessage);
            case 1032:
                throw new WzException(ServerErrorCode.LOG_INFO_TYPE_NOT_EXIST.getCode(), errMessage);

            case 2001:                                                                   // Track - Can't find tracked of the id.
                throw new WzException(ServerErrorCode.TRACK_ID_NOT_EXIST.getCode(), errMessage);
                
            case 4001:
                throw new WzException(ServerErrorCode.MISSING_PARAM.getCode(), errMessage);
	              
            // Any nonzero code not listed above becomes UNKNOWN_ERROR; the server's own number is
            // dropped and only its message survives.
            default:
                throw new WzException(ServerErrorCode.UNKNOWN_ERROR.getCode(), errMessage);
        }
    }
}
