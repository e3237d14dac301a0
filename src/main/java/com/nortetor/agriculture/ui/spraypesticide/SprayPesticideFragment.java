/*
 * Shows the user's fields as a two-column, paged grid whose first cell is always an "add field"
 * tile rather than a real field. A refresh or load-more request calls getData, which fetches one
 * page off the main thread and hands it to an observer that feeds the base list class. The add
 * tile is a blank GroundItem kept at index 0: it is put there when the adapter is created and
 * again at the head of every first page. Tapping it offers manual or RTK surveying, and a
 * successful return from either screen triggers a delayed refresh. Tapping a real field opens its
 * route settings.
 */
package com.nortetor.agriculture.ui.spraypesticide;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.marshalchen.ultimaterecyclerview.UltimateGridLayoutAdapter;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.grid.BasicGridLayoutManager;
import com.marshalchen.ultimaterecyclerview.grid.GridSpacingItemDecoration;
import com.marshalchen.ultimaterecyclerview.quickAdapter.easyRegularAdapter;
import com.nortetor.agriculture.R;
import com.nortetor.agriculture.api.BaseSubscriber;
import com.nortetor.agriculture.api.remote.ApiFactory;
import com.nortetor.agriculture.model.ApiBaseResult;
import com.nortetor.agriculture.model.GroundItem;
import com.nortetor.agriculture.model.GroundListData;
import com.nortetor.agriculture.router.Router;
import com.nortetor.agriculture.ui.base.BaseListFragment;
import com.nortetor.appbase.util.DateUtil;
import com.nortetor.appbase.util.OSUtil;
import com.nortetor.open.utils.CommonUtil;
import com.trello.rxlifecycle.android.FragmentEvent;

