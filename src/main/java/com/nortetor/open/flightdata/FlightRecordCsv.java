/*
 * Converts flight telemetry packets to CSV files and back, using opencsv, in two column layouts.
 * To write, writeCsv is called once per packet in arrival order. Each packet's control code picks
 * the cells of the current row it fills. A control-0 sensor packet writes out the pending row and
 * starts the next one, and close() writes the last pending row. To read, parseCsv picks a layout
 * from the header row and rebuilds each data row as a list of typed telemetry objects that share
 * the row's timestamp. The writer, the row buffer and the row counter are instance fields tied to
 * the one path given at construction.
 */
package com.nortetor.open.flightdata;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.opencsv.CSVReader;
import com.opencsv.CSVWriter;
import com.nortetor.open.api.model.TXGFlightRecord;
import com.nortetor.open.api.telemetry.TXGAddOn1Data;
import com.nortetor.open.api.telemetry.TXGAddOn2Data;
import com.nortetor.open.api.telemetry.TXGAddOn3Data;
import com.nortetor.open.api.telemetry.TXGEscStatus;
import com.nortetor.open.api.telemetry.TXGGPSData;
import com.nortetor.open.api.telemetry.TXGIMUData;
import com.nortetor.open.api.telemetry.TXGMotorOutputData;
import com.nortetor.open.api.telemetry.TXGPostureData;
import com.nortetor.open.api.telemetry.TXGRTKInfo;
import com.nortetor.open.api.telemetry.TXGRemoteInputData;
import com.nortetor.open.api.telemetry.TXGSensorData;
import com.nortetor.open.api.telemetry.TXGSensorStatus;
import com.nortetor.open.api.telemetry.TXGSprayPointData;
import com.nortetor.open.api.telemetry.TXGStateDetectionData;
import com.nortetor.open.api.telemetry.TXGTelemetryBase;
import com.nortetor.open.api.telemetry.TXGUploadParameterData;
import com.nortetor.open.api.type.DeviceType;
import com.nortetor.open.message.TXGLinkPayload;
import com.nortetor.open.utils.CommonUtil;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * One instance serves one file path. Writing builds a single row in memory at a time and opens the
 * output file lazily. Parsing returns a fresh map on each call and records the last firmware
 * string it sees in fcuVersion.
 */
public class FlightRecordCsv {
    /**
     * Stays null until a control-0 packet arrives while a row is already pending. It is opened at
     * that moment, so the header and the first row are written together. close() checks it before
     * flushing, so an instance that never reached that point writes nothing.
     */
    private CSVWriter csvWriter = null;
    /**
     * Used as the output target by the writers and as the input by parseCsv. Opening it for output
     * through FileOutputStream replaces any existing content.
     */
    private String path;
    /**
     * Value written into column 0 of each new row. It is post-incremented, so the first row gets
     * 1, the second 2, and so on. It is never reset, so a second file written through the same
     * instance would continue the count.
     */
    int index = 1;
    /**
     * Row being assembled from packets. It is null until the first control-0 packet. Cells no
     * packet has reached yet stay null, and opencsv writes null cells as empty fields, which the
     * parsers treat as a missing group.
     */
    String[] record = null;
    /**
     * Header written by the layout-1 writer. It starts as CSV_HEADER_V1 and is replaced only by
     * the two-argument constructor.
     */
    String[] csvHeader = CSV_HEADER_V1;
    /**
     * Layout used by writeCsv(flightRecord). It is 0 unless the two-argument constructor set it,
     * and 0 matches neither layout branch, so that overload then writes nothing.
     */
    int version;
    /**
     * Filled only by parsing, from the fcu_version column when one exists. Later rows overwrite
     * earlier ones, so it ends as the last non-empty cell. It stays null if the column is absent
     * or parsing has not run.
     */
    String fcuVersion;

    /**
     * Layout-1 column names, 66 entries, each prefixed with its column index. The prefix text is
     * part of the name, so any renaming changes what a reader matches against.
     */
    private static final String[] CSV_HEADER_V1 = {
            "0-index",
            "1-timer",
            "2-rate_x",
            "3-rate_y",
            "4-rate_z",
            "5-acc_x",
            "6-acc_y",
            "7-acc_z",
            "8-mag_x",
            "9-mag_y",
            "10-mag_z",
            "11-roll",
            "12-Pitch",
            "13-yaw",
            "14-vel_n",
            "15-vel_e",
            "16-vel_u",
            "17-f_lat",
            "18-f_lon",
            "19-f_alt",
            "20-warning_code",
            "21-mean_throttle",
            "22-bat_volt",
            "23-flight_status",
            "24-shock_exp",
            "25-flight_time",
            "26-dist2home",
            "27-gps_num",
            "28-gps_lat",
            "29-gps_lon",
            "30-gps_alt",
            "31-gps_v_h",
            "32-gps_v_v",
            "33-gps_h_acc",
            "34-gps_fix_status",
            "35-eIMU_acc_x",
            "36-eIMU_acc_y",
            "37-eIMU_acc_z",
            "38-eIMU_roll",
            "39-eIMU_pitch",
            "40-eIMU_yaw",
            "41-rc_in_roll",
            "42-rc_in_pitch",
            "43-rc_in_thr",
            "44-rc_in_yaw",
            "45-rc_in_mode",
            "46-rc_in_CH6",
            "47-rc_in_CH7",
            "48-rc_in_CH8",
            "49-mot_1",
            "50-mot_2",
            "51-mot_3",
            "52-mot_4",
            "53-mot_5",
            "54-mot_6",
            "55-mot_7",
            "56-mot_8",
            "57-resu_raw",
            "58-lidar_state",
            "59-lidar_alt",
            "60- wpA_lon",
            "61-wpA_lat",
            "62-wpB_lon",
            "63-wpB_lat",
            "64-spraying_swath",
            "65-rc_rssi"
    };
    /**
     * Layout-2 column names, 115 entries. Columns 0 to 63 match layout 1, and from 64 on the
     * meaning differs. parseDataV2 finds the RTK, sensor-status and ESC columns by comparing
     * headers against these exact strings, case ignored, including the index prefix and the space
     * in "60- wpA_lon". Editing an entry therefore stops older files from matching.
     */
    private static final String[] CSV_HEADER_V2 = {
            "0-index",
            "1-timer",
            "2-rate_x",
            "3-rate_y",
            "4-rate_z",
            "5-acc_x",
            "6-acc_y",
            "7-acc_z",
            "8-mag_x",
            "9-mag_y",
            "10-mag_z",
            "11-roll",
            "12-Pitch",
            "13-yaw",
            "14-vel_n",
            "15-vel_e",
            "16-vel_u",
            "17-f_lat",
            "18-f_lon",
            "19-f_alt",
            "20-warning_code",
            "21-mean_throttle",
            "22-bat_volt",
            "23-flight_status",
            "24-shock_exp",
            "25-flight_time",
            "26-dist2home",
            "27-gps_num",
            "28-gps_lat",
            "29-gps_lon",
            "30-gps_alt",
            "31-gps_v_h",
            "32-gps_v_v",
            "33-gps_h_acc",
            "34-gps_fix_status",
            "35-eIMU_acc_x",
            "36-eIMU_acc_y",
            "37-eIMU_acc_z",
            "38-eIMU_roll",
            "39-eIMU_pitch",
            "40-eIMU_yaw",
            "41-rc_in_roll",
            "42-rc_in_pitch",
            "43-rc_in_thr",
            "44-rc_in_yaw",
            "45-rc_in_mode",
            "46-rc_in_CH6",
            "47-rc_in_CH7",
            "48-rc_in_CH8",
            "49-mot_1",
            "50-mot_2",
            "51-mot_3",
            "52-mot_4",
            "53-mot_5",
            "54-mot_6",
            "55-mot_7",
            "56-mot_8",
            "57-resu_raw",
            "58-lidar_state",
            "59-lidar_alt",
            "60- wpA_lon",
            "61-wpA_lat",
            "62-wpB_lon",
            "63-wpB_lat",
            "64-flow_rate",
            "65-dev_state",
            "66-total_flow",
            "67-RTP_lat",
            "68-RTP_lng",
            "69-RTP_alt",
            "70-RTP_dhms",
            "71-trg_idx",
            "72-trg_lat",
            "73-trg_lng",
            "74-trg_alt",
            "75-trg_hmsms",
            "76-rtk_lng",
            "77-rtk_lat",
            "78-rtk_alt",
            "79-rtk_vn",
            "80-rtk_ve",
            "81-rtk_vu",
            "82-rtk_pos_type",
            "83-rtk_satNo",
            "84-rtk_base_status",
            "85-rtk_flr",
            "86-rtk_heading",
            "87-rtk_head_std",
            "88-rc_rssi",
            "89-imu_temp",
            "90-baro_alt",
            "91-baro_temp",
            "92-gps_niosePerMS",
            "93-gps_jamInd",
            "94-mag_norm",
            "95-gps_vAcc",
            "96-gps_sAcc",
            "97-gps_hDOP",
            "98-gps_vDOP",
            "99-M1_RPM",
            "100-M1_status",
            "101-M2_RPM",
            "102-M2_status",
            "103-M3_RPM",
            "104-M3_status",
            "105-M4_RPM",
            "106-M4_status",
            "107-M5_RPM",
            "108-M5_status",
            "109-M6_RPM",
            "110-M6_status",
            "111-M7_RPM",
            "112-M7_status",
            "113-M8_RPM",
            "114-M8_status",
    };

