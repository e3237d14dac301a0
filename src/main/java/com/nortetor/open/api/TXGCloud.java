/*
 * Gathers information about the connected flight controller and reports it to the rest of the app
 * through EventBus, and feeds telemetry and location samples to DataCenterManager for upload.
 * After a ClientConnectionSuccess event it runs a chain of requests over TXGConnection: it asks
 * for the unique id, then the module online status, module versions, working speed, spray width,
 * wheelbase and sensitivity. Each step is started only from the previous step's final subscriber,
 * and it ends by posting the filled CloudFccInfo. If the controller reports no id, a virtual id is
 * requested from the cloud API before the chain continues. All steps share fccInfo and the
 * connectionStatus gate; once the gate is closed, no further step starts. onStart must run before
 * requestLocation because it supplies the Context, and setConnection must run before any command
 * can be sent.
 */
package com.nortetor.open.api;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.util.Log;

import com.nortetor.open.api.response.TXGAxleDistanceDataResponse;
import com.nortetor.open.api.response.TXGFlightModulesOnlineStatusResponse;
import com.nortetor.open.api.response.TXGModuleVersionResponse;
import com.nortetor.open.api.response.TXGResponse;
import com.nortetor.open.api.response.TXGSensitivityDataResponse;
import com.nortetor.open.api.response.TXGSprayWidthResponse;
import com.nortetor.open.api.response.TXGUniqueIDResponse;
import com.nortetor.open.api.response.TXGWorkingSpeedResponse;
import com.nortetor.open.api.telemetry.TXGTelemetryBase;
import com.nortetor.open.api.telemetry.TXGUploadParameterData;
import com.nortetor.open.api.type.ModuleType;
import com.nortetor.open.cloud.CloudApiClient;
import com.nortetor.open.cloud.DataCenterManager;
import com.nortetor.open.cloud.FccCloudManager;
import com.nortetor.open.cloud.bean.CloudFccInfo;
import com.nortetor.open.cloud.bean.FackIdResult;
import com.nortetor.open.cloud.bean.OnlineInfo;
import com.nortetor.open.event.ClientConnectionFail;
import com.nortetor.open.event.ClientConnectionSuccess;
import com.nortetor.open.event.NetStatusChangeEvent;
import com.nortetor.open.event.TelemetryEvent;
import com.nortetor.open.utils.CommonUtil;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Acts as its own LocationListener, so requestLocation can register this instance. A single
 * location fix then becomes upload data in onLocationChanged.
 */
public class TXGCloud implements LocationListener {

  /**
   * These two app type values are the only ones onStart accepts.
   */
  public static final int SOFT_TYPE_ANDROID_GCS = 2;
  public static final int SOFT_TYPE_ANDROID_AGRI = 6;

  private static final String TAG = "TXG_SDK";
  private Context context = null;

  private TXGConnection connection = null;

  private DataCenterManager dataCenterManager = null;
  private FccCloudManager fccCloudManager = null;

  /**
   * Holds this default until onStart stores a validated value.
   */
  private int appType = SOFT_TYPE_ANDROID_AGRI;
  private int dataCenterVersionCode = 0;
  private String userId = null;

  /**
   * Shared record that every fetch step fills in and that is posted on EventBus. A connection
   * failure replaces it with a new instance.
   */
  private CloudFccInfo fccInfo = new CloudFccInfo();

  /**
   * Holds arrival times, in milliseconds, of telemetry samples whose control value is 0. It is
   * cleared on each successful connection, and its size is the measured rate that
   * getTelemetryDataRate returns when freq is -1.
   */
  private LinkedBlockingQueue<Long> dataQueue = new LinkedBlockingQueue<>();
  /**
   * A no-argument Handler binds to the Looper of the thread that builds this object, so
   * construction must happen on a thread that has one.
   */
  private Handler handler = new Handler();

  /**
   * Gate checked before and after every controller request, so replies that arrive after a
   * disconnect are dropped and the fetch chain stops.
   */
  private AtomicBoolean connectionStatus = new AtomicBoolean(false);

  public TXGCloud() {
    // Both managers receive this instance, so they can read app type, user id and fcc info from
    // it.
    dataCenterManager = new DataCenterManager(this);
    fccCloudManager = new FccCloudManager(this);
  }

