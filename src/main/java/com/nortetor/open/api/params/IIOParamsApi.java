/*
 * Declares access to controller channel functions. The getter picks the entry by a flag and a byte
 * index and returns a TXGControllerChFcn through the callback.
 */
package com.nortetor.open.api.params;

import com.nortetor.open.api.base.ApiCallback;
import com.nortetor.open.api.base.BaseResult;
import com.nortetor.open.api.model.TXGControllerChFcn;

public interface IIOParamsApi {
    void setControllerChFcn(TXGControllerChFcn channelFunc, ApiCallback<BaseResult> callback);

    void getControllerChFcn(int flag, int byteIndex, ApiCallback<BaseResult<TXGControllerChFcn>> callback);
}
