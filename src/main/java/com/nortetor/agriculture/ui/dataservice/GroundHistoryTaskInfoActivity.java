/*
 * Shows the stored details of one past task run on a ground. It reads the ground and the task from
 * the launching intent in initView, sets the action bar title to the ground name, and copies the
 * task values into the bound text views, turning the timestamp into a date and appending unit
 * strings to the numbers. The action bar title is looked up by hand in init, while the other views
 * are assigned by the companion ViewBinder, which is why those fields are not private. initView
 * dereferences actionBarTitle, so it expects init to have run before it.
 */
package com.nortetor.agriculture.ui.dataservice;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.nortetor.agriculture.R;
import com.nortetor.agriculture.model.GroundHistoryTaskInfo;
import com.nortetor.agriculture.model.GroundItem;
import com.nortetor.agriculture.ui.base.BaseAgriActivity;
import com.nortetor.agriculture.ui.view.EditRouteTurnView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class GroundHistoryTaskInfoActivity extends BaseAgriActivity {

    @Override
    protected int getLayoutId() {
        // Every ID bound below must exist in this layout, or the ViewBinder's required lookup
        // throws when the screen is bound.
        return R.layout.activity_ground_histroy_task_info;
    }

    @Bind(R.id.tv_task_name)
    TextView  tvTaskName;
    @Bind(R.id.tv_crop)
    TextView  tvCrop;
    @Bind(R.id.tv_address)
    TextView  tvAddress;
    @Bind(R.id.tv_work_date)
    TextView  tvWorkDate;
    @Bind(R.id.tv_flight_height)
    TextView  tvFlightHeight;
    @Bind(R.id.tv_flight_speed)
    TextView  tvFlightSpeed;
    @Bind(R.id.tv_line_div)
    TextView  tvLineDiv;
    @Bind(R.id.tv_zone_padding)
    TextView  tvZonePadding;
    @Bind(R.id.tv_remarks)
    TextView  tvRemarks;
    @Bind(R.id.tv_turn_type)
    TextView  tvTurnType;
    @Bind(R.id.tv_custom_phone)
    TextView tvCustomPhone;
    @Bind(R.id.ll_custom_phone)
    LinearLayout llCustomPhone;

    /**
     * Found with findViewById in init rather than bound, so it stays null until init has run.
     */
    private TextView actionBarTitle = null;

    @Override
    protected boolean hasBackButton() {
        return true;
    }

    /**
     * Both of these stay null when the matching intent extra is missing, and each use below checks
     * for that first.
     */
    private GroundItem groundItem = null;
    private GroundHistoryTaskInfo taskInfo = null;

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        actionBarTitle = (TextView) findViewById(R.id.action_bar_title);
    }

    @Override
    public void initView() {
        // The keys "ground" and "task" must match the ones used by the sender; the task history
        // list puts both extras in before starting this screen.
        groundItem = (GroundItem) getIntent().getSerializableExtra("ground");
        taskInfo = (GroundHistoryTaskInfo) getIntent().getSerializableExtra("task");
        if (groundItem != null) {
            String groundName = groundItem.getName();
            // Trimming expects getName to return a non-null string whenever a ground is present.
            actionBarTitle.setText(groundName.trim());
        }

        if(taskInfo != null){
            tvTaskName.setText(taskInfo.taskname);
            tvCrop.setText(taskInfo.crops);
            // Province, city and district are joined with no separator, so parts "A", "B" and "C"
            // are shown as "ABC".
            tvAddress.setText(groundItem.getProvince()+groundItem.getCity()+groundItem.getDistrict());
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
            // Date(long) reads time as milliseconds since the epoch, and the pattern keeps only
            // the day, so a value of 0 shows as 1970.01.01 in a UTC time zone.
            tvWorkDate.setText(sdf.format(new Date(taskInfo.time)));
            // The number and its unit string are joined directly, so a height of 5 shows as "5"
            // immediately followed by the unit text.
            tvFlightHeight.setText(taskInfo.height+getString(R.string.m));
            tvFlightSpeed.setText(taskInfo.speed+getString(R.string.speed_unit));
            tvLineDiv.setText(taskInfo.span+getString(R.string.m));
            tvZonePadding.setText(taskInfo.margin+getString(R.string.m));
            // Only the two known turn types get a label; any other value leaves the view with
            // whatever text the layout gave it.
            if(taskInfo.turn_type==EditRouteTurnView.TURN_TYPE_COORDINATE){
                tvTurnType.setText(getString(R.string.coordinated_turn));
            }else if(taskInfo.turn_type==EditRouteTurnView.TURN_TYPE_SPOT){
                tvTurnType.setText(getString(R.string.spot_turn));
            }
            tvRemarks.setText(taskInfo.remark);
            // A dash stands in when the task has no phone number, whether it is null or empty.
            String mobile="-";
            if (!TextUtils.isEmpty(taskInfo.mobile)){
                mobile=taskInfo.mobile;
            }
            tvCustomPhone.setText(mobile);
            Locale locale = getResources().getConfiguration().locale;
            // getLanguage returns only the language code of the configuration locale, without the
            // region, which is what the check below tests.
            String languageName = locale.getLanguage();
            // The customer phone row is only shown for Chinese locales
            if (languageName.endsWith("zh")){
                llCustomPhone.setVisibility(View.VISIBLE);
            }else {
                llCustomPhone.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Left empty because everything this screen shows comes from the intent extras read in
     * initView.
     */
    @Override
    public void initData() {

    }
}
