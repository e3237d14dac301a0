/*
 * Hosts one fragment, picked by an integer page value in the launching intent, under a toolbar
 * whose optional buttons the hosted fragment can reveal and wire up. Back presses go first to the
 * hosted fragment when it is a HelpCenterFragment or a BaseFragment. The toolbar flows are
 * connection status, adding a member by phone, and adding a flight controller. Adding a controller
 * reads its unique ID over the SDK connection, asks for an alias and posts both to the API.
 * Statistics sharing asks a JavaScript bridge for a download URL, saves the file as CSV and offers
 * it through a share chooser, using downloadHandler to hop between these steps on the main thread.
 */
package com.nortetor.agriculture.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.nortetor.agriculture.AppContext;
import com.nortetor.agriculture.R;
import com.nortetor.agriculture.api.BaseSubscriber;
import com.nortetor.agriculture.api.remote.ApiFactory;
import com.nortetor.agriculture.event.AddFlightSuccessEvent;
import com.nortetor.agriculture.event.AddMemberSuccessEvent;
import com.nortetor.agriculture.model.ApiBaseResult;
import com.nortetor.agriculture.router.SimpleBackPage;
import com.nortetor.agriculture.sdk.TXGSdkManager;
import com.nortetor.agriculture.sdk.event.FetchFccDetailFailed;
import com.nortetor.agriculture.sdk.event.FetchFccDetailSuccess;
import com.nortetor.agriculture.service.CacheManager;
import com.nortetor.agriculture.ui.base.BaseAgriActivity;
import com.nortetor.agriculture.ui.usercenter.fragment.HelpCenterFragment;
import com.nortetor.agriculture.util.WebViewJavascriptBridge;
import com.nortetor.appbase.base.ui.BaseFragment;
import com.nortetor.open.api.TXGConnection;
import com.nortetor.open.api.model.TXGConnectType;
import com.nortetor.open.api.response.TXGResponse;
import com.nortetor.open.api.response.TXGUniqueIDResponse;
import com.nortetor.open.event.ClientConnectionFail;
import com.nortetor.open.event.ClientConnectionSuccess;
import com.nortetor.open.utils.CommonUtil;
import com.trello.rxlifecycle.android.ActivityEvent;

import de.greenrobot.event.EventBus;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

