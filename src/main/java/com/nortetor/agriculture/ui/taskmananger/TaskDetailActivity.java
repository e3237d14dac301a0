/*
 * Shows one task's details in a tabbed pager and lets the user claim it. initView reads the task
 * passed in the intent, wires the tabs and pager to a TaskDetailPagerAdapter and shows or hides
 * the claim button by status. Each onResume refetches the task, and only after that result arrives
 * does it fetch the flight list; both results land on taskInfo, and the updated task is passed to
 * the record page. Claiming works on a copy of the task with flight GPS data removed and routes to
 * the split-task screen in plot or edge mode.
 */
package com.nortetor.agriculture.ui.taskmananger;

import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;

import butterknife.Bind;

import com.nortetor.agriculture.AppContext;
import com.nortetor.agriculture.R;
import com.nortetor.agriculture.api.BaseSubscriber;
import com.nortetor.agriculture.api.remote.ApiFactory;
import com.nortetor.agriculture.event.StartTaskEvent;
import com.nortetor.agriculture.model.ApiBaseResult;
import com.nortetor.agriculture.model.SubTask;
import com.nortetor.agriculture.model.TaskInfo;
import com.nortetor.agriculture.model.TaskListData;
import com.nortetor.agriculture.router.Router;
import com.nortetor.agriculture.ui.base.BaseAgriActivity;
import com.nortetor.agriculture.util.CommonUtil;
import com.nortetor.agriculture.widget.HackyViewPager;
import com.nortetor.agriculture.widget.tab.SlidingTabLayout;

import java.util.List;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

/**
 * 任务详情
 */
public class TaskDetailActivity extends BaseAgriActivity {

    @Bind(R.id.btn_recevie_task)
    Button btnGetTask;

    @Bind(R.id.stl_tabs)
    SlidingTabLayout mSlidingTabLayout;

    @Bind(R.id.pager_container)
    HackyViewPager mViewPager;

    /**
     * Created in initView and read later by the flight list subscriber to reach the record page.
     */
    TaskDetailPagerAdapter mAdapter;

    /**
     * Starts as the task from the intent and is replaced by each fetched task; the pager pages
     * keep the task they were given at creation.
     */
    TaskInfo taskInfo;
    private Observer<? super ApiBaseResult<TaskListData>> taskDetailSubscriber;

    /**
     * 获取布局资源id
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_task_detail;
    }

    /**
     * 是否自带返回按钮
     */
    @Override
    protected boolean hasBackButton() {
        return true;
    }

