/*
 * A FrameLayout that drives the spraying work screen and switches between a manual mode and a
 * ground-route mode held in workType. initEnv inflates the layout, binds the views and registers
 * named callbacks on the activity's partialCommunication. Other components use these callbacks to
 * show the start, stop, pause and resume controls, select a ground or restore a saved task. In
 * ground mode, the route points and up to four recorded break points become a list of labels in
 * routeIndexView. The chosen label becomes the mission's start point, and saveRecover writes
 * progress to, or removes it from, the recovery table. initEnv must run before the other methods,
 * because the bound views and the activity reference are set there.
 */
package com.nortetor.agriculture.ui.spraypesticide.ground.mods;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.nortetor.agriculture.AppContext;
import com.nortetor.agriculture.R;
import com.nortetor.agriculture.db.RecoverTask;
import com.nortetor.agriculture.db.SubTaskRecord;
import com.nortetor.agriculture.map.TaskMapFeature;
import com.nortetor.agriculture.model.BasePoint;
import com.nortetor.agriculture.model.GroundItem;
import com.nortetor.agriculture.model.SubTask;
import com.nortetor.agriculture.model.TaskInfo;
import com.nortetor.agriculture.model.WayPoint;
import com.nortetor.agriculture.sdk.TXGSdkManager;
import com.nortetor.agriculture.ui.spraypesticide.ground.ExecuteTaskActivity;
import com.nortetor.agriculture.ui.spraypesticide.ground.comps.GroundListComp;
import com.nortetor.agriculture.ui.view.MissonControlView;
import com.nortetor.agriculture.ui.view.RouteIndexView;
import com.nortetor.agriculture.ui.view.WorkReportView;
import com.nortetor.agriculture.widget.AgricWarnWindow;
import com.nortetor.agriculture.widget.baidu_voice.tts.TXGSpeaker;
import com.nortetor.agriculture.widget.basedialog.dialog.listener.OnBtnClickL;
import com.nortetor.agriculture.widget.basedialog.dialog.widget.NormalDialog;
import com.nortetor.appbase.component.partialCommunication.PartialCommunication;
import com.nortetor.appbase.util.VAlphaToggle;
import com.nortetor.cloud.cloud.upload.util.GsonUtil;
import com.nortetor.open.api.TXGConnection;
import com.nortetor.open.api.telemetry.TXGStateDetectionData;
import com.nortetor.open.api.type.FlightMode;

import java.util.ArrayList;
import java.util.List;

/**
 * 地面站运行控制界面
 */
public class WorkMod extends FrameLayout implements BaseModInterface {

    /**
     * Start point last chosen in setStartDataForUpload: either a new WayPoint at a break point's
     * coordinates, or the route point picked by number.
     */
    private BasePoint startPoint;
    /**
     * saveRecover keys its recovery record on task._id when subTask is set (when saving) or when
     * task is set (when deleting). Otherwise it keys the record on the ground's id.
     */
    private TaskInfo task;
    private SubTask subTask;
    /**
     * Ground whose route is being flown in ground mode. It is null in manual mode, which makes
     * saveRecover do nothing.
     */
    private GroundItem mGroundItem;

    @Bind(R.id.iv_groundListOpen)
    ImageView groundListOpenIV;

    @Bind(R.id.tv_cancel_ground)
    TextView cancelGroundTV;

    @Bind(R.id.tv_cancel_ground_split)
    View cancelGroundSplitV;

    @Bind(R.id.tv_use_ground)
    TextView useGroundTV;

    /**
     * Activity passed to initEnv. Nearly every method reaches the mission control view, the status
     * bar and the ground state through it.
     */
    ExecuteTaskActivity attachActivity;

    @Bind(R.id.tv_close_work)
    TextView mTvCloseWork;

    @Bind(R.id.tv_pause_work)
    TextView mTVPauseWork;

    @Bind(R.id.tv_pause_work_split)
    View pauseWorkVSplit;

    @Bind(R.id.tv_flight_status_top)
    TextView flowMeterInfoTV;

    @Bind(R.id.tv_flight_status_bottom)
    TextView flightStatusTV;

    @Bind(R.id.view_routeIndex)
    RouteIndexView routeIndexView;


    TaskMapFeature taskMapFeature;

