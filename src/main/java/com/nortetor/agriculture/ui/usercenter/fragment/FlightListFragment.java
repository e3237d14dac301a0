/*
 * Shows a paged list of flight controller items and lets the user choose some in an edit mode to
 * set, clear or lock their passwords. getData loads the list from getFlightList, and its
 * subscriber hands page 1 to the refresh path and later pages to load-more, then recomputes the
 * lock icon. The selection is kept in each FccItem's isChoosed flag inside dataList, plus the
 * isChooseAll flag. The helper methods scan dataList, and updateLockState uses them to pick one of
 * three lock icon states. Password and lock requests go either per id or to all-items endpoints
 * depending on isChooseAll, and their subscribers reload page 1 when they complete; EventBus
 * events also trigger reloads.
 */
package com.nortetor.agriculture.ui.usercenter.fragment;

import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.quickAdapter.easyRegularAdapter;
import com.marshalchen.ultimaterecyclerview.ui.divideritemdecoration.HorizontalDividerItemDecoration;
import com.nortetor.agriculture.AppContext;
import com.nortetor.agriculture.R;
import com.nortetor.agriculture.api.BaseSubscriber;
import com.nortetor.agriculture.api.remote.ApiFactory;
import com.nortetor.agriculture.event.AddFlightSuccessEvent;
import com.nortetor.agriculture.event.SetFccPwdSuccess;
import com.nortetor.agriculture.model.ApiBaseResult;
import com.nortetor.agriculture.model.FccItem;
import com.nortetor.agriculture.model.FccListData;
import com.nortetor.agriculture.router.Router;
import com.nortetor.agriculture.router.SimpleBackPage;
import com.nortetor.agriculture.ui.SimpleBackActivity;
import com.nortetor.agriculture.ui.base.BaseListFragment;
import com.nortetor.appbase.util.OSUtil;
import com.nortetor.appbase.util.VTransToggle;
import com.trello.rxlifecycle.android.FragmentEvent;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class FlightListFragment extends BaseListFragment {


    Handler mHandler = new Handler();

    /**
     * True while the list is in edit mode; rows then show their choose icons and password badges.
     */
    private boolean isEdit = false;
    @Bind(R.id.ffl_rl_settingpwd)
    RelativeLayout settingPwdRL;
    @Bind(R.id.ffl_iv_chooseall)
    ImageView chooseAllIV;
    @Bind(R.id.ffl_tv_pwdsetting)
    TextView pwdSettingTV;
    @Bind(R.id.ffl_tv_pwdclear)
    TextView clearPwdTV;
    @Bind(R.id.ffl_iv_lock)
    ImageView lockIV;

    /**
     * Set by the choose-all icon. While it is true, row taps are ignored, and clear and lock
     * requests go to the all-items endpoints instead of sending ids.
     */
    private boolean isChooseAll = false;

    @Override
    public easyRegularAdapter getListAdapter() {
        // The adapter is built over the base class's dataList, the same list the selection helpers
        // below scan.
        return new FlightAdapter(dataList);
    }

    @Override
    public void initView(View view) {
        super.initView(view);

        getActivity();
        listuv.enableDefaultSwipeRefresh(true);

        listuv.setBackgroundColor(getResources().getColor(R.color.color_div));

        // A 10dp dashed paint in the divider colour, 25 px on and 25 px off, used for the row
        // dividers.
        Paint paint = new Paint();
        paint.setStrokeWidth(OSUtil.dpToPixel(10));
        paint.setColor(getResources().getColor(R.color.color_div));
        paint.setAntiAlias(true);
        paint.setPathEffect(new DashPathEffect(new float[] { 25, 25 }, 0));

        listuv.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                .paint(paint)
                .build());

        ((SimpleBackActivity)getActivity()).showAddFlightBtn();

        ((SimpleBackActivity)getActivity()).setEditBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host activity's edit button toggles edit mode; only a click that arrives
                // from a Button has an effect.
                if (v instanceof Button) {
                    // Leaving edit mode: the label returns to edit, rows redraw without choose
                    // icons and the panel hides. Item isChoosed flags are left as they are.
                    if (isEdit) {
                        ((Button) v).setText(R.string.edit);
                        mAdapter.notifyDataSetChanged();
                        settingPwdRL.setVisibility(View.GONE);
                    } else {
                        ((Button) v).setText(R.string.complete);
                        // Entering edit mode always starts from an empty selection: choose-all is
                        // reset and every FccItem is unchosen before the rows redraw and the panel
                        // opens.
                        isChooseAll = false;
                        chooseAllIV.setImageResource(R.mipmap.ffl_iv_choose);
                        for (Object object : dataList) {
                            if (object instanceof FccItem) {
                                FccItem fccItem = (FccItem) object;
                                fccItem.isChoosed = false;
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                        VTransToggle.openView(settingPwdRL, 2, null);
                    }
                    // The flag flips only after the branch, so the branch tests the mode being
                    // left.
                    isEdit = !isEdit ? true : false;
                }
            }
        });

        chooseAllIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets every item's isChoosed to the new choose-all state. For example, with three
                // unchosen items, one tap chooses all three and a second tap clears them.
                if (isChooseAll) {
                    chooseAllIV.setImageResource(R.mipmap.ffl_iv_choose);
                    for (Object object : dataList) {
                        if (object instanceof FccItem) {
                            FccItem fccItem = (FccItem) object;
                            fccItem.isChoosed = false;
                        }
                    }
                } else {
                    chooseAllIV.setImageResource(R.mipmap.ffl_iv_choosed);
                    for (Object object : dataList) {
                        if (object instanceof FccItem) {
                            FccItem fccItem = (FccItem) object;
                            fccItem.isChoosed = true;
                        }
                    }
                }
                isChooseAll = isChooseAll ? false : true;
                mAdapter.notifyDataSetChanged();
                // The selection changed, so the lock icon has to be recomputed.
                updateLockState();
            }
        });

        pwdSettingTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                List<String> fccs = getChoosedFccsid();
                // An empty selection only shows a toast. Otherwise the chosen ids and the
                // choose-all flag go to the password setting page in a Bundle.
                if (fccs.size() > 0) {
                    // The cast holds because getChoosedFccsid builds an ArrayList.
                    bundle.putSerializable("ChoosedFccIds", (Serializable) fccs);
                    bundle.putBoolean("isChooseAll", isChooseAll);
                    Router.showSimpleBack(getActivity(), SimpleBackPage.PLANE_PWD_SETTING, bundle);
                } else {
                    AppContext.toastLong(R.string.no_choose_fcc);
                }

            }
        });

        clearPwdTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                List<FccItem> fccItems = getChoosedFccs();

                if (fccItems.size() > 0) {
                    ArrayList<String> ids = new ArrayList<>();
                    for (FccItem fccItem : fccItems) {
                        ids.add(fccItem._id);
                    }

                    Map<String, Object> dataMap = new HashMap<>();
                    dataMap.put("ids", ids);
                    // Clearing is done by sending an empty password.
                    dataMap.put("password", "");

                    // With choose-all on, the all-items call is used and the collected ids are not
                    // sent; otherwise the ids go with the empty password. Either request is cut
                    // off when the fragment stops.
                    if(!isChooseAll) {
                        ApiFactory.getAgriApi().setPlanePwd(dataMap)
                                .compose(FlightListFragment.this.bindUntilEvent(FragmentEvent.STOP))
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(getClearPwdSubscriber());
                    }
                    else {
                        ApiFactory.getAgriApi().setFccAllPassword("")
                                .compose(FlightListFragment.this.bindUntilEvent(FragmentEvent.STOP))
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(getClearPwdSubscriber());
                    }
                } else {
                    AppContext.toastLong(R.string.no_choose_fcc);
                }
            }
        });
    }

    /**
     * Builds the subscriber for clear-password requests. It shows a progress dialog from start
     * until completion or error. On success it shows a toast, resets choose-all and reloads page 1
     * so the badges match the server.
     */
    public Subscriber getClearPwdSubscriber() {
        return new BaseSubscriber<ApiBaseResult>() {
            @Override
            public void onStart() {
                super.onStart();
                showDialog();
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                hideDialog();
                AppContext.toastShort(R.string.clear_success);
                // Only the choose-all flag and its icon are reset here, so later selections rely
                // on the per-item flags.
                isChooseAll = false;
                chooseAllIV.setImageResource(R.mipmap.ffl_iv_choose);
                sendRequestForRefresh();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                hideDialog();
            }

            @Override
            public void onNext(ApiBaseResult apiBaseResult) {
                super.onNext(apiBaseResult);
            }
        };
    }

    /**
     * Follows the same flow as the clear-password subscriber, but for lock changes and with a
     * different success toast.
     */
    public Subscriber getLockSubscriber() {
        return new BaseSubscriber<ApiBaseResult>() {
            @Override
            public void onStart() {
                super.onStart();
                showDialog();
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                hideDialog();
                AppContext.toastShort(R.string.set_success);
                isChooseAll = false;
                chooseAllIV.setImageResource(R.mipmap.ffl_iv_choose);
                sendRequestForRefresh();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                hideDialog();
            }

            @Override
            public void onNext(ApiBaseResult apiBaseResult) {
                super.onNext(apiBaseResult);
            }
        };
    }

    /**
     * Returns the FccItems in dataList whose isChoosed is set, in list order. Entries of other
     * types are skipped, and an empty result means nothing is chosen.
     */
    public List<FccItem> getChoosedFccs() {
        List<FccItem> fccItems = new ArrayList<>();

        for (Object object : dataList) {
            if (object instanceof FccItem) {
                FccItem fccItem = (FccItem) object;
                if (fccItem.isChoosed) {
                    fccItems.add(fccItem);
                }
            }
        }

        return fccItems;
    }

    /**
     * Uses the same scan as getChoosedFccs but collects only the _id values.
     */
    public List<String> getChoosedFccsid() {
        List<String> fccids = new ArrayList<>();

        for (Object object : dataList) {
            if (object instanceof FccItem) {
                FccItem fccItem = (FccItem) object;
                if (fccItem.isChoosed) {
                    fccids.add(fccItem._id);
                }
            }
        }

        return fccids;
    }

    /**
     * Ids of chosen items with lock == 1; a tap on the locked icon unlocks exactly these.
     */
    public List<String> getChoosedLockFccsId() {
        List<String> fccids = new ArrayList<>();

        for (Object object : dataList) {
            if (object instanceof FccItem) {
                FccItem fccItem = (FccItem) object;
                if (fccItem.isChoosed && fccItem.lock == 1) {
                    fccids.add(fccItem._id);
                }
            }
        }

        return fccids;
    }

    /**
     * Ids of chosen items with lock == 0, which a tap on the unlocked icon locks.
     */
    public List<String> getChoosedUnLockFccsId() {
        List<String> fccids = new ArrayList<>();

        for (Object object : dataList) {
            if (object instanceof FccItem) {
                FccItem fccItem = (FccItem) object;
                if (fccItem.isChoosed && fccItem.lock == 0) {
                    fccids.add(fccItem._id);
                }
            }
        }

        return fccids;
    }

    /**
     * Picks the lock icon from the selection: nothing chosen gives the disabled icon, chosen items
     * with none locked give unlocked, and any locked one among them gives locked. For example,
     * chosen items with lock 0, 1 and 0 show locked, and a tap unlocks only the middle one.
     */
    public void updateLockState()
    {
        List<FccItem> fccItems = getChoosedFccs();
        List<String> fccids = getChoosedLockFccsId();

        if (fccItems.size() == 0) {
            showLockDisable();
        } else if (fccItems.size() > 0 && fccids.size() == 0) {
            showUnLocked();
        } else {
            showLocked();
        }
    }

    public void showLockDisable() {
        lockIV.setImageResource(R.mipmap.ic_lockdisable);
        // Removing the listener makes the disabled icon do nothing when tapped.
        lockIV.setOnClickListener(null);
    }

    /**
     * Locked state: a tap sends lock 0 for the chosen locked ids, or for all items when choose-all
     * is on.
     */
    public void showLocked() {
        lockIV.setImageResource(R.mipmap.ic_locked);
        lockIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                List<String> fccids = getChoosedLockFccsId();

                Map<String, Object> dataMap = new HashMap<>();

                dataMap.put("ids", fccids);
                // 0 unlocks, which matches the lock == 1 test used to find locked items.
                dataMap.put("lock", 0);

                if(!isChooseAll) {
                    ApiFactory.getAgriApi().setPlanePwd(dataMap)
                            .compose(FlightListFragment.this.bindUntilEvent(FragmentEvent.STOP))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(getLockSubscriber());
                }
                else {
                    ApiFactory.getAgriApi().setFccAllLock(0)
                            .compose(FlightListFragment.this.bindUntilEvent(FragmentEvent.STOP))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(getLockSubscriber());
                }

            }
        });

    }
    /**
     * Unlocked state: a tap sends lock 1 for the chosen unlocked ids, or for all items when
     * choose-all is on.
     */
    public void showUnLocked() {
        lockIV.setImageResource(R.mipmap.ic_unlocked);
        lockIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> fccids = getChoosedUnLockFccsId();
                Map<String, Object> dataMap = new HashMap<>();

                dataMap.put("ids", fccids);
                dataMap.put("lock", 1);

                if(!isChooseAll) {
                    ApiFactory.getAgriApi().setPlanePwd(dataMap)
                            .compose(FlightListFragment.this.bindUntilEvent(FragmentEvent.STOP))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(getLockSubscriber());
                }
                else {
                    ApiFactory.getAgriApi().setFccAllLock(1)
                            .compose(FlightListFragment.this.bindUntilEvent(FragmentEvent.STOP))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(getLockSubscriber());
                }
            }
        });

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_flight_list;
    }

    @Override
    protected void sendRequestForRefresh() {
        // A refresh always fetches page 1.
        super.sendRequestForRefresh();
        getData(1);
    }

    @Override
    protected void sendRequestForLoadMore() {
        super.sendRequestForLoadMore();
        // Load-more asks for the page after mPage, and the list subscriber advances mPage only
        // when a later page arrives.
        getData(mPage + 1);
    }

    @Override
    public void initData() {
        super.initData();
    }

    /**
     * Fetches one page of pageSize items. The request is dropped when the fragment detaches, and
     * loadDataError is called with an empty message whenever the subscription is unsubscribed.
     */
    private void getData(final int page) {
        ApiFactory.getAgriApi().getFlightList(page, pageSize)
                .compose(bindUntilEvent(FragmentEvent.DETACH))
                .doOnUnsubscribe(new Action0() {
                    @Override
                    public void call() {
                        FlightListFragment.this.loadDataError("");
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getListObserver(page));
    }

    /**
     * page is captured so that onNext can tell a refresh (page 1) from a load-more.
     */
    private BaseSubscriber getListObserver(final int page){
        return new BaseSubscriber<ApiBaseResult<FccListData>>(getActivity()) {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                if(mAdapter != null) {
                    // After the stream completes, the adapter's items are removed, inserted back
                    // and redrawn, and then the lock icon is recomputed against the new data.
                    List<FccItem> fccItems = mAdapter.getObjects();
                    mAdapter.removeAll();
                    mAdapter.insert(fccItems);
                    mAdapter.notifyDataSetChanged();
                    updateLockState();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // The error message is passed to the base list's error handling.
                loadDataError(e.getMessage());
            }

            @Override
            public void onNext(ApiBaseResult<FccListData> apiBaseResult) {
                super.onNext(apiBaseResult);
                // Page 1 replaces the list, and the activity's edit button is shown only if that
                // page has at least one item. Any other page is appended and recorded in mPage.
                if(page == 1){
                    onRefreshFinish(apiBaseResult.data.getList());
                    if(apiBaseResult.data.getList().size() > 0) {
                        ((SimpleBackActivity)getActivity()).showEditBtn();
                    }
                }else{
                    mPage = page;
                    onLoadMoreFinish(apiBaseResult.data.getList());
                }
            }
        };
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment stays registered from creation until onDestroy, so events reach it even
        // while it is stopped.
        EventBus.getDefault().register(this);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * A flight was added elsewhere, so the first page is reloaded.
     */
    public void onEventMainThread(AddFlightSuccessEvent event) {
        getData(1);
    }

    /**
     * Simulates a tap on the edit button, which toggles edit mode, and then reloads the list after
     * passwords were saved.
     */
    public void onEventMainThread(SetFccPwdSuccess setFccPwdSuccess) {
        ((SimpleBackActivity)getActivity()).getEditBtn().performClick();
        sendRequestForRefresh();
    }

    /**
     * Binds FccItems to rows. It reads the fragment's isEdit and isChooseAll, so a
     * notifyDataSetChanged after either one changes redraws every row.
     */
    public class FlightAdapter extends easyRegularAdapter<FccItem, FlightAdapter.FlightViewHolder> {
        public FlightAdapter(List<FccItem> items) {
            super(items);
        }

        @Override
        protected FlightAdapter.FlightViewHolder newViewHolder(View view) {
            return new FlightAdapter.FlightViewHolder(view);
        }

        @Override
        protected int getNormalLayoutResId() {
            return FlightViewHolder.item_layout;
        }

        @Override
        protected void withBindHolder(final FlightAdapter.FlightViewHolder holder, final FccItem data, int position) {

            // Strips all whitespace from the name and stores the result back on the item; for
            // example "AB 12\n" is shown as "AB12".
            if(data.name != null ) {
                Pattern pattern = Pattern.compile("\\s*|\t|\r|\n");
                data.name= pattern.matcher(data.name).replaceAll("");
            }

            holder.fccName.setText(data.name);

            String createTime = timestampToDate(data.created);

            holder.fccTime.setText(createTime);

            String id = getString(R.string.flight_id);

            // The flight_id resource is a format string, filled here with boomid.
            id = String.format(id, data.boomid);

            holder.fccId.setText(id);

            // The badge shows only in edit mode. It is red locked text when lock == 1; otherwise
            // it is the accent-coloured password-set text, shown only when a password is present.
            if (data.lock == 1) {
                holder.hasPwdTV.setTextColor(0xFFFF0000);
                holder.hasPwdTV.setText(FlightListFragment.this.getString(R.string.locked));
                if (isEdit) {
                    holder.hasPwdTV.setVisibility(View.VISIBLE);
                }
                else {
                    holder.hasPwdTV.setVisibility(View.GONE);
                }
            } else {
                holder.hasPwdTV.setTextColor(getResources().getColor((R.color.app_colorAccent)));
                holder.hasPwdTV.setText(FlightListFragment.this.getString(R.string.password_seted));
                if (!TextUtils.isEmpty(data.password) && isEdit) {
                    holder.hasPwdTV.setVisibility(View.VISIBLE);
                }
                else {
                    holder.hasPwdTV.setVisibility(View.GONE);
                }
            }

            // Choose icons appear only in edit mode.
            if (isEdit) {
                holder.chooseIV.setVisibility(View.VISIBLE);
            } else {
                holder.chooseIV.setVisibility(View.GONE);
            }

            // Choose-all forces the chosen icon even on items whose own flag is clear.
            if (data.isChoosed || isChooseAll) {
                holder.chooseIV.setImageResource(R.mipmap.ffl_iv_choosed);
            } else {
                holder.chooseIV.setImageResource(R.mipmap.ffl_iv_choose);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // While choose-all is on, row taps do nothing. Otherwise the item's flag flips
                    // and only this row's icon changes, without a full redraw.
                    if (!isChooseAll) {
                        data.isChoosed = !data.isChoosed;
                        if (!data.isChoosed) {
                            holder.chooseIV.setImageResource(R.mipmap.ffl_iv_choose);
                        } else {
                            holder.chooseIV.setImageResource(R.mipmap.ffl_iv_choosed);
                        }
                        updateLockState();
                    }
                }
            });


        }


        public class FlightViewHolder extends UltimateRecyclerviewViewHolder {
            @Bind(R.id.tv_fcc_name)
            TextView fccName;
            @Bind(R.id.tv_fcc_time)
            TextView fccTime;
            @Bind(R.id.tv_fcc_id)
            TextView fccId;
            @Bind(R.id.tv_fcc_haspwd)
            TextView hasPwdTV;

            @Bind(R.id.iv_fcc_choose)
            ImageView chooseIV;

            /**
             * Row layout id, which getNormalLayoutResId returns.
             */
            public static final int item_layout = R.layout.item_fcc_data;

            public FlightViewHolder(View itemView) {
                super(itemView);
                // Binds the row's views through the holder's view binder, so every id must exist
                // in item_fcc_data.
                ButterKnife.bind(this, itemView);
            }
        }
    }



    /**
     * Keeps the first ten characters and turns dashes into dots, so a value beginning yyyy-MM-dd
     * shows as yyyy.MM.dd. Null or empty input gives an empty string. A non-empty value shorter
     * than ten characters makes substring throw.
     */
    private String timestampToDate(String timestamp){
        if(timestamp != null && !timestamp.isEmpty()){
            timestamp = timestamp.substring(0,10);
            return timestamp.replaceAll("-",".");
        }else{
            return "";
        }
    }
}
