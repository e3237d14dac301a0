/*
 * Uploads a local file to an HTTP server in resumable slices. uploadFile first asks the server
 * through getStartPoint how many bytes it already holds. On a fresh upload it appends a SHA-1
 * trailer to the file, then loops on upload; each call copies the next slice into a temporary
 * ".zip" sibling file (gzipped when the data center version is 1), POSTs it through outPutData and
 * returns the next start point. Progress goes to the Handler given at construction as a Message
 * with what 0 and an UpdateInfo. A server public key is cached in the "RSA" SharedPreferences and
 * replaced from the getbytes reply; when one is held, each request carries an RSA-encrypted fixed
 * string as its pub parameter.
 */
package com.nortetor.cloud.cloud.upload.upload;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.nortetor.cloud.cloud.upload.entity.FailInfo;
import com.nortetor.cloud.cloud.upload.entity.FileBody;
import com.nortetor.cloud.cloud.upload.entity.ResultInfo;
import com.nortetor.cloud.cloud.upload.entity.SuccessInfo;
import com.nortetor.cloud.cloud.upload.entity.UpdateInfo;
import com.nortetor.cloud.cloud.upload.util.GsonUtil;
import com.nortetor.cloud.cloud.upload.util.Utils;
import com.nortetor.open.utils.CommonUtil;
import com.nortetor.open.utils.RSAUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPOutputStream;

public class DCUploadTool implements IUploadTool {

    private static final String Tag = DCUploadTool.class.getSimpleName();
    private Context mContext;
    private Handler mHandler;

    /**
     * These are the codes kept in ResultInfo. A server 0 is rewritten to STATUS_CONTINUE (1), the
     * only code uploadFile accepts as a go-ahead, while 3 and 4 mark request and parse failures.
     * STATUS_SUCCESS serves only as the what of progress messages.
     */
    private final int STATUS_SUCCESS = 0;
    private final int STATUS_CONTINUE = 1;
    private final int STATUS_NETWORK_ERROR = 3;
    private final int STATUS_FETCH_DATA_ERROR = 4;
    /**
     * The slice size is 1024 * 1024 * 1024 = 1073741824 bytes, which fits in int. A 2.5 GiB file
     * therefore goes up in slices ending at 1 GiB, 2 GiB and 2.5 GiB.
     */
    private long lPiece = 1024 * 1024 * 1024;

    private final int SO_TIMEOUT = 60000;
    private String serverUrl;
    /**
     * A value of 1 selects gzip for the slice body and adds a Content-Encoding header; any other
     * value sends the slice raw.
     */
    private int dateCenterVersion = 0;
    private String pubKey;
    private SharedPreferences rsaSp;
    /**
     * This fixed text is what gets RSA-encrypted with the server key and hex-encoded into the pub
     * query parameter.
     */
    private static final String SIGN_STR = "SIGN_STR_PLACEHOLDER";

    public DCUploadTool(Context context, int dateCenterVersion, @NonNull Handler handler, String serverUrl) {
        this.mContext = context;
        this.dateCenterVersion = dateCenterVersion;
        this.mHandler = handler;
        this.serverUrl = serverUrl;
        rsaSp = mContext.getSharedPreferences("RSA", Context.MODE_PRIVATE);
        // With no key stored this is null, and the requests then send an empty pub until a
        // getbytes reply supplies a key.
        pubKey = rsaSp.getString("pubKey", null);
    }