    /**
     * 界面初始化
     */
    @Override
    public void initView() {
        // A TaskInfo is required under the "task" extra; the status check below dereferences it
        // and getTaskDetail reads its id.
        taskInfo = (TaskInfo) getIntent().getSerializableExtra("task");

        setActionBarTitle(R.string.task_detail);

        mSlidingTabLayout.setCustomTabView(R.layout.view_tab_data_indicator, R.id.tv_media_name);
        int colorPrimary = getResources().getColor(R.color.app_colorPrimary);
        mSlidingTabLayout.setSelectedIndicatorColors(colorPrimary);
        mSlidingTabLayout.setDistributeEvenly(true);

        mViewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.view_pager_margin));

        // Built only once, so a repeated initView keeps the same adapter and its stored fragment
        // references.
        if (mAdapter == null)
            mAdapter = new TaskDetailPagerAdapter(getSupportFragmentManager(), taskInfo);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Setting the off-screen limit to the page count stops the pager from dropping pages, so
        // the fragment references the adapter stores keep pointing at live pages.
        mViewPager.setOffscreenPageLimit(mAdapter.getCount());
        mViewPager.setAdapter(mAdapter);
        mSlidingTabLayout.setViewPager(mViewPager);

        // Status 1 shows the claim button and status 2 hides it; any other status leaves the
        // button's visibility as the layout set it.
        if (taskInfo.status == 1) {
            btnGetTask.setVisibility(View.VISIBLE);
            btnGetTask.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showGetTaskDialog();
                }
            });
        }
        else if (taskInfo.status == 2) {
            btnGetTask.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        getTaskDetail(); //获取task details
    }

    /**
     * The task is loaded on an IO thread and delivered on the main thread; the subscriber's onNext
     * then starts getFlightListData, so the two requests run one after the other.
     */
    public void getTaskDetail() {
        ApiFactory.getAgriApi()
                .getTask(taskInfo._id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getTaskDetailSubscriber());
    }

    /**
     * Fetches the flights for taskInfo._id, which by now is the id of the freshly fetched task,
     * and delivers them on the main thread.
     */
    private void getFlightListData(){
        ApiFactory.getAgriApi()
                .getTaskFlightList(taskInfo._id)
                .doOnUnsubscribe(new Action0() {
                    @Override
                    public void call() {
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getTaskFlightListSubscriber());
    }


    /**
     * 数据初始化
     */
    @Override
    public void initData() {

    }

    private void showGetTaskDialog() {
        // The GPS stripping below edits cloneTask, and cloneTask is what gets routed, not taskInfo
        // itself.
        final TaskInfo cloneTask = CommonUtil.cloneTo(taskInfo);
        if(cloneTask.flights != null){
            for (SubTask.Flight f: cloneTask.flights) {
                f.gps = null; //领取任务时，需要清除flights的kml gps数据
            }
        }

        int gerTaskType = R.array.get_task_type;
        // The margin counts as zero when it lies within 1e-6 on either side, since an exact
        // floating-point comparison with 0 is unreliable: 0.0000005 selects the second option
        // list, while 0.5 keeps the first.
        if (-1e-6 < cloneTask.margin && cloneTask.margin < 1e-6) { //如果作业边界防飘距离为0，无法生成边界点
            gerTaskType = R.array.get_task_type_2;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setItems(gerTaskType, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Item 0 opens the split screen in mode 0 and item 1 in mode 1, each logging its
                // own analytics event; any other index does nothing.
                if (which == 0) {
                    Router.showSplitTask(TaskDetailActivity.this, cloneTask, 0); //按照地块模式
                    AppContext.getInstance().getAnalyticsFeature().sendEvent("任务.领取任务（地块）");
                } else if (which == 1) {
                    Router.showSplitTask(TaskDetailActivity.this, cloneTask, 1); //按照扫边模式
                    AppContext.getInstance().getAnalyticsFeature().sendEvent("任务.领取任务（扫边）");
                }
            }
        });
        // Without the side route-planning ability, no list is shown and the task goes straight to
        // mode 0, logging the same event as item 0.
        if (AppContext.getResBoolean(R.bool.module_ability_routePlanSide)) {
            builder.show();
        } else {
            Router.showSplitTask(this, cloneTask, 0); //按照地块模式
            AppContext.getInstance().getAnalyticsFeature().sendEvent("任务.领取任务（地块）");
        }
    }

    /**
     * Each call returns a new subscriber. onNext replaces taskInfo with the response data and then
     * starts the flight list request; the other callbacks only defer to BaseSubscriber.
     */
    public Observer<? super ApiBaseResult<TaskInfo>> getTaskDetailSubscriber() {
        return new BaseSubscriber<ApiBaseResult<TaskInfo>>(getContext()) {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            public void onNext(ApiBaseResult<TaskInfo> apiBaseResult) {
                super.onNext(apiBaseResult);
                taskInfo = apiBaseResult.data;
                getFlightListData();
            }
        };
    }

    /**
     * onNext puts the fetched flights on taskInfo and hands the updated task to the record page if
     * the adapter has created it; the info page is not updated.
     */
    private BaseSubscriber<ApiBaseResult<List<SubTask.Flight>>> getTaskFlightListSubscriber(){
        return new BaseSubscriber<ApiBaseResult<List<SubTask.Flight>>>(getContext()) {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            public void onNext(ApiBaseResult<List<SubTask.Flight>> apiBaseResult) {
                super.onNext(apiBaseResult);
                taskInfo.flights = apiBaseResult.data;
                if (mAdapter.getTaskRecordFragment() != null) {
                    mAdapter.getTaskRecordFragment().setTaskInfo(taskInfo);
                }
            }
        };
    }

    /**
     * Closes this screen when a StartTaskEvent is received.
     */
    public void onEventMainThread(StartTaskEvent event) {
        finish();
    }

}
