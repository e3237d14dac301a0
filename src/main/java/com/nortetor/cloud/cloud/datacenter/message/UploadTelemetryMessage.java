/*
 * Builds a telemetry upload request by handing the caller's raw byte array to a packet tagged with
 * control code 3. Both constructors fix that control code, and the short one uses version 2 with
 * compression on. unpack is empty because this message is only sent.
 */
package com.nortetor.cloud.cloud.datacenter.message;

import com.nortetor.cloud.cloud.datacenter.DataCenterMessage;
import com.nortetor.cloud.cloud.datacenter.DataCenterPacket;

public class UploadTelemetryMessage extends DataCenterMessage {

    public static final int UPLOAD_TELEMETRY_MESSAGE_CONTROL = 3;

    private byte[] telemetryData;

    public UploadTelemetryMessage(int version, boolean isZip, byte[] telemetryData) {
        super(version, isZip);
        this.control = UPLOAD_TELEMETRY_MESSAGE_CONTROL;
        this.telemetryData = telemetryData;
    }

    public UploadTelemetryMessage(byte[] telemetryData) {
        super(2, true);
        this.control = UPLOAD_TELEMETRY_MESSAGE_CONTROL;
        this.telemetryData = telemetryData;
    }

    @Override
    public DataCenterPacket pack() {

        // The array itself is passed with the isZip flag, and the packet constructor decides how
        // those bytes are carried; the array is not read or checked here.
        DataCenterPacket packet = new DataCenterPacket(isZip, telemetryData);

        packet.version = this.version;
        packet.isZip = this.isZip;
        packet.control = UPLOAD_TELEMETRY_MESSAGE_CONTROL;

        return packet;
    }

    @Override
    public void unpack(DataCenterPacket packet) {
    }

}
