/*
 * Shows the outcome of an exchange after a short delay. initView reads type, msg and point from
 * the activity intent's bundle. It posts ExIntegralSuccessEvent when type is 0 and
 * ExIntegralFailedEvent otherwise, then posts ExIntegralOverEvent in every case. After a random
 * wait of 1 to 2 seconds it shows a dialog with the result text. When the dialog button is tapped
 * it opens the share page for a success, then finishes the activity.
 */
package com.nortetor.agriculture.ui.usercenter.fragment;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

import com.nortetor.agriculture.R;
import com.nortetor.agriculture.event.ExIntegralFailedEvent;
import com.nortetor.agriculture.event.ExIntegralOverEvent;
import com.nortetor.agriculture.event.ExIntegralSuccessEvent;
import com.nortetor.agriculture.router.Router;
import com.nortetor.agriculture.router.SimpleBackPage;
import com.nortetor.agriculture.ui.base.BaseAgriFragment;
import com.nortetor.appbase.component.dialog.UniAlertDialog;

import de.greenrobot.event.EventBus;

//兑换结果分析
public class ExcIntegralAnaFragment extends BaseAgriFragment
{
    private Runnable analysisResult;
    /**
     * Holds the default message, which is used when type is 0 or below; a positive type puts msg
     * in its place.
     */
    String[] result = new String[]{"您的信用良好，系统将进行赔付",};

    @Override
    protected int getLayoutId()
    {
        return R.layout.fragment_exc_integral_analysis;
    }

    @Override
    public void initView(View view)
    {
        super.initView(view);
        Bundle bundle = getActivity().getIntent().getBundleExtra("BUNDLE_KEY_ARGS");
        // The activity intent is expected to carry this bundle, since getInt is called on it
        // directly.
        final int type = bundle.getInt("type");
        String msg = bundle.getString("msg");
        final int point = bundle.getInt("point");
        if (type > 0)
        {
            result[0] = msg;
        }
        if (type == 0)
        {
            EventBus.getDefault().post(new ExIntegralSuccessEvent());
        } else
        {
            EventBus.getDefault().post(new ExIntegralFailedEvent());
        }
        // Posted in every case and before the dialog appears; ExcIntegralAccFragment finishes its
        // activity on it.
        EventBus.getDefault().post(new ExIntegralOverEvent());
        analysisResult = new Runnable()
        {
            @Override
            public void run()
            {
                // onDestroy nulls analysisResult, so a callback that fires after the fragment is
                // destroyed shows nothing.
                if (getActivity() != null && analysisResult != null)
                {
                    new UniAlertDialog(getContext(), new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            if (type == 0){
                                Bundle bundle = new Bundle();
                                bundle.putInt("point",point);
                                Router.showSimpleBack(getContext(), SimpleBackPage.EXCINTEGRALSHARE,bundle);
                            }
                            getActivity().finish();
                        }
                    }, false).setContent(result[0]).setTitle("兑换结果").show();
                }
            }
        };
        // Math.random() is in [0, 1), so the delay is 1000 to 1999 ms; for example, 0.25 gives
        // 1250 ms.
        rootView.postDelayed(analysisResult, (long) (Math.random() * 1000 + 1000));
    }

    @Override
    public void onResume() {
        super.onResume();

        if (getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Makes a pending delayed run skip the dialog, through the check in run.
        analysisResult = null;
    }
}