    /**
     * Leaves version at 0 and the header at CSV_HEADER_V1. This suits parseCsv, which detects the
     * layout from the file itself. Writing through this instance needs the writeCsv overload that
     * takes an explicit layout.
     */
    public FlightRecordCsv(String path) {
        this.path = path;
    }
    /**
     * Version 1 selects the layout-1 header. Any other value, including 0 or 3, selects the
     * layout-2 header.
     */
    public FlightRecordCsv(String path, int version) {
        this.path = path;
        this.version = version;
        // Only the header choice depends on this test. The stored version is kept as given, so a
        // version of 3 gets the layout-2 header, but writeCsv(flightRecord) then matches neither
        // writer.
        if(version == 1) {
            csvHeader = CSV_HEADER_V1;
        } else {
            csvHeader = CSV_HEADER_V2;
        }
    }

    /**
     * Returns the value captured by the most recent parse, so call it after parseCsv.
     */
    public String getFcuVersion() {
        return fcuVersion;
    }

    /**
     * Uses the layout stored by the constructor. With the single-argument constructor that value
     * is 0, and the call writes nothing.
     */
    public void writeCsv(TXGFlightRecord flightRecord) {
        writeCsv(flightRecord, version);
    }

    /**
     * Sends the packet to the writer for layout 1 or layout 2. Any other value drops the packet
     * silently.
     */
    public void writeCsv(TXGFlightRecord flightRecord, int csvVersion) {
        try {
            // Packets must arrive in order. Cells from non-sensor packets land in the row started
            // by the most recent control-0 packet.
            if (csvVersion == 1)
                writeCsvV1(flightRecord);
            else if (csvVersion == 2)
                writeCsvV2(flightRecord);
        } catch (Exception e) {
            // The exception is printed and swallowed, so the row buffer and writer stay as they
            // were, and later packets keep filling the same row. Possible causes are a packet
            // class that does not match its control code, or a failure creating the file.
            e.printStackTrace();
        }
    }

