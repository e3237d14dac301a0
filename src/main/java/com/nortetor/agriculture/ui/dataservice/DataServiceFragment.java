/*
 * Builds the data-service tab: a two-page ViewPager under a sliding tab strip, with pages made by
 * the nested adapter. Each page change, and the starting page once the pager is set up, is
 * reported to the host JumpActivity. The host records the index and shows the filter and charging
 * buttons only on the flight-records page. The charging button reads the total work area from
 * ChargingFlightDataManager and shows it, formatted, in a dialog.
 */
package com.nortetor.agriculture.ui.dataservice;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.nortetor.agriculture.AppContext;
import com.nortetor.agriculture.R;
import com.nortetor.agriculture.model.ChargingFlightDataManager;
import com.nortetor.agriculture.ui.JumpActivity;
import com.nortetor.agriculture.ui.base.BaseAgriFragment;
import com.nortetor.agriculture.util.CommonUtil;
import com.nortetor.agriculture.widget.tab.SlidingTabLayout;
import com.nortetor.appbase.base.adapter.BaseViewPagerAdapter;

/**
 * 数据服务页 (MainTabs.TAB_DATA): pages the field data (index 0) and the flight records (index 1).
 * On the flight records page the host JumpActivity shows the filter button, which opens
 * FlightDataFilterFragment, and the charging button, which tells the total work area of the
 * records checked for charging.
 */
public class DataServiceFragment extends BaseAgriFragment {

    /**
     * Page positions shared by the adapter and the page listener. The adapter maps 1 to flight
     * records and every other position to field data.
     */
    public static final int INDEX_GROUND_DATA = 0;
    public static final int INDEX_FLIGHT_DATA = 1;

    private SlidingTabLayout mSlidingTabLayout;
    private ViewPager mViewPager;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_data_service;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        mSlidingTabLayout = (SlidingTabLayout) view.findViewById(R.id.stl_tabs);
        mViewPager = (ViewPager) view.findViewById(R.id.pager_container);

        mSlidingTabLayout.setCustomTabView(R.layout.view_tab_data_indicator, R.id.tv_media_name);
        mSlidingTabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.app_colorPrimary));
        mSlidingTabLayout.setDistributeEvenly(true);

        DataServicePagerAdapter adapter = new DataServicePagerAdapter(getChildFragmentManager());
        // The offscreen limit equals the page count (2), so both pages stay alive while swiping
        // instead of being rebuilt.
        mViewPager.setOffscreenPageLimit(adapter.getCount());
        mViewPager.setAdapter(adapter);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onDataServicePageSelected(position);
            }
        });
        mSlidingTabLayout.setViewPager(mViewPager);
        // The page listener fires only on changes, so the starting page (normally 0) is reported
        // by hand. This sets the host's buttons on first display.
        onDataServicePageSelected(mViewPager.getCurrentItem());
    }

    private void onDataServicePageSelected(int position) {
        // Outside JumpActivity there are no host buttons to update, so the page change is ignored.
        if (!(getActivity() instanceof JumpActivity)) {
            return;
        }
        JumpActivity activity = (JumpActivity) getActivity();
        activity.setCurrentDataServiceIndex(position);
        if (position == INDEX_FLIGHT_DATA) {
            activity.showFilterAndCharging(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The filter dialog is shown through the child fragment manager, which ties it
                    // to this fragment.
                    new FlightDataFilterFragment().show(getChildFragmentManager(), "FlightDataFilterFragment");
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showChargingArea();
                }
            });
        } else {
            activity.hideFilterAndCharging();
        }
    }

    private void showChargingArea() {
        // The total is converted with floatValue for the area formatter, which can lose precision
        // on very large totals.
        float area = ChargingFlightDataManager.getInstance().getTotalWorkArea().floatValue();
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.charging_total_area)
                .setMessage(CommonUtil.getAreaFormat(getContext(), area))
                .setPositiveButton(R.string.confirm, null)
                .show();
    }

    private static class DataServicePagerAdapter extends BaseViewPagerAdapter {

        DataServicePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        protected Fragment createItem(int position) {
            // Only position 1 gives flight records; 0, or any other value, gives the field-data
            // page.
            return position == INDEX_FLIGHT_DATA ? new FlightDataFragment() : new GroundDataFragment();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The adapter is a static nested class with no fragment reference, so the titles come
            // from the application context.
            return AppContext.getInstance().getString(position == INDEX_FLIGHT_DATA ? R.string.flight_data : R.string.data_service_ground);
        }

        @Override
        public int getCount() {
            // This must stay 2 to match the two index constants and the offscreen limit taken from
            // it.
            return 2;
        }
    }
}
