/*
 * Base activity for the app's screens that ties USB attach and detach broadcasts, Bluetooth
 * discovery, analytics lifecycle calls and EventBus events to one shared device-picker dialog.
 * onCreate registers the USB-detach receiver, the discovery receiver and EventBus, and onDestroy
 * undoes all three. onStart and onStop add and remove the USB-attach receiver and switch USB
 * refresh in the SDK manager. showScanDeviceList builds the dialog once and restarts discovery on
 * every call; mReceiver fills mDeviceList with name-filtered devices, and a tap connects through
 * TXGSdkManager or RTKManager depending on scanType. Later connection-result events close the
 * picker and the wait dialog.
 */
package com.nortetor.agriculture.ui.base;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nortetor.agriculture.AppContext;
import com.nortetor.agriculture.R;
import com.nortetor.agriculture.event.LogoutEvent;
import com.nortetor.agriculture.event.RTKConnectStatusEvent;
import com.nortetor.agriculture.event.ScanEvent;
import com.nortetor.agriculture.rtk.RTKManager;
import com.nortetor.agriculture.rtk.connection.AbsRTKConnection;
import com.nortetor.agriculture.sdk.BluetoothManager;
import com.nortetor.agriculture.sdk.TXGSdkManager;
import com.nortetor.agriculture.sdk.event.FetchFccDetailFailed;
import com.nortetor.agriculture.sdk.event.FetchFccDetailSuccess;
import com.nortetor.agriculture.ui.usercenter.fragment.usercenter.UserCenterFragment;
import com.nortetor.appbase.base.ui.BaseActivity;
import com.nortetor.open.api.TXGConnection;
import com.nortetor.open.api.model.TXGConnectType;
import com.nortetor.open.event.ClientConnectionFail;
import com.nortetor.open.event.ClientConnectionSuccess;
import com.nortetor.open.event.ClientDisconnect;
import com.nortetor.open.event.UsbAttachEvent;
import com.nortetor.open.event.UsbDetachEvent;
import com.nortetor.open.receiver.BluetoothReceiver;
import com.nortetor.open.receiver.UsbReceiver;
import com.nortetor.open.utils.CommonUtil;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * Subclasses inherit the fullscreen window, the scan dialog and the event handlers, and can
 * override onLoginSuccess to react to a successful login result.
 */
public abstract class BaseAgriActivity extends BaseActivity {

    /**
     * Matched in onActivityResult; only a RESULT_OK reply with this code reaches onLoginSuccess.
     */
    public static final int REQUEST_CODE_LOGIN = 1001;

    private BluetoothAdapter mBtAdapter = null;
    /**
     * Backs DeviceAdapter and is indexed directly by item clicks, so list position and row
     * position always agree; cleared at the start of every discovery and kept free of duplicate
     * addresses by hasContainsDevice.
     */
    private ArrayList<BluetoothDevice> mDeviceList = null;
    private DeviceAdapter mDeviceAdapter = null;
    /**
     * Built lazily once and reused by both showScanDeviceList overloads; its handlers read
     * scanType and scanListener when clicked, so the values from the latest call apply.
     */
    private AlertDialog scanDeviceDialog = null;
    /**
     * Set by the two-argument overload and reset to null by the one-argument overload; notified
     * when the picker is cancelled.
     */
    private UserCenterFragment.ActionConnectListener scanListener = null;

    /**
     * A fresh attach receiver is registered in onStart and removed in onStop, while the detach
     * receiver lives from onCreate to onDestroy.
     */
    UsbReceiver usbAttachReceiver = null;
    UsbReceiver usbDetachReceiver = null;

    private BluetoothReceiver btReceiver = null;

