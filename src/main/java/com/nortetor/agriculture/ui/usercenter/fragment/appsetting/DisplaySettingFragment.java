/*
 * Lets the user set screen brightness with a seek bar that runs from 0 to 255. During setup it
 * switches the system brightness mode from automatic to manual if needed, then loads the current
 * system brightness into the bar and into lastBrightness. After that, every progress change is
 * applied both to this window and to the system setting. When a drag ends, the new position is
 * compared with lastBrightness to report either a brighten or a dim analytics event.
 */
package com.nortetor.agriculture.ui.usercenter.fragment.appsetting;

import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;

import butterknife.Bind;

import com.nortetor.agriculture.AppContext;
import com.nortetor.agriculture.R;
import com.nortetor.appbase.base.ui.BaseFragment;

/**
 * 显示设置
 */

public class DisplaySettingFragment extends BaseFragment {
    @Bind(R.id.sb_brightness)
    SeekBar mSbBrightness;
    /**
     * Brightness after the last finished drag, or the value read at load. A drag that ends on the
     * same value sends no event.
     */
    int lastBrightness;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_display_setting;
    }

    @Override
    public void onResume() {
        super.onResume();
        AppContext.getInstance().getAnalyticsFeature().setScreenName("个人中心.显示设置");
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        // Matches the 0 to 255 range of the system brightness setting, so progress values are
        // stored without scaling.
        mSbBrightness.setMax(255);
        // Runs before the listener is attached, so the initial setProgress does not write
        // brightness back to the window or the system.
        CheckScreenBrightness();

        mSbBrightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                setScreenBritness(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Only drags that are finished are compared, so a single drag sends at most one
                // event however many progress steps it passed through.
                if(seekBar.getProgress()>lastBrightness){
                    AppContext.getInstance().getAnalyticsFeature().sendEvent("个人中心.显示设置.调亮");
                }else if(seekBar.getProgress()<lastBrightness){
                    AppContext.getInstance().getAnalyticsFeature().sendEvent("个人中心.显示设置.调暗");
                }
                 lastBrightness=seekBar.getProgress();
            }
        });
    }

    private void CheckScreenBrightness() {
        // 首先判断当前屏幕亮度模式
        try {
            // Manual mode is forced first so that the brightness value written later takes effect
            // instead of being overridden by automatic adjustment.
            if (Settings.System.getInt(getContext().getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS_MODE) ==
                    Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
                // 如果是自动模式
                Settings.System.putInt(getContext().getContentResolver(),
                        Settings.System.SCREEN_BRIGHTNESS_MODE,
                        Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);// 先设置为手动
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        // 获取当前屏幕亮度
       int ScreenBrightness= Settings.System.getInt(getContext().getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS, 255);
        // Falls back to 255, full brightness, when the system setting cannot be read.
        mSbBrightness.setProgress(ScreenBrightness);
        lastBrightness=ScreenBrightness;
    }

    private void setScreenBritness(int b) {
        int value = b;
        // Clamps 0 up to 1, so the window is never given a brightness of 0; both 0 and 1 end up as
        // 1/255.
        if (value <= 1) {
            value = 1;
        }
        // 获取当前窗口属性
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        // Window brightness is a fraction from 0 to 1. For example, progress 128 gives 128/255 ≈
        // 0.502. The same unscaled value is then written to the system setting.
        lp.screenBrightness = Float.valueOf(value) / 255;
        // 设置窗口属性
        getActivity().getWindow().setAttributes(lp);
        // 设置屏幕亮度
        Settings.System.putInt(getContext().getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS, value);
    }
}
