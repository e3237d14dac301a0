/*
 * Shows a paged list of the tasks that were run on one ground and opens the details of a task when
 * its row is tapped. initData takes the ground from the host activity; a refresh asks for page 1
 * and a load-more asks for the page after mPage, and both go through getData. getData calls the
 * API on an I/O thread, delivers the result on the main thread, and ends the subscription when the
 * fragment detaches. The observer sends page 1 to onRefreshFinish and later pages to
 * onLoadMoreFinish, moving mPage forward only after a load-more succeeds.
 */
package com.nortetor.agriculture.ui.dataservice;

import android.app.Activity;
import android.content.Intent;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.quickAdapter.easyRegularAdapter;
import com.marshalchen.ultimaterecyclerview.ui.divideritemdecoration.HorizontalDividerItemDecoration;
import com.nortetor.agriculture.R;
import com.nortetor.agriculture.api.BaseSubscriber;
import com.nortetor.agriculture.api.remote.ApiFactory;
import com.nortetor.agriculture.model.ApiBaseResult;
import com.nortetor.agriculture.model.GroundHistoryTaskInfo;
import com.nortetor.agriculture.model.GroundHistoryTaskListData;
import com.nortetor.agriculture.model.GroundItem;
import com.nortetor.agriculture.ui.base.BaseListFragment;
import com.nortetor.appbase.util.DateUtil;
import com.nortetor.appbase.util.OSUtil;
import com.trello.rxlifecycle.android.FragmentEvent;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class GroundTaskHistoryFragment extends BaseListFragment {

    /**
     * Null until initData runs; while it is null or has an empty ID, getData sends no request at
     * all.
     */
    private GroundItem mGroundItem = null;

    @Override
    public easyRegularAdapter getListAdapter() {
        // dataList comes from the base list fragment, and the adapter renders whatever that list
        // holds.
        return new TaskDataAdapter(dataList);
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        listuv.enableDefaultSwipeRefresh(true);
        // Builds a dashed divider between rows that is 10 dp thick, with 25 px dashes separated by
        // 25 px gaps.
        Paint myPaint = new Paint();
        myPaint.setStrokeWidth(OSUtil.dpToPixel(10));
        myPaint.setColor(getResources().getColor(R.color.color_div));
        myPaint.setAntiAlias(true);
        myPaint.setPathEffect(new DashPathEffect(new float[] { 25, 25 }, 0));
        HorizontalDividerItemDecoration hDivider = new HorizontalDividerItemDecoration.Builder(getActivity())
                .paint(myPaint)
                .build();
        listuv.addItemDecoration(hDivider);
    }

    @Override
    protected void sendRequestForRefresh() {
        super.sendRequestForRefresh();
        // A refresh always starts again from the first page.
        getData(1);
    }

    @Override
    protected void sendRequestForLoadMore() {
        super.sendRequestForLoadMore();
        // mPage is only moved forward in onNext, so a load-more that fails asks for the same page
        // again on the next try.
        getData(mPage + 1);
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(getActivity());
    }

    @Override
    public void initData() {
        super.initData();
        // The cast expects the host to be GroundHistroyInfoActivity and throws ClassCastException
        // under any other activity.
        mGroundItem = ((GroundHistroyInfoActivity)getActivity()).getGroundItem();
    }

    private void getData(final int page) {
        if (mGroundItem == null || TextUtils.isEmpty(mGroundItem.get_id())) {
            return;
        }
        // The ground ID selects the task list; page and pageSize select which slice of it comes
        // back.
        ApiFactory.getAgriApi().getGroundHistoryTaskList(mGroundItem.get_id(), page, pageSize)
                .compose(this.<ApiBaseResult<GroundHistoryTaskListData>>bindUntilEvent(FragmentEvent.DETACH))
                .doOnUnsubscribe(new Action0() {
                    @Override
                    public void call() {
                        // Runs whenever the subscription ends, including when the fragment
                        // detaches, and reports an error with an empty message to the base list.
                        loadDataError("");
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getListObserver(page));
    }

    /**
     * The page is captured so that onNext can decide whether the result replaces the list or is
     * added to it.
     */
    private BaseSubscriber getListObserver(final int page) {
        return new BaseSubscriber<ApiBaseResult<GroundHistoryTaskListData>>(getActivity()){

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
                // Passes the exception message on so the base list can leave its loading state.
                loadDataError(e.getMessage());
            }

            @Override
            public void onNext(ApiBaseResult<GroundHistoryTaskListData> data) {
                super.onNext(data);
                // Page 1 replaces the list contents; any other page is appended and becomes the
                // new mPage. Both branches expect data.data to be present.
                if (page == 1) {
                    onRefreshFinish(data.data.getList());
                } else {
                    mPage = page;
                    onLoadMoreFinish(data.data.getList());
                }
            }
        };

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with a result of RESULT_OK triggers a fresh load of the first page.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            sendRequestForRefresh();
        }
    }

    /**
     * Renders each GroundHistoryTaskInfo as one row and makes the row open the task detail screen.
     */
    public class TaskDataAdapter extends easyRegularAdapter<GroundHistoryTaskInfo, TaskDataAdapter.FLightDataVH> {

        public TaskDataAdapter(List<GroundHistoryTaskInfo> mValues) {
            super(mValues);
        }

        @Override
        protected int getNormalLayoutResId() {
            return FLightDataVH.item_layout;
        }

        @Override
        protected FLightDataVH newViewHolder(View view) {
            return new FLightDataVH(view);
        }

        @Override
        protected void withBindHolder(FLightDataVH holder, final GroundHistoryTaskInfo data, int position) {
            // Formats the task timestamp down to the minute for the list, while the detail screen
            // shows only the day.
            String dateStr = DateUtil.getDate(data.time, "yyyy-MM-dd HH:mm");
            holder.mTvDate.setText(dateStr);
            // When there is no user or no name, the label is still shown, followed by an empty
            // value.
            if (data.user != null && !TextUtils.isEmpty(data.user.name)) {
                holder.mTvCreateName.setText(getString(R.string.creater) + " : " + data.user.name);
            } else {
                holder.mTvCreateName.setText(getString(R.string.creater) + " : ");
            }
            holder.mTvCrop.setText(getString(R.string.crops) + " : " + data.crops);
            if (mGroundItem != null) {
                holder.mTvAddress.setText(getString(R.string.address_info) + " : " + mGroundItem.getProvince() + mGroundItem.getCity() + mGroundItem.getDistrict());
            }
            // percent is treated as a fraction and truncated after multiplying by 100, so 0.456 is
            // shown as "45%".
            holder.mTvProgress.setText(getString(R.string.progress) + " : " + (int)(data.percent * 100)+"%");
            // A new listener is set on every bind and replaces the old one, so a recycled row
            // always opens the task it currently shows.
            holder.getView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), GroundHistoryTaskInfoActivity.class);
                    // These keys are the ones GroundHistoryTaskInfoActivity reads from its intent.
                    intent.putExtra("ground", mGroundItem);
                    intent.putExtra("task", data);
                    startActivity(intent);
                }
            });
        }

        public class FLightDataVH extends UltimateRecyclerviewViewHolder {

            /**
             * Returned by getNormalLayoutResId as the layout each row is inflated from.
             */
            public static final int item_layout = R.layout.item_ground_histroy_task;
            @Bind(R.id.tv_date)
            TextView mTvDate;
            @Bind(R.id.tv_create_name)
            TextView mTvCreateName;
            @Bind(R.id.tv_crop)
            TextView mTvCrop;
            @Bind(R.id.tv_address)
            TextView mTvAddress;
            @Bind(R.id.tv_progress)
            TextView mTvProgress;

            public FLightDataVH(View itemView) {
                super(itemView);
                // Fills the annotated fields through the generated ViewBinder for this holder, so
                // every bound ID must exist in the row layout.
                ButterKnife.bind(this, itemView);

            }
        }

    }


}