    /**
     * Chooses both the name filter in mReceiver and the connect target on item click; it is also
     * reused when the picker is reopened from onActivityResult.
     */
    private int scanType = 0;
    /**
     * True only between onStart and onStop; gates ScanEvent so a stopped activity does not open
     * its own picker.
     */
    private boolean isStart = false;
    /**
     * Address of the last tapped device, used for both the flight-controller and the RTK connect.
     */
    private String fccAddress = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered here rather than in onStart so detach broadcasts still arrive while the
        // activity is stopped.
        usbDetachReceiver = new UsbReceiver();
        // UsbDevice对象封装了USB设备信息；UsbInterface是UsbDevice上的接口；UsbEndpoint是该接口上的端点。
        IntentFilter usbFilter = new IntentFilter();
        usbFilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        usbFilter.addAction(UsbManager.ACTION_USB_ACCESSORY_DETACHED);
        registerReceiver(usbDetachReceiver, usbFilter);

        mDeviceList = new ArrayList<BluetoothDevice>();
        mDeviceAdapter = new DeviceAdapter();

        // Runs after the list and adapter exist, because an ACTION_FOUND broadcast adds to
        // mDeviceList and refreshes mDeviceAdapter.
        initBluetoothScanRecevier();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onBeforeSetContentLayout(){
        super.onBeforeSetContentLayout();
        // Applied in the pre-content hook so the window is fullscreen before the layout is
        // inflated.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public void onEventMainThread(ScanEvent event) {
        if(isStart){
            showScanDeviceList(event.scanType);
        }
    }

    /**
     * Every live instance registered on EventBus finishes, closing all screens built on this
     * class.
     */
    public void onEventMainThread(LogoutEvent event) {
        finish();
    }

    public void onEventMainThread(ClientConnectionSuccess event) {
        hideWaitDialog();
    }

    public void onEventMainThread(ClientConnectionFail event) {
        hideWaitDialog();
    }


    /**
     * A Bluetooth disconnect turns SDK auto-reconnect back on; a manual pick in the dialog turns
     * it off before connecting.
     */
    public void onEventMainThread(ClientDisconnect event) {
        if(event.connectType == TXGConnectType.TYPE_BT.ordinal()){
            TXGSdkManager.getInstance().setBtReconnectActive(true);
        }
    }

    /**
     * A successful fetch of flight-controller details counts as the end of a connect, so the
     * picker and wait dialog close.
     */
    public void onEventMainThread(FetchFccDetailSuccess event) {
        if (scanDeviceDialog != null)
            scanDeviceDialog.dismiss();
        hideWaitDialog();
    }

    public void onEventMainThread(FetchFccDetailFailed event) {
        hideWaitDialog();
    }

    public void onEventMainThread(RTKConnectStatusEvent event) {
        // Only terminal RTK states close the dialogs; intermediate statuses leave the wait dialog
        // up.
        if (event.status == AbsRTKConnection.STATUS_CONNECTED
                || event.status == AbsRTKConnection.STATUS_CONNECT_FAIL
                || event.status == AbsRTKConnection.STATUS_DISCONNECTED) {
            if (scanDeviceDialog != null)
                scanDeviceDialog.dismiss();
            hideWaitDialog();
        }
    }

    // 添加和删除usb设备会触发的事件
    public void onEventMainThread(UsbDetachEvent event) {
        hideWaitDialog();
    }

    public void onEventMainThread(UsbAttachEvent event) {
        // Acts only when no flight controller is linked: the picker is closed and a wait dialog is
        // shown for the USB connect, later hidden by the connection, fetch or detach handlers.
        TXGConnection connection = TXGSdkManager.getInstance().getConnection();
        if(connection == null || !connection.hasConnectFCU()){
            if (scanDeviceDialog != null) {
                scanDeviceDialog.dismiss();
            }
            setNotHideUsbProgressDialog();
            showWaitDialog();
        }
    }

