/*
 * Lets the user draw a geofence polygon by hand on a map and upload it to the connected device. A
 * pin image fixed over the map picks each vertex: getPointLocation turns the pin tip into WGS
 * coordinates. Dragging a marker moves its point and redraws the shape. Once the map loads,
 * showEFence restores the vertices, height and action from the fence info cached in TXGSdkManager.
 * save checks the vertex count, that the edges do not cross and that a height is set, then
 * uploads. On success it caches the new fence, posts EFenceGotEvent and closes. The action and
 * height fields are shared by the two action-bar dialogs, showEFence and save.
 */
package com.nortetor.agriculture.ui.usercenter;

import android.content.pm.ActivityInfo;
import android.graphics.PointF;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortetor.agriculture.AppContext;
import com.nortetor.agriculture.R;
import com.nortetor.agriculture.event.ClearEFenceEvent;
import com.nortetor.agriculture.event.EFenceGotEvent;
import com.nortetor.agriculture.map.EFenceMapFeature;
import com.nortetor.agriculture.map.MercatorProjection;
import com.nortetor.agriculture.model.BasePoint;
import com.nortetor.agriculture.model.BorderPoint;
import com.nortetor.agriculture.model.EFenceInfo;
import com.nortetor.agriculture.model.EFencePoint;
import com.nortetor.agriculture.model.PolygonBarrierPointUnit;
import com.nortetor.agriculture.sdk.TXGSdkManager;
import com.nortetor.agriculture.ui.spraypesticide.mapping.BaseAddLandActivity;
import com.nortetor.algorithm.geometry.OrderedListPolygon;
import com.nortetor.algorithm.geometry.Point;
import com.nortetor.appbase.component.dialog.ConfirmInputDialog;
import com.nortetor.appbase.component.dialog.SingleChooseDialog;
import com.nortetor.appbase.util.DensityUtil;
import com.nortetor.imap.core.internal.IMarkerDelegate;
import com.nortetor.imap.core.listener.OnMapClickListener;
import com.nortetor.imap.core.listener.OnMapMarkerClickListener;
import com.nortetor.imap.core.listener.OnMarkerDragListener;
import com.nortetor.imap.model.ILatLng;
import com.nortetor.open.api.base.ApiCallback;
import com.nortetor.open.api.base.BaseResult;
import com.nortetor.open.api.model.TXGGeoFence;
import com.nortetor.open.api.model.TXGGeoFencePolygon;
import com.nortetor.open.api.telemetry.TXGPostureData;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 添加电子围栏
 */
public class AddEFenceByManualActivity extends BaseAddLandActivity {

    /**
     * Labels for the fence actions; a label's index is the action value sent to the device, so any
     * stored action used to index it must be 0 to 3.
     */
    String[] actionItems;
    TextView actionTV;
    TextView heightTV;

    /**
     * Index into actionItems chosen in the action dialog or restored by showEFence; sent unchanged
     * as the fence action.
     */
    public int action = 0;
    /**
     * -1 means no height chosen yet, and save refuses to upload while it stays -1; otherwise it is
     * 10 to 500 from the dialog or a restored value.
     */
    public float height = -1;

    /**
     * Pin drawn over the middle of the map; the bottom-centre of this image, not the map centre,
     * is the spot getPointLocation samples.
     */
    ImageView locationIV;

    /**
     * Serves as both a label and a button: clicks do something only while its text is the confirm
     * string set by showBarrierComfirmBtn.
     */
    TextView comfirmTV;

    @Override
    protected boolean hasBackButton() {
        return true;
    }

    @Override
    public void initView() {
        super.initView();

        // Order must match the dialog indexes, since the clicked index is stored directly in
        // action.
        actionItems = new String[]{getString(R.string.no_action), getString(R.string.hover), getString(R.string.land), getString(R.string.return_home)};

        pointTypeRG.setVisibility(View.GONE);
        editNameIV.setVisibility(View.GONE);

        actionBarTitleTV.setText(R.string.electric_fence);

        locationIV = new ImageView(getContext());
        locationIV.setImageResource(R.mipmap.aalm_iv_location);
        // 30x50 dp and centred, so its bottom edge, the pin tip, sits 25 dp below the map centre.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DensityUtil.dp2px(getContext(), 30),
                DensityUtil.dp2px(getContext(), 50));
        layoutParams.gravity = Gravity.CENTER;
        locationIV.setLayoutParams(layoutParams);

