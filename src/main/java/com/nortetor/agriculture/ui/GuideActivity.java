/*
 * Full-screen onboarding pager that shows five images, each in its own GuideFragment, with a
 * circle indicator following the current page. On every page except the last, the bottom button
 * opens the help center. On the last page it becomes a start button that records the guide as seen
 * and opens the main screen or the login screen, depending on login state. The page count and
 * order come only from the RES table.
 */
package com.nortetor.agriculture.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nortetor.agriculture.R;
import com.nortetor.agriculture.router.Router;
import com.nortetor.agriculture.router.SimpleBackPage;
import com.nortetor.agriculture.service.CacheManager;
import com.nortetor.agriculture.service.UserManager;
import com.nortetor.agriculture.widget.CircleIndicator;
import com.nortetor.appbase.base.ui.BaseActivity;
import com.nortetor.appbase.util.OSUtil;

public class GuideActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_guide;
    }

    @Bind(R.id.pager)
    ViewPager mViewPager;
    @Bind(R.id.indicator)
    CircleIndicator indicator;
    @Bind(R.id.btn_opt)
    Button btnOpt;

    @Bind(R.id.tv_copyright)
    TextView tvCopyright;

    GuideAdapter mAdapter;
    /**
     * Maps page index to image resource. Keys 0 to 4 are contiguous, so get(position) returns an
     * image for every position below size(). A new page needs the next key in sequence.
     */
    static final SparseArray<Integer> RES = new SparseArray<>();

    static {
        RES.append(0, R.mipmap.ic_guide_1);
        RES.append(1, R.mipmap.ic_guide_2);
        RES.append(2, R.mipmap.ic_guide_3);
        RES.append(3, R.mipmap.ic_guide_4);
        RES.append(4, R.mipmap.ic_guide_5);
    }

    @Override
    public void initView() {
        mAdapter = new GuideAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // With five entries the last position is 4 (getCount() - 1). Swiping back from it
                // resets the button to the help-center action.
                if (position == mAdapter.getCount() - 1) {
                    btnOpt.setText(R.string.start_use);
                    btnOpt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The seen flag is set before navigating, so it is recorded whichever
                            // screen opens next.
                            CacheManager.getInstace().setHasViewGuide();
                            if (UserManager.getInstance().isLogin()) {
                                Router.showMain(GuideActivity.this, true);
                                // Both branches call finish, so the guide is not left on the back
                                // stack.
                                finish();
                            } else {
                                Router.showLogin(GuideActivity.this);
                                finish();
                            }
                        }
                    });
                } else {
                    btnOpt.setText(R.string.enter_view);
                    btnOpt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Router.showSimpleBack(GuideActivity.this, SimpleBackPage.HELP_CENTER);
                        }
                    });
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // onPageSelected runs only when the page changes, so the action for the first page is set
        // here.
        btnOpt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.showSimpleBack(GuideActivity.this, SimpleBackPage.HELP_CENTER);
            }
        });
        indicator.setViewPager(mViewPager);
        // Builds a fixed prefix, then the app name, "V" and the version name; for example, name
        // "X" and version "1.2" give the prefix followed by "XV1.2".
        tvCopyright.setText("acmesoft@" + getResources().getString(R.string.app_name) + "V" + OSUtil.getVersionName());
    }

    @Override
    public void initData() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before any content view is set, so these calls come
        // before super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // Fills the @Bind fields through GuideActivity$$ViewBinder.
        ButterKnife.bind(this);
    }


    /**
     * getItem creates a new GuideFragment for the image at that position, and getCount returns the
     * size of RES.
     */
    static class GuideAdapter extends FragmentPagerAdapter {

        public GuideAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return GuideFragment.newInstance(RES.get(position));
        }

        @Override
        public int getCount() {
            return RES.size();
        }
    }
}
