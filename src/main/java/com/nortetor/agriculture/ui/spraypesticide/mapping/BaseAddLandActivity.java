/*
 * Screen base for drawing a field on a map: the user places up to 64 border points, circular or
 * convex polygonal obstacles and an optional reference point, then names and saves the field.
 * Points come from a location supplied by the subclass through getPointLocation, from coordinates
 * typed into the adjustment view, or from dragging markers. Each change updates both mGroundItem
 * and the ZoneMapFeature that draws it, and that feature exists only after onBaseMapLoaded. A
 * polygon obstacle is built up in curPolygonBarrierPoint and moves into mGroundItem only when it
 * is confirmed with three or more vertices. Saving validates the field, frames it and takes a map
 * snapshot. It then uploads multipart data, or stores the field in the local database when
 * offline, and finally offers to start another field or returns RESULT_OK.
 */
package com.nortetor.agriculture.ui.spraypesticide.mapping;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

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
import com.nortetor.agriculture.model.ApiBaseResult;
import com.nortetor.agriculture.model.BarrierPoint;
import com.nortetor.agriculture.model.BasePoint;
import com.nortetor.agriculture.model.BorderPoint;
import com.nortetor.agriculture.model.GroundItem;
import com.nortetor.agriculture.model.PolygonBarrierPoint;
import com.nortetor.agriculture.model.PolygonBarrierPointUnit;
import com.nortetor.agriculture.model.ReferencePoint;
import com.nortetor.agriculture.sdk.TXGSdkManager;
import com.nortetor.agriculture.ui.base.BaseMapActivity;
import com.nortetor.agriculture.ui.view.InputPointViewNew;
import com.nortetor.agriculture.ui.view.RoutePointAdjustmentView;
import com.nortetor.agriculture.util.StorageUtils;
import com.nortetor.agriculture.widget.EditDialog;
import com.nortetor.agriculture.widget.basedialog.dialog.listener.OnBtnClickL;
import com.nortetor.agriculture.widget.basedialog.dialog.widget.NormalDialog;
import com.nortetor.algorithm.geometry.OrderedListPolygon;
import com.nortetor.algorithm.geometry.Point;
import com.nortetor.algorithm.helpers.OrderedListPolygonHelper;
import com.nortetor.appbase.component.dialog.ConfirmDialog;
import com.nortetor.appbase.component.dialog.UniDialog;
import com.nortetor.appbase.nineoldanim.animation.ObjectAnimator;
import com.nortetor.appbase.util.DensityUtil;
import com.nortetor.appbase.util.ImageFactory;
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

public abstract class BaseAddLandActivity extends BaseMapActivity {

    @Bind(R.id.map_controller)
    public MapController mapController;
    @Bind(R.id.action_bar_title)
    protected TextView actionBarTitleTV;
    @Bind(R.id.ae_tv_flight_status)
    public TextView mAeTvFlightStatus;
    @Bind(R.id.abal_fl_content)
    public FrameLayout contentFL;
    @Bind(R.id.abal_fl_map)
    public FrameLayout mapFL;
    @Bind(R.id.actionbar_add_more)
    protected LinearLayout actionBarAddMore;
    @Bind(R.id.actionBar)
    Toolbar mActionBar;
    @Bind(R.id.scaleView)
    public MapScaleView mScaleView;
    /**
     * In-memory field being drawn: its border, circle-barrier and polygon-barrier lists and its
     * reference point are what save, upload and the offline store read. They are cleared when the
     * user chooses to continue after a successful save.
     */
    public GroundItem mGroundItem = new GroundItem();
    /**
     * Main-thread handler that runs the confirmed reference-point Runnable and delays the snapshot
     * in save by 500 ms.
     */
    public Handler mHandler = new Handler();
    /**
     * Map drawing layer, null until onBaseMapLoaded. The add agents check it and show a wait toast
     * while it is null; most other callers dereference it directly, so they only work once the map
     * has loaded.
     */
    public ZoneMapFeature mAddPointMapFeature;
    public InputPointViewNew inputPointView;
    @Bind(R.id.iv_edit_name)
    public ImageView editNameIV;
    @Bind(R.id.tv_save)
    TextView saveTV;
    @Bind(R.id.abal_tv_add_point)
    TextView addPointTV;
    @Bind(R.id.abal_tv_input_point)
    TextView inputPointTV;
    @Bind(R.id.abal_tv_clear_point)
    TextView clearPointTV;
    @Bind(R.id.abal_rg_point_type)
    protected RadioGroup pointTypeRG;
    @Bind(R.id.abal_rb_border_point)
    RadioButton borderPointRB;
    @Bind(R.id.abal_rb_barrier_point)
    RadioButton barrierPointRB;
    @Bind(R.id.abal_rb_reference_point)
    RadioButton referencePointRB;
    @Bind(R.id.abal_tv_barrier_comfirm)
    TextView barrierComfirmTV;
    /**
     * Kind of point that the add and input buttons create: 0 border, 1 barrier, 2 reference, and
     * -1 when no listed radio button is checked. getCurPointTypeChecked refreshes it as a side
     * effect.
     */
    protected int curAddPointType = 0;
    /**
     * Obstacle shape for the next barrier point: -1 not chosen, in which case the chooser dialog
     * is shown instead of adding; 0 circle; 1 polygon. It is reset to -1 after a circle is stored
     * or a polygon is confirmed, so each new obstacle asks for its shape again.
     */
    protected int curBarrierType = -1;
    public RoutePointAdjustmentView mRoutePointAdjustmentView;
    /**
     * Built lazily by notifyContinueToMapping and reused on later saves.
     */
    private AlertDialog continueMappingDialog = null;
    /**
     * Point last selected on the map. The adjustment view's delete and edit callbacks act on it,
     * and onHide clears its checked state without resetting the field.
     */
    public BasePoint curEditPoint = null;
    /**
     * Polygon obstacle still being drawn. Its units carry no equal to the number of finished
     * polygons, which lets onDelete tell them apart from units of finished polygons. It is not
     * part of mGroundItem until addPolyonBarrierPoint accepts it.
     */
    private PolygonBarrierPoint curPolygonBarrierPoint = new PolygonBarrierPoint();
    /**
     * True while a circle obstacle is being entered or is selected; initPointTypeRG uses it to
     * push the radio group further down.
     */
    private boolean isCircleBarrier = false;
    /**
     * Holds the most recently opened name dialog so onConfigurationChanged can reopen it.
     */
    EditDialog editNameDialog = null;

