/*
 * Shows a paged list of ground plots in a vertical list with dashed dividers, loading each page
 * from the remote agriculture API. Refresh asks for page 1 and replaces the rows; load-more asks
 * for mPage+1 and appends, and mPage only moves forward when that page arrives. Tapping a row
 * opens the edit screen, tapping its image opens the history screen, and the delete button deletes
 * the plot after a confirmation dialog. A successful delete removes the row and posts a
 * RefreshPlotEvent. A result with request code 1 and RESULT_OK triggers a refresh after 500 ms.
 */
package com.nortetor.agriculture.ui.dataservice;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.marshalchen.ultimaterecyclerview.UltimateGridLayoutAdapter;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.quickAdapter.easyRegularAdapter;
import com.marshalchen.ultimaterecyclerview.ui.divideritemdecoration.HorizontalDividerItemDecoration;
import com.nortetor.agriculture.AppContext;
import com.nortetor.agriculture.R;
import com.nortetor.agriculture.api.BaseSubscriber;
import com.nortetor.agriculture.api.remote.ApiFactory;
import com.nortetor.agriculture.event.RefreshPlotEvent;
import com.nortetor.agriculture.model.ApiBaseResult;
import com.nortetor.agriculture.model.GroundItem;
import com.nortetor.agriculture.model.GroundListData;
import com.nortetor.agriculture.router.Router;
import com.nortetor.agriculture.ui.base.BaseListFragment;
import com.nortetor.agriculture.util.CommonUtil;
import com.nortetor.agriculture.util.GlideUtil;
import com.nortetor.agriculture.widget.basedialog.dialog.listener.OnBtnClickL;
import com.nortetor.agriculture.widget.basedialog.dialog.widget.NormalDialog;
import com.nortetor.appbase.util.DateUtil;
import com.nortetor.appbase.util.OSUtil;
import com.trello.rxlifecycle.android.FragmentEvent;

