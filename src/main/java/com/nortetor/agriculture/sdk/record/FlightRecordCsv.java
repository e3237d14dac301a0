/*
 * Converts flight telemetry between an in-memory stream of TXGFlightRecord items and CSV files, in
 * both directions. writeCsv walks a queue of telemetry frames in order. Each sensor frame (control
 * 0) opens a new row, and the frames that follow fill their own column blocks of that row until
 * the next sensor frame. Rows are written under a fixed header. parseCsv goes the other way: it
 * picks a layout version from the header row and hands the reader to parseDataV1 or parseDataV2,
 * which rebuild each row as a list of typed telemetry records keyed by a 1-based row number. Both
 * parsers read columns 0 to 63 the same way and differ in where rc_rssi comes from and in the
 * extra add-on-1 fields V2 reads.
 */
package com.nortetor.agriculture.sdk.record;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.nortetor.agriculture.sdk.utils.CsvReader;
import com.nortetor.agriculture.sdk.utils.CsvWriter;
import com.nortetor.open.message.TXGLinkPayload;
import com.nortetor.open.api.model.TXGFlightRecord;
import com.nortetor.open.api.telemetry.TXGAddOn1Data;
import com.nortetor.open.api.telemetry.TXGAddOn2Data;
import com.nortetor.open.api.telemetry.TXGGPSData;
import com.nortetor.open.api.telemetry.TXGIMUData;
import com.nortetor.open.api.telemetry.TXGMotorOutputData;
import com.nortetor.open.api.telemetry.TXGPostureData;
import com.nortetor.open.api.telemetry.TXGRemoteInputData;
import com.nortetor.open.api.telemetry.TXGSensorData;
import com.nortetor.open.api.telemetry.TXGSprayPointData;
import com.nortetor.open.api.telemetry.TXGStateDetectionData;
import com.nortetor.open.api.telemetry.TXGTelemetryBase;
import com.nortetor.open.api.telemetry.TXGUploadParameterData;
import com.nortetor.open.api.type.DeviceType;
import com.nortetor.open.utils.CommonUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Holds no per-instance state beyond the shared header constant. writeCsv is synchronized on the
 * instance, so two writes through the same object run one after another, while parseCsv is not
 * synchronized.
 */
public class FlightRecordCsv {

