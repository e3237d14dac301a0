/*
 * Connects a flight controller to an MQTT cloud broker and announces it online. onStart stores the
 * Android context; onGetCloudFccInfo checks the network, turns the controller id from getFccInfo
 * into a hex string, asks the HTTP auth call for credentials and then opens an MQTT client whose
 * client id is that hex string. On the first successful connect the client subscribes to a topic
 * named after its own id and publishes an online message; on an automatic reconnect it drops the
 * link if no controller is attached. Telemetry calls keep the latest posture so the online message
 * can report a position.
 */
package com.nortetor.cloud.cloud;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.nortetor.cloud.BuildConfig;
import com.nortetor.cloud.api.TXGCloud;
import com.nortetor.cloud.cloud.bean.ClientMqttInfo;
import com.nortetor.cloud.cloud.bean.CloudFccInfo;
import com.nortetor.cloud.cloud.bean.CloudMessage;
import com.nortetor.cloud.cloud.bean.OnlineInfo;
import com.nortetor.cloud.cloud.bean.ValidateReuslt;
import com.nortetor.cloud.cloud.upload.util.GsonUtil;
import com.nortetor.open.api.TXGConnection;
import com.nortetor.open.api.telemetry.TXGPostureData;
import com.nortetor.open.api.telemetry.TXGTelemetryBase;
import com.nortetor.open.utils.CommonUtil;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 飞控上云管理器
 */

public class FccCloudManager {
    /**
     * Topic that the online announcement is published to.
     */
    public static final String TOPIC_ONLINE = "online";
    private String serverUri = BuildConfig.MQTT_SERVER;  // mqtt服务器 公网
    /**
     * The single live client; disconnectMqtt sets it to null so the next connect builds a new one.
     */
    private MqttAndroidClient mqttAndroidClient = null;

    private Context context = null;
    private TXGCloud txgCloudManager = null;
    private TXGConnection connection = null;
    /**
     * Latest posture sample kept by onReceiveTelemetryData and read by sendOnLineMessage for the
     * region field; null until one arrives.
     */
    private TXGPostureData postureData = null;

    public FccCloudManager(@NonNull TXGCloud txgCloud) {
        this.txgCloudManager = txgCloud;
    }

    /**
     * Shares its lock with hasConnectFCU, so the reconnect check on the MQTT callback thread sees
     * the connection set here.
     */
    public synchronized void setConnection(@NonNull TXGConnection connection) {
        this.connection = connection;
    }

    /**
     * False when no connection has been set, otherwise defers to the connection's own state.
     */
    public synchronized boolean hasConnectFCU() {
        if (connection == null) {
            return false;
        }
        return connection.hasConnectFCU();
    }

    /**
     * Must be called before any cloud info arrives, since both the network check and the MQTT
     * client use this context.
     */
    public void onStart(Context context) {
        this.context = context;
    }

    /**
     * Only closes the client; the field keeps its reference.
     */
    public void onDestroy() {
        if (mqttAndroidClient != null) {
            mqttAndroidClient.close();
        }
    }




    /**
     * Runs the auth call asynchronously; only an HTTP success whose body has code 0 leads to
     * connect, with the returned username and password and the hex id as client id. Failures and
     * other codes are ignored, so nothing happens until cloud info arrives again.
     */
    private void getAuthInfoThanConnectMqtt(final String fccId) {
        Call<ValidateReuslt> call = CloudApiClient.getCloudApi().authFcc(fccId);
        call.enqueue(new Callback<ValidateReuslt>() {
            @Override
            public void onResponse(Call<ValidateReuslt> call, Response<ValidateReuslt> response) {
                if (response.isSuccessful()) {
                    if (response.body()!=null && response.body().code == 0) {
                        ValidateReuslt result = response.body();
                        connect(result.data.username, result.data.password, fccId);
                    }
                }
            }

            @Override
            public void onFailure(Call<ValidateReuslt> call, Throwable t) {

            }
        });
    }

    /**
     * Does nothing when there is no info or no controller id.
     */
    private void connectToFccCloud() {
        CloudFccInfo cloudFccInfo = this.txgCloudManager.getFccInfo();
        if (cloudFccInfo != null && cloudFccInfo.fccId != null) {
            String fackId = CommonUtil.bytesToHexString(cloudFccInfo.fccId);
            getAuthInfoThanConnectMqtt(fackId);
        }
    }

