/*
 * Connects the device to an MQTT broker and announces it online. A CloudFccInfo event arrives
 * through EventBus, and if the network is up the device id is hex-encoded and sent to the authFcc
 * call over Retrofit. When the reply has code 0, its username and password are used to build and
 * connect a MqttAndroidClient. On the first successful connect the client subscribes to its own id
 * and publishes an online report. The mqttAndroidClient field is the shared state: connect
 * replaces it, disconnectMqtt nulls it, and callbacks compare against it to ignore stale clients.
 * onStart must run before any event, since it sets the context and registers the handlers.
 */
package com.nortetor.open.cloud;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.nortetor.open.api.TXGCloud;
import com.nortetor.open.api.TXGConnection;
import com.nortetor.open.api.telemetry.TXGPostureData;
import com.nortetor.open.api.telemetry.TXGTelemetryBase;
import com.nortetor.open.cloud.bean.ClientMqttInfo;
import com.nortetor.open.cloud.bean.CloudFccInfo;
import com.nortetor.open.cloud.bean.CloudMessage;
import com.nortetor.open.cloud.bean.OnlineInfo;
import com.nortetor.open.cloud.bean.ValidateReuslt;
import com.nortetor.open.cloud.upload.util.GsonUtil;
import com.nortetor.open.event.ClientConnectionFail;
import com.nortetor.open.event.TelemetryEvent;
import com.nortetor.open.utils.CommonUtil;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FccCloudManager {


	/**
	 * Current client, or null when none exists; disconnectMqtt resets it and connect keeps it when
	 * the client id matches.
	 */
	private MqttAndroidClient mqttAndroidClient = null;
	private Context context = null;
	/**
	 * Supplies the fcc info, read again on each connect and each online report, and the app type.
	 */
	private TXGCloud txgCloudManager = null;
	private TXGConnection connection = null;

	/**
	 * Latest posture telemetry, stored by the TelemetryEvent handler; while null the online report
	 * leaves region unset.
	 */
	private TXGPostureData postureData = null;

	/**
	 * Synchronized together with hasConnectFCU, so a check made from an MQTT callback sees the
	 * latest connection.
	 */
	public synchronized void setConnection(@NonNull TXGConnection connection) {
		this.connection = connection;
	}

	public synchronized boolean hasConnectFCU() {
		// With no connection set yet, the FCU counts as not connected.
		return connection == null ? false : connection.hasConnectFCU();
	}

	public FccCloudManager(@NonNull TXGCloud mTXGCloud){
		txgCloudManager = mTXGCloud;
	}

	/**
	 * Topic that every online report is published to.
	 */
	public static final String TOPIC_ONLINE = "online";


	/**
	 * The context is stored before registering, because the event handlers it enables use it for
	 * the network check and client creation.
	 */
	public void onStart(Context context) {
		this.context = context;
		EventBus.getDefault().register(this);
	}

	/**
	 * Closes the client without disconnecting first and leaves the field set.
	 */
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		if (mqttAndroidClient != null) {
			mqttAndroidClient.close();
		}
	}

	/**
	 * Asynchronous; only a successful reply with a body and code 0 goes on to connect, and any
	 * other outcome ends this attempt until the next CloudFccInfo event.
	 */
	private void getAuthInfoThanConnectMqtt(final String clientId) {
		Call<ValidateReuslt> call = CloudApiClient.getCloudApi().authFcc(clientId);
		call.enqueue(new Callback<ValidateReuslt>() {
			@Override
			public void onResponse(Call<ValidateReuslt> call, Response<ValidateReuslt> response) {
				if (response.isSuccessful() && response.body() != null && response.body().code == 0) {
					ValidateReuslt result = response.body();
					connect(result.data.username, result.data.password, clientId);
				}
			}

			@Override
			public void onFailure(Call<ValidateReuslt> call, Throwable t) {

			}
		});

	}

	private void connectToFccCloud() {
		CloudFccInfo info = txgCloudManager.getFccInfo();
		// Without fcc info or an id there is no client id, so no attempt is made.
		if (info != null && info.fccId != null) {
			String clientId = CommonUtil.bytesToHexString(info.fccId);
			getAuthInfoThanConnectMqtt(clientId);
		}
	}

	/**
	 * Repeated CloudFccInfo events reach here; if a client with the same id already exists it
	 * returns, so at most one client per id is created.
	 */
	private void connect(String username, String password, final String myClientId) {
		CloudFccInfo info = txgCloudManager.getFccInfo();
		if (info != null) {
			if (mqttAndroidClient != null && myClientId.equals(mqttAndroidClient.getClientId())) {
				Log.d("Fcc Cloud", "mqtt has create");
				return;
			}
			Log.d("Fcc Cloud", "connect user:" + username + ":" + myClientId);

			mqttAndroidClient = new MqttAndroidClient(context, serverUri, myClientId);
			mqttAndroidClient.setCallback(new MqttCallbackExtended() {
				@Override
				public void connectComplete(boolean reconnect, String serverURI) {
					Log.d("Fcc Cloud", "mqtt connect serverUrl:" + serverURI + "-reconnect=" + (reconnect ? "true" : "false"));

					try {
						// An automatic reconnect is not followed by a new subscribe or online
						// report; it tears the client down instead when the FCU is no longer
						// connected.
						if (reconnect || mqttAndroidClient == null) {
							if (!hasConnectFCU()) {
								disconnectMqtt();
							}
						} else {
							// QoS 0 subscription to a topic equal to the device's own client id,
							// then the online report.
							mqttAndroidClient.subscribe(myClientId, 0);
							sendOnLineMessage();
						}
					} catch (MqttException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void connectionLost(Throwable cause) {
					if (cause != null && cause.getMessage() != null) {
						Log.d("Fcc Cloud", "mqtt connectionLost:" + cause.getMessage());
					}
				}

				@Override
				public void messageArrived(String topic, MqttMessage message) throws Exception {
					onReceiveMessage(message);
				}

				@Override
				public void deliveryComplete(IMqttDeliveryToken token) {
					try {
						MqttMessage msg = token.getMessage();
						Log.d("Fcc Cloud", "publish success:" + new String(msg.getPayload()));
					} catch (MqttException e) {
						e.printStackTrace();
					}
				}
			});

			MqttConnectOptions options = new MqttConnectOptions();
			// Automatic reconnect is what makes connectComplete fire later with reconnect set to
			// true.
			options.setAutomaticReconnect(true);
			// The clean session flag follows isFack directly: true gives a clean session, false
			// keeps it.
			if (info.isFack) {
				options.setCleanSession(true);
			} else {
				options.setCleanSession(false);
			}
			// Timeout of 15 seconds and a keep-alive of 10 seconds.
			options.setConnectionTimeout(15);
			options.setUserName(username);
			options.setKeepAliveInterval(10);
			options.setPassword(password.toCharArray());

			// Captured so the failure paths tear down only if the field still holds this client
			// and not a newer one.
			final MqttAndroidClient client = mqttAndroidClient;
			try {
				client.connect(options, null, new IMqttActionListener() {
					@Override
					public void onSuccess(IMqttToken asyncActionToken) {
					}

					@Override
					public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
						Log.d("Fcc Cloud", "mqtt connect failed");
						if (mqttAndroidClient == client) {
							disconnectMqtt();
						}
					}
				});
			} catch (MqttException e) {
				e.printStackTrace();
				if (mqttAndroidClient == client) {
					disconnectMqtt();
				}
			}
		}
	}

	/**
	 * Builds an ONLINE CloudMessage as JSON. For example, posture lon 116.4 and lat 39.9 give
	 * region "116.4,39.9", and clientid and fcu_id both hold the same hex id.
	 */
	private void sendOnLineMessage() {
		final MqttMessage msg = new MqttMessage();
		CloudMessage<ClientMqttInfo> onLine = new CloudMessage<>();
		onLine.type = CloudMessage.MSG_TYPE_ONLINE;

		ClientMqttInfo info = new ClientMqttInfo();
		info.terminalType = txgCloudManager.getAppType();
		info.appVersion = CommonUtil.getPackageVerson(context);

		if (postureData != null) {
			info.region = postureData.getLon() + "," + postureData.getLat();
		}


		CloudFccInfo fccInfo = txgCloudManager.getFccInfo();
		if (fccInfo != null) {
			if (fccInfo.fccId != null) {
				onLine.clientid = CommonUtil.bytesToHexString(fccInfo.fccId);
				info.fcu_id = onLine.clientid;
			}
			info.type = fccInfo.fccType;

			if (fccInfo.modules != null) {
				info.moduleVersion = new HashMap<>();
				// Copies only each module's ver string, keyed by module name.
				for (Map.Entry<String, OnlineInfo> infoEntry : fccInfo.modules.entrySet()) {
					info.moduleVersion.put(infoEntry.getKey(), infoEntry.getValue().ver);
				}
			}

		}

		onLine.data = info;
		// Epoch milliseconds at build time.
		onLine.time = System.currentTimeMillis();
		msg.setPayload(GsonUtil.convertObject2Json(onLine).getBytes());
		try {
			// Publishes with no context or listener; if there is no client, nothing is sent.
			if (mqttAndroidClient != null) {
				mqttAndroidClient.publish(TOPIC_ONLINE, msg, null, null);
			}
		} catch (MqttException e) {
			e.printStackTrace();
		}
	}

	private void feedbackMessage(int messageId, long time) {
		MqttMessage msg = new MqttMessage();
		CloudMessage message = new CloudMessage();
		message.type = CloudMessage.MSG_TYPE_FEEDBACK;
		message.messageId = messageId;
		message.time = time;
		msg.setPayload(GsonUtil.convertObject2Json(message).getBytes());
	}

	private void onReceiveMessage(MqttMessage message) {
		String text = new String(message.getPayload());
		Log.d("Fcc Cloud", "receive success:" + message.getId() + ":" + text);

	}


	/**
	 * Runs on an EventBus background thread; a client connection failure drops the MQTT link.
	 */
	public void onEventBackgroundThread(ClientConnectionFail event) {
		//notify disconnect
		disconnectMqtt();
	}

	/**
	 * Disconnects, then closes; any exception is only logged, and the finally clause always nulls
	 * the field so the next connect builds a fresh client.
	 */
	private void disconnectMqtt() {
		if (mqttAndroidClient != null) {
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


	public void onEventBackgroundThread(CloudFccInfo info) {
		// Without a network connection the info event is ignored.
		if (CommonUtil.isNetworkConnected(context)) {
			connectToFccCloud();
		}
	}

	public void onEventBackgroundThread(TelemetryEvent event) {
		TXGTelemetryBase message = event.getData();
		// control 1 carries posture data
		if (message.getControl() == 1) {
			postureData = (TXGPostureData) message;
		}
	}

	/**
	 * Broker URI given to each newly created client.
	 */
	private String serverUri = "tcp://203.0.113.10:1883";

}
