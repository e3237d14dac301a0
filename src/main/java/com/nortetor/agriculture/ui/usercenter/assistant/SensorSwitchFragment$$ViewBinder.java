/*
 * Connects the widgets of a SensorSwitchFragment to its fields: the radar and liquid-level sensor
 * rows with their switch images and help icons, the measured-height labels, and the
 * obstacle-avoidance switch with its containing row. bind finds each view by id in the source
 * through findRequiredView, which fails when a view is missing, and casts it to the field's
 * declared type, so ivRadar receives the TextView with id tv_radar. unbind nulls the same ten
 * fields, so the fragment keeps no views once its view is destroyed.
 */
package com.nortetor.agriculture.ui.usercenter.assistant;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nortetor.agriculture.R;

public class SensorSwitchFragment$$ViewBinder<T extends SensorSwitchFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The field name and the id differ here; the message passed to the finder uses the field
        // name 'ivRadar', and that is what a failed lookup reports.
        view = finder.findRequiredView(source, R.id.tv_radar, "field 'ivRadar'");
        target.ivRadar = finder.castView(view, R.id.tv_radar, "field 'ivRadar'");
        view = finder.findRequiredView(source, R.id.iv_faq_radar, "field 'ivFaqRadar'");
        target.ivFaqRadar = finder.castView(view, R.id.iv_faq_radar, "field 'ivFaqRadar'");
        view = finder.findRequiredView(source, R.id.iv_switch_radar, "field 'ivSwitchRadar'");
        target.ivSwitchRadar = finder.castView(view, R.id.iv_switch_radar, "field 'ivSwitchRadar'");
        view = finder.findRequiredView(source, R.id.tv_m, "field 'tvM'");
        target.tvM = finder.castView(view, R.id.tv_m, "field 'tvM'");
        view = finder.findRequiredView(source, R.id.tv_current_probo_height, "field 'tvCurrentProboHeight'");
        target.tvCurrentProboHeight = finder.castView(view, R.id.tv_current_probo_height, "field 'tvCurrentProboHeight'");
        view = finder.findRequiredView(source, R.id.tv_sensor, "field 'tvSensor'");
        target.tvSensor = finder.castView(view, R.id.tv_sensor, "field 'tvSensor'");
        view = finder.findRequiredView(source, R.id.iv_faq_sensor, "field 'ivFaqSensor'");
        target.ivFaqSensor = finder.castView(view, R.id.iv_faq_sensor, "field 'ivFaqSensor'");
        view = finder.findRequiredView(source, R.id.iv_switch_sensor, "field 'ivSwitchSensor'");
        target.ivSwitchSensor = finder.castView(view, R.id.iv_switch_sensor, "field 'ivSwitchSensor'");
        view = finder.findRequiredView(source, R.id.switch_obstacle_avoidance, "field 'mSwitchObstacleAvoidance'");
        target.mSwitchObstacleAvoidance = finder.castView(view, R.id.switch_obstacle_avoidance, "field 'mSwitchObstacleAvoidance'");
        view = finder.findRequiredView(source, R.id.ll_obstacle_avoidance_switch, "field 'mLlObstacleAvoidanceSwitch'");
        target.mLlObstacleAvoidanceSwitch = finder.castView(view, R.id.ll_obstacle_avoidance_switch, "field 'mLlObstacleAvoidanceSwitch'");
    }

    @Override
    public void unbind(T target) {
        target.ivRadar = null;
        target.ivFaqRadar = null;
        target.ivSwitchRadar = null;
        target.tvM = null;
        target.tvCurrentProboHeight = null;
        target.tvSensor = null;
        target.ivFaqSensor = null;
        target.ivSwitchSensor = null;
        target.mSwitchObstacleAvoidance = null;
        target.mLlObstacleAvoidanceSwitch = null;
    }
}