    /**
     * Fills a 115-cell row that matches CSV_HEADER_V2 one to one. Cells 67 to 70 are written here
     * but no parser reads them back, and cell 75 is never filled. If the same control code arrives
     * twice before the next sensor packet, the later values replace the earlier ones.
     */
    private void writeCsvV2(TXGFlightRecord flightRecord) throws Exception {
        TXGTelemetryBase telemetryData = flightRecord.telemetryData;
        // The control code decides which cast and which cells apply. Trace for codes 0, 1, 2, 0:
        // the first 0 starts row 1 with cells 0 to 10, codes 1 and 2 fill cells 11 to 26, and the
        // second 0 writes the header plus row 1 and then starts row 2.
        int control = telemetryData.getControl();
        // A packet before the first sensor packet has no row to fill yet.
        if (record == null && control != 0)
            return;
        switch (control) {
            case 0: {
                if (record != null) {
                    // The file is created only when the first complete row is ready. Starting a
                    // second sensor packet's row is what triggers this.
                    if (csvWriter == null) {
                        // OutputStreamWriter without a charset uses the platform default encoding
                        // for the file.
                        Writer writer = new OutputStreamWriter(new FileOutputStream(path));
                        csvWriter = new CSVWriter(writer);
                        // This always writes the 115-name layout-2 header. parseCsv later sees 115
                        // header cells and chooses layout 2.
                        csvWriter.writeNext(CSV_HEADER_V2, false);
                        Log.d("flightData", "write header");
                    }
                    // Passing false to writeNext quotes a field only when it needs quoting. This
                    // must run before the row is replaced below, or the pending row would be lost.
                    csvWriter.writeNext(record, false);
                    Log.d("flightData", "save data:" + record);

                }

                // 新建记录数组
                record = new String[115];
                // A new 115-cell array is allocated just before this line. Starting fresh means a
                // group not reported during this row stays empty instead of carrying over old
                // values. Column 0 takes the counter's value before the increment, so row 1 gets
                // "1".
                record[0] = String.valueOf(index++);
                // The sensor packet's time becomes the row time. Both parsers assign it to every
                // object rebuilt from the row.
                record[1] = String.valueOf(flightRecord.time);

                // A control-0 packet is expected to be a TXGSensorData. If it is not, the
                // ClassCastException surfaces in writeCsv after the previous row was already
                // written, and the new row holds only cells 0 and 1.
                TXGSensorData msgSensorData = (TXGSensorData) telemetryData;
                record[2] = String.valueOf(msgSensorData.getGyro_x());
                record[3] = String.valueOf(msgSensorData.getGyro_y());
                record[4] = String.valueOf(msgSensorData.getGyro_z());
                record[5] = String.valueOf(msgSensorData.getAccel_x());
                record[6] = String.valueOf(msgSensorData.getAccel_y());
                record[7] = String.valueOf(msgSensorData.getAccel_z());
                record[8] = String.valueOf(msgSensorData.getMag_x());
                record[9] = String.valueOf(msgSensorData.getMag_y());
                record[10] = String.valueOf(msgSensorData.getMag_z());
                break;
            }
            // Posture packets fill cells 11 to 19. The three angle getters go into the roll, pitch
            // and yaw columns in that order.
            case 1: {
                TXGPostureData msgPose = (TXGPostureData) telemetryData;
                record[11] = String.valueOf(msgPose.getTheta());
                record[12] = String.valueOf(msgPose.getPhi());
                record[13] = String.valueOf(msgPose.getPsi());
                record[14] = String.valueOf(msgPose.getSpeedNorth());
                record[15] = String.valueOf(msgPose.getSpeedEast());
                record[16] = String.valueOf(msgPose.getClimbRate());
                record[17] = String.valueOf(msgPose.getLat());
                record[18] = String.valueOf(msgPose.getLon());
                record[19] = String.valueOf(msgPose.getRelaAlt());
                break;
            }
            // State-detection packets fill cells 20 to 26.
            case 2: {
                TXGStateDetectionData msgStatusMonitor = (TXGStateDetectionData) telemetryData;
                record[20] = String.valueOf(msgStatusMonitor.getWarningCodeValue());
                record[21] = String.valueOf(msgStatusMonitor.getThrottleOut());
                record[22] = String.valueOf(msgStatusMonitor.getBattVoltage());
                record[23] = String.valueOf(msgStatusMonitor.getFlightState());
                record[24] = String.valueOf(msgStatusMonitor.getShockExp());
                record[25] = String.valueOf(msgStatusMonitor.getFlightTime());
                record[26] = String.valueOf(msgStatusMonitor.getFlightDistance());
                break;
            }
            // GPS packets fill cells 27 to 34.
            case 3: {
                TXGGPSData msgGpsData = (TXGGPSData) telemetryData;
                record[27] = String.valueOf(msgGpsData.getSatNum());
                record[28] = String.valueOf(msgGpsData.getLat());
                record[29] = String.valueOf(msgGpsData.getLon());
                record[30] = String.valueOf(msgGpsData.getAlt());
                record[31] = String.valueOf(msgGpsData.getVelocity());
                record[32] = String.valueOf(msgGpsData.getVelD());
                record[33] = String.valueOf(msgGpsData.getHAcc());
                record[34] = String.valueOf(msgGpsData.getState());
                break;
            }
            // Second IMU packets fill cells 35 to 40.
            case 4: {
                TXGIMUData msgImuData = (TXGIMUData) telemetryData;
                record[35] = String.valueOf(msgImuData.getAccelx());
                record[36] = String.valueOf(msgImuData.getAccely());
                record[37] = String.valueOf(msgImuData.getAccelz());
                record[38] = String.valueOf(msgImuData.getTheta());
                record[39] = String.valueOf(msgImuData.getPhi());
                record[40] = String.valueOf(msgImuData.getPsi());
                break;
            }
            // Remote-control input fills cells 41 to 48, following the header order roll, pitch,
            // throttle, yaw, mode, then three channels.
            case 5: {
                TXGRemoteInputData msgControllerData = (TXGRemoteInputData) telemetryData;
                record[41] = String.valueOf(msgControllerData.getRc_ail());
                record[42] = String.valueOf(msgControllerData.getRc_ele());
                record[43] = String.valueOf(msgControllerData.getRc_thr());
                record[44] = String.valueOf(msgControllerData.getRc_rud());
                record[45] = String.valueOf(msgControllerData.getRc_mode());
                record[46] = String.valueOf(msgControllerData.getRc_AUX1());
                record[47] = String.valueOf(msgControllerData.getRc_AUX2());
                record[48] = String.valueOf(msgControllerData.getRc_AUX3());
                break;
            }
            // Motor outputs fill cells 49 to 56, motors 1 to 8 in order.
            case 6: {
                TXGMotorOutputData msgPwmData = (TXGMotorOutputData) telemetryData;
                record[49] = String.valueOf(msgPwmData.getM1());
                record[50] = String.valueOf(msgPwmData.getM2());
                record[51] = String.valueOf(msgPwmData.getM3());
                record[52] = String.valueOf(msgPwmData.getM4());
                record[53] = String.valueOf(msgPwmData.getM5());
                record[54] = String.valueOf(msgPwmData.getM6());
                record[55] = String.valueOf(msgPwmData.getM7());
                record[56] = String.valueOf(msgPwmData.getM8());
                break;
            }
            // This code writes the raw packet as hex into cell 57, plus decoded values into cells
            // 67 to 70. Both parsers rebuild the spray point only from the hex in cell 57.
            case 9: {
                TXGSprayPointData sprayPointData = (TXGSprayPointData) telemetryData;
                // The whole raw packet must stay in this cell. The parsers read 20 bytes back from
                // it in a fixed field order.
                record[57] = CommonUtil.bytesToHexString(telemetryData.getSourceData());
                record[67] = String.valueOf(sprayPointData.getResuLat());
                record[68] = String.valueOf(sprayPointData.getResuLon());
                record[69] = String.valueOf(sprayPointData.getResuAlt());
                // The cell holds text built from four parts. For example, month 5, day 3, hour 14
                // and minute 7 give "5-3 14:7".
                record[70] = String.valueOf(
                        sprayPointData.getResuMon() + "-" +
                                sprayPointData.getResuDay() + " " +
                                sprayPointData.getResuHour() + ":" +
                                sprayPointData.getResuMin());
                break;
            }
            // This code fills two groups: the lidar state and altitude in cells 58 and 59, and the
            // flow, device-state and capacity values in cells 64 to 66. parseDataV2 parses cells
            // 64 to 66 only when cell 58 is non-empty, so they are expected to come from the same
            // packet.
            case 10:{
                TXGAddOn1Data msgAddOn1 = (TXGAddOn1Data) telemetryData;
                record[58] = String.valueOf(msgAddOn1.getLidarState());
                record[59] = String.valueOf(msgAddOn1.getLidarAlt());

                record[64] = String.valueOf(msgAddOn1.getFlowMeter());
                record[65] = String.valueOf(msgAddOn1.getDevStatusRes());
                record[66] = String.valueOf(msgAddOn1.getFlowCap());
                break;
            }
            // Two waypoints fill cells 60 to 63, each as longitude then latitude.
            case 11:{
                TXGAddOn2Data msgAddOn2 = (TXGAddOn2Data) telemetryData;
                record[60] = String.valueOf(msgAddOn2.getWpALon());
                record[61] = String.valueOf(msgAddOn2.getWpALat());
                record[62] = String.valueOf(msgAddOn2.getWpBLon());
                record[63] = String.valueOf(msgAddOn2.getWpBLat());
                break;
            }
            // Cells 71 to 74 are filled here. Cell 75 is left empty.
            case 12:{
                TXGAddOn3Data msgAddOn3 = (TXGAddOn3Data) telemetryData;

                record[71] = String.valueOf(msgAddOn3.getnRecNo());
                record[72] = String.valueOf(msgAddOn3.getdRecLatitde());
                record[73] = String.valueOf(msgAddOn3.getdRecLongitude());
                record[74] = String.valueOf(msgAddOn3.getdRecAltitude());
                break;
            }
            // RTK packets fill cells 76 to 87. Note that longitude comes before latitude, matching
            // the header.
            case 14:{
                TXGRTKInfo msgRTKInfo = (TXGRTKInfo) telemetryData;
                record[76] = String.valueOf(msgRTKInfo.getRtk_lng());
                record[77] = String.valueOf(msgRTKInfo.getRtk_lat());
                record[78] = String.valueOf(msgRTKInfo.getRtk_alt());
                record[79] = String.valueOf(msgRTKInfo.getRtk_vel_n());
                record[80] = String.valueOf(msgRTKInfo.getRtk_vel_e());
                record[81] = String.valueOf(msgRTKInfo.getRtk_vel_u());
                record[82] = String.valueOf(msgRTKInfo.getRtk_pos_status());
                record[83] = String.valueOf(msgRTKInfo.getRtk_sat_num());
                record[84] = String.valueOf(msgRTKInfo.getRtk_base_status());
                record[85] = String.valueOf(msgRTKInfo.getRtk_flr());
                record[86] = String.valueOf(msgRTKInfo.getRtk_heading());
                record[87] = String.valueOf(msgRTKInfo.getRtk_head_std());
                break;
            }
            // Sensor-status packets fill cells 88 to 98. parseDataV2 finds these cells through the
            // header names, not fixed positions.
            case 15:{
                TXGSensorStatus sensorStatus = (TXGSensorStatus) telemetryData;

                record[88] = String.valueOf(sensorStatus.getRc_rssi());
                record[89] = String.valueOf(sensorStatus.getImu_temp());
                record[90] = String.valueOf(sensorStatus.getBaro_alt());
                record[91] = String.valueOf(sensorStatus.getBaro_temp());
                record[92] = String.valueOf(sensorStatus.getGps_noisePerMS());
                record[93] = String.valueOf(sensorStatus.getGps_jamInd());
                record[94] = String.valueOf(sensorStatus.getMag_norm());
                record[95] = String.valueOf(sensorStatus.getGps_vAcc());
                record[96] = String.valueOf(sensorStatus.getGps_sAcc());
                record[97] = String.valueOf(sensorStatus.getGps_hDOP());
                record[98] = String.valueOf(sensorStatus.getGps_vDOP());
                break;
            }
            // ESC packets fill cells 99 to 114 as a speed and status pair for each of motors 1 to
            // 8.
            case 17:{
                TXGEscStatus escStatus = (TXGEscStatus) telemetryData;
                record[99] = String.valueOf(escStatus.getStatusM1().ratateSpeed);
                record[100] = String.valueOf(escStatus.getStatusM1().escStatus);

                record[101] = String.valueOf(escStatus.getStatusM2().ratateSpeed);
                record[102] = String.valueOf(escStatus.getStatusM2().escStatus);

                record[103] = String.valueOf(escStatus.getStatusM3().ratateSpeed);
                record[104] = String.valueOf(escStatus.getStatusM3().escStatus);

                record[105] = String.valueOf(escStatus.getStatusM4().ratateSpeed);
                record[106] = String.valueOf(escStatus.getStatusM4().escStatus);

                record[107] = String.valueOf(escStatus.getStatusM5().ratateSpeed);
                record[108] = String.valueOf(escStatus.getStatusM5().escStatus);

                record[109] = String.valueOf(escStatus.getStatusM6().ratateSpeed);
                record[110] = String.valueOf(escStatus.getStatusM6().escStatus);

                record[111] = String.valueOf(escStatus.getStatusM7().ratateSpeed);
                record[112] = String.valueOf(escStatus.getStatusM7().escStatus);

                record[113] = String.valueOf(escStatus.getStatusM8().ratateSpeed);
                record[114] = String.valueOf(escStatus.getStatusM8().escStatus);
                break;
            }
            // Codes 7, 8, 13, 16 and any code not listed are dropped without touching the row.
            default:break;
        }
    }