        comfirmTV = new TextView(getContext());
        comfirmTV.setText(R.string.add_point_here);
        comfirmTV.setTextColor(getResources().getColor(R.color.gray));
        comfirmTV.setBackgroundResource(R.drawable.bg_white_btn);
        comfirmTV.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, DensityUtil.dp2px(getContext(), 30));
        layoutParams1.gravity = Gravity.CENTER;
        // The 50 dp bottom margin lifts the button above the pin so it does not cover the tip.
        layoutParams1.bottomMargin = DensityUtil.dp2px(getContext(), 50);
        comfirmTV.setLayoutParams(layoutParams1);

        mapFL.addView(locationIV);
        mapFL.addView(comfirmTV);
        comfirmTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In the gray "add point here" state this check fails and the tap is ignored.
                if (comfirmTV.getText().equals(getString(R.string.confirm))) {
                    addPolyonBarrierPoint();
                }
            }
        });

        View viewSetAction = mInflater.inflate(R.layout.view_actionbar_setaction, null);
        actionTV = (TextView) viewSetAction.findViewById(R.id.tv_value);
        SingleChooseDialog singleChooseDialog = new SingleChooseDialog(getContext());
        // Four visible rows fit all four actions without scrolling; the list opens with entry 0
        // selected.
        singleChooseDialog.setItemHeight(DensityUtil.dp2px(getContext(), 50))
                .setVisibleNum(4)
                .setContent(actionItems, 0).setItemClickListener(new SingleChooseDialog.ItemClickListener() {
            @Override
            public void onItemClick(int index) {
                actionTV.setText(actionItems[index]);
                action = index;
                singleChooseDialog.dismiss();
            }
        });

        viewSetAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens with the current action highlighted, including one restored by showEFence.
                singleChooseDialog.show(action);
            }
        });

        View viewSetHeight = mInflater.inflate(R.layout.view_actionbar_setheight, null);
        heightTV = (TextView) viewSetHeight.findViewById(R.id.tv_value);
        viewSetHeight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ConfirmInputDialog confirmInputDialog = new ConfirmInputDialog(getContext());
                confirmInputDialog.setTitle(getString(R.string.input_height))
                        .setETHint(getString(R.string.please_enter_10_500_meters))
                        .setETInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL)
                        .setCancelListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                confirmInputDialog.dismiss();
                            }
                        })
                        .setConfirmListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Inclusive range: 10 and 500 are accepted, 9.5 or 501 are
                                // rejected with a toast and the dialog stays open.
                                if (confirmInputDialog.getETValue() < 10 || confirmInputDialog.getETValue() > 500) {
                                    AppContext.toastShort(getString(R.string.please_enter_10_500_meters));
                                } else {
                                    heightTV.setText(confirmInputDialog.getETValue() + "m");
                                    height = confirmInputDialog.getETValue();
                                    confirmInputDialog.dismiss();
                                }
                            }
                        })
                        .show();
            }
        });

        actionBarAddMore.addView(viewSetAction);
        actionBarAddMore.addView(viewSetHeight);

        showAddPointBtn();
    }

    @Override
    public void initData() {
        super.initData();
        mGroundItem.setType(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); //强制为横屏
        }

        AppContext.getInstance().getAnalyticsFeature().setScreenName("作业地块.手动测绘");
    }

    @Override
    public void addBorderPointAgent() {
        super.addBorderPointAgent();
        // After a border point is added, the button goes back to gray "add point here" and is
        // hidden, so a second tap cannot confirm again.
        hideBarrierComfirmBtn();
    }

    @Override
    protected ILatLng getPointLocation() {
        // Reads the pin tip (horizontal centre, bottom edge) in screen pixels, so it needs
        // locationIV to be laid out; the map projection turns that pixel into map coordinates.
        ILatLng zoneLatLng = mIMap.getProjection().fromScreenLocation(new PointF(locationIV.getLeft() + locationIV.getWidth() / 2,
                locationIV.getTop() + locationIV.getHeight()));

        // The map coordinates are converted to WGS through BorderPoint, and a fresh ILatLng
        // holding them is returned.
        BorderPoint borderPoint = BorderPoint.buildFromMap(zoneLatLng);

        return new ILatLng(borderPoint.getWgsLatLng().latitude, borderPoint.getWgsLatLng().longitude);
    }

    @Override
    public void onEventMainThread(TXGPostureData event) {
        // Posture data that arrives before onBaseMapLoaded creates the feature is dropped rather
        // than queued.
        if (mAddPointMapFeature != null) {
            BasePoint curPoint = new BasePoint();
            curPoint.initPointer(event.getLat(), event.getLon(), 1);
            mAddPointMapFeature.showPlane(curPoint, event.getPsi());
        }
    }

    @Override
    protected void onBaseMapLoaded() {
        // Every later drawing call, including those in showEFence and the drag listener, depends
        // on this feature existing.
        mAddPointMapFeature = new EFenceMapFeature(mIMapViewDelegate, mIMap);
        mapController.setMapFeature(mAddPointMapFeature);
        mAddPointMapFeature.setScaleView(mScaleView);
        mAddPointMapFeature.startLocation(true);
        mAddPointMapFeature.setDrawPathLine(false);

        // Must run after the feature is created, because restoring a fence draws through
        // mAddPointMapFeature.
        showEFence();

        mIMap.setOnMarkerClickListener(new OnMapMarkerClickListener() {
            @Override
            public boolean onMapMarkerClick(IMarkerDelegate marker) {
                Object markerObject = marker.getObject();

                // Only border-point markers open the adjustment view and become curEditPoint.
                // Returning true consumes taps on every marker, including ones of other kinds.
                if (markerObject instanceof BorderPoint) {
                    mRoutePointAdjustmentView.show();
                    mRoutePointAdjustmentView.setEditRoutePointInfo(((BorderPoint) markerObject).getWgsLatLng().latitude,
                            ((BorderPoint) markerObject).getWgsLatLng().longitude);
                    curEditPoint = (BasePoint) markerObject;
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
                // Each drag step writes the marker position back into its model point and redraws
                // at once. Border points redraw the zone, its area and its edge distances; barrier
                // points redraw only the barrier outline.
                Object markerObject = marker.getObject();
                if (markerObject instanceof BorderPoint) {
                    BorderPoint borderPoint = (BorderPoint) markerObject;
                    borderPoint.updateLatLngFromMap(marker.getPosition());
                    mAddPointMapFeature.drawZoneAndLine();
                    mAddPointMapFeature.drawZoneArea();
                    mAddPointMapFeature.drawZoneDistance(0.5f, 0.5f);
                } else if (markerObject instanceof PolygonBarrierPointUnit) {
                    PolygonBarrierPointUnit polygonBarrierPointUnit = (PolygonBarrierPointUnit) markerObject;
                    polygonBarrierPointUnit.updateLatLngFromMap(marker.getPosition());
                    mAddPointMapFeature.drawZoneAndLineForBarrier();
                }
            }

            @Override
            public void onMarkerDragEnd(IMarkerDelegate marker) {

            }
        });

        mIMap.setOnMapClickListener(new OnMapClickListener() {
            @Override
            public void onMapClick(ILatLng latLng) {
                // Tapping bare map only hides the input panel; points are never added by tapping.
                inputPointView.hide();
            }
        });

        hideInputPointBtn();
    }

    @Override
    public void showEFence() {
        // Does nothing unless the map feature exists and a device is connected. Type 1 is the
        // polygon type that save uploads, and it restores height, action and vertices. Any
        // negative type loads defaults instead (height 10, action 1) without vertices. Other types
        // leave the fields untouched.
        if (getMapFeature() != null && TXGSdkManager.getInstance().hasConnected()) {
            EFenceInfo eFenceInfo = TXGSdkManager.getInstance().geteFenceInfo();
            if (eFenceInfo != null) {
                if (eFenceInfo.getType() == 1) {
                    showClearPointBtn();
                    height = eFenceInfo.getHeight();
                    // The text views may still be null, so only the fields are assigned and the
                    // labels are updated when present.
                    if (heightTV != null) {
                        heightTV.setText(height + "m");
                    }
                    action = eFenceInfo.getAction();
                    if (actionTV != null) {
                        actionTV.setText(actionItems[action]);
                    }
                    List<BorderPoint> borderPoints = EFencePoint.transfromToBorderPoint(eFenceInfo.geteFencePoints());
                    mGroundItem.setBorderPoints(borderPoints);
                    mAddPointMapFeature.setFocusToLocation(false);
                    mAddPointMapFeature.drawGround(mGroundItem);
                } else if (eFenceInfo.getType() < 0) {
                    showClearPointBtn();
                    height = 10;
                    if (heightTV != null) {
                        heightTV.setText(height + "m");
                    }
                    action = 1;
                    if (actionTV != null) {
                        actionTV.setText(actionItems[action]);
                    }
                }
            }
        }
    }

    @Override
    public void onEventMainThread(ClearEFenceEvent clearEFenceEvent) {
        // When the fence is cleared elsewhere, this screen closes instead of showing stale points.
        finish();
    }

    @Override
    public void save() {
        // One or two vertices are rejected, and more than five too; zero vertices passes this
        // check. For example, 2 points gives the limit_3_point toast and 6 gives max_5_point.
        if (mGroundItem.getBorderPoints() != null && mGroundItem.getBorderPoints().size() < 3 && mGroundItem.getBorderPoints().size() > 0) {
            AppContext.toastShort(getString(R.string.limit_3_point));
            return;
        } else if (mGroundItem.getBorderPoints() != null && mGroundItem.getBorderPoints().size() > 5) { //围栏只能画5个点
            AppContext.toastShort(getString(R.string.max_5_point));
            return;
        }

        // Vertices are projected to planar Mercator x/y so the polygon test works in flat
        // coordinates rather than on raw degrees.
        LinkedList<Point> pointList = new LinkedList<Point>();

        List<ILatLng> zoneLatLngList = new ArrayList<ILatLng>();

        for (BorderPoint borderPoint : mGroundItem.getBorderPoints()) {
            ILatLng latLng = borderPoint.getLatLngForMap();
            zoneLatLngList.add(latLng);
            double px = MercatorProjection.longitudeToX(latLng.longitude);
            double py = MercatorProjection.latitudeToY(latLng.latitude);
            Point point = new Point(px, py);
            pointList.add(point);
        }
        OrderedListPolygon polygon = new OrderedListPolygon(pointList);
        // isSimple is false when the edges cross each other. For example, four corners taken in
        // bow-tie order A, C, B, D are rejected with ground_side_no_cross.
        boolean isOk = polygon.isSimple();

        if (!isOk) {
            AppContext.toastShort(R.string.ground_side_no_cross);
        } else {
            // Declared final because the upload callback keeps this list to build the cached
            // EFenceInfo.
            final List<EFencePoint> eFencePoints = EFencePoint.transfromBorderPoint(mGroundItem.getBorderPoints());
            if (TXGSdkManager.getInstance().hasConnected()) {
                final TXGGeoFencePolygon txgGeoFencePolygon = new TXGGeoFencePolygon();
                TXGGeoFence.FencePolygon fencePolygon = new TXGGeoFence.FencePolygon();
                fencePolygon.setVertexList(EFencePoint.transfromToTXGGeoPoint(eFencePoints));
                txgGeoFencePolygon.setFencePolygon(fencePolygon);
                txgGeoFencePolygon.setFenceAction(action);
                // Type 1 matches the branch in showEFence, so the fence saved here is the one
                // restored next time.
                txgGeoFencePolygon.setFenceType(1);
                // The height check comes only after the connection check, so an unconnected user
                // is sent to scanning before being told the height is missing.
                if (height == -1) {
                    AppContext.toastShort(getString(R.string.height_not_set));
                } else {
                    txgGeoFencePolygon.setFenceHeight(height);
                    TXGSdkManager.getInstance().getConnection().getDataBindingApi().
                            uploadGeoFence(txgGeoFencePolygon, new ApiCallback<BaseResult>() {
                                @Override
                                public void onSuccess(BaseResult baseResult) {
                                    AppContext.toastShort(getString(R.string.set_success));

                                    // The cache is built from the values that were uploaded. This
                                    // lets showEFence rebuild the same fence later, and
                                    // EFenceGotEvent tells other listeners that a fence now
                                    // exists.
                                    TXGSdkManager.getInstance().seteFenceInfo(new EFenceInfo(txgGeoFencePolygon.getFenceType(), txgGeoFencePolygon.getFenceAction(),
                                            txgGeoFencePolygon.getFenceHeight(), eFencePoints));

                                    EventBus.getDefault().post(new EFenceGotEvent());
                                    finish();
                                }

                                @Override
                                public void onFail(int errorCode, String message) {
                                    AppContext.toastShort(getString(R.string.set_failed));
                                }
                            });
                }

            } else {
                // Without a connection nothing is uploaded; the device scan list is opened
                // instead.
                showScanDeviceList(2);
            }
        }
    }

    @Override
    public void showBarrierComfirmBtn() {
        // Setting the confirm text is what arms the click handler in initView.
        comfirmTV.setText(R.string.confirm);
        comfirmTV.setTextColor(getResources().getColor(R.color.app_colorPrimary));
        comfirmTV.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideBarrierComfirmBtn() {
        // Restoring the "add point here" text disarms the click handler as well as hiding the
        // button.
        comfirmTV.setText(R.string.add_point_here);
        comfirmTV.setTextColor(getResources().getColor(R.color.gray));
        comfirmTV.setVisibility(View.GONE);
    }
}
