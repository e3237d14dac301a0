/*
 * Owns the single RTK connection and everything sent over it. connectBT replaces any earlier link
 * and forwards its status changes and incoming messages to EventBus. It also hands each message to
 * commandTracker so replies can be matched to pending commands. Commands go out either
 * fire-and-forget or with an RTKPacketlistener registered on the tracker. configRTK builds on the
 * tracked form to send a batch one command at a time and reports the outcome on the Android main
 * thread.
 */
package com.nortetor.agriculture.rtk;

import android.content.Context;

import com.nortetor.agriculture.event.RTKConnectStatusEvent;
import com.nortetor.agriculture.event.RTKMessageEvent;
import com.nortetor.agriculture.rtk.callback.RTKConfigListener;
import com.nortetor.agriculture.rtk.callback.RTKListenerQueue;
import com.nortetor.agriculture.rtk.callback.RTKPacketlistener;
import com.nortetor.agriculture.rtk.callback.RTKStatusListener;
import com.nortetor.agriculture.rtk.connection.AbsRTKConnection;
import com.nortetor.agriculture.rtk.connection.BluetoothRTKConnection;
import com.nortetor.agriculture.rtk.connection.RTKConnectionListener;
import com.nortetor.agriculture.rtk.message.RTKErrorExcepion;
import com.nortetor.agriculture.rtk.message.RTKMessage;
import com.nortetor.agriculture.rtk.message.RTKMessageConfig;
import com.nortetor.agriculture.rtk.message.RTKMessageLogComConfigRes;
import com.nortetor.agriculture.rtk.message.RTKMessageLogRequest;
import com.nortetor.agriculture.rtk.message.RTKMessageMircoConfig;
import com.nortetor.agriculture.rtk.message.RTKMessageMircoConfigStart;
import com.nortetor.agriculture.rtk.message.RTKMessageStartUartConfig;
import com.nortetor.agriculture.rtk.message.RTKMessageUartConfig;
import com.nortetor.agriculture.rtk.message.RTKMessageUartConfigSave;

import de.greenrobot.event.EventBus;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 描述：
 * <p>
 * RTK 管理类
 * <p>
 */
public class RTKManager {

    /**
     * Created lazily by getInstance on its first call.
     */
    public static RTKManager instance;

    /**
     * The current link, null until connectBT first runs; disconnect keeps the reference rather
     * than clearing it.
     */
    AbsRTKConnection mRTKConnection;

    /**
     * Pairs sent commands with their replies: it is started on connect, fed every received message
     * and destroyed on disconnect.
     */
    RTKListenerQueue commandTracker = new RTKListenerQueue();

    private RTKManager() {
    }

    public static RTKManager getInstance() {
        if (instance == null) {
            instance = new RTKManager();
        }
        return instance;
    }

    public void connectBT(Context context, final String btAddress) {
        // Closes any previous link first so the replaced connection is not left open.
        if (mRTKConnection != null) {
            mRTKConnection.disconnect();
        }
        mRTKConnection = new BluetoothRTKConnection(context, btAddress);
        // The listener is added before connect() so a status callback raised by the connect
        // attempt already has a receiver.
        mRTKConnection.addConnectionListener(btAddress, new RTKConnectionListener() {
            // No event is posted for communication errors or for the start of a connection
            // attempt.
            @Override
            public void onComError(String errMsg) {
            }

            @Override
            public void onStartingConnection() {
            }

            @Override
            public void onConnect(long connectionTime) {
                RTKConnectStatusEvent event = new RTKConnectStatusEvent();
                event.status = AbsRTKConnection.STATUS_CONNECTED;
                EventBus.getDefault().post(event);
                // The tracker starts only after the connected event has been posted.
                commandTracker.onStart();
            }

            @Override
            public void onReceiveMessage(RTKMessage message) {
                RTKMessageEvent rTKMessageEvent = new RTKMessageEvent();
                rTKMessageEvent.message = message;
                // The tracker is given the message before it is posted to EventBus.
                commandTracker.onCommandAck(message);
                EventBus.getDefault().post(rTKMessageEvent);
            }

            @Override
            public void onDisconnect(long disconnectionTime) {
                RTKConnectStatusEvent event = new RTKConnectStatusEvent();
                event.status = AbsRTKConnection.STATUS_DISCONNECTED;
                EventBus.getDefault().post(event);
            }

            @Override
            public void onConnectFail(long disconnectionTime) {
                RTKConnectStatusEvent event = new RTKConnectStatusEvent();
                event.status = AbsRTKConnection.STATUS_CONNECT_FAIL;
                EventBus.getDefault().post(event);
            }
        });
        mRTKConnection.connect();
    }

