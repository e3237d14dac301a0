/*
 * Hosts the history screen of one ground. It reads the ground from the "ground" intent extra, puts
 * its name in the action bar, and fills a ViewPager from GroundTabPagerAdapter with a sliding tab
 * strip above it. The fragments inside the pager get the ground through getGroundItem, and
 * GroundTaskHistoryFragment reaches it by casting its host activity to this class.
 */
package com.nortetor.agriculture.ui.dataservice;

import android.os.Bundle;
import android.widget.TextView;

import com.nortetor.agriculture.R;
import com.nortetor.agriculture.model.GroundItem;
import com.nortetor.agriculture.ui.base.BaseAgriActivity;

public class GroundHistroyInfoActivity extends BaseAgriActivity {


    @Override
    protected int getLayoutId() {
        return R.layout.activity_ground_histroy_info;
    }

    @Override
    protected boolean hasBackButton() {
        return true;
    }

    private TextView actionBarTitle = null;
    private GroundItem groundItem = null;


    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        actionBarTitle = (TextView) findViewById(R.id.action_bar_title);
    }

    @Override
    public void initView() {
        groundItem = (GroundItem) getIntent().getSerializableExtra("ground");
        if (groundItem != null) {
            String groundName = groundItem.getName();
            actionBarTitle.setText(groundName.trim());
        }
        // The adapter is set before the tab strip is attached, so the strip can read the pages
        // when setViewPager is called.
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) findViewById(R.id.pager_container);
        pager.setAdapter(new com.nortetor.agriculture.ui.dataservice.adpater.GroundTabPagerAdapter(getSupportFragmentManager()));
        ((com.nortetor.agriculture.widget.tab.SlidingTabLayout) findViewById(R.id.stl_tabs)).setViewPager(pager);

    }

    @Override
    public void initData() {

    }

    /**
     * Returns null until initView has run, and also when the intent carried no ground.
     */
    public GroundItem getGroundItem() {
        return groundItem;
    }
}