    /**
     * Ground list fragment. It is created only in setForManualWork, so showGroundListFragment does
     * nothing until that method has run once.
     */
    GroundListComp groundListComp;
    PopupWindow ReportPopupWindow;

    WorkReportView mWorkReportView;

    /**
     * True while the route index selection should follow the aircraft's progress in
     * updateCurStartPoint. A user pick two or more entries away from curIndex turns it off until a
     * jump is confirmed or cancelled.
     */
    boolean isAutoJump = true;
    /**
     * setWheelViewData leaves out any route index that is a multiple of this value, for example
     * 126 and 252.
     */
    int routeSize = 126;
    /**
     * Labels shown in routeIndexView, where a position in this list is the selection index that
     * curIndex holds. Each entry is either a route point number as text, or the break point string
     * followed by a 1-based break point number.
     */
    List<String> flightPoints = new ArrayList<>();


    /**
     * Recorded break points, oldest first. onBreakPointAdd keeps only the latest four, and a
     * label's number minus one is the entry's index here.
     */
    private List<WayPoint> breakPoints = new ArrayList<>();

    public WorkMod(@NonNull Context context) {
        super(context);
    }

    public WorkMod(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public WorkMod(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Values stored in workType: 0 for free manual work, and 1 for flying a ground's generated
     * route.
     */
    public interface WorkType {
        int ManualWork = 0;
        int GroundWork = 1;
    }

    private int workType = WorkType.ManualWork;
    /**
     * Time of the last accepted click on useGroundTV. Clicks that come within 500 ms of it are
     * dropped.
     */
    private long useGroundClickTime = 0;

    public int curIndex = 0;//当前开始点索引


    /**
     * The order matters: the layout must be inflated into this view before ButterKnife.bind can
     * find the ids. The view stays hidden until attach.
     */
    public void initEnv(final ExecuteTaskActivity executeTaskActivity, final TaskMapFeature taskMapFeature) {
        inflate(getContext(), R.layout.view_workmod, this);
        ButterKnife.bind(this);
        setVisibility(GONE);
        this.attachActivity = executeTaskActivity;
        this.taskMapFeature = taskMapFeature;

        groundListOpenIV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showGroundListFragment();
            }
        });

        // Each function is registered under a name, so other components can call it through
        // partialCommunication.invokeFunction without holding a reference to this view.
        attachActivity.partialCommunication.addFunction(new PartialCommunication.FunctionNoParamNoResult("showStartWork") {
            @Override
            public void function() {
                showStartWork();
            }
        });

        attachActivity.partialCommunication.addFunction(new PartialCommunication.FunctionNoParamNoResult("showStopWork") {
            @Override
            public void function() {
                showStopWork();
            }
        });

        attachActivity.partialCommunication.addFunction(new PartialCommunication.FunctionNoParamNoResult("showPauseWork") {
            @Override
            public void function() {
                showPauseWork();
            }
        });

        attachActivity.partialCommunication.addFunction(new PartialCommunication.FunctionNoParamNoResult("showResumeWork") {
            @Override
            public void function() {
                showResumeWork();
            }
        });

        // Picking a ground shows the use and cancel buttons in place of start, and draws the
        // ground at once through initGround. The listeners capture this groundItem, so a later
        // selection replaces them.
        attachActivity.partialCommunication.addFunction(new PartialCommunication.FunctionWithParamNoResult<GroundItem>("selectGroundItem") {
            @Override
            public void function(final GroundItem groundItem) {
                useGroundTV.setVisibility(VISIBLE);
                hideStartWork();
                useGroundTV.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A second tap within 500 ms is ignored, so the route setting screen is
                        // not attached twice.
                        if (System.currentTimeMillis() - useGroundClickTime >= 500) {
                            attachActivity.initGround(groundItem);
                            attachActivity.attachMod(attachActivity.routeSettingMod);
                            useGroundClickTime = System.currentTimeMillis();
                        }
                    }
                });