    /**
     * The id check stops repeated cloud info events from tearing down a client that already uses
     * this id; a different id first disconnects and drops the old client.
     */
    private void connect(final String username, final String password, final String clientId) {
        CloudFccInfo cloudFccInfo = this.txgCloudManager.getFccInfo();
        if (cloudFccInfo != null) {
            if(mqttAndroidClient!=null && clientId.equals(mqttAndroidClient.getClientId())) {
                Log.d("Fcc Cloud", "mqtt has create");
            } else {
                Log.d("Fcc Cloud", "connect user:" + username + ":" + clientId);
                disconnectMqtt();
                mqttAndroidClient = new MqttAndroidClient(context, serverUri, clientId);

                mqttAndroidClient.setCallback(new MqttCallbackExtended() {
                    @Override
                    public void connectComplete(boolean reconnect, String serverURI) {
                        Log.d("Fcc Cloud", "mqtt connect serverUrl:"+serverURI+"-reconnect="+ (reconnect?"true" : "false"));
                        try {
                            // A first connect subscribes at QoS 0 to the topic named by the client
                            // id and announces the device; the null check covers a disconnect that
                            // ran in between.
                            if(!reconnect && mqttAndroidClient!=null) {
                                mqttAndroidClient.subscribe(clientId, 0);
                                sendOnLineMessage();
                            }
                            else {
                                // After an automatic reconnect with no controller attached, the
                                // client is disconnected and dropped, which also ends further
                                // reconnect attempts.
                                if(!hasConnectFCU()) {
                                    disconnectMqtt();
                                }
                            }
                        } catch (MqttException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void connectionLost(Throwable cause) {
                        if(cause!=null && cause.getMessage()!=null)
                            Log.d("Fcc Cloud", "mqtt connectionLost:"+cause.getMessage());
                    }

                    @Override
                    public void messageArrived(String topic, MqttMessage message) throws Exception {
                        onReceiveMessage(message);
                    }

                    @Override
                    public void deliveryComplete(IMqttDeliveryToken token) {
                        // Logs the text of each published payload, such as the online message.
                        try {
                            MqttMessage msg = token.getMessage();
                            Log.d("Fcc Cloud", "publish success:" + new String(msg.getPayload()));
                        } catch (MqttException e) {
                            e.printStackTrace();
                        }
                    }
                });
                MqttConnectOptions options = new MqttConnectOptions();
                // Automatic reconnect is what makes connectComplete fire later with reconnect
                // true.
                options.setAutomaticReconnect(true);
                // isFack true, the default, starts a clean session each time; false keeps the
                // broker session across connects.
                if (cloudFccInfo.isFack) {
                    options.setCleanSession(true);
                } else {
                    options.setCleanSession(false);
                }
                // Paho takes these in seconds: 15 s to connect and a keep-alive ping every 10 s.
                options.setConnectionTimeout(15);
                // 用户名
                options.setUserName(username);

                options.setKeepAliveInterval(10);
                // 密码
                options.setPassword(password.toCharArray());

                try {
                    mqttAndroidClient.connect(options);
                } catch (MqttException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    // 上线消息
    private void sendOnLineMessage() {
        MqttMessage msg = new MqttMessage();
        CloudMessage<ClientMqttInfo> message = new CloudMessage<>();
        message.type = CloudMessage.MSG_TYPE_ONLINE;

        ClientMqttInfo info = new ClientMqttInfo();
        info.terminalType = txgCloudManager.getAppType();
        info.appVersion = CommonUtil.getPackageVerson(context);
        if (postureData != null) {
            // Region is longitude and latitude joined by a comma, e.g. lon 113.2 and lat 23.1 give
            // "113.2,23.1"; it stays null until posture data has arrived.
            info.region = postureData.getLon() + "," + postureData.getLat();
        }

        CloudFccInfo cloudFccInfo = txgCloudManager.getFccInfo();
        if (cloudFccInfo != null) {
            if (cloudFccInfo.fccId != null) {
                // The same hex form as the MQTT client id, used both as the message client id and
                // as fcu_id.
                String fackId = CommonUtil.bytesToHexString(cloudFccInfo.fccId);
                message.clientid = fackId;
                info.fcu_id = fackId;
            }
            info.type = cloudFccInfo.fccType;
            if (cloudFccInfo.modules != null) {
                info.moduleVersion = new HashMap<>();
                // Copies only each module's version string under the same key; the online flag of
                // each entry is not sent.
                for (Map.Entry<String,OnlineInfo> entry: cloudFccInfo.modules.entrySet()){
                    info.moduleVersion.put(entry.getKey(), entry.getValue().ver);
                }
            }
        }
        message.data = info;
        message.time = System.currentTimeMillis();

        // The message is serialised to JSON and published to TOPIC_ONLINE with no user context or
        // listener, so delivery shows up only in deliveryComplete.
        msg.setPayload(GsonUtil.convertObject2Json(message).getBytes());
        try {
            if(mqttAndroidClient!=null) {
                mqttAndroidClient.publish(TOPIC_ONLINE, msg, null, null);
            }
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }


    // 消息反馈
    private void feedbackMessage(int msgId, long time) {
        // Builds a JSON feedback payload carrying the given message id and time.
        MqttMessage msg = new MqttMessage();
        CloudMessage message = new CloudMessage();
        message.type = CloudMessage.MSG_TYPE_FEEDBACK;
        message.messageId = msgId;
        message.time = time;

        msg.setPayload(GsonUtil.convertObject2Json(message).getBytes());
    }



    private void onReceiveMessage(MqttMessage message) {
        // Only logs the payload text together with the message id.
        String body = new String(message.getPayload());
        Log.d("Fcc Cloud", "receive success:"+message.getId()+":"+ body);
    }



    public void onConnectWithFccFailure() {
        // A failed controller link also drops the MQTT client.
        disconnectMqtt();
    }

    /**
     * Disconnect and close errors are only printed; the finally block still clears the field so
     * connect can create a fresh client.
     */
    private void disconnectMqtt() {
        if(mqttAndroidClient!=null) {
            try {
                mqttAndroidClient.disconnect();
                mqttAndroidClient.close();

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                mqttAndroidClient = null;
            }
        }
    }

    public void onGetCloudFccInfo(CloudFccInfo event) {
        // Connects only when the context reports a network; with no network nothing happens and
        // nothing is queued.
        if (CommonUtil.isNetworkConnected(context)) {
            connectToFccCloud();
        }
    }

    public void onReceiveTelemetryData(TXGTelemetryBase data) {
        if (data == null) return;
        // 1 = 姿态数据
        if (data.getControl() == 1) {
            this.postureData = (TXGPostureData) data;
        }
    }
}
