/*
 * Converts flight telemetry between a queue of decoded FlightRecord messages and a CSV file with a
 * fixed column layout. writeCsv merges the message stream into rows: each MsgSensorData starts a
 * row, and messages of other types that follow fill their own column ranges until the next
 * MsgSensorData. parseCsv reads such a file back and turns each filled column group of a row into
 * one FlightRecord, all sharing that row's timer. Both methods and csvHeader rely on the same
 * column positions, so a column moved in one place must be moved in the others. writeCsv is
 * synchronized, so calls on one instance do not interleave.
 */
package com.nortetor.gcssdk.service;

import android.text.TextUtils;

import com.nortetor.gcssdk.cloud.bean.MsgParamsUpload;
import com.nortetor.gcssdk.manager.FlightRecord;
import com.nortetor.gcssdk.message.TXGLinkMessage;
import com.nortetor.gcssdk.message.TXGLinkPacket;
import com.nortetor.gcssdk.message.TXGLinkPayload;
import com.nortetor.gcssdk.protocol.telemeasuringdata.MsgAddOn1;
import com.nortetor.gcssdk.protocol.telemeasuringdata.MsgAddOn2;
import com.nortetor.gcssdk.protocol.telemeasuringdata.MsgControllerData;
import com.nortetor.gcssdk.protocol.telemeasuringdata.MsgGPSData;
import com.nortetor.gcssdk.protocol.telemeasuringdata.MsgIMUData;
import com.nortetor.gcssdk.protocol.telemeasuringdata.MsgPWMData;
import com.nortetor.gcssdk.protocol.telemeasuringdata.MsgPose;
import com.nortetor.gcssdk.protocol.telemeasuringdata.MsgSensorData;
import com.nortetor.gcssdk.protocol.telemeasuringdata.MsgSparyPointData;
import com.nortetor.gcssdk.protocol.telemeasuringdata.MsgStatusMonitor;
import com.nortetor.gcssdk.utils.CommonUtil;
import com.nortetor.gcssdk.utils.CsvReader;
import com.nortetor.gcssdk.utils.CsvWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

public class FlightRecordCsv {

    /**
     * Column names in file order; an entry's position in this array is the index that writeCsv
     * fills and that parseCsv reads with csvReader.get(n).
     */
    private static final String[] csvHeader = new String[] {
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
        "65-rc_rssi",
    };

