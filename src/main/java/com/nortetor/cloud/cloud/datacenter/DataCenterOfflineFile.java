/*
 * Appends records to a local file as text lines of timestamp, data type and data separated by
 * tabs, optionally followed by a SHA-1 that chains each record to the one before it. Two
 * constructors open an existing file for appending and, when encryption is on, recover the last
 * chain value from the file's tail so new records continue the chain; the third truncates the file
 * and writes a client-info header line, starting the chain empty. addData is the write path:
 * packData builds the line and advances lastSha1, then writeData appends it.
 */
package com.nortetor.cloud.cloud.datacenter;

import android.text.TextUtils;
import android.util.Log;

import com.nortetor.cloud.cloud.upload.util.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

public class DataCenterOfflineFile
{
    private String path;
    private File file;
    private FileOutputStream out;
    private boolean encrypt;
    /**
     * Chain value carried from record to record; null when an existing file was scanned and no
     * valid hashed line was found.
     */
    private String lastSha1 = "";

    /**
     * Values passed as dataType to addData and written as the second field of each record.
     */
    public static final int DATA_TYPE_TEMETRY_DATA = 1;
    public static final int DATA_TYPE_USER_OPT_DATA = 2;
    public static final int DATA_TYPE_CHANGE_DATA = 3;
    public static final int DATA_TYPE_CMD_DATA = 4;
    public static final int DATA_TYPE_FCC_ACK_DATA = 5;
    public DataCenterOfflineFile(File file)
    {
        path = file.getPath();
        this.file = file;
        encrypt = DataCenterFileUploader.getInstance().isEncrypt();
        try {
            out = new FileOutputStream(path, true);
            if(encrypt)
                lastSha1 = getLastSha1FromFile(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }
    public DataCenterOfflineFile(String path)
    {
        this.path = path;
        this.file = new File(path);
        encrypt = DataCenterFileUploader.getInstance().isEncrypt();
        try {
            out = new FileOutputStream(path, true);
            if(encrypt)
                lastSha1 = getLastSha1FromFile(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    public DataCenterOfflineFile(String path, String clientInfo)
    {
        this.path = path;
        this.file = new File(path);
        encrypt = DataCenterFileUploader.getInstance().isEncrypt();
        try {
            // Opened without append, so any existing content is replaced and this header becomes
            // the first line.
            out = new FileOutputStream(path);
            out.write((clientInfo).getBytes());
            out.write(("\r\n").getBytes());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    public void setEncrypt(boolean encrypt){
        this.encrypt = encrypt;
    }
    /**
     * Scans backwards from the second-to-last byte, skipping the final line ending, and for each
     * newline found reads the text after it, takes the line up to the next CRLF and accepts it
     * only if it has four tab-separated fields with a 40-character last field. Lines without a
     * hash are skipped and the search moves to earlier lines. Returns an empty string for an empty
     * file and null when no line qualifies; the first line is never checked because no newline
     * precedes it.
     */
    private synchronized String getLastSha1FromFile(File file) {
        RandomAccessFile randomAccessFile = null;
        String lastLine = null;
        try {
            randomAccessFile = new RandomAccessFile(file, "r");
            long fileLength = randomAccessFile.length();
            if(fileLength == 0) {
                lastLine = "";
            } else {
                for (long filePointer = fileLength - 1; filePointer > 0; ) {
                    filePointer--;
                    randomAccessFile.seek(filePointer);
                    if (randomAccessFile.readByte() == '\n') {
                        if(filePointer == 0){
                            randomAccessFile.seek(0);
                        }
                        byte[] bytes = new byte[(int) (fileLength - filePointer)];
                        randomAccessFile.read(bytes);
                        String lastElems = new String(bytes);
                        String[] lastElemsArry = lastElems.split("\\r\\n");
                        String lastLineStr = lastElemsArry[0];
                        String [] lastLinetdata = lastLineStr.split("\\t");
                        if(lastLinetdata.length == 4 && lastLinetdata[3].length() == 40){
                            lastLine = lastLinetdata[3];
                            Log.d("sha1", "getLastSha1 :" + lastLine);
                            break;
                        }
                    }
                }
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if(randomAccessFile != null) {
                try {
                    randomAccessFile.close();
                } catch (Exception e) {
                }
            }
        }
        return lastLine;
    }
    public boolean hasLastSha1(){
        return !TextUtils.isEmpty(lastSha1);
    }
    public File getFile(){
        return file;
    }
    private synchronized String packData(long tms, int dataType, String data){
        String packetdata;
        // Tabs and CRLFs in the payload are flattened so it cannot split a field or a record. With
        // encryption, an empty lastSha1, tms 1000, type 1 and data "a", the hash input is
        // "10001a".
        data = data.replaceAll("\\t"," ").replaceAll("\\r\\n","\n");
        if(encrypt) {
            if (lastSha1 == null){
                lastSha1 = "";
            }
            lastSha1 = Utils.getSha1((lastSha1 + tms + dataType + data).getBytes());
            Log.d("sha1", "sha1 :" + lastSha1);
            packetdata = tms + "\t" + dataType + "\t" + data + "\t" + lastSha1 + "\r\n";
        }
        else
            packetdata = tms + "\t" + dataType + "\t" + data + "\r\n";
        Log.d("packData", packetdata);
        return packetdata;
    }
    private void writeData(byte[] data){
        try {
            out.write(data);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public synchronized void addData(long tms, int dataType, String data){
        if(out != null) {
            writeData(packData(tms, dataType, data).getBytes());
        }
    }
    public void close()
    {
        if(out != null){
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
