/*
 * Injects the split-task screen's views into a SplitTaskActivity and clears them again. bind looks
 * up each view by its resource id in the given source, casts it to the field's declared type and
 * assigns it to the target's matching field. unbind sets each of those fields back to null.
 * Because every lookup uses findRequiredView, a layout without one of these ids makes bind fail
 * with an error naming that field, rather than leaving it null.
 */
package com.nortetor.agriculture.ui.taskmananger;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nortetor.agriculture.R;
import com.nortetor.agriculture.widget.RangeSeekBar;
import com.nortetor.imap.core.MapView;

@SuppressWarnings("unchecked")
public class SplitTaskActivity$$ViewBinder<T extends SplitTaskActivity> implements ButterKnife.ViewBinder<T> {


    /**
     * Looks up and assigns the twelve view fields in a fixed order; the quoted field text is only
     * used in the error raised when an id is absent or the cast fails.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {

        View view;
        view = finder.findRequiredView(source, R.id.tv_area_selected, "field 'tvAreaSelected'");
        target.tvAreaSelected = finder.castView(view, R.id.tv_area_selected, "field 'tvAreaSelected'");
        view = finder.findRequiredView(source, R.id.tv_area_cur_selected, "field 'tvAreaCurSelected'");
        target.tvAreaCurSelected = finder.castView(view, R.id.tv_area_cur_selected, "field 'tvAreaCurSelected'");
        view = finder.findRequiredView(source, R.id.tv_area_unselect, "field 'tvAreaUnselect'");
        target.tvAreaUnselect = finder.castView(view, R.id.tv_area_unselect, "field 'tvAreaUnselect'");
        view = finder.findRequiredView(source, R.id.mapview, "field 'mapview'");
        target.mapview = finder.castView(view, R.id.mapview, "field 'mapview'");
        view = finder.findRequiredView(source, R.id.sb_split_ground, "field 'sbSplitGround'");
        target.sbSplitGround = finder.castView(view, R.id.sb_split_ground, "field 'sbSplitGround'");
        view = finder.findRequiredView(source, R.id.btn_get_task, "field 'btnGetTask'");
        target.btnGetTask = finder.castView(view, R.id.btn_get_task, "field 'btnGetTask'");
        view = finder.findRequiredView(source, R.id.btn_connect, "field 'btnConnect'");
        target.btnConnect = finder.castView(view, R.id.btn_connect, "field 'btnConnect'");
        view = finder.findRequiredView(source, R.id.ll_route_status, "field 'llRouteStatus'");
        target.llRouteStatus = finder.castView(view, R.id.ll_route_status, "field 'llRouteStatus'");
        view = finder.findRequiredView(source, R.id.tv_wp_num, "field 'tvWpNum'");
        target.tvWpNum = finder.castView(view, R.id.tv_wp_num, "field 'tvWpNum'");
        view = finder.findRequiredView(source, R.id.tv_select_wp_num, "field 'tvSelectWpNum'");
        target.tvSelectWpNum = finder.castView(view, R.id.tv_select_wp_num, "field 'tvSelectWpNum'");
        view = finder.findRequiredView(source, R.id.tv_precent, "field 'tvPrecent'");
        target.tvPrecent = finder.castView(view, R.id.tv_precent, "field 'tvPrecent'");
        view = finder.findRequiredView(source, R.id.fl_split_info, "field 'flSplitInfo'");
        target.flSplitInfo = finder.castView(view, R.id.fl_split_info, "field 'flSplitInfo'");
    }

    /**
     * Drops the references set by bind so the binder does not keep the activity's views reachable;
     * each field is null afterwards.
     */
    @Override
    public void unbind(T target) {
        target.tvAreaSelected = null;
        target.tvAreaCurSelected = null;
        target.tvAreaUnselect = null;
        target.mapview = null;
        target.sbSplitGround = null;
        target.btnGetTask = null;
        target.btnConnect = null;
        target.llRouteStatus = null;
        target.tvWpNum = null;
        target.tvSelectWpNum = null;
        target.tvPrecent = null;
        target.flSplitInfo = null;
    }
}
