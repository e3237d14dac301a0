/*
 * Shows live flight telemetry as a LinearLayout panel. Two scrolling line charts track the shock
 * value and throttle output, a bar chart shows eight remote-control channels, and text views show
 * flight time, distance, radar altitude and GPS altitude and speeds. Callers push each telemetry
 * packet through the public update methods. The first upDateShockChart call only styles the line
 * charts, and the first upDateCtrlChart call only styles the bar chart; the isInitLineChart and
 * isInitBarChart flags guard this, and the data in those first packets is not plotted. Line-chart
 * history builds up across calls in lineDataValues and lineDataValues2. Tapping the location text
 * posts ShowSprayPointEvent on the default EventBus.
 */
package com.nortetor.agriculture.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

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
import com.nortetor.agriculture.event.ShowSprayPointEvent;
import com.nortetor.open.api.telemetry.TXGAddOn1Data;
import com.nortetor.open.api.telemetry.TXGGPSData;
import com.nortetor.open.api.telemetry.TXGRemoteInputData;
import com.nortetor.open.api.telemetry.TXGStateDetectionData;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class MoreTaskStatus extends LinearLayout {

    /**
     * Its left axis is fixed at 0 to 10 by initLineChart, and each new shock value is appended as
     * the next x position.
     */
    @Bind(R.id.vt_linecart_shock)
    LineChart shockLC;

    @Bind(R.id.vt_barcart_ctrl)
    BarChart ctrlBC;

    /**
     * Its left axis is fixed at 0 to 100 by initLineChart2.
     */
    @Bind(R.id.vt_linecart_throttleOut)
    LineChart throttleOutLC;
    @Bind(R.id.vt_tv_radar_height)
    TextView radarHeightTV;
    @Bind(R.id.vt_tv_gps_height)
    TextView gpsHeightTV;
    @Bind(R.id.vt_tv_gps_hs)
    TextView gpsHsTV;
    @Bind(R.id.vt_tv_gps_vs)
    TextView gpsVsTV;
    /**
     * fhTV, fmTV and fsTV hold the hours, minutes and seconds that upDateShockChart splits out of
     * the flight time in seconds.
     */
    @Bind(R.id.vt_tv_fh)
    TextView fhTV;
    @Bind(R.id.vt_tv_fm)
    TextView fmTV;
    @Bind(R.id.vt_tv_fs)
    TextView fsTV;
    @Bind(R.id.vt_tv_dis)
    TextView fdisTV;
    @Bind(R.id.vt_tv_showlocation)
    TextView showLocationTV;
    /**
     * All three constructors call init, so the panel works whether it is created in code or
     * inflated from XML.
     */
    public MoreTaskStatus(Context context) {
        super(context);
        init();
    }

    public MoreTaskStatus(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MoreTaskStatus(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The layout has to be inflated into this view before ButterKnife.bind, because bind looks up
     * the child ids and throws if they are missing. The no-data text is what each chart shows
     * until the first update supplies data.
     */
    private void init() {
        inflate(getContext(), R.layout.view_more_task, this);
        ButterKnife.bind(this);
        ctrlBC.setNoDataText(getResources().getString(R.string.flight_not_connected));
        shockLC.setNoDataText(getResources().getString(R.string.flight_not_connected));
        throttleOutLC.setNoDataText(getResources().getString(R.string.flight_not_connected));
    }

    /**
     * Both flags start false. The first update call runs the init path instead of drawing, then
     * sets the flag so later calls go to the data path.
     */
    boolean isInitLineChart = false;
    boolean isInitBarChart = false;

    /**
     * Styles the shock chart once. The "1.65" description is replaced with the latest value on
     * every later update.
     */
    private void initLineChart(){
        shockLC.setDrawBorders(false);
        Description description = new Description();
        description.setText("1.65");
        description.setTextColor(Color.WHITE);
        description.setYOffset(80f);
        description.setTextSize(16f);
        shockLC.setDescription(description);
        shockLC.setNoDataText(getResources().getString(R.string.flight_not_connected));

        shockLC.setDrawGridBackground(true);
        // 000000 is an octal int literal equal to 0, which is ARGB fully transparent, so the grid
        // background and grid lines are invisible.
        shockLC.setGridBackgroundColor(000000);
        shockLC.getAxisRight().setEnabled(false);
        shockLC.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        shockLC.getXAxis().setGridColor(000000);
        shockLC.getAxisLeft().setGridColor(000000);
        shockLC.getAxisLeft().setTextColor( Color.WHITE );
        shockLC.getAxisLeft().setZeroLineColor( Color.WHITE );
        // With the axis fixed at 0 to 10, larger values plot off the top instead of rescaling the
        // axis.
        shockLC.getAxisLeft().setAxisMaximum(10f);
        shockLC.getAxisLeft().setAxisMinimum(0f);
        shockLC.getXAxis().setTextColor( Color.BLACK );
        shockLC.getXAxis().setAxisLineColor( Color.WHITE );
        shockLC.setTouchEnabled(false);

        // Sets a minimum 3x horizontal zoom so only about a third of the history is visible.
        // upDateShockChart then scrolls to the newest point with centerViewTo.
        shockLC.setScaleMinima(3f, 1f);

        shockLC.setTouchEnabled(false);
        shockLC.setDragEnabled(true);
        shockLC.setScaleEnabled(true);
        shockLC.setPinchZoom( false );
        shockLC.setBackgroundColor( 000000 );
        // X values are just sample indices, so their labels are hidden.
        shockLC.getXAxis().setDrawLabels(false);
        Legend mLegend = shockLC.getLegend();
        mLegend.setEnabled(false);
        shockLC.animateXY(100, 100);
    }

    /**
     * Uses the same styling as initLineChart but for throttleOutLC, with the left axis fixed at 0
     * to 100.
     */
    private void initLineChart2(){
        throttleOutLC.setDrawBorders(false);
        Description description = new Description();
        description.setText("1.65");
        description.setTextColor(Color.WHITE);
        description.setYOffset(80f);
        description.setTextSize(16f);
        throttleOutLC.setDescription(description);
        throttleOutLC.setNoDataText(getResources().getString(R.string.flight_not_connected));

        throttleOutLC.setDrawGridBackground(true);
        throttleOutLC.setGridBackgroundColor(000000);
        throttleOutLC.getAxisRight().setEnabled(false);
        throttleOutLC.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        throttleOutLC.getXAxis().setGridColor(000000);
        throttleOutLC.getAxisLeft().setGridColor(000000);
        throttleOutLC.getAxisLeft().setTextColor( Color.WHITE );
        throttleOutLC.getAxisLeft().setZeroLineColor( Color.WHITE );
        throttleOutLC.getAxisLeft().setAxisMaximum(100f);
        throttleOutLC.getAxisLeft().setAxisMinimum(0f);
        throttleOutLC.getXAxis().setTextColor( Color.BLACK );
        throttleOutLC.getXAxis().setAxisLineColor( Color.WHITE );
        throttleOutLC.setTouchEnabled(false);

        throttleOutLC.setScaleMinima(3f, 1f);

        throttleOutLC.setTouchEnabled(false);
        throttleOutLC.setDragEnabled(true);
        throttleOutLC.setScaleEnabled(true);
        throttleOutLC.setPinchZoom( false );
        throttleOutLC.setBackgroundColor( 000000 );
        throttleOutLC.getXAxis().setDrawLabels(false);
        Legend mLegend = throttleOutLC.getLegend();
        mLegend.setEnabled(false);
        throttleOutLC.animateXY(100, 100);
    }

    /**
     * Shock history shared across getLineData calls. Each entry's x equals its index in the list.
     */
    ArrayList<Entry> lineDataValues;
    /**
     * Appends each value with x equal to the list size at that moment, so x stays 0, 1, 2 and so
     * on. Trim example with one value per call: at 1001 entries (x 0..1000), the entries with x
     * 501..1000 are copied to temps, the list is cleared, and they are re-added as x 0..499 before
     * the new value lands at x 500.
     */
    private LineData getLineData(float ... value) {
        if(lineDataValues == null){
            lineDataValues = new ArrayList<>();
        }

        // past 1000 points, keep only the latest 500 and renumber them
        List<Entry> temps = new ArrayList<>();
        boolean needRemove = false;
        // The size is checked before adding, so the list grows to 1001 entries and is trimmed on
        // the following call.
        if(lineDataValues.size() > 1000){
            if(!needRemove){
                temps = new ArrayList<>();
            }
            for (int n = 500; n > 0; n--){
                temps.add(lineDataValues.get(lineDataValues.size() - n));
            }
            lineDataValues.clear();
        }
        for (int j = 0 ; j < value.length ; j++ ){

        // Runs inside the value loop so the kept entries go back in before the first new value. On
        // later iterations temps is already empty.
        while (temps.size() > 0){
            lineDataValues.add(new Entry(lineDataValues.size(), temps.get(0).getY()));
            temps.remove(0);
        }

        lineDataValues.add(new Entry(lineDataValues.size(), value[j]));
        }
        // Each call builds a new data set around the same growing list, and the caller passes it
        // to setData.
        LineDataSet lineDataSet = new LineDataSet(lineDataValues, "");
        lineDataSet.setLineWidth(1.75f);
        lineDataSet.setCircleSize(3f);
        lineDataSet.setColor(Color.parseColor("#00C45A"));
        lineDataSet.setCircleColor(Color.WHITE);
        lineDataSet.setHighLightColor(Color.RED);
        lineDataSet.setDrawCircles(false);
        lineDataSet.setDrawValues(false);

        ArrayList<LineDataSet> lineDataSets = new ArrayList<>();
        lineDataSets.add(lineDataSet);
        LineData lineData = new LineData(lineDataSet);

        return lineData;
    }

    /**
     * Throttle-output history, kept the same way as lineDataValues.
     */
    ArrayList<Entry> lineDataValues2;
    /**
     * Same append, trim and renumber logic as getLineData, applied to lineDataValues2.
     */
    private LineData getLineData2(float ... value) {
        if(lineDataValues2 == null){
            lineDataValues2 = new ArrayList<>();
        }
        // past 1000 points, keep only the latest 500 and renumber them
        List<Entry> temps = new ArrayList<>();
        boolean needRemove = false;
        if(lineDataValues2.size() > 1000){
            if(!needRemove){
                temps = new ArrayList<>();
            }
            for (int n = 500; n > 0; n--){
                temps.add(lineDataValues2.get(lineDataValues2.size() - n));
            }
            lineDataValues2.clear();
        }
        for (int j = 0 ; j < value.length ; j++ ){

            while (temps.size() > 0){
                lineDataValues2.add(new Entry(lineDataValues2.size(), temps.get(0).getY()));
                temps.remove(0);
            }

            lineDataValues2.add(new Entry(lineDataValues2.size(), value[j]));
        }
        LineDataSet lineDataSet = new LineDataSet(lineDataValues2, "");
        lineDataSet.setLineWidth(1.75f);
        lineDataSet.setCircleSize(3f);
        lineDataSet.setColor(Color.parseColor("#00C45A"));
        lineDataSet.setCircleColor(Color.WHITE);
        lineDataSet.setHighLightColor(Color.RED);
        lineDataSet.setDrawCircles(false);
        lineDataSet.setDrawValues(false);

        ArrayList<LineDataSet> lineDataSets = new ArrayList<>();
        lineDataSets.add(lineDataSet);
        LineData lineData = new LineData(lineDataSet);

        return lineData;
    }

    /**
     * Styles the control bar chart once. The axis runs from -120 to 120 with a zero line, so
     * negative channel values draw below zero.
     */
    private void initBarChat(){

        ctrlBC.setDrawBorders(false);
        Description description = new Description();
        description.setText("");
        ctrlBC.setDescription(description);
        ctrlBC.setNoDataText(getResources().getString(R.string.flight_not_connected));

        ctrlBC.setDrawGridBackground(true);
        ctrlBC.setGridBackgroundColor(000000);
        ctrlBC.getAxisRight().setEnabled(false);
        ctrlBC.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        ctrlBC.getXAxis().setGridColor(000000);
        ctrlBC.getAxisLeft().setGridColor(000000);
        ctrlBC.getAxisLeft().setTextColor( Color.WHITE );
        ctrlBC.getAxisLeft().setZeroLineColor( Color.WHITE );
        ctrlBC.getAxisLeft().setDrawZeroLine( true );
        ctrlBC.getAxisLeft().setSpaceBottom(30f);
        ctrlBC.getAxisLeft().setAxisMaximum(120f);
        ctrlBC.getAxisLeft().setAxisMinimum(-120f);
        ctrlBC.getXAxis().setTextColor( Color.WHITE );
        ctrlBC.getXAxis().setAxisLineColor( Color.WHITE );
        ctrlBC.setTouchEnabled(false);
        ctrlBC.getXAxis().setTextSize(6);
        // The eight labels are indexed by bar x position 0..7, in the same order as the controls
        // array built in upDateCtrlChart.
        final String[] xLabels = {getResources().getString(R.string.aileron),
                getResources().getString(R.string.elevator),
                getResources().getString(R.string.accelerator),
                getResources().getString(R.string.rudder),
                getResources().getString(R.string.channel) + "5",
                getResources().getString(R.string.channel) + "6",
                getResources().getString(R.string.channel) + "7",
                getResources().getString(R.string.channel) + "8"};
        ctrlBC.getXAxis().setValueFormatter(new IAxisValueFormatter() {

            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Truncates the axis value to an index. This works only while axis values stay in
                // 0..7, which holds for the eight bars getBarData produces.
                return xLabels[(int)value];
            }
        });

        ctrlBC.setTouchEnabled(false);
        ctrlBC.setDragEnabled(false);
        ctrlBC.setScaleEnabled(false);
        ctrlBC.setPinchZoom( false );
        ctrlBC.setBackgroundColor( 000000 );
        ctrlBC.getXAxis().setDrawAxisLine(false);
        Legend mLegend = ctrlBC.getLegend();
        mLegend.setEnabled(false);
        mLegend.setFormSize(8f);
        mLegend.setTextColor(Color.WHITE);
    }

    /**
     * Reused list that getBarData clears on each call, so the chart shows only the latest packet
     * and never a history.
     */
    ArrayList<BarEntry> barDataValues;
    /**
     * Gives each value x equal to its position, so the bar order and the label index both follow
     * the argument order.
     */
    private BarData getBarData(float ... val) {

        if(barDataValues == null){
            barDataValues = new ArrayList<>();
        }
        barDataValues.clear();

        for (int i = 0 ; i < val.length ; i++ ){

            barDataValues.add(new BarEntry(barDataValues.size(), val[i]));
        }

        BarDataSet dataSets = new BarDataSet(barDataValues, "8\u4e2a\u901a\u9053\u4f9d\u6b21\u6392\u5217");
        dataSets.setColor(Color.parseColor("#0078DB"));

        BarData data = new BarData(dataSets);
        // Prints each channel's numeric value on its bar in small white text.
        data.setDrawValues(true);
        data.setValueTextColor(Color.WHITE);
        data.setValueTextSize(6);
        return data;
    }

    /**
     * The time and distance text update on every call, including the first. Only the charts depend
     * on isInitLineChart.
     */
    public void upDateShockChart(TXGStateDetectionData txgStateDetectionData){


        int fs = txgStateDetectionData.getFlightTime();

        // Example: 3725 s gives second 3725 % 60 = 5, minute (3725 / 60) % 60 = 62 % 60 = 2, hour
        // 62 / 60 = 1. Hours are not wrapped.
        int second = fs % 60;
        fsTV.setText(""+second);
        int minute = (fs / 60) % 60;
        fmTV.setText(""+minute);
        int hour = (fs / 60) / 60;
        fhTV.setText(""+hour);
        fdisTV.setText(""+txgStateDetectionData.getFlightDistance());

        if(!isInitLineChart) {
            initLineChart();
            initLineChart2();
            isInitLineChart = true;
        }else{
            // Appends the new shock value to the shared history and replaces the chart data with a
            // set built around it.
            shockLC.setData(getLineData(txgStateDetectionData.getShockExp()));
            Description mDescription = new Description();
            mDescription.setText("" + txgStateDetectionData.getShockExp());
            mDescription.setTextColor(Color.WHITE);
            mDescription.setYOffset(80f);
            mDescription.setTextSize(16f);
            shockLC.setDescription(mDescription);
            // Centres on the largest x, which is the newest sample, so the zoomed view follows the
            // live end of the line.
            shockLC.centerViewTo(shockLC.getData().getXMax(),0, YAxis.AxisDependency.LEFT);
            shockLC.invalidate();

            throttleOutLC.setData(getLineData2(txgStateDetectionData.getThrottleOut()));
            Description mDescription2 = new Description();
            mDescription2.setText("" + txgStateDetectionData.getThrottleOut());
            mDescription2.setTextColor(Color.WHITE);
            mDescription2.setYOffset(80f);
            mDescription2.setTextSize(16f);
            throttleOutLC.setDescription(mDescription2);
            throttleOutLC.centerViewTo(throttleOutLC.getData().getXMax(),0, YAxis.AxisDependency.LEFT);
            throttleOutLC.invalidate();

        }
    }

    /**
     * 控制
     * @param event
     */
    public void upDateCtrlChart(TXGRemoteInputData event){

        // As with the line charts, the first packet only triggers styling and its channel values
        // are not drawn.
        if(!isInitBarChart){
            initBarChat();
            isInitBarChart = true;
        }else{
            // The first four fields match the aileron, elevator, throttle and rudder labels. Mode
            // and AUX1 to AUX3 fill the channel 5 to 8 slots.
            float[] controls = {event.getRc_ail(),event.getRc_ele(),event.getRc_thr(),event.getRc_rud(),event.getRc_mode(),event.getRc_AUX1(),event.getRc_AUX2(),event.getRc_AUX3()};

            ctrlBC.setData(getBarData(controls));
            ctrlBC.invalidate();
        }
    }

    /**
     * Shows the lidar altitude from the add-on packet as raw text with no formatting.
     */
    public void updateRadarData(TXGAddOn1Data txgAddOn1Data){
        radarHeightTV.setText("" + txgAddOn1Data.getLidarAlt());
    }

    /**
     * Altitude is shown raw. Both speeds use "#.#", which keeps at most one decimal and drops a
     * trailing zero, so 3.46 becomes "3.5" and 2.0 becomes "2".
     */
    public void updateGPSData(TXGGPSData txggpsData){

        gpsHeightTV.setText("" + txggpsData.getAlt());
        DecimalFormat decimalFormat = new DecimalFormat("#.#");
        gpsHsTV.setText("" + decimalFormat.format(txggpsData.getVelocity()));
        gpsVsTV.setText("" + decimalFormat.format(txggpsData.getVelD()));
    }

    /**
     * Called through the binder's debouncing listener. Whatever subscribes to ShowSprayPointEvent
     * on the default bus handles it.
     */
    @OnClick(R.id.vt_tv_showlocation)
    public void showLocationClick(){
        EventBus.getDefault().post(new ShowSprayPointEvent());
    }
}
