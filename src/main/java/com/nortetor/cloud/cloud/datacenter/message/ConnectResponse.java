/*
 * Reads the data center's reply to a connect by unzipping the packet data and taking its first
 * byte as the result code. Only a success code is recorded. Null data, a failed unzip or any other
 * code leave the result as the superclass set it.
 */
package com.nortetor.cloud.cloud.datacenter.message;

import com.nortetor.cloud.cloud.datacenter.DataCenterPacket;
import com.nortetor.cloud.cloud.datacenter.DataCenterPayload;
import com.nortetor.cloud.cloud.datacenter.DataCenterResponse;

public class ConnectResponse extends DataCenterResponse {

    public ConnectResponse(DataCenterPacket data) {
        super(data);
    }

    @Override
    public void unpack(DataCenterPacket dataCenterPacket) {

        if(dataCenterPacket.data != null){
            DataCenterPayload payload = dataCenterPacket.getUnZipData();
            if(payload == null){
                return;
            }
            // The read position is reset so the result code is taken from the first byte of the
            // unzipped payload.
            payload.resetIndex();

            int result = payload.getByte();
            if(result == DataCenterResponse.CloudResultCode.RESULT_CODE_SUCCESS){
                setResult(DataCenterResponse.CloudResultCode.RESULT_CODE_SUCCESS);
            }
        }

    }

}