    @Override
    protected boolean hasBackButton() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_land_base;
    }

    @Override
    public void initView() {
        // The screen is forced to landscape, although initPointTypeRG still has a portrait branch.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        mMapView = (MapView) findViewById(R.id.mapview);
        // The aircraft button stays hidden until onResume or a connection event finds the SDK
        // connected.
        mapController.hidePlaneBtn();
        editNameIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the name dialog prefilled with the current name.
                showEditNameDialog(mGroundItem.getName());
            }
        });
        saveTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        addPointTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addPointListener();
            }
        });
        pointTypeRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // getCurPointTypeChecked already writes curAddPointType, so this assignment only
                // repeats its result.
                curAddPointType = getCurPointTypeChecked();
                checkShowClearBtn();
                // The polygon confirm button is hidden on every switch. It is shown again only
                // when barrier mode is reselected while the unfinished polygon has three or more
                // vertices.
                hideBarrierComfirmBtn();
                if(curAddPointType == 1) {
                    if(curPolygonBarrierPoint.getPoly().size() >= 3) {
                        showBarrierComfirmBtn();
                    }
                }
            }
        });
        clearPointTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each branch opens a confirmation dialog for its own category, and nothing is
                // removed until the user confirms. With no type checked nothing happens.
                if (getCurPointTypeChecked() == 0) {
                    clearBorder();
                } else if (getCurPointTypeChecked() == 1) {
                    clearBarrier();
                } else if (getCurPointTypeChecked() == 2) {
                    clearReference();
                }
            }
        });
        barrierComfirmTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming finishes the in-progress polygon obstacle through
                // addPolyonBarrierPoint.
                addPolyonBarrierPoint();
            }
        });
        inputPointTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the coordinate entry panel in the mode that matches the current point
                // type. In barrier mode with no shape chosen yet, the shape chooser appears and
                // the user must tap again. For the reference type this button does nothing.
                if (curAddPointType == 0) {
                    isCircleBarrier = false;
                    inputPointView.setForAddPoint();
                    inputPointView.show();
                } else if (curAddPointType == 1) {
                    if (curBarrierType == 0) {
                        isCircleBarrier = true;
                        inputPointView.setForAddCircleBarrierPoint();
                        inputPointView.show();
                    } else if (curBarrierType == 1) {
                        isCircleBarrier = false;
                        inputPointView.setForAddPoint();
                        inputPointView.show();
                    } else {
                        showBarrierTypeChooserDialog();
                    }
                }
            }
        });
        // The adjustment view sits in the content frame and reports delete, add, edit and confirm
        // actions, either for curEditPoint or for coordinates typed into it.
        mRoutePointAdjustmentView = new RoutePointAdjustmentView(this);
        contentFL.addView(mRoutePointAdjustmentView);
        mRoutePointAdjustmentView.setInputPointViewListener(new RoutePointAdjustmentView.InputPointViewListener() {
            @Override
            public void onDelete() {
                if (curEditPoint != null) {
                    if (curEditPoint instanceof BorderPoint) {
                        // Border numbers are 1-based and kept contiguous. After point 2 is deleted
                        // from 1,2,3,4 the rest become 1,2,3. The map feature then receives the
                        // removed index and the renumbered list so it can redraw.
                        int index = mGroundItem.getBorderPoints().indexOf(curEditPoint);
                        mGroundItem.getBorderPoints().remove(index);
                        int i = 1;
                        for (BorderPoint borderPoint : mGroundItem.getBorderPoints()) {
                            borderPoint.no = i;
                            i++;
                        }
                        mAddPointMapFeature.removeBorderPoint(index,mGroundItem.getBorderPoints());
                    }else if (curEditPoint instanceof PolygonBarrierPointUnit) {
                        // A unit whose no is below the count of finished polygons belongs to
                        // mGroundItem's polygon list. Otherwise it belongs to the polygon still
                        // being drawn in curPolygonBarrierPoint, handled in the else branch.
                        PolygonBarrierPointUnit polygonBarrierPointUnit = (PolygonBarrierPointUnit) curEditPoint;
                        List<PolygonBarrierPoint> polygonBarrierPoints = mGroundItem.getPolygonBarrierPoints();
                        if(polygonBarrierPointUnit.no < polygonBarrierPoints.size()){
                            PolygonBarrierPoint polygonBarrierPoint = polygonBarrierPoints.get(polygonBarrierPointUnit.no);
                            if(polygonBarrierPointUnit.index < polygonBarrierPoint.getPoly().size()){
                                List<PolygonBarrierPointUnit> polygonBarrierPointUnits = polygonBarrierPoint.getPoly();
                                polygonBarrierPointUnits.remove(polygonBarrierPointUnit.index);
                                // Indices are renumbered from 0, so each unit's index matches its
                                // list position again. The map feature's update and remove calls
                                // take that index.
                                int i = 0;
                                for(PolygonBarrierPointUnit polygonBarrierPointUnit1 : polygonBarrierPointUnits){
                                    polygonBarrierPointUnit1.index = i;
                                    i++;
                                }
                                // A finished obstacle left with fewer than three vertices is
                                // dropped completely. Units of the surviving polygons get their
                                // new list position as no, and in-progress units get the new
                                // count. For example, removing polygon 0 of three leaves polygons
                                // numbered 0 and 1, and the in-progress units become 2.
                                if(polygonBarrierPointUnits.size() < 3) {
                                    polygonBarrierPoints.remove(polygonBarrierPointUnit.no);
                                    i = 0;
                                    for(PolygonBarrierPoint polygonBarrierPoint1 : polygonBarrierPoints){
                                        for(PolygonBarrierPointUnit polygonBarrierPointUnit1 : polygonBarrierPoint1.getPoly()){
                                            polygonBarrierPointUnit1.no = i;
                                        }
                                        i++;
                                    }
                                    for(PolygonBarrierPointUnit polygonBarrierPointUnit1 : curPolygonBarrierPoint.getPoly()){
                                        polygonBarrierPointUnit1.no = i;
                                    }
                                }
                                // Passes the deleted unit's original no and index, with false here
                                // and true in the in-progress branch below.
                                mAddPointMapFeature.removePolyonBarrierPointUnit(polygonBarrierPointUnit.no,polygonBarrierPointUnit.index,false);
                            }
                        }else {
                            if (polygonBarrierPointUnit.index < curPolygonBarrierPoint.getPoly().size()) {
                                List<PolygonBarrierPointUnit> polygonBarrierPointUnits = curPolygonBarrierPoint.getPoly();
                                polygonBarrierPointUnits.remove(polygonBarrierPointUnit.index);
                                int i = 0;
                                for (PolygonBarrierPointUnit polygonBarrierPointUnit1 : polygonBarrierPointUnits) {
                                    polygonBarrierPointUnit1.index = i;
                                    i++;
                                }
                                mAddPointMapFeature.removePolyonBarrierPointUnit(polygonBarrierPointUnit.no,polygonBarrierPointUnit.index,true);
                                // Below three vertices the in-progress polygon can no longer be
                                // confirmed, so its confirm button is hidden.
                                if (curPolygonBarrierPoint.getPoly().size() < 3) {
                                    hideBarrierComfirmBtn();
                                }
                            }
                        }
                    }else if(curEditPoint instanceof  BarrierPoint){
                        // indexOf returns -1 when the circle is not in the list, and the guard
                        // then skips both removals.
                        int index = mGroundItem.getBarrierPoints().indexOf(curEditPoint);
                        if(index >= 0) {
                            mGroundItem.getBarrierPoints().remove(index);
                            mAddPointMapFeature.removeBarrierPoint(index);
                        }
                    }
                    // Clear-button visibility is recalculated for the current type after any
                    // deletion.
                    checkShowClearBtn();
                }
                if(mRoutePointAdjustmentView != null){
                    mRoutePointAdjustmentView.hide();
                }
            }

            @Override
            public void onAdd(ILatLng latLng,float radius) {
                if (latLng != null) {
                    // Typed coordinates go through the same add methods as located points, so the
                    // 64-point limit, the duplicate check and the obstacle limits all apply.
                    // buildFromEdit is used here instead of build.
                    if (curAddPointType == 0) {
                        BorderPoint mBorderPoint = BorderPoint.buildFromEdit(latLng.latitude, latLng.longitude);
                        addBorderPoint(mBorderPoint);
                    } else if (curAddPointType == 1) {
                        if(curBarrierType == 0){
                            BarrierPoint mBarrierPoint = BarrierPoint.buildFromEdit(latLng.latitude,latLng.longitude,radius);
                            // The radius is used only for circles. A radius outside 1 to 50 is
                            // refused here with a toast, and nothing is added.
                            if(!checkCircleBarrierPoint(mBarrierPoint)){
                                return;
                            }
                            addBarrierPoint(mBarrierPoint);
                        }else if(curBarrierType == 1){
                            PolygonBarrierPointUnit polygonBarrierPointUnit = PolygonBarrierPointUnit.buildFromEdit(latLng.latitude,latLng.longitude);
                            // A unit that passes here is checked once more inside
                            // addPolyonBarrierPointUnit before it is stored.
                            if(!checkPolygonBarrierPoint(polygonBarrierPointUnit)){
                                return;
                            }
                            addPolyonBarrierPointUnit(polygonBarrierPointUnit);
                        }
                    }
                    checkShowClearBtn();
                }
            }

            @Override
            public void onEdit(ILatLng latLng,float radius) {
                if (latLng != null) {
                    // Border points are moved directly without validation, and the map feature
                    // receives the point's index in the border list.
                    if(curEditPoint != null && curEditPoint instanceof BorderPoint){
                        curEditPoint.updateLatLngFromEdit(latLng.latitude,latLng.longitude);
                        int index = mGroundItem.getBorderPoints().indexOf(curEditPoint);
                        mAddPointMapFeature.updateBorderPoint(index,(BorderPoint)curEditPoint);
                    }else if(curEditPoint != null && curEditPoint instanceof PolygonBarrierPointUnit){
                        PolygonBarrierPointUnit polygonBarrierPointUnit = (PolygonBarrierPointUnit)curEditPoint;
                        // A throw-away unit at the new position is tested first. Its tag holds the
                        // edited unit's hashCode, so checkPolygonBarrierPoint puts it in place of
                        // the original vertex instead of appending it. The real unit changes only
                        // if the test passes.
                        PolygonBarrierPointUnit tempP = PolygonBarrierPointUnit.build(latLng.latitude,latLng.longitude,1);
                        tempP.setTag(""+polygonBarrierPointUnit.hashCode());
                        if(checkPolygonBarrierPoint(tempP)) {
                            polygonBarrierPointUnit.updateLatLngFromEdit(latLng.latitude, latLng.longitude);
                            mAddPointMapFeature.updatePolygonBarrierPointUnit(polygonBarrierPointUnit.no, polygonBarrierPointUnit.index, polygonBarrierPointUnit);
                            mAddPointMapFeature.drawZoneAndLineForBarrier();
                            // On success the adjustment view has both position and radius changes
                            // set true; on rejection both are set false, and the stored unit keeps
                            // its old position.
                            mRoutePointAdjustmentView.setChangePosition(true);
                            mRoutePointAdjustmentView.setChangeRadius(true);
                        }else{
                            mRoutePointAdjustmentView.setChangePosition(false);
                            mRoutePointAdjustmentView.setChangeRadius(false);
                        }
                    }else if(curEditPoint != null && curEditPoint instanceof BarrierPoint){
                        BarrierPoint barrierPoint = (BarrierPoint)curEditPoint;
                        // Circles are tested the same way, with the new radius carried on the
                        // temporary point. Only a radius from 1 to 50 passes; otherwise the stored
                        // circle keeps its old position and radius.
                        BarrierPoint tempBarrierPoint = BarrierPoint.build(latLng.latitude,latLng.longitude,radius,1);
                        tempBarrierPoint.setTag(""+barrierPoint.hashCode());
                        if(checkCircleBarrierPoint(tempBarrierPoint)) {
                            barrierPoint.updateLatLngFromEdit(latLng.latitude, latLng.longitude);
                            barrierPoint.setRadius(radius);
                            int index = mGroundItem.getBarrierPoints().indexOf(curEditPoint);
                            mAddPointMapFeature.updateBarrierPoint(index, barrierPoint);
                            mRoutePointAdjustmentView.setChangePosition(true);
                            mRoutePointAdjustmentView.setChangeRadius(true);
                        }else{
                            mRoutePointAdjustmentView.setChangePosition(false);
                            mRoutePointAdjustmentView.setChangeRadius(false);
                        }
                    }
                }
            }

            @Override
            public void onConfirm() {
                // Confirm only closes the panel, because onEdit has already applied the edits.
                if(mRoutePointAdjustmentView != null){
                    mRoutePointAdjustmentView.hide();
                }
                checkShowClearBtn();
            }
        });
        mRoutePointAdjustmentView.setHideViewListener(new RoutePointAdjustmentView.HideViewListener() {
            @Override
            public void onHide() {
                // Unchecking the point and then calling updatePointCheckState redraws its marker
                // as unselected; curEditPoint itself stays set.
                if(curEditPoint instanceof BorderPoint){
                    ((BorderPoint)curEditPoint).setChecked(false);
                }else if(curEditPoint instanceof PolygonBarrierPointUnit){
                    ((PolygonBarrierPointUnit)curEditPoint).setChecked(false);
                }else if(curEditPoint instanceof BarrierPoint){
                    ((BarrierPoint)curEditPoint).setChecked(false);
                }
                if (mAddPointMapFeature != null && curEditPoint != null) {
                    mAddPointMapFeature.updatePointCheckState(curEditPoint);
                }
            }
        });
        // Must be created before initPointTypeRG, which reads its toggle state.
        inputPointView = new InputPointViewNew(this, 0);
        initPointTypeRG(false);
        hideClearPointBtn();
        hideAddPointBtn();
        hideInputPointBtn();
        // The reference-point radio button is offered only when the module_ability_referencePoint
        // resource flag is true.
        if(!AppContext.getResBoolean(R.bool.module_ability_referencePoint)){
            hideAddReferencePoint();
        }
    }

    @Override
    public void initData() {
        // Decides the step after a successful save: when the screen was opened from a task it
        // exits, otherwise the continue-mapping dialog is offered.
        isFromTask = getIntent().getBooleanExtra("isFromTask", false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Connection state is read from TXGSdkManager on each resume. When connected the aircraft
        // button is shown; when disconnected the aircraft marker is removed, provided the map has
        // loaded.
        if (TXGSdkManager.getInstance().hasConnected()) {
            mapController.showPlaneBtn();
            setFccConnected(true);
        } else {
            setFccConnected(false);
            if (mAddPointMapFeature != null) {
                mAddPointMapFeature.removePlane();
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on every focus change and sets the adjustment view's top margin to the toolbar's
        // current height, a height that reads as 0 until the window has been laid out.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mRoutePointAdjustmentView.getLayoutParams();
        layoutParams.topMargin = mActionBar.getHeight();
        mRoutePointAdjustmentView.setLayoutParams(layoutParams);
    }

    @Override
    protected void onDestroy() {
        // Location updates are stopped before the base class tears down the activity.
        if (mAddPointMapFeature != null) {
            mAddPointMapFeature.destroyLocation();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // When there is unsaved work the user is asked whether to save. Confirming runs save, and
        // declining exits with RESULT_OK.
        if (isHasGround()) {
            showIsSaveGroundDialog();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Counts as unsaved work when there are three or more border points or any finished obstacle.
     * With two border points, or with only an unfinished polygon, Back leaves directly.
     */
    private boolean isHasGround() {
        return mGroundItem.getBorderPoints().size() >= 3 || mGroundItem.getBarrierPoints().size() > 0 || mGroundItem.getPolygonBarrierPoints().size() > 0;
    }

    public void hideClearPointBtn() {
        if (clearPointTV != null) {
            clearPointTV.setVisibility(View.GONE);
        }
    }

    public void showClearPointBtn() {
        if (clearPointTV != null) {
            clearPointTV.setVisibility(View.VISIBLE);
        }
    }

    public void hideAddPointBtn() {
        if (addPointTV != null) {
            addPointTV.setVisibility(View.GONE);
        }
    }

    public void showAddPointBtn() {
        if (addPointTV != null) {
            addPointTV.setVisibility(View.VISIBLE);
        }
    }

    public void hideInputPointBtn() {
        if (inputPointTV != null) {
            inputPointTV.setVisibility(View.GONE);
        }
    }

    public void showInputPointBtn() {
        if (inputPointTV != null) {
            inputPointTV.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Moves the type radio group down while the coordinate panel is open. Orientation 2 is
     * landscape: the offset is 20 dp, or 50 dp with a circle obstacle. Orientation 1 is portrait:
     * 50 dp, or 100 dp with a circle. With anim the group slides between 0 and that offset;
     * otherwise it jumps there.
     */
    public void initPointTypeRG(boolean anim) {
        if (pointTypeRG != null) {
            if (getResources().getConfiguration().orientation == 2) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) pointTypeRG.getLayoutParams();
                layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                pointTypeRG.setLayoutParams(layoutParams);
                int translationY =20;
                if (isCircleBarrier) {
                    translationY += 30;
                }
                if (inputPointView.getToggleState()) {
                    if(!anim){
                        pointTypeRG.setTranslationY(DensityUtil.dp2px(BaseAddLandActivity.this, translationY));
                    }
                    if (anim) {
                        ObjectAnimator.ofFloat(pointTypeRG, "TranslationY", 0, DensityUtil.dp2px(this, translationY)).start();
                    }
                } else {
                    if(!anim){
                        pointTypeRG.setTranslationY(0);
                    }
                    if (anim) {
                        ObjectAnimator.ofFloat(pointTypeRG, "TranslationY", DensityUtil.dp2px(this, translationY), 0).start();
                    }
                }
            } else if (getResources().getConfiguration().orientation == 1) {
                Log.i("info", "portrait");
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) pointTypeRG.getLayoutParams();
                layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                pointTypeRG.setLayoutParams(layoutParams);
                int translationY =50;
                if (isCircleBarrier) {
                    translationY += 50;
                }
                if (inputPointView.getToggleState()) {
                    if(!anim){
                        pointTypeRG.setTranslationY(DensityUtil.dp2px(BaseAddLandActivity.this, translationY));
                    }
                    if (anim) {
                        ObjectAnimator.ofFloat(pointTypeRG, "TranslationY", 0, DensityUtil.dp2px(this, translationY)).start();
                    }
                } else {
                    if(!anim){
                        pointTypeRG.setTranslationY(0);
                    }
                    if (anim) {
                        ObjectAnimator.ofFloat(pointTypeRG, "TranslationY", DensityUtil.dp2px(this, translationY), 0).start();
                    }
                }
            }
        }
    }

    /**
     * Maps the checked radio id to a type code and stores it in curAddPointType as a side effect.
     * Returns -1 when none of the three buttons is checked.
     */
    private int getCurPointTypeChecked() {
        int checkedId = pointTypeRG.getCheckedRadioButtonId();
        curAddPointType = -1;
        if (checkedId == borderPointRB.getId()) {
            curAddPointType = 0;
        } else if (checkedId == barrierPointRB.getId()) {
            curAddPointType = 1;

        } else if (checkedId == referencePointRB.getId()) {
            curAddPointType = 2;
        }
        return curAddPointType;
    }

    /**
     * getCurPointTypeChecked runs again for each branch, and the explicit assignments store the
     * value it has already written.
     */
    private void addPointListener() {
        if (getCurPointTypeChecked() == 0) {
            curAddPointType = 0;
            addBorderPointAgent();

        } else if (getCurPointTypeChecked() == 1) {
            curAddPointType = 1;
            addBarrierPointAgent();
        } else if (getCurPointTypeChecked() == 2) {
            curAddPointType = 2;
            addReferencePointAgent();
        }
    }

    /**
     * Subclasses return true to make save refuse a field that has no reference point.
     */
    protected Boolean needReferencePoint(){
        return false;
    }

    /**
     * Each of the three agents needs the map feature: until the map loads they only show a wait
     * toast. A null location from getPointLocation adds nothing.
     */
    @CallSuper
    public void addBorderPointAgent() {
        if (mAddPointMapFeature == null) {
            AppContext.toastShort(R.string.please_wait_map_loaded);
        } else {
            final ILatLng latLng = getPointLocation();
            if (latLng != null) {
                BorderPoint mBorderPoint = BorderPoint.build(latLng.latitude, latLng.longitude, 1);
                addBorderPoint(mBorderPoint);
            }
        }
    }

    @CallSuper
    public void addBarrierPointAgent() {
        if (mAddPointMapFeature == null) {
            AppContext.toastShort(R.string.please_wait_map_loaded);
        } else {
            ILatLng latLng = getPointLocation();
            if (latLng != null) {
                // A circle is not stored here. Its location is passed to the adjustment view with
                // a starting radius of 20, and the circle is added later through onAdd.
                if (curBarrierType == 0) {
                    isCircleBarrier = true;
                    if (mRoutePointAdjustmentView != null) {
                        mRoutePointAdjustmentView.AddCircleBarrierPoint(latLng.latitude, latLng.longitude, 20);
                    }
                } else if (curBarrierType == 1) {
                    isCircleBarrier = false;
                    // A polygon vertex is appended straight to the in-progress polygon and goes
                    // through all of addPolyonBarrierPointUnit's checks.
                    PolygonBarrierPointUnit polygonBarrierPointUnit = PolygonBarrierPointUnit.build(latLng.latitude, latLng.longitude, 1);
                    addPolyonBarrierPointUnit(polygonBarrierPointUnit);
                } else {
                    showBarrierTypeChooserDialog();
                }
            }
        }
    }

    @CallSuper
    public void addReferencePointAgent() {
        if (mAddPointMapFeature == null) {
            AppContext.toastShort(R.string.please_wait_map_loaded);
        } else {
            final ILatLng latLng = getPointLocation();
            if (latLng != null) {
                // The reference point is created only after the user confirms. The Runnable is
                // posted to mHandler, and the dialog is then dismissed.
                showAddReferenceConfirmDialog(new Runnable() {
                    @Override
                    public void run() {
                        ReferencePoint referencePoint = ReferencePoint.build(latLng.latitude, latLng.longitude, 1);
                        addReferencePoint(referencePoint);
                    }
                });
            }
        }
    }


    private void showAddReferenceConfirmDialog(final Runnable runnable) {
        final ConfirmDialog confirmDialog = new ConfirmDialog(this);
        confirmDialog.setContent(getString(R.string.confirm_reference_point));
        confirmDialog.setOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHandler.post(runnable);
                confirmDialog.dismiss();
            }
        });
        confirmDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.show();

    }

    /**
     * 当前是否为做任务前打点进入界面
     */
    private boolean isFromTask;

    /**
     * Shown from Back when the field has content. The positive button starts save, and the
     * negative one leaves without saving.
     */
    private void showIsSaveGroundDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(R.string.is_save_ground);
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                save();
            }
        });
        builder.setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                exitMapping();
            }
        });
        builder.show();
    }

    protected void hideAddReferencePoint(){
        referencePointRB.setVisibility(View.GONE);
    }

    protected void showAddReferencePoint(){
        referencePointRB.setVisibility(View.VISIBLE);
    }


    /**
     * Refuses a 65th point, and any point whose WGS latitude and longitude exactly equal those of
     * an existing point. A new point gets no = count + 1, so the fourth point is numbered 4. A
     * null point only refreshes the clear button.
     */
    public void addBorderPoint(BorderPoint mBorderPoint) {
        if (mGroundItem.getBorderPoints().size() >= 64) {
            AppContext.toastShort(R.string.max_64_border_point);
        } else {
            if (mBorderPoint != null) {
                for (BorderPoint borderPoint : mGroundItem.getBorderPoints()) {
                    if (borderPoint.getWgsLatLng().latitude == mBorderPoint.getWgsLatLng().latitude
                            && borderPoint.getWgsLatLng().longitude == mBorderPoint.getWgsLatLng().longitude) {
                        AppContext.toastShort(R.string.point_has_added);
                        return;
                    }
                }
                mBorderPoint.no = mGroundItem.getBorderPoints().size() + 1;
                mGroundItem.getBorderPoints().add(mBorderPoint);
                mAddPointMapFeature.addBorderPoint(mBorderPoint);
            }
            checkShowClearBtn();
        }
    }

    /**
     * Adds one vertex to the in-progress polygon. The checks run in order: at most 10 vertices;
     * convexity once there would be four or more; at most 10 circle and polygon obstacles
     * together; no exact duplicate of a vertex in a finished or the current polygon; and then
     * checkPolygonBarrierPoint.
     */
    public void addPolyonBarrierPointUnit(PolygonBarrierPointUnit polygonBarrierPointUnit){
        if(curPolygonBarrierPoint.getPoly().size() >= 10){
            AppContext.toastShort(R.string.max_4_point);
            return;
        }
        // init is called on every existing unit and on the candidate before its Mercator point is
        // read for the convexity test.
        LinkedList<Point> pointList = new LinkedList<>();
        for (PolygonBarrierPointUnit point : curPolygonBarrierPoint.getPoly()) {
            point.init();
            pointList.add(point.getMercatorPointForMap());
        }
        polygonBarrierPointUnit.init();
        pointList.add(polygonBarrierPointUnit.getMercatorPointForMap());
        OrderedListPolygon orderedListPolygon = new OrderedListPolygon(pointList);
        if(pointList.size() > 3 && !OrderedListPolygonHelper.isConvexPolygon(orderedListPolygon)){
            AppContext.toastShort(R.string.only_convex);
        }else if(mGroundItem.getPolygonBarrierPoints().size() + mGroundItem.getBarrierPoints().size()>= 10){
            AppContext.toastShort(R.string.max_5_barrier_point);
        }else {
            if (polygonBarrierPointUnit != null) {

                for (PolygonBarrierPoint polygonBarrierPoint : mGroundItem.getPolygonBarrierPoints()) {
                    for (PolygonBarrierPointUnit polygonBarrierPointUnit1 : polygonBarrierPoint.getPoly()) {
                        if (polygonBarrierPointUnit1.getWgsLatLng().longitude == polygonBarrierPointUnit.getWgsLatLng().longitude && polygonBarrierPointUnit1.getWgsLatLng().latitude == polygonBarrierPointUnit.getWgsLatLng().latitude) {
                            AppContext.toastShort(R.string.point_has_added);
                            return;
                        }
                    }
                }
                for (PolygonBarrierPointUnit polygonBarrierPointUnit2 : curPolygonBarrierPoint.getPoly()) {
                    if (polygonBarrierPointUnit2.getWgsLatLng().longitude == polygonBarrierPointUnit.getWgsLatLng().longitude && polygonBarrierPointUnit2.getWgsLatLng().latitude == polygonBarrierPointUnit.getWgsLatLng().latitude) {
                        AppContext.toastShort(R.string.point_has_added);
                        return;
                    }
                }
                if(!checkPolygonBarrierPoint(polygonBarrierPointUnit)){
                    AppContext.toastShort(R.string.barrier_cannot_here);
                    return;
                }
                // no is the position this polygon will take among finished ones, and index is its
                // vertex position. For example, the third vertex of the first obstacle gets no 0
                // and index 2. The confirm button appears at three vertices.
                polygonBarrierPointUnit.no = mGroundItem.getPolygonBarrierPoints().size();
                polygonBarrierPointUnit.index = curPolygonBarrierPoint.getPoly().size();
                curPolygonBarrierPoint.getPoly().add(polygonBarrierPointUnit);
                mAddPointMapFeature.addPolygonBarrierPointUnit(polygonBarrierPointUnit);
                if(curPolygonBarrierPoint.getPoly().size() >= 3){
                    showBarrierComfirmBtn();
                }
            }
            checkShowClearBtn();
        }
    }

    public void addPolyonBarrierPoint(){
        // curBarrierType is reset even when the polygon is refused. With fewer than three vertices
        // nothing else happens.
        curBarrierType = -1;
        if(curPolygonBarrierPoint != null && curPolygonBarrierPoint.getPoly().size() >= 3){
            LinkedList<Point> mercatorPointList = new LinkedList<>();
            List<ILatLng> zoneLatLngList = new ArrayList<>();
            for (PolygonBarrierPointUnit polygonBarrierPointUnit : curPolygonBarrierPoint.getPoly()) {
                ILatLng latLng = polygonBarrierPointUnit.getLatLngForMap();
                zoneLatLngList.add(latLng);
                double x = MercatorProjection.longitudeToX(latLng.longitude);
                double y = MercatorProjection.latitudeToY(latLng.latitude);
                Point mercatorPoint = new Point(x, y);
                mercatorPointList.add(mercatorPoint);
            }
            OrderedListPolygon polygon = new OrderedListPolygon(mercatorPointList);
            // A self-crossing outline is refused with a toast and stays editable. Otherwise the
            // polygon is appended to mGroundItem and a new empty polygon is started, so later
            // units get the next no.
            boolean isOk = polygon.isSimple();
            if (!isOk) {
                AppContext.toastShort(R.string.barrier_side_no_cross);
            }else{
                mGroundItem.getPolygonBarrierPoints().add(curPolygonBarrierPoint);
                curPolygonBarrierPoint = new PolygonBarrierPoint();
                hideBarrierComfirmBtn();
            }
        }
    }

    public void showBarrierComfirmBtn(){
        barrierComfirmTV.setVisibility(View.VISIBLE);
    }

    public void hideBarrierComfirmBtn(){
        barrierComfirmTV.setVisibility(View.GONE);
    }

    /**
     * Replaces any earlier reference point, because mGroundItem keeps only one.
     */
    public void addReferencePoint(ReferencePoint mReferencePoint) {
        if (mReferencePoint != null) {
            mGroundItem.setReferencePoint(mReferencePoint);
            mAddPointMapFeature.addReferencePoint(mReferencePoint);

        }
        checkShowClearBtn();

    }

    public void addBarrierPoint(BarrierPoint mBarrierPoint) {
        // Shares the limit of 10 with polygon obstacles: with 6 circles and 4 polygons a new
        // circle is refused. Storing a circle resets curBarrierType, so the next obstacle asks for
        // its shape again.
        if(mGroundItem.getPolygonBarrierPoints().size() + mGroundItem.getBarrierPoints().size() >= 10){
            AppContext.toastShort(R.string.max_5_barrier_point);
        }else {
            if (mBarrierPoint != null) {
                mAddPointMapFeature.addBarrierPoint(mBarrierPoint);
                mGroundItem.getBarrierPoints().add(mBarrierPoint);
                curBarrierType = -1;
            }
            checkShowClearBtn();
        }
    }

    /**
     * After confirmation, every kind of point is removed from both the map and the model,
     * including the unfinished polygon.
     */
    public void clear() {
        final NormalDialog clearDialog = new NormalDialog(this);
        clearDialog.title(getString(R.string.tips))
                .content(getString(R.string.clear_zone_point))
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
                                mGroundItem.getPolygonBarrierPoints().clear();
                                curPolygonBarrierPoint.getPoly().clear();
                                mGroundItem.getBorderPoints().clear();
                                mGroundItem.setReferencePoint(null);
                                hideBarrierComfirmBtn();
                                hideClearPointBtn();
                                clearDialog.dismiss();
                            }
                        }
                );
        clearDialog.show();
    }

    /**
     * Circles, finished polygons and the in-progress polygon are all removed together, and the
     * polygon confirm button is hidden.
     */
    public void clearBarrier() {
        final NormalDialog clearDialog = new NormalDialog(this);
        clearDialog.title(getString(R.string.tips)).content(getString(R.string.clear_barrier_point))
                .btnText(getString(R.string.cancle), getString(R.string.confirm))
                .setOnBtnClickL(new OnBtnClickL() {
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
                                hideBarrierComfirmBtn();
                                clearDialog.dismiss();
                            }
                        });
        clearDialog.show();
    }

    /**
     * Removes only the reference point, from both the map feature and mGroundItem.
     */
    public void clearReference() {
        final NormalDialog clearDialog = new NormalDialog(this);
        clearDialog.title(getString(R.string.tips)).content(getString(R.string.clear_reference_point))
                .btnText(getString(R.string.cancle), getString(R.string.confirm))
                .setOnBtnClickL(new OnBtnClickL() {
                                    @Override
                                    public void onBtnClick() {
                                        clearDialog.dismiss();
                                    }
                                },
                        new OnBtnClickL() {
                            @Override
                            public void onBtnClick() {
                                mAddPointMapFeature.clearReferencePoint();
                                mGroundItem.setReferencePoint(null);
                                hideClearPointBtn();
                                clearDialog.dismiss();
                            }
                        });
        clearDialog.show();
    }

    /**
     * Removes only the border points; obstacles and the reference point stay.
     */
    public void clearBorder() {
        final NormalDialog clearDialog = new NormalDialog(this);
        clearDialog.title(getString(R.string.tips)).content(getString(R.string.clear_border_point))
                .btnText(getString(R.string.cancle), getString(R.string.confirm))
                .setOnBtnClickL(new OnBtnClickL() {
                                    @Override
                                    public void onBtnClick() {
                                        clearDialog.dismiss();
                                    }
                                },
                        new OnBtnClickL() {
                            @Override
                            public void onBtnClick() {
                                mAddPointMapFeature.clearBorderPoints();
                                mGroundItem.getBorderPoints().clear();
                                hideClearPointBtn();
                                clearDialog.dismiss();
                            }
                        });
        clearDialog.show();
    }

    /**
     * Shows the clear button only when the selected category has something to clear, and for
     * barriers an unfinished polygon counts. With type -1 the visibility is left unchanged.
     */
    public void checkShowClearBtn() {
        if (curAddPointType == 0) {
            if (mGroundItem.getBorderPoints().size() > 0) {
                showClearPointBtn();
            } else {
                hideClearPointBtn();
            }
        } else if (curAddPointType == 1) {
            if (mGroundItem.getPolygonBarrierPoints().size() > 0 || curPolygonBarrierPoint.getPoly().size() > 0 || mGroundItem.getBarrierPoints().size() > 0) {
                showClearPointBtn();
            } else {
                hideClearPointBtn();
            }
        } else if (curAddPointType == 2) {
            if (mGroundItem.getReferencePoint() != null) {
                showClearPointBtn();
            } else {
                hideClearPointBtn();
            }
        }
    }

    public void save() {
        // The checks run in order and stop at the first failure: a name is present; it has at most
        // 20 characters; there are at least three border points; no polygon is unfinished; and
        // there is a reference point when one is required. An empty name also reopens the name
        // dialog.
        if (TextUtils.isEmpty(mGroundItem.getName())) {
            AppContext.toastShort(R.string.please_input_ground_name);
            showEditNameDialog(mGroundItem.getName());
        } else if (mGroundItem.getName().length() > 20) {
            AppContext.toastShort(R.string.ground_name_limit);
        } else if (mGroundItem.getBorderPoints().size() < 3) {
            AppContext.toastShort(R.string.min_3_border_point);
        }else if(curPolygonBarrierPoint.getPoly().size() > 0){
            AppContext.toastShort(R.string.barrier_edit_not_finish);
        }else if(mGroundItem.getReferencePoint() == null && needReferencePoint()){
            AppContext.toastShort(R.string.reference_point_not_set);
        }
        else {
            LinkedList<Point> mercatorPointList = new LinkedList<>();
            List<ILatLng> zoneLatLngList = new ArrayList<>();
            for (BorderPoint mBorderPoint : mGroundItem.getBorderPoints()) {
                ILatLng latLng = mBorderPoint.getLatLngForMap();
                zoneLatLngList.add(latLng);
                double x = MercatorProjection.longitudeToX(latLng.longitude);
                double y = MercatorProjection.latitudeToY(latLng.latitude);
                Point mercatorPoint = new Point(x, y);
                mercatorPointList.add(mercatorPoint);
            }
            // The border outline is checked in Mercator coordinates and must not cross itself.
            OrderedListPolygon polygon = new OrderedListPolygon(mercatorPointList);
            boolean isOk = polygon.isSimple();
            if (!isOk) {
                AppContext.toastShort(R.string.ground_side_no_cross);
            } else {
                // Before the snapshot, distance labels, the person marker and the aircraft are
                // removed, and the camera is framed on the border with padding 100. The snapshot
                // is taken 500 ms later, and the aircraft is re-enabled inside its callback. The
                // wait dialog stays up until the upload or the offline save ends.
                showWaitDialog();
                List<ILatLng> latLngs = new ArrayList<>();
                for (BorderPoint mBorderPoint : mGroundItem.getBorderPoints()) {
                    latLngs.add(mBorderPoint.getLatLngForMap());
                }
                mAddPointMapFeature.clearZoneDistanceMarker();
                mAddPointMapFeature.removePerson();
                mAddPointMapFeature.hidePlane();
                mAddPointMapFeature.moveToPointList(latLngs, 100);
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
     * Without a network the field is stored locally instead. Otherwise the request is built on the
     * io scheduler and observed on the main thread, and the subscription is dropped when the
     * activity is destroyed.
     */
    public void uploadGround(final GroundItem groundItem, final Bitmap bitmap) {
        if (!CommonUtil.isNetworkConnected(this)) {
            saveOfflineGroundData(groundItem, bitmap);
            return;
        }
        Observable.just(bitmap)
                .flatMap(new Func1<Bitmap, Observable<ApiBaseResult>>() {
                    @Override
                    public Observable<ApiBaseResult> call(Bitmap bitmap) {
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        // The snapshot is passed through ImageFactory.compressPicture with 640 and
                        // encoded as PNG. It becomes a multipart part named ground, with a
                        // millisecond timestamp as the file name.
                        Bitmap tb = ImageFactory.compressPicture(bitmap, 640);
                        tb.compress(Bitmap.CompressFormat.PNG, 70, bos);
                        byte[] bb = bos.toByteArray();
                        RequestBody requestBody = RequestBody.create(MediaType.parse("image/png"), bb);
                        MultipartBody.Part file1 = MultipartBody.Part.createFormData("ground", System.currentTimeMillis() + ".png", requestBody);

                        // Only @Expose fields are serialised. Border points are taken from the map
                        // feature's zone list, while the other lists come from groundItem.
                        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
                        MultipartBody.Part requestName = MultipartBody.Part.createFormData("name", groundItem.getName());
                        MultipartBody.Part requestBorderPoints = MultipartBody.Part.createFormData("borderPoints", gson.toJson(mAddPointMapFeature.getZonePointList()));
                        MultipartBody.Part requestReferencePoints = MultipartBody.Part.createFormData("referPoint", gson.toJson(groundItem.getReferencePoint()));
                        MultipartBody.Part requestBarrierPoints = MultipartBody.Part.createFormData("barrierPoints", gson.toJson(groundItem.getBarrierPoints()));
                        MultipartBody.Part requestBarrierPolys = MultipartBody.Part.createFormData("barrierPolys", gson.toJson(groundItem.getPolygonBarrierPoints()));
                        MultipartBody.Part requestType = MultipartBody.Part.createFormData("type", groundItem.getType() + "");
                        // Area is computed from the WGS coordinates by IMapUtils.computeArea and
                        // truncated to an int, so 1234.9 becomes 1234. It is stored on groundItem
                        // before being sent.
                        List<ILatLng> latLngs = new ArrayList<>();
                        for (BorderPoint mBorderPoint : groundItem.getBorderPoints()) {
                            latLngs.add(new ILatLng(mBorderPoint.getWgsLatLng().latitude,mBorderPoint.getWgsLatLng().longitude));
                        }
                        groundItem.setArea((int)IMapUtils.computeArea(latLngs));
                        MultipartBody.Part requestArea = MultipartBody.Part.createFormData("area", groundItem.getArea() + "");
                        MultipartBody.Part createData = MultipartBody.Part.createFormData("createDate", System.currentTimeMillis() + "");
                        return ApiFactory.getAgriApi().uploadGround(file1, requestName, requestBorderPoints, requestReferencePoints, requestBarrierPoints, requestBarrierPolys, requestType, requestArea,createData);
                    }
                }).compose(this.<ApiBaseResult>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getUploadSubscriber());
    }

    private void saveOfflineGroundData(GroundItem groundItem, final Bitmap bitmap) {
        // A null field or bitmap only closes the wait dialog.
        if (groundItem == null || bitmap == null) {
            hideWaitDialog();
            return;
        }

        OfflineGroundData[] offlineGroundDatas = AppContext.getInstance().getDataBase().offlineGroundDao().loadAllOfflineGroundData();
        boolean hasSameName = false;
        // Names must be unique among fields already saved offline. compareTo requires an exact,
        // case-sensitive match, so a duplicate name ends the save with a toast.
        for(OfflineGroundData data : offlineGroundDatas){
            String name = data.getGroundName();
            if(name.compareTo(groundItem.getName()) == 0){
                hasSameName = true;
                break;
            }
        }
        if(hasSameName){
            AppContext.toast(R.string.offline_ground_same_name);
            hideWaitDialog();
            return;
        }

        // The border list is replaced by the map feature's zone list, the same list the upload
        // path sends.
        groundItem.setBorderPoints(mAddPointMapFeature.getZonePointList());
        List<ILatLng> latLngs = new ArrayList<>();
        for (BorderPoint mBorderPoint : groundItem.getBorderPoints()) {
            latLngs.add(new ILatLng(mBorderPoint.getWgsLatLng().latitude,mBorderPoint.getWgsLatLng().longitude));
        }
        groundItem.setArea((int)IMapUtils.computeArea(latLngs));
        // One timestamp serves as both the local ground id and the snapshot file name, which links
        // the database row to its image.
        long timestamp = System.currentTimeMillis();

        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

        String dirPath = StorageUtils.getCacheDirectory(this).getPath();
        // Snapshots go into a Snapshot folder under the cache directory, created when it is
        // missing. If the image cannot be written, nothing is stored in the database.
        File myDirPath = new File(dirPath + File.separator + "Snapshot");
        if (!myDirPath.exists()) {
            myDirPath.mkdirs();
        }

        String filePath = saveBitmap(bitmap, myDirPath.getPath(), timestamp + ".png");
        if (filePath == null) {
            hideWaitDialog();
            return;
        }

        OfflineGroundData offlineGroundData = new OfflineGroundData();
        offlineGroundData.setGroundId(timestamp);
        offlineGroundData.setSnapshotPath(filePath);
        offlineGroundData.setGroundName(groundItem.getName());
        String borderPoints = gson.toJson(groundItem.getBorderPoints());
        offlineGroundData.setBorderPoints(borderPoints);
        String referencePoint = gson.toJson(groundItem.getReferencePoint());
        offlineGroundData.setReferencePoint(referencePoint);
        String obstaclePoints = gson.toJson(groundItem.getBarrierPoints());
        offlineGroundData.setObstaclePoints(obstaclePoints);
        String polygenObstaclePoints = gson.toJson(groundItem.getPolygonBarrierPoints());
        offlineGroundData.setPolygenObstaclePoints(polygenObstaclePoints);
        offlineGroundData.setType(groundItem.getType());
        offlineGroundData.setArea((int)IMapUtils.computeArea(latLngs));

        // The area is computed a second time from the same coordinates, so the record and
        // groundItem hold the same truncated value.
        AppContext.getInstance().getDataBase().offlineGroundDao().save(offlineGroundData);

        hideWaitDialog();

        // After storing, the same next step follows as after a successful upload.
        if (!isFromTask) {
            notifyContinueToMapping();
        } else {
            exitMapping();
        }
    }

    /**
     * Returns the path of the written file, or null when an argument is null or empty, when the
     * folder does not exist or is not a directory, or when writing fails. An existing file with
     * the same name is deleted first, and the PNG is written at quality 100.
     */
    private String saveBitmap(Bitmap bitmap, String path, String name) {
        String filePath = null;
        if (bitmap == null || path == null || path.isEmpty() || name == null || name.isEmpty()) return filePath;

        File dir = new File(path);
        if (!(dir.exists() && dir.isDirectory())) return filePath;

        filePath = path + File.separator + name;

        File f = new File(filePath);
        if (f.exists()) {
            f.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(f);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            filePath = null;
        } catch (IOException e) {
            e.printStackTrace();
            filePath = null;
        }

        return filePath;
    }

    /**
     * 返回上传地块的Subscriber
     */
    private BaseSubscriber getUploadSubscriber() {
        // Closes the wait dialog on completion and on error. On completion, unless the activity is
        // finishing, it offers another field or exits depending on isFromTask. An error leads to
        // neither step.
        return new BaseSubscriber<ApiBaseResult>(this) {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                hideWaitDialog();
                if (isFinishing()) {
                    return;
                }
                if (!isFromTask) {
                    notifyContinueToMapping();
                } else {
                    exitMapping();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                hideWaitDialog();
            }

            @Override
            public void onNext(ApiBaseResult apiBaseResult) {
                super.onNext(apiBaseResult);
            }
        };
    }

    @Override
    protected boolean isDefaultActionBar() {
        return false;
    }

    /**
     * Hook for the aircraft connection state; it does nothing here and can be overridden by
     * subclasses.
     */
    public void setFccConnected(boolean connected) {

    }

    private void notifyContinueToMapping() {
        // The dialog is built once and reused, and calling again while it is showing does nothing.
        // Continuing clears every point, the unfinished polygon, the name and the title, then
        // recentres on the user; declining exits.
        if (continueMappingDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View contentView = View.inflate(this, R.layout.dialog_continue_mapping, null);
            builder.setView(contentView);
            builder.setCancelable(true);
            builder.setPositiveButton(R.string.ground_continue, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    setContinueToMappingStatus(true);
                    mAddPointMapFeature.clearBorderPoints();
                    mAddPointMapFeature.clearBarrierPoints();
                    mAddPointMapFeature.clearReferencePoint();
                    mGroundItem.getBarrierPoints().clear();
                    mGroundItem.getBorderPoints().clear();
                    mGroundItem.getPolygonBarrierPoints().clear();
                    mGroundItem.setReferencePoint(null);
                    curPolygonBarrierPoint.getPoly().clear();
                    hideBarrierComfirmBtn();
                    checkShowClearBtn();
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
        if (!continueMappingDialog.isShowing()) {
            continueMappingDialog.show();
        }
    }

    /**
     * Returns RESULT_OK whether or not the field was saved.
     */
    private void exitMapping() {
        setResult(RESULT_OK);
        finish();
    }


    /**
     * Location for points placed with the add button; returning null adds nothing.
     */
    protected abstract ILatLng getPointLocation();


    @Override
    protected void onBaseMapLoaded() {
        super.onBaseMapLoaded();
        // Creates the map feature and connects it to the controller and the scale view, starts
        // location and registers the marker, overlay, drag and map-click handlers. If the field
        // has no name yet, the name dialog opens right away.
        mAddPointMapFeature = new ZoneMapFeature(mIMapViewDelegate, mIMap);
        mapController.setMapFeature(mAddPointMapFeature);
        mAddPointMapFeature.setScaleView(mScaleView);
        mAddPointMapFeature.startLocation(true);
        mAddPointMapFeature.setDrawPathLine(false);
        showEFence();
        mIMap.setOnMarkerClickListener(new OnMapMarkerClickListener() {
            @Override
            public boolean onMapMarkerClick(IMarkerDelegate marker) {
                // Selecting a marker checks its point, opens the adjustment view prefilled with
                // its WGS position (plus its radius for circles) and makes it curEditPoint. The
                // handler returns true for every marker.
                Object object = marker.getObject();
                if (object instanceof BorderPoint) {
                    isCircleBarrier = false;
                    ((BorderPoint) object).setChecked(true);
                    if (!mRoutePointAdjustmentView.isShow()) {
                        mRoutePointAdjustmentView.show();
                    }
                    mRoutePointAdjustmentView.setEditRoutePointInfo(((BorderPoint) object).getWgsLatLng().latitude, ((BorderPoint) object).getWgsLatLng().longitude);
                    curEditPoint = (BasePoint) object;
                    mAddPointMapFeature.updatePointCheckState((BasePoint) object);
                }else if(object instanceof PolygonBarrierPointUnit){
                    isCircleBarrier = false;
                    PolygonBarrierPointUnit polygonBarrierPointUnit = (PolygonBarrierPointUnit)object;
                    if (!mRoutePointAdjustmentView.isShow()) {
                        mRoutePointAdjustmentView.show();
                    }
                    mRoutePointAdjustmentView.setEditRoutePointInfo(polygonBarrierPointUnit.getWgsLatLng().latitude, polygonBarrierPointUnit.getWgsLatLng().longitude);
                    curEditPoint = (BasePoint) object;
                    ((PolygonBarrierPointUnit) object).setChecked(true);
                    mAddPointMapFeature.updatePointCheckState((BasePoint) object);
                }else if(object instanceof BarrierPoint){
                    BarrierPoint barrierPoint = (BarrierPoint)object;
                    isCircleBarrier = true;
                    if (!mRoutePointAdjustmentView.isShow()) {
                        mRoutePointAdjustmentView.show();
                    }
                    mRoutePointAdjustmentView.setEditCircleObPointInfo(barrierPoint.getWgsLatLng().latitude,barrierPoint.getWgsLatLng().longitude,barrierPoint.getRadius());
                    curEditPoint = barrierPoint;
                    ((BarrierPoint)object).setChecked(true);
                    mAddPointMapFeature.updatePointCheckState((BasePoint) object);
                }
                return true;
            }
        });
        mIMap.setOnOverlayClickListener(new OnMapOverlayClickListener() {
            @Override
            public boolean onMapOverlayClick(IOverlayDelegate overlay) {
                // Circle obstacles are also reachable through their overlay, so tapping the disc
                // selects them the same way as tapping the marker.
                Object object = overlay.getObject();
                if (object instanceof BarrierPoint) {
                    BarrierPoint barrierPoint = (BarrierPoint) object;
                    isCircleBarrier = true;
                    if (!mRoutePointAdjustmentView.isShow()) {
                        mRoutePointAdjustmentView.show();
                    }
                    mRoutePointAdjustmentView.setEditCircleObPointInfo(barrierPoint.getWgsLatLng().latitude, barrierPoint.getWgsLatLng().longitude, barrierPoint.getRadius());
                    curEditPoint = barrierPoint;
                    ((BarrierPoint) object).setChecked(true);
                    mAddPointMapFeature.updatePointCheckState((BasePoint) object);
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
                Object object = marker.getObject();
                // Border points follow the drag without validation. The outline and area are
                // redrawn, along with the distance labels at positions no and no+1, where no is
                // the point's index in the zone list.
                if (object instanceof BorderPoint) {
                    BorderPoint borderPoint = (BorderPoint)object;
                    int no = mAddPointMapFeature.getZonePointList().indexOf(borderPoint);
                    borderPoint.updateLatLngFromMap(marker.getPosition());
                    mAddPointMapFeature.drawZoneAndLine();
                    mAddPointMapFeature.drawZoneArea();
                    mAddPointMapFeature.drawZoneDistance(no, 0.5f, 0.5f);
                    mAddPointMapFeature.drawZoneDistance(no+1, 0.5f, 0.5f);
                    mRoutePointAdjustmentView.setEditRoutePointInfo(((BorderPoint) object).getWgsLatLng().latitude, ((BorderPoint) object).getWgsLatLng().longitude);
                }else if(object instanceof PolygonBarrierPointUnit){
                    // Polygon vertices are tested through a tagged temporary copy at the marker
                    // position. When the test fails, the stored unit keeps its old coordinates and
                    // is redrawn from them, and every failing drag step can show a toast.
                    PolygonBarrierPointUnit polygonBarrierPointUnit = (PolygonBarrierPointUnit)object;
                    PolygonBarrierPointUnit tempP = PolygonBarrierPointUnit.build(polygonBarrierPointUnit.getWgsLatLng().latitude,polygonBarrierPointUnit.getWgsLatLng().longitude,1);
                    tempP.updateLatLngFromMap(marker.getPosition());
                    tempP.setTag(""+polygonBarrierPointUnit.hashCode());
                    if(checkPolygonBarrierPoint(tempP)) {
                        polygonBarrierPointUnit.updateLatLngFromMap(marker.getPosition());
                        mAddPointMapFeature.updatePolygonBarrierPointUnit(polygonBarrierPointUnit.no, polygonBarrierPointUnit.index, polygonBarrierPointUnit);
                        mAddPointMapFeature.drawZoneAndLineForBarrier();

                    }else{
                        mAddPointMapFeature.updatePolygonBarrierPointUnit(polygonBarrierPointUnit.no, polygonBarrierPointUnit.index, polygonBarrierPointUnit);
                        mAddPointMapFeature.drawZoneAndLineForBarrier();
                    }
                    mRoutePointAdjustmentView.setEditRoutePointInfo(((PolygonBarrierPointUnit) object).getWgsLatLng().latitude, ((PolygonBarrierPointUnit) object).getWgsLatLng().longitude);
                } else if (object instanceof BarrierPoint) {
                    // Circles are tested in the same way with their current radius. A rejected
                    // move redraws the circle at its stored position, which the adjustment view
                    // then shows.
                    BarrierPoint barrierPoint = (BarrierPoint)object;
                    BarrierPoint tempBarrierPoint = BarrierPoint.build(barrierPoint.getWgsLatLng().latitude,barrierPoint.getWgsLatLng().longitude,barrierPoint.getRadius(),1);
                    tempBarrierPoint.updateLatLngFromMap(marker.getPosition());
                    tempBarrierPoint.setTag(""+barrierPoint.hashCode());
                    if(checkCircleBarrierPoint(tempBarrierPoint)) {
                        barrierPoint.updateLatLngFromMap(marker.getPosition());
                        int index = mGroundItem.getBarrierPoints().indexOf(barrierPoint);
                        mAddPointMapFeature.updateBarrierPoint(index,barrierPoint);
                    }else{
                        int index = mGroundItem.getBarrierPoints().indexOf(barrierPoint);
                        mAddPointMapFeature.updateBarrierPoint(index,barrierPoint);
                    }
                    mRoutePointAdjustmentView.setEditCircleObPointInfo((barrierPoint).getWgsLatLng().latitude,(barrierPoint).getWgsLatLng().longitude,(barrierPoint).getRadius());
                }
            }

            @Override
            public void onMarkerDragEnd(IMarkerDelegate marker) {

            }
        });
        mIMap.setOnMapClickListener(new OnMapClickListener() {
            @Override
            public void onMapClick(ILatLng latLng) {
                // A tap on empty map closes both the coordinate panel and the adjustment view.
                inputPointView.hide();
                if (mRoutePointAdjustmentView.isShow()) {
                    mRoutePointAdjustmentView.hide();
                }
            }
        });
        if (TextUtils.isEmpty(mGroundItem.getName())) {
            showEditNameDialog("");
        }

    }

    public void onEventMainThread(EFenceGotEvent event) {
        // On EFenceGotEvent, showEFence redraws the fence.
        showEFence();
    }

    @Override
    public void onEventMainThread(ClientConnectionSuccess event) {
        super.onEventMainThread(event);
        // On connection the aircraft button appears, and the map moves to the aircraft once the
        // map feature exists.
        mapController.showPlaneBtn();
        if (mAddPointMapFeature != null) {
            mAddPointMapFeature.moveToPlane();
        }
    }

    @Override
    public void onEventMainThread(ClientConnectionFail event) {
        super.onEventMainThread(event);
        mapController.hidePlaneBtn();
        setFccConnected(false);

        if (mAddPointMapFeature != null) {
            mAddPointMapFeature.removePlane();
        }
    }

    public void onEventMainThread(TXGPostureData event) {
        if (mAddPointMapFeature != null) {
            // Each telemetry sample redraws the aircraft at its latitude and longitude with
            // heading psi. Samples that arrive before the map loads are ignored.
            BasePoint p = new BasePoint();
            p.initPointer(event.getLat(), event.getLon(), 1);
            mAddPointMapFeature.showPlane(p, event.getPsi());
        }
    }

    private void showEditNameDialog(String name) {
        // A new dialog replaces editNameDialog on each call. Confirm accepts 1 to 20 characters,
        // stores the name on mGroundItem and shows it in the title. Otherwise a toast appears and
        // the dialog stays open.
        editNameDialog = new EditDialog(this);
        editNameDialog.title(getString(R.string.input_ground_name));
        editNameDialog.editContent(name).style(1)
                .titleTextSize(18)
                .btnText(getString(R.string.cancle), getString(R.string.confirm))
                .titleTextColor(getResources().getColor(R.color.app_colorPrimary)).show();
        editNameDialog.setOnBtnClickL(
                new OnBtnClickL() {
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
                            AppContext.toastShort(R.string.ground_name_limit, 50, 0);
                        } else {
                            mGroundItem.setName(editNameDialog.getEditContent());
                            actionBarTitleTV.setText(mGroundItem.getName());
                            editNameDialog.dismiss();
                        }
                    }
                }
        );
    }

    /**
     * Accepts radii from 1 to 50 inclusive: 0.5 and 51 are refused with a toast, and 50 passes. A
     * null point returns false without a toast.
     */
    private boolean checkCircleBarrierPoint(BarrierPoint mBarrierPoint) {
        boolean result = false;
        if (mBarrierPoint != null) {
            if (mBarrierPoint.getRadius() < 1 || mBarrierPoint.getRadius() > 50) {
                AppContext.toast(R.string.barrier_radius_limit, 50, 0);
            } else {
                result = true;
            }
        }
        return result;
    }

    /**
     * Tests a candidate vertex against the obstacle it belongs to. When its tag equals the
     * hashCode of an existing unit it takes that unit's place; otherwise it is appended to the
     * in-progress polygon. The resulting outline must be simple from three vertices and convex
     * from four. The candidate must also keep distanceTo values between 2 and 100 from the
     * obstacle's other vertices.
     */
    protected boolean checkPolygonBarrierPoint(PolygonBarrierPointUnit polygonBarrierPointUnit){
        boolean result = false;
        polygonBarrierPointUnit.getMercatorPointForMap();
        OrderedListPolygon curBarrierPolygon;
        List<OrderedListPolygon> barrierPolygonList = new ArrayList<>();
        curBarrierPolygon = new OrderedListPolygon();
        List<PolygonBarrierPointUnit> curPolyBarrierPoints = new ArrayList<>();
        boolean hasCur = false;
        for (PolygonBarrierPoint polygonBarrierPoint : mGroundItem.getPolygonBarrierPoints()) {
            OrderedListPolygon polygon = new OrderedListPolygon();
            boolean isCur = false;
            for (PolygonBarrierPointUnit pointUnit : polygonBarrierPoint.getPoly()) {
                // Units are matched by their hashCode string, so the tag set on a temporary copy
                // is what marks which stored unit it moves.
                if(polygonBarrierPointUnit.getTag().equals(""+pointUnit.hashCode())){
                    isCur = true;
                    hasCur = true;
                    polygon.addPoint(polygonBarrierPointUnit.getMercatorPointForMap());
                }else {
                    polygon.addPoint(pointUnit.getMercatorPointForMap());
                }
            }
            if (isCur) {
                curBarrierPolygon = polygon;
                curPolyBarrierPoints = polygonBarrierPoint.getPoly();
            } else {
                barrierPolygonList.add(polygon);
            }
        }
        // When no finished polygon matches, the in-progress polygon is searched. If the candidate
        // is still unmatched it is appended there as a new vertex.
        if(!hasCur) {
            curPolyBarrierPoints = curPolygonBarrierPoint.getPoly();
            for (PolygonBarrierPointUnit pointUnit : curPolygonBarrierPoint.getPoly()) {
                if (polygonBarrierPointUnit.getTag().equals("" + pointUnit.hashCode())) {
                    curBarrierPolygon.addPoint(polygonBarrierPointUnit.getMercatorPointForMap());
                    hasCur = true;
                } else {
                    curBarrierPolygon.addPoint(pointUnit.getMercatorPointForMap());
                }
            }
            if (!hasCur) {
                curBarrierPolygon.addPoint(polygonBarrierPointUnit.getMercatorPointForMap());
            }
        }else{
            OrderedListPolygon polygon = new OrderedListPolygon();
            for (PolygonBarrierPointUnit polygonBarrierPointUnit1 : curPolygonBarrierPoint.getPoly()) {
                polygon.addPoint(polygonBarrierPointUnit1.getMercatorPointForMap());
            }
            if(polygon.getEdges().size() > 2){
                barrierPolygonList.add(polygon);
            }
        }
        // size() counts vertices: with three or more the outline must not cross itself, and with
        // four or more it must also be convex.
        if(curBarrierPolygon.size() > 2 && !curBarrierPolygon.isSimple()){
            AppContext.toastShort(R.string.barrier_cannot_here, 50, 0);
            result = false;
        }else if(curBarrierPolygon.size() > 3 && !OrderedListPolygonHelper.isConvexPolygon(curBarrierPolygon)){
            AppContext.toastShort(R.string.only_convex);
            result = false;
        } else {
            /**判断与同一障碍物其它点之间的距离*/
            double minDis = -1;
            double maxDis = -1;
            List<PolygonBarrierPoint> polygonBarrierPoints = new ArrayList<>();
            polygonBarrierPoints.addAll(mGroundItem.getPolygonBarrierPoints());
            polygonBarrierPoints.add(curPolygonBarrierPoint);

            // Distances are measured to every other vertex of the same obstacle. Distances 1.5 and
            // 30 give minDis 1.5, which is refused; 5 and 120 give maxDis 120, which is refused; 5
            // and 80 pass. With no other vertex both stay -1, and the test passes.
            for (PolygonBarrierPointUnit pointUnit : curPolyBarrierPoints) {
                if(!polygonBarrierPointUnit.getTag().equals(""+pointUnit.hashCode())){
                    double dis = pointUnit.getMercatorPointForMap().distanceTo(polygonBarrierPointUnit.getMercatorPointForMap());
                    if(minDis == -1){
                        minDis = dis;
                    }
                    if(maxDis == -1){
                        maxDis = dis;
                    }
                    if(dis < minDis){
                        minDis = dis;
                    }
                    if(dis > maxDis){
                        maxDis = dis;
                    }
                }
            }
            if(minDis >= 0 && minDis < 2){
                result = false;
                AppContext.toast(R.string.barrier_dis_limit,50,0);
            }else if(maxDis > 100){
                result = false;
                AppContext.toast(R.string.barrier_dis_limit,50,0);
            }else {
                //在增加一个障碍物单元点前，先判断当前所在的障碍物点是否可以和当前已在的障碍物点再添加一个单元后，依然满足凸多边形
                LinkedList<Point> pointList = new LinkedList<>();
                for (PolygonBarrierPointUnit point : curPolygonBarrierPoint.getPoly()) {
                    point.init();
                    pointList.add(point.getMercatorPointForMap());
                }
                polygonBarrierPointUnit.init();
                pointList.add(polygonBarrierPointUnit.getMercatorPointForMap());
                OrderedListPolygon orderedListPolygon = new OrderedListPolygon(pointList);
                if (pointList.size() > 3 && !OrderedListPolygonHelper.isConvexPolygon(orderedListPolygon)) {
                    AppContext.toastShort(R.string.only_convex);
                    mRoutePointAdjustmentView.setChangePosition(false);
                    result = false;
                } else {
                    result = true;
                }
            }
        }

        return result;
    }

    /**
     * 系统切换横竖屏监听
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Reapplies the panel's screen-dependent style and the radio group offset without
        // animation. A visible name dialog is dismissed and shown again.
        super.onConfigurationChanged(newConfig);
        inputPointView.changeStyleByScreen();
        initPointTypeRG(false);
        if (editNameDialog != null && editNameDialog.isShowing()) {
            editNameDialog.dismiss();
            editNameDialog.show();
        }
    }

    @Override
    public BaseMapFeature getMapFeature() {
        // Gives the base map activity the zone feature, which is null before the map has loaded.
        return mAddPointMapFeature;
    }

    /**
     * Only records the chosen shape: 1 for polygon, 0 for circle, -1 on cancel. The point itself
     * is added on the next add or input tap.
     */
    private void showBarrierTypeChooserDialog(){
        final UniDialog uniDialog = new UniDialog(this,R.layout.dialog_choose_barrier_type);
        uniDialog.getViewById(R.id.dialog_ll_polygon_barrier_point).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                curBarrierType = 1;
                uniDialog.dismiss();
            }
        });
        uniDialog.getViewById(R.id.dialog_ll_circle_barrier_point).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                curBarrierType = 0;
                uniDialog.dismiss();
            }
        });
        uniDialog.getViewById(R.id.dialog_tv_confirm_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                curBarrierType = -1;
                uniDialog.dismiss();
            }
        });
        uniDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @Bind fields to this activity's views after the base onCreate.
        ButterKnife.bind(this);
    }

}
