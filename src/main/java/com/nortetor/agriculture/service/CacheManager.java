/*
 * Persists app settings and small cached values in one private SharedPreferences file, through a
 * singleton created on first use. Each getter reads one key with a default, and each setter writes
 * it with commit(). Many switches default to true, so an unset switch reads as on. The last flight
 * controller location is stored as a JSON string, and the login user is stored as Gson JSON. The
 * guide flag's key includes the app version name. A static helper builds and creates a
 * flight-record directory on disk.
 */
package com.nortetor.agriculture.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.nortetor.agriculture.AppContext;
import com.nortetor.agriculture.model.UserInfo;
import com.nortetor.appbase.util.OSUtil;
import com.nortetor.imap.model.ILatLng;
import com.nortetor.open.utils.StorageUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class CacheManager {

	/**
	 * Name of the preferences file that holds every key below, so changing it leaves all earlier
	 * saved values behind.
	 */
	private static final String CACHE_FILE_NAME = "AGRI_CACHE";

	/**
	 * Set on the first getInstace call and returned by every later call.
	 */
	private static CacheManager instace;
	/**
	 * Backing store for every getter and setter, opened once in the constructor.
	 */
	private SharedPreferences sp;

	private static final String EFENCE_DATA = "EFENCE_DATA";
	private static final String EFENCE_HEIGHT = "EFENCE_HEIGHT";
	private static final String EFENCE_TYPE = "EFENCE_TYPE";
	private static final String EFENCE_ACTION = "EFENCE_ACTION";

	/**
	 * Key for the JSON text written by saveLastFccLocation and parsed back by getLastFccLocation.
	 */
	private static final String LAST_FCC_LOCATION = "last_fcc_location";

	/* 语音播报开关 */
	private static final String VOICE_SWITCH = "voice_switch";
	private static final String VOICE_SWITCH_1 = "voice_switch_1";
	private static final String VOICE_SWITCH_2 = "voice_switch_2";
	private static final String VOICE_SWITCH_3 = "voice_switch_3";
	/**
	 * Long value kept apart from VOICE_SWITCH_4; getVoiceInterval4 returns 30000 when it is unset.
	 */
	private static final String VOICE_INTERVAL_4 = "voice_interval_4";
	private static final String VOICE_SWITCH_4 = "voice_switch_4";
	/* 提交提现信息 */
	private static final String ALIPAYACCOUNT = "alipayaccount";
	private static final String ALIPAYNAME = "alipayname";
	
	/* 检查是否安装了谷歌服务 */
	private static final String KEY_HAS_CHECK_GOOGLE_SERVICE = "has_check_google_service";

	/**
	 * Holds MAP_IMPL_AMAP or MAP_IMPL_GOOGLE, which isGoogleSatellite combines with KEY_MAP_TYPE.
	 */
	private static final String KEY_MAP_IMPL = "map_impl";
	private static final String KEY_MAP_TYPE = "map_type";

	public static final int MAP_IMPL_AMAP = 1;
	public static final int MAP_IMPL_GOOGLE = 2;

	private static final String KEY_FLOWMETER = "flowmeter";

	private static final String SETTING_SPARY_SWITCH = "spary_switch";
	private static final String SETTING_WAY_SWITCH = "way_switch";
	private static final String SETTING_PATH_SWITCH = "path_switch";
	private static final String MAP_REACTIFY_SWITCH = "map_reactify";


	//避障开关
	private static final String OBSTACLE_ACOIDANCE_SWITCH = "obstacle_avoidance_switch";

	/**
	 * The constructor reads preferences through AppContext.getInstance(), so the first call needs
	 * that context to be ready.
	 */
	public static CacheManager getInstace() {
		if (instace == null) {
			instace = new CacheManager();
		}

		return instace;
	}

	private CacheManager() {
		sp = AppContext.getInstance().getSharedPreferences(CACHE_FILE_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 设置是否已经检查了谷歌服务是否存在
	 * @param hasCheckGoogleService
	 */
	public void setHasCheckGoogleService(boolean hasCheckGoogleService) {
		// commit writes to storage before returning, so the value is persisted once this setter
		// returns; every setter here uses the same pattern.
		sp.edit().putBoolean(KEY_HAS_CHECK_GOOGLE_SERVICE, hasCheckGoogleService).commit();
	}

	/**
	 * 是否已经检查过用户的机器是否安装了谷歌服务
	 * @return
	 */
	public boolean hasCheckGoogleService() {
		return sp.getBoolean(KEY_HAS_CHECK_GOOGLE_SERVICE, false);
	}

	/**
	 * 地图实现
	 */
	public int getMapImpl() {
		// A fresh install with nothing saved reports MAP_IMPL_AMAP.
		return sp.getInt(KEY_MAP_IMPL, MAP_IMPL_AMAP);
	}

	public void setMapImpl(int mapImpl) {
		sp.edit().putInt(KEY_MAP_IMPL, mapImpl).commit();
	}

	/**
	 * 地图类型
	 * @return
	 */
	public int getMapType() {
		// Falls back to 2 when unset; isGoogleSatellite compares against the same literal.
		return sp.getInt(KEY_MAP_TYPE, 2);
	}

	public void setMapType(int mapType) {
		sp.edit().putInt(KEY_MAP_TYPE, mapType).commit();
	}

	public boolean isGoogleSatellite() {
		// True only when both saved values match; with nothing saved the impl defaults to
		// MAP_IMPL_AMAP, so this returns false.
		return getInstace().getMapImpl() == MAP_IMPL_GOOGLE && getInstace().getMapType() == 2;
	}

	public boolean getVoiceSwitch(){

		return sp.getBoolean(VOICE_SWITCH, true);
	}

	public void setVoiceSwitch(boolean isOn){
		sp.edit().putBoolean(VOICE_SWITCH, isOn).commit();
	}

	public boolean getVoiceSwitch1(){
		return sp.getBoolean(VOICE_SWITCH_1, true);
	}

	/**
	 * The Boolean is unboxed for putBoolean, so passing null throws NullPointerException; the same
	 * holds for the other Boolean setters.
	 */
	public void setVoiceSwitch1(Boolean isOn){
		sp.edit().putBoolean(VOICE_SWITCH_1, isOn).commit();
	}

	public boolean getVoiceSwitch2(){
		return sp.getBoolean(VOICE_SWITCH_2, true);
	}


	public void setVoiceSwitch2(Boolean isOn){
		sp.edit().putBoolean(VOICE_SWITCH_2, isOn).commit();
	}

	public boolean getVoiceSwitch3(){
		return sp.getBoolean(VOICE_SWITCH_3, true);
	}

	public void setVoiceSwitch3(Boolean isOn){
		sp.edit().putBoolean(VOICE_SWITCH_3, isOn).commit();
	}

	public long getVoiceInterval4(){
		return sp.getLong(VOICE_INTERVAL_4, 30000);
	}

	public void setVoiceInterval4(long interval){
		sp.edit().putLong(VOICE_INTERVAL_4, interval).commit();
	}

	public boolean getVoiceSwitch4(){
		return sp.getBoolean(VOICE_SWITCH_4, true);
	}

	public void setVoiceSwitch4(Boolean isOn){
		sp.edit().putBoolean(VOICE_SWITCH_4, isOn).commit();
	}

	public void setAlipayAccount(String account) {
		sp.edit().putString(ALIPAYACCOUNT, account).commit();
	}

	public void setAlipayName(String name) {
		sp.edit().putString(ALIPAYNAME, name).commit();
	}

	public  String getAlipayAccount() {
		// Returns "" rather than null when nothing is saved.
		return sp.getString(ALIPAYACCOUNT,"");
	}

	public  String getAlipayName() {
		return sp.getString(ALIPAYNAME,"");
	}

	public void setDataByName(String name,String value){
		// Prefixing with "Agric" separates these free-form keys from the fixed ones, so name
		// "area" is stored under "Agricarea".
		sp.edit().putString("Agric" + name, value).commit();
	}

	public String getDataByName(String name){
		return  sp.getString("Agric" + name,"");
	}

	public boolean getWaySwitch() {
		return sp.getBoolean(SETTING_WAY_SWITCH,true);
	}

	public  void setWaySwitch(boolean isOn) {
		sp.edit().putBoolean(SETTING_WAY_SWITCH, isOn).commit();
	}


	public boolean getPathSwitch() {
		return sp.getBoolean(SETTING_PATH_SWITCH,true);
	}

	public  void setPathSwitch(boolean isOn) {
		sp.edit().putBoolean(SETTING_PATH_SWITCH, isOn).commit();
	}


	public boolean getSparySwitch() {
		return sp.getBoolean(SETTING_SPARY_SWITCH,true);
	}

	public  void setSparySwitch(boolean isOn) {
		sp.edit().putBoolean(SETTING_SPARY_SWITCH, isOn).commit();
	}

	private static final String HAS_CHECK_OUT_CHINA = "check_out_china";

	public boolean getHasCheckOutOfChina() {
		// Defaults to false, so the check reads as not yet done until setCheckOutOfChina(true)
		// runs.
		return sp.getBoolean(HAS_CHECK_OUT_CHINA,false);
	}

	public void setCheckOutOfChina(boolean hasCheck){
		sp.edit().putBoolean(HAS_CHECK_OUT_CHINA,hasCheck).commit();
	}

	/**
	 * Stores the pair as JSON such as {"lat":30.5,"lon":114.3}. JSONObject.put rejects NaN or
	 * infinite doubles; the exception is printed and the text is saved without that field, so
	 * getLastFccLocation later returns null.
	 */
	public void saveLastFccLocation(double lat,double lon){
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("lat",lat);
			jsonObject.put("lon",lon);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sp.edit().putString(LAST_FCC_LOCATION,jsonObject.toString()).commit();
	}

	public boolean getMapReactifySwitch(){
		return  sp.getBoolean(MAP_REACTIFY_SWITCH,true);
	}

	public void setMapReactifySwitch(boolean isOn){
		sp.edit().putBoolean(MAP_REACTIFY_SWITCH,isOn).commit();
	}

	public boolean getObstacleAvoidanceSwitch(){
		return  sp.getBoolean(OBSTACLE_ACOIDANCE_SWITCH,true);
	}

	public void setObstacleAvoidanceSwitch(boolean isOn){
		sp.edit().putBoolean(OBSTACLE_ACOIDANCE_SWITCH,isOn).commit();
	}

	/**
	 * Returns null when nothing was saved or when the text lacks a numeric lat or lon; otherwise
	 * it builds an ILatLng from the two doubles.
	 */
	public ILatLng getLastFccLocation(){
		String data = sp.getString(LAST_FCC_LOCATION,"");
		ILatLng iLatLng = null;
		if (!TextUtils.isEmpty(data)){
			JSONObject jsonObject = null;
			try {
				jsonObject = new JSONObject(data);
				iLatLng = new ILatLng(jsonObject.getDouble("lat"),jsonObject.getDouble("lon"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return iLatLng;
	}

	private static final String MAP_SOURCE = "map_source";
	private static final String LOGIN_INFO = "login_user";
	private static final String HAS_VIEW_GUIDE = "has_view_guide";

	/**
	 * A null user is saved as "", which getLoginInfo reads back as null, so null clears the saved
	 * user.
	 */
	public void setLoginInfo(UserInfo userInfo) {
		if (userInfo == null) {
			sp.edit().putString(LOGIN_INFO, "").commit();
		} else {
			Gson gson = new Gson();
			sp.edit().putString(LOGIN_INFO, gson.toJson(userInfo)).commit();
		}
	}

	/**
	 * An empty or missing value gives null; otherwise Gson rebuilds UserInfo from the saved JSON.
	 */
	public UserInfo getLoginInfo() {
		String info = sp.getString(LOGIN_INFO, "");
		UserInfo info1 = null;
		if(TextUtils.isEmpty(info)){
			info1 = null;
		}else {
			Gson gson = new Gson();
			info1 = gson.fromJson(info, UserInfo.class);
		}
		return info1;
	}

	public boolean hasViewGuide() {
		// The key embeds the current version name, so after a version change this reads false
		// until setHasViewGuide runs under the new version.
		return sp.getBoolean(HAS_VIEW_GUIDE + "_" + OSUtil.getVersionName(), false);
	}

	public void setHasViewGuide() {
		sp.edit().putBoolean(HAS_VIEW_GUIDE + "_" + OSUtil.getVersionName(), true).commit();
	}

	public String getMapSource() {
		// Defaults to "zh" when no source was saved.
		return sp.getString(MAP_SOURCE, "zh");
	}

	public void setMapSource(String source) {
		sp.edit().putString(MAP_SOURCE, source).commit();
	}

	/**
	 * Builds the path from StorageUtils.getDiskDir plus NorteTor/Ag/FlightRecord and creates any
	 * missing folders; the path is returned whether or not mkdirs succeeds.
	 */
	public static String getDownloadCacheFlightRecordDir(Context context) {
		// 播放记录缓存位置
		String dir = StorageUtils.getDiskDir(context) + File.separator + "NorteTor" + File.separator + "Ag"
				+ File.separator + "FlightRecord";

		File appCacheDir = new File(dir);
		if (!appCacheDir.exists()) {
			appCacheDir.mkdirs();
		}
		return dir;
	}

	/**
	 * 保存流量计开关的值
	 */
	public void saveFlowmeterStatus(boolean status) {
		// Writes the same KEY_FLOWMETER as setFlowmeterStatus, so both setters change one value.
		SharedPreferences.Editor editor=sp.edit();
		editor.putBoolean(KEY_FLOWMETER, status);
		editor.commit();
	}

	/**
	 * 获得流量计开关的值
	 */
	public boolean getFlowmeterStatus() {
		// Defaults to true when the switch was never saved.
		return sp.getBoolean(KEY_FLOWMETER, true);

	}

	public void setFlowmeterStatus(Boolean toggle) {
		sp.edit().putBoolean(KEY_FLOWMETER, toggle).commit();
	}
}