    /**
     * Same row assembly as the layout-2 writer, but with 64-cell rows and only control codes 0 to
     * 6 and 9 to 11. The method is synchronized on the instance, so concurrent calls cannot
     * interleave their changes to the row, counter or writer.
     */
    private synchronized void writeCsvV1(TXGFlightRecord flightRecord) throws Exception {
        TXGTelemetryBase telemetryData = flightRecord.telemetryData;
        int control = telemetryData.getControl();
        // A packet before the first sensor packet has no row to fill yet.
        if (record == null && control != 0)
            return;
        switch (control) {
            case 0: {
                if (record != null) {
                    if (csvWriter == null) {
                        Writer writer = new OutputStreamWriter(new FileOutputStream(path));
                        csvWriter = new CSVWriter(writer);
                        // Writes csvHeader. With the two-argument constructor and version 1 this
                        // is CSV_HEADER_V1, 66 names. parseCsv then sees 66 header cells, which is
                        // not 65, 100 or 115. It finds no csv_version header, keeps the default 1,
                        // and reads the file as layout 1.
                        csvWriter.writeNext(csvHeader, false);
                        Log.d("flightData", "write header");
                    }
                    // Unfilled cells go out as empty fields. The layout-1 parser skips a group
                    // whose first cell is empty.
                    csvWriter.writeNext(record, false);
                    Log.d("flightData", "save data:" + record);

                }

                // 新建记录数组
                record = new String[64];
                // A new 64-cell array is allocated just before this line, so cells 0 to 63 are the
                // only ones a layout-1 row can hold. Column 0 takes the counter's value before the
                // increment.
                record[0] = String.valueOf(index++);
                record[1] = String.valueOf(flightRecord.time);

                TXGSensorData msgSensorData = (TXGSensorData) telemetryData;
                record[2] = String.valueOf(msgSensorData.getGyro_x());
                record[3] = String.valueOf(msgSensorData.getGyro_y());
                record[4] = String.valueOf(msgSensorData.getGyro_z());
                record[5] = String.valueOf(msgSensorData.getAccel_x());
                record[6] = String.valueOf(msgSensorData.getAccel_y());
                record[7] = String.valueOf(msgSensorData.getAccel_z());
                record[8] = String.valueOf(msgSensorData.getMag_x());
                record[9] = String.valueOf(msgSensorData.getMag_y());
                record[10] = String.valueOf(msgSensorData.getMag_z());
                break;
            }
            case 1: {
                TXGPostureData msgPose = (TXGPostureData) telemetryData;
                record[11] = String.valueOf(msgPose.getTheta());
                record[12] = String.valueOf(msgPose.getPhi());
                record[13] = String.valueOf(msgPose.getPsi());
                record[14] = String.valueOf(msgPose.getSpeedNorth());
                record[15] = String.valueOf(msgPose.getSpeedEast());
                record[16] = String.valueOf(msgPose.getClimbRate());
                record[17] = String.valueOf(msgPose.getLat());
                record[18] = String.valueOf(msgPose.getLon());
                record[19] = String.valueOf(msgPose.getRelaAlt());
                break;
            }
            case 2: {
                TXGStateDetectionData msgStatusMonitor = (TXGStateDetectionData) telemetryData;
                record[20] = String.valueOf(msgStatusMonitor.getWarningCodeValue());
                record[21] = String.valueOf(msgStatusMonitor.getThrottleOut());
                record[22] = String.valueOf(msgStatusMonitor.getBattVoltage());
                record[23] = String.valueOf(msgStatusMonitor.getFlightState());
                record[24] = String.valueOf(msgStatusMonitor.getShockExp());
                record[25] = String.valueOf(msgStatusMonitor.getFlightTime());
                record[26] = String.valueOf(msgStatusMonitor.getFlightDistance());
                break;
            }
            case 3: {
                TXGGPSData msgGpsData = (TXGGPSData) telemetryData;
                record[27] = String.valueOf(msgGpsData.getSatNum());
                record[28] = String.valueOf(msgGpsData.getLat());
                record[29] = String.valueOf(msgGpsData.getLon());
                record[30] = String.valueOf(msgGpsData.getAlt());
                record[31] = String.valueOf(msgGpsData.getVelocity());
                record[32] = String.valueOf(msgGpsData.getVelD());
                record[33] = String.valueOf(msgGpsData.getHAcc());
                record[34] = String.valueOf(msgGpsData.getState());
                break;
            }
            case 4: {
                TXGIMUData msgImuData = (TXGIMUData) telemetryData;
                record[35] = String.valueOf(msgImuData.getAccelx());
                record[36] = String.valueOf(msgImuData.getAccely());
                record[37] = String.valueOf(msgImuData.getAccelz());
                record[38] = String.valueOf(msgImuData.getTheta());
                record[39] = String.valueOf(msgImuData.getPhi());
                record[40] = String.valueOf(msgImuData.getPsi());
                break;
            }
            case 5: {
                TXGRemoteInputData msgControllerData = (TXGRemoteInputData) telemetryData;
                record[41] = String.valueOf(msgControllerData.getRc_ail());
                record[42] = String.valueOf(msgControllerData.getRc_ele());
                record[43] = String.valueOf(msgControllerData.getRc_thr());
                record[44] = String.valueOf(msgControllerData.getRc_rud());
                record[45] = String.valueOf(msgControllerData.getRc_mode());
                record[46] = String.valueOf(msgControllerData.getRc_AUX1());
                record[47] = String.valueOf(msgControllerData.getRc_AUX2());
                record[48] = String.valueOf(msgControllerData.getRc_AUX3());
                break;
            }
            case 6: {
                TXGMotorOutputData msgPwmData = (TXGMotorOutputData) telemetryData;
                record[49] = String.valueOf(msgPwmData.getM1());
                record[50] = String.valueOf(msgPwmData.getM2());
                record[51] = String.valueOf(msgPwmData.getM3());
                record[52] = String.valueOf(msgPwmData.getM4());
                record[53] = String.valueOf(msgPwmData.getM5());
                record[54] = String.valueOf(msgPwmData.getM6());
                record[55] = String.valueOf(msgPwmData.getM7());
                record[56] = String.valueOf(msgPwmData.getM8());
                break;
            }
            // Layout 1 stores only the raw hex of spray-point packets. No decoded cells are
            // written.
            case 9: {
                record[57] = CommonUtil.bytesToHexString(telemetryData.getSourceData());
                break;
            }
            // Only the lidar state and altitude go into layout 1 from this packet.
            case 10:{
                TXGAddOn1Data msgAddOn1 = (TXGAddOn1Data) telemetryData;
                record[58] = String.valueOf(msgAddOn1.getLidarState());
                record[59] = String.valueOf(msgAddOn1.getLidarAlt());
                break;
            }
            case 11:{
                TXGAddOn2Data msgAddOn2 = (TXGAddOn2Data) telemetryData;
                record[60] = String.valueOf(msgAddOn2.getWpALon());
                record[61] = String.valueOf(msgAddOn2.getWpALat());
                record[62] = String.valueOf(msgAddOn2.getWpBLon());
                record[63] = String.valueOf(msgAddOn2.getWpBLat());
                break;
            }
            // Control codes 7, 8 and 12 and above are not recorded in layout 1.
            default:break;
        }
    }