import okhttp3.ResponseBody;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SimpleBackActivity extends BaseAgriActivity {

    /**
     * Used as the fragment tag when init puts the page fragment into R.id.container.
     */
    private static final String TAG = "FLAG_TAG";

    /**
     * Intent extra key holding the int page value that SimpleBackPage.getPage resolves; a missing
     * extra reads as 0.
     */
    public static final String BUNDLE_KEY_PAGE = "BUNDLE_KEY_PAGE";
    /**
     * Intent extra key for an optional Bundle handed to the page fragment as its arguments.
     */
    public static final String BUNDLE_KEY_ARGS = "BUNDLE_KEY_ARGS";

    /**
     * Points at the fragment created in init and is read by onBackPressed; once it is cleared,
     * back presses get the default behaviour.
     */
    private WeakReference<Fragment> mFragment;
    private Button connectBtn;
    private Button addMemberBtn, addFlightBtn;
    /**
     * Holds the latest add-member or add-plane subscription; each submit overwrites the previous
     * one.
     */
    private Subscription mSubscription = null;
    private AlertDialog addMemberDialog = null;
    private AlertDialog addFccDialog = null;
    /**
     * Only one listener is kept; a later call to setOnActivityResultListener replaces the earlier
     * one.
     */
    private OnActivityResultListenr onActivityResultListenr;
    private Button editBtn, completeBtn, closeHelpCenterBtn;
    private Button statisticsShareBtn;
    /**
     * statisticsUrl, token and language are set together by showStatisticsShareBtn and read later
     * by the share and download flow.
     */
    private String statisticsUrl;
    private String token, language;
    /**
     * Written by the download subscriber and read in its onCompleted to decide whether a file is
     * shared.
     */
    private String shareFilePath = null;
    /**
     * Values of Message.what understood by downloadHandler.
     */
    private static final int DOWNLOAD_EVENT = 0, SHARE_EVENT = 1;
    /**
     * Stays null until showStatisticsShareBtn runs; the share button does nothing while it is
     * null.
     */
    private WebViewJavascriptBridge bridge;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_simple_fragment;
    }

    @Override
    protected boolean hasBackButton() {
        return true;
    }

    public Toolbar getMToolbar() {
        return mToolbar;
    }

    @Override
    protected void init (Bundle savedInstanceState) {
        // Runs in order: resolve the page, set the title, build the fragment, attach its
        // arguments, then commit the replace. For example, an intent with no page extra resolves
        // value 0, and if getPage(0) returns null the activity throws at once.
        super.init(savedInstanceState);

        Intent data = getIntent();
        if (data == null) {
            throw new RuntimeException("you must provide a page info to display");
        }

        int pageValue = data.getIntExtra(BUNDLE_KEY_PAGE, 0);
        SimpleBackPage page = SimpleBackPage.getPage(pageValue);
        if(page == null){
            throw new IllegalArgumentException("can not find page by value:" + pageValue);
        }

        setActionBarTitle(getString(page.getTitleRes()));

        try {
            // The page class is built through its no-arg constructor by reflection. Any exception
            // from here to the commit is rethrown as IllegalArgumentException naming the page
            // value.
            Fragment fragment = (Fragment) page.getClazz().newInstance();
            Bundle args = data.getBundleExtra(BUNDLE_KEY_ARGS);
            if (args != null) {
                fragment.setArguments(args);
            }

            FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
            trans.replace(R.id.container, fragment, TAG);
            trans.commit();

            mFragment = new WeakReference<Fragment>(fragment);

        } catch (Exception e) {
            e.printStackTrace();
            throw new IllegalArgumentException("generate fragment error. by value:" + pageValue);
        }
    }

    @Override
    public void onBackPressed() {
        // The fragment gets the first chance to handle back and returns true when it consumed it.
        // The HelpCenterFragment test comes first, so such a fragment always takes this branch
        // whatever its superclass is.
        if(mFragment != null && mFragment.get()!=null && mFragment.get() instanceof HelpCenterFragment){
            HelpCenterFragment bf = (HelpCenterFragment) mFragment.get();
            if(bf != null && !bf.onBackPressed()){
                super.onBackPressed();
            }
        }else if(mFragment != null && mFragment.get()!=null && mFragment.get() instanceof BaseFragment){
            BaseFragment bf = (BaseFragment) mFragment.get();
            if(!bf.onBackPressed()) super.onBackPressed();
        }else{
            super.onBackPressed();
        }
    }

    public void setOnActivityResultListener(OnActivityResultListenr onActivityResultListener){
        this.onActivityResultListenr = onActivityResultListener;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The listener sees the result before the superclass dispatches it. This path also
        // receives the share chooser result, request code 5.
        if(onActivityResultListenr != null){
            onActivityResultListenr.onActivityResult(requestCode, resultCode, data);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Syncs the connect button with the SDK state each time the activity resumes, not only
        // when connection events arrive.
        setConnectStatus(TXGSdkManager.getInstance().hasConnected());
    }

    @Override
    public void initView() {
        // The connect button gets its click listener in setConnectStatus, and the edit and
        // complete buttons get theirs through the public setters the fragment calls.
        connectBtn = (Button) findViewById(R.id.btn_connect);
        addMemberBtn = (Button) findViewById(R.id.btn_add_member);
        addMemberBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddMemberDialog();
            }
        });
        addFlightBtn = (Button) findViewById(R.id.btn_add_flight);
        addFlightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddFlightDialog();
            }
        });
        editBtn = (Button) findViewById(R.id.btn_edit);
        completeBtn = (Button) findViewById(R.id.btn_complete);
        closeHelpCenterBtn = (Button) findViewById(R.id.btn_close_web);
        closeHelpCenterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls the superclass directly, skipping this class's onBackPressed, so the
                // hosted fragment cannot consume the press and the page closes.
                SimpleBackActivity.super.onBackPressed();
            }
        });
        statisticsShareBtn = (Button) findViewById(R.id.btn_share_statistics);
        statisticsShareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bridge != null) {
                    // The bridge's "share" handler receives statisticsUrl and replies with a
                    // download URL. The reply is wrapped as a DOWNLOAD_EVENT message; a reply "u"
                    // becomes what=0 with bundle key "url"="u", and downloadHandler then starts
                    // the download on the main thread.
                    bridge.callHandler("share", statisticsUrl, new WebViewJavascriptBridge.WVJBResponseCallback() {
                        @Override
                        public void callback(String data) {
                            Log.d("JS__CB", data);
                            Message msg = new Message();
                            msg.what = DOWNLOAD_EVENT;
                            Bundle bundle = new Bundle();
                            bundle.putString("url", data);
                            msg.setData(bundle);
                            downloadHandler.sendMessage(msg);
                        }
                    });
                }
            }
        });
    }

    /**
     * 下载统计文件
     */
    private void downloadStatisticsFile(String url) {

        // A null or empty URL is ignored without feedback. The request runs on the io scheduler,
        // is unsubscribed when the activity stops and delivers on the main thread.
        if(url != null && !url.isEmpty()) {
            ApiFactory.getAgriApi().downloadWorkFile(token, language, url)
                    .subscribeOn(Schedulers.io())
                    .compose(this.<ResponseBody>bindUntilEvent(ActivityEvent.STOP))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(getDownloadSubscriber());
        }
    }

    /**
     * The subscriber drives the file flow. onStart clears the previous path and shows the wait
     * dialog, onNext writes the body to disk, and onCompleted posts a SHARE_EVENT when a path
     * survived. onError clears the path, so nothing is shared after a failure.
     */
    private BaseSubscriber getDownloadSubscriber() {

        return new BaseSubscriber<ResponseBody>(getContext()) {

            @Override
            public void onStart() {
                super.onStart();

                // Clearing here stops a path left by an earlier download from being shared again.
                shareFilePath = null;
                showWaitDialog();
            }

            @Override
            public void onCompleted() {
                super.onCompleted();

                hideWaitDialog();
                // shareFilePath is set only when onNext wrote the whole file, so nothing is
                // shared when it is null. The handler hop keeps the share intent on the UI thread.
                if (shareFilePath == null) {
                    return;
                }
                Message msg = new Message();
                msg.what = SHARE_EVENT;
                Bundle bundle = new Bundle();
                bundle.putString("path", shareFilePath);
                msg.setData(bundle);
                downloadHandler.sendMessage(msg);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                shareFilePath = null;
                hideWaitDialog();
            }

            @Override
            public void onNext(ResponseBody responseBody) {

                try {
                    InputStream is = responseBody.byteStream();
                    String path = CacheManager.getDownloadCacheFlightRecordDir(getContext());
                    // The file is named after the token inside the flight-record download cache
                    // folder, so token "abc" writes abc.csv and each later download for the same
                    // token overwrites it.
                    File file = new File(path, token + ".csv");
                    // The path is recorded before any bytes are written and cleared again if
                    // copying fails, so onCompleted does not share a partial file.
                    shareFilePath = file.getPath();
                    FileOutputStream fos = new FileOutputStream(file);
                    BufferedInputStream bis = new BufferedInputStream(is);
                    // Copies in 1024-byte chunks until read returns -1 at the end of the stream,
                    // writing only the len bytes actually read each time.
                    byte[] buffer = new byte[1024];
                    int len;
                    while ((len = bis.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                    }
                    fos.flush();
                    fos.close();
                    bis.close();
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    shareFilePath = null;
                }

                super.onNext(responseBody);
            }
        };
    }

    @Override
    public void initData() {

    }

    /**
     * The show methods below only make a button visible; nothing in this class hides one again.
     */
    public void showConnectBtn() {
        connectBtn.setVisibility(View.VISIBLE);
    }

    public void showAddMemberBtn() {
        addMemberBtn.setVisibility(View.VISIBLE);
    }

    public void showAddFlightBtn() {
        addFlightBtn.setVisibility(View.VISIBLE);
    }

    public void showEditBtn() {
        editBtn.setVisibility(View.VISIBLE);
    }

    public Button getEditBtn() {
        return editBtn;
    }

    /**
     * Replaces any earlier listener on the edit button; the fragment that shows the button is
     * expected to supply its behaviour.
     */
    public void setEditBtnClickListener(View.OnClickListener onClickListener) {
        editBtn.setOnClickListener(onClickListener);
    }

    public void showCompleteBtn() {
        completeBtn.setVisibility(View.VISIBLE);
    }

    public void setCompleteBtnClickListener(View.OnClickListener onClickListener) {
        completeBtn.setOnClickListener(onClickListener);
    }

    public void showCloseHelpCenterBtn() {
        closeHelpCenterBtn.setVisibility(View.VISIBLE);
    }

    /**
     * Must be called before the share button is pressed, because it stores the bridge, URL, token
     * and language that the click, download and file naming read later.
     */
    public void showStatisticsShareBtn(WebViewJavascriptBridge bridge, String url, String token, String language) {
        statisticsShareBtn.setVisibility(View.VISIBLE);
        statisticsUrl = url;
        this.token = token;
        this.language = language;
        this.bridge = bridge;
    }

    @Override
    public void onEventMainThread(ClientConnectionSuccess event) {
        // Connection events from the SDK keep the connect button in step while the activity is
        // running.
        super.onEventMainThread(event);
        setConnectStatus(true);
    }

    @Override
    public void onEventMainThread(ClientConnectionFail event) {
        super.onEventMainThread(event);
        setConnectStatus(false);
    }

    /**
     * When connected, the button shows the connected text and icon and is disabled so it cannot
     * start a scan. When disconnected, it is re-enabled and its click opens the scan device list.
     */
    public void setConnectStatus(boolean isConnected) {
        if(isConnected){
            connectBtn.setText(R.string.connnected);
            Drawable drawable = getResources().getDrawable(R.mipmap.icon_united);
            // setCompoundDrawables draws a drawable only within its bounds, so they are set to its
            // minimum size first.
            drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
            connectBtn.setCompoundDrawables(drawable, null, null, null);
            connectBtn.setEnabled(false);
        }else{
            connectBtn.setEnabled(true);
            connectBtn.setText(R.string.click_connect);
            Drawable drawable = getResources().getDrawable(R.mipmap.icon_ununited);
            drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
            connectBtn.setCompoundDrawables(drawable, null, null, null);
            connectBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showScanDeviceList(2);
                }
            });
        }
    }

    /**
     * The dialog is built once and reused. Confirm, cancel and a back-press cancel each clear the
     * phone field, so reopening the dialog always starts empty.
     */
    private void showAddMemberDialog() {

        if(addMemberDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View contentView = View.inflate(this, R.layout.dialog_add_member, null);
            final EditText etPhone = (EditText) contentView.findViewById(R.id.et_member_phone);
            builder.setView(contentView);
            builder.setCancelable(true);
            builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The phone text is trimmed before submitting, so input made only of spaces
                    // counts as empty.
                    String phone = etPhone.getText().toString().trim();
                    submitAddMemberRequest(phone);
                    etPhone.setText("");
                }
            });
            builder.setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    etPhone.setText("");
                }
            });

            addMemberDialog = builder.create();
            addMemberDialog.setCanceledOnTouchOutside(false);
            addMemberDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    etPhone.setText("");
                }
            });
        }

        // Prevents a second show while the dialog is already on screen.
        if(!addMemberDialog.isShowing()) {
            addMemberDialog.show();
        }
    }

    private void submitAddMemberRequest(String phone) {
        // An empty or null phone shows an error toast and sends no request.
        if(phone != null && !phone.isEmpty()) {
            mSubscription = ApiFactory.getAgriApi().addMember(phone)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(getAddMemberSubscriber());
        } else {
            AppContext.toastShort(R.string.member_phone_error);
        }
    }


    /**
     * On completion it hides the wait dialog, shows a success toast and posts
     * AddMemberSuccessEvent for other EventBus subscribers. On error it only hides the wait dialog
     * after the base handling.
     */
    private BaseSubscriber getAddMemberSubscriber() {

        return new BaseSubscriber<ApiBaseResult>(getContext()) {

            @Override
            public void onStart() {
                super.onStart();
                showWaitDialog();
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                hideWaitDialog();
                AppContext.toastShort(R.string.add_success);
                EventBus.getDefault().post(new AddMemberSuccessEvent());
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                hideWaitDialog();
            }

            @Override
            public void onNext(ApiBaseResult apiBaseResult) {
                super.onNext(apiBaseResult);
            }
        };
    }

    private void showAddFlightDialog() {
        // The analytics event is sent before the connection check, so it is counted even when no
        // controller is connected.
        AppContext.getInstance().getAnalyticsFeature().sendEvent("个人中心.添加飞机");

        // With a connection the controller ID is read next; without one the user is prompted and
        // the scan list opens.
        if(TXGSdkManager.getInstance().hasConnected()) {
            getFccId();
        } else {
            AppContext.toastShort(R.string.please_connect_fcc);
            showScanDeviceList(2);
        }
    }

    private void getFccId() {

        // getFccId checks the connection again itself, so it stays guarded whoever calls it.
        if(!TXGSdkManager.getInstance().hasConnected()) {
            AppContext.toastShort(R.string.fcc_no_connected);
            return;
        }

        // The wait dialog stays up until the callback arrives. Result -2 hides it silently, -1
        // hides it and shows a failure toast, and 0 opens the alias dialog.
        showWaitDialog();

        TXGConnection connection = TXGSdkManager.getInstance().getConnection();
        connection.sendGetUniqueIDCommandToFCU(new TXGConnection.ConnectionCallback() {
            @Override
            public void receiveData(TXGResponse response) {

                switch (response.getResult()) {
                    case -2:
                        hideWaitDialog();
                        break;
                    case -1: //failed
                        hideWaitDialog();
                        AppContext.toastShort(R.string.get_fccid_fail);
                        break;
                    case 0: //success
                        hideWaitDialog();
                        TXGUniqueIDResponse uniqueIDResponse = (TXGUniqueIDResponse) response;
                        // The raw ID bytes become a hex string, which is both shown in the dialog
                        // and sent as the plane ID.
                        String id = CommonUtil.bytesToHexString(uniqueIDResponse.getId());
                        showAddFccDialog(id);
                        break;
                }
            }
        });
    }

    private void showAddFccDialog(final String id) {

        if(TXGSdkManager.getInstance().hasConnected()) {
            // The analytics event depends on the link type; USB and Bluetooth each send their own
            // event, and any other type sends none.
            TXGConnectType connectType = TXGSdkManager.getInstance().getConnection().getConnectType();
            if(connectType == TXGConnectType.TYPE_USB) {
                AppContext.getInstance().getAnalyticsFeature().sendEvent("个人中心.添加飞机.OTG添加");
            } else if(connectType == TXGConnectType.TYPE_BT) {
                AppContext.getInstance().getAnalyticsFeature().sendEvent("个人中心.添加飞机.蓝牙添加");
            }
        }

        // The ID is captured when the dialog is built, so the dialog is built again whenever it
        // is not showing, and the displayed and submitted ID match the current controller.
        if(addFccDialog == null || !addFccDialog.isShowing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View contentView = View.inflate(this, R.layout.dialog_add_fcc, null);
            final EditText etFlightAlias = (EditText) contentView.findViewById(R.id.et_flight_alias);
            TextView tvFccId = (TextView) contentView.findViewById(R.id.tv_add_flight_id);
            tvFccId.setText("ID:" + id);
            builder.setView(contentView);
            builder.setCancelable(true);
            builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String name = etFlightAlias.getText().toString().trim();
                    // An empty alias only shows a toast and leaves the field as it is; a non-empty
                    // alias is submitted with the captured ID and the field is cleared.
                    if (TextUtils.isEmpty(name)) {
                        AppContext.toastShort(R.string.please_input_drone_alias);
                    } else {
                        submitAddFccRequest(id, name);
                        etFlightAlias.setText("");
                    }
                }
            });
            builder.setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    etFlightAlias.setText("");
                    // Cancelling also hides the wait dialog, since this dialog can be opened from
                    // FetchFccDetailSuccess while a wait dialog is still up.
                    hideWaitDialog();
                }
            });

            addFccDialog = builder.create();
            addFccDialog.setCanceledOnTouchOutside(false);
            addFccDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    etFlightAlias.setText("");
                    hideWaitDialog();
                }
            });
        }

        // Shows the dialog only if it is not already visible; if it was showing, the existing
        // dialog with its earlier ID is kept.
        if(!addFccDialog.isShowing()) {
            addFccDialog.show();
        }
    }

    private void submitAddFccRequest(String id, String name) {
        // Like the download, this request is unsubscribed when the activity stops, so its
        // callbacks do not run after that point.
        mSubscription = ApiFactory.getAgriApi().addPlane(id, name)
                .subscribeOn(Schedulers.io())
                .compose(this.<ApiBaseResult>bindUntilEvent(ActivityEvent.STOP))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getAddPlaneSubscriber());
    }

    /**
     * On completion it logs analytics, hides the wait dialog, shows a toast, dismisses the alias
     * dialog if it is still open and posts AddFlightSuccessEvent. On error it only hides the wait
     * dialog.
     */
    private BaseSubscriber getAddPlaneSubscriber() {
        return new BaseSubscriber<ApiBaseResult>(getContext()) {

            @Override
            public void onStart() {
                super.onStart();
                showWaitDialog();
            }

            @Override
            public void onCompleted() {
                super.onCompleted();

                AppContext.getInstance().getAnalyticsFeature().sendEvent("个人中心.账号管理.别名确认添加");

                hideWaitDialog();
                AppContext.toastShort(R.string.add_success);

                if(addFccDialog != null && addFccDialog.isShowing()) {
                    addFccDialog.dismiss();
                }
                EventBus.getDefault().post(new AddFlightSuccessEvent());
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                hideWaitDialog();
            }

            @Override
            public void onNext(ApiBaseResult apiBaseResult) {
                super.onNext(apiBaseResult);
            }
        };
    }

    @Override
    public void onEventMainThread(FetchFccDetailSuccess event) {
        // The controller detail opens the alias dialog only while the add-flight button is
        // visible, that is, only on pages that revealed it.
        if(addFlightBtn.getVisibility() == View.VISIBLE) {
            String fccID = CommonUtil.bytesToHexString(event.getFccId());
            showAddFccDialog(fccID);
        }
    }

    @Override
    public void onEventMainThread(FetchFccDetailFailed event) {
        // Hides the wait dialog and gives the user no other feedback.
        hideWaitDialog();
    }

    /**
     * Tied to the main looper so that the bridge reply and the download completion both continue
     * on the UI thread. Messages with any other what value are ignored.
     */
    private Handler downloadHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {

            if (msg.what == DOWNLOAD_EVENT) {

                String downloadUrl = msg.getData().getString("url");
                downloadStatisticsFile(downloadUrl);

            } else if (SHARE_EVENT == msg.what) {

                String filePath = msg.getData().getString("path");
                // The file is shared as a file URI with a wildcard MIME type. The chooser uses
                // request code 5, so its result returns through onActivityResult to the registered
                // listener.
                File file = new File(filePath);
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("*/*");
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_flight_record));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivityForResult(Intent.createChooser(intent, getString(R.string.share)), 5);
            }
        }
    };

    /**
     * Lets a hosted fragment receive activity results through setOnActivityResultListener.
     */
    public interface OnActivityResultListenr {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }
}