import java.text.DecimalFormat;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class SprayPesticideFragment extends BaseListFragment {
    public static final int REQUEST_ADD_CODE = 1;
    /**
     * Adds a blank GroundItem before the adapter is built, so position 0 exists for the add tile
     * before any data arrives.
     */
    @Override
    public easyRegularAdapter getListAdapter() {
        dataList.add(new GroundItem());
        return new GroundAdapter(dataList);
    }

    /**
     * The column count is shared by the spacing decoration and the grid layout manager, so the two
     * stay in step.
     */
    int columns = 2;

    @Override
    public void initView(View view) {
        super.initView(view);

        listuv.enableDefaultSwipeRefresh(true);
        // Leaves 10dp between cells and, with the edge flag set, along the outer edges as well,
        // which the holder's tile size accounts for.
        listuv.addItemDecoration(new GridSpacingItemDecoration(columns, (int) OSUtil.dpToPixel(10), true));
    }

    @Override
    protected void sendRequestForRefresh() {
        super.sendRequestForRefresh();
        // A refresh always restarts from page 1, which is the branch that puts the add tile back
        // at the front.
        getData(1);
    }

    @Override
    protected void sendRequestForLoadMore() {
        super.sendRequestForLoadMore();
        // mPage changes only after a later page loads, so a failed load-more asks for the same
        // page again next time.
        getData(mPage + 1);
    }

    @Override
    public void initData() {
        super.initData();
    }

    /**
     * The request is cut off when the fragment stops. Whenever the subscription is torn down,
     * including on that stop, the unsubscribe hook reports a load error with an empty message, so
     * the base list leaves its loading state.
     */
    private void getData(final int page) {
        ApiFactory.getAgriApi().getGroundList(page, pageSize)
                .compose(this.<ApiBaseResult<GroundListData>>bindUntilEvent(FragmentEvent.STOP))
                .doOnUnsubscribe(new Action0() {

                    @Override
                    public void call() {
                        loadDataError("");
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getListObserver(page));
    }

    /**
     * Results are delivered on the main thread. They are dropped unless the fragment is still
     * attached, because the list must not be updated once the fragment has been detached.
     */
    private BaseSubscriber getListObserver(final int page) {
        return new BaseSubscriber<ApiBaseResult<GroundListData>>(getActivity()) {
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
            public void onNext(ApiBaseResult<GroundListData> baseResult) {
                super.onNext(baseResult);
                if (isAdded()) {
                    if (page == 1) {
                        // Page 1 replaces the whole list, so the add tile placeholder is inserted
                        // at index 0 of the fresh data before it is handed over.
                        baseResult.data.data.add(0,new GroundItem());
                        onRefreshFinish(baseResult.data.data);
                    } else {
                        // The page number is recorded only here, so mPage always names the last
                        // page that was appended.
                        mPage = page;
                        onLoadMoreFinish(baseResult.data.data);
                    }
                }
            }
        };
    }

    private void showAddMethodDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        // Item 0 opens manual surveying and item 1 opens RTK surveying. Both pass the same request
        // code, which onActivityResult matches.
        builder.setItems(new String[]{"手动测绘","RTK测绘",}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(which == 0){
                    Router.showAddLandByManualForResult(SprayPesticideFragment.this,false,REQUEST_ADD_CODE);
                }else if(which == 1){
                    Router.showAddLandByRTKForResult(SprayPesticideFragment.this,false,REQUEST_ADD_CODE);
                }
            }
        });
        builder.show();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from one of the add screens refreshes the list, and the refresh
        // runs after 500 ms on mHandler.
        if (requestCode==REQUEST_ADD_CODE&&resultCode==Activity.RESULT_OK){
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    doRefrsh();
                }
            },500);
        }
    }

    /**
     * Created when the fragment is constructed, so it posts to that thread's looper.
     */
    Handler mHandler = new Handler();

    /**
     * Binds GroundItems to grid cells, where position 0 shows the add tile and every later
     * position shows a field.
     */
    public class GroundAdapter extends UltimateGridLayoutAdapter<GroundItem, GroundAdapter.GroundViewHolder> {

        public GroundAdapter(List<GroundItem> dataList) {
            super(dataList);
        }

        @Override
        protected int getNormalLayoutResId() {
            return GroundViewHolder.item_layout;
        }

        @Override
        protected GroundViewHolder newViewHolder(View view) {
            // Passing true makes the holder bind its views and set its tile height.
            return new GroundViewHolder(view, true);
        }

        @Override
        protected void withBindHolder(GroundViewHolder holder, GroundItem data, int position) {

        }

        /**
         * Both branches set the visibility of both parts. Recycled holders can come from either
         * kind of cell, and this way none keeps the other kind's layout.
         */
        @Override
        protected void bindNormal(GroundViewHolder holder, final GroundItem groundItem, int position) {
            if (position == 0) {
                holder.mRlAddGround.setVisibility(View.VISIBLE);
                holder.mLlItemInfo.setVisibility(View.GONE);
                holder.mRlAddGround.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showAddMethodDialog();
                    }
                });

            } else {
                holder.mRlAddGround.setVisibility(View.GONE);
                holder.mLlItemInfo.setVisibility(View.VISIBLE);
                holder.mTvGroundName.setText(groundItem.getName());

                DecimalFormat areaDec = new DecimalFormat("0.00");

                // The area is scaled by 0.0015 before keep2Decimal is applied. For example, an
                // area of 2000 becomes 3.0 and is shown with the 亩 suffix.
                holder.mTvGoundArea.setText(CommonUtil.keep2Decimal(groundItem.getArea() * 0.0015f) + "亩");

                // Shows a placeholder map image until the field's picture loads, and the picture
                // is center-cropped into the tile.
                Glide.with(getContext())
                        .load(groundItem.getUrl())
                        .placeholder(R.mipmap.ic_default_map)
                        .centerCrop()
                        .into(holder.mIvGround);

                String date = DateUtil.getDate(groundItem.getCreateDate(), "yyyy-MM-dd");

                holder.mTvDate.setText(date);

                holder.mLlItemInfo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens route settings for the tapped field; the GroundItem is captured
                        // from this bind call.
                        Router.showRouteSetting(getActivity(),groundItem);
                    }
                });
            }

        }

        /**
         * One grid cell, holding both the add-tile layout and the field-info layout; bindNormal
         * shows one and hides the other.
         */
        public class GroundViewHolder extends UltimateRecyclerviewViewHolder {

            public static final int item_layout = R.layout.item_groud;
            @Bind(R.id.iv_ground)
            ImageView mIvGround;
            @Bind(R.id.tv_ground_name)
            TextView mTvGroundName;
            @Bind(R.id.tv_gound_area)
            TextView mTvGoundArea;
            @Bind(R.id.tv_date)
            TextView mTvDate;
            @Bind(R.id.ll_item_info)
            LinearLayout mLlItemInfo;
            @Bind(R.id.rl_add_ground)
            RelativeLayout mRlAddGround;

            public GroundViewHolder(View itemView, boolean isItem) {
                super(itemView);

                if (isItem) {
                    ButterKnife.bind(this, itemView);
                    int screenWidth = OSUtil.getScreenWidth();
                    // For example, a 1080 px screen at 3x density subtracts 90 px, which gives
                    // (1080 − 90) / 2 = 495 px. That is the cell width left after the three 10dp
                    // gaps, and using it as the height keeps tiles square.
                    int width = (int) ((screenWidth - OSUtil.dpToPixel(30)) / 2);
                    itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, width));
                }
            }

            @Override
            public void onItemSelected() {
                itemView.setBackgroundColor(Color.LTGRAY);
            }

            @Override
            public void onItemClear() {
                // A color of 0 is fully transparent, which clears the highlight set on selection.
                itemView.setBackgroundColor(0);
            }
        }
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        // Takes the adapter as well as the column count. This relies on mAdapter being set before
        // the base class asks for the layout manager.
        return new BasicGridLayoutManager(getActivity(), columns, mAdapter);
    }
}
