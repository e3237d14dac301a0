/*
 * Shows one pager page per copter frame type, each with a picture and a button, and lets the user
 * read and set the frame type on the connected flight controller. initView registers for events,
 * locks portrait and wires the page listener, then builds the adapter and dot row before asking
 * the controller for its current type. Replies to the get and set commands store the type's index
 * in curCopterType and restyle every cached page, so the chosen type's button is drawn checked.
 * Connection and controller-type events rebuild the pager or query again.
 */
package com.nortetor.agriculture.ui.usercenter.assistant;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nortetor.agriculture.AppContext;
import com.nortetor.agriculture.R;
import com.nortetor.agriculture.event.FlightControllerTypeEvent;
import com.nortetor.agriculture.sdk.TXGSdkManager;
import com.nortetor.agriculture.ui.SimpleBackActivity;
import com.nortetor.agriculture.ui.base.BaseAgriFragment;
import com.nortetor.agriculture.util.DisplayUtil;
import com.nortetor.open.api.TXGConnection;
import com.nortetor.open.api.response.TXGGetCopterTypeResponse;
import com.nortetor.open.api.response.TXGResponse;
import com.nortetor.open.api.type.CopterType;
import com.nortetor.open.event.ClientConnectionSuccess;

import de.greenrobot.event.EventBus;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * The fields bound by the view binder are package-visible so the binder in the same package can
 * assign them.
 */
public class CopterTypeSettingFragment extends BaseAgriFragment {

    @Bind(R.id.vp_copter_type)
    ViewPager copterTypeVp;
    @Bind(R.id.ll_page_controller)
    LinearLayout pageControllerLl;



    /**
     * Holds every CopterType value in declaration order. The pager is built from this array, so a
     * page's position equals its type's ordinal, which the code relies on when comparing positions
     * with curCopterType.
     */
    private CopterType[] t1ACopterTypeArray;
    private CopterType[] t1CopterTypeArray;

    private CopterTypeAdapter pagerAdapter;
    /**
     * The dot button currently drawn as selected, kept so the next page change can reset it to the
     * normal dot.
     */
    private Button mPreSelectedBt;
    /**
     * The last page index reported by the pager listener; -1 until a page has been selected.
     */
    private int curIndex;
    /**
     * The index of the frame type last read from or written to the controller, -1 until a
     * successful reply arrives; page positions are compared with it to choose the checked style.
     */
    private int curCopterType;

    public CopterTypeSettingFragment() {
        t1ACopterTypeArray = CopterType.values();

        t1CopterTypeArray = new CopterType[]{CopterType.Quad_P, CopterType.Quad_X,
                CopterType.Hex_Y6, CopterType.Hex_Y6R,
                CopterType.Hex_P, CopterType.Hex_X,
                CopterType.Oct_P, CopterType.Oct_X, CopterType.Oct_2X};

        // Both start at -1, so no page matches before a reply and every button starts in the
        // unchecked style.
        curIndex = -1;
        curCopterType = -1;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_copter_type_setting;
    }

    @Override
    public void initView(View view) {
        super.initView(view);

        Activity attachActity = getActivity();

        // The isRegistered check keeps the subscriber from being registered twice if this runs
        // while it is still registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (attachActity instanceof SimpleBackActivity) {
            SimpleBackActivity activity = (SimpleBackActivity) attachActity;
            activity.showConnectBtn();
        }

        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        copterTypeVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Moves the highlight: the previously lit dot goes back to normal and the dot at the
            // same index in pageControllerLl is lit. This relies on the dot row holding one child
            // per page, as drawPageController builds it.
            @Override
            public void onPageSelected(int position) {
                // 未记录上个小圆点时，表明为刚创建的小圆点
                // 记录当前小圆点，并且点亮
                curIndex = position;
                if(mPreSelectedBt != null) {
                    mPreSelectedBt.setBackgroundResource(R.drawable.icon_dot_normal);
                }
                Button currentBt = (Button) pageControllerLl.getChildAt(position);
                currentBt.setBackgroundResource(R.drawable.icon_dot_selected);
                mPreSelectedBt = currentBt;
            }


            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // The adapter and dots must exist before initData, because its reply calls
        // pagerAdapter.notifyUpdateAllView.
        checkFlightControllerType();

