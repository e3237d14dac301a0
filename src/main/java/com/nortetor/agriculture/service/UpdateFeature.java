/*
 * Asks the server for the latest app release and, when its version code is above the installed
 * one, offers an update dialog that starts a download service. checkUpdate builds the request and
 * ties it to the hosting activity until STOP. It runs the request on the IO scheduler and hands
 * the result on the main thread to the subscriber from getLastSubscriber. The isShow flag chosen
 * at construction decides whether a waiting dialog appears during the check and whether errors
 * reach the base subscriber's handling.
 */
package com.nortetor.agriculture.service;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.nortetor.agriculture.AppContext;
import com.nortetor.agriculture.R;
import com.nortetor.agriculture.api.BaseSubscriber;
import com.nortetor.agriculture.api.remote.ApiFactory;
import com.nortetor.agriculture.model.ApiBaseResult;
import com.nortetor.agriculture.model.AppInfo;
import com.nortetor.appbase.base.BaseApplication;
import com.nortetor.appbase.base.ui.BaseActivity;
import com.nortetor.appbase.util.OSUtil;
import com.nortetor.appbase.view.dialog.DialogHelper;
import com.nortetor.appbase.view.dialog.WaitDialog;
import com.trello.rxlifecycle.android.ActivityEvent;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * @desc  : 检查升级
 */
public class UpdateFeature {


    /**
     * When false the check runs quietly, with no waiting dialog and no error handling from the
     * base subscriber, though onNext still shows the latest-version toast.
     */
    private boolean isShow=false;
    /**
     * 检查更新的等待dialog
     */
    private WaitDialog mWaitDialog;
    private Context mContext;

    public UpdateFeature(Context context,boolean isShow){
        this.mContext=context;
        this.isShow=isShow;
    }

    /**
     * mContext must be a BaseActivity because it is cast here to bind the request to that
     * activity's lifecycle, and the subscription ends once the activity reaches STOP.
     */
    public void checkUpdate(){
        ApiFactory.getAgriApi().getlatest("拓攻农业",2)
        		.compose(((BaseActivity)mContext).<ApiBaseResult<AppInfo>>bindUntilEvent(ActivityEvent.STOP))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getLastSubscriber());
    }

    private BaseSubscriber getLastSubscriber(){
        return new BaseSubscriber<ApiBaseResult<AppInfo>>(){
            @Override
            public void onStart() {
                super.onStart();
                // The waiting dialog is shown only for a visible check, so hideCheckDialog must
                // tolerate a dialog that was never created.
                if(isShow){
                    showCheckDialog();
                }
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                hideCheckDialog();
            }

            @Override
            public void onError(Throwable e) {
            	if(isShow){
            		super.onError(e);
            	}
                hideCheckDialog();
            }

            @Override
            public void onNext(ApiBaseResult<AppInfo> apiBaseResult) {
                super.onNext(apiBaseResult);
                // A missing data payload is treated the same as having no newer version.
                if(apiBaseResult.data != null) {
                    boolean hasNew=hasNewVersion(apiBaseResult.data.versionCode);
                    if (hasNew) {
                        showUpdateDialog(apiBaseResult.data);
                    } else {
                        AppContext.toastShort(R.string.this_is_the_lastest_verion);
                    }
                }else{
                    AppContext.toastShort(R.string.this_is_the_lastest_verion);
                }
            }
        };
    }

    /**
     * 显示检查等待dialog
     */
    private void showCheckDialog(){

        if(mContext!=null){
            if(mWaitDialog==null){
                // Created only on the first show, so repeated checks reuse the same dialog.
                mWaitDialog=DialogHelper.getWaitDialog(mContext, BaseApplication.resources().getString(R.string.update_checking));
            }
            mWaitDialog.show();
        }
    }

    private void hideCheckDialog(){
        if(mWaitDialog!=null){
            mWaitDialog.dismiss();
        }
    }

    /**
     * 展示是否升级dialog
     */
    private void showUpdateDialog(final AppInfo data) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(R.string.has_new_version);
        builder.setMessage(data.description);
        // With force equal to 1 the dialog cannot be cancelled and has no negative button, so the
        // user can only accept. Any other value adds a cancel button that just closes the dialog.
        if(data.force==1){
            builder.setCancelable(false);
            builder.setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    startDownload(data.url);
                    AppContext.toastShort(R.string.downloading_app);
                }
            });
        }else{
            builder.setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    startDownload(data.url);
                    AppContext.toastShort(R.string.downloading_app);
                }
            });

            builder.setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
        }
        builder.show();
    }

    /**
     * 启动下载apk
     * @param url
     */
    private void startDownload(String url) {
        // The download runs in a separate service, which receives the url under the download_url
        // extra.
        Intent it = new Intent(mContext, DownloadRecommdAppService.class);
        it.putExtra("download_url", url);
        mContext.startService(it);
    }

    /**
     * 是否有新版本
     * @param versionCode
     * @return
     */
    private boolean hasNewVersion(int versionCode){
        // Example: an installed code of 12 and a server code of 13 give true, while equal codes
        // give false, so only a strictly higher code brings up the dialog.
        int curVersionCode= OSUtil.getVersionCode();
        return (curVersionCode<versionCode);
    }
}
