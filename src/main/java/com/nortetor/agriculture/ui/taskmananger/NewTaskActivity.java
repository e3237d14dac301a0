/*
 * Lets a user build a task for one ground. It shows the ground from the launching intent, opens
 * route setting at once, and collects a task name, crop, work date, remark and, when the locale's
 * language code ends in zh, a mobile number. These are then posted as JSON to the task API. Route
 * parameters live in one TaskInfo that route setting hands back through onActivityResult, and the
 * labels are redrawn from it. A successful request posts NewTaskSuccessEvent and finishes, while
 * back press asks for confirmation first.
 */
package com.nortetor.agriculture.ui.taskmananger;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.nortetor.agriculture.AppContext;
import com.nortetor.agriculture.R;
import com.nortetor.agriculture.api.BaseSubscriber;
import com.nortetor.agriculture.api.remote.ApiFactory;
import com.nortetor.agriculture.event.NewTaskSuccessEvent;
import com.nortetor.agriculture.model.ApiBaseResult;
import com.nortetor.agriculture.model.GroundItem;
import com.nortetor.agriculture.model.NewTaskBean;
import com.nortetor.agriculture.model.TaskInfo;
import com.nortetor.agriculture.router.Router;
import com.nortetor.agriculture.ui.base.BaseAgriActivity;
import com.nortetor.agriculture.ui.view.EditRouteTurnView;
import com.nortetor.agriculture.util.CommonUtil;
import com.nortetor.agriculture.util.GlideUtil;
import com.nortetor.agriculture.widget.basedialog.dialog.listener.OnBtnClickL;
import com.nortetor.agriculture.widget.basedialog.dialog.widget.NormalDialog;
import com.nortetor.cloud.cloud.upload.util.GsonUtil;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 新建任务页
 */

public class NewTaskActivity extends BaseAgriActivity {

    public static final int DIALOG_FLIGHT_HEIGHT = 1;
    public static final int DIALOG_FLIGHT_SPEED = 2;
    public static final int DIALOG_LINE_DIV = 3;
    public static final int DIALOG_ZONE_PADDING = 4;

    @Bind(R.id.iv_ground)
    ImageView ivGround;
    @Bind(R.id.tv_ground_name)
    TextView tvGroundName;
    @Bind(R.id.tv_area)
    TextView tvArea;
    @Bind(R.id.tv_address)
    TextView tvAddress;
    @Bind(R.id.tv_create_time)
    TextView tvCreateTime;
    @Bind(R.id.et_task_name)
    EditText etTaskName;
    @Bind(R.id.et_crop)
    EditText etCrop;
    @Bind(R.id.tv_work_time)
    TextView tvWorkTime;
    @Bind(R.id.ll_work_time)
    LinearLayout llWorkTime;
    @Bind(R.id.tv_flight_height)
    TextView tvFlightHeight;
    @Bind(R.id.ll_flight_height)
    LinearLayout llFlightHeight;
    @Bind(R.id.tv_flight_speed)
    TextView tvFlightSpeed;
    @Bind(R.id.ll_flight_speed)
    LinearLayout llFlightSpeed;
    @Bind(R.id.tv_line_div)
    TextView tvLineDiv;
    @Bind(R.id.ll_line_div)
    LinearLayout llLineDiv;
    @Bind(R.id.tv_zone_padding)
    TextView tvZonePadding;
    @Bind(R.id.ll_zone_padding)
    LinearLayout llZonePadding;
    @Bind(R.id.et_remarks)
    EditText etRemarks;
    @Bind(R.id.btn_publish)
    TextView btnPublish;
    @Bind(R.id.ll_route_setting)
    LinearLayout llRouteSetting;
    @Bind(R.id.tv_turn_type)
    TextView tvTurnType;
    @Bind(R.id.ll_turn_type)
    LinearLayout llTurnType;
    @Bind(R.id.ll_custom_phone)
    LinearLayout llCustomPhone;
    @Bind(R.id.et_custom_phone)
    EditText etCustomPhone;

