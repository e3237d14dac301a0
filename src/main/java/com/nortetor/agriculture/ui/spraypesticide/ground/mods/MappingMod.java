/*
 * MappingMod is a FrameLayout mode that hosts one land-mapping or ground-editing view at a time
 * inside mLlMappingMod. initEnv must run first: it inflates and binds the layout, stores the
 * activity and map delegates, hides the flight controller controls, creates one ZoneMapFeature
 * shared by all hosted views, and registers two named functions, "mappingType" and "editGround",
 * on the activity's partialCommunication. Each function builds its view, swaps it in as the only
 * child, records it in curAddLandView and sets the mapping name and mapping layout on the
 * activity's view status. attach subscribes to EventBus and clears the task map. detach empties
 * and hides the container, restores connection status and manual work mode, and unsubscribes.
 */
package com.nortetor.agriculture.ui.spraypesticide.ground.mods;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nortetor.agriculture.R;
import com.nortetor.agriculture.event.ExitMappingEvent;
import com.nortetor.agriculture.map.ZoneMapFeature;
import com.nortetor.agriculture.model.GroundItem;
import com.nortetor.agriculture.sdk.TXGSdkManager;
import com.nortetor.agriculture.ui.spraypesticide.ground.ExecuteTaskActivity;
import com.nortetor.agriculture.ui.spraypesticide.ground.mapping.AddLandByExternalGPSView;
import com.nortetor.agriculture.ui.spraypesticide.ground.mapping.AddLandByFccView;
import com.nortetor.agriculture.ui.spraypesticide.ground.mapping.AddLandByGPSView;
import com.nortetor.agriculture.ui.spraypesticide.ground.mapping.AddLandByManualView;
import com.nortetor.agriculture.ui.spraypesticide.ground.mapping.AddLandByRTKView;
import com.nortetor.agriculture.ui.spraypesticide.ground.mapping.BaseAddLandView;
import com.nortetor.agriculture.ui.spraypesticide.ground.mapping.EditGroundView;
import com.nortetor.agriculture.widget.AgricWarnWindow;
import com.nortetor.appbase.component.partialCommunication.PartialCommunication;
import com.nortetor.appbase.util.VAlphaToggle;
import com.nortetor.imap.core.internal.IMapDelegate;
import com.nortetor.imap.core.internal.IMapViewDelegate;
import com.nortetor.imap.core.internal.IMarkerDelegate;

import de.greenrobot.event.EventBus;

public class MappingMod extends FrameLayout implements BaseModInterface {

    /**
     * Callback for flight status readouts; this class only stores it and hands it out through the
     * getter and setter, and does not call it itself.
     */
    public interface FlightStatusListener{
        void onFlightStatusTopVisible(int visible);

        void onFlightStatusTop(String accuracy, String speed, String dist, int status);

        void onFlightStatusBottom(String altitude, String battery, String temperature, int signal);
    }

    /**
     * When set, back() calls this instead of detaching the mode; its boolean result is ignored
     * there.
     */
    public interface MappingListener {
        public boolean onBack();
    }

    /**
     * The view currently shown in mLlMappingMod; null until one of the registered functions runs,
     * and the target of forwarded marker clicks.
     */
    public BaseAddLandView curAddLandView;

    /**
     * Created once in initEnv and passed to every view built here, so all of them draw on the same
     * feature.
     */
    public ZoneMapFeature mAddPointMapFeature;
    @Bind(R.id.ll_mapping_mod)
    FrameLayout mLlMappingMod;

    ExecuteTaskActivity attachActivity;

    MappingListener mappingListener;

    FlightStatusListener mFlightStatusListener;

    IMapDelegate mIMap;

    protected IMapViewDelegate mIMapViewDelegate;

    public MappingMod(@NonNull Context context) {
        super(context);
    }

