/*
 * Runs the map panel for surveying a field. The user picks a point type (border, circle or polygon
 * barrier, reference) and adds points at a location the subclass supplies through
 * getPointLocation, or edits them through the RoutePointAdjustmentView, marker drags and map
 * clicks. Every change lands in mGroundItem and is mirrored into mAddPointMapFeature, which draws
 * it. Saving checks the name and geometry, frames the border, snapshots the map and then uploads a
 * multipart request or stores the field in the local database. setNecessaryParams must run before
 * init(), and onBaseMapLoaded only once the map feature exists; initView registers with EventBus
 * and exitMapping unregisters.
 */
package com.nortetor.agriculture.ui.spraypesticide.ground.mapping;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.nortetor.agriculture.AppContext;
import com.nortetor.agriculture.R;
import com.nortetor.agriculture.api.BaseSubscriber;
import com.nortetor.agriculture.api.exception.ApiException;
import com.nortetor.agriculture.api.remote.ApiFactory;
import com.nortetor.agriculture.db.OfflineGroundData;
import com.nortetor.agriculture.event.EFenceGotEvent;
import com.nortetor.agriculture.event.ExitMappingEvent;
import com.nortetor.agriculture.event.RefreshPlotEvent;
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
import com.nortetor.agriculture.ui.spraypesticide.ground.ExecuteTaskActivity;
import com.nortetor.agriculture.ui.spraypesticide.ground.mods.MappingMod;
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
import com.nortetor.appbase.util.ImageFactory;
import com.nortetor.imap.core.internal.IMapDelegate;
import com.nortetor.imap.core.internal.IMarkerDelegate;
import com.nortetor.imap.core.internal.IOverlayDelegate;
import com.nortetor.imap.core.listener.OnMapClickListener;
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

import de.greenrobot.event.EventBus;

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
 * 添加地块顶部VIew
 */
public abstract class BaseAddLandView extends FrameLayout {


    /**
     * ButterKnife fills these view fields inside initView. They stay null until init() has run,
     * which is why the show/hide helpers below test for null.
     */
    @Bind(R.id.tv_flight_status_top)
    TextView mTvFlightStatusTop;

    /**
     * Tapping save first forces isCoverSave to true (see initView), so a successful save ends in
     * the continue-mapping dialog.
     */
    @Bind(R.id.tv_save)
    TextView mTvSave;
    @Bind(R.id.ll_content)
    FrameLayout mLlContent;
    @Bind(R.id.tv_flight_status_bottom)
    TextView mTvFlightStatusBottom;

    /**
     * The three radio buttons map to the point type codes used everywhere in this class: border 0,
     * barrier 1, reference 2 (see getCurPointTypeChecked).
     */
    @Bind(R.id.abal_rb_border_point)
    RadioButton borderPointRB;

    @Bind(R.id.abal_rb_barrier_point)
    RadioButton barrierPointRB;

    @Bind(R.id.abal_rb_reference_point)
    RadioButton referencePointRB;

    /**
     * The group acts as the point-type selector. Its change listener also triggers an immediate
     * add at the current location, or the barrier type chooser.
     */
    @Bind(R.id.abal_rg_point_type)
    protected RadioGroup pointTypeRG;

    @Bind(R.id.abal_tv_add_point)
    TextView addPointTV;

    @Bind(R.id.abal_tv_clear_point)
    TextView clearPointTV;

    @Bind(R.id.abal_tv_input_point)
    TextView inputPointTV;

    /**
     * Enabled only while the pending polygon barrier has at least three vertices. Tapping it tries
     * to commit that polygon.
     */
    @Bind(R.id.abal_tv_barrier_comfirm)
    TextView barrierComfirmTV;

    /**
     * Map delegate handed in by setNecessaryParams. It provides the snapshot used by save and the
     * overlay, drag and click listeners set in onBaseMapLoaded.
     */
    IMapDelegate mIMap;

    /**
     * Drawing layer that mirrors the model. While it is null the map is not ready, so every add
     * agent shows a wait toast instead of adding.
     */
    public ZoneMapFeature mAddPointMapFeature;
    /**
     * Created in initView and placed in mLlContent. Its callbacks act on curEditPoint, or create
     * new points from typed coordinates.
     */
    public RoutePointAdjustmentView mRoutePointAdjustmentView;

    /**
     * 当前点类型
     */
    protected int curAddPointType = 0;

    /**
     * 障碍物类型
     */
    protected int curBarrierType = -1;

    private boolean isCircleBarrier = false;


    /**
     * Panel shown in place of the barrier radio button while a polygon barrier is being drawn. It
     * holds the confirm button.
     */
    @Bind(R.id.rl_add_barrier)
    RelativeLayout mRlAddBarrier;
    /**
     * Host activity. It supplies the wait dialog, mappingMod's back handling, the lifecycle
     * binding for the upload and the electronic fence display.
     */
    ExecuteTaskActivity attachActivity;

    /**
     * Built lazily on first use and reused afterwards, so repeated saves never stack several
     * copies.
     */
    private AlertDialog continueMappingDialog = null;

    /**
     * The constructors only pass through to FrameLayout. Nothing is inflated or bound until init()
     * is called after setNecessaryParams.
     */
    public BaseAddLandView(@NonNull Context context) {
        super(context);
    }

    public BaseAddLandView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseAddLandView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置必须参数
     *
     * @param aAddPointMapFeature
     */
    public void setNecessaryParams(ExecuteTaskActivity attachActivity, ZoneMapFeature aAddPointMapFeature, IMapDelegate aIMap) {
        // Must be called before init(), because initView dereferences attachActivity.mappingMod
        // and the add agents test mAddPointMapFeature.
        this.attachActivity = attachActivity;
        mAddPointMapFeature = aAddPointMapFeature;
        mIMap = aIMap;
    }

    public void init() {
        // View setup comes before the data hook so that subclasses overriding initData can already
        // use the bound views.
        initView();
        initData();
    }