    /**
     * Returns a SuccessInfo or a FailInfo carrying the local path. It blocks for the whole upload,
     * one HTTP round trip per slice plus the initial size query.
     */
    @Override
    public Object uploadFile(FileBody fileBody) {

        Log.d(Tag, "开始获取服务器文件数据大小 文件=" + fileBody.getLocalFilePath());
        ResultInfo result0 = getStartPoint(fileBody);
        long fileStartPoint = 0;
        long code = result0.getCode();
        // Only code 1 proceeds, and getStartPoint produces it by rewriting a server 0. Request
        // errors, unparsable replies and other server codes end the upload, with the message as
        // the failure reason.
        if (code != 1) {
            Log.i(Tag, result0.toString());
            return new FailInfo(result0.getMsg(), fileBody.getLocalFilePath());
        } else {
            Log.i(Tag, "filename:" + fileBody.getFileName());
            fileStartPoint = result0.getLength();
            //检查服务器文件大小是否已经上传成功
            if (fileStartPoint >= fileBody.getFileSize()) {
                Log.d(Tag, "检查服务器文件数据大小，文件已上传,filebodysize=" + fileBody.getFileSize());
                return new SuccessInfo(fileBody.getLocalFilePath());
            }
            boolean isContinue = (code == STATUS_CONTINUE);
            if (isContinue) {
                // On a fresh upload a SHA-1 text is appended to the local file itself and the size
                // is re-read, so the server receives the file with its hash trailing. A file that
                // an earlier pass left with its hash keeps that one.
                if (fileStartPoint == 0 && !Utils.endsWithSha1(new File(fileBody.getLocalFilePath()))) {
                    try {
                        File uploadFile = new File(fileBody.getLocalFilePath());
                        FileOutputStream outputStream = new FileOutputStream(uploadFile, true);
                        // The hash is computed before anything is written through the append
                        // stream, so it covers only the original content.
                        String sha1 = Utils.getFileSha1(uploadFile);
                        outputStream.write(sha1.getBytes());
                        outputStream.close();
                        Log.d(Tag, "写sha1成功 sha1=" + sha1 + "file length=" + uploadFile.length());
                        // The size is re-read so that the slices cover the appended text. If
                        // writing fails the error is only logged and the upload goes on with the
                        // old size.
                        fileBody.setFileSize(uploadFile.length());

                    } catch (FileNotFoundException e) {
                        Log.d(Tag, "写sha1失败 file not found");
                        e.printStackTrace();
                    } catch (IOException e) {
                        Log.d(Tag, "写sha1失败 io Exception:" + e.getMessage());
                        e.printStackTrace();
                    }
                }
                // Each pass sends one slice. The loop ends when upload reports length -1
                // (everything sent) or any code other than 1.
                for (; ; ) {
                    Log.i(Tag, "------begin upload-------");
                    ResultInfo resultInfo = upload(fileBody.getLocalFilePath(), fileBody.getFileName(), fileStartPoint, fileBody.getFileSize());
                    // The returned length is the next start point. For a 2.5 GiB file the passes
                    // return 1 GiB, 2 GiB and 2.5 GiB, then a fourth call finds start at least
                    // size, sends nothing and returns -1.
                    fileStartPoint = resultInfo.getLength();      //修改开始上传点
                    Log.i(Tag, "上传返回值:" + resultInfo.toString());
                    long code1 = resultInfo.getCode();
                    if (code1 == 1) {
                        if (fileStartPoint == -1) {
                            Log.i(Tag, "-------upload success--------");
                            return new SuccessInfo(fileBody.getLocalFilePath());
                        } else {
                            Log.i(Tag, "-------continue upload--------");
                        }
                    } else {
                        return new FailInfo(resultInfo.getMsg(), fileBody.getLocalFilePath());
                    }
                }
            } else {
                return new FailInfo("未知异常", fileBody.getLocalFilePath());
            }
        }
    }