    public MappingMod(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MappingMod(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Must be called before attach, detach or back, since those dereference attachActivity, which
     * is only assigned here.
     */
    public void initEnv(ExecuteTaskActivity activity, IMapViewDelegate iMapViewDelegate, IMapDelegate iMap){
        // Inflation comes before bind so that ll_mapping_mod exists when the binder looks it up.
        inflate(getContext(),R.layout.view_mappingmod,this);
        ButterKnife.bind(this);

        attachActivity=activity;
        mIMapViewDelegate=iMapViewDelegate;
        mIMap=iMap;

        attachActivity.hideFccControl();

        // Built after mIMapViewDelegate and mIMap are assigned, because it is constructed from
        // them.
        mAddPointMapFeature=new ZoneMapFeature(mIMapViewDelegate,mIMap);
        mAddPointMapFeature.setShowPlane(false);
        mAddPointMapFeature.setShowPerson(false);

        // 0: external GPS, 1: aircraft, 2: phone GPS, 3: RTK, 4: manual
        attachActivity.partialCommunication.addFunction(new PartialCommunication.FunctionWithParamNoResult<Integer>("mappingType") {
            @Override
            public void function(Integer mappingType) {
                // Values outside 0 to 4 match no case, so the hosted view and curAddLandView stay
                // unchanged, yet setForMapping below still runs; a null Integer would throw on
                // unboxing.
                switch (mappingType) {
                    case 0:
                        AddLandByExternalGPSView addLandByExternalGPSView = new AddLandByExternalGPSView(getContext());
                        // In every case the view gets the activity, shared feature and map before
                        // init and onBaseMapLoaded run, and only then replaces the container's
                        // content.
                        addLandByExternalGPSView.setNecessaryParams(attachActivity, mAddPointMapFeature, mIMap);
                        addLandByExternalGPSView.init();
                        addLandByExternalGPSView.onBaseMapLoaded();
                        // Clearing first keeps exactly one child in the container, so the previous
                        // mapping view is dropped.
                        mLlMappingMod.removeAllViews();
                        mLlMappingMod.addView(addLandByExternalGPSView);
                        curAddLandView = addLandByExternalGPSView;
                        attachActivity.getViewStatus().setMappingName(0);
                        break;
                    case 1:
                        // Aircraft mapping releases the lock named "fccMapping"; detach applies
                        // unReleaseLock with the same name when the mode is left.
                        AgricWarnWindow.releaseLock("fccMapping");
                        AddLandByFccView addLandByFccView = new AddLandByFccView(getContext());
                        addLandByFccView.setNecessaryParams(attachActivity, mAddPointMapFeature, mIMap);
                        addLandByFccView.init();
                        addLandByFccView.onBaseMapLoaded();
                        mLlMappingMod.removeAllViews();
                        mLlMappingMod.addView(addLandByFccView);
                        curAddLandView = addLandByFccView;
                        attachActivity.getViewStatus().setMappingName(1);
                        break;
                    case 2:
                        AddLandByGPSView addLandByGPSView = new AddLandByGPSView(getContext());
                        addLandByGPSView.setNecessaryParams(attachActivity, mAddPointMapFeature, mIMap);
                        addLandByGPSView.init();
                        addLandByGPSView.onBaseMapLoaded();
                        mLlMappingMod.removeAllViews();
                        mLlMappingMod.addView(addLandByGPSView);
                        curAddLandView = addLandByGPSView;
                        attachActivity.getViewStatus().setMappingName(2);
                        break;
                    case 3:
                        AddLandByRTKView addLandByRTKView = new AddLandByRTKView(getContext());
                        addLandByRTKView.setNecessaryParams(attachActivity, mAddPointMapFeature, mIMap);
                        addLandByRTKView.init();
                        addLandByRTKView.onBaseMapLoaded();
                        mLlMappingMod.removeAllViews();
                        mLlMappingMod.addView(addLandByRTKView);
                        curAddLandView = addLandByRTKView;
                        attachActivity.getViewStatus().setMappingName(3);
                        break;
                    case 4:
                        AddLandByManualView addLandByManualView = new AddLandByManualView(getContext());
                        addLandByManualView.setNecessaryParams(attachActivity, mAddPointMapFeature, mIMap);
                        addLandByManualView.init();
                        addLandByManualView.onBaseMapLoaded();
                        mLlMappingMod.removeAllViews();
                        mLlMappingMod.addView(addLandByManualView);
                        curAddLandView = addLandByManualView;
                        attachActivity.getViewStatus().setMappingName(4);
                        break;
                }
                // Runs after the switch for every value, including unmatched ones.
                attachActivity.getViewStatus().setForMapping();
            }
        });

        // Same swap as "mappingType", but setGroundItem sits between init and onBaseMapLoaded so
        // the view has the ground before the map-loaded step, and the mapping name is 5, outside
        // the 0 to 4 range.
        attachActivity.partialCommunication.addFunction(new PartialCommunication.FunctionWithParamNoResult<GroundItem>("editGround") {
            @Override
            public void function(GroundItem groundItem) {
                EditGroundView editGroundView=new EditGroundView(getContext());
                editGroundView.setNecessaryParams(attachActivity, mAddPointMapFeature, mIMap);
                editGroundView.init();
                editGroundView.setGroundItem(groundItem);
                editGroundView.onBaseMapLoaded();
                mLlMappingMod.removeAllViews();
                mLlMappingMod.addView(editGroundView);
                curAddLandView=editGroundView;
                attachActivity.getViewStatus().setMappingName(5);
                attachActivity.getViewStatus().setForMapping();
            }
        });
    }

    @Override
    public void  attach(){
        // Subscribes onEventMainThread(ExitMappingEvent); greenrobot EventBus rejects a second
        // register of the same subscriber, so attach and detach must alternate.
        EventBus.getDefault().register(this);

        attachActivity.mTaskMapFeature.clearAll();
        attachActivity.getmViewStatus().showBack();
    }

    @Override
    public void  detach(){
        // Drops the hosted view; curAddLandView still holds it, so marker clicks keep forwarding
        // until a new view is chosen.
        mLlMappingMod.removeAllViews();
        attachActivity.getmViewStatus().getLlMappingMod().setVisibility(GONE);
        attachActivity.getmViewStatus().setConnectionStatus(TXGSdkManager.getInstance().hasConnected());
        // Hands control back to the work mode in manual work.
        attachActivity.workMod.setForManualWork();

        AgricWarnWindow.unReleaseLock("fccMapping");
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean back(){
        if(mappingListener!=null){
            mappingListener.onBack();
        }else{
            attachActivity.detachMod();
        }
        return true;
    }
    @Override
    public void  onPause(){
        // Fades the mode out over 300 ms with a decelerating curve; onResume runs the matching
        // fade-in.
        VAlphaToggle.closeView(this, 300,new DecelerateInterpolator(),null);
    }
    @Override
    public void  onResume(){
        VAlphaToggle.openView(this, 300,new DecelerateInterpolator(),null);
    }

    /**
     * Delivered on the main thread while attached; any ExitMappingEvent makes the activity detach
     * this mode.
     */
    public void onEventMainThread(ExitMappingEvent exitMappingEvent){
        attachActivity.detachMod();
    }

    /**
     * Ignored until a mapping or editing view has been installed.
     */
    public void onMapMarkerClick(IMarkerDelegate marker){
        if (curAddLandView != null) {
            curAddLandView.onMapMarkerClick(marker);
        }
    }

    public void setMappingListener(MappingListener mappingListener) {
        this.mappingListener = mappingListener;
    }

    public FlightStatusListener getFlightStatusListener() {
        return mFlightStatusListener;
    }

    public void setFlightStatusListener(FlightStatusListener flightStatusListener) {
        mFlightStatusListener = flightStatusListener;
    }
}