    /**
     * Reads the whole file at the path and returns one entry per data row. Keys run 1, 2, 3 in
     * file order, and each value lists the telemetry objects found in that row. Exceptions from
     * opening the file or reading rows propagate to the caller.
     */
    public LinkedHashMap<Integer, List<TXGFlightRecord>> parseCsv() throws IOException {
        Reader reader = new InputStreamReader(new FileInputStream(path));
        CSVReader csvReader = new CSVReader(reader);
        // The first CSV row is taken as the header, and every later row is treated as data.
        String[] headers = csvReader.readNext();

        // Layout 1 is the fallback. It applies whenever the header count is unrecognised and no
        // csv_version header is found.
        int csvVersion = 1;
        // A count of exactly 65 header cells selects layout 1; the extra "< 100" test cannot
        // change that result. Counts of 100 or 115 select layout 2. Any other count goes to the
        // csv_version search below.
        if (headers.length == 65 &&
                (headers.length < 100)) {
            csvVersion = 1;
        } else if (headers.length == 100 || headers.length == 115) {
            csvVersion = 2;
        } else {
            // Only the first header containing "csv_version" is used.
            for(String head : headers) {
                if (head.contains("csv_version")) {
                    String[] split = head.split("_");
                    // The version is taken as the third "_"-separated piece. For example,
                    // "csv_version_2" splits into csv, version and 2, giving layout 2, and
                    // "csv_version_3" gives 3, which neither parser handles. A header with fewer
                    // pieces or a non-numeric third piece throws out of parseCsv.
                    csvVersion = Integer.parseInt(split[2]);
                    break;
                }
            }
        }

        // Layout 1 is read by parseDataV1 and layout 2 by parseDataV2. A csv_version other than
        // 1 or 2 gives null.
        if (csvVersion == 1)
            return parseDataV1(headers, csvReader);
        else if (csvVersion == 2)
            return parseDataV2(headers, csvReader);
        return null;
    }

    /**
     * Reads layout-1 rows by fixed column positions, except the spray-width and fcu_version
     * columns, which are found by header name. A group is rebuilt only when its first cell is
     * non-empty, and then all of its cells must parse. There is no per-row catch, so one bad cell
     * aborts the whole parse with the exception.
     */
    @NonNull
    private LinkedHashMap<Integer, List<TXGFlightRecord>> parseDataV1(String[] headers, CSVReader csvReader) throws IOException {
        LinkedHashMap<Integer, List<TXGFlightRecord>> recordMap = new LinkedHashMap<>();

        // The spray-width index starts at -1 and changes only when a header containing
        // "spraying_swath" is found.
        int sparyWidthIndex = -1;
        // The fcu_version column position starts at -1 and is set only if a header contains
        // "fcu_version".
        int fcuVersionIndex = -1;
        // If several headers match the same text, the later column wins, since each match
        // overwrites the index.
        for (int i = 0; i < headers.length; i++) {
            if (headers[i].contains("spraying_swath")) {
                sparyWidthIndex = i;
            }

            if (headers[i].contains("fcu_version")) {
                fcuVersionIndex = i;
            }
        }
        // Key of the next row in the map. It starts at 1 to mirror the writer's column-0 counter,
        // but it is counted here rather than read from the file.
        int i = 1;
        // CSVReader is iterable, and this loop continues after the header row already consumed by
        // readNext.
        for (String[] record : csvReader) {
            List<TXGFlightRecord> flightRecords = new ArrayList<>();
            // The empty list is stored before any parsing, so a row with no filled groups still
            // gets its own key, and keys stay contiguous.
            recordMap.put(i++, flightRecords);

            // Column 1 must hold a whole number. A decimal or empty value throws
            // NumberFormatException and ends the parse.
            long time = Long.parseLong(record[1]);

            // Only the first cell of each group is tested. Cells 3 to 10 are then parsed without
            // checks.
            if (!TextUtils.isEmpty(record[2])) {
                TXGSensorData sensorData = new TXGSensorData(
                        Float.parseFloat(record[2]),
                        Float.parseFloat(record[3]),
                        Float.parseFloat(record[4]),
                        Float.parseFloat(record[5]),
                        Float.parseFloat(record[6]),
                        Float.parseFloat(record[7]),
                        Float.parseFloat(record[8]),
                        Float.parseFloat(record[9]),
                        Float.parseFloat(record[10])
                );

                TXGFlightRecord flightRecord = new TXGFlightRecord(time, sensorData);
                flightRecords.add(flightRecord);
            }

            // The angle cells are parsed as integers, so they must be written without a decimal
            // part.
            if (!TextUtils.isEmpty((record[11]))) {
                TXGPostureData postureData = new TXGPostureData(
                        Integer.parseInt(record[11]),
                        Integer.parseInt(record[12]),
                        Integer.parseInt(record[13]),
                        Float.parseFloat(record[14]),
                        Float.parseFloat(record[15]),
                        Float.parseFloat(record[16]),
                        Double.parseDouble(record[17]),
                        Double.parseDouble(record[18]),
                        Float.parseFloat(record[19])
                );

                TXGFlightRecord flightRecord = new TXGFlightRecord(time, postureData);
                flightRecords.add(flightRecord);
            }

            // The warning code must fit in a short, from -32768 to 32767, or parsing fails.
            if (!TextUtils.isEmpty((record[20]))) {
                TXGStateDetectionData stateDetectionData = new TXGStateDetectionData(
                        Short.parseShort(record[20]),
                        Integer.parseInt(record[21]),
                        Float.parseFloat(record[22]),
                        Integer.parseInt(record[23]),
                        Float.parseFloat(record[24]),
                        Integer.parseInt(record[25]),
                        Integer.parseInt(record[26])
                );

                TXGFlightRecord flightRecord = new TXGFlightRecord(time, stateDetectionData);
                flightRecords.add(flightRecord);
            }

            if (!TextUtils.isEmpty((record[27]))) {
                TXGGPSData gpsData = new TXGGPSData(
                        Integer.parseInt(record[27]),
                        Double.parseDouble(record[28]),
                        Double.parseDouble(record[29]),
                        Float.parseFloat(record[30]),
                        Float.parseFloat(record[31]),
                        Float.parseFloat(record[32]),
                        Float.parseFloat(record[33]),
                        Integer.parseInt(record[34])
                );

                TXGFlightRecord flightRecord = new TXGFlightRecord(time, gpsData);
                flightRecords.add(flightRecord);
            }

            if (!TextUtils.isEmpty((record[35]))) {
                TXGIMUData imuData = new TXGIMUData(
                        Float.parseFloat(record[35]),
                        Float.parseFloat(record[36]),
                        Float.parseFloat(record[37]),
                        Float.parseFloat(record[38]),
                        Float.parseFloat(record[39]),
                        Float.parseFloat(record[40])
                );

                TXGFlightRecord flightRecord = new TXGFlightRecord(time, imuData);
                flightRecords.add(flightRecord);
            }

            if (!TextUtils.isEmpty((record[41]))) {
                TXGRemoteInputData remoteInputData = new TXGRemoteInputData(
                        Integer.parseInt(record[41]),
                        Integer.parseInt(record[42]),
                        Integer.parseInt(record[43]),
                        Integer.parseInt(record[44]),
                        Integer.parseInt(record[45]),
                        Integer.parseInt(record[46]),
                        Integer.parseInt(record[47]),
                        Integer.parseInt(record[48])
                );

                TXGFlightRecord flightRecord = new TXGFlightRecord(time, remoteInputData);
                flightRecords.add(flightRecord);
            }

            if (!TextUtils.isEmpty((record[49]))) {
                TXGMotorOutputData motorOutputData = new TXGMotorOutputData(
                        Integer.parseInt(record[49]),
                        Integer.parseInt(record[50]),
                        Integer.parseInt(record[51]),
                        Integer.parseInt(record[52]),
                        Integer.parseInt(record[53]),
                        Integer.parseInt(record[54]),
                        Integer.parseInt(record[55]),
                        Integer.parseInt(record[56])
                );

                TXGFlightRecord flightRecord = new TXGFlightRecord(time, motorOutputData);
                flightRecords.add(flightRecord);
            }


            // Cell 57 holds the raw spray-point packet as hex, decoded back to bytes here.
            if (!TextUtils.isEmpty((record[57]))) {
                byte[] data = CommonUtil.hexStringToByte(record[57]);
                // The buffer holds 20 bytes, exactly the sum of the fields read below: 4 single
                // bytes, 2 shorts, 2 ints and 4 unsigned bytes.
                TXGLinkPayload payload = new TXGLinkPayload(20);
                payload.putByteArr(data);
                // Reading must start from the first byte, because the getters below consume the
                // buffer in sequence.
                payload.resetIndex();

                // The argument order is the byte order, so moving one call shifts every later
                // field. The shorts are divided by 100, so a stored 1050 becomes 10.5. The ints
                // are divided by 10^7 as doubles, so 1234567890 becomes 123.456789.
                TXGSprayPointData sprayPointData = new TXGSprayPointData(
                        payload.getByte(),
                        payload.getByte(),
                        payload.getByte(),
                        payload.getByte(),
                        payload.getShort()/100f,
                        payload.getShort()/100f,
                        payload.getInt()/Math.pow(10, 7),
                        payload.getInt()/Math.pow(10, 7),
                        payload.getUnsignedByte(),
                        payload.getUnsignedByte(),
                        payload.getUnsignedByte(),
                        payload.getUnsignedByte()
                );

                TXGFlightRecord flightRecord = new TXGFlightRecord(time, sprayPointData);
                flightRecords.add(flightRecord);
            }

            // Layout 1 keeps the RSSI in a different column from the lidar data, so the
            // constructor gets it separately.
            if (!TextUtils.isEmpty((record[58]))) {
                // The RSSI stays 0 unless the row has more than 65 cells and cell 65 is non-empty.
                int rc_rssi = 0;
                if (record.length > 65 && !TextUtils.isEmpty(record[65])) {
                    rc_rssi = Integer.parseInt(record[65]);
                }
                TXGAddOn1Data addOn1Data = new TXGAddOn1Data(
                        Integer.parseInt(record[58]),
                        Float.parseFloat(record[59]),
                        rc_rssi
                );

                TXGFlightRecord flightRecord = new TXGFlightRecord(time, addOn1Data);
                flightRecords.add(flightRecord);
            }

            // Both waypoints are read as doubles, longitude before latitude for each, matching the
            // columns.
            if (!TextUtils.isEmpty((record[60]))) {
                TXGAddOn2Data addOn2Data = new TXGAddOn2Data(
                        Double.parseDouble(record[60]),
                        Double.parseDouble(record[61]),
                        Double.parseDouble(record[62]),
                        Double.parseDouble(record[63])
                );

                TXGFlightRecord flightRecord = new TXGFlightRecord(time, addOn2Data);
                flightRecords.add(flightRecord);
            }

            // The bounds check covers rows shorter than the header. The stored integer is in
            // hundredths, so "650" becomes a width of 6.5.
            if (sparyWidthIndex != -1 && sparyWidthIndex < record.length && !TextUtils.isEmpty(record[sparyWidthIndex])) {
                TXGUploadParameterData uploadParameterData = new TXGUploadParameterData(
                        Integer.parseInt(record[sparyWidthIndex])/100f
                );
                TXGFlightRecord flightRecord = new TXGFlightRecord(time, uploadParameterData);
                flightRecords.add(flightRecord);
            }

            // Each row with a value overwrites the field, so after the loop it holds the last
            // non-empty value in the file.
            if (fcuVersionIndex != -1 && !TextUtils.isEmpty(record[fcuVersionIndex])) {
                fcuVersion = record[fcuVersionIndex];
            }
        }
        // Rows come back in file order because LinkedHashMap keeps insertion order.
        return recordMap;
    }