    /**
     * 判断当前rtk是否已连接
     * @return
     */
    public boolean isConnected() {
        // Needs both a link and a connected status; a link kept after disconnect() reports its own
        // status here.
        if (mRTKConnection != null && mRTKConnection.getConnectionStatus() == AbsRTKConnection.STATUS_CONNECTED) {
            return true;
        }
        return false;
    }

    /**
     * 发送RTK消息，不需要结果回调
     * @param message
     */
    public void sendMessage(RTKMessage message) {
        // Does nothing when there is no link, and no reply is tracked.
        if (mRTKConnection != null) {
            mRTKConnection.sendRTKMessage(message);
        }
    }

    /**
     * 发送RTK消息，并设置结果回调
     * @param message
     * @param tracker
     */
    public void sendMessage(RTKMessage message, RTKPacketlistener tracker) {
        if (mRTKConnection != null) {
            // The message is sent before the tracker is registered. With no link the tracker is
            // never registered, so this method triggers neither of its callbacks.
            mRTKConnection.sendRTKMessage(message);
            tracker.setMessage(message);
            if (commandTracker != null && tracker != null) {
                commandTracker.onCommandSubmitted(message, tracker);
            }
        }
    }

    /**
     * 获取RTK的工作模式
     * @param listener
     */
    public void getRTKStatusFromComConfig(final RTKStatusListener listener) {
        // Four commands run in turn: start UART config, two CONCOM lines, then SAVE LIST with a
        // longer timeout. The COMCONFIG log is requested only if all four succeed.
        configRTK("SET UART CONFIG\r\nCONCOM25\r\nCONCOM34\r\nSAVE LIST\r\n", new RTKConfigListener() {
            @Override
            public void onSuccess() {
                RTKMessage message = new RTKMessageLogRequest("COMCONFIG");
                RTKManager.getInstance().sendMessage(message, new RTKPacketlistener(1500L) {

                    @Override
                    public void onSuccess(RTKMessage message) {
                        // Any other reply type counts as a failure and is reported with an empty
                        // message.
                        if (message instanceof RTKMessageLogComConfigRes) {
                            RTKMessageLogComConfigRes rtkMessageLogComConfigRes = (RTKMessageLogComConfigRes) message;
                            if(listener != null) {
                                listener.onSuccess(rtkMessageLogComConfigRes.getStationType());
                            }
                        } else {
                            if(listener != null) {
                                listener.onFailed("");
                            }
                        }
                    }

                    @Override
                    public void onFaild(int errorType, String errString) {
                        // Base failure handling runs before the status listener is told.
                        super.onFaild(errorType, errString);
                        if(listener != null) {
                            listener.onFailed("");
                        }
                    }
                });
            }

            @Override
            public void onFailed(String errorMessage) {
                if(listener != null) {
                    listener.onFailed(errorMessage);
                }
            }
        });
    }

    /**
     * 批量配置RTK
     * @param command
     * @param listener
     */
    public void configRTK(String command, RTKConfigListener listener) {
        // Splitting on CRLF drops trailing empty pieces, so the batch in getRTKStatusFromComConfig
        // gives four commands. An empty string gives one empty command, which is later sent as a
        // bare CRLF through RTKMessageConfig.
        String[] commandArr = command.split("\r\n");
        configRTK(Arrays.asList(commandArr), listener);
    }


