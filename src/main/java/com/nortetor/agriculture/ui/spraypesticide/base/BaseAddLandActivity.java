/*
 * Lets the user outline a plot on a map with numbered border points, add polygon barriers of three
 * or four points and edit circle barriers, then save it to the server or, when offline, to a local
 * database with a map snapshot. Points enter through the shared coordinate panel, marker taps and
 * marker drags. Each change first updates mGroundItem (committed points) or curPolygonBarrierPoint
 * (the barrier being drawn), then mAddPointMapFeature, which draws them. mAddPointMapFeature
 * exists only after onBaseMapLoaded, so tapping add before the map loads just shows a wait toast.
 * Saving validates the name, border and barriers, fits and snapshots the map, then uploads or
 * stores the plot; success then either offers to start another plot or finishes with RESULT_OK,
 * depending on isFromTask.
 */
package com.nortetor.agriculture.ui.spraypesticide.base;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Bind;

import com.github.pengrad.mapscaleview.MapScaleView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.nortetor.agriculture.AppContext;
import com.nortetor.agriculture.R;
import com.nortetor.agriculture.api.BaseSubscriber;
import com.nortetor.agriculture.api.remote.ApiFactory;
import com.nortetor.agriculture.db.OfflineGroundData;
import com.nortetor.agriculture.event.EFenceGotEvent;
import com.nortetor.agriculture.map.BaseMapFeature;
import com.nortetor.agriculture.map.MapController;
import com.nortetor.agriculture.map.MercatorProjection;
import com.nortetor.agriculture.map.ZoneMapFeature;
import com.nortetor.agriculture.model.BarrierPoint;
import com.nortetor.agriculture.model.BasePoint;
import com.nortetor.agriculture.model.BaseResult;
import com.nortetor.agriculture.model.BorderPoint;
import com.nortetor.agriculture.model.GroundItem;
import com.nortetor.agriculture.model.PolygonBarrierPoint;
import com.nortetor.agriculture.model.PolygonBarrierPointUnit;
import com.nortetor.agriculture.sdk.TXGSdkManager;
import com.nortetor.agriculture.ui.base.BaseMapActivity;
import com.nortetor.agriculture.ui.view.InputPointViewNew;
import com.nortetor.agriculture.ui.view.InputPointViewOld;
import com.nortetor.agriculture.util.StorageUtils;
import com.nortetor.agriculture.widget.CustomViewDialog;
import com.nortetor.agriculture.widget.EditDialog;
import com.nortetor.agriculture.widget.basedialog.dialog.listener.OnBtnClickL;
import com.nortetor.agriculture.widget.basedialog.dialog.widget.NormalDialog;
import com.nortetor.algorithms.geometry.Circle;
import com.nortetor.algorithms.geometry.OrderedListPolygon;
import com.nortetor.algorithms.geometry.Point;
import com.nortetor.algorithms.geometry.Segment;
import com.nortetor.appbase.nineoldanim.animation.ObjectAnimator;
import com.nortetor.appbase.util.DensityUtil;
import com.nortetor.appbase.util.ImageFactory;
import com.nortetor.appbase.util.OSUtil;
import com.nortetor.imap.core.MapView;
import com.nortetor.imap.core.internal.IMarkerDelegate;
import com.nortetor.imap.core.internal.IOverlayDelegate;
import com.nortetor.imap.core.listener.OnMapClickListener;
import com.nortetor.imap.core.listener.OnMapMarkerClickListener;
import com.nortetor.imap.core.listener.OnMapOverlayClickListener;
import com.nortetor.imap.core.listener.OnMarkerDragListener;
import com.nortetor.imap.core.listener.OnSnapshotReadyListener;
import com.nortetor.imap.model.ILatLng;
import com.nortetor.imap.utils.IMapUtils;
import com.nortetor.open.api.telemetry.TXGPostureData;
import com.nortetor.open.event.ClientConnectionFail;
import com.nortetor.open.event.ClientConnectionSuccess;
import com.nortetor.open.utils.CommonUtil;
import com.trello.rxlifecycle.android.ActivityEvent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Base screen for adding a plot. setFccConnected is empty here, and addBorderPointListener and
 * addBarrierPointListener only warn while the map feature is missing, so subclasses can extend
 * them.
 */
public class BaseAddLandActivity extends BaseMapActivity {
    @Bind(R.id.abal_fl_content)
    public FrameLayout contentFL;
    @Bind(R.id.abal_fl_map)
    public FrameLayout mapFL;
    @Bind(R.id.action_bar_title)
    protected TextView actionBarTitleTV;
    @Bind(R.id.tv_save)
    TextView saveTV;
    @Bind(R.id.iv_edit_name)
    public ImageView editNameIV;
    @Bind(R.id.actionbar_add_more)
    protected LinearLayout actionBarAddMore;

    @Bind(R.id.abal_tv_barrier_comfirm)
    TextView barrierComfirmTV;

    @Bind(R.id.map_controller)
    public MapController mapController;
    @Bind(R.id.scaleView)
    public MapScaleView mScaleView;

    @Override
    protected boolean hasBackButton() {
        return true;
    }

    /**
     * Assigned in onBaseMapLoaded and null until then. It draws the points kept in mGroundItem and
     * curPolygonBarrierPoint, so each model change in this class is followed by a matching call on
     * it.
     */
    public ZoneMapFeature mAddPointMapFeature;
    /**
     * The plot being drawn: its name, committed border points, circle barriers and finished
     * polygon barriers. All validation and saving read from it.
     */
    public GroundItem mGroundItem = new GroundItem();

    /**
     * Created with the activity on the main thread; save uses it to delay the map snapshot.
     */
    public Handler mHandler = new Handler();
    /**
     * 0 means new points from the panel are border points; 1 means they join the polygon barrier
     * in progress. onAdd switches on this value.
     */
    protected int curAddPointType = 0;

    /**
     * Built on first use and reused for later saves.
     */
    private AlertDialog continueMappingDialog = null;

