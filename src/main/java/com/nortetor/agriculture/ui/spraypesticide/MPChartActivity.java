/*
 * Shows live telemetry in two charts: a scrolling line chart of one value taken from state
 * detection events, and a bar chart of eight remote input channels. Both kinds of event arrive
 * through the default EventBus; the activity registers with it in onCreate and leaves it in
 * onDestroy. The first event of each kind only styles its chart and is otherwise dropped. Every
 * later event rebuilds that chart's data from a list held in a field and redraws it.
 */
package com.nortetor.agriculture.ui.spraypesticide;

import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.nortetor.agriculture.R;
import com.nortetor.open.api.telemetry.TXGRemoteInputData;
import com.nortetor.open.api.telemetry.TXGStateDetectionData;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MPChartActivity extends AppCompatActivity {

    @Bind(R.id.line_cart)
    LineChart lineChart;
    @Bind(R.id.bar_cart)
    BarChart barChart;

    /**
     * Set by the first event of each kind. Until then the chart has no styling and no data.
     */
    boolean isInitLineChart = false;
    boolean isInitBarChart = false;

    /**
     * Both lists are kept across events. The bar list is refilled on every call, while the line
     * list grows as a rolling history.
     */
    ArrayList<BarEntry> barDataValues;
    ArrayList<Entry> lineDataValues;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mpchart);
        // Must follow setContentView, or the chart ids cannot be found in the layout.
        ButterKnife.bind(this);

        // From here on, both onEventMainThread handlers receive posted events on the UI thread.
        EventBus.getDefault().register(this);
    }

    /**
     * 初始化折线图
     */
    private void initLineChart() {
        lineChart.setDrawBorders(false);
        Description description = new Description();
        description.setText("");
        lineChart.setDescription(description);
        lineChart.setDrawGridBackground(true);
        lineChart.setGridBackgroundColor(Color.TRANSPARENT);
        lineChart.getAxisRight().setEnabled(false);
        lineChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        lineChart.getXAxis().setGridColor(Color.TRANSPARENT);
        lineChart.getAxisLeft().setGridColor(Color.TRANSPARENT);
        lineChart.getAxisLeft().setTextColor(Color.WHITE);
        lineChart.getAxisLeft().setZeroLineColor(Color.WHITE);
        lineChart.getXAxis().setTextColor(Color.BLACK);
        lineChart.getXAxis().setAxisLineColor(Color.WHITE);
        // A minimum horizontal zoom of 3 means that at most about a third of the x range fits on
        // screen at once.
        lineChart.setScaleMinima(3f, 1f);

        lineChart.setTouchEnabled(true);
        lineChart.setDragEnabled(true);
        lineChart.setScaleEnabled(true);
        lineChart.setPinchZoom(false);
        lineChart.setBackgroundColor(Color.TRANSPARENT);

        // X values are only positions in the history list, so no labels are drawn for them.
        lineChart.getXAxis().setDrawLabels(false);

        Legend mLegend = lineChart.getLegend();
        mLegend.setEnabled(false);
        lineChart.animateXY(500, 500);
    }

    /**
     * Appends each value to the history at x = current list size, so x runs 0, 1, 2 and so on
     * without gaps. On an empty list the first value is repeated until there are 40 points: a
     * first reading of 5 yields 40 entries, all at y = 5, with x from 0 to 39. Once the list holds
     * more than 300 entries it is cleared before the new values go in, and x restarts at 0.
     */
    private LineData getLineData(float... value) {
        if (lineDataValues == null) {
            lineDataValues = new ArrayList<>();
        }
        if (lineDataValues.size() > 300) {
            lineDataValues.clear();
        }
        for (int i = 0; i < value.length; i++) {
            lineDataValues.add(new Entry(lineDataValues.size(), value[i]));
            while (lineDataValues.size() < 40){
                lineDataValues.add(new Entry(lineDataValues.size(), value[i]));
            }
        }
        LineDataSet lineDataSet = new LineDataSet(lineDataValues, "");

        lineDataSet.setLineWidth(1.75f);
        lineDataSet.setCircleSize(3f);
        lineDataSet.setColor(Color.parseColor("#4c9eff"));
        lineDataSet.setCircleColor(Color.WHITE);
        lineDataSet.setHighLightColor(Color.RED);
        lineDataSet.setDrawCircles(false);
        lineDataSet.setDrawValues(false);

        ArrayList<LineDataSet> lineDataSets = new ArrayList<>();
        lineDataSets.add(lineDataSet);

        LineData lineData = new LineData(lineDataSet);
        return lineData;
    }

    private void initBarChat() {
        barChart.setDrawBorders(false);
        Description description = new Description();
        description.setText("");
        barChart.setDescription(description);
        barChart.setDrawGridBackground(true);
        barChart.setGridBackgroundColor(Color.TRANSPARENT);
        barChart.getAxisRight().setEnabled(false);
        barChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        barChart.getXAxis().setGridColor(Color.TRANSPARENT);
        barChart.getAxisLeft().setGridColor(Color.TRANSPARENT);
        barChart.getAxisLeft().setTextColor(Color.WHITE);
        barChart.getAxisLeft().setZeroLineColor(Color.WHITE);
        barChart.getAxisLeft().setDrawZeroLine(true);
        // A fixed range of -100 to 100 keeps the bar heights from rescaling as the channel values
        // change between updates.
        barChart.getAxisLeft().setAxisMaximum(100);
        barChart.getAxisLeft().setAxisMinimum(-100);
        barChart.getXAxis().setTextColor(Color.WHITE);
        barChart.getXAxis().setAxisLineColor(Color.WHITE);
        // Eight labels, one per bar. The formatter casts the x value to an index, so labels exist
        // only for x from 0 through 7.
        final String[] xLabels = {"副翼", "升降舵", "油门", "方向舵", "通道5", "通道6", "通道7", "通道8"};
        barChart.getXAxis().setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return xLabels[(int) value];
            }
        });

        barChart.setTouchEnabled(true);
        barChart.setDragEnabled(false);
        barChart.setScaleEnabled(false);
        barChart.setPinchZoom(false);
        barChart.setBackgroundColor(Color.TRANSPARENT);
        barChart.getXAxis().setDrawAxisLine(false);

        Legend mLegend = barChart.getLegend();
        mLegend.setEnabled(false);
        mLegend.setFormSize(6f);
        mLegend.setTextColor(Color.WHITE);
    }

    /**
     * Replaces the list contents with the given values at x 0, 1, 2 and so on, so only the latest
     * frame is shown.
     */
    private BarData getBarData(float... val) {
        if (barDataValues == null) {
            barDataValues = new ArrayList<>();
        }
        barDataValues.clear();
        for (int i = 0; i < val.length; i++) {
            barDataValues.add(new BarEntry(barDataValues.size(), val[i]));
        }

        BarDataSet dataSets = null;
        // 不同的柱子设置不同的颜色
        dataSets = new BarDataSet(barDataValues,"8个通道依次排列");

        // One color per bar in order, so the eight colors match the eight channels passed in.
        List<Integer> list=new ArrayList<>();
        list.add(Color.rgb(179, 48, 80));
        list.add(Color.rgb(106, 167, 134));
        list.add(Color.rgb(53, 194, 209));
        list.add(Color.rgb(118, 174, 175));
        list.add(Color.rgb(42, 109, 130));
        list.add(Color.rgb(106, 150, 31));
        list.add(Color.rgb(179, 100, 53));
        list.add(Color.rgb(193, 37, 82));
        dataSets.setColors(list);
        String[] labels = new String[]{"a","b","c","d","e","f","g","h"};
        dataSets.setStackLabels(labels);
        BarData data = new BarData(dataSets);
        data.setDrawValues(false);
        data.setValueTextColor(Color.WHITE);
        data.setValueTextSize(10f);
        return data;
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(TXGStateDetectionData txgStateDetectionData) {
        if (!isInitLineChart) {
            initLineChart();
            isInitLineChart = true;
        } else {
            lineChart.setData(getLineData(txgStateDetectionData.getShockExp()));
            Matrix matrix = new Matrix();
            // Horizontal zoom grows with the history so that about 40 points stay visible. For
            // example, 120 entries give 120 / 40 = 3, and the 40-entry minimum gives 1. Anything
            // below 1 is held at 1.
            float scaleX = (float)(lineDataValues.size()/40.0)>1?(float)(lineDataValues.size()/40.0):1;
            matrix.postScale(scaleX, 1f);
            matrix.postTranslate(-barChart.getViewPortHandler().getTransX(),0f);
            lineChart.getViewPortHandler().refresh(matrix,barChart,false);
            // Centers the view on the largest x, which keeps the newest reading on screen.
            lineChart.centerViewTo(lineChart.getData().getXMax(),0f,YAxis.AxisDependency.LEFT);
            lineChart.invalidate();
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(TXGRemoteInputData event) {
        if (!isInitBarChart) {
            initBarChat();
            isInitBarChart = true;
        } else {
            // Each channel reading is shifted up by 1 before plotting, in the same order as the
            // eight x labels.
            float[] controls = {
                    event.getRc_ail()+1,
                    event.getRc_ele()+1,
                    event.getRc_thr()+1,
                    event.getRc_rud()+1,
                    event.getRc_mode()+1,
                    event.getRc_AUX1()+1,
                    event.getRc_AUX2()+1,
                    event.getRc_AUX3()+1};
            barChart.setData(getBarData(controls));
            barChart.invalidate();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops events from reaching this destroyed activity and its views.
        EventBus.getDefault().unregister(this);
    }
}