    /**
     * 批量配置RTK
     * @param commands
     * @param listener
     */
    public void configRTK(List<String> commands, final RTKConfigListener listener) {
        // concatMap subscribes to each command's observable only after the previous one completes,
        // so commands go out one at a time in list order, and the first error stops the rest.
        Observable.from(commands).concatMap(new Func1<String, Observable<?>>() {
            @Override
            public Observable<?> call(String command) {
                // Restores the CRLF that splitting removed, while +++ is sent without one; for
                // example, CONCOM25 becomes CONCOM25 plus CRLF and is routed to
                // RTKMessageUartConfig.
                if (!command.equals("+++") && !command.endsWith("\r\n")) {
                    command += "\r\n";
                }
                // Order matters: the SET UART CONFIG test uses contains and runs first, and
                // anything that matches no prefix falls through to the generic RTKMessageConfig.
                if (command.contains("SET UART CONFIG")) {
                    return sendMessageForRx(new RTKMessageStartUartConfig());
                } else if (command.startsWith("CONCOM")) {
                    return sendMessageForRx(new RTKMessageUartConfig(command));
                } else if (command.startsWith("SAVE LIST")) {
                    // SAVE LIST waits with timeout 1500 and +++ with 2500; the other commands use
                    // the one-argument overload.
                    return sendMessageForRx(new RTKMessageUartConfigSave(), 1500);
                } else if (command.startsWith("+++")) {
                    return sendMessageForRx(new RTKMessageMircoConfigStart(), 2500);
                } else if (command.startsWith("AT")) {
                    return sendMessageForRx(new RTKMessageMircoConfig(command));
                } else {
                    return sendMessageForRx(new RTKMessageConfig(command));
                }
            }
        }).toList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable error) {
                        if(listener !=  null) {
                            listener.onFailed(error.getMessage());
                        }
                    }
                })
                .subscribe(new Observer<List<Object>>() {
                    // Success is reported only once every command has replied, since toList emits
                    // only after the last one completes. Work is subscribed on the io scheduler
                    // and observed on the Android main thread, so listener callbacks run there.
                    @Override
                    public void onCompleted() {
                        if(listener != null) {
                            listener.onSuccess();
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if(listener != null) {
                            listener.onFailed(throwable.getMessage());
                        }
                    }

                    @Override
                    public void onNext(List<Object> result) {
                    }
                });
    }

    private Observable<RTKMessage> sendMessageForRx(final RTKMessage message) {
        // Default timeouts are 2000 for a micro-config-start message and 500 for any other.
        if (message.msgType == RTKMessage.MSG_TYPE_MIRCO_CONFIG_START) {
            return sendMessageForRx(message, 2000);
        } else {
            return sendMessageForRx(message, 500);
        }
    }

    /**
     * Each reply and the completion are delayed by 50 ms, which leaves a gap before concatMap
     * sends the next command.
     */
    private Observable<RTKMessage> sendMessageForRx(final RTKMessage message, final long timeout) {
        // The observable is cold: the message is sent only when it is subscribed to, which lets
        // concatMap hold each command back until the one before has finished.
        return Observable.create(new Observable.OnSubscribe<RTKMessage>() {
            @Override
            public void call(final Subscriber<? super RTKMessage> subscriber) {
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onStart();
                }
                // Fails at once only when there is no link object; a link that exists but is
                // disconnected is still used.
                if (mRTKConnection == null) {
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onError(new IllegalStateException("RTK not connected"));
                    }
                    return;
                }
                RTKManager.this.sendMessage(message, new RTKPacketlistener(timeout) {
                    // The reply becomes this command's single item, and the stream then completes
                    // so concatMap moves on.
                    @Override
                    public void onSuccess(RTKMessage rtkMessage) {
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onNext(rtkMessage);
                            subscriber.onCompleted();
                        }
                    }
                    @Override
                    public void onFaild(int errorType, String errString) {
                        super.onFaild(errorType, errString);
                        // a failed "ATA" command still lets the sequence continue
                        if (message.msg.startsWith("ATA")) {
                            if (!subscriber.isUnsubscribed()) {
                                // Emits null as the reply; toList keeps it as an entry, and onNext
                                // ignores it.
                                subscriber.onNext(null);
                                subscriber.onCompleted();
                            }
                        } else {
                            if (!subscriber.isUnsubscribed()) {
                                // Other failures carry the tracker's error type and text into the
                                // batch's onError.
                                subscriber.onError(new RTKErrorExcepion(errorType, errString));
                            }
                        }

                    }
                });
            }
        }).delay(50, TimeUnit.MILLISECONDS);
    }

    /**
     * 发送差分数据
     * @param data
     */
    public void sendByteArray(byte[] data) {
        // Raw bytes go straight to the link with no reply tracking, and are dropped when there is
        // no link.
        if (mRTKConnection != null) {
            mRTKConnection.sendByteData(data);
        }
    }

    public void disconnect() {
        if(mRTKConnection != null) {
            // Uses the boolean overload, unlike connectBT's no-argument call, and leaves the link
            // reference set.
            mRTKConnection.disconnect(false);
        }
        // The tracker is destroyed even when no link exists.
        commandTracker.onDestory();
    }

}
