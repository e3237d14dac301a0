/*
 * Shows a paged, pull-to-refresh list of tasks fetched from the remote API, with one swipeable row
 * per task. The base list calls sendRequestForRefresh or sendRequestForLoadMore, getData sends the
 * page request, and getListObserver either replaces the list for page 1 or appends later pages and
 * advances mPage. Each row shows the task's ground image, name, creator, date, address and
 * progress. The task's creator or a role-1 user can swipe an open task (status 1) to reach a close
 * action, which calls closeTask; on success the task is marked closed locally and the rows are
 * redrawn. EventBus registration in initView is paired with unregistering in onDestroy, and events
 * refresh the list or finish the host activity.
 */
package com.nortetor.agriculture.ui.taskmananger;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.marshalchen.ultimaterecyclerview.UltimateGridLayoutAdapter;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.quickAdapter.easyRegularAdapter;
import com.marshalchen.ultimaterecyclerview.swipe.SimpleSwipeListener;
import com.marshalchen.ultimaterecyclerview.swipe.SwipeLayout;
import com.marshalchen.ultimaterecyclerview.ui.divideritemdecoration.HorizontalDividerItemDecoration;
import com.nortetor.agriculture.R;
import com.nortetor.agriculture.api.BaseSubscriber;
import com.nortetor.agriculture.api.remote.ApiFactory;
import com.nortetor.agriculture.event.NewTaskSuccessEvent;
import com.nortetor.agriculture.event.StartTaskEvent;
import com.nortetor.agriculture.model.ApiBaseResult;
import com.nortetor.agriculture.model.GroundItem;
import com.nortetor.agriculture.model.TaskInfo;
import com.nortetor.agriculture.model.TaskListData;
import com.nortetor.agriculture.model.UserInfo;
import com.nortetor.agriculture.router.Router;
import com.nortetor.agriculture.service.UserManager;
import com.nortetor.agriculture.ui.base.BaseListFragment;
import com.nortetor.agriculture.util.GlideUtil;
import com.nortetor.appbase.util.OSUtil;
import com.trello.rxlifecycle.android.FragmentEvent;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class TaskListFragment extends BaseListFragment {


    @Override
    public easyRegularAdapter getListAdapter() {
        // The adapter wraps the base class's dataList, so refresh and load-more results that land
        // in that list are what the rows show.
        return new TaskAdapter(dataList);
    }


    @Override
    public void initView(View view) {
        super.initView(view);
        // Needed for the two onEventMainThread handlers below to receive events; onDestroy undoes
        // it.
        EventBus.getDefault().register(this);
        listuv.enableDefaultSwipeRefresh(true);

        Paint paint = new Paint();
        paint.setStrokeWidth(OSUtil.dpToPixel(10));
        paint.setColor(getResources().getColor(R.color.color_div));
        paint.setAntiAlias(true);
        // Dashes 25 px long with 25 px gaps (DashPathEffect intervals are in pixels), drawn with a
        // 10 dp stroke as the divider between rows.
        paint.setPathEffect(new DashPathEffect(new float[]{25, 25}, 0));

        listuv.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity()).paint(paint).build());
    }

    @Override
    protected void sendRequestForRefresh() {
        super.sendRequestForRefresh();
        // A refresh always asks for page 1, which getListObserver treats as replacing the whole
        // list.
        getData(1);
    }

    @Override
    protected void sendRequestForLoadMore() {
        super.sendRequestForLoadMore();
        // mPage only advances when a reply arrives, so after a failed load-more the next attempt
        // asks for the same page again.
        getData(mPage + 1);
    }

    /**
     * 创建任务成功后的刷新事件
     * @param event
     */
    public void onEventMainThread(NewTaskSuccessEvent event) {
        // EventBus picks this handler by its method name and runs it on the main thread; it
        // reloads from page 1 so the newly created task appears.
        sendRequestForRefresh();
    }


    @Override
    public void initData() {
        super.initData();
    }

    /**
     * 获取数据相关
     *
     * @param pageIndex
     */
    private void getData(final int pageIndex) {

        // The request is cut off when the fragment detaches. Work runs on the io scheduler, and
        // results are delivered on the main thread because the observer changes views.
        ApiFactory.getAgriApi()
                .getTaskList(pageIndex,pageSize)
                .compose(TaskListFragment.this.<ApiBaseResult<TaskListData>>bindUntilEvent(FragmentEvent.DETACH))
                .doOnUnsubscribe(new Action0() {
                    @Override
                    public void call() {
                        // Runs whenever the subscription ends, including a detach before any
                        // reply, so the base list's loading state is reset even when neither
                        // onNext nor onError reaches it.
                        loadDataError("");
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getListObserver(pageIndex));
    }


    /**
     * pageIndex is captured so the reply can tell a refresh (page 1) from a load-more.
     */
    private BaseSubscriber getListObserver(final int pageIndex) {
        return new BaseSubscriber<ApiBaseResult<TaskListData>>(getActivity()) {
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
                // Hands the failure message to the base list so it can end its loading state.
                loadDataError(e.getMessage());
            }

            @Override
            public void onNext(ApiBaseResult<TaskListData> apiBaseResult) {
                super.onNext(apiBaseResult);
                // Example: with mPage at 3, load-more requests page 4, and only this success sets
                // mPage to 4 before the items are appended.
                if (pageIndex == 1) {
                    onRefreshFinish(apiBaseResult.data.getList());
                } else {
                    mPage = pageIndex;
                    onLoadMoreFinish(apiBaseResult.data.getList());
                }
            }
        };
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK triggers a refresh; it is posted 500 ms later on
        // mHandler instead of running immediately.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    doRefrsh();
                }
            },500);
        }
    }

    /**
     * Binds to the looper of the thread that constructs the fragment; the delayed refresh in
     * onActivityResult runs there.
     */
    Handler mHandler = new Handler();

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initView so a destroyed fragment stops getting events.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(getActivity());
    }

    /**
     * UltimateRecyclerviewViewHolder的adapter
     */
    public class TaskAdapter extends UltimateGridLayoutAdapter<TaskInfo, TaskAdapter.TaskViewHolder> {
        
        /**
         * Remembers which rows have their swipe menu open, so a recycled holder can be put back
         * into the right state. The listeners write the swipe layout's tag (cast to Integer) as
         * the key, and bindNormal reads it by adapter position.
         */
        private HashMap<Integer, Boolean> swapStatus = new HashMap<>();

        public TaskAdapter(List<TaskInfo> items) {
            super(items);
        }

        @Override
        public void insert(List<TaskInfo> new_data) {
            super.insert(new_data);
            
        }

        @Override
        protected void withBindHolder(TaskViewHolder holder, TaskInfo data, int position) {
        }

        @Override
        protected int getNormalLayoutResId() {
            return TaskViewHolder.item_layout;
        }

        @Override
        protected TaskViewHolder newViewHolder(final View view) {
            // isItem is true, so ButterKnife binds the fields before the constructor configures
            // the swipe layout.
            return new TaskViewHolder(view, true);
        }

        @Override
        protected void bindNormal(final TaskViewHolder holder, final TaskInfo taskInfo, final int position) {
            final GroundItem mGroundItem = taskInfo.ground;
            
            // Loads the ground's image URL into the row with the request options from GlideUtil.
            Glide.with(getContext())
                    .load(taskInfo.ground.getUrl())
                    .apply(GlideUtil.getGroundRequestOptions())
                    .into(holder.ivGround);
            holder.tvTaskName.setText(taskInfo.taskname);
            holder.tvCreatePerson.setText(getString(R.string.creater) + " : " + taskInfo.user.name);
            // The pattern prints a four-digit year, then two-digit month and day, separated by
            // dots; taskInfo.time is read as milliseconds since the epoch.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd");
            holder.tvTime.setText(getString(R.string.work_date) + " : " + simpleDateFormat.format(new Date(taskInfo.time)));
            // Province, city and district are joined with no separator between them.
            holder.tvAddress.setText(getString(R.string.address_info) + " : " + mGroundItem.getProvince() + mGroundItem.getCity() + mGroundItem.getDistrict());
            // percent is a fraction, and the cast truncates it: 0.456 becomes 45.6, which shows as
            // "45%".
            holder.tvProgress.setText(getString(R.string.progress) + " : " + (int) (taskInfo.percent * 100) + "%");
            holder.llContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Router.showTaskDetail(getActivity(), taskInfo);
                }
            });

            holder.tvCrop.setText(getString(R.string.crops) + " : " + taskInfo.crops);

            holder.tvClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The close action sits in the swipe menu and passes the task and its position
                    // to closeTask.
                    closeTask(taskInfo, position);
                }
            });

            UserInfo loginUser = UserManager.getInstance().getLoginUser();
            // The task's creator, or a user whose role is 1, may swipe an open task (status 1) to
            // close it. Any other status shows the status label and locks the swipe. INVISIBLE
            // keeps the label's space in the layout.
            if (loginUser != null && (loginUser.getId().equals(taskInfo.user._id) || loginUser.role == 1)) {
                if (taskInfo.status == 1) {
                    holder.tvStatus.setVisibility(View.INVISIBLE);
                    holder.recyclerviewSwipe.setSwipeEnabled(true);
                } else {
                    holder.tvStatus.setVisibility(View.VISIBLE);
                    holder.recyclerviewSwipe.setSwipeEnabled(false);
                }
            }else{

                // Other users can never swipe, but the status label follows the same status rule
                // as above.
                holder.recyclerviewSwipe.setSwipeEnabled(false);
                if (taskInfo.status == 1) {
                    holder.tvStatus.setVisibility(View.INVISIBLE);
                } else {
                    holder.tvStatus.setVisibility(View.VISIBLE);
                }
            }

            // The null check covers positions never swiped, which have no entry. Passing false
            // opens or closes the row without animation so a rebind doesn't visibly slide.
            if(swapStatus.get(position) != null && swapStatus.get(position)){
                holder.recyclerviewSwipe.open(false);
            }else{
                holder.recyclerviewSwipe.close(false);
            }
        }

        public class TaskViewHolder extends UltimateRecyclerviewViewHolder {
            public static final int item_layout = R.layout.item_task;

            @Bind(R.id.tv_task_name)
            TextView tvTaskName;
            @Bind(R.id.tv_create_person)
            TextView tvCreatePerson;
            @Bind(R.id.tv_crop)
            TextView tvCrop;
            @Bind(R.id.tv_address)
            TextView tvAddress;
            @Bind(R.id.tv_time)
            TextView tvTime;
            @Bind(R.id.tv_progress)
            TextView tvProgress;
            @Bind(R.id.recyclerview_swipe)
            SwipeLayout recyclerviewSwipe;
            @Bind(R.id.ll_content)
            LinearLayout llContent;
            @Bind(R.id.iv_ground)
            ImageView ivGround;
            @Bind(R.id.tv_close)
            TextView tvClose;
            @Bind(R.id.tv_status)
            TextView tvStatus;

            public TaskViewHolder(View itemView, boolean isItem) {
                super(itemView);
                if (isItem) {
                    ButterKnife.bind(this, itemView);
                }
                // The menu is dragged in from the right edge, and PullOut moves it in together
                // with the row content instead of revealing it underneath.
                recyclerviewSwipe.setDragEdge(SwipeLayout.DragEdge.Right);
                recyclerviewSwipe.setShowMode(SwipeLayout.ShowMode.PullOut);
                recyclerviewSwipe.addSwipeListener(new SimpleSwipeListener() {
                    @Override
                    public void onOpen(SwipeLayout layout) {
                        super.onOpen(layout);
                        // Records the open state under the layout's tag so bindNormal can reopen
                        // the row after it scrolls away and back.
                        swapStatus.put((Integer) layout.getTag(),true);
                    }

                    @Override
                    public void onClose(SwipeLayout layout) {
                        super.onClose(layout);
                        swapStatus.put((Integer) layout.getTag(),false);
                    }
                });
            }

            @Override
            public void onItemSelected() {
                // Light-gray highlight while the row is selected; onItemClear resets the color to
                // 0, which is fully transparent.
                itemView.setBackgroundColor(Color.LTGRAY);
            }

            @Override
            public void onItemClear() {
                itemView.setBackgroundColor(0);
            }
        }
    }

    private void closeTask(final TaskInfo taskInfo, int position) {
        // The dialog is shown before the request, and the doOnUnsubscribe action hides it however
        // the request ends, including when the fragment detaches.
        showDialog();
        ApiFactory.getAgriApi()
                .closeTask(taskInfo._id)
                .compose(TaskListFragment.this.<ApiBaseResult>bindUntilEvent(FragmentEvent.DETACH))
                .doOnUnsubscribe(new Action0() {
                    @Override
                    public void call() {
                        loadDataError("");
                        hideDialog();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(closeTaskObserver(taskInfo));
    }

    private BaseSubscriber closeTaskObserver(final TaskInfo taskInfo) {
        return new BaseSubscriber<ApiBaseResult>(getActivity()) {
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
                loadDataError(e.getMessage());
            }

            @Override
            public void onNext(ApiBaseResult apiBaseResult) {
                super.onNext(apiBaseResult);
                // A code of 0 means success. Setting status to 2 makes bindNormal's next pass show
                // the status label and lock the swipe, so the list is redrawn without refetching
                // it.
                if (apiBaseResult.code == 0) {
                    taskInfo.status = 2;//强制修改状态为已关闭，直接刷新adapter即可
                    listuv.getAdapter().notifyDataSetChanged();
                }
            }
        };
    }

    /**
     * 开始任务
     * @param event
     */
    public void onEventMainThread(StartTaskEvent event) {
        // Posting StartTaskEvent closes the activity that hosts this list.
        getActivity().finish();
    }

}
