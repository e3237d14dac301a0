/*
 * Shows the settings screen and keeps the map type and the map-rectify switch in CacheManager.
 * initView reads the stored values into the views and wires handlers that write changes back at
 * once. The display and voice rows open other pages through Router.
 */
package com.nortetor.agriculture.ui.usercenter.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nortetor.agriculture.AppContext;
import com.nortetor.agriculture.R;
import com.nortetor.agriculture.router.Router;
import com.nortetor.agriculture.router.SimpleBackPage;
import com.nortetor.agriculture.service.CacheManager;
import com.nortetor.agriculture.ui.base.BaseAgriFragment;

public class SettingFragment extends BaseAgriFragment {
    @Bind(R.id.ll_map_setting) LinearLayout mLlMapSetting;
    @Bind(R.id.ll_display_setting) LinearLayout mLlDisplaySetting;
    @Bind(R.id.ll_voice_setting) LinearLayout mLlVoiceSetting;
    @Bind(R.id.tv_map_type) TextView mTvMapType;
    @Bind(R.id.switch_map_rectify) Switch mSwitchMapRectify;
    @Bind(R.id.ll_map_rectify) LinearLayout mLlMapRectify;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_setting;
    }

    @Override
    public void onResume() {
        super.onResume();
        AppContext.getInstance().getAnalyticsFeature().setScreenName("个人中心.设置");
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        // A stored map type of 1 means 2D and 2 means satellite. Any other value leaves the label
        // as the layout sets it.
        int mapType = CacheManager.getInstace().getMapType();
        if(mapType == 1){
            mTvMapType.setText(R.string.map_type_2d);
        } else if(mapType == 2){
            mTvMapType.setText(R.string.map_type_satellite);
        }

        mLlMapSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setItems(new String[]{getString(R.string.map_type_2d), getString(R.string.map_type_satellite)}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Dialog row 0 stores map type 1 and row 1 stores 2, so the row index is
                        // shifted by one before it is saved. The label is updated at the same
                        // time.
                        if(which == 0){
                            CacheManager.getInstace().setMapType(1);
                            mTvMapType.setText(R.string.map_type_2d);

                        } else if(which == 1){
                            CacheManager.getInstace().setMapType(2);
                            mTvMapType.setText(R.string.map_type_satellite);
                        }

                    }
                });
                builder.show();
            }
        });
        mLlDisplaySetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.showSimpleBack(getActivity(),SimpleBackPage.DISPLAY_SETTING);
            }
        });
        mLlVoiceSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.showSimpleBack(getActivity(),SimpleBackPage.VOICE_SETTING);
            }
        });
        // The switch is set before its listener is attached, so loading the stored value does not
        // write it straight back.
        mSwitchMapRectify.setChecked(CacheManager.getInstace().getMapReactifySwitch());
        mSwitchMapRectify.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle is saved right away; there is no separate save step.
                CacheManager.getInstace().setMapReactifySwitch(isChecked);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class builds the root view, and binding here fills the @Bind fields from that
        // root.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this,rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the view fields once the view is destroyed, so any code that touches
        // them afterwards finds null.
        ButterKnife.unbind(this);
    }
}
