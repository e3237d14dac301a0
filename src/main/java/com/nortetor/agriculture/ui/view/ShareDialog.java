/*
 * Offers a bottom-anchored, full-width dialog for sharing a title, text, link and picture link to
 * one of four social platforms through ShareSDK. Show stores the content in static fields, creates
 * the dialog, gives it the activity and shows it. onCreateView then inflates and binds the layout,
 * onViewCreated attaches one click handler per platform row, and onActivityCreated sizes and
 * places the window. Each handler fetches its platform, passes the stored content to a
 * ShareTypeManager and dismisses the dialog. Because the content fields are static, all instances
 * share them, and they hold whatever the latest Show call set.
 */
package com.nortetor.agriculture.ui.view;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.nortetor.agriculture.R;
import com.nortetor.agriculture.share.manager.ShareTypeManager;
import com.nortetor.appbase.base.ui.BaseActivity;

public class ShareDialog extends DialogFragment {
    /**
     * Show sets this through setParentActivity. If it is still null in onActivityCreated, it falls
     * back to the hosting activity when that activity is a BaseActivity.
     */
    private BaseActivity activity = null;
    private static String ShareTitle;
    private static String ShareText;
    private static String ShareUrl;
    private static String SharePicUrl;
    /**
     * Holds the platform fetched by the most recent click; each handler overwrites it.
     */
    private Platform platform = null;

    @Bind(R.id.ll_wechat)
    RelativeLayout llWechat;
    @Bind(R.id.ll_wechatmoments)
    RelativeLayout llMoments;
    @Bind(R.id.ll_qq)
    RelativeLayout llQq;
    @Bind(R.id.ll_weibo)
    RelativeLayout llWeibo;
    @Bind(R.id.btn_cancel)
    Button btnCancel;

    public static void Show(BaseActivity activity, FragmentManager fragmentManager, String title, String text, String url, String picurl) {
        ShareTitle = title;
        ShareText = text;
        ShareUrl = url;
        SharePicUrl = picurl;
        ShareDialog shareDialog = new ShareDialog();
        shareDialog.setParentActivity(activity);
        // show only commits the fragment under an empty tag, and the views are created later. The
        // static content is therefore already set by the time any handler can run.
        shareDialog.show(fragmentManager, "");
    }

    public void setParentActivity(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_share, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each row is looked up again under the same id it was bound with. The result replaces the
        // bound reference before the listener is attached.
        llWechat = (RelativeLayout) view.findViewById(R.id.ll_wechat);
        llWechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // If ShareSDK returns no platform for the name, the click does nothing and the
                // dialog stays open.
                platform = ShareSDK.getPlatform(Wechat.NAME);
                if (platform != null) {
                    ShareTypeManager s = new ShareTypeManager(activity, platform);
                    // The arguments are passed in the order text, title, link, picture link.
                    s.shareWebPage(ShareText, ShareTitle, ShareUrl, SharePicUrl);
                    dismiss();
                }

            }
        });

        llMoments = (RelativeLayout) view.findViewById(R.id.ll_wechatmoments);
        llMoments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                platform = ShareSDK.getPlatform(WechatMoments.NAME);
                if (platform != null) {
                    ShareTypeManager s = new ShareTypeManager(activity, platform);
                    s.shareWebPage(ShareText, ShareTitle, ShareUrl, SharePicUrl);
                    dismiss();
                }

            }
        });


        llQq = (RelativeLayout) view.findViewById(R.id.ll_qq);
        llQq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                platform = ShareSDK.getPlatform(QQ.NAME);
                if (platform != null) {
                    ShareTypeManager s = new ShareTypeManager(activity, platform);
                    s.shareWebPage(ShareText, ShareTitle, ShareUrl, SharePicUrl);
                    dismiss();
                }
            }
        });


        llWeibo = (RelativeLayout) view.findViewById(R.id.ll_weibo);
        llWeibo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                platform = ShareSDK.getPlatform(SinaWeibo.NAME);
                if (platform != null) {
                    ShareTypeManager s = new ShareTypeManager(activity, platform);
                    // Unlike the other three rows, Weibo calls shareImage with the text, the link
                    // and a fixed image address. It sends neither the title nor the stored picture
                    // link.
                    s.shareImage(ShareText, ShareUrl, "http://static.example/share.png");
                    dismiss();
                }

            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Cancel closes the dialog without fetching any platform.
                dismiss();
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This covers an instance that was created without Show's setParentActivity call. Such an
        // instance would otherwise pass a null activity to ShareTypeManager.
        if (activity == null && getActivity() instanceof BaseActivity) {
            activity = (BaseActivity) getActivity();
        }
        // 0x00000000 is fully transparent in ARGB, so only the inflated layout is drawn, not the
        // default dialog background.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams wmlp = getDialog().getWindow().getAttributes();
        // The window takes the full display width in pixels and wraps its height, then sits at the
        // bottom. For example, on a 1080-pixel-wide display the width becomes 1080.
        wmlp.width = dm.widthPixels;
        wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wmlp.gravity = Gravity.BOTTOM;
        getDialog().getWindow().setAttributes(wmlp);
    }
}