    public void initView() {
        // The layout must be inflated into this view before ButterKnife.bind, because the @Bind
        // ids are looked up among the inflated children.
        inflate(getContext(), R.layout.view_base_add_land, this);
        ButterKnife.bind(this);

        // Registration makes the onEventMainThread handlers below live. exitMapping is the only
        // place that unregisters.
        EventBus.getDefault().register(this);

        mTvSave.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isCoverSave = true;
                save();
            }
        });

        addPointTV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                addPointListener();
            }
        });

        // Recomputes the type, refreshes the clear button, disables the confirm button and clears
        // the visual check while keeping the type code in curAddPointType.
        pointTypeRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                curAddPointType = getCurPointTypeChecked();
                checkShowClearBtn();
                hideBarrierComfirmBtn();
                resetCheckedStatus();
                // hideBarrierComfirmBtn has just disabled confirm. Switching back to barriers
                // re-enables it when the pending polygon already has three or more vertices.
                if (curAddPointType == 1 && curPolygonBarrierPoint.getPoly().size() >= 3) {
                    showBarrierComfirmBtn();
                }
                // For barriers with any type other than circle (polygon 1 or unset -1), the
                // chooser opens. Every other case adds a point at the current location at once
                // through addPointListener.
                if (checkedId == barrierPointRB.getId() && curBarrierType != 0) {
                    showBarrierTypeChooserDialog();
                } else {
                    addPointListener();
                }
            }
        });

        clearPointTV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each type has its own confirmation dialog, and only the points of the selected
                // type are cleared.
                if (getCurPointTypeChecked() == 0) {
                    clearBorder();
                } else if (getCurPointTypeChecked() == 1) {
                    clearBarrier();
                } else if (getCurPointTypeChecked() == 2) {
                    clearReference();
                }
            }
        });

        barrierComfirmTV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The panel is hidden and the radio button restored after the commit attempt
                // whatever its outcome. A polygon rejected for crossing edges stays pending in
                // curPolygonBarrierPoint.
                addPolyonBarrierPoint();
                barrierPointRB.setVisibility(VISIBLE);
                mRlAddBarrier.setVisibility(GONE);
            }
        });

        inputPointTV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only decides between circle and polygon input. For a barrier whose type is still
                // -1, the user is asked to choose first.
                if (curAddPointType == 0) {
                    isCircleBarrier = false;
                } else if (curAddPointType == 1) {
                    if (curBarrierType == 0) {
                        isCircleBarrier = true;
                    } else if (curBarrierType == 1) {
                        isCircleBarrier = false;
                    } else {
                        showBarrierTypeChooserDialog();
                    }
                }
            }
        });

        // The adjustment view is added to the content frame here. Its listener below serves both
        // typed coordinate entry (onAdd) and editing of the selected point (onEdit, onDelete).
        mRoutePointAdjustmentView = new RoutePointAdjustmentView(getContext());
        mLlContent.addView(mRoutePointAdjustmentView);

        mRoutePointAdjustmentView.setInputPointViewListener(new RoutePointAdjustmentView.InputPointViewListener() {
            @Override
            public void onDelete() {
                // The runtime class of curEditPoint selects the list to delete from. If nothing is
                // selected, only the view is hidden.
                if (curEditPoint != null) {
                    if (curEditPoint instanceof BorderPoint) {
                        // A border point is removed by position and the rest are renumbered from
                        // 1. Example: deleting the second of points 1,2,3,4 leaves three points
                        // numbered 1,2,3. The feature gets the removed index and the renumbered
                        // list.
                        int index = mGroundItem.getBorderPoints().indexOf(curEditPoint);
                        if (index >= 0) {
                            mGroundItem.getBorderPoints().remove(index);
                            int i = 1;
                            for (BorderPoint borderPoint : mGroundItem.getBorderPoints()) {
                                borderPoint.no = i++;
                            }
                            mAddPointMapFeature.removeBorderPoint(index, mGroundItem.getBorderPoints());
                        }
                    } else if (curEditPoint instanceof PolygonBarrierPointUnit) {
                        PolygonBarrierPointUnit polygonBarrierPointUnit = (PolygonBarrierPointUnit) curEditPoint;
                        List<PolygonBarrierPoint> polygonBarrierPoints = mGroundItem.getPolygonBarrierPoints();
                        // A unit's no is the index of its polygon in the committed list. Pending
                        // units carry the committed count (see addPolyonBarrierPointUnit), so no
                        // >= size sends them to the else branch. Example: with two committed
                        // polygons, pending units have no 2.
                        if (polygonBarrierPointUnit.no < polygonBarrierPoints.size()) {
                            PolygonBarrierPoint polygonBarrierPoint = polygonBarrierPoints.get(polygonBarrierPointUnit.no);
                            if (polygonBarrierPointUnit.index < polygonBarrierPoint.getPoly().size()) {
                                List<PolygonBarrierPointUnit> polygonBarrierPointUnits = polygonBarrierPoint.getPoly();
                                // After removal the vertices are reindexed from 0. If fewer than
                                // three remain, the whole polygon is dropped and later polygons
                                // are renumbered. Pending units then take the next number so they
                                // keep matching the list size.
                                polygonBarrierPointUnits.remove(polygonBarrierPointUnit.index);
                                int i = 0;
                                for (PolygonBarrierPointUnit p : polygonBarrierPointUnits) {
                                    p.index = i;
                                    i++;
                                }
                                if (polygonBarrierPointUnits.size() < 3) {
                                    // Example: committed polygons 0,1,2 and pending units numbered
                                    // 3. Dropping polygon 1 renumbers the old polygon 2 as 1 and
                                    // the pending units as 2.
                                    polygonBarrierPoints.remove(polygonBarrierPointUnit.no);
                                    i = 0;
                                    for (PolygonBarrierPoint p : polygonBarrierPoints) {
                                        for (PolygonBarrierPointUnit pp : p.getPoly()) {
                                            pp.no = i;
                                        }
                                        i++;
                                    }
                                    for (PolygonBarrierPointUnit pp : curPolygonBarrierPoint.getPoly()) {
                                        pp.no = i;
                                    }
                                }
                                mAddPointMapFeature.removePolyonBarrierPointUnit(polygonBarrierPointUnit.no, polygonBarrierPointUnit.index, false);
                            }
                            //唯一未添加点的销毁
                        } else if (polygonBarrierPointUnit.index < curPolygonBarrierPoint.getPoly().size()) {
                            List<PolygonBarrierPointUnit> polygonBarrierPointUnits = curPolygonBarrierPoint.getPoly();
                            polygonBarrierPointUnits.remove(polygonBarrierPointUnit.index);
                            int i = 0;
                            for (PolygonBarrierPointUnit p : polygonBarrierPointUnits) {
                                p.index = i;
                                i++;
                            }
                            mAddPointMapFeature.removePolyonBarrierPointUnit(polygonBarrierPointUnit.no, polygonBarrierPointUnit.index, true);
                            // A pending polygon with fewer than three vertices cannot be
                            // committed, so confirm is disabled again.
                            if (curPolygonBarrierPoint.getPoly().size() < 3) {
                                hideBarrierComfirmBtn();
                            }
                        }
                    } else if (curEditPoint instanceof BarrierPoint) {
                        // Circle barriers are located by list position, and the same index is
                        // passed to the feature so the drawn circle stays aligned with the model.
                        int index = mGroundItem.getBarrierPoints().indexOf(curEditPoint);
                        if (index >= 0) {
                            mGroundItem.getBarrierPoints().remove(index);
                            mAddPointMapFeature.removeBarrierPoint(index);
                        }
                    }
                    checkShowClearBtn();
                }
                if (mRoutePointAdjustmentView != null) {
                    mRoutePointAdjustmentView.hide();
                }
            }

            @Override
            public void onAdd(ILatLng iLatLng, float radius) {
                // Called with typed coordinates. Circles must pass the 1–50 radius check and
                // polygon units the full geometry check before they are added. Reference type 2
                // adds nothing here.
                if (iLatLng != null) {
                    if (curAddPointType == 0) {
                        BorderPoint borderPoint = BorderPoint.buildFromEdit(iLatLng.latitude, iLatLng.longitude);
                        addBorderPoint(borderPoint);
                    } else if (curAddPointType == 1) {
                        if (curBarrierType == 0) {
                            BarrierPoint barrierPoint = BarrierPoint.buildFromEdit(iLatLng.latitude, iLatLng.longitude, radius);
                            if (!checkCircleBarrierPoint(barrierPoint)) {
                                return;
                            }
                            addBarrierPoint(barrierPoint);
                        } else if (curBarrierType == 1) {
                            PolygonBarrierPointUnit polygonBarrierPointUnit = PolygonBarrierPointUnit.buildFromEdit(iLatLng.latitude, iLatLng.longitude);
                            if (!checkPolygonBarrierPoint(polygonBarrierPointUnit)) {
                                return;
                            }
                            addPolyonBarrierPointUnit(polygonBarrierPointUnit);
                        }
                    }
                    checkShowClearBtn();
                }
            }

            @Override
            public void onEdit(ILatLng iLatLng, float radius) {
                if (iLatLng != null) {
                    // Border edits are not validated. The model point is moved in place and the
                    // feature redraws it by its list index.
                    if (curEditPoint != null && curEditPoint instanceof BorderPoint) {
                        curEditPoint.updateLatLngFromEdit(iLatLng.latitude, iLatLng.longitude);
                        int index = mGroundItem.getBorderPoints().indexOf(curEditPoint);
                        mAddPointMapFeature.updateBorderPoint(index, (BorderPoint) curEditPoint);
                    } else if (curEditPoint != null && curEditPoint instanceof PolygonBarrierPointUnit) {
                        PolygonBarrierPointUnit polygonBarrierPointUnit = (PolygonBarrierPointUnit) curEditPoint;
                        // A temporary copy at the new position, tagged with the real unit's
                        // hashCode string, lets checkPolygonBarrierPoint test the move as a
                        // replacement of that vertex rather than as an extra point. The model
                        // changes only if the check passes.
                        PolygonBarrierPointUnit tempP = PolygonBarrierPointUnit.build(iLatLng.latitude, iLatLng.longitude, 1);
                        tempP.setTag(polygonBarrierPointUnit.hashCode() + "");
                        boolean checked = checkPolygonBarrierPoint(tempP);
                        if (checked) {
                            polygonBarrierPointUnit.updateLatLngFromEdit(iLatLng.latitude, iLatLng.longitude);
                            mAddPointMapFeature.updatePolygonBarrierPointUnit(polygonBarrierPointUnit.no, polygonBarrierPointUnit.index, polygonBarrierPointUnit);
                            mAddPointMapFeature.drawZoneAndLineForBarrier();
                            // The check result is passed to the view, which is told whether the
                            // typed position and radius were accepted.
                            mRoutePointAdjustmentView.setChangePosition(checked);
                            mRoutePointAdjustmentView.setChangeRadius(checked);
                        } else {
                            mRoutePointAdjustmentView.setChangePosition(checked);
                            mRoutePointAdjustmentView.setChangeRadius(checked);
                        }
                    } else if (curEditPoint != null && curEditPoint instanceof BarrierPoint) {
                        BarrierPoint barrierPoint = (BarrierPoint) curEditPoint;
                        // The same copy-and-tag approach is used for circles, with the typed
                        // radius also applied, so a rejected radius or position leaves the stored
                        // barrier unchanged.
                        BarrierPoint tempBarrierPoint = BarrierPoint.build(iLatLng.latitude, iLatLng.longitude, radius, 1);
                        tempBarrierPoint.setTag(barrierPoint.hashCode() + "");
                        boolean checked = checkCircleBarrierPoint(tempBarrierPoint);
                        if (checked) {
                            barrierPoint.updateLatLngFromEdit(iLatLng.latitude, iLatLng.longitude);
                            barrierPoint.setRadius(radius);
                            int index = mGroundItem.getBarrierPoints().indexOf(curEditPoint);
                            mAddPointMapFeature.updateBarrierPoint(index, barrierPoint);
                            mRoutePointAdjustmentView.setChangePosition(checked);
                            mRoutePointAdjustmentView.setChangeRadius(checked);
                            return;
                        } else {
                            mRoutePointAdjustmentView.setChangePosition(checked);
                            mRoutePointAdjustmentView.setChangeRadius(checked);
                        }
                    }
                }
            }

            @Override
            public void onConfirm() {
                // Confirming only closes the editor. Changes were already applied by onAdd and
                // onEdit.
                if (mRoutePointAdjustmentView != null) {
                    mRoutePointAdjustmentView.hide();
                }
                checkShowClearBtn();
            }
        });

        //隐藏事件
        mRoutePointAdjustmentView.setHideViewListener(new RoutePointAdjustmentView.HideViewListener() {
            @Override
            public void onHide() {
                // Clears the selection highlight when the editor closes. curEditPoint itself is
                // left set.
                if (curEditPoint instanceof BorderPoint) {
                    ((BorderPoint) curEditPoint).setChecked(false);
                } else if (curEditPoint instanceof PolygonBarrierPointUnit) {
                    ((PolygonBarrierPointUnit) curEditPoint).setChecked(false);
                } else if (curEditPoint instanceof BarrierPoint) {
                    ((BarrierPoint) curEditPoint).setChecked(false);
                }
                if (mAddPointMapFeature != null && curEditPoint != null) {
                    mAddPointMapFeature.updatePointCheckState(curEditPoint);
                }
            }
        });

        // The back key asks whether to save as soon as any point of any kind exists. Otherwise it
        // leaves mapping directly.
        attachActivity.mappingMod.setMappingListener(new MappingMod.MappingListener() {
            @Override
            public boolean onBack() {
                if (isHasGround()) {
                    showIsSaveGroundDialog();
                } else {
                    exitMapping();
                }
                return false;
            }
        });
        // The clear and input buttons start hidden. The clear button comes back through
        // checkShowClearBtn once the selected type has points.
        hideClearPointBtn();
        hideAddPointBtn();
        hideInputPointBtn();

        //参考点是否要根据项目需求来屏蔽
        if (!AppContext.getResBoolean(R.bool.module_ability_referencePoint)) {
            hideAddReferencePoint();
        }

    }

    /**
     * Empty hook run after initView. Subclasses fill it.
     */
    public void initData() {

    }

    public void isFccConnected() {
        // Reads the current connection state from the SDK manager and forwards it to the
        // setFccConnected hook.
        if (TXGSdkManager.getInstance().hasConnected()) {
            setFccConnected(true);
        } else {
            setFccConnected(false);
        }
    }

    /**
     * Empty hook, also called by the connection events further down.
     */
    public void setFccConnected(boolean isConnected) {

    }

    /**
     * These helpers test for null because they may be called before ButterKnife has bound the
     * views.
     */
    public void hideClearPointBtn() {
        if (clearPointTV != null) clearPointTV.setVisibility(GONE);
    }

    public void showClearPointBtn() {
        if (clearPointTV != null) clearPointTV.setVisibility(VISIBLE);
    }

    public void hideAddPointBtn() {
        if (addPointTV != null) addPointTV.setVisibility(VISIBLE);
    }

    public void showAddPointBtn() {
        if (addPointTV != null) addPointTV.setVisibility(VISIBLE);
    }

    public void hideInputPointBtn() {
        if (inputPointTV != null) inputPointTV.setVisibility(GONE);
    }

    public void showInputPointBtn() {
        if (inputPointTV != null) inputPointTV.setVisibility(VISIBLE);
    }

    private void resetCheckedStatus() {
        // Clears the check on whichever button is selected while storing its type code. Any type
        // other than barrier also closes the polygon panel and restores the barrier button.
        int id = pointTypeRG.getCheckedRadioButtonId();
        if (id == borderPointRB.getId()) {
            borderPointRB.setChecked(false);
            curAddPointType = 0;
        } else if (id == barrierPointRB.getId()) {
            barrierPointRB.setChecked(false);
            curAddPointType = 1;
        } else if (id == referencePointRB.getId()) {
            referencePointRB.setChecked(false);
            curAddPointType = 2;
        }
        if (id != barrierPointRB.getId()) {
            barrierPointRB.setVisibility(VISIBLE);
            mRlAddBarrier.setVisibility(GONE);
        }
    }

    //获取当前类型点的选择类型position
    private int getCurPointTypeChecked() {
        // Has a side effect: it overwrites curAddPointType, with -1 when no button is checked.
        // Every call therefore resyncs the field with the radio group.
        int id = pointTypeRG.getCheckedRadioButtonId();
        curAddPointType = -1;
        if (id == borderPointRB.getId()) {
            curAddPointType = 0;
        } else if (id == barrierPointRB.getId()) {
            curAddPointType = 1;
        } else if (id == referencePointRB.getId()) {
            curAddPointType = 2;
        }
        return curAddPointType;
    }

    private int AddPointTypeChecked() {
        int id = pointTypeRG.getCheckedRadioButtonId();
        if (id == borderPointRB.getId()) {
        } else if (id == barrierPointRB.getId()) {
        } else if (id == referencePointRB.getId()) {
        }
        return curAddPointType;
    }

    private void addPointListener() {
        // Each branch re-reads the group. When nothing is checked, the result -1 matches no branch
        // and nothing is added.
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
     * Defaults to false. Subclasses that override it to return true make save() refuse to proceed
     * until a reference point exists.
     */
    protected Boolean needReferencePoint() {
        return false;
    }

    /**
     * 添加地块兴趣点代理
     * 这里需要注意地图类型的转换
     */
    @CallSuper
    public void addBorderPointAgent() {
        // A null location from the subclass skips the add silently. Checks against the 64-point
        // cap and duplicates happen in addBorderPoint.
        if (mAddPointMapFeature == null) {
            AppContext.toastShort(R.string.please_wait_map_loaded);
        } else {
            ILatLng latLng = getPointLocation();
            if (latLng != null) {
                BorderPoint borderPoint = BorderPoint.build(latLng.latitude, latLng.longitude, 1);
                addBorderPoint(borderPoint);
            }
        }
    }

    //添加障碍物点代理
    @CallSuper
    public void addBarrierPointAgent() {
        if (mAddPointMapFeature == null) {
            AppContext.toastShort(R.string.please_wait_map_loaded);
        } else {
            ILatLng latLng = getPointLocation();
            if (latLng != null) {
                // In this flow a circle is not added straight away. It is handed to the adjustment
                // view with radius 20, and the model gains it only when the view's onAdd passes
                // the 1–50 radius check.
                if (curBarrierType == 0) {//圆形
                    isCircleBarrier = true;
                    if (mRoutePointAdjustmentView != null) {
                        mRoutePointAdjustmentView.AddCircleBarrierPoint(latLng.latitude, latLng.longitude, 20f);
                    }
                } else if (curBarrierType == 1) {//多边形
                    isCircleBarrier = false;
                    PolygonBarrierPointUnit polygonBarrierPointUnit = PolygonBarrierPointUnit.build(latLng.latitude, latLng.longitude, 1);
                    addPolyonBarrierPointUnit(polygonBarrierPointUnit);
                } else {
                    showBarrierTypeChooserDialog();
                }
            }
        }
    }

    //添加参考点代理
    @CallSuper
    public void addReferencePointAgent() {
        if (mAddPointMapFeature == null) {
            AppContext.toastShort(R.string.please_wait_map_loaded);
        } else {
            // The location is captured once, before the confirmation dialog, so the stored point
            // is where the user stood when tapping, not where they are on confirming.
            final ILatLng latLng = getPointLocation();
            if (latLng != null) {
                //获取经纬度展示出来　让用户确认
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
        final ConfirmDialog confirmDialog;
        confirmDialog = new ConfirmDialog(getContext());
        confirmDialog.setContent(getString(R.string.confirm_reference_point));
        confirmDialog.setOkBtnText(AppContext.getResString(R.string.confirm)).setOkBtnListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The runnable is posted to mHandler instead of being run inline, so it executes
                // in a later message after the click handling and the dismiss.
                mHandler.post(runnable);
                confirmDialog.dismiss();
            }
        });
        confirmDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.show();
    }

    /**
     * 是否保存地块
     */
    public void showIsSaveGroundDialog() {
        //弹出提示框
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        // Save calls save() with whatever isCoverSave holds. "No save" goes through exitMapping,
        // which wipes every point. Cancel leaves everything as is.
        builder.setMessage(R.string.is_save_ground);
        builder.setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                save();
            }
        });
        builder.setNegativeButton(R.string.no_save, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                exitMapping();
            }
        });
        builder.setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }


    /**
     * 是否隐藏添加参考点　子类根据需求来判断
     */
    protected void hideAddReferencePoint() {
        referencePointRB.setVisibility(GONE);
    }

    /**
     * 是否显示添加参考点　子类根据需求来判断
     */
    protected void showAddReferencePoint() {
        referencePointRB.setVisibility(VISIBLE);
    }

    //添加边界点
    public void addBorderPoint(BorderPoint borderPoint) {
        // At most 64 border points. The cap is checked before the null test, so a full list toasts
        // even for a null argument.
        if (mGroundItem.getBorderPoints().size() >= 64) {
            AppContext.toastShort(R.string.max_64_border_point);
            return;
        }
        if (borderPoint != null) {
            for (BorderPoint point : mGroundItem.getBorderPoints()) {
                // Duplicates are detected by exact equality of WGS coordinates. Two taps at the
                // same fix are rejected, while positions differing by any amount are accepted.
                if (point.getWgsLatLng().latitude == borderPoint.getWgsLatLng().latitude && point.getWgsLatLng().longitude == borderPoint.getWgsLatLng().longitude) {
                    AppContext.toastShort(R.string.point_has_added);
                    return;
                }
            }
            // Numbers are 1-based and contiguous. Example: with three points stored, the new one
            // gets no 4. The model is updated before the feature draws it.
            borderPoint.no = mGroundItem.getBorderPoints().size() + 1;
            mGroundItem.getBorderPoints().add(borderPoint);
            mAddPointMapFeature.addBorderPoint(borderPoint);
        }
        checkShowClearBtn();
    }

    public void addPolyonBarrierPointUnit(PolygonBarrierPointUnit polygonBarrierPointUnit) {
        // The pending polygon holds at most 10 vertices.
        if (curPolygonBarrierPoint.getPoly().size() >= 10) {
            AppContext.toastShort(R.string.max_4_point);
            return;
        }
        // Pre-check on the pending vertices plus the new one in Mercator coordinates. Only four or
        // more points are tested for convexity, since any three form a triangle. Example: three
        // pending and one new gives four points to test.
        LinkedList<Point> pointList = new LinkedList<>();
        for (PolygonBarrierPointUnit point : curPolygonBarrierPoint.getPoly()) {
            point.init();
            Point mercatorPoint = point.getMercatorPointForMap();
            pointList.add(mercatorPoint);
        }
        polygonBarrierPointUnit.init();
        pointList.add(polygonBarrierPointUnit.getMercatorPointForMap());
        OrderedListPolygon orderedListPolygon = new OrderedListPolygon(pointList);
        if (pointList.size() > 3 && !OrderedListPolygonHelper.isConvexPolygon(orderedListPolygon)) {
            AppContext.toastShort(R.string.only_convex);
        } else if (mGroundItem.getPolygonBarrierPoints().size() + mGroundItem.getBarrierPoints().size() >= 10) {
            AppContext.toastShort(R.string.max_5_barrier_point);
        } else {
            if (polygonBarrierPointUnit != null) {
                // The duplicate test covers every committed polygon and then the pending one, by
                // exact equality of WGS coordinates.
                for (PolygonBarrierPoint polygonBarrierPoint : mGroundItem.getPolygonBarrierPoints()) {
                    for (PolygonBarrierPointUnit pointUnit : polygonBarrierPoint.getPoly()) {
                        if (pointUnit.getWgsLatLng().longitude == polygonBarrierPointUnit.getWgsLatLng().longitude && pointUnit.getWgsLatLng().latitude == polygonBarrierPointUnit.getWgsLatLng().latitude) {
                            AppContext.toastShort(R.string.point_has_added);
                            return;
                        }
                    }
                }
                //当前正在编辑的
                for (PolygonBarrierPointUnit pointUnit : curPolygonBarrierPoint.getPoly()) {
                    if (pointUnit.getWgsLatLng().longitude == polygonBarrierPointUnit.getWgsLatLng().longitude && pointUnit.getWgsLatLng().latitude == polygonBarrierPointUnit.getWgsLatLng().latitude) {
                        AppContext.toastShort(R.string.point_has_added);
                        return;
                    }
                }
                //检测当前添加的点是否能够成一个convex
                if(!checkPolygonBarrierPoint(polygonBarrierPointUnit)){
                    AppContext.toastShort(R.string.barrier_cannot_here);
                    return;
                }
                // no equals the committed count, and committing appends the pending polygon at
                // that same index, so the number stays correct after confirm. index is the vertex
                // position within the pending polygon.
                polygonBarrierPointUnit.no = mGroundItem.getPolygonBarrierPoints().size();
                //当前地块点的下标
                polygonBarrierPointUnit.index = curPolygonBarrierPoint.getPoly().size();
                curPolygonBarrierPoint.getPoly().add(polygonBarrierPointUnit);
                mAddPointMapFeature.addPolygonBarrierPointUnit(polygonBarrierPointUnit);
                // Three vertices are the minimum for a polygon, so confirm becomes available from
                // that point on.
                if (curPolygonBarrierPoint.getPoly().size() >= 3) {
                    showBarrierComfirmBtn();
                }
            }
            checkShowClearBtn();
        }
    }

    //检测是否相交
    public void addPolyonBarrierPoint() {
        // The barrier type is reset first, so the next barrier tap asks for a type again even if
        // this commit is refused. With fewer than three vertices nothing else happens.
        curBarrierType = -1;
        if (curPolygonBarrierPoint != null && curPolygonBarrierPoint.getPoly().size() >= 3) {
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
            // isSimple rejects a polygon whose edges cross, such as a bow-tie made of four points.
            // Only a simple polygon moves into the committed list, and a fresh empty one takes its
            // place as pending.
            boolean isOk = polygon.isSimple();
            if (!isOk) {
                AppContext.toastShort(R.string.barrier_side_no_cross);
            } else {
                mGroundItem.getPolygonBarrierPoints().add(curPolygonBarrierPoint);
                curPolygonBarrierPoint = new PolygonBarrierPoint();
                hideBarrierComfirmBtn();
            }
        }
    }

    public void showBarrierComfirmBtn() {
        // The confirm control stays visible. Only its enabled state and text color change.
        barrierComfirmTV.setTextColor(getResources().getColor(R.color.gray));
        barrierComfirmTV.setEnabled(true);
    }

    public void hideBarrierComfirmBtn() {
        barrierComfirmTV.setTextColor(getResources().getColor(R.color.gray_20));
        barrierComfirmTV.setEnabled(false);
    }

    //添加参考点
    public void addReferencePoint(ReferencePoint referencePoint) {
        if (referencePoint != null) {
            // Only one reference point is kept, and a new one replaces the previous one in the
            // model.
            mGroundItem.setReferencePoint(referencePoint);
            mAddPointMapFeature.addReferencePoint(referencePoint);
        }
        checkShowClearBtn();
    }

    //添加障碍物点
    public void addBarrierPoint(BarrierPoint barrierPoint) {
        // Same shared cap of 10 as for polygons. The feature draws the circle before it enters the
        // model, and the type resets to -1 so the next barrier asks again.
        if (mGroundItem.getPolygonBarrierPoints().size() + mGroundItem.getBarrierPoints().size() >= 10) {
            AppContext.toastShort(R.string.max_5_barrier_point);
        } else {
            if (barrierPoint != null) {
                mAddPointMapFeature.addBarrierPoint(barrierPoint);
                mGroundItem.getBarrierPoints().add(barrierPoint);
                curBarrierType = -1;
            }
            checkShowClearBtn();
        }
    }

    //清理所有点
    public void clear() {
        // Wipes every point only after the user confirms.
        final NormalDialog clearDialog = new NormalDialog(getContext());
        clearDialog.title(getString(R.string.tips)).content(getString(R.string.clear_zone_point))
                .btnText(getString(R.string.cancle),
                        getString(R.string.confirm)).setOnBtnClickL(
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        clearDialog.dismiss();
                    }
                },
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        clearAllPoint();
                        clearDialog.dismiss();
                    }
                });
        clearDialog.show();
    }

    //清理所有点
    public void clearAllPoint() {
        // Clears the drawing, then every model list including the pending polygon. The ground name
        // and curBarrierType are left untouched.
        mAddPointMapFeature.clearAll();
        mGroundItem.getBarrierPoints().clear();
        mGroundItem.getPolygonBarrierPoints().clear();
        curPolygonBarrierPoint.getPoly().clear();
        mGroundItem.getBorderPoints().clear();
        mGroundItem.setReferencePoint(null);

        hideBarrierComfirmBtn();
        hideClearPointBtn();
    }

    //清理障碍物
    public void clearBarrier() {
        final NormalDialog clearDialog = new NormalDialog(getContext());
        clearDialog.title(getString(R.string.tips)).content(getString(R.string.clear_barrier_point))
                .btnText(getString(R.string.cancle),
                        getString(R.string.confirm)).setOnBtnClickL(
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        clearDialog.dismiss();
                    }
                },
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        // The barrier clear removes circles, committed polygons and the pending
                        // polygon together.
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

    //清除参考点
    public void clearReference() {
        final NormalDialog clearDialog = new NormalDialog(getContext());
        clearDialog.title(getString(R.string.tips)).content(getString(R.string.clear_reference_point))
                .btnText(getString(R.string.cancle),
                        getString(R.string.confirm)).setOnBtnClickL(
                new OnBtnClickL() {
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

    //清除边界点
    public void clearBorder() {
        final NormalDialog clearDialog = new NormalDialog(getContext());
        clearDialog.title(getString(R.string.tips)).content(getString(R.string.clear_border_point))
                .btnText(getString(R.string.cancle),
                        getString(R.string.confirm)).setOnBtnClickL(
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
                        mGroundItem.getBorderPoints().clear();
                        hideClearPointBtn();
                        clearDialog.dismiss();
                    }
                });
        clearDialog.show();
    }

    /**
     * Shows the clear button when the selected type has anything to clear. Barriers count pending
     * vertices too. For type -1 no branch matches and the visibility stays as it was.
     */
    public void checkShowClearBtn() {
        if (curAddPointType == 0) {
            if (mGroundItem.getBorderPoints().size() > 0) {
                showClearPointBtn();
            } else {
                hideClearPointBtn();
            }
        } else if (curAddPointType == 1) {
            if (mGroundItem.getPolygonBarrierPoints().size() > 0 || curPolygonBarrierPoint.getPoly().size() > 0||mGroundItem.getBarrierPoints().size()>0) {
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

    /**
     * True as soon as any point exists, including a lone reference point. The back handler uses it
     * to decide whether to ask about saving.
     */
    public boolean isHasGround() {
        return mGroundItem.getBorderPoints().size() > 0 || mGroundItem.getBarrierPoints().size() > 0 || mGroundItem.getPolygonBarrierPoints().size() > 0||mGroundItem.getReferencePoint()!=null;
    }

    private boolean dfisHasGround() {
        return mGroundItem.getBorderPoints().size() >= 3 || mGroundItem.getBarrierPoints().size() > 0 || mGroundItem.getPolygonBarrierPoints().size() > 0;
    }

    /**
     * true leads to the continue-mapping dialog after a save, false to the showSaveOldGround hook.
     * Within this class it is only ever assigned true.
     */
    boolean isCoverSave = true;
    /**
     * Set once the user has accepted a name in the name dialog.
     */
    boolean isSetSetUpGroundName = false;

    /**
     * 保存所有点
     */
    public void save() {
        // An empty name opens the name dialog with isSaveAsNewGround false, so entering a name
        // does not restart the save. The user must save again.
        if (TextUtils.isEmpty(mGroundItem.getName())) {
            AppContext.toastShort(R.string.please_input_ground_name);
            showEditNameDialog(mGroundItem.getName(), false);
        } else if (mGroundItem.getName().length() > 20) {
            AppContext.toastShort(R.string.ground_name_limit);
        } else {
            // Checks in order: at least 3 border points, no unfinished polygon barrier, a
            // reference point when needReferencePoint() requires one, then border edges that do
            // not cross.
            if (mGroundItem.getBorderPoints().size() < 3) {
                AppContext.toastShort(R.string.min_3_border_point);
            } else if (curPolygonBarrierPoint.getPoly().size() > 0) {
                AppContext.toastShort(R.string.barrier_edit_not_finish);
            } else if (mGroundItem.getReferencePoint() == null && needReferencePoint()) {
                AppContext.toastShort(R.string.reference_point_not_set);
            } else {
                LinkedList<Point> mercatorPointList = new LinkedList<>();
                List<ILatLng> zoneLatLngList = new ArrayList<>();
                // Border points are projected to Mercator from their map coordinates so the
                // simplicity test runs on the plane drawn on screen.
                for (BorderPoint point : mGroundItem.getBorderPoints()) {
                    ILatLng latLng = point.getLatLngForMap();
                    zoneLatLngList.add(latLng);
                    double x = MercatorProjection.longitudeToX(latLng.longitude);
                    double y = MercatorProjection.latitudeToY(latLng.latitude);
                    Point mercatorPoint = new Point(x, y);
                    mercatorPointList.add(mercatorPoint);
                }

                OrderedListPolygon polygon = new OrderedListPolygon(mercatorPointList);
                boolean isOk = polygon.isSimple();
                if (!isOk) {
                    AppContext.toastShort(R.string.ground_side_no_cross);
                } else {
                    // The wait dialog shown here is hidden by the upload subscriber or by any path
                    // of saveOfflineGroundData.
                    attachActivity.showWaitDialog();
                    List<ILatLng> latLngs = new ArrayList<>();
                    for (BorderPoint borderPoint : mGroundItem.getBorderPoints()) {
                        latLngs.add(borderPoint.getLatLngForMap());
                    }
                    // Distance labels, the person marker and the plane are removed from view, and
                    // the camera frames the border with padding 100, so the snapshot shows only
                    // the field.
                    mAddPointMapFeature.clearZoneDistanceMarker();
                    //移除人和飞机
                    mAddPointMapFeature.removePerson();
                    mAddPointMapFeature.hidePlane();
                    mAddPointMapFeature.moveToPointList(latLngs, 100);
                    // The 500 ms delay gives the camera move time to take effect before
                    // getSnapshot captures the map.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mIMap.getSnapshot(new OnSnapshotReadyListener() {
                                @Override
                                public void onSnapshotReady(@Nullable Bitmap bitmap) {
                                    // The bitmap is marked @Nullable. When it is null, the offline
                                    // path only hides the wait dialog.
                                    uploadGround(mGroundItem, bitmap);
                                }
                            });
                        }
                    }, 500);

                }
            }
        }
    }

    /**
     * 上传地面
     *
     * @param groundItem 地面item
     * @param bitmap     地面快照
     */
    public void uploadGround(final GroundItem groundItem, final Bitmap bitmap) {
        // Online it builds and sends the request on an io thread and delivers the result on the
        // main thread. Offline the same data goes to the local database instead.
        boolean isNetConnect = CommonUtil.isNetworkConnected(getContext());
        if (isNetConnect) {
            Observable.just(bitmap)
                    .flatMap(new Func1<Bitmap, Observable<ApiBaseResult>>() {
                        @Override
                        public Observable<ApiBaseResult> call(Bitmap bitmap) {
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            // The snapshot is scaled through compressPicture with 640 and encoded
                            // as PNG before being attached as the "ground" part.
                            ImageFactory.compressPicture(bitmap, 640).compress(Bitmap.CompressFormat.PNG, 70, baos);
                            byte[] bitmapBytes = baos.toByteArray();
                            RequestBody requestBody = RequestBody.create(MediaType.parse("image/png"), bitmapBytes);
                            MultipartBody.Part groundBody = MultipartBody.Part.createFormData("ground", System.currentTimeMillis() + ".png", requestBody);
                            // This Gson serializes only fields marked @Expose, so the point lists
                            // are sent in their reduced form.
                            Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
                            MultipartBody.Part nameBody = MultipartBody.Part.createFormData("name", groundItem.getName());
                            // Border points are taken from the map feature's zone list, not from
                            // mGroundItem, so they are sent in the order the feature holds them.
                            MultipartBody.Part bordPointBody = MultipartBody.Part.createFormData("borderPoints", gson.toJson(mAddPointMapFeature.getZonePointList()));
                            MultipartBody.Part referPointBody = MultipartBody.Part.createFormData("referPoint", gson.toJson(groundItem.getReferencePoint()));
                            MultipartBody.Part obsPointBody = MultipartBody.Part.createFormData("barrierPoints", gson.toJson(groundItem.getBarrierPoints()));
                            MultipartBody.Part obsPolygenPointBody = MultipartBody.Part.createFormData("barrierPolys", gson.toJson(groundItem.getPolygonBarrierPoints()));
                            MultipartBody.Part typeBody = MultipartBody.Part.createFormData("type", "" + groundItem.getType());
                            List<ILatLng> latLngs = new ArrayList<>();
                            for (BorderPoint borderPoint : groundItem.getBorderPoints()) {
                                latLngs.add(new ILatLng(borderPoint.getWgsLatLng().latitude, borderPoint.getWgsLatLng().longitude));
                            }
                            // The area is computed from the WGS border coordinates and truncated
                            // to int. It is also stored on groundItem before the request is sent.
                            groundItem.setArea((int) IMapUtils.computeArea(latLngs));
                            MultipartBody.Part areaBody = MultipartBody.Part.createFormData("area", "" + groundItem.getArea());
                            MultipartBody.Part createDateBody = MultipartBody.Part.createFormData("createDate", System.currentTimeMillis() + "");
                            return ApiFactory.getAgriApi().uploadGround(groundBody, nameBody, bordPointBody, referPointBody, obsPointBody, obsPolygenPointBody, typeBody, areaBody, createDateBody);
                        }
                    })
                    .compose(attachActivity.<ApiBaseResult>bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(getUploadSubscriber());
        } else {
            saveOfflineGroundData(groundItem, bitmap);
        }
    }

    /**
     * 保存离线的地面数据
     *
     * @param groundItem 地面item
     * @param bitmap     地面快照
     */
    public void saveOfflineGroundData(GroundItem groundItem, Bitmap bitmap) {
        // Both arguments must be non-null. Otherwise the only effect is hiding the wait dialog.
        if (groundItem != null && bitmap != null) {
            OfflineGroundData[] offlineGroundDatas = AppContext.getInstance().getDataBase().offlineGroundDao().loadAllOfflineGroundData();
            boolean hasSameName = false;
            for (OfflineGroundData offlineGroundData : offlineGroundDatas) {
                String name = offlineGroundData.getGroundName();
                // Names are compared exactly. A match aborts the save and reopens the name dialog
                // in save-as-new mode, so an accepted new name restarts save().
                if (name.compareTo(groundItem.getName()) == 0) {
                    hasSameName = true;
                    break;
                }
            }
            if (hasSameName) {
                //重新设置名字
                AppContext.toast(R.string.offline_ground_same_name);
                showEditNameDialog("", true);
                attachActivity.hideWaitDialog();
                return;
            }


            // As in the upload, the feature's zone list replaces the model's border list before it
            // is serialized.
            groundItem.setBorderPoints(mAddPointMapFeature.getZonePointList());
            List<ILatLng> latLngs = new ArrayList<>();
            for (BorderPoint borderPoint : groundItem.getBorderPoints()) {
                latLngs.add(new ILatLng(borderPoint.getWgsLatLng().latitude, borderPoint.getWgsLatLng().longitude));
            }
            groundItem.setArea((int) IMapUtils.computeArea(latLngs));
            // The current time in milliseconds serves both as the record id and as the snapshot
            // file name.
            long groundId = System.currentTimeMillis();
            Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

            //强制创建数据互存储路径 如果不存在
            String snapShotDirPath = StorageUtils.getCacheDirectory(getContext()).getPath();
            // Snapshots go to a Snapshot folder under the cache directory, which is created when
            // absent.
            File snapShotDir = new File(snapShotDirPath + File.separator + "Snapshot");
            if (!snapShotDir.exists()) {
                snapShotDir.mkdirs();
            }

            String imagePath = saveBitmap(bitmap, snapShotDir.getPath(), groundId + ".png");
            // A failed image write aborts the save without creating a database record.
            if (imagePath == null) {
                attachActivity.hideWaitDialog();
                return;
            }

            OfflineGroundData offlineGroundData = new OfflineGroundData();
            offlineGroundData.setGroundId(groundId);
            offlineGroundData.setSnapshotPath(imagePath);
            offlineGroundData.setGroundName(groundItem.getName());
            String borderPointsJson = gson.toJson(groundItem.getBorderPoints());
            offlineGroundData.setBorderPoints(borderPointsJson);

            String referPointJson = gson.toJson(groundItem.getReferencePoint());
            offlineGroundData.setReferencePoint(referPointJson);

            String obstaclePointsJson = gson.toJson(groundItem.getBarrierPoints());
            offlineGroundData.setObstaclePoints(obstaclePointsJson);

            String polygenObstaclePointsJson = gson.toJson(groundItem.getPolygonBarrierPoints());
            offlineGroundData.setPolygenObstaclePoints(polygenObstaclePointsJson);

            offlineGroundData.setType(groundItem.getType());
            offlineGroundData.setArea((int) IMapUtils.computeArea(latLngs));
            // Once the record is stored, the plot list is told to refresh and the flow continues
            // exactly as after a successful upload.
            AppContext.getInstance().getDataBase().offlineGroundDao().save(offlineGroundData);
            attachActivity.hideWaitDialog();
            EventBus.getDefault().post(new RefreshPlotEvent());
            if (!isFromTask) {
                if (!isCoverSave) {
                    showSaveOldGround();
                } else {
                    notifyContinueToMapping();
                }
            } else {
                exitMapping();
            }
        } else {
            attachActivity.hideWaitDialog();
        }
    }

    /**
     * 离线状态下保存地图截图
     *
     * @param bitmap   地图截图
     * @param dirPath  保存目录
     * @param fileName 文件名，以.png结尾
     * @return 文件保存的完整路径
     */
    private String saveBitmap(Bitmap bitmap, String dirPath, String fileName) {
        // Returns the full path on success and null for missing arguments, a missing directory or
        // a write failure. An existing file of the same name is deleted first and then rewritten
        // as a PNG at quality 100.
        if (bitmap != null && dirPath != null && !dirPath.isEmpty() && fileName != null && !fileName.isEmpty()) {
            File dir = new File(dirPath);
            if (!dir.exists() || !dir.isDirectory()) {
                return null;
            }
            String filePath = dirPath + File.separator + fileName;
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
        return null;
    }

    /**
     * 获取上传地块的订阅者
     *
     * @return 订阅者
     */
    private BaseSubscriber getUploadSubscriber() {
        // Completion and error both hide the wait dialog. Completion posts the refresh event and
        // picks the next step only if the activity is not finishing.
        return new BaseSubscriber<ApiBaseResult>(getContext()) {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                attachActivity.hideWaitDialog();
                if (!attachActivity.isFinishing()) {
                    EventBus.getDefault().post(new RefreshPlotEvent());
                    if (!isFromTask) {
                        if (!isCoverSave) {
                            showSaveOldGround();
                        } else {
                            notifyContinueToMapping();
                        }
                    } else {
                        exitMapping();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (e instanceof ApiException) {
                    ApiException apiException = (ApiException) e;
                    // For error code 40403 the name dialog reopens in save-as-new mode, so an
                    // accepted new name saves again. Any other error only hides the dialog.
                    if (apiException.getErrorCode() == 40403) {
                        showEditNameDialog("", true);
                    }
                }
                attachActivity.hideWaitDialog();
            }

            @Override
            public void onNext(ApiBaseResult apiBaseResult) {
                super.onNext(apiBaseResult);
            }
        };
    }

    /**
     * 显示继续测绘dialog
     */
    private void notifyContinueToMapping() {
        // Continue clears the map and model, including the pending polygon and the name, and moves
        // the camera to the person. No exits mapping. Both tell the activity which choice was
        // made.
        if (continueMappingDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            View contentView = View.inflate(getContext(), R.layout.dialog_continue_mapping, null);
            builder.setView(contentView);
            builder.setCancelable(true);
            builder.setPositiveButton(R.string.ground_continue, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    attachActivity.setContinueToMappingStatus(true);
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
                    mGroundItem.setName("");
                    mAddPointMapFeature.moveToPerson2();
                }
            });
            builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    attachActivity.setContinueToMappingStatus(false);
                    exitMapping();
                }
            });

            continueMappingDialog = builder.create();
            // The back key can close the dialog but a touch outside cannot. With a null cancel
            // listener, cancelling only closes it.
            continueMappingDialog.setCanceledOnTouchOutside(false);
            continueMappingDialog.setOnCancelListener(null);
        }

        // The dialog is reused, so this guard keeps a second save completion from calling show()
        // on a dialog already showing.
        if (!continueMappingDialog.isShowing()) {
            continueMappingDialog.show();
        }
    }

    /**
     * Empty hook used when isCoverSave is false.
     */
    public void showSaveOldGround() {

    }

    //退出测绘
    public void exitMapping() {
        // After this call no EventBus events reach this view; only a new initView registers it
        // again.
        clearAllPoint();
        EventBus.getDefault().post(new ExitMappingEvent());
        EventBus.getDefault().unregister(this);
    }

    /**
     * Supplied by subclasses. Returning null makes every add agent do nothing.
     */
    protected abstract ILatLng getPointLocation();

    public void onBaseMapLoaded() {

        // Must run after setNecessaryParams with a non-null map feature. It starts location
        // tracking, turns off path drawing and shows the electronic fence.
        mAddPointMapFeature.startLocation(true);
        mAddPointMapFeature.setDrawPathLine(false);
        attachActivity.showEFence();
        mIMap.setOnOverlayClickListener(new OnMapOverlayClickListener() {
            @Override
            public boolean onMapOverlayClick(IOverlayDelegate iOverlayDelegate) {
                // Only circle barrier overlays start an edit. The listener returns true for every
                // overlay.
                Object object = iOverlayDelegate.getObject();
                if (object instanceof BarrierPoint) {
                    BarrierPoint barrierPoint = (BarrierPoint) object;
                    isCircleBarrier = true;
                    if (!mRoutePointAdjustmentView.isShow()) {
                        mRoutePointAdjustmentView.show();
                    }
                    mRoutePointAdjustmentView.setEditCircleObPointInfo(barrierPoint.getWgsLatLng().latitude, barrierPoint.getWgsLatLng().longitude, barrierPoint.getRadius());
                    curEditPoint = (BarrierPoint) object;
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
                // The vertex's index is read from the zone list before the move. The border, the
                // area and the distance labels at positions no and no+1 are then redrawn.
                Object object = marker.getObject();
                if (object instanceof BorderPoint) {
                    BorderPoint borderPoint = (BorderPoint) object;
                    int no = mAddPointMapFeature.getZonePointList().indexOf(borderPoint);
                    borderPoint.updateLatLngFromMap(marker.getPosition());
                    mAddPointMapFeature.drawZoneAndLine();
                    mAddPointMapFeature.drawZoneArea();
                    mAddPointMapFeature.drawZoneDistance(no, 0.5f, 0.5f);
                    mAddPointMapFeature.drawZoneDistance(no + 1, 0.5f, 0.5f);
                    mRoutePointAdjustmentView.setEditRoutePointInfo(((BorderPoint) object).getWgsLatLng().latitude, ((BorderPoint) object).getWgsLatLng().longitude);
                } else if (object instanceof PolygonBarrierPointUnit) {
                    PolygonBarrierPointUnit polygonBarrierPointUnit = (PolygonBarrierPointUnit) object;
                    // A tagged copy at the dragged position is validated first. If it fails, the
                    // feature is redrawn from the unchanged model, so the marker jumps back to the
                    // last accepted position.
                    PolygonBarrierPointUnit tempP = PolygonBarrierPointUnit.build(polygonBarrierPointUnit.getWgsLatLng().latitude, polygonBarrierPointUnit.getWgsLatLng().longitude, 1);
                    tempP.updateLatLngFromMap(marker.getPosition());
                    tempP.setTag(polygonBarrierPointUnit.hashCode() + "");
                    boolean checked = checkPolygonBarrierPoint(tempP);
                    if (checked) {
                        polygonBarrierPointUnit.updateLatLngFromMap(marker.getPosition());
                        mAddPointMapFeature.updatePolygonBarrierPointUnit(polygonBarrierPointUnit.no, polygonBarrierPointUnit.index, polygonBarrierPointUnit);
                        mAddPointMapFeature.drawZoneAndLineForBarrier();
                    } else {
                        //地图点变回去
                        mAddPointMapFeature.updatePolygonBarrierPointUnit(polygonBarrierPointUnit.no, polygonBarrierPointUnit.index, polygonBarrierPointUnit);
                        mAddPointMapFeature.drawZoneAndLineForBarrier();
                    }
                    // The editor always shows the model coordinates, which are the old ones if the
                    // drag was refused.
                    mRoutePointAdjustmentView.setEditRoutePointInfo(polygonBarrierPointUnit.getWgsLatLng().latitude, polygonBarrierPointUnit.getWgsLatLng().longitude);
                } else if (object instanceof BarrierPoint) {
                    BarrierPoint barrierPoint = (BarrierPoint) object;
                    // Circles follow the same pattern with the radius kept, and a refused drag
                    // redraws the circle at its stored position.
                    BarrierPoint tempBarrierPoint = BarrierPoint.build(barrierPoint.getWgsLatLng().latitude, barrierPoint.getWgsLatLng().longitude, barrierPoint.getRadius(), 1);
                    tempBarrierPoint.updateLatLngFromMap(marker.getPosition());
                    tempBarrierPoint.setTag(barrierPoint.hashCode() + "");
                    boolean checked = checkCircleBarrierPoint(tempBarrierPoint);
                    if (checked) {
                        barrierPoint.updateLatLngFromMap(marker.getPosition());
                        int index = mGroundItem.getBarrierPoints().indexOf(barrierPoint);
                        mAddPointMapFeature.updateBarrierPoint(index, barrierPoint);
                    } else {
                        int index = mGroundItem.getBarrierPoints().indexOf(barrierPoint);
                        mAddPointMapFeature.updateBarrierPoint(index, barrierPoint);
                    }
                    mRoutePointAdjustmentView.setEditCircleObPointInfo(barrierPoint.getWgsLatLng().latitude, barrierPoint.getWgsLatLng().longitude, barrierPoint.getRadius());
                }
            }

            @Override
            public void onMarkerDragEnd(IMarkerDelegate marker) {

            }
        });

        mIMap.setOnMapClickListener(new OnMapClickListener() {
            @Override
            public void onMapClick(ILatLng latLng) {
                // Tapping empty map closes the editor, which clears the selection highlight
                // through onHide.
                if (mRoutePointAdjustmentView.isShow()) {
                    mRoutePointAdjustmentView.hide();
                }
            }
        });
        // A new field without a name prompts for one as soon as the map is ready. Saving is not
        // started.
        if (TextUtils.isEmpty(mGroundItem.getName())) {
            showEditNameDialog("", false);
        }
    }

    public void onEventMainThread(EFenceGotEvent eFenceGotEvent) {
        // The fence is drawn again whenever a new fence arrives.
        attachActivity.showEFence();
    }


    @SuppressWarnings("unused")
    public void onEventMainThread(ClientConnectionSuccess event) {
        // A connection moves the camera to the plane and a lost connection removes the plane
        // marker. Both first inform the setFccConnected hook.
        setFccConnected(true);
        if (mAddPointMapFeature != null) {
            mAddPointMapFeature.moveToPlane();
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(ClientConnectionFail event) {
        setFccConnected(false);
        if (mAddPointMapFeature != null) {
            mAddPointMapFeature.removePlane();
        }
    }

    /**
     * 更新遥控器状态信息
     *
     * @param event 回调存在线程调用
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(TXGPostureData event) {
        if (mAddPointMapFeature != null) {
            // Each posture update builds a point from the reported latitude and longitude and
            // redraws the plane with getPsi() as the heading argument.
            BasePoint pointLatLng = new BasePoint();
            pointLatLng.initPointer(event.getLat(), event.getLon(), 1);

            mAddPointMapFeature.showPlane(pointLatLng, event.getPsi());
        }


    }

    /**
     * Set by marker and overlay clicks and read by the adjustment view callbacks. It is not reset
     * when the editor hides.
     */
    public BasePoint curEditPoint = null;

    /**
     * Selects the clicked marker's point, opens the editor with its coordinates (plus the radius
     * for circles) and redraws its highlighted state.
     */
    public void onMapMarkerClick(IMarkerDelegate iMarkerDelegate) {
        Object object = iMarkerDelegate.getObject();
        if (object instanceof BorderPoint) {
            isCircleBarrier = false;
            ((BorderPoint) object).setChecked(true);
            if (!mRoutePointAdjustmentView.isShow()) {
                mRoutePointAdjustmentView.show();
            }
            mRoutePointAdjustmentView.setEditRoutePointInfo(((BorderPoint) object).getWgsLatLng().latitude, ((BorderPoint) object).getWgsLatLng().longitude);
            curEditPoint = (BasePoint) object;
            mAddPointMapFeature.updatePointCheckState((BasePoint) object);
        } else if (object instanceof PolygonBarrierPointUnit) {
            isCircleBarrier = false;
            PolygonBarrierPointUnit polygonBarrierPointUnit = (PolygonBarrierPointUnit) object;
            if (!mRoutePointAdjustmentView.isShow()) {
                mRoutePointAdjustmentView.show();
            }
            mRoutePointAdjustmentView.setEditRoutePointInfo(polygonBarrierPointUnit.getWgsLatLng().latitude, polygonBarrierPointUnit.getWgsLatLng().longitude);
            curEditPoint = (BasePoint) object;
            ((PolygonBarrierPointUnit) object).setChecked(true);
            mAddPointMapFeature.updatePointCheckState((BasePoint) object);
        } else if (object instanceof BarrierPoint) {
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
    }

    /**
     * 是否从任务入口
     */
    private boolean isFromTask = false;

    /**
     * The field being built. The map feature only draws it, except that save replaces border
     * points with the feature's list.
     */
    public GroundItem mGroundItem = new GroundItem();
    /**
     * Created when the view is constructed, on that thread's looper. It runs the delayed snapshot
     * and the reference point confirmation.
     */
    public Handler mHandler = new Handler();


    /**
     * The polygon barrier still being drawn. It enters mGroundItem only through
     * addPolyonBarrierPoint, and its units carry no equal to the committed count.
     */
    private PolygonBarrierPoint curPolygonBarrierPoint = new PolygonBarrierPoint();

    /**
     * Kept in a field so onConfigurationChanged can show it again.
     */
    EditDialog editNameDialog = null;

    /**
     * Accepts names of 1 to 10 characters. With isSaveAsNewGround true, accepting a name starts
     * save() right away.
     */
    public void showEditNameDialog(String pName, final boolean isSaveAsNewGround) {
        editNameDialog = new EditDialog(getContext());
        editNameDialog.title(getString(R.string.input_ground_name));
        editNameDialog.editContent(pName).style(1).titleTextSize(18f)
                .btnText(getString(R.string.cancle),
                        getString(R.string.confirm))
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
                        } else if (editNameDialog.getEditContent().length() > 10) {
                            AppContext.toastShort(R.string.ground_name_limit, 50, 0);
                        } else {
                            isSetSetUpGroundName = true;
                            mGroundItem.setName(editNameDialog.getEditContent());
                            editNameDialog.dismiss();
                            if (isSaveAsNewGround) {
                                save();
                            }
                        }
                    }
                });
    }

    /**
     * 检查半径
     */
    private boolean checkCircleBarrierPoint(BarrierPoint mBarrierPoint) {
        // The radius must lie in [1, 50] inclusive. Example: 0.5 and 50.1 are rejected, 1 and 50
        // accepted. A null barrier also yields false, without a toast.
        if (mBarrierPoint != null) {
            if (mBarrierPoint.getRadius() < 1 || mBarrierPoint.getRadius() > 50) {
                AppContext.toast(R.string.barrier_radius_limit, 50, 0);
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * 检查多边形传入的点单元
     *
     * @param polygonBarrierPointUnit -- 添加点　或者更新点
     * @return 是否添加
     */
    protected boolean checkPolygonBarrierPoint(PolygonBarrierPointUnit polygonBarrierPointUnit) {
        // The candidate replaces the vertex whose hashCode string equals its tag when a point is
        // moved, or is appended when it is new. The polygon it belongs to must stay simple and,
        // from four points on, convex.
        polygonBarrierPointUnit.getMercatorPointForMap();
        //就的障碍物
        List<OrderedListPolygon> barrierPolygonList = new ArrayList<>();
        OrderedListPolygon curBarrierPolygon = new OrderedListPolygon();
        List<PolygonBarrierPointUnit> curPolyBarrierPoints = new ArrayList<>();
        boolean isEdited = false;
        for (PolygonBarrierPoint polygonBarrierPoint : mGroundItem.getPolygonBarrierPoints()) {
            OrderedListPolygon barrierPolygon = new OrderedListPolygon();
            boolean isAddedCur = false;
            for (PolygonBarrierPointUnit pointUnit : polygonBarrierPoint.getPoly()) {
                // The tag holds the hashCode string of the vertex being moved, so this is how the
                // moved vertex is found among the stored units.
                if (polygonBarrierPointUnit.getTag().equals(pointUnit.hashCode() + "")) {
                    isAddedCur = true;
                    isEdited = true;
                    barrierPolygon.addPoint(polygonBarrierPointUnit.getMercatorPointForMap());
                } else {
                    barrierPolygon.addPoint(pointUnit.getMercatorPointForMap());
                }
            }
            if (isAddedCur) {
                curBarrierPolygon = barrierPolygon;
                curPolyBarrierPoints = polygonBarrierPoint.getPoly();
            } else {
                barrierPolygonList.add(barrierPolygon);
            }
        }
        // No committed polygon held the tagged vertex, so the candidate belongs to the pending
        // polygon, either replacing one of its vertices or appended as new.
        if (!isEdited) {
            OrderedListPolygon barrierPolygon = new OrderedListPolygon();
            curPolyBarrierPoints = curPolygonBarrierPoint.getPoly();
            for (PolygonBarrierPointUnit updatePoint : curPolygonBarrierPoint.getPoly()) {
                if (polygonBarrierPointUnit.getTag().equals(updatePoint.hashCode() + "")) {
                    barrierPolygon.addPoint(polygonBarrierPointUnit.getMercatorPointForMap());
                    isEdited = true;
                } else {
                    barrierPolygon.addPoint(updatePoint.getMercatorPointForMap());
                }
            }
            if (!isEdited) {//新加的点
                barrierPolygon.addPoint(polygonBarrierPointUnit.getMercatorPointForMap());
            }
            curBarrierPolygon = barrierPolygon;
        } else {
            OrderedListPolygon barrierPolygon = new OrderedListPolygon();
            for (PolygonBarrierPointUnit updatePoint : curPolygonBarrierPoint.getPoly()) {
                barrierPolygon.addPoint(updatePoint.getMercatorPointForMap());
            }
            // When a committed vertex is being moved, the pending polygon joins the other polygons
            // only once it has more than two edges.
            if (barrierPolygon.getEdges().size() > 2)
                barrierPolygonList.add(barrierPolygon);
        }

        // More than two points are needed before crossing edges can occur. Example: moving one
        // corner of a square past the opposite side crosses two edges and is refused.
        if (curBarrierPolygon.size() > 2 && !curBarrierPolygon.isSimple()) {
            AppContext.toastShort(R.string.barrier_cannot_here, 50, 0);
            return false;
        }

        if (curBarrierPolygon.size() > 3) {//多边形
            if (!OrderedListPolygonHelper.isConvexPolygon(curBarrierPolygon)) {
                AppContext.toastShort(R.string.only_convex);
                return false;
            }
        }

        // -1 marks "no other vertex yet". For the first point of a polygon both stay -1, so the
        // spacing checks pass.
        double minDis = -1;
        double maxDis = -1;
        List<PolygonBarrierPoint> polygonBarrierPoints = new ArrayList<>();
        polygonBarrierPoints.addAll(mGroundItem.getPolygonBarrierPoints());//原有的
        polygonBarrierPoints.add(curPolygonBarrierPoint);//当前正在编辑的
        // Distances are measured to the stored vertices of the candidate's own polygon, skipping
        // the vertex being moved.
        for (PolygonBarrierPointUnit updatePoint : curPolyBarrierPoints) {
            if (!polygonBarrierPointUnit.getTag().equals(updatePoint.hashCode() + "")) {
                double dis = updatePoint.getMercatorPointForMap().distanceTo(polygonBarrierPointUnit.getMercatorPointForMap());
                if (minDis == -1) {
                    minDis = dis;
                }
                if (maxDis == -1) {
                    maxDis = dis;
                }
                if (dis < minDis) {
                    minDis = dis;
                }
                if (dis > maxDis) {
                    maxDis = dis;
                }
            }
        }
        // Mercator distance from the candidate to its nearest other vertex must be at least 2 and
        // to its farthest at most 100. Example: nearest 1.5 is refused, and so is nearest 5 with
        // farthest 120.
        if (minDis >= 0 && minDis < 2) {
            AppContext.toast(R.string.barrier_dis_limit, 50, 0);
            return false;
        } else {
            if (maxDis > 100) {
                AppContext.toast(R.string.barrier_dis_limit, 50, 0);
                return false;
            }
            // Convexity is tested again with the point appended to the pending polygon. This
            // applies only when a new point is being added, not when a vertex is being moved.
            LinkedList<Point> pointList = new LinkedList<>();
            for (PolygonBarrierPointUnit point : curPolygonBarrierPoint.getPoly()) {
                point.init();
                Point mercatorPoint = point.getMercatorPointForMap();
                pointList.add(mercatorPoint);
            }
            polygonBarrierPointUnit.init();
            pointList.add(polygonBarrierPointUnit.getMercatorPointForMap());
            OrderedListPolygon orderedListPolygon = new OrderedListPolygon(pointList);
            // Refusing the point also tells the editor that its position change was not accepted.
            if (!isEdited && pointList.size() > 3 && !OrderedListPolygonHelper.isConvexPolygon(orderedListPolygon)) {
                AppContext.toastShort(R.string.only_convex);
                mRoutePointAdjustmentView.setChangePosition(false);
                return false;
            }
        }
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The open name dialog is dismissed and shown again after a configuration change such as
        // rotation.
        if (editNameDialog != null && editNameDialog.isShowing()) {
            editNameDialog.dismiss();
            editNameDialog.show();
        }
    }

    /**
     * 选择圆形或者多边形障碍物的dialog
     */
    private void showBarrierTypeChooserDialog() {
        final UniDialog uniDialog = new UniDialog(getContext(), R.layout.dialog_choose_barrier_type);
        uniDialog.getViewById(R.id.dialog_ll_polygon_barrier_point).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Polygon mode hides the barrier button and shows the panel with the confirm
                // button. Circle mode only records the type, and the next add or typed entry
                // creates the circle.
                curBarrierType = 1;
                uniDialog.dismiss();
                barrierPointRB.setVisibility(GONE);
                mRlAddBarrier.setVisibility(VISIBLE);
            }
        });
        uniDialog.getViewById(R.id.dialog_ll_circle_barrier_point).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                curBarrierType = 0;
                uniDialog.dismiss();
            }
        });
        uniDialog.getViewById(R.id.dialog_tv_confirm_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelling resets the type to -1, so the next barrier action asks again.
                curBarrierType = -1;
                uniDialog.dismiss();
            }
        });

        uniDialog.show();

    }


    /**
     * Resolves strings through AppContext rather than this view's context.
     */
    public String getString(int ResourcesId) {
        return AppContext.getResString(ResourcesId);
    }


}