    /**
     * Header row written once, just before the first data row. Each entry is prefixed with its
     * column position, and writeCsv fills positions 0 to 63 using that same numbering. parseCsv
     * counts the fields of a file's header row to tell layouts apart.
     */
    private static final String[] csvHeaderV1 = {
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
     * 生成CSV文件
     */
    public synchronized void writeCsv(String filePath, LinkedBlockingQueue<TXGFlightRecord> data) throws IOException {
        // idx is the 1-based row number written to column 0. It only increases when a sensor frame
        // opens a row, so frames skipped before the first sensor frame never use up a number.
        int idx = 0;
        // i is the position of the current element in the queue and counts every element,
        // including skipped ones, so it can be compared with data.size() - 1 to detect the last
        // element.
        int i = 0;
        // Created lazily, together with the header, when the first row has to be written. A queue
        // with no sensor frame therefore never creates a CsvWriter and writes nothing.
        CsvWriter csvWriter = null;
        // The row being built, null until the first sensor frame arrives. A fresh 64-slot array is
        // made per row, so slots that no frame filled stay null in that row.
        String[] record = null;
        // The finally block closes the writer if one was opened, whether the loop ends normally or
        // by an exception from a cast or a write.
        try {
        // Iteration follows queue order and does not remove elements, so the caller's queue keeps
        // its contents. Example: for [posture, sensor A, gps G, sensor B, imu I], the posture is
        // skipped and A opens row 1. G fills columns 27 to 34 of row 1, and B writes row 1 and
        // opens row 2. I, being last, fills columns 35 to 40 and triggers writing row 2.
        for (TXGFlightRecord flightRecord : data) {
            // The element's own time field is read only when it is a sensor frame. For all other
            // frames only the telemetry payload is used.
            TXGTelemetryBase telemetryData = flightRecord.telemetryData;
            // Items that arrive before the first sensor frame have no row to fill and are skipped.
            if (record == null && telemetryData.getControl() != 0) {
                i++;
                continue;
            }
            // getControl() selects the column block, and each case casts to the telemetry class
            // for that code, so a frame whose class does not match its code throws
            // ClassCastException. Codes 7, 8 and any others fall to default and change nothing. A
            // second frame of the same kind before the next sensor frame overwrites the earlier
            // values, so the last one wins.
            switch (telemetryData.getControl()) {
                case 0:
                    // sensor data starts a new row; the previous row is written first
                    if (record != null) {
                        // The header must precede the first row, and that row can be written
                        // either here or at the end-of-queue check below, so both places create
                        // the writer on demand.
                        if (csvWriter == null) {
                            csvWriter = new CsvWriter(filePath);
                            csvWriter.writeRecord(csvHeaderV1);
                        }
                        csvWriter.writeRecord(record);
                    }
                    // Columns 0 and 1 come from the sensor frame: the row number and that frame's
                    // time. Later frames in the same row do not change the time.
                    record = new String[64];
                    record[0] = String.valueOf(++idx);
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
                case 1:
                    TXGPostureData msgPose = (TXGPostureData) telemetryData;
                    // Columns 11 to 19 take theta, phi, psi, the three velocity parts, latitude,
                    // longitude and relative altitude. This is the order in which the parsers pass
                    // them back to the TXGPostureData constructor, and the parsers read columns 11
                    // to 13 with Integer.parseInt.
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
                case 2:
                    TXGStateDetectionData msgStatusMonitor = (TXGStateDetectionData) telemetryData;
                    // Columns 20 to 26. Column 20 is read back with Short.parseShort, so only
                    // warning-code values from -32768 to 32767 survive a write-then-parse round
                    // trip.
                    record[20] = String.valueOf(msgStatusMonitor.getWarningCodeValue());
                    record[21] = String.valueOf(msgStatusMonitor.getThrottleOut());
                    record[22] = String.valueOf(msgStatusMonitor.getBattVoltage());
                    record[23] = String.valueOf(msgStatusMonitor.getFlightState());
                    record[24] = String.valueOf(msgStatusMonitor.getShockExp());
                    record[25] = String.valueOf(msgStatusMonitor.getFlightTime());
                    record[26] = String.valueOf(msgStatusMonitor.getFlightDistance());
                    break;
                case 3:
                    TXGGPSData msgGpsData = (TXGGPSData) telemetryData;
                    // Columns 27 to 34, in the argument order the parsers use to rebuild
                    // TXGGPSData. Satellite count and fix state are read back as ints.
                    record[27] = String.valueOf(msgGpsData.getSatNum());
                    record[28] = String.valueOf(msgGpsData.getLat());
                    record[29] = String.valueOf(msgGpsData.getLon());
                    record[30] = String.valueOf(msgGpsData.getAlt());
                    record[31] = String.valueOf(msgGpsData.getVelocity());
                    record[32] = String.valueOf(msgGpsData.getVelD());
                    record[33] = String.valueOf(msgGpsData.getHAcc());
                    record[34] = String.valueOf(msgGpsData.getState());
                    break;
                case 4:
                    TXGIMUData msgImuData = (TXGIMUData) telemetryData;
                    record[35] = String.valueOf(msgImuData.getAccelx());
                    record[36] = String.valueOf(msgImuData.getAccely());
                    record[37] = String.valueOf(msgImuData.getAccelz());
                    record[38] = String.valueOf(msgImuData.getTheta());
                    record[39] = String.valueOf(msgImuData.getPhi());
                    record[40] = String.valueOf(msgImuData.getPsi());
                    break;
                case 5:
                    TXGRemoteInputData msgControllerData = (TXGRemoteInputData) telemetryData;
                    // Columns 41 to 48. All eight are parsed back with Integer.parseInt, so each
                    // must print as a whole number to be readable.
                    record[41] = String.valueOf(msgControllerData.getRc_ail());
                    record[42] = String.valueOf(msgControllerData.getRc_ele());
                    record[43] = String.valueOf(msgControllerData.getRc_thr());
                    record[44] = String.valueOf(msgControllerData.getRc_rud());
                    record[45] = String.valueOf(msgControllerData.getRc_mode());
                    record[46] = String.valueOf(msgControllerData.getRc_AUX1());
                    record[47] = String.valueOf(msgControllerData.getRc_AUX2());
                    record[48] = String.valueOf(msgControllerData.getRc_AUX3());
                    break;
                case 6:
                    TXGMotorOutputData msgPwmData = (TXGMotorOutputData) telemetryData;
                    // Columns 49 to 56, one per motor output, read back with Integer.parseInt.
                    record[49] = String.valueOf(msgPwmData.getM1());
                    record[50] = String.valueOf(msgPwmData.getM2());
                    record[51] = String.valueOf(msgPwmData.getM3());
                    record[52] = String.valueOf(msgPwmData.getM4());
                    record[53] = String.valueOf(msgPwmData.getM5());
                    record[54] = String.valueOf(msgPwmData.getM6());
                    record[55] = String.valueOf(msgPwmData.getM7());
                    record[56] = String.valueOf(msgPwmData.getM8());
                    break;
                case 9:
                    // Code 9 stores the frame's raw bytes as a hex string instead of decoded
                    // fields. The parsers decode column 57 back into a TXGSprayPointData by
                    // reading the bytes in a fixed order.
                    record[57] = CommonUtil.bytesToHexString(telemetryData.getSourceData());
                    break;
                case 10:
                    TXGAddOn1Data msgAddOn1 = (TXGAddOn1Data) telemetryData;
                    // Only lidar state and altitude are written for add-on 1, into columns 58 and
                    // 59.
                    record[58] = String.valueOf(msgAddOn1.getLidarState());
                    record[59] = String.valueOf(msgAddOn1.getLidarAlt());
                    break;
                case 11:
                    TXGAddOn2Data msgAddOn2 = (TXGAddOn2Data) telemetryData;
                    // Columns 60 to 63 hold longitude then latitude for point A, then for point B.
                    // This matches the header and the order in which the parsers pass them to the
                    // TXGAddOn2Data constructor.
                    record[60] = String.valueOf(msgAddOn2.getWpALon());
                    record[61] = String.valueOf(msgAddOn2.getWpALat());
                    record[62] = String.valueOf(msgAddOn2.getWpBLon());
                    record[63] = String.valueOf(msgAddOn2.getWpBLat());
                    break;
                default:
                    break;
            }
            // After the last queue element the pending row is written, followed by endRecord.
            if (i == data.size() - 1 && record != null) {
                // The header check is repeated here because the last element may also complete the
                // very first row. For example, a queue holding a single sensor frame reaches this
                // point with csvWriter still null.
                if (csvWriter == null) {
                    csvWriter = new CsvWriter(filePath);
                    csvWriter.writeRecord(csvHeaderV1);
                }
                // If the last element is itself a sensor frame, case 0 has already written the
                // previous row, and its new one-frame row is written here.
                csvWriter.writeRecord(record);
                csvWriter.endRecord();
            }
            // Incremented after the last-element check, so during that check i still equals the
            // current element's position.
            i++;
        }
        } finally {
            // Null when no row was ever written, in which case there is nothing to close.
            if (csvWriter != null) {
                csvWriter.close();
            }
        }
    }

    /**
     * 解析CSV文件
     */
    public LinkedHashMap<Integer, List<TXGFlightRecord>> parseCsv(String filePath) throws IOException {
        // The version comes from the header row: 65 fields select V1, 100 select V2, and any other
        // count is settled by a header containing csv_version. The header writeCsv produces has 66
        // fields and no csv_version entry, so such files fall through and parse as V1. A version
        // other than 1 or 2 returns null, so callers must check the result.
        CsvReader csvReader = new CsvReader(filePath);
        csvReader.readHeaders();
        String[] headers = csvReader.getHeaders();
        int version = 1;
        if (headers.length == 65) {
            // V1
            version = 1;
        } else if (headers.length == 100) {
            // V2
            version = 2;
        } else {
            // Only the first header containing csv_version is used, because the loop breaks on it.
            // If none matches, version stays 1.
            for (String head : headers) {
                if (head.contains("csv_version")) {
                    String[] split = head.split("_");
                    // Example: csv_version_2 splits on underscores into csv, version and 2, so
                    // split[2] gives 2. A header of just csv_version splits into two parts and
                    // throws ArrayIndexOutOfBoundsException, and a non-numeric third part throws
                    // NumberFormatException.
                    version = Integer.parseInt(split[2]);
                    break;
                }
            }
        }
        if (version == 1) {
            return parseDataV1(csvReader);
        } else if (version == 2) {
            return parseDataV2(csvReader);
        }

        // Reached only for a version other than 1 or 2. Such versions yield null rather than an
        // empty map.
        return null;
    }


    /**
     * Rebuilds each CSV row after the header as a list of telemetry records that share the row's
     * time, keyed by a 1-based row number in a LinkedHashMap so iteration follows file order. A
     * group is decoded only when its first column is non-empty. Once a group is entered, each of
     * its other columns must parse, or a NumberFormatException ends the whole parse. Records are
     * added in a fixed order: sensor, posture, state, GPS, IMU, remote input, motors, spray point,
     * add-on 1, add-on 2, swath.
     */
    @NonNull
    private LinkedHashMap<Integer, List<TXGFlightRecord>> parseDataV1(CsvReader csvReader) throws IOException {
        LinkedHashMap<Integer, List<TXGFlightRecord>> recordMap = new LinkedHashMap<>();
        int sparyWidthIndex = 0;
        String[] headers = csvReader.getHeaders();
        // Matching uses contains rather than equals, so a numbered header such as
        // 64-spraying_swath is found.
        for (int i = 0; i < headers.length; i++) {
            if (headers[i].contains("spraying_swath")) {
                sparyWidthIndex = i;
                break;
            }
        }
        int idx = 1;
        while (csvReader.readRecord()) {
            List<TXGFlightRecord> flightRecords = new ArrayList<>();
            recordMap.put(idx++, flightRecords);

            // Column 1 must hold a long in every row, even a row with no other data, or
            // Long.parseLong throws. A row whose groups are all empty still gets a map entry, with
            // an empty list.
            long time = Long.parseLong(csvReader.get(1));
            // TextUtils.isEmpty treats null and the empty string alike, so a missing cell and an
            // empty cell both skip the group.
            if (!TextUtils.isEmpty(csvReader.get(2))) {
                TXGSensorData sensorData = new TXGSensorData(
                        Float.parseFloat(csvReader.get(2)),
                        Float.parseFloat(csvReader.get(3)),
                        Float.parseFloat(csvReader.get(4)),
                        Float.parseFloat(csvReader.get(5)),
                        Float.parseFloat(csvReader.get(6)),
                        Float.parseFloat(csvReader.get(7)),
                        Float.parseFloat(csvReader.get(8)),
                        Float.parseFloat(csvReader.get(9)),
                        Float.parseFloat(csvReader.get(10))
                );
                TXGFlightRecord flightRecord = new TXGFlightRecord(time, sensorData);
                flightRecords.add(flightRecord);
            }

            if (!TextUtils.isEmpty(csvReader.get(11))) {
                // Columns 11 to 13 are parsed as int, so an attitude angle written with a decimal
                // part, such as 1.5, throws here.
                TXGPostureData postureData = new TXGPostureData(
                        Integer.parseInt(csvReader.get(11)),
                        Integer.parseInt(csvReader.get(12)),
                        Integer.parseInt(csvReader.get(13)),
                        Float.parseFloat(csvReader.get(14)),
                        Float.parseFloat(csvReader.get(15)),
                        Float.parseFloat(csvReader.get(16)),
                        Double.parseDouble(csvReader.get(17)),
                        Double.parseDouble(csvReader.get(18)),
                        Float.parseFloat(csvReader.get(19))
                );
                TXGFlightRecord flightRecord = new TXGFlightRecord(time, postureData);
                flightRecords.add(flightRecord);
            }

            if (!TextUtils.isEmpty(csvReader.get(20))) {
                TXGStateDetectionData stateDetectionData = new TXGStateDetectionData(
                        Short.parseShort(csvReader.get(20)),
                        Integer.parseInt(csvReader.get(21)),
                        Float.parseFloat(csvReader.get(22)),
                        Integer.parseInt(csvReader.get(23)),
                        Float.parseFloat(csvReader.get(24)),
                        Integer.parseInt(csvReader.get(25)),
                        Integer.parseInt(csvReader.get(26))
                );
                TXGFlightRecord flightRecord = new TXGFlightRecord(time, stateDetectionData);
                flightRecords.add(flightRecord);
            }

            if (!TextUtils.isEmpty(csvReader.get(27))) {
                TXGGPSData gpsData = new TXGGPSData(
                        Integer.parseInt(csvReader.get(27)),
                        Double.parseDouble(csvReader.get(28)),
                        Double.parseDouble(csvReader.get(29)),
                        Float.parseFloat(csvReader.get(30)),
                        Float.parseFloat(csvReader.get(31)),
                        Float.parseFloat(csvReader.get(32)),
                        Float.parseFloat(csvReader.get(33)),
                        Integer.parseInt(csvReader.get(34))
                );
                TXGFlightRecord flightRecord = new TXGFlightRecord(time, gpsData);
                flightRecords.add(flightRecord);
            }

            if (!TextUtils.isEmpty(csvReader.get(35))) {
                TXGIMUData imuData = new TXGIMUData(
                        Float.parseFloat(csvReader.get(35)),
                        Float.parseFloat(csvReader.get(36)),
                        Float.parseFloat(csvReader.get(37)),
                        Float.parseFloat(csvReader.get(38)),
                        Float.parseFloat(csvReader.get(39)),
                        Float.parseFloat(csvReader.get(40))
                );
                TXGFlightRecord flightRecord = new TXGFlightRecord(time, imuData);
                flightRecords.add(flightRecord);
            }

            if (!TextUtils.isEmpty(csvReader.get(41))) {
                TXGRemoteInputData remoteInputData = new TXGRemoteInputData(
                        Integer.parseInt(csvReader.get(41)),
                        Integer.parseInt(csvReader.get(42)),
                        Integer.parseInt(csvReader.get(43)),
                        Integer.parseInt(csvReader.get(44)),
                        Integer.parseInt(csvReader.get(45)),
                        Integer.parseInt(csvReader.get(46)),
                        Integer.parseInt(csvReader.get(47)),
                        Integer.parseInt(csvReader.get(48))
                );
                TXGFlightRecord flightRecord = new TXGFlightRecord(time, remoteInputData);
                flightRecords.add(flightRecord);
            }

            if (!TextUtils.isEmpty(csvReader.get(49))) {
                // Each of columns 49 to 56 must hold a whole number once column 49 is non-empty.
                TXGMotorOutputData motorOutputData = new TXGMotorOutputData(
                        Integer.parseInt(csvReader.get(49)),
                        Integer.parseInt(csvReader.get(50)),
                        Integer.parseInt(csvReader.get(51)),
                        Integer.parseInt(csvReader.get(52)),
                        Integer.parseInt(csvReader.get(53)),
                        Integer.parseInt(csvReader.get(54)),
                        Integer.parseInt(csvReader.get(55)),
                        Integer.parseInt(csvReader.get(56))
                );
                TXGFlightRecord flightRecord = new TXGFlightRecord(time, motorOutputData);
                flightRecords.add(flightRecord);
            }

            if (!TextUtils.isEmpty(csvReader.get(57))) {
                // raw spray point bytes are stored as a hex string
                byte[] data = CommonUtil.hexStringToByte(csvReader.get(57));
                TXGLinkPayload payload = new TXGLinkPayload(20);
                payload.putByteArr(data);
                payload.resetIndex();
                // Java evaluates arguments left to right, so the twelve reads consume the payload
                // in order: four bytes, two shorts scaled by 1/100, two ints scaled by
                // 1/10,000,000, and four unsigned bytes. For example, a short of 1234 becomes
                // 12.34f and an int of 225000000 becomes 22.5.
                TXGSprayPointData sprayPointData = new TXGSprayPointData(payload.getByte(), payload.getByte(), payload.getByte(),
                        payload.getByte(), payload.getShort() / 100f, payload.getShort() / 100f, payload.getInt() / 10000000d, payload.getInt() / 10000000d,
                        payload.getUnsignedByte(), payload.getUnsignedByte(), payload.getUnsignedByte(), payload.getUnsignedByte());
                TXGFlightRecord flightRecord = new TXGFlightRecord(time, sprayPointData);
                flightRecords.add(flightRecord);
            }

            if (!TextUtils.isEmpty(csvReader.get(58))) {
                // rc_rssi is optional: an empty column 65 leaves it at 0 instead of failing the
                // parse. Columns 58 and 59, by contrast, must both parse once column 58 is
                // non-empty.
                int rc_rssi = 0;
                if (!TextUtils.isEmpty(csvReader.get(65))) {
                    rc_rssi = Integer.parseInt(csvReader.get(65));
                }
                TXGAddOn1Data addOn1Data = new TXGAddOn1Data(
                        Integer.parseInt(csvReader.get(58)),
                        Float.parseFloat(csvReader.get(59)),
                        rc_rssi
                );
                TXGFlightRecord flightRecord = new TXGFlightRecord(time, addOn1Data);
                flightRecords.add(flightRecord);
            }

            if (!TextUtils.isEmpty(csvReader.get(60))) {
                // All four waypoint coordinates in columns 60 to 63 are required once column 60 is
                // non-empty.
                TXGAddOn2Data addOn2Data = new TXGAddOn2Data(
                        Double.parseDouble(csvReader.get(60)),
                        Double.parseDouble(csvReader.get(61)),
                        Double.parseDouble(csvReader.get(62)),
                        Double.parseDouble(csvReader.get(63))
                );
                TXGFlightRecord flightRecord = new TXGFlightRecord(time, addOn2Data);
                flightRecords.add(flightRecord);
            }

            // spraying_swath column is located by its header name
            if (!TextUtils.isEmpty(csvReader.get(sparyWidthIndex))) {
                // The stored value is an integer in hundredths and is divided by 100 on read, so
                // 450 becomes 4.5f. A decimal value in this column makes Integer.parseInt throw.
                TXGUploadParameterData uploadParameterData = new TXGUploadParameterData(
                        Integer.parseInt(csvReader.get(sparyWidthIndex)) / 100f
                );
                TXGFlightRecord flightRecord = new TXGFlightRecord(time, uploadParameterData);
                flightRecords.add(flightRecord);
            }
        }

        // The map is empty when the file has no data rows after the header.
        return recordMap;
    }

    /**
     * Decodes columns 0 to 63 exactly as parseDataV1 does, with the same group order and
     * spray-point decoding. It differs in two ways: add-on 1 takes rc_rssi from column 88 and also
     * fills flow meter, device status and flow capacity from columns 64 to 66, and the swath group
     * is skipped entirely when no header names it.
     */
    @NonNull
    private LinkedHashMap<Integer, List<TXGFlightRecord>> parseDataV2(CsvReader csvReader) throws IOException {
        LinkedHashMap<Integer, List<TXGFlightRecord>> recordMap = new LinkedHashMap<>();

        // The swath column is again found by name, with the index staying -1 when no header
        // matches, as the V2 layout has no such column.
        int sparyWidthIndex = -1;
        String[] headers = csvReader.getHeaders();
        for (int i = 0; i < headers.length; i++) {
            if (headers[i].contains("spraying_swath")) {
                sparyWidthIndex = i;
                break;
            }
        }
        int idx = 1;
        while (csvReader.readRecord()) {
            List<TXGFlightRecord> flightRecords = new ArrayList<>();
            recordMap.put(idx++, flightRecords);

            // As in V1, column 1 must hold a long in every row or the parse stops with an
            // exception.
            long time = Long.parseLong(csvReader.get(1));
            if (!TextUtils.isEmpty(csvReader.get(2))) {
                // parsing sensor data
                TXGSensorData sensorData = new TXGSensorData(
                        Float.parseFloat(csvReader.get(2)),
                        Float.parseFloat(csvReader.get(3)),
                        Float.parseFloat(csvReader.get(4)),
                        Float.parseFloat(csvReader.get(5)),
                        Float.parseFloat(csvReader.get(6)),
                        Float.parseFloat(csvReader.get(7)),
                        Float.parseFloat(csvReader.get(8)),
                        Float.parseFloat(csvReader.get(9)),
                        Float.parseFloat(csvReader.get(10))
                );
                TXGFlightRecord flightRecord = new TXGFlightRecord(time, sensorData);
                flightRecords.add(flightRecord);
            }

            if (!TextUtils.isEmpty(csvReader.get(11))) {
                // parsing posture data
                TXGPostureData postureData = new TXGPostureData(
                        Integer.parseInt(csvReader.get(11)),
                        Integer.parseInt(csvReader.get(12)),
                        Integer.parseInt(csvReader.get(13)),
                        Float.parseFloat(csvReader.get(14)),
                        Float.parseFloat(csvReader.get(15)),
                        Float.parseFloat(csvReader.get(16)),
                        Double.parseDouble(csvReader.get(17)),
                        Double.parseDouble(csvReader.get(18)),
                        Float.parseFloat(csvReader.get(19))
                );
                TXGFlightRecord flightRecord = new TXGFlightRecord(time, postureData);
                flightRecords.add(flightRecord);
            }

            if (!TextUtils.isEmpty(csvReader.get(20))) {
                // parsing state detection data
                TXGStateDetectionData stateDetectionData = new TXGStateDetectionData(
                        Short.parseShort(csvReader.get(20)),
                        Integer.parseInt(csvReader.get(21)),
                        Float.parseFloat(csvReader.get(22)),
                        Integer.parseInt(csvReader.get(23)),
                        Float.parseFloat(csvReader.get(24)),
                        Integer.parseInt(csvReader.get(25)),
                        Integer.parseInt(csvReader.get(26))
                );
                TXGFlightRecord flightRecord = new TXGFlightRecord(time, stateDetectionData);
                flightRecords.add(flightRecord);
            }

            if (!TextUtils.isEmpty(csvReader.get(27))) {
                // parsing gps data
                TXGGPSData gpsData = new TXGGPSData(
                        Integer.parseInt(csvReader.get(27)),
                        Double.parseDouble(csvReader.get(28)),
                        Double.parseDouble(csvReader.get(29)),
                        Float.parseFloat(csvReader.get(30)),
                        Float.parseFloat(csvReader.get(31)),
                        Float.parseFloat(csvReader.get(32)),
                        Float.parseFloat(csvReader.get(33)),
                        Integer.parseInt(csvReader.get(34))
                );
                TXGFlightRecord flightRecord = new TXGFlightRecord(time, gpsData);
                flightRecords.add(flightRecord);
            }

            if (!TextUtils.isEmpty(csvReader.get(35))) {
                // parsing imu data
                TXGIMUData imuData = new TXGIMUData(
                        Float.parseFloat(csvReader.get(35)),
                        Float.parseFloat(csvReader.get(36)),
                        Float.parseFloat(csvReader.get(37)),
                        Float.parseFloat(csvReader.get(38)),
                        Float.parseFloat(csvReader.get(39)),
                        Float.parseFloat(csvReader.get(40))
                );
                TXGFlightRecord flightRecord = new TXGFlightRecord(time, imuData);
                flightRecords.add(flightRecord);
            }

            if (!TextUtils.isEmpty(csvReader.get(41))) {
                // parsing remote data
                TXGRemoteInputData remoteInputData = new TXGRemoteInputData(
                        Integer.parseInt(csvReader.get(41)),
                        Integer.parseInt(csvReader.get(42)),
                        Integer.parseInt(csvReader.get(43)),
                        Integer.parseInt(csvReader.get(44)),
                        Integer.parseInt(csvReader.get(45)),
                        Integer.parseInt(csvReader.get(46)),
                        Integer.parseInt(csvReader.get(47)),
                        Integer.parseInt(csvReader.get(48))
                );
                TXGFlightRecord flightRecord = new TXGFlightRecord(time, remoteInputData);
                flightRecords.add(flightRecord);
            }

            if (!TextUtils.isEmpty(csvReader.get(49))) {
                // parsing motor data
                TXGMotorOutputData motorOutputData = new TXGMotorOutputData(
                        Integer.parseInt(csvReader.get(49)),
                        Integer.parseInt(csvReader.get(50)),
                        Integer.parseInt(csvReader.get(51)),
                        Integer.parseInt(csvReader.get(52)),
                        Integer.parseInt(csvReader.get(53)),
                        Integer.parseInt(csvReader.get(54)),
                        Integer.parseInt(csvReader.get(55)),
                        Integer.parseInt(csvReader.get(56))
                );
                TXGFlightRecord flightRecord = new TXGFlightRecord(time, motorOutputData);
                flightRecords.add(flightRecord);
            }

            if (!TextUtils.isEmpty(csvReader.get(57))) {
                // parsing spray point data
                byte[] data = CommonUtil.hexStringToByte(csvReader.get(57));
                TXGLinkPayload payload = new TXGLinkPayload(20);
                payload.putByteArr(data);
                payload.resetIndex();
                // Uses the same read order and scaling as the V1 spray-point decode; changing one
                // without the other would make the two layouts decode column 57 differently.
                TXGSprayPointData sprayPointData = new TXGSprayPointData(payload.getByte(), payload.getByte(),
                        payload.getByte(), payload.getByte(), payload.getShort() / 100f, payload.getShort() / 100f,
                        payload.getInt() / 10000000d, payload.getInt() / 10000000d,
                        payload.getUnsignedByte(), payload.getUnsignedByte(), payload.getUnsignedByte(), payload.getUnsignedByte());
                TXGFlightRecord flightRecord = new TXGFlightRecord(time, sprayPointData);
                flightRecords.add(flightRecord);
            }

            // The presence of column 58 gates the whole add-on-1 group, including columns 64 to
            // 66. Once the group is entered, columns 64 to 66 must hold integers.
            if (!TextUtils.isEmpty(csvReader.get(58))) {
                int rc_rssi = 0;
                // In the V2 layout rc_rssi is column 88; column 65 holds the device state.
                if (!TextUtils.isEmpty(csvReader.get(88))) {
                    rc_rssi = Integer.parseInt(csvReader.get(88));
                }
                TXGAddOn1Data addOn1Data = new TXGAddOn1Data(
                        Integer.parseInt(csvReader.get(58)),
                        Float.parseFloat(csvReader.get(59)),
                        rc_rssi
                );
                // The flow meter value is set after construction because the TXGAddOn1Data
                // constructor takes only lidar state, altitude and rc_rssi.
                addOn1Data.setFlowMeter(Integer.parseInt(csvReader.get(64)));
                int dev_state = Integer.parseInt(csvReader.get(65));
                // The cast keeps only the low 8 bits. getBitArray puts the most significant bit
                // first, so the array is reversed: bit 0 is the pump, bit 1 the lidar and bit 2
                // the flow device, as the link's add-on-1 message reads them. For example, a value
                // of 5 sets PUMP and FLOW to true and LIDAR to false.
                byte[] bitArr = CommonUtil.getBitArray((byte) dev_state);
                CommonUtil.reverseByteArray(bitArr);
                // A new map is built per row, so add-on-1 records from different rows never share
                // device-status state.
                HashMap<DeviceType, Boolean> devStatus = new HashMap<>();
                devStatus.put(DeviceType.PUMP, bitArr[0] == 1 ? true : false);
                devStatus.put(DeviceType.LIDAR, bitArr[1] == 1 ? true : false);
                devStatus.put(DeviceType.FLOW, bitArr[2] == 1 ? true : false);
                addOn1Data.setDevStatus(devStatus);
                addOn1Data.setFlowCap(Integer.parseInt(csvReader.get(66)));
                TXGFlightRecord flightRecord = new TXGFlightRecord(time, addOn1Data);
                flightRecords.add(flightRecord);
            }

            if (!TextUtils.isEmpty(csvReader.get(60))) {
                // parsing addon2 data
                TXGAddOn2Data addOn2Data = new TXGAddOn2Data(
                        Double.parseDouble(csvReader.get(60)),
                        Double.parseDouble(csvReader.get(61)),
                        Double.parseDouble(csvReader.get(62)),
                        Double.parseDouble(csvReader.get(63))
                );
                TXGFlightRecord flightRecord = new TXGFlightRecord(time, addOn2Data);
                flightRecords.add(flightRecord);
            }

            // spraying_swath column is located by its header name
            if (sparyWidthIndex != -1 && !TextUtils.isEmpty(csvReader.get(sparyWidthIndex))) {
                // Uses the same hundredths scaling as V1: a stored 250 becomes 2.5f.
                TXGUploadParameterData uploadParameterData = new TXGUploadParameterData(
                        Integer.parseInt(csvReader.get(sparyWidthIndex)) / 100f
                );
                TXGFlightRecord flightRecord = new TXGFlightRecord(time, uploadParameterData);
                flightRecords.add(flightRecord);
            }
        }

        // Like V1, the result is an empty map when no data rows follow the header, with row keys
        // starting at 1 for each parse.
        return recordMap;
    }
}