        initData();
    }

    @Override
    public void initData() {
        // Without a connection the user is told to connect and nothing is sent; a later
        // ClientConnectionSuccess event calls this again.
        if (!TXGSdkManager.getInstance().hasConnected()) {
            AppContext.toast(AppContext.getResString(R.string.please_connect_fcc));
            return;
        }

        // The reply hides the progress dialog as its first step, before any check, so the dialog
        // closes even when the view is gone or the result is non-zero.
        showDialog();
        TXGConnection connection = TXGSdkManager.getInstance().getConnection();
        connection.sendGetCopterTypeCommandToFCU(new TXGConnection.ConnectionCallback() {
            @Override
            public void receiveData(TXGResponse txgResponse) {
                hideDialog();
                // copterTypeVp is null once onDestroyView has unbound the fields, so a late reply
                // does nothing.
                if (copterTypeVp == null) {
                    return;
                }
                // Result 0 is treated as success; any other result leaves the page and the checked
                // button unchanged.
                if (txgResponse.getResult() == 0) {
                    TXGGetCopterTypeResponse packet = (TXGGetCopterTypeResponse) txgResponse;
                    int copterType = packet.getCopterType();

                    curCopterType = copterType;
                    // The reported value is used directly as the page index: a reply of 3 opens
                    // the page at index 3, the fourth value of CopterType.
                    copterTypeVp.setCurrentItem(copterType);

                    // Restyles every cached page so only the page whose position equals
                    // curCopterType shows the checked button, then tells the pager the data
                    // changed.
                    pagerAdapter.notifyUpdateAllView();
                }
            }
        });
    }

    /**
     * Sends the chosen type to the controller. On success the button for that type becomes the
     * checked one and the set_success_for_restart message is shown.
     */
    private void setCopterType(CopterType type) {
        if (!TXGSdkManager.getInstance().hasConnected()) {
            AppContext.toast(AppContext.getResString(R.string.please_connect_fcc));
            return;
        }


        showDialog();
        TXGConnection connection = TXGSdkManager.getInstance().getConnection();
        connection.sendSetCopterTypeCommandToFCU(type, new TXGConnection.ConnectionCallback() {
            @Override
            public void receiveData(TXGResponse txgResponse) {
                hideDialog();
                // Besides the unbound view, a detached fragment has no activity for the toast, so
                // the reply is dropped in either case.
                if (copterTypeVp == null || getActivity() == null) {
                    return;
                }
                if (txgResponse.getResult() == 0) {
                    Toast.makeText(getActivity(), R.string.set_success_for_restart, Toast.LENGTH_SHORT).show();
                    // Storing the ordinal keeps curCopterType comparable with page positions,
                    // since the pages follow CopterType.values() order.
                    curCopterType = type.ordinal();
                    pagerAdapter.notifyUpdateAllView();
                }
            }
        });
    }



    /**
     * Maps each listed frame type to its picture resource; a type with no case leaves res at 0.
     */
    private int getImageRes(CopterType copterType) {
        int res = 0;
        switch(copterType){
            case Quad_P:
                res = R.mipmap.ic_copter_type_i4;
                break;
            case Quad_X:
                res = R.mipmap.ic_copter_type_x4;
                break;
            case Hex_Y6:
                res = R.mipmap.ic_copter_type_y6;
                break;
            case Hex_Y6R:
                res = R.mipmap.ic_copter_type_iy6;
                break;
            case Hex_P:
                res = R.mipmap.ic_copter_type_i6;
                break;
            case Hex_X:
                res = R.mipmap.ic_copter_type_v6;
                break;
            case Oct_P:
                res = R.mipmap.ic_copter_type_i8;
                break;
            case Oct_X:
                res = R.mipmap.ic_copter_type_v8;
                break;
            case Oct_2X:
                res = R.mipmap.ic_copter_type_x8;
                break;
            case Oct_6X:
                res = R.mipmap.ic_copter_type_6x;
                break;
            case Hex_4P:
                res = R.mipmap.ic_copter_type_4p;
                break;
        }
        return res;
    }

    /**
     * Caches one page view per position in mViews so pages can be restyled in place.
     * instantiateItem reuses a cached view and destroyItem drops it, so the cache holds only pages
     * the pager currently has attached, plus any added by notifyUpdateView.
     */
    private class CopterTypeAdapter extends PagerAdapter {

        CopterType[] copterTypes;

        protected HashMap<Integer, View> mViews;

        public CopterTypeAdapter(CopterType[] copterTypes) {
            this.copterTypes = copterTypes;
            mViews = new HashMap<Integer, View>();
        }

        public void setCopterTypes(CopterType[] copterTypes) {
            this.copterTypes = copterTypes;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return copterTypes.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = mViews.get(position);
            if (view == null) {
                view = newView(position);
                mViews.put(position, view);
            }
            // The tag holds the page position, which getItemPosition reads back.
            view.setTag(position);
            container.addView(view);
            return view;
        }

        /**
         * Returns POSITION_NONE for the page whose tag equals curCopterType, so
         * notifyDataSetChanged makes the pager destroy and rebuild that page while the others
         * stay. Example: with curCopterType 2, the page tagged 2 is destroyed, which removes it
         * from mViews, and instantiateItem then builds a fresh view for it.
         */
        @Override
        public int getItemPosition(Object object) {
            View view = (View) object;
            return curCopterType == (Integer) view.getTag() ? POSITION_NONE : POSITION_UNCHANGED;
        }

        private View newView(int position) {
            // Inflates the page and styles its button checked when the position equals
            // curCopterType, otherwise normal.
            final CopterType type = copterTypes[position];


            View view = View.inflate(getActivity(), R.layout.item_copter_type, null);
            final TextView typeTv = (TextView) view.findViewById(R.id.tv_set_copter_type);

            if (position == curCopterType) {
                typeTv.setBackgroundResource(R.drawable.btn_common_checkd);
                typeTv.setTextColor(getResources().getColor(R.color.color_white));
            } else {
                typeTv.setBackgroundResource(R.drawable.btn_common);
                typeTv.setTextColor(getResources().getColor(R.color.color_main));
            }
            ImageView typeIv = (ImageView) view.findViewById(R.id.iv_copter_type);

            // RGB_565 uses two bytes per pixel instead of four, halving the memory of the decoded
            // picture.
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inPreferredConfig = Bitmap.Config.RGB_565;
            opt.inPurgeable = true;
            opt.inInputShareable = true;
            InputStream is = getResources().openRawResource(getImageRes(type));
            Bitmap tmpbmp = BitmapFactory.decodeStream(is, null, opt);
            typeIv.setImageBitmap(tmpbmp);

            typeTv.setText(type.getName(getContext()));
            // The tag holds the ordinal; the click listener uses the captured type instead.
            typeTv.setTag(type.ordinal());
            // A tap sends this page's type to the controller through setCopterType.
            typeTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCopterType(type);
                }
            });
            return view;
        }



        /**
         * Restyles one position, building its view if none is cached, and stores the result back
         * in the cache.
         */
        public void notifyUpdateView(int position) {
            View view = mViews.get(position);
            view = updateView(view, position);
            mViews.put(position, view);
            notifyDataSetChanged();
        }

        /**
         * Only cached pages are restyled; pages built later get the right style from newView.
         * Putting a value back under a key that is already present is not a structural change, so
         * it is allowed while iterating the entry set.
         */
        public void notifyUpdateAllView() {
            for (Map.Entry<Integer, View> entry : mViews.entrySet()) {
                View view = entry.getValue();
                view = updateView(view, entry.getKey());
                mViews.put(entry.getKey(), view);
            }
            notifyDataSetChanged();
        }

        /**
         * Applies the same checked or normal style rule as newView; a null view is built first.
         */
        public View updateView(View view, int position) {
            if (view == null) {
                view = newView(position);
            }

            final TextView typeTv = (TextView) view.findViewById(R.id.tv_set_copter_type);

            if (position == curCopterType) {
                typeTv.setBackgroundResource(R.drawable.btn_common_checkd);
                typeTv.setTextColor(getResources().getColor(R.color.color_white));
            } else {
                typeTv.setBackgroundResource(R.drawable.btn_common);
                typeTv.setTextColor(getResources().getColor(R.color.color_main));
            }

            return view;
        }

        /**
         * Dropping the cached view means a position that scrolls away or is rebuilt gets a new
         * view the next time it is instantiated.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = mViews.get(position);
            container.removeView(view);
            mViews.remove(position);
        }
    }

    /**
     * A controller-type change discards the old adapter and its cached pages, redraws the dots and
     * then queries the current type again.
     */
    public void onEventMainThread(FlightControllerTypeEvent event) {
        checkFlightControllerType();

        initData();
    }

    /**
     * Once a connection is made, the current type is queried again.
     */
    public void onEventMainThread(ClientConnectionSuccess event){
        initData();
    }

    /**
     * Creates a new adapter over every CopterType value, attaches it to the pager and redraws one
     * dot per page.
     */
    private void checkFlightControllerType() {
        pagerAdapter = new CopterTypeAdapter(t1ACopterTypeArray);
        copterTypeVp.setAdapter(pagerAdapter);


        drawPageController();
    }

    /**
     * 画小圆点
     */
    private void drawPageController() {
        // Old dots are removed first so that rebuilding after an event does not append a second
        // row.
        pageControllerLl.removeAllViewsInLayout();
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            Button bt = new Button(getContext());
            // Each dot is 6 dp square with a 3 dp left margin, converted to pixels for this
            // screen.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DisplayUtil.dip2px(getContext(), 6), DisplayUtil.dip2px(getContext(), 6));
            params.setMargins(DisplayUtil.dip2px(getContext(), 3), 0, 0, 0);
            bt.setLayoutParams(params);
            // The first dot starts lit and is remembered, matching the pager starting at page 0;
            // onPageSelected moves the highlight later.
            if(i == 0) {
                bt.setBackgroundResource(R.drawable.icon_dot_selected);
                mPreSelectedBt = bt;
            }
            else
            {
                bt.setBackgroundResource(R.drawable.icon_dot_normal);
            }
            pageControllerLl.addView(bt);
        }
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding sets the view fields to null, which the reply callbacks check so they ignore
        // late replies. Unregistering stops events from reaching a fragment that has no views.
        ButterKnife.unbind(this);
        EventBus.getDefault().unregister(this);
    }
}
