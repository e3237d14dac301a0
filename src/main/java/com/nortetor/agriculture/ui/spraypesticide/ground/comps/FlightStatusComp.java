/*
 * Acts as a status bar for spraying, route planning and mapping screens. It shows link and
 * flight-controller state, GPS or RTK fix, battery, pump and worked area. It also holds editable
 * route parameters (turn type, height, speed, spray width, zone division, obstacle distance) as
 * fields. The setFor* methods pick which rows are visible for each screen. Tapping a parameter row
 * passes a type code and the current value to an OnShowPopListener, whose PopCallBack writes the
 * chosen value back through the matching setter. Only turn type is then pushed to the flight
 * controller; work height is sent only when setWorkHeightToFcc is called.
 */
package com.nortetor.agriculture.ui.spraypesticide.ground.comps;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nortetor.agriculture.AppContext;
import com.nortetor.agriculture.R;
import com.nortetor.agriculture.sdk.TXGSdkManager;
import com.nortetor.agriculture.ui.spraypesticide.ground.ExecuteTaskActivity;
import com.nortetor.agriculture.widget.baidu_voice.tts.TXGSpeaker;
import com.nortetor.open.api.TXGConnection;
import com.nortetor.open.api.base.ApiCallback;
import com.nortetor.open.api.base.BaseResult;
import com.nortetor.open.api.response.TXGOtherParamSetResponse;
import com.nortetor.open.api.response.TXGResponse;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class FlightStatusComp extends LinearLayout implements BaseCompInterface {
	@Bind(R.id.iv_back)
	ImageView mIvBack;
	@Bind(R.id.vfs_tv_link)
	TextView linkStateTV;
	@Bind(R.id.vfs_ll_fccState)
	LinearLayout fccStateLL;
	@Bind(R.id.tv_flightmode)
	TextView flightModeTV;
	@Bind(R.id.vfs_tv_flightstatus)
	TextView flightStatusTV;
	
	@Bind(R.id.rl_gps_num)
	RelativeLayout gpsNumRL;
	@Bind(R.id.vfs_tv_gpsNum)
	TextView gpsNumTV;
	@Bind(R.id.vfs_iv_gpsSign)
	ImageView gpsIV;

	@Bind(R.id.ll_mu_dosage)
	LinearLayout muDosageLL;
	@Bind(R.id.ll_flight_turn)
	LinearLayout mRbFlightTurn;
	@Bind(R.id.tv_flight_turn_type)
	TextView mTvFlightTurnType;
	@Bind(R.id.ll_flight_height)
	LinearLayout flightHeightLL;
	@Bind(R.id.tv_flight_height)
	TextView flightHeightTV;
	@Bind(R.id.ll_flight_speed)
	LinearLayout flightSpeedLL;
	@Bind(R.id.tv_flight_speed)
	TextView flightSpeedTV;
	@Bind(R.id.ll_spray_width)
	LinearLayout sprayWidthLL;
	@Bind(R.id.tv_spary_width)
	TextView sprayWidthTV;
	@Bind(R.id.ll_zone_div)
	LinearLayout zoneDivLL;
	@Bind(R.id.tv_zone_div)
	TextView zoneDivTV;
	@Bind(R.id.ll_barrier_dis)
	LinearLayout barrierDisLL;
	@Bind(R.id.tv_barrier_dis)
	TextView barrierDisTV;
	@Bind(R.id.ll_pump)
	LinearLayout pumpLL;
	@Bind(R.id.tv_pump_switch)
	TextView mTvPumpSwitch;
	@Bind(R.id.ll_workedArea)
	LinearLayout workedAreaLL;
	@Bind(R.id.vfs_tv_workedarea)
	TextView workedAreaTV;
	@Bind(R.id.ll_battery)
	LinearLayout batteryLL;
	@Bind(R.id.tv_battery)
	TextView mTvBattery;
	@Bind(R.id.tv_battery_voltage)
	TextView mTvBatteryTitle;
	@Bind(R.id.ll_more)
	LinearLayout moreLL;
	@Bind(R.id.iv_more)
	ImageView mIvMore;
	@Bind(R.id.tv_mapping_mod_name)
	TextView mTvMappingModName;
	@Bind(R.id.tv_mapping_mod_accuracy)
	TextView mTvMappingModAccuracy;
	@Bind(R.id.ll_mapping_mod)
	LinearLayout mLlMappingMod;


	/**
	 * Must be set through setShowPopListener before any parameter row is tapped, because each row
	 * click calls it without a null check.
	 */
	OnShowPopListener mShowPopListener;

	int turnType = 1; // 转弯类型
	/**
	 * These last chosen route values are the values each popup starts from.
	 * setForRouteSettingGround redisplays them, so the defaults appear until a setter replaces
	 * them.
	 */
	float workHeight = 2.0f;
	float workSpeed = 5.0f;
	float sprayWidth = 4.0f;
	float zoneDiv = 0.0f;
	float barrierDis = 0.0f;


	public FlightStatusComp(Context context) {
		super(context);
		init();
	}

	public FlightStatusComp(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public FlightStatusComp(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	/**
	 * The order matters. Inflating must come first, because binding searches this view's children.
	 * reset and initListener dereference bound fields, so they must follow the bind. setForWork
	 * picks the starting row set last.
	 */
	private void init() {
		inflate(getContext(), R.layout.view_flight_status_18, this);
		ButterKnife.bind(this);
		reset();
		initListener();
		setForWork();
	}

	public void setBackOnClickListener(OnClickListener onClickListener) {
		mIvBack.setOnClickListener(onClickListener);
	}

	@Override
	public void onAttach(Object args) {
		
	}

	@Override
	public void onResume() {
		
	}

	@Override
	public void onPause() {
		
	}

	@Override
	public void onDetach() {
		
	}
	
	/**
	 * The disconnected hint and the flight-controller block are shown one at a time, never both.
	 */
	public void setConnectionStatus(boolean isConnected) {
		if( isConnected ) {
			linkStateTV.setVisibility(View.GONE);
			fccStateLL.setVisibility(View.VISIBLE);
		} else {
			linkStateTV.setVisibility(View.VISIBLE);
			fccStateLL.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Hides only the link hint and leaves fccStateLL as it was.
	 */
	public void hideConnectState() {
		linkStateTV.setVisibility(View.GONE);
	}

	/**
	 * Three exact hacc values (50, 34, 16) replace the satellite count with an RTK label and hide
	 * the signal icon. The float is compared with ==, so only those exact values match. Speech is
	 * pushed only when the label differs from the text already shown. For example, with "N/A" on
	 * screen, the first call with hacc 50 speaks, and repeated calls with 50 stay silent. Any
	 * other hacc shows satNum with an icon chosen by state: 3 or any unlisted state gives
	 * ic_sign5, 2 gives ic_sign3, and 0 or 1 gives ic_sign1.
	 */
	public void setGps(int satNum , float hacc, int state) {
		if (hacc == 50) {
			if (!getResources().getString(R.string.rtk_fixed_s).equals(gpsNumTV.getText())) {
				TXGSpeaker.getInstance().push(getResources().getString(R.string.rtk_fixed_s), 3);
			}
			gpsNumTV.setText(R.string.rtk_fixed_s);
			gpsIV.setVisibility(View.GONE);
		}else if (hacc == 34){
			if (!getResources().getString(R.string.rtk_float_s).equals(gpsNumTV.getText())) {
				TXGSpeaker.getInstance().push(getResources().getString(R.string.rtk_float_s), 3);
			}
			gpsNumTV.setText(R.string.rtk_float_s);
			gpsIV.setVisibility(View.GONE);
		}else if (hacc == 16){
			if (!getResources().getString(R.string.rtk_single_point_s).equals(gpsNumTV.getText())) {
				TXGSpeaker.getInstance().push(getResources().getString(R.string.rtk_single_point_s), 3);
			}
			gpsNumTV.setText(R.string.rtk_single_point_s);
			gpsIV.setVisibility(View.GONE);
		}else{
			gpsNumTV.setText(""+satNum);
			gpsIV.setVisibility(View.VISIBLE);
			if (state == 3) {
				gpsIV.setImageResource(R.mipmap.ic_sign5);
			} else  if (state == 2) {
				gpsIV.setImageResource(R.mipmap.ic_sign3);
			} else if (state == 0 || state == 1) {
				gpsIV.setImageResource(R.mipmap.ic_sign1);
			} else {
				gpsIV.setImageResource(R.mipmap.ic_sign5);
			}


		}
	}
	public void hideTurnType(){
		mRbFlightTurn.setVisibility(GONE);

	}
	// 设置显示泵开关.

	public void setPumpSwitch(boolean pumpSwitch) {
		// Shows the localized open or close string. reset leaves "N/A" until this method is first
		// called.
		if (pumpSwitch) {
			mTvPumpSwitch.setText(getResources().getString(R.string.open));
		} else {
			mTvPumpSwitch.setText(getResources().getString(R.string.close));
		}
	}
	
	

	public void setForReviewRecord() {
		mRbFlightTurn.setVisibility(View.GONE);

	}

	/**
	 * Each parameter row opens a popup through mShowPopListener, passing a type code and the
	 * stored value: 5 for turn type, 1 for height, 2 for speed, 3 for spray width, 4 for zone
	 * division and 6 for obstacle distance. The callback then stores the chosen value and displays
	 * it.
	 */
	private void initListener() {

		mRbFlightTurn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mShowPopListener.showPop(5, turnType,new PopCallBack() {
					@Override
					public void onCallBack(float value) {
						// The popup returns a float, so turn type is truncated to int, then sent
						// to the flight controller. The other rows only update local state.
						setTurnType((int) value);
						setTurnTypeToFcc();
					}
				});
			}
		});

		flightHeightLL.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mShowPopListener.showPop(1, workHeight,new PopCallBack() {
					@Override
					public void onCallBack(float value) {
						setWorkHeight(value);
					}
				});
			}
		});

		flightSpeedLL.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mShowPopListener.showPop(2, workSpeed,new PopCallBack() {
					@Override
					public void onCallBack(float value) {
						setWorkSpeed(value);
					}
				});
			}
		});

		sprayWidthLL.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mShowPopListener.showPop(3, sprayWidth,new PopCallBack() {
					@Override
					public void onCallBack(float value) {
						setSprayWidth(value);
					}
				});
			}
		});

		zoneDivLL.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mShowPopListener.showPop(4, zoneDiv,new PopCallBack() {
					@Override
					public void onCallBack(float value) {
						setZoneDiv(value);
					}
				});
			}
		});

		barrierDisLL.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mShowPopListener.showPop(6, barrierDis,new PopCallBack() {
					@Override
					public void onCallBack(float value) {
						setBarrierDis(value);
					}
				});
			}
		});

		linkStateTV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Opens the device scan list only when this view is hosted directly by
				// ExecuteTaskActivity. In any other context a tap does nothing.
				if (getContext() instanceof ExecuteTaskActivity) {
					((ExecuteTaskActivity) getContext()).showScanDeviceList(2);
				}
			}
		});
	}

	public void setTurnType(int type) {
		// The value is stored even when it is neither 1 nor 2. In that case the label becomes
		// empty.
		turnType = type;
		String turnTypeText = "";
		if (type == 1) {
			turnTypeText = getResources().getString(R.string.coordinated_turn);
		} else if (type == 2) {
			turnTypeText = getResources().getString(R.string.spot_turn);
		}
		mTvFlightTurnType.setText(turnTypeText);
	}

	public void setWorkHeight(float workHeight) {
		this.workHeight = workHeight;
		// The pattern "0.0" keeps one decimal with the default half-even rounding. For example,
		// 2.0 shows "2.0" and 0.25 shows "0.2".
		DecimalFormat decimalFormat = new DecimalFormat("0.0");
		flightHeightTV.setText(String.format(getResources().getString(R.string.flight_height_format), decimalFormat.format(workHeight)));
	}


	public void setWorkSpeed(float workSpeed) {
		this.workSpeed = workSpeed;
		DecimalFormat decimalFormat = new DecimalFormat("0.0");
		flightSpeedTV.setText(String.format(getResources().getString(R.string.flight_speed_format), decimalFormat.format(workSpeed)));
	}

	public void setSprayWidth(float sprayWidth) {
		this.sprayWidth = sprayWidth;
		DecimalFormat decimalFormat = new DecimalFormat("0.0");
		sprayWidthTV.setText(String.format(getResources().getString(R.string.flight_height_format), decimalFormat.format(sprayWidth)));
	}

	public void setZoneDiv(float zoneDiv) {
		this.zoneDiv = zoneDiv;
		DecimalFormat decimalFormat = new DecimalFormat("0.0");
		zoneDivTV.setText(String.format(getResources().getString(R.string.flight_height_format), decimalFormat.format(zoneDiv)));
	}

	public void setBarrierDis(float barrierDis) {
		this.barrierDis = barrierDis;
		DecimalFormat decimalFormat = new DecimalFormat("0.0");
		barrierDisTV.setText(String.format(getResources().getString(R.string.flight_height_format), decimalFormat.format(barrierDis)));
	}



	public int getTurnType() {
		return turnType;
	}

	public float getSprayWidth() {
		return sprayWidth;
	}

	public float getWorkHeight() {
		return workHeight;
	}
	public TextView getTvFlightTurnType(){
		return mTvFlightTurnType;
	}

	public void setBattery(float uavBatteryVoltage) {
		// BigDecimal(float) keeps the float's exact binary value before rounding half-up to one
		// decimal. For example, 12.25f becomes 12.3 and shows "12.3V".
		BigDecimal bd = new BigDecimal(uavBatteryVoltage);
		mTvBattery.setText(bd.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue() + "V");
	}

	public void setBattery(float uavBatteryVoltage,int uavBatteryCapacity) {
		BigDecimal bd =new BigDecimal(uavBatteryVoltage);
		// With the smart-battery flag, capacity and voltage share two lines, so 80 and 12.25f show
		// "80%\n12.3V". Without it, the title switches to voltage and only the voltage is shown.
		if (AppContext.getResBoolean(R.bool.module_ability_smartBattery)) {
			mTvBatteryTitle.setText(R.string.battery_power);
			mTvBattery.setText(uavBatteryCapacity + "%\n"+ bd.setScale(1,BigDecimal.ROUND_HALF_UP).floatValue() +"V");
		} else {
			mTvBatteryTitle.setText(R.string.battery_voltage_work);
			setBattery(uavBatteryVoltage);
		}
	}


	protected int dp2px(float dipValue) {
		float scale = getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive results to the nearest pixel. For
		// example, 3dp at density 1.5 gives 4.5 + 0.5 = 5.
		return (int) (dipValue * scale + 0.5f);
	}

	public void setWorkedArea(String str) {
		if (workedAreaTV != null) {
			workedAreaTV.setText(str);
		}
	}

	/**
	 * A null or empty string hides its label instead of showing blank text. The other label is
	 * handled on its own.
	 */
	public void setFlightModeAndStatus(String flightMode, String flightStatus) {
		if (flightModeTV != null) {
			if (TextUtils.isEmpty(flightMode)) {
				flightModeTV.setVisibility(View.GONE);
			} else {
				flightModeTV.setVisibility(View.VISIBLE);
				flightModeTV.setText(flightMode);
			}
		}

		if (flightStatusTV != null) {
			if (TextUtils.isEmpty(flightStatus)) {
				flightStatusTV.setVisibility(View.GONE);
			} else {
				flightStatusTV.setVisibility(View.VISIBLE);
				flightStatusTV.setText(flightStatus);
			}
		}
	}

	public View getMoreBtn() {
		return mIvMore;
	}

	public void reset() {
		// Fills labels with "N/A" placeholders. Flight mode and status are only emptied, not
		// hidden, so their visibility stays as it was.
		gpsNumTV.setText("N/A");
		gpsIV.setImageResource(R.mipmap.ic_sign1);

		mTvBattery.setText("N/A");
		mTvPumpSwitch.setText("N/A");
		flightModeTV.setText("");
		flightStatusTV.setText("");

		workedAreaTV.setText("N/A");

		mTvFlightTurnType.setText("N/A");
	}
	
	public interface OnShowPopListener {
		void showPop(int type, float currentValue, PopCallBack callBack);
	}
	
	public interface PopCallBack {
		void onCallBack(float value);
	}

	public void setShowPopListener(OnShowPopListener listener) {
		mShowPopListener = listener;
	}

	public void hideBack() {
		this.mIvBack.setVisibility(GONE);
	}

	public void showBack() {
		this.mIvBack.setVisibility(VISIBLE);
	}

	/**
	 * Work layout: GPS, turn type, pump, worked area, battery and more are shown, and dosage and
	 * all route-parameter rows are hidden.
	 */
	public void setForWork() {
		gpsNumRL.setVisibility(View.VISIBLE);
		muDosageLL.setVisibility(View.GONE);
		mRbFlightTurn.setVisibility(View.VISIBLE);
		flightHeightLL.setVisibility(View.GONE);
		flightSpeedLL.setVisibility(View.GONE);
		sprayWidthLL.setVisibility(View.GONE);
		zoneDivLL.setVisibility(View.GONE);
		barrierDisLL.setVisibility(View.GONE);
		pumpLL.setVisibility(View.VISIBLE);
		workedAreaLL.setVisibility(View.VISIBLE);
		batteryLL.setVisibility(View.VISIBLE);
		moreLL.setVisibility(View.VISIBLE);
	}

	public void setForWorkGround() {

		// Same as the work layout but without the turn-type row. The turn row must be hidden after
		// setForWork, which shows it.
		setForWork();
		mRbFlightTurn.setVisibility(GONE);
	}

	/**
	 * Shows the route-parameter rows and hides runtime rows such as GPS, pump and worked area. The
	 * setter calls at the end redisplay the stored values, replacing the "N/A" that reset left in
	 * the turn-type label.
	 */
	public void setForRouteSettingGround() {
		gpsNumRL.setVisibility(View.GONE);
		muDosageLL.setVisibility(View.GONE);
		mRbFlightTurn.setVisibility(View.VISIBLE);
		flightHeightLL.setVisibility(View.VISIBLE);
		flightSpeedLL.setVisibility(View.VISIBLE);
		sprayWidthLL.setVisibility(View.VISIBLE);
		zoneDivLL.setVisibility(View.GONE);
		barrierDisLL.setVisibility(View.VISIBLE);
		pumpLL.setVisibility(View.GONE);
		workedAreaLL.setVisibility(View.GONE);
		batteryLL.setVisibility(View.VISIBLE);
		moreLL.setVisibility(View.GONE);

		setTurnType(turnType);
		setWorkHeight(workHeight);
		setWorkSpeed(workSpeed);
		setSprayWidth(sprayWidth);
		setZoneDiv(zoneDiv);
		setBarrierDis(barrierDis);
	}
	public void setForRouteSettingGroundSide() {
		// Adds the zone-division row that setForRouteSettingGround hides. It must run after that
		// call, which resets the row to hidden.
		setForRouteSettingGround();
		zoneDivLL.setVisibility(View.VISIBLE);
	}


	/**
	 * Leaves the link hint, flight-controller block and mapping block as they were. setMappingName
	 * controls those.
	 */
	public void setForMapping() {
		gpsNumRL.setVisibility(View.VISIBLE);
		moreLL.setVisibility(View.VISIBLE);
		batteryLL.setVisibility(View.VISIBLE);


		muDosageLL.setVisibility(View.GONE);
		mRbFlightTurn.setVisibility(View.GONE);
		flightHeightLL.setVisibility(View.GONE);
		flightSpeedLL.setVisibility(View.GONE);
		sprayWidthLL.setVisibility(View.GONE);
		zoneDivLL.setVisibility(View.GONE);
		barrierDisLL.setVisibility(View.GONE);
		pumpLL.setVisibility(View.GONE);
		workedAreaLL.setVisibility(View.GONE);

	}

	public void setMappingName(int mode){
		// Modes 0 to 5 each pick a name. Any other mode keeps whatever name was shown before,
		// while the visibility changes below still apply.
		switch (mode) {
			case 0:
				mTvMappingModName.setText(AppContext.getResString(R.string.external_gps_mapping));
				break;
			case 1:
				mTvMappingModName.setText(AppContext.getResString(R.string.fcc_mapping));
				break;
			case 2:
				mTvMappingModName.setText(AppContext.getResString(R.string.app_mapping));
				break;
			case 3:
				mTvMappingModName.setText(AppContext.getResString(R.string.rtk_mapping));
				break;
			case 4:
				mTvMappingModName.setText(AppContext.getResString(R.string.manual_mapping));
				break;
			case 5:
				mTvMappingModName.setText(AppContext.getResString(R.string.edit_ground));
				break;
		}
		linkStateTV.setVisibility(View.GONE);
		fccStateLL.setVisibility(View.GONE);
		mLlMappingMod.setVisibility(View.VISIBLE);
	}

	public void setRouteSettingModTitleName(String str) {
		// The title is always plan_work, whatever str is. str only fills the accuracy label, which
		// is hidden when str is null or empty.
		mTvMappingModName.setText(AppContext.getResString(R.string.plan_work));

		if (mTvMappingModAccuracy != null) {
			if (TextUtils.isEmpty(str)) {
				mTvMappingModAccuracy.setVisibility(View.GONE);
			} else {
				mTvMappingModAccuracy.setVisibility(View.VISIBLE);
				mTvMappingModAccuracy.setText(str);
			}
		}

		linkStateTV.setVisibility(View.GONE);
		fccStateLL.setVisibility(View.GONE);
		mLlMappingMod.setVisibility(View.VISIBLE);
	}



	public LinearLayout getLlMappingMod() {
		return mLlMappingMod;
	}



	/***
	 * 设置喷洒高度与FCC保持一致
	 */
	public void setWorkHeightToFcc() {
		// Sends the stored workHeight, so setWorkHeight must run first for a new value to go out.
		// When the SDK reports no connection, nothing is sent.
		if (TXGSdkManager.getInstance().hasConnected()) {
			TXGConnection connection = TXGSdkManager.getInstance().getConnection();
			connection.getParamsApi().setWorkHeight(workHeight, new ApiCallback<BaseResult>() {
				@Override
				public void onSuccess(BaseResult baseResult) {

				}
				@Override
				public void onFail(int i, String s) {
				}
			});
		}
	}

	public void setTurnTypeToFcc(){
		TXGConnection connection = TXGSdkManager.getInstance().getConnection();
		// Sends only when a connection exists and it reports a connection to the flight
		// controller. The command uses parameter code 1 with the stored turnType, so setTurnType
		// must run first.
		if (connection != null && connection.hasConnectFCU()) {
			connection.sendSetOtherParameterCommandToFCU(1, turnType, new TXGConnection.ConnectionCallback() {
				@Override
				public void receiveData(TXGResponse txgResponse) {
					// A result of 0 counts as success, and the response is then read as a
					// TXGOtherParamSetResponse. Any other result shows a short failure toast.
					if (txgResponse.getResult() == 0) {
						TXGOtherParamSetResponse response = (TXGOtherParamSetResponse) txgResponse;
						if (response.getType() == 1) {
						}
					} else {
						AppContext.toastShort(R.string.set_failed);
					}
				}
			});

		}
	}
}