  /**
   * cloud component init
   *
   * @return 0 on success, -3 if the app type or data center version code is not supported
   */
  public int onStart(@NonNull Context context, int appType, int dataCenterVersionCode) {
    // A bad argument returns before any field changes or registration. For example, appType 6 with
    // version 1 passes, while appType 3, or version 2, returns -3.
    if ((SOFT_TYPE_ANDROID_AGRI != appType && SOFT_TYPE_ANDROID_GCS != appType)
        || (0 != dataCenterVersionCode && 1 != dataCenterVersionCode)) {
      return -3;
    }
    this.context = context;
    this.appType = appType;
    this.dataCenterVersionCode = dataCenterVersionCode;
    startupDataCenter();
    startupFccCenter();
    // Registration comes last, so the onEventBackgroundThread handlers receive events only after
    // both managers have started. EventBus runs these handlers off the posting thread.
    EventBus.getDefault().register(this);
    return 0;
  }

  /**
   * Hands the same connection to both managers. Until this is called, every fetch step finds the
   * connection null and emits nothing.
   */
  public void setConnection(@NonNull TXGConnection connection) {
    this.connection = connection;
    if (dataCenterManager != null) {
      dataCenterManager.setConnection(connection);
    }

    if (fccCloudManager != null) {
      fccCloudManager.setConnection(connection);
    }
  }

  private void startupDataCenter() {
    if (dataCenterManager != null) {
      dataCenterManager.onStart(context, dataCenterVersionCode);
    }
  }

  private void startupFccCenter() {
    if (fccCloudManager != null) {
      fccCloudManager.onStart(context);
    }
  }