    /**
     * Walks the queue with a for-each loop, which reads elements in queue order without removing
     * them. It writes rows to fileName through CsvWriter. The i counter numbers the rows from 1,
     * and j counts the elements so the last one can be spotted.
     */
    public synchronized void writeCsv(String fileName, LinkedBlockingQueue<FlightRecord> array) throws IOException {
        //CSV的数据模型为一个String一维数组，
        int i = 1, j = 0;

        // Stays null until the first MsgSensorData. Every other branch checks it, so any message
        // queued before the first sensor message is dropped.
        String[] dataRow = null;
        CsvWriter csvWriter = null;

        TXGLinkMessage msg00;
        TXGLinkPacket packet;
        for (FlightRecord record : array) {
            msg00 = record.message;
            packet = record.packet;
            if (msg00 instanceof MsgSensorData) {

                // 前一个记录写入到文件中
                if (dataRow != null) {
                    // The file and its header are created lazily, on the first completed row. A
                    // queue with no MsgSensorData never creates a file.
                    if (csvWriter == null) {
                        csvWriter = new CsvWriter(fileName);
                        csvWriter.writeRecord(csvHeader);
                    }
                    csvWriter.writeRecord(dataRow);
                }

                // Each sensor message opens a fresh row, and slots no message fills stay null.
                // Example: the queue Sensor, Pose, GPS, Sensor, Pose gives row 1 with sensor, pose
                // and GPS columns, written when the second Sensor arrives. Row 2 gets sensor and
                // pose columns and is written after the loop.
                dataRow = new String[64];

                // The row's timer is the time of its sensor message. The times of the other
                // messages merged into the row are not kept.
                dataRow[0] =  String.valueOf(i++);
                dataRow[1] = String.valueOf(record.time);

                MsgSensorData msg = (MsgSensorData)msg00;
                dataRow[2] = String.valueOf(msg.gyro_x);
                dataRow[3] = String.valueOf(msg.gyro_y);
                dataRow[4] = String.valueOf(msg.gyro_z);

                dataRow[5] = String.valueOf(msg.accel_x);
                dataRow[6] = String.valueOf(msg.accel_y);
                dataRow[7] = String.valueOf(msg.accel_z);

                dataRow[8] = String.valueOf(msg.mag_x);
                dataRow[9] = String.valueOf(msg.mag_y);
                dataRow[10] = String.valueOf(msg.mag_z);

            } else if (msg00 instanceof MsgPose) {


                // If two messages of the same type arrive before the next sensor message, the
                // later one overwrites the earlier values in the same row.
                if (dataRow != null) {

                    MsgPose msg = (MsgPose)msg00;
                    dataRow[11] = String.valueOf(msg.theta);
                    dataRow[12] = String.valueOf(msg.phi);
                    dataRow[13] = String.valueOf(msg.psi);

                    dataRow[14] = String.valueOf(msg.speed_north);
                    dataRow[15] = String.valueOf(msg.speed_east);
                    dataRow[16] = String.valueOf(msg.climbRate);

                    dataRow[17] = String.valueOf(msg.lat);
                    dataRow[18] = String.valueOf(msg.lon);
                    dataRow[19] = String.valueOf(msg.relaAlt);
                }

            } else if (msg00 instanceof MsgStatusMonitor) {


                if (dataRow != null) {

                    MsgStatusMonitor msg = (MsgStatusMonitor)msg00;
                    dataRow[20] = String.valueOf(msg.warningCodeValue);
                    dataRow[21] = String.valueOf(msg.throttle_out);
                    dataRow[22] = String.valueOf(msg.batt_voltage);
                    dataRow[23] = String.valueOf(msg.flightState);
                    dataRow[24] = String.valueOf(msg.shock_exp);
                    dataRow[25] = String.valueOf(msg.flightTime);
                    dataRow[26] = String.valueOf(msg.D_RTL);

                }

            } else if (msg00 instanceof MsgGPSData) {


                if (dataRow != null) {

                    MsgGPSData msg = (MsgGPSData)msg00;
                    dataRow[27] = String.valueOf(msg.sat_Num);
                    dataRow[28] = String.valueOf(msg.lat);
                    dataRow[29] = String.valueOf(msg.lon);
                    dataRow[30] = String.valueOf(msg.alt);
                    dataRow[31] = String.valueOf(msg.velocity);
                    dataRow[32] = String.valueOf(msg.vel_D);
                    dataRow[33] = String.valueOf(msg.HAcc);
                    dataRow[34] = String.valueOf(msg.state);
                }

            } else if (msg00 instanceof MsgIMUData) {


                if (dataRow != null) {

                    MsgIMUData msg = (MsgIMUData)msg00;
                    dataRow[35] = String.valueOf(msg.accel_x);
                    dataRow[36] = String.valueOf(msg.accel_y);
                    dataRow[37] = String.valueOf(msg.accel_z);

                    dataRow[38] = String.valueOf(msg.theta);
                    dataRow[39] = String.valueOf(msg.phi);
                    dataRow[40] = String.valueOf(msg.psi);
                }

            } else if (msg00 instanceof MsgControllerData) {

                if (dataRow != null) {

                    MsgControllerData msg = (MsgControllerData)msg00;
                    dataRow[41] = String.valueOf(msg.rc_ail);
                    dataRow[42] = String.valueOf(msg.rc_ele);
                    dataRow[43] = String.valueOf(msg.rc_thr);
                    dataRow[44] = String.valueOf(msg.rc_rud);
                    dataRow[45] = String.valueOf(msg.rc_mode);
                    dataRow[46] = String.valueOf(msg.rc_AUX1);
                    dataRow[47] = String.valueOf(msg.rc_AUX2);
                    dataRow[48] = String.valueOf(msg.rc_AUX3);
                }

            } else if (msg00 instanceof MsgPWMData) {

                if (dataRow != null) {

                    MsgPWMData msg = (MsgPWMData)msg00;
                    dataRow[49] = String.valueOf(msg.m1);
                    dataRow[50] = String.valueOf(msg.m2);
                    dataRow[51] = String.valueOf(msg.m3);
                    dataRow[52] = String.valueOf(msg.m4);
                    dataRow[53] = String.valueOf(msg.m5);
                    dataRow[54] = String.valueOf(msg.m6);
                    dataRow[55] = String.valueOf(msg.m7);
                    dataRow[56] = String.valueOf(msg.m8);
                }

            } else if (msg00 instanceof MsgSparyPointData) {

                if (dataRow != null) {

                    // Unlike the other branches, this one stores the packet's raw payload bytes as
                    // a hex string instead of the decoded message fields, and parseCsv decodes
                    // them again. It dereferences record.packet, so a record of this type with a
                    // null packet would throw NullPointerException.
                    dataRow[57] = CommonUtil.bytesToHexString(packet.data.getData().array());

                }

            } else if (msg00 instanceof MsgAddOn1) {

                if (dataRow != null) {

                    // Fills columns 58 and 59 only. rc_rssi, which parseCsv reads from column 65,
                    // is not taken from the message here.
                    MsgAddOn1 msg = (MsgAddOn1)msg00;
                    dataRow[58] = String.valueOf(msg.lidar_state);
                    dataRow[59] = String.valueOf(msg.lidar_alt);
                }

            } else if (msg00 instanceof MsgAddOn2) {

                if (dataRow != null) {

                    MsgAddOn2 msg = (MsgAddOn2)msg00;
                    dataRow[60] = String.valueOf(msg.wpA_lon);
                    dataRow[61] = String.valueOf(msg.wpA_lat);
                    dataRow[62] = String.valueOf(msg.wpB_lon);
                    dataRow[63] = String.valueOf(msg.wpB_lat);
                }

            }

            // 最后一条消息
            if (j == array.size() - 1 && csvWriter != null) {

                // Reached only while handling the final queue element, and only if an earlier row
                // already created the writer. The row still held in dataRow is written later, by
                // the block after the loop.
                csvWriter.endRecord();

            }

            // Counts processed elements for the comparison with array.size() - 1 above. The size
            // is read again on each pass.
            j++;

        }

        // The row of the last MsgSensorData is written once the loop has ended.
        if (dataRow != null) {
            if (csvWriter == null) {
                csvWriter = new CsvWriter(fileName);
                csvWriter.writeRecord(csvHeader);
            }
            csvWriter.writeRecord(dataRow);
        }
        // A writer exists only if at least one row was written. An empty queue, or one with no
        // MsgSensorData, creates no file and leaves nothing to close.
        if (csvWriter != null) {
            csvWriter.close();
        }

    }

