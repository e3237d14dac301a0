/*
 * Voice settings screen with four switches. Each switch saves its state in CacheManager, passes it
 * to the TXGSpeaker singleton and sends an on/off analytics event. The fourth switch also controls
 * a repeat interval: its label turns grey when the switch goes off, and tapping the interval row
 * opens the number picker only while the switch is on. The picker's index maps to whole seconds,
 * which are stored in milliseconds in both the cache and the speaker.
 */
package com.nortetor.agriculture.ui.usercenter.fragment.appsetting;

import android.graphics.Color;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Bind;

import com.nortetor.agriculture.AppContext;
import com.nortetor.agriculture.R;
import com.nortetor.agriculture.service.CacheManager;
import com.nortetor.agriculture.ui.base.BaseAgriFragment;
import com.nortetor.agriculture.widget.baidu_voice.tts.TXGSpeaker;
import com.nortetor.agriculture.widget.progressbar.AgricNumberPicker;

/**
 * 语音设置
 */

public class VoiceSettingFragment extends BaseAgriFragment {
    @Bind(R.id.switch_voice1)
    Switch aSwitch_1;
    @Bind(R.id.switch_voice2)
    Switch aSwitch_2;
    @Bind(R.id.switch_voice3)
    Switch aSwitch_3;
    @Bind(R.id.switch_voice4)
    Switch aSwitch_4;
    @Bind(R.id.fv_tv_timeinterval)
    TextView timeIntervalTV;
    @Bind(R.id.fv_ll_alarminterval)
    LinearLayout ararmIntervalLL;
    /**
     * Created once in initView and reused on every tap of the interval row.
     */
    AgricNumberPicker agricNumberPicker;
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_voice;
    }

    @Override
    public void onResume() {
        super.onResume();
        AppContext.getInstance().getAnalyticsFeature().setScreenName("个人中心.语音设置");
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        // Each switch is restored from the cache before its listener is attached, so loading the
        // screen sends no events and makes no writes.
        aSwitch_1.setChecked(CacheManager.getInstace().getVoiceSwitch1());
        aSwitch_1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                 if(isChecked){
                     AppContext.getInstance().getAnalyticsFeature().sendEvent("个人中心.语音设置1.开");
                 }else{
                     AppContext.getInstance().getAnalyticsFeature().sendEvent("个人中心.语音设置1.关");
                 }
                CacheManager.getInstace().setVoiceSwitch1(isChecked);
                TXGSpeaker.getInstance().setTg_level_1(isChecked);
            }
        });
        aSwitch_2.setChecked(CacheManager.getInstace().getVoiceSwitch2());
        aSwitch_2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    AppContext.getInstance().getAnalyticsFeature().sendEvent("个人中心.语音设置2.开");
                }else{
                    AppContext.getInstance().getAnalyticsFeature().sendEvent("个人中心.语音设置2.关");
                }
                CacheManager.getInstace().setVoiceSwitch2(isChecked);
                TXGSpeaker.getInstance().setTg_level_2(isChecked);
            }
        });
        aSwitch_3.setChecked(CacheManager.getInstace().getVoiceSwitch3());
        aSwitch_3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    AppContext.getInstance().getAnalyticsFeature().sendEvent("个人中心.语音设置3.开");
                }else{
                    AppContext.getInstance().getAnalyticsFeature().sendEvent("个人中心.语音设置3.关");
                }
                CacheManager.getInstace().setVoiceSwitch3(isChecked);
                TXGSpeaker.getInstance().setTg_level_3(isChecked);
            }
        });
        aSwitch_4.setChecked(CacheManager.getInstace().getVoiceSwitch4());
        aSwitch_4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    AppContext.getInstance().getAnalyticsFeature().sendEvent("个人中心.语音设置4.开");
                    // Dark text marks the interval as active, and the light grey in the other
                    // branch marks it inactive. The colour changes only when the switch is
                    // toggled.
                    timeIntervalTV.setTextColor(Color.parseColor("#555555"));
                }else{
                    AppContext.getInstance().getAnalyticsFeature().sendEvent("个人中心.语音设置4.关");
                    timeIntervalTV.setTextColor(Color.parseColor("#cccccc"));
                }
                CacheManager.getInstace().setVoiceSwitch4(isChecked);
                TXGSpeaker.getInstance().setTg_level_4(isChecked);
            }
        });
        agricNumberPicker = new AgricNumberPicker(getContext(), new AgricNumberPicker.AgricNumberPickerListener() {

            @Override
            public void onChooseOk(String item, int itemIndex) {
                timeIntervalTV.setText(item);
                // The index is zero-based and each step adds one second. Index 0 gives 1000 ms and
                // index 4 gives 5000 ms, and the speaker and the cache get the same value.
                TXGSpeaker.getInstance().setLevel4_interval((itemIndex+1)*1000);
                CacheManager.getInstace().setVoiceInterval4((itemIndex+1)*1000);
            }

            @Override
            public void onChooseCancel() {
            }
        });
        // The cached interval is in milliseconds, and integer division drops the remainder. For
        // example, 3000 shows "3s" and 2500 shows "2s".
        int timeInterval= (int) (CacheManager.getInstace().getVoiceInterval4()/1000);
        timeIntervalTV.setText(timeInterval+"s");
        ararmIntervalLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while the fourth switch is off, so the interval can only change
                // when that alert is enabled.
                if(!aSwitch_4.isChecked()){
                    return;
                }
                agricNumberPicker.show();
                // Reverses the mapping in onChooseOk so the picker starts on the stored value. For
                // example, 3000 ms selects index 2.
                agricNumberPicker.setSelection(((int) (CacheManager.getInstace().getVoiceInterval4()/1000))-1);

            }
        });
    }
}
