/*
 * Fills MPChartActivity's two chart fields from the views in the given source, and clears them
 * again on unbind.
 */
package com.nortetor.agriculture.ui.spraypesticide;

import android.view.View;

import butterknife.ButterKnife;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.nortetor.agriculture.R;

public class MPChartActivity$$ViewBinder<T extends com.nortetor.agriculture.ui.spraypesticide.MPChartActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from the source, and the quoted string names
    // the field in that failure's message.
    view = finder.findRequiredView(source, R.id.line_cart, "field 'lineChart'");
    target.lineChart = finder.castView(view, R.id.line_cart, "field 'lineChart'");
    view = finder.findRequiredView(source, R.id.bar_cart, "field 'barChart'");
    target.barChart = finder.castView(view, R.id.bar_cart, "field 'barChart'");
  }

  /**
   * Dropping the references lets the chart views be released together with their layout.
   */
  @Override public void unbind(T target) {
    target.lineChart = null;
    target.barChart = null;
  }
}