    /**
     * The ground passed in by the caller. Its fields fill the header, and its id and area go into
     * the request.
     */
    GroundItem mGroundItem;
    /**
     * The current route parameters. It is created empty in initView, then replaced wholesale by
     * the object route setting returns, so the labels must be redrawn after each replacement.
     */
    TaskInfo taskInfo;
    /**
     * Kept as a field so onConfigurationChanged can tell whether the exit confirmation is on
     * screen.
     */
    NormalDialog backDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_new_task;
    }

    @Override
    protected boolean hasBackButton() {
        return true;
    }

    @Override
    public void initView() {
        setActionBarTitle(R.string.create_task);
        taskInfo = new TaskInfo();
        // The launching intent must carry a GroundItem under "ground". Every line below reads its
        // fields.
        mGroundItem = (GroundItem) getIntent().getSerializableExtra("ground");
        taskInfo.ground = mGroundItem;
        // Route setting opens here with true and from the route-setting row with false.
        // onActivityResult finishes this page only when a cancelled result carries isFirst.
        Router.showRouteSettingForTask(this, taskInfo, true);
        Glide.with(getContext()).load(mGroundItem.getUrl()).apply(GlideUtil.getGroundRequestOptions()).into(ivGround);
        tvGroundName.setText(getString(R.string.ground_name) + " : " + mGroundItem.getName());
        tvArea.setText(getString(R.string.work_area) + " : " + CommonUtil.getAreaFormat(getContext(), mGroundItem.getArea()));
        // When both province and city are empty, only the label is shown. Otherwise province, city
        // and district are joined with no separator.
        if (TextUtils.isEmpty(mGroundItem.getProvince()) && TextUtils.isEmpty(mGroundItem.getCity())) {
            tvAddress.setText(getString(R.string.address_info) + " : ");
        } else {
            tvAddress.setText(getString(R.string.address_info) + " : " + mGroundItem.getProvince() + mGroundItem.getCity() + mGroundItem.getDistrict());
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd");
        // getCreateDate is read as epoch milliseconds and shown as year.month.day.
        tvCreateTime.setText(getString(R.string.create_time) + " : " + simpleDateFormat.format(new Date(mGroundItem.getCreateDate())));
        // workTime defaults to the moment the page opens, so publishing without picking a date
        // sends today with the current time of day.
        workTime = new Date().getTime();
        tvWorkTime.setText(simpleDateFormat.format(new Date()));
        llWorkTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar mycalendar = Calendar.getInstance();
                final int nowYear = mycalendar.get(Calendar.YEAR);
                final int nowMonth = mycalendar.get(Calendar.MONTH);
                final int nowDay = mycalendar.get(Calendar.DAY_OF_MONTH);
                Date date = new Date(nowYear, nowMonth, nowDay);
                DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(),
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                                Calendar selectCalendar = Calendar.getInstance();
                                // set changes only year, month and day, so workTime keeps the
                                // current hour and minute. The picker's month is zero-based like
                                // Calendar's, so it passes through unchanged.
                                selectCalendar.set(year, month, dayOfMonth);
                                workTime = selectCalendar.getTime().getTime();
                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd");
                                tvWorkTime.setText(simpleDateFormat.format(selectCalendar.getTime()));
                            }
                        }, nowYear, nowMonth, nowDay);
                datePickerDialog.show();
            }
        });
        // These labels show TaskInfo's starting values until route setting returns new ones.
        tvFlightHeight.setText(taskInfo.height + " " + getString(R.string.m));
        tvFlightSpeed.setText(taskInfo.speed + " " + getString(R.string.speed_unit));
        tvLineDiv.setText(taskInfo.span + " " + getString(R.string.m));
        tvZonePadding.setText(taskInfo.margin + " " + getString(R.string.m));
        // Only the two known turn types set text. Any other value leaves the label as the layout
        // defined it.
        if (taskInfo.turn_type == EditRouteTurnView.TURN_TYPE_COORDINATE) {
            tvTurnType.setText(getString(R.string.coordinated_turn));
        } else if (taskInfo.turn_type == EditRouteTurnView.TURN_TYPE_SPOT) {
            tvTurnType.setText(getString(R.string.spot_turn));
        }
        llRouteSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.showRouteSettingForTask(NewTaskActivity.this, taskInfo, false);
            }
        });
        btnPublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newTask();
            }
        });

        Locale locale = getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        // The same language test in newTask decides whether the phone number is required, so the
        // row is visible exactly when it is checked.
        if (language.endsWith("zh")) {
            llCustomPhone.setVisibility(View.VISIBLE);
        } else {
            llCustomPhone.setVisibility(View.GONE);
        }
    }

    /**
     * Checks the inputs in order: task name, crop, phone (only under the zh test), then remark.
     * Each failure shows a toast and returns before any request is made. The form is then copied,
     * together with the ground and route parameters, into a NewTaskBean.
     */
    private void newTask() {
        String taskName = etTaskName.getText().toString().trim();
        if (TextUtils.isEmpty(taskName)) {
            AppContext.toastShort(R.string.please_input_task_name, 0);
            return;
        }
        String crops = etCrop.getText().toString().trim();
        if (TextUtils.isEmpty(crops)) {
            AppContext.toastShort(R.string.please_input_crop, 0);
            return;
        }
        String mobile = etCustomPhone.getText().toString().trim();
        Locale locale = getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        if(language.endsWith("zh")) {
            // Under the zh test, an empty or non-matching number blocks submission. In other
            // locales the field's trimmed text is sent unchecked.
            if(TextUtils.isEmpty(mobile)||!isMobile(mobile)){
                AppContext.toastShort(R.string.please_check_input_mobile, 0);
                return;
            }
        }
        String remark = etRemarks.getText().toString().trim();
        if (TextUtils.isEmpty(remark)) {
            AppContext.toastShort(R.string.please_input_remark, 0);
            return;
        }
        // The wait dialog appears before the request is built. The subscriber hides it on
        // completion or on error.
        showWaitDialog();
        NewTaskBean newTaskBean = new NewTaskBean();
        newTaskBean.taskname = taskName;
        newTaskBean.area = mGroundItem.getArea();
        newTaskBean.crops = crops;
        newTaskBean.ground = mGroundItem.get_id();
        newTaskBean.height = taskInfo.height;
        newTaskBean.speed = taskInfo.speed;
        newTaskBean.span = taskInfo.span;
        newTaskBean.margin = taskInfo.margin;
        newTaskBean.turn_type = taskInfo.turn_type;
        newTaskBean.start_edge = taskInfo.start_edge;
        newTaskBean.start_direct = taskInfo.start_direct;
        // workTime is epoch milliseconds, either from the page opening or from the date picked.
        newTaskBean.time = workTime;
        newTaskBean.remark = remark;
        newTaskBean.mobile = mobile;
        // The bean is serialized to JSON and sent as the request body with an application/json
        // content type.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"),
                GsonUtil.convertObject2Json(newTaskBean));
        // The network call runs on the io scheduler. Callbacks come back on the main thread so the
        // subscriber can touch views and finish the activity.
        ApiFactory.getAgriApi().newTask(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getNewTaskSubscriber());
    }

    /**
     * The chosen work date in epoch milliseconds. initView sets it and the date picker overwrites
     * it.
     */
    long workTime;

    private Subscription mSubscription = null;

    /**
     * Each call returns a new subscriber tied to this activity. Success and failure are both
     * handled in onCompleted and onError rather than in onNext.
     */
    private Observer<? super ApiBaseResult> getNewTaskSubscriber() {
        return new BaseSubscriber<ApiBaseResult>(getContext()) {

            @Override
            public void onStart() {
                super.onStart();
                showWaitDialog();
            }

            @Override
            public void onCompleted() {
                // After a successful request, NewTaskSuccessEvent goes out before this page
                // finishes. SelectGroundActivity finishes on that same event, so both screens
                // close.
                super.onCompleted();
                hideWaitDialog();
                AppContext.toastShort(R.string.new_task_success);
                EventBus.getDefault().post(new NewTaskSuccessEvent());
                finish();
            }

            @Override
            public void onError(Throwable e) {
                // On error only the wait dialog is hidden. The page stays open with its inputs
                // intact so the user can publish again.
                super.onError(e);
                hideWaitDialog();
            }

            @Override
            public void onNext(ApiBaseResult apiBaseResult) {
                super.onNext(apiBaseResult);
            }
        };
    }

    @Override
    public void initData() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful route-setting result replaces taskInfo with the object in the "task" extra
        // and redraws the same labels initView filled.
        if (resultCode == RESULT_OK && requestCode == Router.REQUEST_CODE_ROUTE_SETTING) {
            taskInfo = (TaskInfo) data.getSerializableExtra("task");
            tvFlightHeight.setText(taskInfo.height + " " + getString(R.string.m));
            tvFlightSpeed.setText(taskInfo.speed + " " + getString(R.string.speed_unit));
            tvLineDiv.setText(taskInfo.span + " " + getString(R.string.m));
            tvZonePadding.setText(taskInfo.margin + " " + getString(R.string.m));
            if (taskInfo.turn_type == EditRouteTurnView.TURN_TYPE_COORDINATE) {
                tvTurnType.setText(getString(R.string.coordinated_turn));
            } else if (taskInfo.turn_type == EditRouteTurnView.TURN_TYPE_SPOT) {
                tvTurnType.setText(getString(R.string.spot_turn));
            }
        } else if (resultCode == RESULT_CANCELED && requestCode == Router.REQUEST_CODE_ROUTE_SETTING) {
            // A cancelled route-setting result closes this page only if its isFirst extra is true.
            // Otherwise the earlier taskInfo is kept.
            boolean isFirst = data.getBooleanExtra("isFirst", false);
            if (isFirst) {
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding fills every @Bind field through NewTaskActivity$$ViewBinder.
        ButterKnife.bind(this);
    }

    @Override
    public void onBackPressed() {
        // Back never leaves directly. The page closes only through the confirm button of the
        // dialog.
        showBackDialog();
    }

    public void showBackDialog() {
        // A new dialog is built on every call, so backDialog always refers to the one most
        // recently shown.
        backDialog = new NormalDialog(this);
        backDialog.title(getString(R.string.tips))
                .content(getString(R.string.confirm_exit_new_task))
                .btnText(getString(R.string.cancle), getString(R.string.confirm))
                .setOnBtnClickL(new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        backDialog.dismiss();
                    }
                }, new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        // The second listener belongs to the confirm button. It dismisses the
                        // dialog before finishing so the dialog is not left attached to a closing
                        // activity.
                        backDialog.dismiss();
                        finish();
                    }
                });
        backDialog.show();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A confirmation that is showing is replaced by a freshly built one under the new
        // configuration. If none is showing, nothing happens.
        if (backDialog != null && backDialog.isShowing()) {
            backDialog.dismiss();
            showBackDialog();
        }
    }

    /**
     * 验证手机格式
     */
    private boolean isMobile(String mobile) {
        // 第一位为1，第二位为3、4、5、7、8之一，后面9位为0-9的数字
        String telRegex = "^[1][3,4,5,7,8][0-9]{9}$";
        // matches requires the whole string to fit, so 1 + 1 + 9 gives exactly 11 characters, and
        // a 10- or 12-character input fails. The pattern is compiled on every call.
        return Pattern.compile(telRegex).matcher(mobile).matches();
    }
}
