/*
 * Fills CorrectionGroundComp's eight view fields from its inflated layout and nulls them again on
 * unbind. Each field is found by id in source and cast to its declared type: the confirm and
 * cancel labels, the horizontal and vertical direction and value labels, the send-correction label
 * and the steering wheel. CorrectionGroundComp.init binds right after inflating comp_correction,
 * so all eight ids must exist in that layout.
 */
package com.nortetor.agriculture.ui.spraypesticide.ground.comps;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nortetor.agriculture.R;
import com.nortetor.agriculture.ui.view.CircleSteeringWheelView;

public class CorrectionGroundComp$$ViewBinder<T extends CorrectionGroundComp> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A missing id fails the lookup with an error naming the field, so the comp's init stops
    // before any listener is attached.
    view = finder.findRequiredView(source, R.id.tv_confirm, "field 'confirmTV'");
    target.confirmTV = finder.castView(view, R.id.tv_confirm, "field 'confirmTV'");
    view = finder.findRequiredView(source, R.id.tv_cancel, "field 'cancelTV'");
    target.cancelTV = finder.castView(view, R.id.tv_cancel, "field 'cancelTV'");
    view = finder.findRequiredView(source, R.id.tv_direction_h, "field 'directionHTV'");
    target.directionHTV = finder.castView(view, R.id.tv_direction_h, "field 'directionHTV'");
    view = finder.findRequiredView(source, R.id.tv_value_h, "field 'valueHTV'");
    target.valueHTV = finder.castView(view, R.id.tv_value_h, "field 'valueHTV'");
    view = finder.findRequiredView(source, R.id.tv_direction_v, "field 'directionVTV'");
    target.directionVTV = finder.castView(view, R.id.tv_direction_v, "field 'directionVTV'");
    view = finder.findRequiredView(source, R.id.tv_value_v, "field 'valueVTV'");
    target.valueVTV = finder.castView(view, R.id.tv_value_v, "field 'valueVTV'");
    view = finder.findRequiredView(source, R.id.tv_correction_to_fcc, "field 'correctionToFccTV'");
    target.correctionToFccTV = finder.castView(view, R.id.tv_correction_to_fcc, "field 'correctionToFccTV'");
    // Bound last; init configures the wheel immediately after binding, so it must resolve to a
    // CircleSteeringWheelView.
    view = finder.findRequiredView(source, R.id.steering_wheel, "field 'circleSteeringWheelView'");
    target.circleSteeringWheelView = finder.castView(view, R.id.steering_wheel, "field 'circleSteeringWheelView'");
  }

  @Override
  public void unbind(T target) {
    target.confirmTV = null;
    target.cancelTV = null;
    target.directionHTV = null;
    target.valueHTV = null;
    target.directionVTV = null;
    target.valueVTV = null;
    target.correctionToFccTV = null;
    target.circleSteeringWheelView = null;
  }
}