import de.greenrobot.event.EventBus;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class GroundDataFragment extends BaseListFragment {

    @Override
    public easyRegularAdapter getListAdapter() {
        // The adapter wraps dataList, the same list the delete path later changes by position.
        return new GroundAdapter(dataList);
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        listuv.enableDefaultSwipeRefresh(true);
        Paint paint = new Paint();
        // Converts a 1 dp stroke width to pixels so the divider keeps the same thickness on any
        // screen density.
        paint.setStrokeWidth(OSUtil.dpToPixel(1));
        paint.setColor(getResources().getColor(R.color.color_div));
        paint.setAntiAlias(true);
        // Dashes are 25 px drawn, then 25 px gap, starting at phase 0.
        paint.setPathEffect(new DashPathEffect( new float[]{25, 25}, 0));
        listuv.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                .paint(paint)
                .build());
    }

    @Override
    protected void sendRequestForRefresh() {
        super.sendRequestForRefresh();
        // Page 1 is what getListObserver treats as a refresh, so these rows replace the list
        // instead of being appended.
        getData(1);
    }

    @Override
    protected void sendRequestForLoadMore() {
        super.sendRequestForLoadMore();
        // mPage changes only in onNext, so a failed load-more asks for the same page again next
        // time. For example, with mPage 2 this requests 3, and mPage becomes 3 only when page 3
        // arrives.
        getData(mPage+1);
    }
    @Override
    public void initData() {
        super.initData();
    }

    private void getData(final int page){

        // The request runs on the io scheduler and delivers on the main thread. It is tied to the
        // DETACH event, so a detached fragment gets no callbacks.
        ApiFactory.getAgriApi()
                .getGroundList(page, pageSize)
                .compose(this.<ApiBaseResult<GroundListData>>bindUntilEvent(FragmentEvent.DETACH))
                .doOnUnsubscribe(new Action0() {
                    @Override
                    public void call() {
                        // Runs whenever the subscription is unsubscribed, including through the
                        // DETACH binding, and passes loadDataError an empty message.
                        loadDataError("");
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getListObserver(page));
    }

    /**
     * The page is captured so onNext can decide between replacing the list and appending to it.
     */
    private BaseSubscriber getListObserver(final int page) {
        return new BaseSubscriber<ApiBaseResult<GroundListData>>(getActivity()){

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
            public void onNext(ApiBaseResult<GroundListData> apiBaseResult) {
                super.onNext(apiBaseResult);
                // The reply's inner list is data.data. Page 1 goes to onRefreshFinish, and any
                // other page first records mPage, then goes to onLoadMoreFinish.
                if (page==1){
                    onRefreshFinish(apiBaseResult.data.data);
                }else {
                    mPage = page;
                    onLoadMoreFinish(apiBaseResult.data.data);
                }

            }
        };

    }

    /**
     * Row adapter over GroundItem. All per-row work happens in bindNormal, using views bound
     * through GroundDataViewHolder.
     */
    public class GroundAdapter extends UltimateGridLayoutAdapter<GroundItem,GroundAdapter. GroundDataViewHolder>{

        public GroundAdapter(List<GroundItem> items) {
            super(items);
        }

        @Override
        protected void withBindHolder(GroundDataViewHolder holder, GroundItem data, int position) {
        }

        @Override
        protected void bindNormal(GroundDataViewHolder holder, final GroundItem groundItem, final int position) {
            holder.mTvGroundName.setText(groundItem.getName());
            // A missing user sets empty text, so a recycled holder does not keep the previous
            // row's user name.
            if (groundItem.getUser() != null) {
                holder.mTvUserName.setText(groundItem.getUser().getName());
            } else {
                holder.mTvUserName.setText("");
            }
            // The row's second line is the formatted area, two spaces, then the creation date as
            // yyyy-MM-dd.
            String date = DateUtil.getDate(groundItem.getCreateDate(), "yyyy-MM-dd");
            holder.mTvGroundDateArea.setText(CommonUtil.getAreaFormat(getContext(), groundItem.getArea()) + "  " + date );
            Glide.with(GroundDataFragment.this.getContext()).load(groundItem.getUrl()).apply(GlideUtil.getGroundRequestOptions()).into(holder.mIvGround);
            // Maps type to a label. 1 is app, 0 or 3 is manual, 2, 7 or 8 is RTK, and 4 is FCC. 9
            // is external GPS, which reuses the app background. Any other type sets nothing, so
            // the label keeps what a recycled holder last showed.
            if (groundItem.getType() == 1) {
                holder.mTvCreateType.setText(R.string.app_mapping);
                holder.mTvCreateType.setBackgroundResource(R.drawable.bg_app_create);
            } else if (groundItem.getType() == 0 || groundItem.getType() == 3) {
                holder.mTvCreateType.setText(R.string.manual_mapping);
                holder.mTvCreateType.setBackgroundResource(R.drawable.bg_manual_create);
            } else if (groundItem.getType() == 2 || groundItem.getType() == 8 || groundItem.getType() == 7) {
                holder.mTvCreateType.setText(R.string.rtk_mapping);
                holder.mTvCreateType.setBackgroundResource(R.drawable.bg_rtk_create);
            } else if (groundItem.getType() == 4) {
                holder.mTvCreateType.setText(R.string.fcc_mapping);
                holder.mTvCreateType.setBackgroundResource(R.drawable.bg_fcc_create);
            }else if(groundItem.getType() == 9){
                holder.mTvCreateType.setText(R.string.external_gps_mapping);
                holder.mTvCreateType.setBackgroundResource(R.drawable.bg_app_create);
            }
            // Passes 1, the same value onActivityResult checks as the request code before
            // refreshing.
            holder.getView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Router.showEditGround(getActivity(), groundItem,1);
                }
            });
            holder.mIvGround.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The whole GroundItem travels as the "ground" extra, so it must be a type
                    // Intent extras accept.
                    startActivity(new Intent(getActivity(), GroundHistroyInfoActivity.class).putExtra("ground", groundItem));
                }
            });
            holder.mDeletePlots.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The delete_plots_content string is a format with one slot, which takes the
                    // plot's name.
                    String content = getString(R.string.delete_plots_content);
                    content = String.format(content,groundItem.getName());
                    final NormalDialog backDialog = new NormalDialog(getActivity());
                    backDialog.title(null)
                            .content(
                                    content
                            ).btnText(
                            getString(R.string.cancle),
                            getString(R.string.confirm))
                            .setOnBtnClickL(
                            new OnBtnClickL() {
                                @Override
                                public void onBtnClick() {
                                    // Cancel only closes the dialog; nothing is sent.
                                    backDialog.dismiss();
                                }
                            },
                            new OnBtnClickL() {
                                @Override
                                public void onBtnClick() {
                                    // Confirm closes the dialog and shows the fragment's progress
                                    // dialog before the request. deletePlots hides it again on the
                                    // empty-id return and when the subscription ends.
                                    backDialog.dismiss();
                                    showDialog();
                                    deletePlots(groundItem,position);
                                }
                            }
                    );
                    backDialog.show();
                }
            });
        }

        @Override
        protected int getNormalLayoutResId() {
            return R.layout.item_ground_data;
        }

        @Override
        protected GroundDataViewHolder newViewHolder(View view) {
            // Passing true makes the holder bind its view fields through ButterKnife.
            return new GroundDataViewHolder(view,true);
        }

        public class GroundDataViewHolder extends UltimateRecyclerviewViewHolder {

            /**
             * Same layout as getNormalLayoutResId returns.
             */
            public static final int item_layout = R.layout.item_ground_data;

            @Bind(R.id.iv_ground)
            ImageView mIvGround;
            @Bind(R.id.tv_ground_name)
            TextView mTvGroundName;
            @Bind(R.id.tv_ground_date_area)
            TextView mTvGroundDateArea;
            @Bind(R.id.tv_create_type)
            TextView mTvCreateType;
            @Bind(R.id.tv_user_name)
            TextView mTvUserName;
            @Bind(R.id.iv_delete_plots)
            RelativeLayout mDeletePlots;

            /**
             * With isItem false the fields are not bound and stay null, so bindNormal must only
             * get holders built with true.
             */
            public GroundDataViewHolder(View itemView, boolean isItem) {
                super(itemView);
                if( isItem )
                    ButterKnife.bind(this, itemView);
            }

            @Override
            public void onItemSelected() {
                // Selected rows turn light gray; onItemClear sets 0, a fully transparent color.
                itemView.setBackgroundColor(Color.LTGRAY);
            }

            @Override
            public void onItemClear() {
                itemView.setBackgroundColor(0);
            }
        }
    }

    /**
     * A Handler built with no argument posts to the looper of the thread that constructs the
     * fragment.
     */
    Handler mHandler = new Handler();
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refreshes only for request code 1 with RESULT_OK, and waits 500 ms before calling
        // doRefrsh.
        if( requestCode == 1 && resultCode == Activity.RESULT_OK ){
           mHandler.postDelayed(new Runnable() {
               @Override
               public void run() {
                   doRefrsh();
               }
           },500);

        }
        }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        // A plain LinearLayoutManager, which lays rows out vertically.
        return new LinearLayoutManager(getActivity());
    }

    private void deletePlots(@NonNull GroundItem groundItem, final int position){
        // With a null or empty id there is nothing to send, so the progress dialog shown by the
        // confirm button is hidden and the method returns.
        String id = groundItem.get_id();
        if (id==null || id.isEmpty()){
            hideDialog();
            return;
        }
        // Same threading and DETACH binding as getData. Success handling is in
        // deletePlotsFormList, using the position captured when the row was bound.
        ApiFactory.getAgriApi()
                .deleteGround(id)
                .compose(this.<ApiBaseResult>bindUntilEvent(FragmentEvent.DETACH))
                .doOnUnsubscribe(new Action0() {
                    @Override
                    public void call() {
                        // Runs when the subscription ends by any path, and also closes the
                        // progress dialog.
                        loadDataError("");
                        hideDialog();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(deletePlotsFormList(position));
    }

    /**
     * The position is captured so onNext knows which dataList entry to remove.
     */
    private BaseSubscriber deletePlotsFormList(final int position) {
        return new BaseSubscriber<ApiBaseResult>(getActivity()){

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
                // Code 0 means the server deleted the plot.
                if (apiBaseResult.code == 0){
                    // Removes by the position captured at bind time; if the list changed between
                    // binding and this reply, a different item may be removed. The adapter is
                    // then told the data changed so the rows and their positions are rebound.
                    dataList.remove(position);
                    listuv.getAdapter().notifyDataSetChanged();
                    AppContext.toastShort(R.string.delete_plots_success);
                    // Tells EventBus subscribers that the plot list changed.
                    EventBus.getDefault().post(new RefreshPlotEvent());
                }else {
                    // Any nonzero code only shows the failure toast and leaves the list unchanged.
                    AppContext.toastShort(R.string.delete_plots_failed);
                }
                }

        };

    }
}