    /**
     * Reads layout-2 rows. Columns 0 to 66 are read at fixed positions, and columns from the RTK
     * group onward are found through header names. Each row is parsed inside its own try, so a bad
     * row is reported and skipped without stopping the rest of the file.
     */
    @NonNull
    private LinkedHashMap<Integer, List<TXGFlightRecord>> parseDataV2(String[] headers, CSVReader csvReader) throws IOException {
        LinkedHashMap<Integer, List<TXGFlightRecord>> recordMap = new LinkedHashMap<>();
        // Maps each recognised CSV_HEADER_V2 name to the column where it actually sits in this
        // file. Lookups therefore keep working if those columns move, as long as the names still
        // match.
        LinkedHashMap<String, Integer> headerIndexMap = new LinkedHashMap<>();
        int sparyWidthIndex = -1;
        int fcuVersionIndex = -1;

        for (int i = 0; i < headers.length; i++) {
            // Header cells are compared with every layout-2 name, case ignored. The first match is
            // recorded, and unknown headers are left out of the map.
            for(String v2Head : CSV_HEADER_V2) {
                if (headers[i].equalsIgnoreCase(v2Head)) {
                    headerIndexMap.put(v2Head, i);
                    break;
                }
            }

            // The spray-width and fcu_version columns are found by substring, so a longer header
            // containing that text also matches.
            if (headers[i].contains("spraying_swath")) {
                sparyWidthIndex = i;
            }

            if (headers[i].contains("fcu_version")) {
                fcuVersionIndex = i;
            }
        }

        // Row keys start at 1 and increase by one for each data row, including rows that fail to
        // parse.
        int i = 1;
        for (String[] record : csvReader) {
            // Failures are caught per row. The row keeps its map entry, holding whatever objects
            // were added before the failure.
            try {
                List<TXGFlightRecord> flightRecords = new ArrayList<>();
                recordMap.put(i++, flightRecords);

                // If column 1 fails to parse, the row keeps an empty list and fcuVersion is not
                // updated for that row.
                long time = Long.parseLong(record[1]);

                // The firmware string is read before any group parsing, so it is captured even if
                // a later cell in the row fails.
                if (fcuVersionIndex != -1) {
                    if (!TextUtils.isEmpty(record[fcuVersionIndex])) {
                        fcuVersion = record[fcuVersionIndex];
                    }
                }

                // As in layout 1, only the first cell of each group is tested, and every other
                // cell in the group must parse.
                if (!TextUtils.isEmpty(record[2])) {
                    TXGSensorData sensorData = new TXGSensorData(
                            Float.parseFloat(record[2]),
                            Float.parseFloat(record[3]),
                            Float.parseFloat(record[4]),
                            Float.parseFloat(record[5]),
                            Float.parseFloat(record[6]),
                            Float.parseFloat(record[7]),
                            Float.parseFloat(record[8]),
                            Float.parseFloat(record[9]),
                            Float.parseFloat(record[10])
                    );

                    TXGFlightRecord flightRecord = new TXGFlightRecord(time, sensorData);
                    flightRecords.add(flightRecord);
                }

                if (!TextUtils.isEmpty((record[11]))) {
                    TXGPostureData postureData = new TXGPostureData(
                            Integer.parseInt(record[11]),
                            Integer.parseInt(record[12]),
                            Integer.parseInt(record[13]),
                            Float.parseFloat(record[14]),
                            Float.parseFloat(record[15]),
                            Float.parseFloat(record[16]),
                            Double.parseDouble(record[17]),
                            Double.parseDouble(record[18]),
                            Float.parseFloat(record[19])
                    );

                    TXGFlightRecord flightRecord = new TXGFlightRecord(time, postureData);
                    flightRecords.add(flightRecord);
                }

                if (!TextUtils.isEmpty((record[20]))) {
                    TXGStateDetectionData stateDetectionData = new TXGStateDetectionData(
                            Short.parseShort(record[20]),
                            Integer.parseInt(record[21]),
                            Float.parseFloat(record[22]),
                            Integer.parseInt(record[23]),
                            Float.parseFloat(record[24]),
                            Integer.parseInt(record[25]),
                            Integer.parseInt(record[26])
                    );

                    TXGFlightRecord flightRecord = new TXGFlightRecord(time, stateDetectionData);
                    flightRecords.add(flightRecord);
                }

                if (!TextUtils.isEmpty((record[27]))) {
                    TXGGPSData gpsData = new TXGGPSData(
                            Integer.parseInt(record[27]),
                            Double.parseDouble(record[28]),
                            Double.parseDouble(record[29]),
                            Float.parseFloat(record[30]),
                            Float.parseFloat(record[31]),
                            Float.parseFloat(record[32]),
                            Float.parseFloat(record[33]),
                            Integer.parseInt(record[34])
                    );

                    TXGFlightRecord flightRecord = new TXGFlightRecord(time, gpsData);
                    flightRecords.add(flightRecord);
                }

                if (!TextUtils.isEmpty((record[35]))) {
                    TXGIMUData imuData = new TXGIMUData(
                            Float.parseFloat(record[35]),
                            Float.parseFloat(record[36]),
                            Float.parseFloat(record[37]),
                            Float.parseFloat(record[38]),
                            Float.parseFloat(record[39]),
                            Float.parseFloat(record[40])
                    );

                    TXGFlightRecord flightRecord = new TXGFlightRecord(time, imuData);
                    flightRecords.add(flightRecord);
                }

                if (!TextUtils.isEmpty((record[41]))) {
                    TXGRemoteInputData remoteInputData = new TXGRemoteInputData(
                            Integer.parseInt(record[41]),
                            Integer.parseInt(record[42]),
                            Integer.parseInt(record[43]),
                            Integer.parseInt(record[44]),
                            Integer.parseInt(record[45]),
                            Integer.parseInt(record[46]),
                            Integer.parseInt(record[47]),
                            Integer.parseInt(record[48])
                    );

                    TXGFlightRecord flightRecord = new TXGFlightRecord(time, remoteInputData);
                    flightRecords.add(flightRecord);
                }

                if (!TextUtils.isEmpty((record[49]))) {
                    TXGMotorOutputData motorOutputData = new TXGMotorOutputData(
                            Integer.parseInt(record[49]),
                            Integer.parseInt(record[50]),
                            Integer.parseInt(record[51]),
                            Integer.parseInt(record[52]),
                            Integer.parseInt(record[53]),
                            Integer.parseInt(record[54]),
                            Integer.parseInt(record[55]),
                            Integer.parseInt(record[56])
                    );

                    TXGFlightRecord flightRecord = new TXGFlightRecord(time, motorOutputData);
                    flightRecords.add(flightRecord);
                }


                // The spray point is decoded from the hex in cell 57 exactly as in layout 1. The
                // decoded cells 67 to 70 are ignored.
                if (!TextUtils.isEmpty((record[57]))) {
                    byte[] data = CommonUtil.hexStringToByte(record[57]);
                    // The buffer holds 20 bytes, the total consumed by the twelve reads below.
                    TXGLinkPayload payload = new TXGLinkPayload(20);
                    payload.putByteArr(data);
                    payload.resetIndex();

                    TXGSprayPointData sprayPointData = new TXGSprayPointData(
                            payload.getByte(),
                            payload.getByte(),
                            payload.getByte(),
                            payload.getByte(),
                            payload.getShort()/100f,
                            payload.getShort()/100f,
                            payload.getInt()/Math.pow(10, 7),
                            payload.getInt()/Math.pow(10, 7),
                            payload.getUnsignedByte(),
                            payload.getUnsignedByte(),
                            payload.getUnsignedByte(),
                            payload.getUnsignedByte()
                    );

                    TXGFlightRecord flightRecord = new TXGFlightRecord(time, sprayPointData);
                    flightRecords.add(flightRecord);
                }

                // This group rebuilds the lidar values together with the flow and device-state
                // cells 64 to 66. If any of those three is empty or non-numeric, the whole row's
                // remaining groups are lost to the catch.
                if (!TextUtils.isEmpty((record[58]))) {
                    int rc_rssi = 0;
                    // The RSSI is found by its header name, "88-rc_rssi", and defaults to 0. The
                    // check needs more than 88 header cells, and a missing name makes the lookup
                    // fail inside the row's try.
                    if (headers.length > 88 && !TextUtils.isEmpty(record[headerIndexMap.get(CSV_HEADER_V2[88])])) {
                        rc_rssi = Integer.parseInt(record[headerIndexMap.get(CSV_HEADER_V2[88])]);
                    }
                    TXGAddOn1Data addOn1Data = new TXGAddOn1Data(
                            Integer.parseInt(record[58]),
                            Float.parseFloat(record[59]),
                            rc_rssi
                    );
                    // Flow cells are parsed as integers, so values written with a decimal part
                    // fail here.
                    addOn1Data.setFlowMeter(Integer.parseInt(record[64]));

                    // The cast keeps only the low 8 bits. For example, 261 becomes 5, and 5 stays
                    // 5.
                    int dev_state = Integer.parseInt(record[65]);
                    // The bit array is reversed in place. After that, its first three entries set
                    // the PUMP, LIDAR and FLOW flags in that order.
                    byte[] bitArr = CommonUtil.getBitArray((byte) dev_state);
                    CommonUtil.reverseByteArray(bitArr);
                    HashMap<DeviceType, Boolean> devStatus = new HashMap<>();
                    devStatus.put(DeviceType.PUMP, bitArr[0] == 1);
                    devStatus.put(DeviceType.LIDAR, bitArr[1] == 1);
                    devStatus.put(DeviceType.FLOW, bitArr[2] == 1);
                    // A new map is built for each row, so no row shares device flags with another.
                    addOn1Data.setDevStatus(devStatus);
                    addOn1Data.setFlowCap(Integer.parseInt(record[66]));

                    TXGFlightRecord flightRecord = new TXGFlightRecord(time, addOn1Data);
                    flightRecords.add(flightRecord);
                }

                // Waypoints are read the same way as in layout 1.
                if (!TextUtils.isEmpty((record[60]))) {
                    TXGAddOn2Data addOn2Data = new TXGAddOn2Data(
                            Double.parseDouble(record[60]),
                            Double.parseDouble(record[61]),
                            Double.parseDouble(record[62]),
                            Double.parseDouble(record[63])
                    );

                    TXGFlightRecord flightRecord = new TXGFlightRecord(time, addOn2Data);
                    flightRecords.add(flightRecord);
                }

                // RTK values are read by header name, with the first name as the presence test.
                // The 12 values follow header order 76 to 87, with the speeds and heading
                // deviation read as floats.
                if (headers.length > 76 && !TextUtils.isEmpty((record[headerIndexMap.get(CSV_HEADER_V2[76])]))) {
                    TXGRTKInfo rtkInfo = new TXGRTKInfo(
                            Double.parseDouble(record[headerIndexMap.get(CSV_HEADER_V2[76])]),//76
                            Double.parseDouble(record[headerIndexMap.get(CSV_HEADER_V2[77])]),//77
                            Double.parseDouble(record[headerIndexMap.get(CSV_HEADER_V2[78])]),//78
                            Float.parseFloat(record[headerIndexMap.get(CSV_HEADER_V2[79])]),//79
                            Float.parseFloat(record[headerIndexMap.get(CSV_HEADER_V2[80])]),//80
                            Float.parseFloat(record[headerIndexMap.get(CSV_HEADER_V2[81])]),//81
                            Integer.parseInt(record[headerIndexMap.get(CSV_HEADER_V2[82])]),//82
                            Integer.parseInt(record[headerIndexMap.get(CSV_HEADER_V2[83])]),//83
                            Integer.parseInt(record[headerIndexMap.get(CSV_HEADER_V2[84])]),//84
                            Integer.parseInt(record[headerIndexMap.get(CSV_HEADER_V2[85])]),//85
                            Double.parseDouble(record[headerIndexMap.get(CSV_HEADER_V2[86])]),//86
                            Float.parseFloat(record[headerIndexMap.get(CSV_HEADER_V2[87])])//87
                    );

                    TXGFlightRecord flightRecord = new TXGFlightRecord(time, rtkInfo);
                    flightRecords.add(flightRecord);
                }

                // The spray width is stored in hundredths, so "650" becomes 6.5. Unlike layout 1,
                // no row-length check is made here, so a short row ends up in the catch.
                if (sparyWidthIndex != -1 && !TextUtils.isEmpty(record[sparyWidthIndex])) {
                    TXGUploadParameterData uploadParameterData = new TXGUploadParameterData(
                            Integer.parseInt(record[sparyWidthIndex])/100f
                    );
                    TXGFlightRecord flightRecord = new TXGFlightRecord(time, uploadParameterData);
                    flightRecords.add(flightRecord);
                }

                // Present when the "88-rc_rssi" column exists and is non-empty. The same cell also
                // feeds the lidar group above.
                if (headers.length > 88 && !TextUtils.isEmpty(record[headerIndexMap.get(CSV_HEADER_V2[88])])) {

                    // Eleven values are taken from columns 88 to 98 by name. The last two
                    // constructor arguments are fixed at 0, because no column is read for them.
                    TXGSensorStatus sensorStatus = new TXGSensorStatus(
                            Integer.parseInt(record[headerIndexMap.get(CSV_HEADER_V2[88])]),
                            Integer.parseInt(record[headerIndexMap.get(CSV_HEADER_V2[89])]),
                            Float.parseFloat(record[headerIndexMap.get(CSV_HEADER_V2[90])]),
                            Integer.parseInt(record[headerIndexMap.get(CSV_HEADER_V2[91])]),
                            Integer.parseInt(record[headerIndexMap.get(CSV_HEADER_V2[92])]),
                            Integer.parseInt(record[headerIndexMap.get(CSV_HEADER_V2[93])]),
                            Integer.parseInt(record[headerIndexMap.get(CSV_HEADER_V2[94])]),
                            Float.parseFloat(record[headerIndexMap.get(CSV_HEADER_V2[95])]),
                            Float.parseFloat(record[headerIndexMap.get(CSV_HEADER_V2[96])]),
                            Float.parseFloat(record[headerIndexMap.get(CSV_HEADER_V2[97])]),
                            Float.parseFloat(record[headerIndexMap.get(CSV_HEADER_V2[98])]),
                            0,
                            0
                    );

                    TXGFlightRecord flightRecord = new TXGFlightRecord(time, sensorStatus);
                    flightRecords.add(flightRecord);
                }

                // The ESC group is rebuilt when the M1 speed column exists and is non-empty. All
                // 16 speed and status cells must then parse.
                if (headers.length > 99 && !TextUtils.isEmpty(record[headerIndexMap.get(CSV_HEADER_V2[99])])) {
                    // Each value must fit in a short, from -32768 to 32767, before it is widened
                    // to int. A larger value throws and drops the rest of the row.
                    int m1Speed = Short.parseShort(record[headerIndexMap.get(CSV_HEADER_V2[99])]);
                    int m1Status = Short.parseShort(record[headerIndexMap.get(CSV_HEADER_V2[100])]);
                    TXGEscStatus.ESCStatus escStatus1 = new TXGEscStatus.ESCStatus();
                    escStatus1.ratateSpeed = m1Speed;
                    escStatus1.escStatus = m1Status;

                    int m2Speed = Short.parseShort(record[headerIndexMap.get(CSV_HEADER_V2[101])]);
                    int m2Status = Short.parseShort(record[headerIndexMap.get(CSV_HEADER_V2[102])]);
                    TXGEscStatus.ESCStatus escStatus2 = new TXGEscStatus.ESCStatus();
                    escStatus2.ratateSpeed = m2Speed;
                    escStatus2.escStatus = m2Status;

                    int m3Speed = Short.parseShort(record[headerIndexMap.get(CSV_HEADER_V2[103])]);
                    int m3Status = Short.parseShort(record[headerIndexMap.get(CSV_HEADER_V2[104])]);
                    TXGEscStatus.ESCStatus escStatus3 = new TXGEscStatus.ESCStatus();
                    escStatus3.ratateSpeed = m3Speed;
                    escStatus3.escStatus = m3Status;

                    int m4Speed = Short.parseShort(record[headerIndexMap.get(CSV_HEADER_V2[105])]);
                    int m4Status = Short.parseShort(record[headerIndexMap.get(CSV_HEADER_V2[106])]);
                    TXGEscStatus.ESCStatus escStatus4 = new TXGEscStatus.ESCStatus();
                    escStatus4.ratateSpeed = m4Speed;
                    escStatus4.escStatus = m4Status;

                    int m5Speed = Short.parseShort(record[headerIndexMap.get(CSV_HEADER_V2[107])]);
                    int m5Status = Short.parseShort(record[headerIndexMap.get(CSV_HEADER_V2[108])]);
                    TXGEscStatus.ESCStatus escStatus5 = new TXGEscStatus.ESCStatus();
                    escStatus5.ratateSpeed = m5Speed;
                    escStatus5.escStatus = m5Status;

                    int m6Speed = Short.parseShort(record[headerIndexMap.get(CSV_HEADER_V2[109])]);
                    int m6Status = Short.parseShort(record[headerIndexMap.get(CSV_HEADER_V2[110])]);
                    TXGEscStatus.ESCStatus escStatus6 = new TXGEscStatus.ESCStatus();
                    escStatus6.ratateSpeed = m6Speed;
                    escStatus6.escStatus = m6Status;

                    int m7Speed = Short.parseShort(record[headerIndexMap.get(CSV_HEADER_V2[111])]);
                    int m7Status = Short.parseShort(record[headerIndexMap.get(CSV_HEADER_V2[112])]);
                    TXGEscStatus.ESCStatus escStatus7 = new TXGEscStatus.ESCStatus();
                    escStatus7.ratateSpeed = m7Speed;
                    escStatus7.escStatus = m7Status;

                    int m8Speed = Short.parseShort(record[headerIndexMap.get(CSV_HEADER_V2[113])]);
                    int m8Status = Short.parseShort(record[headerIndexMap.get(CSV_HEADER_V2[114])]);
                    TXGEscStatus.ESCStatus escStatus8 = new TXGEscStatus.ESCStatus();
                    escStatus8.ratateSpeed = m8Speed;
                    escStatus8.escStatus = m8Status;

                    // The eight statuses are passed in motor order 1 to 8, matching the writer's
                    // getStatusM1 to getStatusM8.
                    TXGEscStatus txgEscStatus = new TXGEscStatus(
                            escStatus1,
                            escStatus2,
                            escStatus3,
                            escStatus4,
                            escStatus5,
                            escStatus6,
                            escStatus7,
                            escStatus8
                    );

                    TXGFlightRecord flightRecord = new TXGFlightRecord(time, txgEscStatus);
                    flightRecords.add(flightRecord);
                }

            } catch (Exception e) {
                // The trace is printed, and the loop moves to the next row with the key counter
                // already advanced.
                e.printStackTrace();
            }
        }
        // Rows come back in file order.
        return recordMap;
    }

    /**
     * Writes the pending row and closes the writer. If the writer was never opened, because fewer
     * than two sensor packets arrived, nothing is written and no file is created by this instance.
     */
    public void close() {
        if (csvWriter != null) {
            // The row still being assembled has not been written by any sensor packet, so it is
            // written here as the final row.
            if (record != null && record.length != 0) {
                csvWriter.writeNext(record, false);
            }
            try {
                // Closing the opencsv writer flushes its buffer and closes the underlying file
                // stream. A failure is printed and not rethrown.
                csvWriter.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
