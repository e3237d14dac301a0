/*
 * Shows a dialog panel for choosing flight data filters and sends the chosen filters out as a JSON
 * request body. onCreateView binds the views, wires three checkboxes that show or hide the
 * grounds, planes and users grids, and starts the filter group request; the reply fills the grids
 * and is cached for reset. The selections themselves live in the FlightDataFilterManager
 * singleton, which the constructor and the reset button clear and which commitFilterCondition
 * reads when OK is pressed. The result leaves through an EventBus FlightDataFilterEvent, after
 * which the dialog dismisses itself.
 */
package com.nortetor.agriculture.ui.dataservice;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nortetor.agriculture.R;
import com.nortetor.agriculture.api.BaseSubscriber;
import com.nortetor.agriculture.api.remote.ApiFactory;
import com.nortetor.agriculture.event.FlightDataFilterEvent;
import com.nortetor.agriculture.model.ApiBaseResult;
import com.nortetor.agriculture.model.ChargingFlightDataManager;
import com.nortetor.agriculture.model.FilterGroupInfo;
import com.nortetor.agriculture.model.FilterGroupList;
import com.nortetor.agriculture.model.FlightDataFilterManager;
import com.nortetor.agriculture.service.UserManager;
import com.nortetor.agriculture.ui.dataservice.adpater.FilterGridViewAdapter;
import com.nortetor.agriculture.ui.view.CustomCheckBox;
import com.nortetor.agriculture.ui.view.FilterGridView;
import com.nortetor.agriculture.ui.view.FilterTimeSelectView;
import com.nortetor.appbase.component.anim.FrameAnimDriver;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FlightDataFilterFragment extends DialogFragment {

    /**
     * These view fields are filled by ButterKnife.bind in onCreateView and are null before that
     * call.
     */
    @Bind(R.id.view_time_range)
    FilterTimeSelectView vTimeSelect;
    @Bind(R.id.cb_ground)
    CustomCheckBox cbGround;
    @Bind(R.id.gv_ground)
    FilterGridView gvGround;
    @Bind(R.id.cb_fcc)
    CustomCheckBox cbFcc;
    @Bind(R.id.gv_flight)
    FilterGridView gvFlight;
    @Bind(R.id.cb_member)
    CustomCheckBox cbMember;
    /**
     * Holds the member section; it is visible only when the logged-in user's role is 1.
     */
    @Bind(R.id.ll_member)
    LinearLayout llMember;
    @Bind(R.id.gv_member)
    FilterGridView gvMember;
    @Bind(R.id.iv_line)
    ImageView ivLine;
    /**
     * Shows the loading animation while the filter groups are being fetched, and takes the place
     * of rlCondition during that time.
     */
    @Bind(R.id.iv_waiting)
    ImageView ivWaiting;
    @Bind(R.id.rl_condition)
    RelativeLayout rlCondition;
    @Bind(R.id.bt_reset)
    Button btnReset;
    @Bind(R.id.bt_ok)
    Button btnOK;
    @Bind(R.id.rg_data)
    RadioGroup rgData;

    /**
     * Started when the filter group request begins and stopped in both onNext and onError.
     */
    private FrameAnimDriver frameAnimDriver = new FrameAnimDriver();
    /**
     * Stays null until the first successful response, so pressing reset before then only clears
     * the manager and the widgets.
     */
    private FilterGroupList filterGroupList = null;

    /**
     * Clears the shared selections whenever a new dialog instance is built, so that choices from
     * an earlier dialog are not carried over.
     */
    public FlightDataFilterFragment() {
        FlightDataFilterManager.getInstance().reset();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false for attachToRoot leaves it to the DialogFragment to add the returned view
        // to its window.
        View view = inflater.inflate(R.layout.fragment_filter_flight_data, container, false);
        ButterKnife.bind(this, view);
        cbGround.setTitle(getString(R.string.filter_ground_title));
        // Each checkbox only toggles the visibility of its own grid; it does not change which
        // items are selected.
        cbGround.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b) {
                    gvGround.setVisibility(View.VISIBLE);
                } else {
                    gvGround.setVisibility(View.GONE);
                }
            }
        });
        cbFcc.setTitle(getString(R.string.filter_fcc_title));
        cbFcc.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b) {
                    gvFlight.setVisibility(View.VISIBLE);
                } else {
                    gvFlight.setVisibility(View.GONE);
                }
            }
        });
        // This role check matches the one in commitFilterCondition, so users are hidden and also
        // left out of the request for every role other than 1.
        if(1 != (UserManager.getInstance().getLoginUser()).role) {
            ivLine.setVisibility(View.GONE);
            llMember.setVisibility(View.GONE);
        } else {
            ivLine.setVisibility(View.VISIBLE);
            llMember.setVisibility(View.VISIBLE);
        }
        cbMember.setTitle(getString(R.string.filter_member_title));
        cbMember.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b) {
                    gvMember.setVisibility(View.VISIBLE);
                } else {
                    gvMember.setVisibility(View.GONE);
                }
            }
        });
        // Puts the first animation frame in place before any loading starts, and onComplete
        // restores the same frame.
        ivWaiting.setImageResource(R.drawable.png_anim_refresh_00000);
        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Returns the time range, the radio group, and all three checkboxes to their
                // defaults.
                vTimeSelect.reset();
                rgData.check(R.id.rb_all);
                cbGround.reset();
                cbFcc.reset();
                cbMember.reset();

                // The grids get new adapters built from the cached lists instead of having their
                // existing adapters changed; this is skipped while no data has loaded.
                if (filterGroupList != null) {
                    FilterGridViewAdapter adapter = new FilterGridViewAdapter(getContext(), "grounds", filterGroupList.grounds);
                    gvGround.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    FilterGridViewAdapter adapter2 = new FilterGridViewAdapter(getContext(), "planes", filterGroupList.planes);
                    gvFlight.setAdapter(adapter2);
                    adapter2.notifyDataSetChanged();
                    FilterGridViewAdapter adapter3 = new FilterGridViewAdapter(getContext(), "users", filterGroupList.users);
                    gvMember.setAdapter(adapter3);
                    adapter3.notifyDataSetChanged();
                }

                // The manager is cleared last, so an OK pressed after reset sends no dates and no
                // ids.
                FlightDataFilterManager.getInstance().reset();
            }
        });

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                commitFilterCondition();
            }
        });
        // Starts on rb_all, which makes isFilterAll true unless the user picks another option.
        rgData.check(R.id.rb_all);

        getFilterGroup();
        return view;
    }

    /**
     * Builds the request body from the manager's current selections, then hands it on and closes.
     * For example, with both dates set and grounds with _id 3 and 7 chosen, the body holds start,
     * end and "grounds":[3,7]. With nothing selected, the body is "{}".
     */
    private void commitFilterCondition() {

        String strStartDate = FlightDataFilterManager.getInstance().getStartDateStamp();
        String strEndDate = FlightDataFilterManager.getInstance().getEndDateStamp();
        JSONObject jsonObject = new JSONObject();
        // The dates are added only as a pair; if only one of them is set, both are left out.
        if ((strStartDate != null && !strStartDate.isEmpty()) && (strEndDate != null && !strEndDate.isEmpty())) {
            try {
                jsonObject.put("start", strStartDate);
                jsonObject.put("end", strEndDate);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        List<FilterGroupInfo> listGrounds = FlightDataFilterManager.getInstance().getGrounds();
        List<FilterGroupInfo> listPlanes = FlightDataFilterManager.getInstance().getPlanes();
        List<FilterGroupInfo> listUsers = FlightDataFilterManager.getInstance().getUsers();

        // Only the _id of each selected item goes into the array, and an empty or null list adds
        // no key at all.
        if(listGrounds!=null && !listGrounds.isEmpty()) {
            try {
                JSONArray jsonArray = new JSONArray();
                for (int index=0; index<listGrounds.size(); index++) {
                    jsonArray.put(listGrounds.get(index)._id);
                }
                jsonObject.put("grounds", jsonArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if(listPlanes!=null && !listPlanes.isEmpty()) {
            try {
                JSONArray jsonArray = new JSONArray();
                for (int index = 0; index<listPlanes.size(); index++) {
                    jsonArray.put(listPlanes.get(index)._id);
                }
                jsonObject.put("planes", jsonArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Selected users are sent only for role 1, even when the manager still holds users.
        if(listUsers!=null && !listUsers.isEmpty() && 1 == (UserManager.getInstance().getLoginUser()).role) {
            try {
                JSONArray jsonArray = new JSONArray();
                for (int index = 0; index<listUsers.size(); index++) {
                    jsonArray.put(listUsers.get(index)._id);
                }
                jsonObject.put("users", jsonArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        String strBody = jsonObject.toString();

        FlightDataFilterEvent event = new FlightDataFilterEvent();
        event.reqBody = strBody;
        // isFilterAll is derived from the radio group alone and does not depend on the JSON body.
        if(R.id.rb_all == rgData.getCheckedRadioButtonId()) {
            event.isFilterAll = true;
        } else {
            event.isFilterAll = false;
        }
        // The cached flight data is cleared before the event is posted, so whatever handles the
        // event does not start from results of the previous filter.
        ChargingFlightDataManager.getInstance().removeAllFlightData();
        EventBus.getDefault().post(event);
        this.dismiss();

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A ColorDrawable of 0 makes the window background fully transparent, so only the inflated
        // layout is drawn.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        android.view.WindowManager.LayoutParams params =getDialog().getWindow().getAttributes();
        // Makes the dialog 80% of the screen width, truncated to whole pixels. For example, on a
        // 1080-pixel-wide screen the width is 864, with full height, anchored to the right and
        // bottom edges.
        params.width = (int) (dm.widthPixels*0.8);
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity= Gravity.RIGHT|Gravity.BOTTOM;
        getDialog().getWindow().setAttributes(params);
    }

    /**
     * 获取过滤条件
     */
    private void getFilterGroup() {
        // The request runs on the IO scheduler, while the callbacks run on the main thread because
        // they change views.
        ApiFactory.getAgriApi().getFilterGroup()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getFilterGroupObserver());
    }

    private BaseSubscriber getFilterGroupObserver() {
        // The callbacks switch between the loading view and the condition panel, so only one of
        // them is visible at any time.
        return new BaseSubscriber<ApiBaseResult<FilterGroupList>>(getActivity()) {

            @Override
            public void onStart() {
                super.onStart();

                // The condition panel stays hidden until onNext or onError shows it again.
                ivWaiting.setVisibility(View.VISIBLE);
                rlCondition.setVisibility(View.GONE);
                frameAnimDriver.loadAnimFromXML(R.xml.anim_load, ivWaiting, true, 0, new FrameAnimDriver.FrameAnimListener() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onRepeat() {

                    }

                    @Override
                    public void onComplete() {
                        ivWaiting.setImageResource(R.drawable.png_anim_refresh_00000);
                    }

                    @Override
                    public void onLoaded() {

                    }

                    @Override
                    public void onLoadFail() {

                    }
                });
            }

            @Override
            public void onCompleted() {
                super.onCompleted();

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);

                // On failure the panel reappears without any grid data and filterGroupList stays
                // null, so reset has nothing to rebuild.
                frameAnimDriver.stop();
                ivWaiting.setVisibility(View.GONE);
                rlCondition.setVisibility(View.VISIBLE);
            }

            @Override
            public void onNext(ApiBaseResult<FilterGroupList> apiBaseResult) {

                frameAnimDriver.stop();
                ivWaiting.setVisibility(View.GONE);
                rlCondition.setVisibility(View.VISIBLE);

                // Cached so that the reset button can rebuild the three grids from this same reply
                // without another request.
                filterGroupList = apiBaseResult.data;
                FilterGridViewAdapter adapter = new FilterGridViewAdapter(getContext(), "grounds",  filterGroupList.grounds);
                gvGround.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                FilterGridViewAdapter adapter2 = new FilterGridViewAdapter(getContext(), "planes",  filterGroupList.planes);
                gvFlight.setAdapter(adapter2);
                adapter2.notifyDataSetChanged();
                FilterGridViewAdapter adapter3 = new FilterGridViewAdapter(getContext(), "users",  filterGroupList.users);
                gvMember.setAdapter(adapter3);
                adapter3.notifyDataSetChanged();

                // The base class's onNext runs only after the grids have been filled.
                super.onNext(apiBaseResult);
            }
        };
    }
    /**
     * Converts dp to pixels by multiplying by the screen density and adding 0.5 before the int
     * cast, which rounds non-negative values to the nearest pixel. For example, 3 dp at density
     * 1.5 gives 4.5 plus 0.5, which is 5.
     */
    private int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int)(dpValue * scale + 0.5F);
    }
}