    /**
     * Point last tapped on the map. The panel's delete and edit callbacks act on it; nothing here
     * resets it after the panel closes.
     */
    public  BasePoint curEditPoint = null;//当前点击的点
    /**
     * Polygon barrier being drawn and not yet in mGroundItem. Its units get no equal to the count
     * of finished barriers, which the delete path uses to tell them apart from units of finished
     * barriers.
     */
    private PolygonBarrierPoint curPolygonBarrierPoint = new PolygonBarrierPoint();//当前正在编辑的多边形障碍物

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_land_base;
    }

    @Override
    public void initView() {
        mMapView = (MapView) findViewById(R.id.mapview);
        // The plane button stays hidden until onResume or a connection event finds the SDK
        // connected.
        mapController.hidePlaneBtn();

        editNameIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEditNameDialog(mGroundItem.getName());
            }
        });
        saveTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        // Tapping add records the selected point type in curAddPointType. Before the map is loaded
        // it only shows a wait toast.
        addPointTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(borderPointRB.isChecked()) {
                    curAddPointType = 0;
                    addBorderPointListener();
                } else {
                    curAddPointType = 1;
                    addBarrierPointListener();
                }

            }
        });
        // On each toggle the clear button is re-evaluated for the newly selected type and the
        // confirm button is hidden. The confirm button reappears only when barrier mode is
        // selected and the unfinished barrier already has three or more points.
        borderPointRB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(borderPointRB.isChecked()) {
                    curAddPointType = 0;
                } else {
                    curAddPointType = 1;
                }
                //删除按钮
                checkShowClearBtn();
                //确认按钮隐藏
                hideBarrierComfirmBtn();
                if(!isChecked) {
                    if(curPolygonBarrierPoint.getPoly().size() >= 3) {
                        showBarrierComfirmBtn();
                    }
                }
            }
        });

        // Clear opens a confirmation dialog for whichever type is selected.
        clearPointTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(borderPointRB.isChecked()) {
                    clearBorder();
                } else {
                    clearBarrier();
                }
            }
        });
        barrierComfirmTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addPolyonBarrierPoint();
            }
        });
        // setForAddPoint switches the shared panel to add mode; onAdd below then receives the
        // typed coordinate.
        inputPointTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputPointView.setForAddPoint();
                inputPointView.show();
            }
        });


        // One input panel serves adding, editing and deleting. Which callback acts depends on the
        // mode it was last set to and on curEditPoint.
        inputPointView = new InputPointViewNew(this, 0);
        // Opening or closing the panel re-runs initPointTypeRG with animation. In portrait this
        // shifts the radio group by 50dp according to the panel's toggle state.
        inputPointView.setToggleListener(new InputPointViewNew.ToggleListener() {
            @Override
            public void onOpen() {
                initPointTypeRG(true);
            }

            @Override
            public void onClose() {
                initPointTypeRG(true);
            }
        });
        inputPointView.setInputPointViewListener(new InputPointViewNew.InputPointViewListener() {
            @Override
            public void onDelete() {
                // Removes the tapped point from the model, renumbers the rest and tells the map
                // feature which slot to remove.
                if(curEditPoint != null) {
                    if(curEditPoint instanceof  BorderPoint) {
                        // Border numbers are 1-based and follow list position. Removing the second
                        // of four points renumbers the remaining three as 1, 2, 3.
                        int index = mGroundItem.getBorderPoints().indexOf((BorderPoint)curEditPoint);
                        mGroundItem.getBorderPoints().remove(index);
                        int i = 1;
                        for(BorderPoint borderPoint : mGroundItem.getBorderPoints()) {
                            borderPoint.no = (i);
                            i++;
                        }
                        mAddPointMapFeature.removeBorderPoint(index, mGroundItem.getBorderPoints());
                    }
                    // A polygon barrier unit carries no, its barrier's position in the finished
                    // list, and index, its position inside that barrier.
                    if(curEditPoint instanceof PolygonBarrierPointUnit) {
                        PolygonBarrierPointUnit polygonBarrierPointUnit = (PolygonBarrierPointUnit) curEditPoint;
                        List<PolygonBarrierPoint> polygonBarrierPointList = mGroundItem.getPolygonBarrierPoints();
                        // A no below the finished-barrier count means the unit belongs to a
                        // finished barrier. Otherwise it belongs to curPolygonBarrierPoint, whose
                        // units are given no equal to that count when added.
                        if(polygonBarrierPointUnit.no < polygonBarrierPointList.size()) {//在已经存在的障碍物获得编辑的点
                            PolygonBarrierPoint polygonBarrierPoint = polygonBarrierPointList.get(polygonBarrierPointUnit.no);
                            if(polygonBarrierPointUnit.index < polygonBarrierPoint.getPoly().size()) {
                                List<PolygonBarrierPointUnit> polygonBarrierPointUnitList = polygonBarrierPoint.getPoly();
                                polygonBarrierPointUnitList.remove(polygonBarrierPointUnit.index);
                                int i = 0;
                                for(PolygonBarrierPointUnit polygonBarrierPointUnit2 : polygonBarrierPointUnitList) {
                                    polygonBarrierPointUnit2.index = i;
                                    i++;
                                }
                                // A finished barrier left with fewer than three points is no
                                // longer a polygon, so it is dropped. The remaining barriers'
                                // units are renumbered by list position, and the in-progress units
                                // take the next number. For example, with three finished barriers
                                // and no 1 removed, the rest get 0 and 1 and the in-progress units
                                // get 2.
                                if(polygonBarrierPointUnitList.size() < 3) {
                                    polygonBarrierPointList.remove(polygonBarrierPointUnit.no);
                                    i = 0;
                                    for(PolygonBarrierPoint polygonBarrierPoint1 : polygonBarrierPointList) {
                                        for(PolygonBarrierPointUnit polygonBarrierPointUnit2 : polygonBarrierPoint1.getPoly()) {
                                            polygonBarrierPointUnit2.no = i;
                                        }
                                        i++;
                                    }
                                    for(PolygonBarrierPointUnit polygonBarrierPointUnit2 : curPolygonBarrierPoint.getPoly()) {
                                        polygonBarrierPointUnit2.no = i;
                                    }
                                }
                                // The map feature receives the unit's no and index as they were
                                // before removal. The last argument separates this
                                // finished-barrier case (false) from the in-progress case below
                                // (true).
                                mAddPointMapFeature.removePolyonBarrierPointUnit(polygonBarrierPointUnit.no, polygonBarrierPointUnit.index, false);
                            }

                        } else {//在编辑的障碍物中获得编辑的点
                            if(polygonBarrierPointUnit.index < curPolygonBarrierPoint.getPoly().size()) {
                                List<PolygonBarrierPointUnit> polygonBarrierPointUnitList = curPolygonBarrierPoint.getPoly();
                                polygonBarrierPointUnitList.remove(polygonBarrierPointUnit.index);
                                int i = 0;
                                for(PolygonBarrierPointUnit polygonBarrierPointUnit2 : polygonBarrierPointUnitList) {
                                    polygonBarrierPointUnit2.index = i;
                                    i++;
                                }
                                mAddPointMapFeature.removePolyonBarrierPointUnit(polygonBarrierPointUnit.no, polygonBarrierPointUnit.index, true);
                                // With fewer than three points the in-progress barrier can no
                                // longer be confirmed, so the confirm button goes away.
                                if(curPolygonBarrierPoint.getPoly().size() < 3) {
                                    hideBarrierComfirmBtn();
                                }
                            }
                        }
                    }
                    checkShowClearBtn();

                }
            }

            @Override
            public void onAdd(ILatLng iLatLng) {
                // A null coordinate from the panel is ignored.
                if(iLatLng!=null){
                    if(curAddPointType == 0) {
                        // Panel adds go through the same checks as the other add paths: the
                        // 32-point cap and the duplicate check, plus the placement check for
                        // barrier units.
                        BorderPoint borderPoint = BorderPoint.buildFromEdit(iLatLng.latitude, iLatLng.longitude);
                        addBorderPoint(borderPoint);
                    } else if(curAddPointType == 1) {
                        PolygonBarrierPointUnit polygonBarrierPointUnit = PolygonBarrierPointUnit.buildFromEdit(iLatLng.latitude, iLatLng.longitude);
                        addPolyonBarrierPointUnit(polygonBarrierPointUnit);
                    }
                    checkShowClearBtn();
                }
            }

            @Override
            public void onEdit(ILatLng iLatLng) {
                if(iLatLng != null) {
                    // The point is updated in place. Its list position is looked up again because
                    // updateBorderPoint takes an index.
                    if(curEditPoint != null && curEditPoint instanceof BorderPoint) {
                        curEditPoint.updateLatLngFromEdit(iLatLng.latitude, iLatLng.longitude);
                        int index = mGroundItem.getBorderPoints().indexOf((BorderPoint) curEditPoint);
                        mAddPointMapFeature.updateBorderPoint(index, (BorderPoint) curEditPoint);
                    } else if(curEditPoint != null && curEditPoint instanceof PolygonBarrierPointUnit) {//编辑的是一个曲边障碍物中的点
                        PolygonBarrierPointUnit polygonBarrierPointUnit = (PolygonBarrierPointUnit) curEditPoint;
                        polygonBarrierPointUnit.updateLatLngFromEdit(iLatLng.latitude, iLatLng.longitude);
                        mAddPointMapFeature.updatePolygonBarrierPointUnit(polygonBarrierPointUnit.no, polygonBarrierPointUnit.index, polygonBarrierPointUnit);
                    }
                }
            }
        });
        // The panel is laid over the content frame, the radio group is placed without animation,
        // and the three point buttons start hidden.
        contentFL.addView(inputPointView);
        initPointTypeRG(false);
        hideClearPointBtn();
        hideAddPointBtn();
        hideInputPointBtn();
    }

    @Override
    public void initData() {
        // isFromTask decides what follows a successful save: true finishes with RESULT_OK, false
        // offers to continue mapping.
        isFromTask = getIntent().getBooleanExtra("isFromTask", false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-syncs the plane button and plane marker with the SDK connection on every resume.
        // mAddPointMapFeature may still be null here if the map has not loaded.
        if (TXGSdkManager.getInstance().hasConnected()) {
            mapController.showPlaneBtn();
            setFccConnected(true);
        } else {
            setFccConnected(false);
            if (mAddPointMapFeature != null)
                mAddPointMapFeature.removePlane();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the location updates started in onBaseMapLoaded before the base class tears down.
        if (mAddPointMapFeature != null) {
            mAddPointMapFeature.destroyLocation();
        }
        super.onDestroy();
    }

    @Bind(R.id.abal_tv_clear_point)
    TextView clearPointTV;
    public void hideClearPointBtn() {
        // The null check makes this a no-op when the view is not bound.
        if(clearPointTV != null) {
            clearPointTV.setVisibility(View.GONE);
        }
    }
    public void showClearPointBtn() {
        if(clearPointTV != null) {
            clearPointTV.setVisibility(View.VISIBLE);
        }
    }

    @Bind(R.id.abal_tv_add_point)
    TextView addPointTV;
    public void hideAddPointBtn() {
        if(addPointTV != null) {
            addPointTV.setVisibility(View.GONE);
        }
    }
    public void showAddPointBtn() {
        if(addPointTV != null) {
            addPointTV.setVisibility(View.VISIBLE);
        }
    }

    @Bind(R.id.abal_tv_input_point)
    TextView inputPointTV;
    public void hideInputPointBtn() {
        if(inputPointTV != null) {
            inputPointTV.setVisibility(View.GONE);
        }
    }
    public void showInputPointBtn() {
        if(inputPointTV != null) {
            inputPointTV.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only reports an unloaded map. Points are placed through onAdd and the marker listeners.
     */
    public void addBorderPointListener() {
        if(mAddPointMapFeature == null)
            AppContext.toastShort(R.string.please_wait_map_loaded);
    }

    public void addBarrierPointListener() {
        if(mAddPointMapFeature == null)
            AppContext.toastShort(R.string.please_wait_map_loaded);
    }

    /**
     * Created in initView. initPointTypeRG (in portrait) and onConfigurationChanged dereference
     * it, so they must not run before initView.
     */
    public  InputPointViewNew inputPointView;

    @Bind(R.id.abal_rg_point_type)
    protected RadioGroup pointTypeRG;
    /**
     * Places the point-type radio group for the current orientation: bottom-centre in landscape,
     * top-centre in portrait. In portrait it is also pushed 50dp down while the panel's toggle
     * state is true. With anim false the offset is set at once; with anim true it animates from
     * the other end, for example from 0 to 50dp when the state turns true.
     */
    public void initPointTypeRG(boolean anim) {
        if(pointTypeRG == null)
            return;
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.i("info", "landscape");
            FrameLayout.LayoutParams par = (FrameLayout.LayoutParams) pointTypeRG.getLayoutParams();
            par.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            pointTypeRG.setLayoutParams(par);
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            Log.i("info", "portrait");
            FrameLayout.LayoutParams par = (FrameLayout.LayoutParams) pointTypeRG.getLayoutParams();
            par.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
            pointTypeRG.setLayoutParams(par);

            if(inputPointView.getToggleState()) {
                if(!anim)
                    pointTypeRG.setTranslationY(DensityUtil.dp2px(this, 50));
                if(anim)
                    ObjectAnimator.ofFloat(pointTypeRG, "TranslationY", 0f, DensityUtil.dp2px(this, 50)).start();
            } else {
                if(!anim)
                    pointTypeRG.setTranslationY(0);
                if(anim)
                    ObjectAnimator.ofFloat(pointTypeRG, "TranslationY", DensityUtil.dp2px(this, 50), 0f).start();
            }
        }
    }

    @Bind(R.id.abal_rb_border_point)
    RadioButton borderPointRB;
    @Bind(R.id.abal_rb_barrier_point)
    RadioButton barrierPointRB;

    /**
     * Refuses a 33rd point, and any point whose WGS latitude and longitude both exactly equal
     * those of an existing border point. An accepted point gets no equal to the current size plus
     * 1, so the fourth point gets 4, matching the 1-based renumbering on delete. A null point adds
     * nothing but still refreshes the clear button.
     */
    public void addBorderPoint(BorderPoint borderPoint) {
        if(mGroundItem.getBorderPoints().size() >= 32) {
            AppContext.toastShort(R.string.max_32_border_point);
            return;
        }
        if(borderPoint != null) {
            for (BorderPoint border : mGroundItem.getBorderPoints()) {
                if (border.getWgsLatLng().latitude == borderPoint.getWgsLatLng().latitude
                        && border.getWgsLatLng().longitude == borderPoint.getWgsLatLng().longitude
                        ) {
                    AppContext.toastShort(R.string.point_has_added);
                    return;
                }

            }
            borderPoint.no = (mGroundItem.getBorderPoints().size() + 1);
            mGroundItem.getBorderPoints().add(borderPoint);
            mAddPointMapFeature.addBorderPoint(borderPoint);
        }
        checkShowClearBtn();
    }


    /**
     * Adds a unit to the in-progress barrier after four checks in order: at most four units per
     * barrier; fewer than five barriers counting circle and finished polygon barriers; no exact
     * duplicate of any finished or in-progress unit; and a valid placement. For example, three
     * polygon plus two circle barriers make 5, so even the first unit of a new barrier is refused.
     */
    public void addPolyonBarrierPointUnit(PolygonBarrierPointUnit polygonBarrierPointUnit) {
        if(curPolygonBarrierPoint.getPoly().size() >= 4) {
            AppContext.toastShort(R.string.max_4_point);
            return;
        }
        if(mGroundItem.getPolygonBarrierPoints().size() + mGroundItem.getBarrierPoints().size() >= 5) {
            AppContext.toastShort(R.string.max_5_barrier_point);
            return;
        }
        if(polygonBarrierPointUnit != null) {

            for(PolygonBarrierPoint polygonBarrierPoint : mGroundItem.getPolygonBarrierPoints()) {//检验是否点重复
                for(PolygonBarrierPointUnit polygonBarrierPointUnit1 : polygonBarrierPoint.getPoly()) {
                    if(polygonBarrierPointUnit1.getWgsLatLng().longitude == polygonBarrierPointUnit.getWgsLatLng().longitude
                            && polygonBarrierPointUnit1.getWgsLatLng().latitude == polygonBarrierPointUnit.getWgsLatLng().latitude
                            ) {
                        AppContext.toastShort(R.string.point_has_added);
                        return;
                    }
                }
            }

            for(PolygonBarrierPointUnit polygonBarrierPointUnit1 : curPolygonBarrierPoint.getPoly()) {
                if(polygonBarrierPointUnit1.getWgsLatLng().longitude == polygonBarrierPointUnit.getWgsLatLng().longitude
                        && polygonBarrierPointUnit1.getWgsLatLng().latitude == polygonBarrierPointUnit.getWgsLatLng().latitude
                        ) {
                    AppContext.toastShort(R.string.point_has_added);
                    return;
                }
            }
            // This check runs before no and index are set below. checkPolygonBarrierPoint takes
            // its in-progress branch only when both are -1.
            if(!checkPolygonBarrierPoint(polygonBarrierPointUnit)) {
                AppContext.toastShort(R.string.barrier_cannot_here);
                return;
            }

            // no is the barrier's future position in the finished list and index is the unit's
            // position inside the barrier. The third unit of the first new barrier gets no 0 and
            // index 2.
            polygonBarrierPointUnit.no = (mGroundItem.getPolygonBarrierPoints().size());
            polygonBarrierPointUnit.index = (curPolygonBarrierPoint.getPoly().size());
            curPolygonBarrierPoint.getPoly().add(polygonBarrierPointUnit);
            mAddPointMapFeature.addPolygonBarrierPointUnit(polygonBarrierPointUnit);
            // Three units make the smallest polygon, so the confirm button shows from then on.
            if(curPolygonBarrierPoint.getPoly().size() >= 3) {
                showBarrierComfirmBtn();
            }
        }
        checkShowClearBtn();
    }

    /**
     * Commits the in-progress barrier when it has at least three units and its edges, projected to
     * Mercator, do not cross; otherwise it toasts and keeps the barrier for more editing. On
     * success a fresh empty barrier replaces it. The committed units keep the no they were given,
     * which equals their barrier's new list position.
     */
    public void addPolyonBarrierPoint() {
        if(curPolygonBarrierPoint != null && curPolygonBarrierPoint.getPoly().size() >= 3) {

            LinkedList<Point> mercatorPointList = new LinkedList<>();
            List<ILatLng> zoneLatLngList = new ArrayList<>();
            for(PolygonBarrierPointUnit polygonBarrierPointUnit : curPolygonBarrierPoint.getPoly()) {
                ILatLng latLngForMap = polygonBarrierPointUnit.getLatLngForMap();
                zoneLatLngList.add(latLngForMap);

                // Mercator x/y gives planar coordinates for the simplicity test.
                double mercatorX = MercatorProjection.longitudeToX(latLngForMap.longitude);
                double mercatorY = MercatorProjection.latitudeToY(latLngForMap.latitude);
                Point mercatorPoint = new Point(mercatorX, mercatorY);
                mercatorPointList.add(mercatorPoint);
            }
            OrderedListPolygon polygon = new OrderedListPolygon(mercatorPointList);
            boolean isSimple = polygon.isSimple();
            if(!isSimple) {
                AppContext.toastShort(R.string.barrier_side_no_cross);
            } else {
                mGroundItem.getPolygonBarrierPoints().add(curPolygonBarrierPoint);
                curPolygonBarrierPoint = new PolygonBarrierPoint();
                hideBarrierComfirmBtn();
            }
        }

    }


    public void showBarrierComfirmBtn() {
        barrierComfirmTV.setVisibility(View.VISIBLE);
    }
    public void hideBarrierComfirmBtn() {
        barrierComfirmTV.setVisibility(View.GONE);
    }

    /**
     * Only draws the circle barrier; it does not add it to mGroundItem.
     */
    public void addBarrierPoint(BarrierPoint barrierPoint) {
        mAddPointMapFeature.addBarrierPoint(barrierPoint);
    }

    /**
     * 清除
     */
    public void clear() {
        final NormalDialog clearDialog = new NormalDialog(this);
        clearDialog.title(getString(R.string.tips)).content(getString(R.string.clear_zone_point))
                .btnText(getString(R.string.cancle), getString(R.string.confirm))
                .setOnBtnClickL(
                        new OnBtnClickL() {
                            @Override
                            public void onBtnClick() {
                                clearDialog.dismiss();
                            }
                        },
                        new OnBtnClickL() {
                            @Override
                            public void onBtnClick() {
                                mAddPointMapFeature.clearAll();
                                mGroundItem.getBarrierPoints().clear();
                                mGroundItem.getBorderPoints().clear();
                                hideClearPointBtn();
                                clearDialog.dismiss();
                            }
                        });
        clearDialog.show();
    }

    /**
     * 清除
     */
    public void clearBarrier() {
        final NormalDialog clearDialog = new NormalDialog(this);
        clearDialog.title(getString(R.string.tips)).content(getString(R.string.clear_barrier_point))
                .btnText(getString(R.string.cancle),
                        getString(R.string.confirm))
                .setOnBtnClickL(
                        new OnBtnClickL() {
                            @Override
                            public void onBtnClick() {
                                clearDialog.dismiss();
                            }
                        },
                        new OnBtnClickL() {
                            @Override
                            public void onBtnClick() {
                                mAddPointMapFeature.clearBarrierPoints();
                                mGroundItem.getBarrierPoints().clear();
                                mGroundItem.getPolygonBarrierPoints().clear();
                                curPolygonBarrierPoint.getPoly().clear();
                                hideClearPointBtn();
                                clearDialog.dismiss();
                            }
                        });
        clearDialog.show();
    }

    /**
     * 清除
     */
    public void clearBorder() {
        final NormalDialog clearDialog = new NormalDialog(this);
        clearDialog.title(getString(R.string.tips)).content(getString(R.string.clear_border_point))
                .btnText(getString(R.string.cancle),
                        getString(R.string.confirm))
                .setOnBtnClickL(
                        new OnBtnClickL() {
                            @Override
                            public void onBtnClick() {
                                clearDialog.dismiss();
                            }
                        },
                        new OnBtnClickL() {
                            @Override
                            public void onBtnClick() {
                                mAddPointMapFeature.clearBorderPoints();
                                mGroundItem.getBarrierPoints().clear();
                                mGroundItem.getBorderPoints().clear();
                                hideClearPointBtn();
                                clearDialog.dismiss();
                            }
                        });
        clearDialog.show();
    }

    /**
     * 检查是否显示 删除 按键
     */
    public void checkShowClearBtn() {
        if (borderPointRB.isChecked()) {
            if (mGroundItem.getBorderPoints().size() > 0) {
                showClearPointBtn();
            } else {
                hideClearPointBtn();
            }
        } else {
            if (mGroundItem.getPolygonBarrierPoints().size() > 0 || curPolygonBarrierPoint.getPoly().size() > 0) {
                showClearPointBtn();
            } else {
                hideClearPointBtn();
            }

        }
    }

    /**
     * Validates in order: a non-empty name (reopening the name dialog), a name of at most 20
     * characters, at least three border points, no unfinished barrier, a border that does not
     * cross itself, and every finished barrier unit passing checkPolygonBarrierPoint. It then
     * hides distance markers, person and plane, fits the map to the border with 100dp padding,
     * waits 500ms, snapshots the map and passes the bitmap to uploadGround.
     */
    public void save() {

        if (TextUtils.isEmpty(mGroundItem.getName())) {
            AppContext.toastShort(R.string.please_input_ground_name);
            showEditNameDialog(mGroundItem.getName());

        } else if(mGroundItem.getName().length() > 20) {
            AppContext.toastShort(R.string.ground_name_limit);
        }else if (mGroundItem.getBorderPoints().size() < 3) {
            AppContext.toastShort(R.string.min_3_border_point);
        } else if (curPolygonBarrierPoint.getPoly().size() > 0) {
            AppContext.toastShort(R.string.barrier_edit_not_finish);
        } else {


            LinkedList<Point> mercatorPointList = new LinkedList<>();
            List<ILatLng> zoneLatLngList = new ArrayList<>();
            for(BorderPoint borderPoint : mGroundItem.getBorderPoints()) {
                ILatLng latLngForMap = borderPoint.getLatLngForMap();
                zoneLatLngList.add(latLngForMap);

                double mercatorX = MercatorProjection.longitudeToX(latLngForMap.longitude);
                double mercatorY = MercatorProjection.latitudeToY(latLngForMap.latitude);
                Point mercatorPoint = new Point(mercatorX, mercatorY);
                mercatorPointList.add(mercatorPoint);
            }
            OrderedListPolygon polygon = new OrderedListPolygon(mercatorPointList);
            boolean isSimple = polygon.isSimple();
            if(!isSimple) {
                AppContext.toastShort(R.string.ground_side_no_cross);
            } else {
                //判断曲边障碍物是否满足
                for(PolygonBarrierPoint polygonBarrierPoint : mGroundItem.getPolygonBarrierPoints()) {
                    for(PolygonBarrierPointUnit polygonBarrierPointUnit : polygonBarrierPoint.getPoly()) {
                        if(!checkPolygonBarrierPoint(polygonBarrierPointUnit)) {
                            AppContext.toastShort(R.string.barrier_cannot_here);
                            return;
                        }
                    }
                }

                // The wait dialog stays up until the upload subscriber or saveOfflineGroundData
                // hides it.
                showWaitDialog();
                List<ILatLng> latLngs = new ArrayList<>();
                for (BorderPoint point : mGroundItem.getBorderPoints()) {
                    latLngs.add(point.getLatLngForMap());
                }
                mAddPointMapFeature.clearZoneDistanceMarker();
                mAddPointMapFeature.removePerson();
                mAddPointMapFeature.hidePlane();
                mAddPointMapFeature.moveToPointList(latLngs, (int) OSUtil.dpToPixel(100f));
                // The 500ms delay leaves time for the camera move before the snapshot.
                // setShowPlane(true) then restores the plane hidden above.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mIMap.getSnapshot(new OnSnapshotReadyListener() {
                            @Override
                            public void onSnapshotReady(@Nullable Bitmap bitmap) {
                                mAddPointMapFeature.setShowPlane(true);
                                uploadGround(mGroundItem, bitmap);
                            }
                        });
                    }
                }, 500);
            }
        }
    }

    /**
     * When online, the snapshot is downscaled and PNG-encoded, then sent with the name, the
     * border, circle and polygon barrier JSON, the type, the computed area and a creation
     * timestamp as one multipart request on the io scheduler. Results return on the main thread,
     * and the chain is dropped when the activity is destroyed. When offline, it falls back to
     * saveOfflineGroundData.
     */
    public void uploadGround(GroundItem groundItem, Bitmap bitmap) {
        if (CommonUtil.isNetworkConnected(this))
            Observable.just(bitmap).flatMap(new Func1<Bitmap, Observable<BaseResult>>() {
                @Override
                public Observable<BaseResult> call(Bitmap bitmap) {
                    ByteArrayOutputStream os = new ByteArrayOutputStream();
                    // compressPicture(bitmap, 640) scales the image first. PNG is lossless, so the
                    // quality value 70 has no effect.
                    ImageFactory.compressPicture(bitmap, 640).compress(Bitmap.CompressFormat.PNG, 70,
                            os);
                    byte[] bytes = os.toByteArray();
                    //创建请求体
                    RequestBody requestBody = RequestBody.create(MediaType.parse("image/png"), bytes);
                    //请求体后缀封装
                    MultipartBody.Part iconBody =
                            MultipartBody.Part.createFormData("ground", System.currentTimeMillis
                                    () + ".png",
                                    requestBody);
                    // Only fields marked with @Expose are serialised.
                    Gson gson = new GsonBuilder()
                            .excludeFieldsWithoutExposeAnnotation()
                            .create();

                    MultipartBody.Part name =
                            MultipartBody.Part.createFormData("name", groundItem.getName());
                    // Border points come from the map feature's list rather than mGroundItem;
                    // saveOfflineGroundData copies the same list into the item.
                    MultipartBody.Part borderPoints =
                            MultipartBody.Part.createFormData("borderPoints", gson.toJson
                                    (mAddPointMapFeature.getZonePointList()));
                    MultipartBody.Part barrierPoints =
                            MultipartBody.Part.createFormData("barrierPoints", gson.toJson
                                    (groundItem.getBarrierPoints()));
                    MultipartBody.Part barrierPolys =
                            MultipartBody.Part.createFormData("barrierPolys", gson.toJson
                                    (groundItem.getPolygonBarrierPoints()));

                    MultipartBody.Part type =
                            MultipartBody.Part.createFormData("type", groundItem.getType() + "");
                    //求面积
                    List<ILatLng> latLngs = new ArrayList<>();
                    for (BorderPoint point : groundItem.getBorderPoints()) {
                        latLngs.add(new ILatLng(point.getWgsLatLng().latitude, point.getWgsLatLng().longitude));
                    }
                    // Area is computed from the WGS coordinates, truncated to int (1234.9 becomes
                    // 1234) and also stored on groundItem.
                    groundItem.setArea((int) IMapUtils.computeArea(latLngs));
                    MultipartBody.Part area =
                            MultipartBody.Part.createFormData("area", groundItem.getArea() + "");
                    // Both createDate and the snapshot file name use the current time in
                    // milliseconds.
                    MultipartBody.Part createDate =
                            MultipartBody.Part.createFormData("createDate",
                                    System.currentTimeMillis() + "");


                    return ApiFactory.getAgriApi().uploadGround(iconBody,
                            name,
                            borderPoints,
                            barrierPoints,
                            barrierPolys,
                            type,
                            area,
                            createDate
                    );
                }
            })
                    .compose(this.<BaseResult>bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(getUploadSubscriber());
        else
            saveOfflineGroundData(groundItem, bitmap);
    }

    /**
     * Stores the plot locally. It refuses a name already used by an offline plot, replaces border
     * points with the map feature's list, computes the area, writes the snapshot PNG into a
     * Snapshot folder under the cache directory, and saves a record whose id is the same timestamp
     * as the file name. Every exit path hides the wait dialog.
     */
    private void saveOfflineGroundData(GroundItem item, Bitmap snapshot) {
        if (item == null || snapshot == null) {
            hideWaitDialog();
            return;
        }

        // 判断离线地块是否有重名地块
        OfflineGroundData[] array = AppContext
                .getInstance()
                .getDataBase()
                .offlineGroundDao()
                .loadAllOfflineGroundData();
        boolean same = false;
        // compareTo equal to 0 is an exact, case-sensitive match, so "Field" and "field" count as
        // different names.
        for (OfflineGroundData e : array) {
            if (e.getGroundName().compareTo(item.getName()) == 0) {
                same = true;
                break;
            }
        }

        if (same) {
            AppContext.toast(R.string.offline_ground_same_name);
            hideWaitDialog();
            return;
        }

        // 基本信息
        item.setBorderPoints(mAddPointMapFeature.getZonePointList());

        // 计算面积
        List<ILatLng> latLngs = new ArrayList<>();
        for (BorderPoint point : item.getBorderPoints()) {
            latLngs.add(new ILatLng(point.getWgsLatLng().latitude, point.getWgsLatLng().longitude));
        }
        item.setArea((int) IMapUtils.computeArea(latLngs));

        // One timestamp is used as both the record id and the snapshot file name, which ties the
        // record to its image.
        long timestamp = System.currentTimeMillis();

        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

        // 快照
        String dir = StorageUtils.getCacheDirectory(this).getPath();
        File file = new File(dir + File.separator + "Snapshot");
        if (!file.exists()) {
            file.mkdirs();
        }
        // A null path means the bitmap was not written, and nothing is saved to the database.
        String snapshotPath = saveBitmap(snapshot, file.getPath(), timestamp + ".png");
        if (snapshotPath == null) {
            hideWaitDialog();
            return;
        }

        // 构造离线地块数据
        OfflineGroundData data = new OfflineGroundData();
        data.setGroundId(timestamp);
        data.setSnapshotPath(snapshotPath);
        data.setGroundName(item.getName());

        String borderPoints = gson.toJson(item.getBorderPoints());
        data.setBorderPoints(borderPoints);

        String obstaclePoints = gson.toJson(item.getBarrierPoints());
        data.setObstaclePoints(obstaclePoints);

        String polygenObstaclePoints = gson.toJson(item.getPolygonBarrierPoints());
        data.setPolygenObstaclePoints(polygenObstaclePoints);

        data.setType(item.getType());
        // Same area value as the one set on item above.
        data.setArea((int)IMapUtils.computeArea(latLngs));

        // 保存离线地块数据到数据库中
        AppContext.getInstance()
                .getDataBase()
                .offlineGroundDao()
                .save(data);

        hideWaitDialog();

        if (!isFromTask) {
            notifyContinueToMapping();
        }else{
            exitMapping();
        }

    }

    /**
     * Returns the written file's path, or null for a null or empty argument, a missing directory
     * or a write failure. An existing file with the same name is deleted first, and the PNG is
     * written at quality 100.
     */
    private String saveBitmap(Bitmap bitmap, String filePath, String fileName) {
        if (bitmap == null || filePath == null || filePath.isEmpty() || fileName == null || fileName.isEmpty()) {
            return null;
        }

        File file = new File(filePath);
        if (!file.exists() || !file.isDirectory()) {
            return null;
        }

        String path = filePath + File.separator + fileName;
        File f = new File(path);
        if (f.exists()) {
            f.delete();
        }

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(f);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        return path;
    }

    /**
     * onCompleted runs the same post-save step as the offline path. onError only hides the wait
     * dialog, leaving the screen and its points as they were.
     */
    private BaseSubscriber getUploadSubscriber() {
        return new BaseSubscriber<BaseResult>(this) {
            @Override
            public void onStart() {
                super.onStart();

            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                hideWaitDialog();
                if (!isFromTask) {
                    notifyContinueToMapping();
                }else{
                    exitMapping();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                hideWaitDialog();
            }

            @Override
            public void onNext(BaseResult baseResult) {
                super.onNext(baseResult);

            }
        };
    }

    @Override
    protected boolean isDefaultActionBar() {
        return false;
    }

    /**
     * Empty hook. onResume and the connection-failure handler call it with the connection state.
     */
    public void setFccConnected(boolean fccConnected) {
    }

    /**
     * Built once and reused. Continuing clears all points from model and map, hides the confirm
     * button, resets the name and title, and calls moveToPerson2. Declining finishes with
     * RESULT_OK. Touches outside the dialog do not cancel it.
     */
    private void notifyContinueToMapping() {
        if (continueMappingDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(BaseAddLandActivity.this);
            View content = View.inflate(this, R.layout.dialog_continue_mapping, null);
            builder.setView(content);
            builder.setCancelable(true);
            builder.setPositiveButton(R.string.ground_continue, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    setContinueToMappingStatus(true);
                    mAddPointMapFeature.clearBorderPoints();
                    mAddPointMapFeature.clearBarrierPoints();

                    mGroundItem.getBarrierPoints().clear();
                    mGroundItem.getBorderPoints().clear();
                    mGroundItem.getPolygonBarrierPoints().clear();
                    curPolygonBarrierPoint.getPoly().clear();
                    hideBarrierComfirmBtn();

                    actionBarTitleTV.setText(getString(R.string.add_ground));
                    mGroundItem.setName("");
                    mAddPointMapFeature.moveToPerson2();
                }
            });
            builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    setContinueToMappingStatus(false);
                    exitMapping();
                }
            });
            continueMappingDialog = builder.create();
            continueMappingDialog.setCanceledOnTouchOutside(false);
            continueMappingDialog.setOnCancelListener(null);
        }

        // Shown only if not already visible, so repeated calls do not stack dialogs.
        if (!continueMappingDialog.isShowing()) {
            continueMappingDialog.show();
        }
    }

    /**
     * Reports success to the caller and closes the screen.
     */
    private void exitMapping() {
        this.setResult(RESULT_OK);
        finish();
    }

    /**
     * When the map is ready, this creates mAddPointMapFeature, links it to the controller and
     * scale view, starts location, shows the fence, and installs the marker, overlay, drag and
     * map-click listeners. Before this, the add button's handlers only warn.
     */
    @Override
    protected void onBaseMapLoaded() {
        super.onBaseMapLoaded();

        mAddPointMapFeature = new ZoneMapFeature(mIMapViewDelegate, mIMap);
        mapController.setMapFeature(mAddPointMapFeature);

        mAddPointMapFeature.setScaleView(mScaleView);
        mAddPointMapFeature.startLocation(true);
        mAddPointMapFeature.setDrawPathLine(false);
        showEFence();
        mIMap.setOnMarkerClickListener(new OnMapMarkerClickListener() {
            @Override
            public boolean onMapMarkerClick(IMarkerDelegate marker) {
                // Tapping a border point or a polygon barrier unit, finished or in progress, opens
                // the panel in edit mode and stores the point in curEditPoint for the delete and
                // edit callbacks. The tap is always consumed.
                Object object = marker.getObject();
                if(object instanceof BorderPoint) {

                    inputPointView.show();
                    inputPointView.setForEditCommonPoint(((BorderPoint)object).getWgsLatLng().latitude,
                            ((BorderPoint)object).getWgsLatLng().longitude);
                    curEditPoint = (BasePoint) object;
                } else  if(object instanceof PolygonBarrierPointUnit) {//已经编辑完成的障碍物和当前编辑中的障碍物都属于曲边障碍物编辑
                    PolygonBarrierPointUnit polygonBarrierPointUnit = (PolygonBarrierPointUnit) object;
                    inputPointView.show();
                    inputPointView.setForEditCommonPoint(polygonBarrierPointUnit.getWgsLatLng().latitude, polygonBarrierPointUnit.getWgsLatLng().longitude);
                    curEditPoint = (BasePoint) object;
                }
                return true;
            }
        });
        //打开障碍物编辑
        mIMap.setOnOverlayClickListener(new OnMapOverlayClickListener() {
            @Override
            public boolean onMapOverlayClick(IOverlayDelegate delegate) {
                Object object = delegate.getObject();

                // Only circle barriers open the obstacle dialog from an overlay tap. Other
                // overlays are ignored but the tap is still consumed.
                if (object instanceof BarrierPoint) {//只编辑圆形障碍物
                    BarrierPoint barrierPoint = (BarrierPoint) object;
                    showEditObstaclePoint(barrierPoint);
                }
                return true;
            }
        });

        mIMap.setOnMarkerDragListener(new OnMarkerDragListener() {
            @Override
            public void onMarkerDragStart(IMarkerDelegate marker) {

            }
            @Override
            public void onMarkerDrag(IMarkerDelegate marker) {
                // While dragging, the point's coordinates follow the marker and the outline is
                // redrawn on each move. Borders also redraw their area and side distances.
                Object object = marker.getObject();
                if(object instanceof  BorderPoint) {
                    BorderPoint borderPoint = (BorderPoint) object;
                    borderPoint.updateLatLngFromMap(marker.getPosition());
                    mAddPointMapFeature.drawZoneAndLine();
                    mAddPointMapFeature.drawZoneArea();
                    mAddPointMapFeature.drawZoneDistance( 0.5f,  0.5f);
                } else if(object instanceof PolygonBarrierPointUnit) {//已经编辑完成的障碍物和当前编辑中的障碍物都属于曲边障碍物编辑
                    PolygonBarrierPointUnit polygonBarrierPointUnit = (PolygonBarrierPointUnit) object;
                    polygonBarrierPointUnit.updateLatLngFromMap(marker.getPosition());
                    mAddPointMapFeature.drawZoneAndLineForBarrier();
                }
            }

            @Override
            public void onMarkerDragEnd(IMarkerDelegate marker) {
            }
        });
        // 点击地图时收起坐标输入框
        mIMap.setOnMapClickListener(new OnMapClickListener() {
            @Override
            public void onMapClick(ILatLng iLatLng) {
                // Any tap on empty map closes the coordinate panel.
                inputPointView.hide();


            }
        });


        //设置默认地块名称
        if(TextUtils.isEmpty(mGroundItem.getName())) {
            // A new plot starts with the name dialog open and empty; save reopens it while the
            // name is still empty.
            showEditNameDialog("");
        }
    }

    private boolean isFromTask;


    /**
     * Called on the main thread by the event bus; redraws the fence whenever one arrives.
     */
    public void onEventMainThread(EFenceGotEvent event) {
        showEFence();
    }

    @Override
    public void onEventMainThread(ClientConnectionSuccess event) {
        super.onEventMainThread(event);
        // The plane button reappears and the map centres on the plane once the map feature exists.
        mapController.showPlaneBtn();
        if (mAddPointMapFeature != null)
            mAddPointMapFeature.moveToPlane();
    }

    @Override
    public void onEventMainThread(ClientConnectionFail event) {
        super.onEventMainThread(event);
        mapController.hidePlaneBtn();
        setFccConnected(false);
        if (mAddPointMapFeature != null)
            mAddPointMapFeature.removePlane();
    }

    /**
     * Each posture update redraws the plane at the reported latitude and longitude, passing the
     * posture's psi value. Updates that arrive before the map loads are dropped.
     */
    public void onEventMainThread(TXGPostureData data) {
        if (mAddPointMapFeature != null) {
            BasePoint point = new BasePoint();
            point.initPointer(data.getLat(), data.getLon(), 1);
            mAddPointMapFeature.showPlane(point, data.getPsi());
        }
    }

    /**
     * Kept so onConfigurationChanged can re-show it.
     */
    EditDialog editNameDialog = null;

    @Override
    public BaseMapFeature getMapFeature() {
        return mAddPointMapFeature;
    }

    /**
     * Builds a new dialog on each call, prefilled with defName. Confirming accepts 1 to 20
     * characters, stores the name and puts it in the title. Otherwise it toasts and leaves the
     * dialog open.
     */
    private void showEditNameDialog(String defName) {
        editNameDialog = new EditDialog(this);
        editNameDialog.title(getString(R.string.input_ground_name));
        editNameDialog.editContent(defName)
                .style(1)
                .titleTextSize(18)
                .btnText(getString(R.string.cancle), getString(R.string.confirm))
                .titleTextColor(getResources().getColor(R.color.app_colorPrimary))
                .show();
        editNameDialog.setOnBtnClickL(new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        editNameDialog.dismiss();
                    }
                },
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        if (TextUtils.isEmpty(editNameDialog.getEditContent())) {
                            AppContext.toastShort(R.string.please_input_ground_name);
                        } else if (editNameDialog.getEditContent().length() > 20) {
                            AppContext.toastShort(R.string.ground_name_limit);
                        } else {
                            mGroundItem.setName(editNameDialog.getEditContent());
                            actionBarTitleTV.setText(mGroundItem.getName());
                            editNameDialog.dismiss();
                        }
                    }
                });
    }


    /**
     * Kept so onConfigurationChanged can re-show it.
     */
    CustomViewDialog addPointDialog = null;
    /**
     * 添加单个点OR编辑普通点
     */
    private void showEditPointDialog(final BorderPoint point) {

        addPointDialog = new CustomViewDialog(this);
        final InputPointViewOld editPointDialog = new InputPointViewOld(this);
        if(point == null) {
            editPointDialog.setForBorderPoint();
        } else {
            editPointDialog.setForBorderPoint(point.getWgsLatLng().latitude, point.getWgsLatLng().longitude);
        }
        editPointDialog.setEditEnable(false);

        addPointDialog.title(getString(R.string.border_point))
                .contentView(editPointDialog)
                .style(1)
                .titleTextColor(getResources().getColor(R.color.app_colorPrimary))
                .titleTextSize(18);
        if(point == null) {
            addPointDialog.btnText(getString(R.string.cancle), getString(R.string.continue_add));
            addPointDialog.setOnBtnClickL(new OnBtnClickL() {
                @Override
                public void onBtnClick() {
                    addPointDialog.dismiss();
                }
            }, new OnBtnClickL() {
                @Override
                public void onBtnClick() {
                    if(editPointDialog.checkLatLon()) {
                        ILatLng ilatLng = editPointDialog.getLatLng();
                        BorderPoint borderPoint = BorderPoint.buildFromEdit(ilatLng.latitude, ilatLng.longitude);

                        borderPoint.no = (mGroundItem.getBorderPoints().size() + 1);
                        mGroundItem.getBorderPoints().add(borderPoint);
                        mAddPointMapFeature.addBorderPoint(borderPoint);
                        editPointDialog.continiu();
                        addPointDialog.dismiss();
                    }
                }
            });
        } else {
            addPointDialog.btnText(getString(R.string.delete), getString(R.string.confirm));
            addPointDialog.setOnBtnClickL(new OnBtnClickL() {
                @Override
                public void onBtnClick() {
                    //删除
                    int index = mGroundItem.getBorderPoints().indexOf(point);
                    mGroundItem.getBorderPoints().remove(index);
                    int i = 1;
                    for(BorderPoint borderPoint : mGroundItem.getBorderPoints()) {
                        borderPoint.no = ( i);
                        i++;
                    }
                    mAddPointMapFeature.removeBorderPoint(index, mGroundItem.getBorderPoints());
                    addPointDialog.dismiss();

                }
            }, new OnBtnClickL() {
                @Override
                public void onBtnClick() {
                    if (editPointDialog.checkLatLon()) {
                        ILatLng ilatLng = editPointDialog.getLatLng();
                        point.updateLatLngFromEdit(ilatLng.latitude, ilatLng.longitude);
                        int index = mGroundItem.getBorderPoints().indexOf(point);
                        // The index is looked up after the move because updateBorderPoint
                        // addresses the point by its list position.
                        mAddPointMapFeature.updateBorderPoint(index, point);
                        addPointDialog.dismiss();

                    }
                }
            });
        }

        addPointDialog.show();
    }

    /**
     * Kept so onConfigurationChanged can re-show it.
     */
    CustomViewDialog editObstacleDialog = null;

    /**
     * 打开障碍物编辑界面
     */
    protected void showEditObstaclePoint(final BarrierPoint point) {

        editObstacleDialog = new CustomViewDialog(this);
        final InputPointViewOld editPointDialog = new InputPointViewOld(this);

        if(point == null) {
            editPointDialog.setForBarrierPoint();
        } else {
            ILatLng ilatLng = point.getWgsLatLng();
            editPointDialog.setForBarrierPoint(ilatLng.latitude, ilatLng.longitude, point.getRadius());
        }
        editPointDialog.setEditEnable(false);

        editObstacleDialog.title(getString(R.string.barrier_point))
                .contentView(editPointDialog)
                .style(1)
                .titleTextColor(getResources().getColor(R.color.app_colorPrimary))
                .titleTextSize(18);
        if(point == null || point.getRadius() == -1) {
            editObstacleDialog.btnText(getString(R.string.cancle), getString(R.string.confirm))
                    .setOnBtnClickL(new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {

                            editObstacleDialog.dismiss();
                        }
                    }, new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            if(editPointDialog.checkLatLon() && editPointDialog.checkRadius()) {
                                ILatLng ilatLng = editPointDialog.getLatLng();

                                BarrierPoint barrierPoint = BarrierPoint.buildFromEdit(ilatLng.latitude, ilatLng.longitude, editPointDialog.getRadius());
                                mGroundItem.getBarrierPoints().add(barrierPoint);
                                // The candidate is added before the check because
                                // checkBarrierDistance reads the whole list. On failure it is
                                // removed again and the dialog stays open.
                                if(checkBarrierDistance()) {
                                    mAddPointMapFeature.addBarrierPoint(barrierPoint);
                                    editObstacleDialog.dismiss();
                                } else {
                                    mGroundItem.getBarrierPoints().remove(barrierPoint);
                                }
                            }

                        }
                    });

        } else {
            editObstacleDialog.btnText(getString(R.string.delete), getString(R.string.confirm))
                    .setOnBtnClickL(new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            //删除
                            int index = mGroundItem.getBarrierPoints().indexOf(point);
                            // The map removal uses the index before the model removal shifts later
                            // entries down.
                            mAddPointMapFeature.removeBarrierPoint(index, point);
                            mGroundItem.getBarrierPoints().remove(index);
                            editObstacleDialog.dismiss();
                        }
                    }, new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            if(editPointDialog.checkLatLon() && editPointDialog.checkRadius()) {
                                ILatLng ilatLng = editPointDialog.getLatLng();
                                if(point != null) {
                                    // The old position and radius are kept so the point can be
                                    // restored when the new values put it too close to another
                                    // barrier.
                                    ILatLng ilatLngTemp = point.getWgsLatLng();
                                    float radiusTemp = point.getRadius();
                                    point.updateLatLngFromEdit(ilatLng.latitude, ilatLng.longitude);
                                    point.setRadius(editPointDialog.getRadius());
                                    if(checkBarrierDistance()) {
                                        int index = mGroundItem.getBarrierPoints().indexOf(point);
                                        mAddPointMapFeature.updateBarrierPoint(index, point);
                                    } else {
                                        point.updateLatLngFromEdit(ilatLngTemp.latitude, ilatLngTemp.longitude);
                                        point.setRadius(radiusTemp);
                                    }
                                } else {
                                    BarrierPoint barrierPoint = BarrierPoint.buildFromEdit(ilatLng.latitude, ilatLng.longitude, editPointDialog.getRadius());
                                    mGroundItem.getBarrierPoints().add(barrierPoint);
                                    if(checkBarrierDistance()) {
                                        mAddPointMapFeature.addBarrierPoint(barrierPoint);
                                    } else {
                                        mGroundItem.getBarrierPoints().remove(barrierPoint);
                                    }
                                }

                                editObstacleDialog.dismiss();
                            }

                        }
                    });
        }

        editObstacleDialog.show();

    }

    /**
     * 在编辑障碍物点的时候检查编辑点在地图上的位置
     * @return
     */
    private boolean checkBarrierDistance() {
        if(mGroundItem.getBarrierPoints() != null && mGroundItem.getBarrierPoints().size() > 0) {
            List<BarrierPoint> barriers = mGroundItem.getBarrierPoints();
            //循环判断障碍物点是否满足距离
            for(int i = 0; i < barriers.size(); i ++) {
                for(int j = 0; j < barriers.size() && j != i; j++) {
                    BarrierPoint barrierPointA = barriers.get(i);
                    BarrierPoint barrierPointB = barriers.get(j);
                    double dis = IMapUtils.calculateLineDistance(barrierPointA.getWgsLatLng(), barrierPointB.getWgsLatLng());
                    if(barrierPointA.getRadius() > barrierPointB.getRadius()) {
                        double safeDis = barrierPointB.getRadius() + Math.sqrt(barrierPointA.getRadius() * barrierPointA.getRadius() * 2f);
                        if(dis < safeDis ) {
                            AppContext.toastShort(R.string.barrier_point_not_away);
                            return false;
                        }
                    } else {
                        double safeDis = barrierPointA.getRadius() + Math.sqrt(barrierPointB.getRadius() * barrierPointB.getRadius() * 2f);
                        if(dis < safeDis ) {
                            AppContext.toastShort(R.string.barrier_point_not_away);
                            return false;
                        }
                    }
                }

            }

        }
        return true;
    }

    //检查曲边障碍物的点在地块上是否符合条件
    protected boolean checkPolygonBarrierPoint(PolygonBarrierPointUnit polygonBarrierPointUnit) {

        Point curMercatorPoint  = polygonBarrierPointUnit.getMercatorPointForMap();
        List<OrderedListPolygon> barrierPolygonList = new ArrayList<>();
        OrderedListPolygon curBarrierPolygon = new OrderedListPolygon();
        if(polygonBarrierPointUnit.no == -1 && polygonBarrierPointUnit.index == -1) {//这个点的验证是正在编辑中的
            //添加已完成的障碍物
            for(PolygonBarrierPoint polygonBarrierPoint : mGroundItem.getPolygonBarrierPoints()) {
                OrderedListPolygon polygon = new OrderedListPolygon();
                for(PolygonBarrierPointUnit pointUnit : polygonBarrierPoint.getPoly()) {
                    polygon.addPoint(pointUnit.getMercatorPointForMap());
                }
                barrierPolygonList.add(polygon);
            }
            //添加当前正在编辑的多边形
            for(PolygonBarrierPointUnit pointUnit : curPolygonBarrierPoint.getPoly()) {
                curBarrierPolygon.addPoint(pointUnit.getMercatorPointForMap());
            }
            curBarrierPolygon.addPoint(polygonBarrierPointUnit.getMercatorPointForMap());
        } else {//这个点的验证是从已经存在的障碍物中获得的，所以需要添加不指定编辑的多边形点
            int i = 0;
            for(PolygonBarrierPoint polygonBarrierPoint : mGroundItem.getPolygonBarrierPoints()) {
                if(polygonBarrierPointUnit.no != i) {
                    OrderedListPolygon polygon = new OrderedListPolygon();
                    for(PolygonBarrierPointUnit pointUnit : polygonBarrierPoint.getPoly()) {
                        polygon.addPoint(pointUnit.getMercatorPointForMap());
                    }
                    barrierPolygonList.add(polygon);
                }
                i++;
            }
            // no must be a valid index into the finished list here.
            PolygonBarrierPoint polygonBarrierPoint = mGroundItem.getPolygonBarrierPoints().get(polygonBarrierPointUnit.no);
            for(PolygonBarrierPointUnit pointUnit : polygonBarrierPoint.getPoly()) {
                curBarrierPolygon.addPoint(pointUnit.getMercatorPointForMap());
            }

        }
        // New units and candidates of at most two points skip the simplicity test. Any other
        // candidate that crosses itself is rejected at once.
        if((polygonBarrierPointUnit.no == -1 && polygonBarrierPointUnit.index == -1) || curBarrierPolygon.size() <= 2 || curBarrierPolygon.isSimple()) {

            List<Circle> outCircleList = new ArrayList<>();
            for(BarrierPoint barrierPoint : mGroundItem.getBarrierPoints()) {
                // Each circle barrier's radius r becomes r·√2 (10 gives about 14.14) and is
                // converted to a Mercator-space length using the barrier and the unit positions.
                double safeDis = Math.sqrt(barrierPoint.getRadius() * barrierPoint.getRadius() * 2f);
                List<ILatLng> latLngs = new ArrayList<>();
                latLngs.add(barrierPoint.getLatLngForMap());
                latLngs.add(polygonBarrierPointUnit.getLatLngForMap());
                Circle circle = new Circle(barrierPoint.getMercatorPointForMap(), MercatorProjection.getMercatorDistance(latLngs, safeDis));
                outCircleList.add(circle);
            }

            for(OrderedListPolygon barrierPolygon : barrierPolygonList) {
                // The point lying inside another polygon barrier fails at once.
                if(barrierPolygon.containsPoint(curMercatorPoint, true)) {
                    return false;
                }

                //判断曲边之间不能插边
                for (Segment edge : curBarrierPolygon.getEdges()) {
                    List<Point> points = barrierPolygon.findIntersections(edge);
                    if (points.size() > 0) {
                        return false;
                    }
                }
                //处理包围的情况
                if(curBarrierPolygon.containsPolygon(barrierPolygon)) {
                    return false;
                }
            }


            for(Circle circle : outCircleList) {

                // The point lying inside an enlarged circle, or any candidate edge meeting one,
                // fails.
                if(circle.isInside(curMercatorPoint)) {
                    return false;
                }

                //在曲边中不能插半径障碍物
                for (Segment edge : curBarrierPolygon.getEdges()) {
                    List<Point> points = circle.intersection(edge);
                    if (points.size() > 0) {
                        return false;
                    }
                }
            }

            return true;
        }
        return false;
    }

    /**
     * On rotation the panel restyles, the radio group is repositioned without animation, and any
     * open name, point or obstacle dialog is dismissed and shown again.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        inputPointView.changeStyleByScreen();
        initPointTypeRG(false);
        if(editNameDialog != null && editNameDialog.isShowing()) {
            editNameDialog.dismiss();
            editNameDialog.show();
        }
        if(addPointDialog != null && addPointDialog.isShowing()) {
            addPointDialog.dismiss();
            addPointDialog.show();
        }
        if(editObstacleDialog != null && editObstacleDialog.isShowing()) {
            editObstacleDialog.dismiss();
            editObstacleDialog.show();
        }
    }
}
