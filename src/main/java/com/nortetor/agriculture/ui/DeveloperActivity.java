/*
 * Developer test screen with three tap actions. One runs a chained connectivity test that counts
 * successful parameter requests on a label. One clears the geofence by uploading an empty polygon.
 * One opens a CSV file from external storage in another app. The connectivity and geofence actions
 * run only while TXGSdkManager reports a connection.
 */
package com.nortetor.agriculture.ui;

import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.nortetor.agriculture.AppContext;
import com.nortetor.agriculture.R;
import com.nortetor.agriculture.sdk.TXGSdkManager;
import com.nortetor.agriculture.ui.base.BaseAgriActivity;
import com.nortetor.appbase.util.FileUtil;
import com.nortetor.open.api.base.ApiCallback;
import com.nortetor.open.api.base.BaseResult;
import com.nortetor.open.api.model.TXGGeoFence;
import com.nortetor.open.api.model.TXGGeoFencePolygon;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class DeveloperActivity extends BaseAgriActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_developer;
    }

    /**
     * Number of successful round trips in the current test run. It is reset on each tap and
     * written to the label after every success.
     */
    int connectNum = 0;

    TextView textConnectTV;

    @Override
    public void initView() {
        textConnectTV = (TextView) findViewById(R.id.ad_tv_testConnect);
        textConnectTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count restarts at zero before the first request of a new run.
                connectNum = 0;
                sendMsg();
            }
        });
        initClearEFence();
        initOpenFileByOtherApp();
    }

    private void initOpenFileByOtherApp() {
        findViewById(R.id.ad_tv_openfilebyotherapp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The file is placed at the root of external storage. If it is missing it is
                // created empty, and it is opened even if creation throws, because the exception
                // is only printed.
                String filePath = Environment.getExternalStorageDirectory().getAbsolutePath();
                File file = new File(filePath, "测试csv.csv");
                if (!file.exists()){
                    try {
                        file.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                FileUtil fu = new FileUtil();
                fu.openFileByOtherApp(DeveloperActivity.this,file);

            }
        });

    }


    /**
     * Sends one getLinquidOnline request when connected. Each success increments connectNum,
     * updates the label and calls sendMsg again, so requests run one after another. The chain
     * stops at the first failure or once the connection drops. For example, three successes
     * followed by a failure leave the label showing count 3. The empty onFail ends the chain
     * without any message.
     */
    public void sendMsg() {

        if (TXGSdkManager.getInstance().hasConnected()) {
            TXGSdkManager.getInstance().getConnection().getParamsApi().getLinquidOnline(new ApiCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean aBoolean) {
                    connectNum++;
                    textConnectTV.setText("测试通信断链次数" + connectNum);
                    sendMsg();
                }

                @Override
                public void onFail(int i, String s) {

                }
            });
        }
    }

    @Override
    public void initData() {
    }


    private void initClearEFence() {
        findViewById(R.id.ad_tv_clearEFence).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When there is no connection, the tap does nothing and shows no toast.
                if (TXGSdkManager.getInstance().hasConnected()) {
                    TXGGeoFencePolygon geoFencePolygon = new TXGGeoFencePolygon();
                    TXGGeoFence.FencePolygon fencePolygon = new TXGGeoFence.FencePolygon();
                    // The polygon is given an empty vertex list together with the fixed action,
                    // type and height values below, and is then uploaded as the new fence.
                    fencePolygon.setVertexList(new ArrayList<>());
                    geoFencePolygon.setFencePolygon(fencePolygon);
                    geoFencePolygon.setFenceAction(0);
                    geoFencePolygon.setFenceType(-1);
                    geoFencePolygon.setFenceHeight(0);
                    // The upload result is reported only as a success or failure toast.
                    TXGSdkManager.getInstance().getConnection().getDataBindingApi().uploadGeoFence(geoFencePolygon, new ApiCallback<BaseResult>() {
                        @Override
                        public void onSuccess(BaseResult baseResult) {
                            AppContext.toastShort(getString(R.string.set_success));
                        }

                        @Override
                        public void onFail(int i, String s) {
                            AppContext.toastShort(getString(R.string.set_failed));
                        }
                    });
                }
            }
        });
    }

}