  /**
   * Prefers the network provider when the device has network access and that provider exists, and
   * otherwise falls back to GPS. If neither provider exists, nothing is requested. The context
   * from onStart is required here.
   */
  public void requestLocation() {
    LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    LocationProvider gpsProvider = locationManager.getProvider(LocationManager.GPS_PROVIDER);
    LocationProvider netProvider = locationManager.getProvider(LocationManager.NETWORK_PROVIDER);

    if (null == netProvider && null == gpsProvider) {
    } else {
      if (CommonUtil.isNetworkConnected(context) && null != netProvider) {
        locationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, this, Looper.myLooper());
      } else {
        //gps
        if (null != gpsProvider) {
          locationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER, this, Looper.myLooper());
        }
      }
    }
  }

  /**
   * Opens the gate, resets the rate samples and keeps the data rate reported by the connection
   * event. The id request is delayed by 500 ms through the handler, so it runs on the Looper of
   * the thread that built this object.
   */
  public void onEventBackgroundThread(ClientConnectionSuccess event) {
    connectionStatus.set(true);
    dataQueue.clear();
    fccInfo.freq = event.getDataRate();
    Log.d(TAG, "Connect fcc success, next step is fetch id, the data rate is:" + fccInfo.freq);

    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        fetchFCCId();
      }
    }, 500);
  }

  /**
   * First step of the chain. If the gate is closed or there is no connection, the Observable never
   * emits and nothing after it runs.
   */
  private void fetchFCCId() {
    Observable.create(new Observable.OnSubscribe<TXGResponse>() {
      @Override
      public void call(final Subscriber<? super TXGResponse> subscriber) {
        //fetch fcc unique id
        if (connectionStatus.get() && null != connection) {
          connection.sendGetUniqueIDCommandToFCU(new TXGConnection.ConnectionCallback() {
            @Override
            public void receiveData(TXGResponse data) {
              if (connectionStatus.get()) {
                subscriber.onNext(data);
                subscriber.onCompleted();
              }
            }
          });
          Log.d(TAG, "Cloud send get id command to fcc.");
        }
      }
    }).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .doOnNext(new Action1<TXGResponse>() {
          @Override
          public void call(TXGResponse txgResponse) {
            // Result 0 is taken to mean the response is a TXGUniqueIDResponse, which makes the
            // cast below valid. A failed result leaves fccId as it was.
            if (connectionStatus.get() && txgResponse.getResult() == 0) {
              TXGUniqueIDResponse idResponse = (TXGUniqueIDResponse) txgResponse;
              //save them ,last used to upload
              fccInfo.fccId = idResponse.getId();
              if (fccInfo.fccId == null || fccInfo.fccId.length == 0) {
                // an empty id is replaced by a virtual one from the server later on
              } else {
                fccInfo.isFack = false;
                Log.d(TAG, "Cloud get fcc id success, the id is:" + CommonUtil.bytesToHexString(fccInfo.fccId));
              }

            } else {
              Log.w(TAG, "Cloud get fcc id failure.");
            }
          }
        })
        .subscribe(new Action1<TXGResponse>() {
          @Override
          public void call(TXGResponse txgResponse) {
            if (fccInfo != null && fccInfo.fccId != null && fccInfo.fccId.length != 0) {
              fetchModuleOnlineStatus();
            } else {
              fetchVirtualFccIDFromServer();

            }
          }
        });
  }

  /**
   * Second step. Whatever the reply's result code is, the final subscriber moves on to the version
   * queries.
   */
  private void fetchModuleOnlineStatus() {
    Observable.create(new Observable.OnSubscribe<TXGResponse>() {
      @Override
      public void call(final Subscriber<? super TXGResponse> subscriber) {
        if (connectionStatus.get() && null != connection) {
          Log.d(TAG, "Cloud will get fcc module online status.");
          connection.sendGetModuleOnlineStatusCommandToFCU(new TXGConnection.ConnectionCallback() {
            @Override
            public void receiveData(TXGResponse data) {
              if (connectionStatus.get()) {
                subscriber.onNext(data);
                subscriber.onCompleted();
              }
            }
          });
        }
      }
    }).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .doOnNext(new Action1<TXGResponse>() {
          @Override
          public void call(TXGResponse txgResponse) {
            processGetOnlineStatusResponse(txgResponse);
          }
        })
        .subscribe(new Action1<TXGResponse>() {
          @Override
          public void call(TXGResponse txgResponse) {
            fetchModuleTypeAndVersion();
          }
        });
  }

  /**
   * Builds a new modules map on each successful reply and keeps only entries whose status is 1 and
   * whose key matches a known ModuleType. Entries are keyed by type name, and the LinkedHashMap
   * keeps the order in which later version queries are issued. A non-zero result leaves the
   * previous modules value in place.
   */
  private void processGetOnlineStatusResponse(@NonNull TXGResponse txgResponse) {
    if (txgResponse.getResult() == 0) {
      TXGFlightModulesOnlineStatusResponse onlineStatusResponse = (TXGFlightModulesOnlineStatusResponse) txgResponse;
      HashMap<String, Integer> status = onlineStatusResponse.getOnlineStatusMap();
      fccInfo.modules = new LinkedHashMap<>();
      for (Map.Entry<String, Integer> entry : status.entrySet()) {
        if (entry.getValue() == 1) {
          ModuleType type = ModuleType.getType(entry.getKey());
          if (null != type) {
            OnlineInfo onlineInfo = new OnlineInfo();
            onlineInfo.online = 1;
            fccInfo.modules.put(type.getName(), onlineInfo);
          }
        }
      }
    }
  }

  /**
   * With no online modules, this step goes straight to the speed request. Otherwise it sleeps 50
   * ms on the calling thread, which is the main thread here because of the preceding observeOn.
   */
  private void fetchModuleTypeAndVersion() {
    //fetch modules type and version
    if (fccInfo.modules.size() > 0) {
      Log.d(TAG, "Cloud will get fcc module type and version.");
      try {
        Thread.sleep(50);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
      // concatMap subscribes to each module's query only after the previous one completes, so
      // commands are sent one at a time. toList emits only after every query completes, so one
      // query that never answers stops the chain here.
      Observable.from(fccInfo.modules.entrySet())
          .concatMap(new Func1<Map.Entry<String, OnlineInfo>, Observable<TXGResponse>>() {
            @Override
            public Observable<TXGResponse> call(Map.Entry<String, OnlineInfo> stringOnlineInfoEntry) {
              // The map key is turned back into a ModuleType, and its ordinal is used as the
              // module id.
              return fetchModuleVersion(ModuleType.getType(stringOnlineInfoEntry.getKey()).ordinal());
            }
          }).toList()
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
              fetchWorkSpeedAndSprayWidth();
            }
          });
    } else {
      fetchWorkSpeedAndSprayWidth();
    }
  }

  /**
   * Each module query emits its reply even when the result is non-zero, so concatMap moves on to
   * the next module. Only a closed gate or a missing connection keeps it from emitting.
   */
  private Observable<TXGResponse> fetchModuleVersion(final int moduleId) {
    return Observable.create(new Observable.OnSubscribe<TXGResponse>() {
      @Override
      public void call(final Subscriber<? super TXGResponse> subscriber) {
        if (connectionStatus.get() && null != connection) {
          ModuleType moduleType = ModuleType.getType(moduleId);
          connection.sendGetMoudleVersionCommandToFCU(moduleType,
              new TXGConnection.ConnectionCallback() {
                @Override
                public void receiveData(TXGResponse data) {
                  if (connectionStatus.get()) {
                    if (data.getResult() == 0) {
                      TXGModuleVersionResponse moduleVersionResponse = (TXGModuleVersionResponse) data;
                      int moduleId = moduleVersionResponse.getModuleID();
                      int firstVer = moduleVersionResponse.getFirstVersion();
                      int secondVer = moduleVersionResponse.getSecondVersion();
                      int type = moduleVersionResponse.getModuleType();
                      // The version is written into the OnlineInfo already stored under the
                      // module's name. This relies on that module having been added by
                      // processGetOnlineStatusResponse.
                      OnlineInfo onlineInfo = fccInfo.modules.get(ModuleType.getType(moduleId).getName());
                      // Versions are joined as text; for example, first 2 and second 13 give
                      // "2.13".
                      onlineInfo.ver = firstVer + "." + secondVer;
                      // Only the FCU module's reply sets fccType.
                      if (moduleId == ModuleType.FCU.ordinal()) {
                        fccInfo.fccType = type;
                      }
                      fccInfo.modules.put(ModuleType.getType(moduleId).getName(), onlineInfo);
                    }
                    subscriber.onNext(data);
                    subscriber.onCompleted();
                  }
                }
              });
        }
      }
    }).observeOn(AndroidSchedulers.mainThread());
  }

  /**
   * Stores the working speed when the result is 0. The chain continues to the spray width whether
   * or not that succeeded.
   */
  private void fetchWorkSpeedAndSprayWidth() {
    Observable.create(new Observable.OnSubscribe<TXGResponse>() {
      @Override
      public void call(final Subscriber<? super TXGResponse> subscriber) {
        if (connectionStatus.get() && null != connection) {
          Log.d(TAG, "Cloud will get fcc work speed.");
          connection.sendGetWorkingSpeedCommandToFCU(new TXGConnection.ConnectionCallback() {
            @Override
            public void receiveData(TXGResponse data) {
              if (connectionStatus.get()) {
                subscriber.onNext(data);
                subscriber.onCompleted();
              }
            }
          });
        }
      }
    }).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .doOnNext(new Action1<TXGResponse>() {
          @Override
          public void call(TXGResponse txgResponse) {
            if (txgResponse.getResult() == 0) {
              TXGWorkingSpeedResponse speedResponse = (TXGWorkingSpeedResponse) txgResponse;
              fccInfo.speed = speedResponse.getSpeed();
            }
          }
        }).subscribe(new Action1<TXGResponse>() {
      @Override
      public void call(TXGResponse o) {
        fetchSprayWidth();
      }
    });
  }

  private void fetchSprayWidth() {
    Observable.create(new Observable.OnSubscribe<TXGResponse>() {
      @Override
      public void call(final Subscriber<? super TXGResponse> subscriber) {
        if (connectionStatus.get() && null != connection) {
          Log.d(TAG, "Cloud will get fcc spray width.");
          connection.sendGetSprayWidthCommandToFCU(new TXGConnection.ConnectionCallback() {
            @Override
            public void receiveData(TXGResponse data) {
              if (connectionStatus.get()) {
                subscriber.onNext(data);
                subscriber.onCompleted();
              }
            }
          });
        }
      }
    }).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .doOnNext(new Action1<TXGResponse>() {
          @Override
          public void call(TXGResponse txgResponse) {
            if (txgResponse.getResult() == 0) {
              TXGSprayWidthResponse widthResponse = (TXGSprayWidthResponse) txgResponse;
              // The raw width is divided by 100 here, and updateSprayWidth multiplies it by 100
              // again. For example, a raw value of 550 gives 5.5f and then a span of 550.
              updateSprayWidth((float) widthResponse.getSprayWidth() / 100);
            }
          }
        }).subscribe(new Action1<TXGResponse>() {
      @Override
      public void call(TXGResponse o) {
        fetchWheelbase();
      }
    });
  }

  /**
   * Stores the axle distance as wheelbase when the result is 0, then moves on to the sensitivity
   * step regardless.
   */
  private void fetchWheelbase() {
    Observable.create(new Observable.OnSubscribe<TXGResponse>() {
      @Override
      public void call(final Subscriber<? super TXGResponse> subscriber) {
        if (connectionStatus.get() && null != connection) {
          Log.d(TAG, "Cloud will get fcc wheelbase.");
          connection.sendGetAxleDistanceCommandToFCU(new TXGConnection.ConnectionCallback() {
            @Override
            public void receiveData(TXGResponse data) {
              if (connectionStatus.get()) {
                subscriber.onNext(data);
                subscriber.onCompleted();
              }
            }
          });
        }
      }
    }).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .doOnNext(new Action1<TXGResponse>() {
          @Override
          public void call(TXGResponse txgResponse) {
            if (txgResponse.getResult() == 0) {
              TXGAxleDistanceDataResponse axleDistanceDataResponse = (TXGAxleDistanceDataResponse) txgResponse;
              fccInfo.wheelbase = axleDistanceDataResponse.getAxleDistance();
            }
          }
        }).subscribe(new Action1<TXGResponse>() {
      @Override
      public void call(TXGResponse o) {
        fetchSensitivity();
      }
    });
  }

  private void fetchSensitivity() {
    Observable.create(new Observable.OnSubscribe<TXGResponse>() {
      @Override
      public void call(final Subscriber<? super TXGResponse> subscriber) {
        if (connectionStatus.get() && null != connection) {
          Log.d(TAG, "Cloud will get fcc sensitivity.");
          connection.sendGetSensitivityCommandToFCU(new TXGConnection.ConnectionCallback() {
            @Override
            public void receiveData(TXGResponse data) {
              if (connectionStatus.get()) {
                subscriber.onNext(data);
                subscriber.onCompleted();
              }
            }
          });
        }
      }
    }).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .doOnNext(new Action1<TXGResponse>() {
          @Override
          public void call(TXGResponse txgResponse) {
            if (connectionStatus.get() && txgResponse.getResult() == 0) {
              TXGSensitivityDataResponse sensitivityDataResponse = (TXGSensitivityDataResponse) txgResponse;
              // Each rate is truncated to an int and the three values are joined with commas. For
              // example, 12.7, 8.2 and 30.0 give "12,8,30".
              fccInfo.sensitivity = ((int) sensitivityDataResponse.getSensRateP()) + "," + ((int) sensitivityDataResponse.getSensRateD()) + "," + ((int) sensitivityDataResponse.getAltRateP());
            }
          }
        }).subscribe(new Action1<TXGResponse>() {
      @Override
      public void call(TXGResponse o) {
        // Last step of the chain. It publishes the collected fccInfo to EventBus subscribers.
        EventBus.getDefault().post(fccInfo);
      }
    });
  }

  /**
   * Retrofit runs the request asynchronously. The chain resumes with the module status after a
   * success, a non-zero code, or a failure, so fccId can still be empty when the later steps run.
   */
  private void fetchVirtualFccIDFromServer() {
    if (fccInfo == null || fccInfo.fccId == null || fccInfo.fccId.length == 0) {
      Log.d(TAG, "Cloud will get fcc fack id.");
      CloudApiClient.getCloudApi().fakeId().enqueue(new Callback<FackIdResult>() {
        @Override
        public void onResponse(Call<FackIdResult> call, Response<FackIdResult> response) {
          if (response.isSuccessful()) {
            FackIdResult result = response.body();
            if (result != null && result.code == 0) {
              // The server returns the id as hex text, which is converted to bytes to match the
              // form of the controller's own id.
              fccInfo.fccId = CommonUtil.hexStringToByte(result.data.id);
            }
          }
          fetchModuleOnlineStatus();
        }

        @Override
        public void onFailure(Call<FackIdResult> call, Throwable t) {
          fetchModuleOnlineStatus();
        }
      });
    }
  }

  /**
   * compareAndSet resets fccInfo only on the first failure after a success. Repeated failure
   * events while the gate is already closed change nothing.
   */
  public void onEventBackgroundThread(ClientConnectionFail event) {
    if (connectionStatus.compareAndSet(true, false)) {
      fccInfo = new CloudFccInfo();
    }
  }

  /**
   * Acts only when the network is back and the controller is connected. A non-null fccId, even an
   * empty one, is re-posted at once. Otherwise a virtual id is requested and posted on success,
   * and a request failure is ignored.
   */
  public void onEventBackgroundThread(NetStatusChangeEvent event) {
    if (event.hasNetWork && connection != null && connection.hasConnectFCU()) {
      if (fccInfo != null && fccInfo.fccId != null) {
        //发送数据给数据中心
        EventBus.getDefault().post(fccInfo);
        return;
      }
      CloudApiClient.getCloudApi().fakeId().enqueue(new Callback<FackIdResult>() {
        @Override
        public void onResponse(Call<FackIdResult> call, Response<FackIdResult> response) {
          if (response.isSuccessful()) {
            FackIdResult result = response.body();
            if (result != null && result.code == 0) {
              // Guards against fccInfo being null when the reply arrives, so the id has a record
              // to go into.
              if (fccInfo == null) {
                fccInfo = new CloudFccInfo();
              }
              fccInfo.fccId = CommonUtil.hexStringToByte(result.data.id);
              //发送数据给数据中心
              EventBus.getDefault().post(fccInfo);
            }
          }
        }

        @Override
        public void onFailure(Call<FackIdResult> call, Throwable t) {

        }
      });
    }
  }

  @Override
  public void onLocationChanged(Location location) {
    if (null != location && dataCenterManager != null) {
      // span is stored in hundredths, so dividing by 100 restores the width passed to
      // updateSprayWidth. Longitude is passed before latitude.
      TXGUploadParameterData uploadParameterData = new TXGUploadParameterData(((float) fccInfo.span) / 100, location.getLongitude(), location.getLatitude());
      dataCenterManager.addData(uploadParameterData);
    }
  }

  /**
   * Telemetry is forwarded only through dataCenterManager. If it is null, the sample is silently
   * dropped.
   */
  public void addData(@NonNull TXGTelemetryBase data) {
    if (dataCenterManager != null) {
      dataCenterManager.addData(data);
    }
  }

  /**
   * Synchronized because it writes the shared fccInfo. The width times 100 is truncated to an int;
   * for example, 3.456 becomes 345.
   */
  public synchronized void updateSprayWidth(float width) {
    if (null != dataCenterManager && fccInfo != null) {
      fccInfo.span = (int) (width * 100);
    }
  }

  @Override
  public void onStatusChanged(String provider, int status, Bundle extras) {

  }

  @Override
  public void onProviderEnabled(String provider) {

  }

  @Override
  public void onProviderDisabled(String provider) {

  }

  public String getUserId() {
    return userId;
  }

  public void setUserId(String userId) {
    this.userId = userId;
  }

  public int getDataCenterVersionCode() {
    return dataCenterVersionCode;
  }

  public CloudFccInfo getFccInfo() {
    return fccInfo;
  }

  public String getFccId() {
    // Returns the id as a hex string. When fccInfo is null it returns null without calling
    // bytesToHexString.
    return fccInfo != null ? CommonUtil.bytesToHexString(fccInfo.fccId) : null;
  }

  public int getAppType() {
    return appType;
  }

  /**
   * Only samples whose control value is 0 are counted. Nothing is removed here, so after a
   * connection the queue counts samples that arrive within 1000 ms of the first counted one. For
   * example, samples at 0, 400, 1000 and 1001 ms give a size of 3.
   */
  public void onEventBackgroundThread(TelemetryEvent event) {
    if (event.getData().getControl() == 0) {
      long now = System.currentTimeMillis();
      if (dataQueue.isEmpty()) {
        dataQueue.add(now);
      } else {
        // count only samples within one second of the first one
        long first = dataQueue.element();
        if (now - first <= 1000) {
          dataQueue.add(now);
        }
      }

    }
  }

  /**
   * A freq of -1 means the connection reported no rate, so the counted samples are returned
   * instead. If fccInfo is null, the method returns 5.
   */
  public int getTelemetryDataRate() {
    if (fccInfo != null && dataQueue != null) {
      if (-1 == fccInfo.freq) {
        return dataQueue.size();
      } else {
        return fccInfo.freq;
      }

    } else {
      return 5;
    }

  }

}
