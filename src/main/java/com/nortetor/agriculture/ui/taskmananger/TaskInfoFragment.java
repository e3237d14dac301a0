/*
 * Displays the read-only details of one task on its own pager page. newInstance stores the task in
 * the arguments under "task", and initView reads it back and writes each field into the bound text
 * views with units appended. onCreateView and onDestroyView bind and release those views around
 * the fragment's view lifetime.
 */
package com.nortetor.agriculture.ui.taskmananger;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nortetor.agriculture.R;
import com.nortetor.agriculture.model.GroundItem;
import com.nortetor.agriculture.model.TaskInfo;
import com.nortetor.agriculture.ui.view.EditRouteTurnView;
import com.nortetor.appbase.base.ui.BaseFragment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TaskInfoFragment extends BaseFragment {

    @Bind(R.id.tv_task_name)
    TextView tvTaskName;
    @Bind(R.id.tv_crop)
    TextView tvCrop;
    @Bind(R.id.tv_address)
    TextView tvAddress;
    @Bind(R.id.tv_work_date)
    TextView tvWorkDate;
    @Bind(R.id.tv_flight_height)
    TextView tvFlightHeight;
    @Bind(R.id.tv_flight_speed)
    TextView tvFlightSpeed;
    @Bind(R.id.tv_line_div)
    TextView tvLineDiv;
    @Bind(R.id.tv_zone_padding)
    TextView tvZonePadding;
    @Bind(R.id.tv_remarks)
    TextView tvRemarks;

    @Bind(R.id.tv_turn_type)
    TextView tvTurnType;
    @Bind(R.id.tv_custom_phone)
    TextView tvCustomPhone;
    @Bind(R.id.ll_custom_phone)
    LinearLayout llCustomPhone;

    private TaskInfo taskInfo;

    /**
     * The task must be Serializable to go into the Bundle, and it is restored from the arguments
     * when the fragment is recreated.
     */
    public static TaskInfoFragment newInstance(TaskInfo taskInfo){
        Bundle args = new Bundle();
        args.putSerializable("task", taskInfo);

        TaskInfoFragment fragment = new TaskInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_task_info;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        taskInfo = (TaskInfo) getArguments().getSerializable("task");
        tvTaskName.setText(taskInfo.taskname);
        tvCrop.setText(taskInfo.crops);
        GroundItem ground = taskInfo.ground;
        // Province, city and district are joined with no separator.
        tvAddress.setText(ground.getProvince() + ground.getCity() + ground.getDistrict());
        // The time value goes to Date, which reads it as milliseconds since the epoch; in a UTC
        // default zone, 0 would show as 1970.01.01.
        SimpleDateFormat df = new SimpleDateFormat("yyyy.MM.dd");
        tvWorkDate.setText(df.format(new Date(taskInfo.time)));
        // Each number is concatenated with its unit string, so no rounding or formatting is
        // applied.
        tvFlightHeight.setText(taskInfo.height + getString(R.string.m));
        tvFlightSpeed.setText(taskInfo.speed + getString(R.string.speed_unit));
        tvLineDiv.setText(taskInfo.span + getString(R.string.m));
        tvZonePadding.setText(taskInfo.margin + getString(R.string.m));
        // Only the two known turn types set text; any other value leaves the view's layout text in
        // place.
        if (taskInfo.turn_type == EditRouteTurnView.TURN_TYPE_COORDINATE) {
            tvTurnType.setText(getString(R.string.coordinated_turn));
        } else if (taskInfo.turn_type == EditRouteTurnView.TURN_TYPE_SPOT) {
            tvTurnType.setText(getString(R.string.spot_turn));
        }
        tvRemarks.setText(taskInfo.remark);

        // A null or empty phone becomes an empty string.
        String mobile = (!(TextUtils.isEmpty(taskInfo.mobile))  ? taskInfo.mobile : "");
        tvCustomPhone.setText(mobile);
        Locale locale = getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        // The phone row is shown only when the locale language ends with "zh".
        if(language.endsWith("zh")){
            llCustomPhone.setVisibility(View.VISIBLE);
        }else{
            llCustomPhone.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Views are bound after the base class creates the view, so the fields are filled before
        // the view is returned.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

}