    /**
     * Returns a map from 1-based data-row number to the records rebuilt from that row.
     * LinkedHashMap keeps the rows in file order.
     */
    public LinkedHashMap<Integer, List<FlightRecord>> parseCsv(String filePath) throws IOException {
        LinkedHashMap<Integer, List<FlightRecord>> recordGroups = new LinkedHashMap<>();
        CsvReader csvReader = new CsvReader(filePath);
        // Consumes the first line as column names, so readRecord starts at the first data row.
        csvReader.readHeaders();
        int groupIndex = 1;
        List<FlightRecord> records;
        while (csvReader.readRecord()) {
            records = new ArrayList<>();
            // The list is registered before its row is parsed, so a row whose column groups are
            // all blank still yields an empty list under its number. A NumberFormatException from
            // any parse below propagates, and no map is returned.
            recordGroups.put(groupIndex, records);

            Integer.parseInt(csvReader.get(0));
            // Every record built from this row gets this same timer.
            long timer = Long.parseLong(csvReader.get(1));

            // Each group is tested only on its first column. The remaining columns are parsed
            // without checks, so a row with this column filled but a later one in the group blank
            // throws NumberFormatException.
            if (!TextUtils.isEmpty(csvReader.get(2))) {
                MsgSensorData msg = new MsgSensorData();
                msg.gyro_x = Float.parseFloat(csvReader.get(2));
                msg.gyro_y = Float.parseFloat(csvReader.get(3));
                msg.gyro_z = Float.parseFloat(csvReader.get(4));
                msg.accel_x = Float.parseFloat(csvReader.get(5));
                msg.accel_y = Float.parseFloat(csvReader.get(6));
                msg.accel_z = Float.parseFloat(csvReader.get(7));
                msg.mag_x = Float.parseFloat(csvReader.get(8));
                msg.mag_y = Float.parseFloat(csvReader.get(9));
                msg.mag_z = Float.parseFloat(csvReader.get(10));

                FlightRecord record = new FlightRecord(timer, msg);
                // Records are added in a fixed column order (sensor, pose, status, GPS, IMU,
                // controller, PWM, spray point, add-ons, params), whatever order the messages had
                // in the original queue.
                records.add(record);
            }

            if (!TextUtils.isEmpty(csvReader.get(11))) {
                MsgPose msg = new MsgPose();
                msg.theta = Integer.parseInt(csvReader.get(11));
                msg.phi = Integer.parseInt(csvReader.get(12));
                msg.psi = Integer.parseInt(csvReader.get(13));

                msg.speed_north = Float.parseFloat(csvReader.get(14));
                msg.speed_east = Float.parseFloat(csvReader.get(15));
                msg.climbRate = Float.parseFloat(csvReader.get(16));

                msg.lat = Double.parseDouble(csvReader.get(17));
                msg.lon = Double.parseDouble(csvReader.get(18));
                msg.relaAlt = Float.parseFloat(csvReader.get(19));


                FlightRecord record = new FlightRecord(timer, msg);
                records.add(record);

            }

            if (!TextUtils.isEmpty(csvReader.get(20))) {
                MsgStatusMonitor msg = new MsgStatusMonitor();
                msg.warningCodeValue = Short.parseShort(csvReader.get(20));
                msg.throttle_out = Integer.parseInt(csvReader.get(21));
                msg.batt_voltage = Float.parseFloat(csvReader.get(22));
                msg.flightState = Integer.parseInt(csvReader.get(23));

                msg.shock_exp = Float.parseFloat(csvReader.get(24));
                msg.flightTime = Integer.parseInt(csvReader.get(25));
                msg.D_RTL = Integer.parseInt(csvReader.get(26));

                FlightRecord record = new FlightRecord(timer, msg);
                records.add(record);
            }

            if (!TextUtils.isEmpty(csvReader.get(27))) {
                MsgGPSData msg = new MsgGPSData();
                msg.sat_Num = Integer.parseInt(csvReader.get(27));
                msg.lat = Double.parseDouble(csvReader.get(28));
                msg.lon = Double.parseDouble(csvReader.get(29));
                msg.alt = Float.parseFloat(csvReader.get(30));
                msg.velocity = Float.parseFloat(csvReader.get(31));
                msg.vel_D = Float.parseFloat(csvReader.get(32));
                msg.HAcc = Float.parseFloat(csvReader.get(33));
                msg.state = Integer.parseInt(csvReader.get(34));

                FlightRecord record = new FlightRecord(timer, msg);
                records.add(record);
            }

            if (!TextUtils.isEmpty(csvReader.get(35))) {
                MsgIMUData msg = new MsgIMUData();
                msg.accel_x = Float.parseFloat(csvReader.get(35));
                msg.accel_y = Float.parseFloat(csvReader.get(36));
                msg.accel_z = Float.parseFloat(csvReader.get(37));
                msg.theta = Float.parseFloat(csvReader.get(38));
                msg.phi = Float.parseFloat(csvReader.get(39));
                msg.psi = Float.parseFloat(csvReader.get(40));

                FlightRecord record = new FlightRecord(timer, msg);
                records.add(record);
            }

            if (!TextUtils.isEmpty(csvReader.get(41))) {
                MsgControllerData msg = new MsgControllerData();
                msg.rc_ail = Integer.parseInt(csvReader.get(41));
                msg.rc_ele = Integer.parseInt(csvReader.get(42));
                msg.rc_thr = Integer.parseInt(csvReader.get(43));
                msg.rc_rud = Integer.parseInt(csvReader.get(44));
                msg.rc_mode = Integer.parseInt(csvReader.get(45));

                msg.rc_AUX1 = Integer.parseInt(csvReader.get(46));
                msg.rc_AUX2 = Integer.parseInt(csvReader.get(47));
                msg.rc_AUX3 = Integer.parseInt(csvReader.get(48));

                FlightRecord record = new FlightRecord(timer, msg);
                records.add(record);
            }

            if (!TextUtils.isEmpty(csvReader.get(49))) {
                MsgPWMData msg = new MsgPWMData();
                msg.m1 = Integer.parseInt(csvReader.get(49));
                msg.m2 = Integer.parseInt(csvReader.get(50));
                msg.m3 = Integer.parseInt(csvReader.get(51));
                msg.m4 = Integer.parseInt(csvReader.get(52));
                msg.m5 = Integer.parseInt(csvReader.get(53));
                msg.m6 = Integer.parseInt(csvReader.get(54));
                msg.m7 = Integer.parseInt(csvReader.get(55));
                msg.m8 = Integer.parseInt(csvReader.get(56));

                FlightRecord record = new FlightRecord(timer, msg);
                records.add(record);
            }

            if (!TextUtils.isEmpty(csvReader.get(57))) {
                FlightRecord record;
                MsgSparyPointData msg = new MsgSparyPointData();
                // Reverses the hex encoding that writeCsv used for column 57.
                byte[] rawBytes = CommonUtil.hexStringToByte(csvReader.get(57));
                TXGLinkPayload payload = new TXGLinkPayload(20);
                payload.putByteArr(rawBytes);
                // Called between the put and the reads so that the gets begin at the start of the
                // bytes just put.
                payload.resetIndex();
                // The reads take four single bytes, two shorts, two ints and four unsigned bytes:
                // 4 + 4 + 8 + 4 = 20 bytes, which matches the 20 given to TXGLinkPayload.
                msg.resu_flag = payload.getByte();
                msg.resu_roll_mode = payload.getByte();
                msg.resu_pitch_mode = payload.getByte();
                msg.resu_stick_dir = payload.getByte();
                // Shorts are fixed-point with two decimals. For example, a raw 1234 becomes
                // 12.34f.
                msg.resu_alt = payload.getShort() / 100.0f;
                msg.resu_yaw = payload.getShort() / 100.0f;
                // Ints are scaled by 10^7, so a raw 1134567890 becomes 113.456789.
                msg.resu_lon = payload.getInt() / 10000000.0;
                msg.resu_lat = payload.getInt() / 10000000.0;
                msg.resu_mon = payload.getUnsignedByte();
                msg.resu_day = payload.getUnsignedByte();
                msg.resu_hour = payload.getUnsignedByte();
                msg.resu_min = payload.getUnsignedByte();

                record = new FlightRecord(timer, msg);
                records.add(record);
            }

            if (!TextUtils.isEmpty(csvReader.get(58))) {

                MsgAddOn1 msg = new MsgAddOn1();
                msg.lidar_state = Integer.parseInt(csvReader.get(58));
                msg.lidar_alt = Float.parseFloat(csvReader.get(59));
                // Column 65 is optional inside this group. When it is blank, rc_rssi is left as
                // the new MsgAddOn1 had it.
                if (!TextUtils.isEmpty(csvReader.get(65))) {
                    msg.rc_rssi = Integer.parseInt(csvReader.get(65));
                }


                FlightRecord record = new FlightRecord(timer, msg);
                records.add(record);
            }

            if (!TextUtils.isEmpty(csvReader.get(60))) {
                FlightRecord record;
                MsgAddOn2 msg = new MsgAddOn2();
                msg.wpA_lon = Double.parseDouble(csvReader.get(60));
                msg.wpA_lat = Double.parseDouble(csvReader.get(61));
                msg.wpB_lon = Double.parseDouble(csvReader.get(62));
                msg.wpB_lat = Double.parseDouble(csvReader.get(63));

                record = new FlightRecord(timer, msg);
                records.add(record);
            }

            if (!TextUtils.isEmpty(csvReader.get(64))) {
                FlightRecord record;
                MsgParamsUpload msg = new MsgParamsUpload();
                // Float division, so the value is not truncated: 550 becomes 5.5f and 555 becomes
                // 5.55f.
                msg.sparyWidth = Integer.parseInt(csvReader.get(64)) / 100.0f;

                record = new FlightRecord(timer, msg);
                records.add(record);
            }
            // Advances once per data row, so the keys run 1, 2, 3 … in the order the rows were
            // read.
            groupIndex++;
        }

        return recordGroups;
    }

}
