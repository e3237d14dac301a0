package com.nortetor.agriculture.sdk;

import android.bluetooth.BluetoothAdapter;

/**
 * Process-wide wrapper around the default Bluetooth adapter; every query treats a missing adapter
 * as disabled or idle instead of throwing.
 */
public class BluetoothManager {
	// Intent request codes
	public static final int REQUEST_CONNECT_DEVICE = 0x180;
	public static final int REQUEST_ENABLE_BT = 0x181;

	private static BluetoothManager instance;

	private BluetoothAdapter mBluetoothAdapter;

	private BluetoothManager() {
		// Null on hardware without Bluetooth, which is why each method checks the adapter before
		// use.
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
	}

	/**
	 * Lazy creation without synchronization, so two threads racing here can each build an
	 * instance.
	 */
	public static BluetoothManager getInstance() {
		if (instance == null) {
			instance = new BluetoothManager();
		}
		return instance;
	}

	public boolean isBluetoothEnabled() {
		if (mBluetoothAdapter != null) {
			return mBluetoothAdapter.isEnabled();
		}
		return false;
	}

	public void enable() {
		if (mBluetoothAdapter != null) {
			mBluetoothAdapter.enable();
		}
	}

	/**
	 * Check if there is the availability of Bluetooth
	 * @return true if a Bluetooth adapter exists
	 */
	public boolean checkBluetoothAviability(){
		if(mBluetoothAdapter != null){
			return true;
		} else {
			return false;
		}
	}

	public void cancelDiscovery(){
		// Make sure we're not doing discovery anymore
		if (isDiscovering()) {
			mBluetoothAdapter.cancelDiscovery();
		}
	}

	public boolean isDiscovering () {
		if (mBluetoothAdapter != null) {
			return mBluetoothAdapter.isDiscovering();
		}
		return false;
	}
}