                cancelGroundTV.setVisibility(VISIBLE);
                cancelGroundSplitV.setVisibility(VISIBLE);
                cancelGroundTV.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancelling resets the map, the buttons and the activity's ground, clears
                        // the list's selection, and puts the start button back.
                        if (taskMapFeature != null) {
                            taskMapFeature.clearAll();
                        }
                        cancelGroundTV.setVisibility(GONE);
                        cancelGroundSplitV.setVisibility(GONE);
                        useGroundTV.setVisibility(GONE);
                        attachActivity.initGround(null);
                        groundListComp.cancelSelect();
                        showStartWork();
                    }
                });
                attachActivity.initGround(groundItem);
            }
        });

        // Restores an unfinished task that saveRecover stored. The ground and the break point list
        // are rebuilt from their JSON. Task type, spray width, break points and curIndex are set
        // before setForRecoverWork builds the labels, so break point entries appear in the list.
        attachActivity.partialCommunication.addFunction(new PartialCommunication.FunctionWithParamNoResult<RecoverTask>("recoverTask") {
            @Override
            public void function(RecoverTask recoverItem) {
                GroundItem groundItem = GsonUtil.gson.fromJson(recoverItem.getGroundinfo(), new TypeToken<GroundItem>() {
                }.getType());
                ArrayList<WayPoint> tBreakPoints = GsonUtil.gson.fromJson(recoverItem.getBreakinfo(), new TypeToken<ArrayList<WayPoint>>() {
                }.getType());
                float sprayWidth = recoverItem.getSprayWidth();
                int taskType = recoverItem.getTaskType();
                attachActivity.setTaskType(taskType);
                attachActivity.setSprayWidth(sprayWidth);
                attachActivity.initGround(groundItem);
                // Copies into the existing list rather than assigning a new one, so taskMapFeature
                // is handed the same list object this view keeps.
                breakPoints.clear();
                breakPoints.addAll(tBreakPoints);
                taskMapFeature.setBreakPoints(WorkMod.this.breakPoints);
                curIndex = recoverItem.getCurIndex();
                routeIndexView.setSelection(curIndex);
                setForRecoverWork(groundItem);
            }
        });

        routeIndexView.setListener(new RouteIndexView.Listener() {
            @Override
            public void onIndexVisableChange(boolean open) {

                // While the index list is open, the warning window is locked under the key
                // "routeIndexView". setForManualWork also releases that key.
                if (open) {
                    AgricWarnWindow.lock("routeIndexView");
                } else {
                    AgricWarnWindow.unLock("routeIndexView");
                }

            }

            @Override
            public void onIndexSelect(int id, String item, boolean isFromUser) {
                try {
                    // A user pick two or more entries away from curIndex stops auto-following. For
                    // example, with curIndex 3, a pick at 5 sets isAutoJump to false, while a pick
                    // at 4 keeps it true.
                    if (isFromUser && Math.abs(id - curIndex) >= 2) {
                        isAutoJump = false;
                    } else {
                        isAutoJump = true;
                    }

                    // A break point label is the break point string plus its 1-based number, so
                    // that string plus "2" marks breakPoints index 1. Any other item is a route
                    // number, so "5" marks route point index 4. Parse and index errors are caught
                    // and only printed.
                    if (item.contains(getResources().getString(R.string.break_point))) {
                        int breakPointIndex = Integer.parseInt(item.substring(getResources().getString(R.string.break_point).length())) - 1;
                        BasePoint breakPoint = new BasePoint();
                        breakPoint.initPointer(breakPoints.get(breakPointIndex).getWgsLatLng().latitude, breakPoints.get(breakPointIndex).getWgsLatLng().longitude, 1);
                        taskMapFeature.setStartPointMarker(breakPoint);
                    } else {
                        BasePoint pt = mGroundItem.getRoutePoints().get(Integer.parseInt(item) - 1);
                        taskMapFeature.setStartPointMarker(pt);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Confirming sets the chosen entry as the start point, resumes auto-following and asks
            // mission control to jump. It uses jumpTaskFromAuto when the current flight mode is
            // AUTO.
            @Override
            public void onJumpClick(int id, final String item) {

                new AlertDialog.Builder(getContext()).setTitle(getResources().getString(R.string.confirm_the_flight_point))
                        .setMessage(String.format(getResources().getString(R.string.confirm_the_flight_point_content), item))
                        .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                setStartDataForUpload();
                                isAutoJump = true;
                                if (attachActivity.getmVwMissionControl().getFlightMode() == FlightMode.AUTO.ordinal()) {
                                    attachActivity.getmVwMissionControl().jumpTaskFromAuto();
                                } else {
                                    attachActivity.getmVwMissionControl().jumpTask();
                                }
                            }
                        }).setNegativeButton(R.string.no, null).show();
            }

            // Cancelling a jump moves the list back to the current start entry.
            @Override
            public void onJumpCancleClick() {
                isAutoJump = true;
                routeIndexView.setSelection(curIndex);
            }
        });

        // Each break point reported by mission control is stored and the list is trimmed. The map
        // and the labels are then refreshed and the recovery record is rewritten.
        attachActivity.getmVwMissionControl().setBreakPointAddListener(new MissonControlView.BreakPointAddListener() {
            @Override
            public void onBreakPointAdd(WayPoint wayPoint) {
                // A spoken notice is queued only when checkFcuVersion(4.65f) returns false.
                if (!TXGSdkManager.getInstance().checkFcuVersion(4.65f)) {
                    TXGSpeaker.getInstance().push(getResources().getString(R.string.break_point_record), 3);
                }

                breakPoints.add(wayPoint);
                // Keeps the newest four: with five entries, the list becomes subList(1, 5). The
                // result is a view backed by the previous list, and it replaces the field.
                if (breakPoints != null && breakPoints.size() > 4) {
                    breakPoints = breakPoints.subList(breakPoints.size() - 4, breakPoints.size());
                }
                taskMapFeature.setBreakPoints(breakPoints);
                setWheelViewData();
                saveRecover();
            }
        });
    }

    @Override
    public void attach() {
        setVisibility(VISIBLE);
        showStartWork();
    }

    @Override
    public void detach() {
        setVisibility(GONE);
    }

    /**
     * In ground mode, when connected and the last state is AUTO or AUTO_AB, only a one-button
     * notice is shown and the mode stays. Otherwise progress is saved and the view returns to
     * manual mode. In every case it hides the mapping mod, refreshes the connection status and
     * returns true.
     */
    @Override
    public boolean back() {
        if (workType == WorkType.GroundWork) {
            TXGStateDetectionData mStateDetectionData = TXGSdkManager.getInstance().getLastStateDetectionData();
            if (TXGSdkManager.getInstance().hasConnected() && mStateDetectionData != null &&
                    (mStateDetectionData.getFlyModeInt() == FlightMode.AUTO.ordinal() || mStateDetectionData.getFlightMode() == FlightMode.AUTO_AB)) {
                final NormalDialog backDialog = new NormalDialog(getContext());
                backDialog.title(getResources().getString(R.string.tips)).content(getResources().getString(R.string.exit_and_stop_work_tips)).btnNum(1).btnText(getResources().getString(R.string.confirm)).setOnBtnClickL(new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        backDialog.dismiss();
                    }
                });
                backDialog.show();
            } else {
                saveRecover();
                setForManualWork();
            }
        }
        attachActivity.getmViewStatus().getLlMappingMod().setVisibility(GONE);
        attachActivity.getmViewStatus().setConnectionStatus(TXGSdkManager.getInstance().hasConnected());
        return true;
    }

    @Override
    public void onPause() {
        VAlphaToggle.closeView(WorkMod.this, 300, new DecelerateInterpolator(), null);
    }

    /**
     * Manual mode clears the map, redraws the activity's ground zone if there is one, and empties
     * that ground's route points. Ground mode shows the back button and restores the list
     * selection to curIndex.
     */
    @Override
    public void onResume() {
        VAlphaToggle.openView(WorkMod.this, 300, new DecelerateInterpolator(), null);
        attachActivity.getmViewStatus().hideBack();
        if (workType == WorkType.ManualWork) {
            attachActivity.getmViewStatus().setForWork();
            attachActivity.getmViewStatus().hideBack();
            taskMapFeature.clearAll();
            if (attachActivity.getGroundItem() != null) {
                taskMapFeature.drawZone(attachActivity.getGroundItem());
                attachActivity.getGroundItem().setRoutePoints(new ArrayList<BasePoint>());
            }
        } else if (workType == WorkType.GroundWork) {
            attachActivity.getmViewStatus().setForWorkGround();
            attachActivity.getmViewStatus().showBack();
            routeIndexView.setSelection(curIndex);
        }
    }

    /**
     * Reads the selected entry, stores its position as curIndex and tells mission control where to
     * start. For a break point, the start is a new WayPoint at its coordinates, and the route
     * index is one past the route point with the same id. That index stays 0 if no route point
     * matches. For a number such as "5", route point index 4 is marked and 5 is passed as the
     * start. Any parse or index error is caught and only printed.
     */
    public void setStartDataForUpload() {
        String item = getRouteIndexView().getSeletedItem();
        int id = getRouteIndexView().getSeletedIndex();
        curIndex = id;


        try {
            if (item.contains(getResources().getString(R.string.break_point))) {
                int breakPointIndex = Integer.parseInt(item.substring(getResources().getString(R.string.break_point).length())) - 1;
                WayPoint breakPoint = new WayPoint();
                WayPoint tempBreakPoint = breakPoints.get(breakPointIndex);
                breakPoint.initPointer(tempBreakPoint.getWgsLatLng().latitude, tempBreakPoint.getWgsLatLng().longitude, 1);
                startPoint = breakPoint;
                if (taskMapFeature != null) {
                    taskMapFeature.setStartPointMarker(breakPoint);
                }

                // Example: if the break point's id matches route point 7, index becomes 8.
                int index = 0;
                for (int j = 0; j < mGroundItem.getRoutePoints().size(); j++) {
                    WayPoint wp = (WayPoint) mGroundItem.getRoutePoints().get(j);
                    if (wp.id.equals(tempBreakPoint.id)) {
                        index = j + 1;
                        break;
                    }
                }
                // Steps id back past adjacent break point entries, stopping at the first slot. The
                // result of id is not used afterwards.
                while (id > 0 && flightPoints.get(id - 1).contains(getResources().getString(R.string.break_point))) {
                    id--;
                }
                attachActivity.getmVwMissionControl().setStartPoint(index, breakPoint);


            } else {
                BasePoint pt = mGroundItem.getRoutePoints().get(Integer.parseInt(item) - 1);
                attachActivity.getmVwMissionControl().setStartPoint(Integer.parseInt(item));
                if (taskMapFeature != null) {
                    taskMapFeature.setStartPointMarker(pt);
                }
                startPoint = pt;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Writes a recovery record while a mission has started, is not finished and a ground is set.
     * Once mission control reports the task finished, the record is deleted instead. With no
     * ground set, it does nothing. Both save paths store the ground and the break points as JSON,
     * plus spray width, task type, and curIndex clamped to zero or more.
     */
    public void saveRecover() {

        if (!attachActivity.getmVwMissionControl().isTaskFinish() && attachActivity.getmVwMissionControl().isStartMissioned && mGroundItem != null) {
            if (subTask == null) {
                // Ground-based record, keyed on the ground's id for both the ground id and the
                // record id.
                RecoverTask ri = new RecoverTask();
                ri.setGroundid(mGroundItem.get_id());
                ri.setId(mGroundItem.get_id());
                ri.setGroundinfo(GsonUtil.gson.toJson(mGroundItem));
                ri.setBreakinfo(GsonUtil.gson.toJson(breakPoints));
                ri.setSprayWidth(attachActivity.getSprayWidth());
                ri.setTaskType(attachActivity.getTaskType());
                ri.setCurIndex(curIndex > 0 ? curIndex : 0);

                AppContext.getInstance().getDataBase().recoverTaskDao().save(ri);
            } else {
                // Task-based record, keyed on task._id. It also stores the subtask's airline as
                // JSON in taskinfo.
                RecoverTask ri = new RecoverTask();
                ri.setTaskid(task._id);
                ri.setId(task._id);
                SubTaskRecord subTaskRecord = new SubTaskRecord();
                subTaskRecord.setTaskId(task._id);
                subTaskRecord.setAirline(subTask.airline);
                ri.setGroundinfo(GsonUtil.gson.toJson(mGroundItem));
                ri.setTaskinfo(GsonUtil.convertObject2Json(subTaskRecord));
                ri.setBreakinfo(GsonUtil.gson.toJson(breakPoints));
                ri.setSprayWidth(attachActivity.getSprayWidth());
                ri.setTaskType(attachActivity.getTaskType());
                ri.setCurIndex(curIndex > 0 ? curIndex : 0);
                AppContext.getInstance().getDataBase().recoverTaskDao().save(ri);
            }

        } else if (attachActivity.getmVwMissionControl().isTaskFinish() && mGroundItem != null) {
            // The deletion uses the same key choice: ground id when no task is set, otherwise task
            // id.
            if (task == null) {
                AppContext.getInstance().getDataBase().recoverTaskDao().deleteByGroundId(mGroundItem.get_id());
            } else {
                AppContext.getInstance().getDataBase().recoverTaskDao().deleteByTaskId(task._id);
            }

        }
    }

    /**
     * Resets to manual mode. It unlocks the route index warning key, clears the map and the
     * ground, creates the ground list once and resets its data. It then hides the ground buttons
     * and shows start without pause.
     */
    public void setForManualWork() {
        workType = WorkType.ManualWork;
        groundListOpenIV.setVisibility(VISIBLE);
        routeIndexView.setVisibility(GONE);
        AgricWarnWindow.unLock("routeIndexView");
        taskMapFeature.clearAll();
        attachActivity.getmViewStatus().hideBack();
        attachActivity.getmViewStatus().setForWork();
        mGroundItem = null;
        attachActivity.initGround(null);
        if (groundListComp == null) {
            groundListComp = GroundListComp.newInstance(2, false);
        }
        groundListComp.reSetData();
        cancelGroundTV.setVisibility(GONE);
        cancelGroundSplitV.setVisibility(GONE);
        useGroundTV.setVisibility(GONE);
        showStartWork();
        hidePauseWork();
    }

    /**
     * Enters ground mode for a freshly chosen ground. Unlike setForRecoverWork, it clears the
     * break points first, so the label list holds only route numbers. The ground's route points
     * are passed to mission control.
     */
    public void setForGroundWork(GroundItem groundItem) {
        workType = WorkType.GroundWork;
        mGroundItem = groundItem;
        breakPoints.clear();
        setWheelViewData();
        showStartWork();
        attachActivity.getmViewStatus().showBack();
        attachActivity.getmViewStatus().setForWorkGround();
        routeIndexView.setVisibility(VISIBLE);
        routeIndexView.closeIndexView();
        hideGroundListFragment();
        groundListOpenIV.setVisibility(GONE);
        useGroundTV.setVisibility(GONE);
        cancelGroundTV.setVisibility(GONE);
        cancelGroundSplitV.setVisibility(GONE);
        attachActivity.getmVwMissionControl().setAllWayPoints(mGroundItem.getRoutePoints());
    }

    /**
     * Same steps as setForGroundWork, except that it keeps breakPoints, which recoverTask has just
     * filled.
     */
    public void setForRecoverWork(GroundItem groundItem) {
        workType = WorkType.GroundWork;
        mGroundItem = groundItem;
        setWheelViewData();
        showStartWork();
        attachActivity.getmViewStatus().showBack();
        attachActivity.getmViewStatus().setForWorkGround();
        routeIndexView.setVisibility(VISIBLE);
        routeIndexView.closeIndexView();
        hideGroundListFragment();
        groundListOpenIV.setVisibility(GONE);
        useGroundTV.setVisibility(GONE);
        cancelGroundTV.setVisibility(GONE);
        cancelGroundSplitV.setVisibility(GONE);
        attachActivity.getmVwMissionControl().setAllWayPoints(mGroundItem.getRoutePoints());
    }

    /**
     * The start button's action depends on workType at the moment this runs. In manual mode, a tap
     * with the flight controller connected hides the ground list and turns the button into stop.
     * In ground mode, a tap invokes "fccStartMission". Without a connection, both modes show a
     * toast. Pause is hidden in both cases.
     */
    public void showStartWork() {
        if (workType == WorkType.ManualWork) {
            groundListOpenIV.setVisibility(VISIBLE);
            mTvCloseWork.setVisibility(VISIBLE);
            mTvCloseWork.setText(R.string.start_work);
            mTvCloseWork.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    TXGConnection connection = TXGSdkManager.getInstance().getConnection();
                    if (connection != null && connection.hasConnectFCU()) {
                        groundListOpenIV.setVisibility(GONE);
                        hideGroundListFragment();
                        showStopWork();
                        attachActivity.setIsStartFly(true);
                    } else {
                        Toast.makeText(getContext(), R.string.fcc_no_connected, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else if (workType == WorkType.GroundWork) {
            mTvCloseWork.setVisibility(VISIBLE);
            mTvCloseWork.setText(R.string.start_work);
            mTvCloseWork.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    TXGConnection connection = TXGSdkManager.getInstance().getConnection();
                    if (connection != null && connection.hasConnectFCU()) {
                        attachActivity.partialCommunication.invokeFunction("fccStartMission");
                        attachActivity.setIsStartFly(true);
                    } else {
                        Toast.makeText(getContext(), R.string.fcc_no_connected, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
        hidePauseWork();

    }

    /**
     * Changes only the button's label and action; visibility is left as it is. The stop call
     * passes 1 in manual mode, which also removes the A and B markers, and 0 in ground mode.
     */
    public void showStopWork() {
        mTvCloseWork.setText(R.string.cutoff);
        mTvCloseWork.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                TXGConnection connection = TXGSdkManager.getInstance().getConnection();
                if (connection != null && connection.hasConnectFCU()) {
                    if (workType == WorkType.ManualWork) {
                        attachActivity.partialCommunication.invokeFunction("fccStopMission", 1);
                        taskMapFeature.removePointMarkerA();
                        taskMapFeature.removePointMarkerB();
                    } else if (workType == WorkType.GroundWork) {
                        attachActivity.partialCommunication.invokeFunction("fccStopMission", 0);
                    }
                } else {
                    Toast.makeText(getContext(), R.string.fcc_no_connected, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void hideStartWork() {
        mTvCloseWork.setVisibility(GONE);
    }

    /**
     * Pause and resume share one button, and each call replaces its text and listener.
     */
    public void showPauseWork() {
        mTVPauseWork.setVisibility(VISIBLE);
        pauseWorkVSplit.setVisibility(VISIBLE);
        mTVPauseWork.setText(R.string.pausework);
        mTVPauseWork.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                attachActivity.partialCommunication.invokeFunction("fccPauseMission");
            }
        });
    }

    public void showResumeWork() {
        mTVPauseWork.setVisibility(VISIBLE);
        pauseWorkVSplit.setVisibility(VISIBLE);
        mTVPauseWork.setText(R.string.continuework);
        mTVPauseWork.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                attachActivity.partialCommunication.invokeFunction("fccResumeMission");
            }
        });
    }

    public void hidePauseWork() {
        mTVPauseWork.setVisibility(GONE);
        pauseWorkVSplit.setVisibility(GONE);
    }

    /**
     * Adds the fragment the first time, and otherwise shows it if it is hidden. The "groundList"
     * lock is taken on every call, even when nothing changes. commitAllowingStateLoss lets the
     * transaction run after state has been saved.
     */
    public void showGroundListFragment() {
        if (groundListComp != null && !groundListComp.isAdded()) {
            attachActivity.getSupportFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(R.anim.left_slide_in, R.anim.left_slide_out)
                    .add(R.id.groundlist_fragmentContainer, groundListComp)
                    .commitAllowingStateLoss();
        } else if (groundListComp != null && groundListComp.isHidden()) {
            attachActivity.getSupportFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(R.anim.left_slide_in, R.anim.left_slide_out)
                    .show(groundListComp)
                    .commitAllowingStateLoss();
        }
        AgricWarnWindow.lock("groundList");
    }

    /**
     * The lock is released only when the fragment was visible and is hidden here.
     */
    public void hideGroundListFragment() {
        if (groundListComp != null && !groundListComp.isHidden()) {
            attachActivity.getSupportFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(R.anim.left_slide_in, R.anim.left_slide_out)
                    .hide(groundListComp)
                    .commitAllowingStateLoss();
            AgricWarnWindow.unLock("groundList");
        }

    }

    /**
     * Rebuilds the labels from mGroundItem, which must be set. For each route index i of 1 or
     * more, "i" is added when point i has the pump on and i is not a multiple of routeSize. Then a
     * label is added for each break point whose id matches point i-1. Example: points 0 to 3 with
     * the pump on at 1 to 3, and break point 1 on point 1, give "1", "2", label 1, "3". A break
     * point on the last route point gets no label.
     */
    public void setWheelViewData() {
        flightPoints.clear();
        for (int i = 0; i < mGroundItem.getRoutePoints().size(); i++) {
            WayPoint wp = (WayPoint) mGroundItem.getRoutePoints().get(i);
            if (wp.isPumpOn && i >= 1) {
                if (i % routeSize != 0) {
                    flightPoints.add("" + i);
                }
            }

            if (i >= 1) {
                WayPoint lastWp = (WayPoint) mGroundItem.getRoutePoints().get(i - 1);
                for (int j = 0; j < breakPoints.size(); j++) {
                    if (breakPoints.get(j).id.equals(lastWp.id)) {
                        flightPoints.add(getResources().getString(R.string.break_point) + (j + 1));
                    }
                }
            }

        }
        routeIndexView.setItems(flightPoints);
    }

    /**
     * Maps a reached waypoint to a list position. A break point that matches by id and coordinates
     * returns the position of its label. Otherwise, the first matching route point whose next
     * point has the pump on gives the position of that next point's number; with the list above,
     * point 2 gives 3. If nothing matches, curIndex is returned unchanged.
     */
    public int getCurStartIndexByWpNo(WayPoint wp) {
        int result = curIndex;

        for (int i = 0; i < breakPoints.size(); i++) {
            WayPoint breakWp = breakPoints.get(i);
            if (breakWp.id.equals(wp.id) && breakWp.getWgsLatLng().equals(wp.getWgsLatLng())) {
                for (int j = 0; j < flightPoints.size(); j++) {
                    if (flightPoints.get(j).equals(getResources().getString(R.string.break_point) + (i + 1))) {
                        result = j;
                        return result;
                    }
                }
                break;
            }
        }


        // The last route point is not checked, because it has no next point. A match whose next
        // point has the pump off lets the search continue.
        for (int i = 0; i < mGroundItem.getRoutePoints().size() - 1; i++) {
            if (((WayPoint) mGroundItem.getRoutePoints().get(i)).id.equals(wp.id)) {
                int id = i + 1;
                WayPoint newWp = (WayPoint) mGroundItem.getRoutePoints().get(i + 1);
                if (newWp.isPumpOn) {
                    for (int j = 0; j < flightPoints.size(); j++) {
                        if (flightPoints.get(j).equals("" + id)) {
                            result = j;
                            break;
                        }
                    }
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Called as progress arrives. The selection moves only while auto-following, but curIndex and
     * the recovery record are always updated.
     */
    public void updateCurStartPoint(WayPoint wp) {
        curIndex = getCurStartIndexByWpNo(wp);
        if (isAutoJump) {
            routeIndexView.setSelection(curIndex);
        }
        saveRecover();
    }

    public RouteIndexView getRouteIndexView() {
        return routeIndexView;
    }

    public void setFlightStatusInfo(String newInfo) {
        flightStatusTV.setText(newInfo);
    }

    public void setFlowMeterInfo(String newInfo) {
        flowMeterInfoTV.setText(newInfo);
    }

    public void setFlowMeterInfoVisible(int visible) {
        flowMeterInfoTV.setVisibility(visible);
    }

    /**
     * Runs back unless connected with the last state in AUTO, in which case only the one-button
     * notice is shown. Only the AUTO mode is checked here.
     */
    public void onBack(final Runnable back) {
        TXGStateDetectionData mStateDetectionData = TXGSdkManager.getInstance().getLastStateDetectionData();
        if (TXGSdkManager.getInstance().hasConnected() && mStateDetectionData != null && mStateDetectionData.getFlyModeInt() == FlightMode.AUTO.ordinal()) {
            final NormalDialog backDialog = new NormalDialog(getContext());
            backDialog.title(getResources().getString(R.string.tips)).content(getResources().getString(R.string.exit_and_stop_work_tips)).btnNum(1).btnText(getResources().getString(R.string.confirm)).setOnBtnClickL(new OnBtnClickL() {
                @Override
                public void onBtnClick() {
                    backDialog.dismiss();
                }
            });
            backDialog.show();
        } else {
            back.run();
        }


    }

    public int getWorkType() {
        return workType;
    }
}