    /*
     * 获取服务器端已上传的文件大小
     *
     * */
    @SuppressWarnings("resource")
    private ResultInfo getStartPoint(FileBody fileBody) {
        ResultInfo result = new ResultInfo();
        HttpURLConnection conn = null;
        try {
            File file = new File(fileBody.getLocalFilePath());
            // Only the file's own name is sent, not its directory path.
            String filename = file.getName();
            StringBuffer strUrl = new StringBuffer(serverUrl);
            String pub = "";
            if (!TextUtils.isEmpty(pubKey)) {
                pub = CommonUtil.bytesToHexString(RSAUtils.encryptData(SIGN_STR.getBytes(), RSAUtils.loadPublicKey(pubKey)));
            }
            strUrl.append("getbytes?filename=").append(filename).append("&ver=1.0&pub=" + pub);
            URL url = new URL(strUrl.toString());
            conn = (HttpURLConnection) url.openConnection();
            conn.setUseCaches(false);
            int code = conn.getResponseCode();
            if (code != 200) {
                // 请求失败
                result.setCode(STATUS_NETWORK_ERROR);
                result.setMsg(Utils.getStringFromInputStream(conn.getErrorStream()));
            } else {
                String content = Utils.getStringFromInputStream(conn.getInputStream());
                // A body that cannot be parsed yields null here and is reported below as
                // STATUS_FETCH_DATA_ERROR, with the raw text as the message.
                result = (ResultInfo) GsonUtil.convertJson2Object(content, ResultInfo.class, 65537);
                if (result != null) {
                    Log.d(Tag, "获取文件大小数据=" + content);
                    if (result.getData() != null) {
                        // The key in the reply replaces the in-memory key even when it is null.
                        // Only a non-null key is written through commit, a synchronous write, so a
                        // null clears the key for this instance but leaves the stored one.
                        pubKey = result.getData().pub;
                        if (pubKey != null) {
                            rsaSp.edit().putString("pubKey", pubKey).commit();
                        }
                    }
                    // Codes other than 0 pass through unchanged, and uploadFile then fails unless
                    // the server itself sent 1.
                    if (result.getCode() == 0) {
                        result.setCode(STATUS_CONTINUE);
                    }
                } else {
                    result = new ResultInfo();
                    result.setCode(STATUS_FETCH_DATA_ERROR);
                    result.setMsg(content);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception from URL building, RSA encryption or the connection becomes
            // STATUS_NETWORK_ERROR, with the exception text as the message.
            result.setCode(STATUS_NETWORK_ERROR);
            result.setMsg(e.toString());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return result;
    }

    /*
     * 从断点处上传文件数据
     *
     * */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private ResultInfo upload(String localFilePath, String returnFileName, long fileStartPoint, long fileSize) {
        // Sends one slice from fileStartPoint up to endPoint. It returns STATUS_CONTINUE with
        // endPoint as the length, or length -1 when nothing remains to send.
        ResultInfo result = new ResultInfo();
        HttpURLConnection conn = null;
        // The ".zip" sibling holds the slice to be sent whether or not it is compressed. Any copy
        // left by an earlier pass is removed first.
        File fileNew = new File(new File(localFilePath).getPath()+".zip");
        if(fileNew.exists()){
            fileNew.delete();
        }
        try {

            StringBuffer strUrl = new StringBuffer(serverUrl);
            String pub = "";
            if (!TextUtils.isEmpty(pubKey)) {
                pub = CommonUtil.bytesToHexString(RSAUtils.encryptData(SIGN_STR.getBytes(), RSAUtils.loadPublicKey(pubKey)));
            }
            // The md5 parameter carries the SHA-1 of the whole local file, trailer included. It is
            // recomputed on every pass by reading the entire file.
            strUrl.append("upload?filename=").append(returnFileName).append("&ver=1.0&md5=").append(Utils.getFileSha1(new File(localFilePath))).append("&pub=").append(pub);
            URL url = new URL(strUrl.toString());
            conn = (HttpURLConnection) url.openConnection();
            Log.d(Tag, "url md5=" + Utils.getFileSha1(new File(localFilePath)));

            // No data is sent on this path because openConnection does not connect. The finally
            // block still removes the temporary file and disconnects.
            if (fileStartPoint >= fileSize) {
                result.setLength(-1);
                result.setCode(STATUS_CONTINUE);
                return result;

            }
            // With a 2.5 GiB size, start 0 leaves more than one slice, so endPoint is 1073741824.
            // Start 2 GiB leaves 0.5 GiB, so endPoint becomes the file size.
            boolean sliceMode = (fileSize - fileStartPoint > lPiece);
            long endPoint = fileStartPoint + lPiece;
            if (!sliceMode) {
                endPoint = fileSize;
            }
            String strRange = fileStartPoint + "-" + String.valueOf(endPoint) + "/" +
                    fileSize;
            String strContentRange = "bytes " + strRange;
            // Version 1 gzips the slice from the start point to the end point and sends the
            // compressed length.
            if(dateCenterVersion == 1) {
                RandomAccessFile randomAccessFile = new RandomAccessFile(localFilePath, "r");  //读取切片要上传的内容
                randomAccessFile.seek(fileStartPoint);
                //写入压缩后的数据
                FileOutputStream fos = new FileOutputStream(fileNew);
                GZIPOutputStream dos = new GZIPOutputStream(fos);
                //写入压缩数据
                byte[] buf = new byte[1024];
                int length;

                long remaining = endPoint - fileStartPoint;
                // The read is capped at the bytes remaining in the slice and stops early at end of
                // file, so the last slice never runs past fileSize.
                while (remaining > 0 && (length = randomAccessFile.read(buf, 0, (int) Math.min(buf.length, remaining))) != -1) {
                    dos.write(buf, 0, length);
                    remaining -= length;
                }
                randomAccessFile.close();
                dos.finish();
                dos.close();
                // For gzip the declared length is the compressed temporary file size, not the
                // slice span.
                conn.setRequestProperty("Content-length", fileNew.length() + "");
            }else {
                // Other versions copy the slice from the start point uncompressed; the declared
                // length is the slice span.
                RandomAccessFile randomAccessFile = new RandomAccessFile(localFilePath, "r");  //读取切片要上传的内容
                randomAccessFile.seek(fileStartPoint);
                FileOutputStream fos = new FileOutputStream(fileNew);
                byte[] buf = new byte[1024];
                int length;

                long remaining = endPoint - fileStartPoint;
                while (remaining > 0 && (length = randomAccessFile.read(buf, 0, (int) Math.min(buf.length, remaining))) != -1) {
                    fos.write(buf, 0, length);
                    remaining -= length;
                }
                randomAccessFile.close();
                fos.close();
                fos.close();
                // The declared length is the slice span, which equals the temporary file size
                // unless the local file turned out shorter than fileSize.
                conn.setRequestProperty("Content-length", ((endPoint - fileStartPoint) + ""));
            }
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-type", "application/octet-stream");
            if(dateCenterVersion == 1) {
                conn.setRequestProperty("Content-Encoding", "gzip");
            }
            conn.setRequestProperty("Connection", "Keep-Alive");
            if (Build.VERSION.SDK_INT >= 19) {
                // On API 19 and later the body streams at the temporary file's length instead of
                // being buffered in memory; the long overload of this method first appeared at
                // that level.
                conn.setFixedLengthStreamingMode(fileNew.length());
            }
            conn.setUseCaches(false);
            // Writing the body sends the request. getResponseCode below then waits for the
            // server's reply.
            outPutData(conn,fileNew);
            int code = conn.getResponseCode();
            if (code != 200) {
                // 请求失败
                result.setCode(STATUS_NETWORK_ERROR);
                result.setMsg(Utils.getStringFromInputStream(conn.getErrorStream()));
            } else {
                // 请求成功
                String content = Utils.getStringFromInputStream(conn.getInputStream());
                result = (ResultInfo) GsonUtil.convertJson2Object(content, ResultInfo.class, 65537);
                if (result != null) {
                    // A server 0 accepts the slice, and endPoint becomes the next start point. 400
                    // is turned into a network error, and any other code is returned as parsed, so
                    // uploadFile stops unless that code is 1.
                    if (result.getCode() == 0) {
                        result.setCode(STATUS_CONTINUE);
                        result.setLength(endPoint);
                    } else if(result.getCode() == 400) {
                        result.setCode(STATUS_NETWORK_ERROR);
                        result.setMsg("Server Error");
                    }
                } else {
                    result = new ResultInfo();
                    result.setCode(STATUS_FETCH_DATA_ERROR);
                    result.setMsg(content);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            result.setCode(STATUS_NETWORK_ERROR);
            result.setMsg(e.toString());
        } finally {
            // The temporary file is deleted on every exit, including the early return when nothing
            // remains to send.
            fileNew.delete();
            if (conn != null) {
                conn.disconnect();
            }
        }
        return result;
    }


    /*
     *  将file中的二进制数据写入到流中
     *
     *
     * */
    private void outPutData(HttpURLConnection con, File fileNew) throws IOException {
        // Copies the temporary file into the request body in 1024-byte blocks and posts a progress
        // message after each block; a 1 MiB slice produces 1024 messages. completeSize is an int,
        // and it stays within range because a slice is at most 1 GiB.
        OutputStream os = con.getOutputStream();
        FileInputStream fis = new FileInputStream(fileNew);
        long fileSize = fileNew.length();
        int completeSize = 0;
        byte[] buf = new byte[1024];
        int length;
        while ((length = fis.read(buf,0,buf.length)) != -1) {
            os.write(buf, 0, length);
            //发送更新消息
            completeSize += length;
            // Total and progress count only the current temporary file, so they restart from zero
            // with every slice.
            sendUpdateMessage(fileSize, completeSize);
        }
        os.flush();
        os.close();
        fileNew.delete();
    }

    /**
     * 发送更新消息
     */
    private void sendUpdateMessage(long totalSize, long completeSize) {
        // Message.obtain takes a message from the platform pool. The Handler receives it on its
        // own thread, with what 0 and an UpdateInfo marked as uploading.
        Message msg = Message.obtain();
        msg.what = STATUS_SUCCESS;
        msg.obj = new UpdateInfo(totalSize, completeSize, true);
        mHandler.sendMessage(msg);
    }
}
