package com.nortetor.open.api.base;

import android.content.Context;

import com.nortetor.open.api.TXGConnection;
import com.nortetor.open.api.model.TXGResultCode;
import com.nortetor.open.api.response.TXGModuleVersionResponse;
import com.nortetor.open.api.response.TXGResponse;
import com.nortetor.open.api.response.TXGTimeoutResponse;
import com.nortetor.open.api.type.MAV_RESULT;
import com.nortetor.open.api.type.ModuleType;
import com.nortetor.open.connection.callback.ErrorCode;

/**
 * Common part of the api classes: the connection they send through, and the checks that turn a
 * missing link, a timeout, a failure code or a MAV_RESULT into the callback's onFail.
 */
public class BaseApi {

    public static final long DEFAULT_TIMEOUT = 2000;

    public static final int DEFAULT_RESEND_COUNT = 3;

    protected TXGConnection connection;

    public BaseApi(TXGConnection connection) {
        this.connection = connection;
    }

    protected Context getContext() {
        return connection.getContext();
    }

    /**
     * A null callback drops the report silently.
     */
    private void fail(int code, ApiCallback callback) {
        if (callback != null) {
            callback.onFail(code, TXGResultCode.getResultMessage(getContext(), code));
        }
    }

    /**
     * True when the flight controller is connected; else reports TXG_CODE_FCU_DISCONNECT.
     */
    protected boolean checkConnection(ApiCallback callback) {
        // A null connection counts as disconnected.
        if (connection != null && connection.hasConnectFCU()) {
            return true;
        }
        fail(TXGResultCode.TXG_CODE_FCU_DISCONNECT, callback);
        return false;
    }

    protected void checkTimeOut(ApiCallback callback) {
        fail(TXGResultCode.TXG_CODE_TIMEOUT, callback);
    }

    /**
     * Maps a Packetlistener error (ErrorCode) to a result code.
     */
    protected void checkFailCode(int errorCode, ApiCallback callback) {
        // Only unsupported and timeout get their own codes; every other ErrorCode becomes
        // TXG_CODE_FAILURE.
        if (errorCode == ErrorCode.ERROR_UNSUPPORTED) {
            fail(TXGResultCode.TXG_CODE_CMD_UNSUPPORT, callback);
        } else if (errorCode == ErrorCode.ERROR_TIMEOUT) {
            fail(TXGResultCode.TXG_CODE_TIMEOUT, callback);
        } else {
            fail(TXGResultCode.TXG_CODE_FAILURE, callback);
        }
    }

    /**
     * Reports success with data in a BaseResult.
     */
    @SuppressWarnings("unchecked")
    protected <T> void checkSuccessResult(T data, ApiCallback callback) {
        // The callback receives the BaseResult, not the bare data, so its type parameter must be
        // BaseResult. A null callback skips the report.
        if (callback != null) {
            BaseResult<T> result = new BaseResult<>();
            result.code = TXGResultCode.TXG_CODE_SUCCESS;
            result.message = TXGResultCode.getResultMessage(getContext(), TXGResultCode.TXG_CODE_SUCCESS);
            result.data = data;
            callback.onSuccess(result);
        }
    }

    /**
     * True for the results the caller handles (accepted, temporarily rejected, denied); an
     * unsupported command or a CRC error is reported here and gives false.
     */
    protected boolean checkMAVResult(int result, ApiCallback callback) {
        // Compares against the enum's ordinal, so the incoming int must follow MAV_RESULT's
        // declaration order; reordering the enum changes what matches.
        if (result == MAV_RESULT.MAV_RESULT_UNSUPPORTED.ordinal()) {
            fail(TXGResultCode.TXG_CODE_CMD_UNSUPPORT, callback);
            return false;
        }
        if (result == MAV_RESULT.MAV_RESULT_CRC_ERROR.ordinal()) {
            fail(TXGResultCode.TXG_CODE_FAILURE, callback);
            return false;
        }
        // Every other value returns true with no callback call, so the caller must report those
        // results itself.
        return true;
    }

    /**
     * Reads the flight controller's firmware version as "major.minor".
     */
    protected void getFCUVersion(final ApiCallback<String> callback) {
        // On false, checkConnection has already sent onFail.
        if (!checkConnection(callback)) {
            return;
        }
        connection.sendGetMoudleVersionCommandToFCU(ModuleType.FCU, new TXGConnection.ConnectionCallback() {
            @Override
            public void receiveData(TXGResponse response) {
                if (response instanceof TXGModuleVersionResponse) {
                    TXGModuleVersionResponse version = (TXGModuleVersionResponse) response;
                    // callback is called directly here, so it must not be null on this path.
                    callback.onSuccess(version.getFirstVersion() + "." + version.getSecondVersion());
                } else if (response instanceof TXGTimeoutResponse) {
                    checkTimeOut(callback);
                } else {
                    // Any response that is neither a version nor a timeout is a generic failure.
                    fail(TXGResultCode.TXG_CODE_FAILURE, callback);
                }
            }
        });
    }
}