    /**
     * The same receiver is registered for two actions, but onReceive only acts on ACTION_FOUND, so
     * a discovery-finished broadcast changes nothing.
     */
    private void initBluetoothScanRecevier(){
        mBtAdapter = BluetoothAdapter.getDefaultAdapter();
        IntentFilter filter = new IntentFilter(
                BluetoothDevice.ACTION_FOUND);
        registerReceiver(mReceiver, filter);

        IntentFilter filter1 = new IntentFilter(
                BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        registerReceiver(mReceiver, filter1);
    }

    private void initBluetoothCloseReceiver(){
        btReceiver = new BluetoothReceiver();
        IntentFilter statusFilter = new IntentFilter(
                BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(btReceiver, statusFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(usbDetachReceiver);
        EventBus.getDefault().unregister(this);

        // Make sure we're not doing discovery anymore
        if (mBtAdapter != null) {
            mBtAdapter.cancelDiscovery();
        }
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; the catch lets onDestroy finish.
        try {
            unregisterReceiver(mReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        isStart = true;
        // 判断程序是否在前台运行
        if (CommonUtil.isRunningForeground(this)) {
            // USB refresh is enabled only when the app is in the foreground and the SDK has no
            // connection yet.
            if (!TXGSdkManager.getInstance().hasConnected()) {
                TXGSdkManager.getInstance().setUsbDeviceRefreshActive(true);
            }
        }
        registerUsbAttachReceiver(this);

        // An existing connection closes a stale picker; otherwise Bluetooth is switched on so a
        // later scan can start.
        if(TXGSdkManager.getInstance().hasConnected()){
            if (scanDeviceDialog != null)
                scanDeviceDialog.dismiss();
        }else {
            if (!BluetoothManager.getInstance().isBluetoothEnabled()) {
                BluetoothManager.getInstance().enable();
            }
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Analytics sessions are opened here and closed in onPause, one pair per visible period.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // 判断程序是否在前台运行
        if (!CommonUtil.isRunningForeground(this)) {
            TXGSdkManager.getInstance().setUsbDeviceRefreshActive(false);
        }
        // The attach receiver is removed so a stopped activity ignores USB attach broadcasts;
        // isStart is cleared after it.
        unRegisterUsbDttachReceiver(this);
        isStart = false;
    }

    private void doDiscovery() {
        // Emptying the list first makes each scan start with a blank picker; cancelling a running
        // discovery before starting makes the call a restart.
        mDeviceList.clear();
        mDeviceAdapter.notifyDataSetChanged();
        if (mBtAdapter != null) {
            // If we're already discovering, stop it
            if (mBtAdapter.isDiscovering()) {
                mBtAdapter.cancelDiscovery();
            }
            mBtAdapter.startDiscovery();
        }
    }

    /**
     * Overload without a callback: with Bluetooth unsupported or off it only shows a message (and
     * requests enabling), so the caller must call again once it is on. Each call clears the list
     * and restarts discovery, even while the dialog is already showing.
     */
    public void showScanDeviceList(final int scanType) {
        this.scanType = scanType;
        this.scanListener = null;
        if(!BluetoothManager.getInstance().checkBluetoothAviability()){
            Toast.makeText(getBaseContext(), R.string.not_support_bt ,Toast.LENGTH_SHORT).show();

        }else{
            if(!BluetoothManager.getInstance().isBluetoothEnabled()){
                BluetoothManager.getInstance().enable();
                AppContext.toastShort(R.string.please_open_bt);
            }else{
                try {
                    // Built only once; later calls reuse the dialog, its list view and its
                    // handlers.
                    if (scanDeviceDialog == null) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        View contentView = View.inflate(this, R.layout.dialog_choose_device, null);
                        ListView deviceLv = (ListView) contentView.findViewById(R.id.lv_device_list);
                        deviceLv.setAdapter(mDeviceAdapter);
                        builder.setView(contentView);

                        deviceLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, final int i,
                                                    long l) {
                                // Cancel discovery because it's costly and we're about to connect
                                if (mBtAdapter.isDiscovering()) {
                                    mBtAdapter.cancelDiscovery();
                                }
                                TXGSdkManager.getInstance().setBtReconnectActive(false);
                                // Position i indexes mDeviceList directly, since DeviceAdapter
                                // serves rows from the same list.
                                BluetoothDevice device = mDeviceList.get(i);
                                fccAddress = device.getAddress();
                                // dismiss does not fire the cancel listener, so a pick neither
                                // notifies scanListener nor needs the cancel handler's discovery
                                // stop.
                                scanDeviceDialog.dismiss();
                                showWaitDialog(R.string.connecting);
                                // 2: flight controller, otherwise RTK
                                if(BaseAgriActivity.this.scanType == ScanEvent.SCAN_TYPE_FCC){
                                    TXGSdkManager.getInstance().connectWithFccViaBlueTooth(fccAddress);
                                }else{
                                    RTKManager.getInstance().connectBT(getApplicationContext(), fccAddress);
                                }
                            }
                        });

                        builder.setCancelable(true);
                        // Runs on back press; outside taps cannot cancel because of
                        // setCanceledOnTouchOutside(false) below.
                        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            public void onCancel(DialogInterface dialog) {
                                // Make sure we're not doing discovery anymore
                                if (mBtAdapter != null) {
                                    mBtAdapter.cancelDiscovery();
                                }
                                if (scanListener != null)
                                    scanListener.onCancelScan();
                            }
                        });
                        // Cancel only closes the dialog and notifies the current listener; it does
                        // not stop discovery, unlike back or cancel.
                        builder.setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (scanListener != null)
                                    scanListener.onCancelScan();
                            }
                        });

                        scanDeviceDialog = builder.create();
                        scanDeviceDialog.setCanceledOnTouchOutside(false);
                    }
                    // Shown only if hidden, but discovery below restarts on every call.
                    if (!scanDeviceDialog.isShowing()) {
                        scanDeviceDialog.show();
                    }
                    doDiscovery();
                } catch (Exception e) {
                    // Any failure while building or showing is printed and dropped; no dialog
                    // appears and no callback runs.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Same flow as the one-argument overload, but the listener is told onCancelScan when Bluetooth
     * is unsupported or off, and later when the dialog is cancelled. If building or showing
     * throws, the listener is not notified.
     */
    public void showScanDeviceList(final int scanType, final UserCenterFragment.ActionConnectListener listener) {
        this.scanType = scanType;
        this.scanListener = listener;
        if (!BluetoothManager.getInstance().checkBluetoothAviability()) {
            Toast.makeText(getBaseContext(), R.string.not_support_bt, Toast.LENGTH_SHORT).show();
            if (listener != null)
                listener.onCancelScan();
        } else {
            if (!BluetoothManager.getInstance().isBluetoothEnabled()) {
                BluetoothManager.getInstance().enable();
                AppContext.toastShort(R.string.please_open_bt);
                if (listener != null)
                    listener.onCancelScan();
            } else {
                try {
                    // The dialog may have been built by either overload; its handlers notify the
                    // listener stored by the latest call.
                    if (scanDeviceDialog == null) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        View contentView = View.inflate(this, R.layout.dialog_choose_device, null);
                        ListView deviceLv = (ListView) contentView.findViewById(R.id.lv_device_list);
                        deviceLv.setAdapter(mDeviceAdapter);
                        builder.setView(contentView);

                        deviceLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, final int i,
                                                    long l) {
                                // Cancel discovery because it's costly and we're about to connect
                                if (mBtAdapter.isDiscovering()) {
                                    mBtAdapter.cancelDiscovery();
                                }
                                TXGSdkManager.getInstance().setBtReconnectActive(false);
                                BluetoothDevice device = mDeviceList.get(i);
                                fccAddress = device.getAddress();
                                scanDeviceDialog.dismiss();
                                showWaitDialog(R.string.connecting);
                                // 2: flight controller, otherwise RTK
                                if (BaseAgriActivity.this.scanType == ScanEvent.SCAN_TYPE_FCC) {
                                    TXGSdkManager.getInstance().connectWithFccViaBlueTooth(fccAddress);
                                } else {
                                    RTKManager.getInstance().connectBT(getApplicationContext(), fccAddress);
                                }
                            }
                        });

                        builder.setCancelable(true);
                        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            public void onCancel(DialogInterface dialog) {
                                // Make sure we're not doing discovery anymore
                                if (mBtAdapter != null) {
                                    mBtAdapter.cancelDiscovery();
                                }
                                if (scanListener != null)
                                    scanListener.onCancelScan();
                            }
                        });
                        builder.setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (scanListener != null)
                                    scanListener.onCancelScan();
                            }
                        });

                        scanDeviceDialog = builder.create();
                        scanDeviceDialog.setCanceledOnTouchOutside(false);
                    }
                    if (!scanDeviceDialog.isShowing()) {
                        scanDeviceDialog.show();
                    }
                    doDiscovery();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Creates a new receiver on each call and stores it in usbAttachReceiver, which
     * unRegisterUsbDttachReceiver removes; onStart and onStop pair these calls.
     */
    public void registerUsbAttachReceiver(Context context){
        // 注册通过usb连接接收监听事件
        usbAttachReceiver = new UsbReceiver();
        // UsbDevice对象封装了USB设备信息；UsbInterface是UsbDevice上的接口；UsbEndpoint是该接口上的端点。
        IntentFilter usbFilter = new IntentFilter();
        usbFilter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        usbFilter.addAction(UsbManager.ACTION_USB_ACCESSORY_ATTACHED);
        context.registerReceiver(usbAttachReceiver, usbFilter);
    }

    public void unRegisterUsbDttachReceiver(Context context){
        // The catch covers a receiver that is not currently registered.
        try{
            context.unregisterReceiver(usbAttachReceiver);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Reads mDeviceList live, so notifyDataSetChanged is enough after each add or clear; item ids
     * are simply positions.
     */
    private class DeviceAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            return mDeviceList.size();
        }

        @Override
        public Object getItem(int i) {
            return mDeviceList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Reuses the recycled row view and inflates only when none is passed in.
            if(view == null){
                view = View.inflate(getBaseContext(),R.layout.item_device,null);
            }
            TextView tvName = (TextView) view.findViewById(R.id.tv_name);
            TextView tvAddress = (TextView) view.findViewById(R.id.tv_address);
            BluetoothDevice device = mDeviceList.get(i);
            // Every row shows the same fixed label from resources, so only the address line tells
            // devices apart.
            tvName.setText(getString(R.string.module_property_bluetoothName));
            tvAddress.setText(device.getAddress());
            return view;
        }
    }

    /**
     * Linear scan comparing addresses, so a device reported several times during one discovery is
     * added once.
     */
    private boolean hasContainsDevice(BluetoothDevice device){
        boolean isContains = false ;
        for(BluetoothDevice listDevice: mDeviceList){
            if(device.getAddress().equals(listDevice.getAddress())){
                isContains = true;
                break;
            }
        }
        return isContains;
    }

    // Create a BroadcastReceiver for ACTION_FOUND.
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // When discovery finds a device
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                // Get the BluetoothDevice object from the Intent
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                String deviceName = device.getName();
                // When the device has no cached name, the broadcast's EXTRA_NAME is tested
                // instead; if both are empty the device is skipped.
                if(TextUtils.isEmpty(deviceName)){
                    deviceName = intent.getStringExtra(BluetoothDevice.EXTRA_NAME);
                }
                // 2: flight controller, 1: RTK
                if(scanType == ScanEvent.SCAN_TYPE_FCC){
                    // The match is case-sensitive: flight controllers must contain "NORTETOR" and
                    // RTK units "NorteTor".
                    if(!TextUtils.isEmpty(deviceName)
                            && !hasContainsDevice(device)
                            && deviceName.contains("NORTETOR")){
                        mDeviceList.add(device);
                        mDeviceAdapter.notifyDataSetChanged();
                    }
                }else if(scanType == ScanEvent.SCAN_TYPE_RTK){
                    if(!TextUtils.isEmpty(deviceName)
                            && !hasContainsDevice(device)
                            && deviceName.contains("NorteTor")){
                        mDeviceList.add(device);
                        mDeviceAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    };

    // 点击返回的处理
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to the login request triggers onLoginSuccess; other codes fall
        // through.
        if(requestCode == REQUEST_CODE_LOGIN) {
            if(resultCode == RESULT_OK) {
                onLoginSuccess();
            }
        }else if(requestCode == 385){
            // With RESULT_OK this re-registers the scan receiver and reopens the picker with the
            // last scanType through the one-argument overload, which drops any earlier listener.
            if(resultCode == RESULT_OK){
                initBluetoothScanRecevier();
                showScanDeviceList(scanType);
            }
        }
    }

    /**
     * Empty hook, called only after a successful REQUEST_CODE_LOGIN result.
     */
    protected void onLoginSuccess(){

    }
}
