/*
 * A LinearLayout control panel for an automated spraying flight. It sends start, pause, resume,
 * hover, return, land and unlock commands to the SDK connection's control API, usually after a
 * confirm dialog, and reports each result as a toast and as OnMissionListener callbacks.
 * setAllWayPoints cuts the full waypoint list into routes of routeSize points. startGroundMisson
 * builds the current route from that list, jobRouteBinding uploads it and startMisson starts it.
 * EventBus telemetry handlers, registered only while the view is attached, follow the waypoint
 * number and flight-mode changes, record break points and move on to the next route. They share
 * wpNo, curRoute, curRouteNo, flightMode and isUserClickPause.
 */
package com.nortetor.agriculture.ui.view;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nortetor.agriculture.AppContext;
import com.nortetor.agriculture.R;
import com.nortetor.agriculture.map.MercatorPoint;
import com.nortetor.agriculture.map.MercatorProjection;
import com.nortetor.agriculture.model.BasePoint;
import com.nortetor.agriculture.model.SubTask;
import com.nortetor.agriculture.model.WayPoint;
import com.nortetor.agriculture.sdk.TXGSdkManager;
import com.nortetor.agriculture.ui.spraypesticide.ground.ExecuteTaskActivity;
import com.nortetor.agriculture.util.CommonUtil;
import com.nortetor.agriculture.widget.SlideToUnlockView;
import com.nortetor.agriculture.widget.progressbar.UploadRoutePointProgressBar;
import com.nortetor.algorithm.geometry.Circle;
import com.nortetor.algorithm.geometry.Line;
import com.nortetor.algorithm.geometry.Point;
import com.nortetor.algorithm.geometry.Segment;
import com.nortetor.algorithm.util.GisUtils;
import com.nortetor.appbase.component.dialog.UniDialog;
import com.nortetor.appbase.view.dialog.DialogHelper;
import com.nortetor.appbase.view.dialog.WaitDialog;
import com.nortetor.imap.model.ILatLng;
import com.nortetor.open.api.DataBindingApi;
import com.nortetor.open.api.TXGConnection;
import com.nortetor.open.api.base.ApiCallback;
import com.nortetor.open.api.base.BaseResult;
import com.nortetor.open.api.model.TXGBreakPoint;
import com.nortetor.open.api.model.TXGRoutePointInfo;
import com.nortetor.open.api.response.TXGResponse;
import com.nortetor.open.api.telemetry.TXGAddOn2Data;
import com.nortetor.open.api.telemetry.TXGPostureData;
import com.nortetor.open.api.telemetry.TXGSprayPointData;
import com.nortetor.open.api.telemetry.TXGStateDetectionData;
import com.nortetor.open.api.type.FlightMode;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class MissonControlView extends LinearLayout {
	private WaitDialog mDialog;
	/**
	 * The pause paths set this to true and the other command paths set it to false. While it is
	 * true, leaving AUTO at the last waypoint does not move on to the next route.
	 */
	boolean isUserClickPause = false;
	/**
	 * Set by a successful startMisson and by returnToResumePoint, and cleared by missonEnd and
	 * jumpTaskFromAuto. The state handler tracks waypoints and flight-mode edges only while it is
	 * true.
	 */
	public boolean isStartMissioned = false;//是否已任务开始
	private int startPoint = 1;
	/**
	 * Overwritten by every TXGPostureData event and left at (0,0) until the first one arrives. It
	 * is the position projected onto the current leg whenever a break point is computed.
	 */
	private BasePoint planeLocation = new BasePoint();//当前飞机实时的位置
	/**
	 * Host callbacks. onAction receives ACTION_LOCK on a change to locked and ACTION_LAND on a
	 * change to landed.
	 */
	public interface OnMissionListener {
		public static final int ACTION_LAND = 1;
		public static final int ACTION_LOCK = 2;

        void onMissionPause();
		void onMissionResume();
        void onMissonEnd();
        void onMissonStart();
		void hideCtrlBtn();
		void showCtrlBtn();
		void onAction(int action);
        void showPauseBtn();
        void showResumeBtn();
    }

	/**
	 * Set when the last route ends in the state handler, and cleared when a mission start
	 * succeeds.
	 */
	boolean isTaskFinish = false;

	Subscription subscription;

	@Bind(R.id.btn_return) TextView mBtnReturn;
	@Bind(R.id.btn_mission) TextView mBtnMission;
	@Bind(R.id.btn_landing) TextView mBtnLanding;
	@Bind(R.id.btn_stop) TextView mBtnStop;
	@Bind(R.id.view_cmd_content) LinearLayout viewCmdLL;
	@Bind(R.id.vw_slide_unlock) SlideToUnlockView mSlideToUnlockView;

	OnMissionListener mOnMissionListener;


	public void setOnMissionListener(OnMissionListener onMissionListener) {
		this.mOnMissionListener = onMissionListener;
	}


	public void setOnCurWpNoChangeListener(OnCurWpNoChangeListener onCurWpNoChangeListener) {
		this.onCurWpNoChangeListener = onCurWpNoChangeListener;
	}


	/**
	 * Both start true. The first telemetry that reports unlocked therefore runs the unlock branch
	 * at once, while a first report of landed causes no ACTION_LAND because nothing has changed.
	 */
	protected boolean curLockStatus = true;
	protected boolean curLandStatus = true;

	public MissonControlView(Context context) {
		super(context);
		init();
	}

	public MissonControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MissonControlView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	/**
	 * The layout must be inflated into this view before ButterKnife.bind, because bind looks for
	 * the button ids among this view's children. Return, landing and unlock check the connection
	 * before doing anything; stop leaves that check to doStopMission.
	 */
	private void init() {
		inflate(getContext(), R.layout.view_cmd, this);
		ButterKnife.bind(this);
		mBtnStop.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				doStopMission();
			}
		});
		mBtnReturn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!TXGSdkManager.getInstance().hasConnected()) {
					AppContext.toastShort(R.string.fcc_no_connected);
				} else {
					showReturnDialog();
				}
			}
		});
		mBtnLanding.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!TXGSdkManager.getInstance().hasConnected()) {
					AppContext.toastShort(R.string.fcc_no_connected);
				} else {
					showLandingDialog();
				}
			}
		});
		// A finished slide sends an unlock command. Both callbacks call hideWaitDialog, which does
		// nothing when no wait dialog is held.
		mSlideToUnlockView.setOnUnlockListener(new SlideToUnlockView.OnUnlockListener() {
			@Override
			public void onUnlock() {
				if (!TXGSdkManager.getInstance().hasConnected()) {
					AppContext.toastShort(R.string.fcc_no_connected);
				} else {
					TXGConnection connection = TXGSdkManager.getInstance().getConnection();
					if (connection != null) {
						connection.getControlApi().unlock(true, new ApiCallback<BaseResult>() {

							@Override
							public void onSuccess(BaseResult result) {
								hideWaitDialog();
								AppContext.toastShort(result.message);
							}

							@Override
							public void onFail(int errorId, String msg) {
								hideWaitDialog();
								AppContext.toastShort(msg);
							}
						});
					}
				}

			}
		});
		// Labels the mission button Start and points it at doStartMission before any telemetry has
		// arrived.
		showStartBtn();

		planeLocation.initPointer(0.0, 0.0, 1);
	}

	/**
	 * Retry calls startGroundMisson again with the current route number, start offset and start
	 * break point, so the route is rebuilt and uploaded again before it is started.
	 */
	private void showRetryUploadDialog(String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setTitle(R.string.misson_fail_retry);
		builder.setMessage(msg);
		builder.setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				startGroundMisson();
			}
		});
		builder.setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
			}
		});
		builder.show();
	}

	public void hideStartBtn() {
		mBtnMission.setVisibility(GONE);
	}

    public void hideViewCmd() {
        viewCmdLL.setVisibility(GONE);
    }

    public void showViewCmd() {
        viewCmdLL.setVisibility(VISIBLE);
    }

	/**
	 * Asks the aircraft to hover. Only success reports onMissonEnd to the host; both outcomes
	 * close the wait dialog that the caller opened.
	 */
	public void stopTask() {
		TXGConnection connection = TXGSdkManager.getInstance().getConnection();
		if (connection != null) {
			connection.getControlApi().autoHover(new ApiCallback<BaseResult>() {
				@Override
				public void onSuccess(BaseResult baseResult) {
					hideWaitDialog();

					if (mOnMissionListener != null) {
						mOnMissionListener.onMissonEnd();
					}

					AppContext.toastShort(baseResult.message);
				}

				@Override
				public void onFail(int errorId, String msg) {
					hideWaitDialog();
					AppContext.toastShort(msg);
				}
			});
		}
	}


	/**
	 * Stops nothing until the user confirms. The confirm clears isUserClickPause, so a later AUTO
	 * exit at the last waypoint can move on to the next route again.
	 */
	public void doStopMission() {
		if (!TXGSdkManager.getInstance().hasConnected()) {
			AppContext.toastShort(R.string.fcc_no_connected);
		} else {
			android.support.v7.app.AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
			builder.setMessage(R.string.is_hover);
			builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
                    isUserClickPause = false;
					showWaitDialog();
					stopTask();
				}
			});
			builder.setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
				}
			});
			builder.show();
		}
	}

	/**
	 * The confirm asks the connection to return automatically. If there is no connection, the wait
	 * dialog stays open, because only the callbacks close it.
	 */
	public void showReturnDialog() {
		android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getContext());
		builder.setMessage(R.string.is_return);
		builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
                isUserClickPause = false;
				showWaitDialog();
				TXGConnection connection = TXGSdkManager.getInstance().getConnection();
				if (connection != null) {
					connection.getControlApi().autoReturn( new ApiCallback<BaseResult>() {
						@Override
						public void onSuccess(BaseResult baseResult) {
							hideWaitDialog();
							AppContext.toastShort(baseResult.message);
						}

						@Override
						public void onFail(int errorId, String msg) {
							hideWaitDialog();
							AppContext.toastShort(msg);
						}
					});
				}
			}
		});
		builder.setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
			}
		});
		builder.show();
	}

	/**
	 * Same confirm flow as showReturnDialog, but it sends the auto-land command.
	 */
	public void showLandingDialog() {
		android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getContext());
		builder.setMessage(R.string.is_land);
		builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
                isUserClickPause = false;
				showWaitDialog();
				TXGConnection connection = TXGSdkManager.getInstance().getConnection();
				if (connection != null) {
					connection.getControlApi().autoLand( new ApiCallback<BaseResult>() {
						@Override
						public void onSuccess(BaseResult baseResult) {
							hideWaitDialog();
							AppContext.toastShort(baseResult.message);
						}

						@Override
						public void onFail(int errorId, String msg) {
							hideWaitDialog();
							AppContext.toastShort(msg);
						}
					});
				}
			}
		});
		builder.setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
			}
		});
		builder.show();
	}

	/**
	 * The onEventMainThread handlers below receive telemetry only between these register and
	 * unregister calls. mIsVisible also stops wait dialogs from opening while the view is
	 * detached.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		EventBus.getDefault().register(this);
		mIsVisible = true;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		EventBus.getDefault().unregister(this);
		mIsVisible = false;
	}

	/**
	 * One-based waypoint number reported by the flight controller while in AUTO. It is -1 until
	 * the first report and indexes curRoute as wpNo - 1.
	 */
	int wpNo = -1;
	/* allWayPoints: 所有的航点 */
	List<WayPoint> allWayPoints = new ArrayList<>();
	/* 航带集合 */
	HashMap<Integer, List<WayPoint>> routeMap = new HashMap<>();
	/* 当前航带对应的航点 */
	List<WayPoint> curRoute = new ArrayList<>();
	/* 当前航带的航带号*/
	int curRouteNo = 1;
	/* 开始的航带号 */
	int startRouteNo = 1;
	/**
	 * Number of leading points dropped from the start route. It is set by setStartPoint and reset
	 * to 0 when moving to the next route or ending.
	 */
	int startOffset = 0;
	int taskType = 0;
	/**
	 * Points per route chunk. setAllWayPoints, both setStartPoint overloads and
	 * perpareBreakPointsForStartHead all divide by it, so it has to be set before they run and
	 * must not be zero.
	 */
	int routeSize = 126;
	/**
	 * Endpoints of the leg that showResumeDialog projects onto when curRoute cannot give one. They
	 * are refreshed from curRoute in AUTO and overwritten by A/B points from TXGAddOn2Data.
	 */
	WayPoint preWp;
	WayPoint targetWp;

	/**
	 * Keeps the given list itself and rebuilds routeMap with route numbers starting at 1. For
	 * example, with routeSize 126 and 300 points, route 1 holds points 1 to 126, route 2 holds 127
	 * to 252 and route 3 holds 253 to 300. An empty list leaves routeMap empty.
	 */
	public void setAllWayPoints(List<WayPoint> allWayPoints) {
		this.allWayPoints = allWayPoints;
		routeMap.clear();

		List<WayPoint> temp = null;
		int routeNo = 0;
		for (int i = 1; i <= allWayPoints.size(); i++) {
			WayPoint wp = allWayPoints.get(i - 1);
			// A new chunk starts when the one-based index is 1 past a multiple of routeSize; for
			// 126 that is at i = 1, 127 and 253.
			if (i == 1 || (i - 1) % routeSize == 0) {
				temp = new ArrayList<>();
				routeNo++;
				routeMap.put(routeNo, temp);
			}
			temp.add(wp);
		}
	}

	/**
	 * Returns the current target waypoint of curRoute. It returns null before the first waypoint
	 * report (wpNo -1) or when wpNo is past the end of the route.
	 */
	public WayPoint getCurPoint() {
		WayPoint wayPoint = null;
		if (curRoute != null && wpNo >= 1 && wpNo - 1 < curRoute.size()) {
			wayPoint = curRoute.get(wpNo - 1);
		}
		return wayPoint;
	}

	public void hideStopBtn() {
		mBtnStop.setVisibility(GONE);
	}

	public interface OnCurWpNoChangeListener {
		void onChange();
	}

	/**
	 * Flight mode as an ordinal from the previous state event. The handler compares it with the
	 * new mode to detect edges and only overwrites it at its very end.
	 */
	int flightMode;
	OnCurWpNoChangeListener onCurWpNoChangeListener;

	/**
	 * Every transition test below reads this.flightMode and this.curLockStatus as they were before
	 * this event, so their assignments must stay after the checks that use them.
	 */
	public void onEventMainThread(TXGStateDetectionData stateDetectionData) {
		FlightMode flightMode = stateDetectionData.getFlightMode();
		int curFlightMode = stateDetectionData.getFlyModeInt();
		boolean curLockStatus = stateDetectionData.hasLocked();
		boolean curLandStatus = stateDetectionData.hasFallGround();

		// A change to unlocked closes any release-lock prompt and resets and hides the slider. A
		// change to locked is reported to the host as ACTION_LOCK.
		if (this.curLockStatus != curLockStatus) {
			if (!curLockStatus) {
				if (releaseLockDialog != null) {
					releaseLockDialog.dismiss();
				}

				mSlideToUnlockView.reset();
				mSlideToUnlockView.setVisibility(View.GONE);

			} else {
				if (mOnMissionListener != null) {
					mOnMissionListener.onAction(MissonControlView.OnMissionListener.ACTION_LOCK);
				}

			}
		}
		this.curLockStatus = curLockStatus;

		// Only a change from airborne to landed is reported; a change back to airborne is just
		// stored.
		if (this.curLandStatus != curLandStatus) {
			if (curLandStatus) {
				if (mOnMissionListener != null) {
					mOnMissionListener.onAction(MissonControlView.OnMissionListener.ACTION_LAND);
				}
			}
		}
		this.curLandStatus = curLandStatus;

		if (isStartMissioned) {
			if (curFlightMode == FlightMode.AUTO.ordinal()) {
				int curWpNo = stateDetectionData.getCurWayPointNo();
				// The host listener fires only when the waypoint number really changes, not on
				// every AUTO report.
				if (wpNo != curWpNo) {
					wpNo = curWpNo;

					if (onCurWpNoChangeListener != null) {
						onCurWpNoChangeListener.onChange();
					}
				}

				wpNo = curWpNo;
				Log.d("Misson", "wpNo=" + wpNo);
			}

			if (curFlightMode != this.flightMode) {
				// 自动飞行中断时，记录断点
				if (this.flightMode == FlightMode.AUTO.ordinal() && wpNo != curRoute.size() && wpNo >= 2) {
					// Only when checkFcuVersion(4.65f) is false; otherwise break points come from
					// TXGSprayPointData instead.
					if (!TXGSdkManager.getInstance().checkFcuVersion(4.65f)) {
						if (breakPointAddListener != null) {
							WayPoint breakPoint = curRoute.get(wpNo - 1);
							// On a leg with the pump off, the loop reports the waypoint just
							// before the first pumped one. For example, with wpNo 3, points 3 and
							// 4 off and point 5 on, it stops at i = 5 and reports point 4. If no
							// later point is pumped, nothing is reported.
							if (!breakPoint.isPumpOn) {
								WayPoint wp = new WayPoint();
								for (int i = wpNo; i <= curRoute.size(); i++) {
									if (curRoute.get(i - 1).isPumpOn) {
										wp.id = curRoute.get(i - 2).id;
										wp.initPointer(curRoute.get(i - 2).getWgsLatLng().latitude, curRoute.get(i - 2).getWgsLatLng().longitude, 1);
										breakPointAddListener.onBreakPointAdd(wp);
										break;
									}
								}
							} else {
								// On a pumped leg, the plane position is projected onto the leg
								// from point wpNo-1 to point wpNo. If the projection falls off
								// that leg, the raw plane position is used.
								ILatLng breakPosition = calBreakPoint(curRoute.get(wpNo - 2), curRoute.get(wpNo - 1), planeLocation.getWgsLatLng());
								if (breakPosition == null) {
									breakPosition = planeLocation.getWgsLatLng();
								}
                                WayPoint wp = new WayPoint();
                                wp.id = curRoute.get(wpNo - 2).id;
								wp.initPointer(breakPosition.latitude, breakPosition.longitude, 1);
                                breakPointAddListener.onBreakPointAdd(wp);
                            }
						}
					}
				}
			}

			//到达最后一个点后自动开始下个航带
			if (curFlightMode != this.flightMode && this.flightMode == FlightMode.AUTO.ordinal() && !isUserClickPause && wpNo == curRoute.size()) {
				isUploadSuccess = false;
				if (curRouteNo == routeMap.size()) {
					missonEnd();
					isTaskFinish = true;
				} else {
					curRouteNo++;
					showStartBtn();
					startOffset = 0;
					startGroundMisson();
				}
			} else if (curFlightMode != this.flightMode && this.flightMode == FlightMode.AUTO.ordinal() && curFlightMode == FlightMode.LOITER.ordinal()) {
				showStartBtn();
			} else if (curFlightMode != this.flightMode && (this.flightMode == FlightMode.AUTO.ordinal() || this.flightMode == FlightMode.STABILIZE.ordinal()) && curFlightMode == FlightMode.HYBRID.ordinal()) {
				showResumeBtn();
				if (mOnMissionListener != null) {
					mOnMissionListener.showResumeBtn();
				}
			} else if (curFlightMode == FlightMode.AUTO.ordinal()) {
				showPauseBtn();
				if (curRoute.size() > 0 && wpNo > 1) {
					preWp = curRoute.get(wpNo - 2);
					targetWp = curRoute.get(wpNo - 1);
				} else {
					preWp = null;
					targetWp = null;
				}
				if (mOnMissionListener != null) {
					mOnMissionListener.showPauseBtn();
				}
			}
		}

		// This uses the FlightMode object from the event, not the stored ordinal. Either AUTO mode
		// hides the host's control buttons and any other mode shows them.
		if (flightMode == FlightMode.AUTO_AB) {
			hideStartBtn();
		}

		if (flightMode == FlightMode.AUTO_AB || flightMode == FlightMode.AUTO) {
			if (mOnMissionListener != null) {
				mOnMissionListener.hideCtrlBtn();
			}

		} else {
			if (mOnMissionListener != null) {
				mOnMissionListener.showCtrlBtn();
			}

		}


		this.flightMode = curFlightMode;
	}



	/**
	 * 计算断点在航线上的投影位置，投影不在航段上时返回null
	 */
	private ILatLng calBreakPoint(WayPoint preMapWp, WayPoint targetMapWp, ILatLng breakLatLng) {

		// Both leg endpoints and the given position are turned into Mercator points. A position
		// already on the segment is returned as is; otherwise the foot of the perpendicular is
		// used if it lies within the segment. For example, for segment (0,0)-(10,0), the point
		// (4,3) gives the foot (4,0), while (12,3) gives (12,0), which is outside the segment, so
		// the result is null.
		ILatLng targetMercatorLatLng = preMapWp.getWgsLatLng();
		ILatLng srcMercatorLatLng = targetMapWp.getWgsLatLng();
		MercatorPoint mercatorSrc = MercatorProjection.toMercatorPoint(targetMercatorLatLng);
		MercatorPoint mercatorTarget = MercatorProjection.toMercatorPoint(srcMercatorLatLng);
		Point src = new Point(mercatorSrc.x, mercatorSrc.y);
		Point target = new Point(mercatorTarget.x, mercatorTarget.y);
		Segment line = new Segment(src, target);

		MercatorPoint planePoint = MercatorProjection.toMercatorPoint(breakLatLng);
		Point point = new com.nortetor.algorithm.geometry.Point(planePoint.x, planePoint.y);

		if (!line.containsPoint(point)) {
			Line higTemp = line.getLine();
			Line hig = higTemp.getPerpendicularLine(point);
			Point temp = Line.intersection(line.getLine(), hig);
			if (null != temp && line.containsPoint(temp)) {
				// Converts the foot of the perpendicular back to latitude and longitude.
				breakLatLng = new ILatLng(MercatorProjection.yToLatitude(temp.y), MercatorProjection.xToLongitude(temp.x));
			} else {
				breakLatLng = null;
			}
		}
		return breakLatLng;
	}

	/**
	 * 断点添加回调
	 */
	public interface BreakPointAddListener {
		void onBreakPointAdd(WayPoint wayPoint);
	}

	/**
	 * Receives the break points reported by the state handler, the spray handler and
	 * getBreakPoint. The state handler checks it for null before use.
	 */
	BreakPointAddListener breakPointAddListener;

	public void setBreakPointAddListener(BreakPointAddListener breakPointAddListener) {
		this.breakPointAddListener = breakPointAddListener;
	}

	public int getTaskType() {
		return taskType;
	}

	/**
	 * Both task types currently give a routeSize of 126.
	 */
	public void setTaskType(int tt) {
		taskType = tt;
		if (taskType == SubTask.TASK_TYPE_GROUND) {
			routeSize = 126;
		} else {
			routeSize = 126;
		}
	}

	public int getFlightMode(){
		return flightMode;
	}

	public int getRouteSize(){
		return routeSize;
	}

	public void setRouteSize(int routeSize){
		this.routeSize = routeSize;
	}

	public boolean isTaskFinish() {
		return isTaskFinish;
	}

	public void setTaskFinish(boolean taskFinish) {
		isTaskFinish = taskFinish;
	}

	/**
	 * Points A and B reported by TXGAddOn2Data. They stay null while the data has none.
	 */
	WayPoint wpA;
	WayPoint wpB;


	/**
	 * A zero latitude or a missing flag clears the point. A usable point also replaces preWp or
	 * targetWp, so resume projection can use the A-B line when no route is loaded.
	 */
	public void onEventMainThread(TXGAddOn2Data addOn2Data) {
		if (addOn2Data.getWpALat() == 0 &&
				addOn2Data.getWpALat() == 0 ||
		!addOn2Data.hasWpA()) {
			wpA = null;
		} else {
			wpA = WayPoint.build(addOn2Data.getWpALat(), addOn2Data.getWpALon(), 1);
			preWp = wpA;
		}


		if (addOn2Data.getWpBLat() == 0 &&
				addOn2Data.getWpBLat() == 0 ||
				!addOn2Data.hasWpB()) {
			wpB = null;
		} else {
			wpB = WayPoint.build(addOn2Data.getWpBLat(), addOn2Data.getWpBLon(), 1);
			targetWp = wpB;
		}
	}

	/**
	 * The last spray-point data accepted, and the resume point built from it. showResumeDialog
	 * needs both of them to be non-null.
	 */
	TXGSprayPointData sprayPointData;
	WayPoint breakPoint;
	/**
	 * 1 resumes at the projected point and 0 at the raw break point. The choice is set inside
	 * showResumeDialog.
	 */
	private int resumeType = 1;

	public void onEventMainThread(TXGSprayPointData spData) {
		// Active only when checkFcuVersion(4.65f) is true. A repeat with the same resume latitude
		// and longitude is ignored, and only a break flag of 1 builds a break point.
		if (TXGSdkManager.getInstance().checkFcuVersion(4.65f)) {
			if (sprayPointData == null || (sprayPointData.getResuLat() != spData.getResuLat() || sprayPointData.getResuLon() != spData.getResuLon())) {
				Log.d("spraypoint", "reason:" + spData.getTriggerType());
				sprayPointData = spData;
				int resuFlag = sprayPointData.getBreakFlag();
				if (resuFlag == 1) {

					if (curRoute.size() != 0) {
						// With a route loaded, no jump pending and a known leg, the break position
						// is projected onto the current leg. It is reported to the listener only
						// if the target waypoint has the pump on, but it is kept as breakPoint
						// either way.
						if (!isJump && wpNo > 1) {
							WayPoint wp = curRoute.get(wpNo - 1);
							ILatLng position = calBreakPoint(curRoute.get(wpNo - 2), curRoute.get(wpNo - 1), planeLocation.getWgsLatLng());
							if (position == null) {
								position = planeLocation.getWgsLatLng();
							}
							{
								breakPoint = new WayPoint();
								breakPoint.id = curRoute.get(wpNo - 2).id;
								breakPoint.initPointer(position.latitude, position.longitude, 1);
								breakPoint.altitude = spData.getResuAlt();
								breakPoint.head = (int) spData.getResuYaw();
								// Resume altitude is capped at 10. For example, 12.5 becomes 10
								// and 8 stays 8; this overrides the assignment two lines above.
								if (spData.getResuAlt() > 10.0) {
									breakPoint.altitude = 10;
								} else {
									breakPoint.altitude = spData.getResuAlt();
								}
							}

							if (wp.isPumpOn) {
								if (breakPointAddListener != null) {
									if (breakPoint != null) {
										breakPointAddListener.onBreakPointAdd(breakPoint);
									}
								}
							}//喷洒状态下才添加新航点
						} else {
							breakPoint = new WayPoint();
							breakPoint.head = (int) spData.getResuYaw();
							breakPoint.initPointer(spData.getResuLat(), spData.getResuLon(), 1);
							if (spData.getResuAlt() > 10.0) {
								breakPoint.altitude = 10;
							} else {
								breakPoint.altitude = spData.getResuAlt();
							}
						}
					} else {
						breakPoint = new WayPoint();
						breakPoint.initPointer(spData.getResuLat(), spData.getResuLon(), 1);
						if (spData.getResuAlt() > 10.0) {
							breakPoint.altitude = 10;
						} else {
							breakPoint.altitude = spData.getResuAlt();
						}
						breakPoint.head = (int) spData.getResuYaw();
					}
					//显示断点飞行按钮
					showResumeBtn();
					if (mOnMissionListener != null) {
						mOnMissionListener.showResumeBtn();
					}
				}
			}
		}
	}

	public void onEventMainThread(TXGPostureData postureData) {
		planeLocation.initPointer(postureData.getLat(), postureData.getLon(), 1);
	}

	/**
	 * Applies the same rules as the break-point branch of the state handler, but on demand and
	 * without a flight-mode check. It returns null on every path; any point found is passed to
	 * breakPointAddListener, which must be set at that time.
	 */
	public WayPoint getBreakPoint() {
		if (isStartMissioned) {
			if (!curRoute.isEmpty()) {
				if (wpNo != curRoute.size() && wpNo >= 2) {
					WayPoint breakPoint = curRoute.get(wpNo - 1);
					if (!breakPoint.isPumpOn) {
						WayPoint wp = new WayPoint();
						for (int i = wpNo; i <= curRoute.size(); i++) {
							if (curRoute.get(i - 1).isPumpOn) {
								wp.id = curRoute.get(i - 2).id;
								wp.initPointer(curRoute.get(i - 2).getWgsLatLng().latitude, curRoute.get(i - 2).getWgsLatLng().longitude, 1);
								breakPointAddListener.onBreakPointAdd(wp);
								return null;
							}
						}
					} else {
						ILatLng breakPosition = calBreakPoint(curRoute.get(wpNo - 2), curRoute.get(wpNo - 1), planeLocation.getWgsLatLng());
						if (breakPosition == null) {
							breakPosition = planeLocation.getWgsLatLng();
						}
						WayPoint wp = new WayPoint();
						wp.id = curRoute.get(wpNo - 2).id;
						wp.initPointer(breakPosition.latitude, breakPosition.longitude, 1);
						breakPointAddListener.onBreakPointAdd(wp);
					}
				}
			}
		}
		return null;
	}


	/**
	 * 一轮完成 自动归位
	 */
	private void missonEnd() {
		// 修改数据值，为下次任务做准备
		isStartMissioned = false;
        // Sends the route cursor back to route 1 with no offset and no start break point, so the
        // next start begins from the first point.
        isUserClickPause = false;
		startOffset = 0;
		startRouteNo = 1;
		curRouteNo = 1;
		startRouteNo = 1;
		startBreakPoint = null;
		showStartBtn();
		if (mOnMissionListener != null) {
			mOnMissionListener.onMissonEnd();
		}
	}

	/**
	 * Changes only the label and the action. A button hidden by hideStartBtn stays hidden until
	 * showResumeBtn makes it visible.
	 */
	private void showStartBtn() {
		mBtnMission.setText(R.string.start);
		mBtnMission.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
					doStartMission();
			}
		});
	}

	private void showResumeBtn() {
		mBtnMission.setVisibility(View.VISIBLE);
		mBtnMission.setText(R.string.resume);
		mBtnMission.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
                        doResumeMission();
			}
		});
	}
	OnClickStartListener onClickStartListener;
	/**
	 * 定义一个点击开始动作的接口
	 */
	public interface OnClickStartListener{
		void onClickStartListener();
	}

	public void setOnClickStartListener(OnClickStartListener onClickStartListener) {
		this.onClickStartListener = onClickStartListener;
	}


	/**
	 * The context is cast to ExecuteTaskActivity, so this view must live in that activity. When
	 * checkRecover returns true, no dialog is shown. The confirm only hands control to
	 * onClickStartListener.
	 */
	public void doStartMission() {
		if (!TXGSdkManager.getInstance().hasConnected()) {
			AppContext.toastShort(R.string.fcc_no_connected);
		} else {
			if (!((ExecuteTaskActivity)getContext()).checkRecover()) {
				android.support.v7.app.AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
				builder.setMessage(R.string.start_this_work);
				builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						if (onClickStartListener != null){
							onClickStartListener.onClickStartListener();
						}
                        isUserClickPause = false;
					}
				});
				builder.setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
					}
				});
				builder.show();
			}
		}
	}

    /**
     * The choice dialog appears only when checkFcuVersion(4.65f) is true and a spray break point
     * exists, and, with a route loaded, only when wpNo > 1. Every other case sends a plain resume.
     */
    public void doResumeMission() {
        if (!TXGSdkManager.getInstance().checkFcuVersion(4.65f)) {
            resumeMission();
        } else {
            if (curRoute.size() > 0) {
                if (wpNo > 1 && sprayPointData != null && breakPoint != null) {
                    showResumeDialog();
                } else {
                    resumeMission();
                }
            } else {
                if (sprayPointData != null && breakPoint != null) {
                    showResumeDialog();
                } else {
                    resumeMission();
                }
            }
        }
    }

    public void doPauseMission() {
        pauseMission();
    }

	/**
	 * Clears the user-pause flag before resuming, so the route can again move on by itself at its
	 * last point.
	 */
	public void resumeMission() {
		isUserClickPause = false;
		showWaitDialog();
		TXGConnection connection = TXGSdkManager.getInstance().getConnection();
		if (connection != null) {
			connection.getControlApi().resumeMission(new ApiCallback<BaseResult>() {
				@Override
				public void onSuccess(BaseResult baseResult) {
					hideWaitDialog();
					if (mOnMissionListener != null) {
						mOnMissionListener.onMissionResume();
					}

					AppContext.toastShort(baseResult.message);
				}

				@Override
				public void onFail(int errorId, String msg) {
					hideWaitDialog();
					AppContext.toastShort(msg);
				}
			});
		}
	}

    /**
     * Unlike the Pause button set up in showPauseBtn, this path also tells the host through
     * onMissionPause.
     */
    public void pauseMission() {
        isUserClickPause = true;
        showWaitDialog();
        TXGConnection connection = TXGSdkManager.getInstance().getConnection();
        if (connection != null) {
            connection.getControlApi().pauseMission(new ApiCallback<BaseResult>() {
                @Override
                public void onSuccess(BaseResult baseResult) {
                    hideWaitDialog();
                    if (mOnMissionListener != null) {
                        mOnMissionListener.onMissionPause();
                    }

                    AppContext.toastShort(baseResult.message);
                }

                @Override
                public void onFail(int errorCode, String msg) {
                    hideWaitDialog();
                    AppContext.toastShort(msg);
                }
            });
        }
    }

    /**
     * Offers resuming either at the raw break point (type 0) or at its projection onto the current
     * leg (type 1). The selection starts as the projection whenever one exists. breakPoint and
     * sprayPointData must be non-null, as doResumeMission ensures.
     */
    private void showResumeDialog() {
		final UniDialog uniDialog = new UniDialog(getContext(), R.layout.dialog_choose_resume_type);
		FrameLayout flProjectionPoint = (FrameLayout) uniDialog.getViewById(R.id.fl_projection_point);
		FrameLayout flBreakPoint = (FrameLayout) uniDialog.getViewById(R.id.fl_break_point);

		TXGBreakPoint txgBreakpoint = new TXGBreakPoint();
		txgBreakpoint.breakType = 0;
		txgBreakpoint.breakHeight = breakPoint.altitude;
		txgBreakpoint.breakLat = breakPoint.getWgsLatLng().latitude;
		txgBreakpoint.breakLon = breakPoint.getWgsLatLng().longitude;
		txgBreakpoint.breakYaw = breakPoint.head;
		txgBreakpoint.breakReason = sprayPointData.getTriggerType();

		TXGBreakPoint projectionPoint = new TXGBreakPoint();
		ILatLng latlng = null;
		// Uses the curRoute leg when wpNo is between 2 and the route size; for example, with 5
		// points and wpNo 3, that is the leg from point 2 to point 3. Otherwise it falls back to
		// preWp and targetWp.
		if (curRoute.size() > 1 && wpNo - 1 < curRoute.size() && wpNo - 2 >= 0) {
			latlng = calBreakPoint(curRoute.get(wpNo - 2), curRoute.get(wpNo - 1), planeLocation.getWgsLatLng());
		} else if (targetWp != null && preWp != null && planeLocation != null) {
			latlng = calBreakPoint(preWp, targetWp, planeLocation.getWgsLatLng());
		}

		if (latlng != null) {
			resumeType = 1;
			projectionPoint.breakType = 1;
			projectionPoint.breakHeight = breakPoint.altitude;
			projectionPoint.breakLat = latlng.latitude;
			projectionPoint.breakLon = latlng.longitude;
			projectionPoint.breakYaw = breakPoint.head;
			projectionPoint.breakReason = sprayPointData.getTriggerType();
		} else {
			// With no projection, the projection option is hidden and the raw break point is
			// preselected.
			uniDialog.getViewById(R.id.ll_projection_point).setVisibility(GONE);
			resumeType = 0;
			flBreakPoint.setForeground(getResources().getDrawable(R.mipmap.bg_resume_selected));
			flProjectionPoint.setForeground(getResources().getDrawable(R.color.transparent));
		}

		flProjectionPoint.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View view) {
				resumeType = 1;
				flProjectionPoint.setForeground(getResources().getDrawable(R.mipmap.bg_resume_selected));
				flBreakPoint.setForeground(getResources().getDrawable(R.color.transparent));
			}
		});

		flBreakPoint.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View view) {
				resumeType = 0;
				flBreakPoint.setForeground(getResources().getDrawable(R.mipmap.bg_resume_selected));
				flProjectionPoint.setForeground(getResources().getDrawable(R.color.transparent));
			}
		});

		uniDialog.findViewById(R.id.dialog_tv_confirm_cancel).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				uniDialog.dismiss();
			}
		});

		// Sends whichever point resumeType selects when OK is pressed.
		uniDialog.findViewById(R.id.dialog_tv_confirm_ok).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				uniDialog.dismiss();
				if (resumeType == 0) {
					returnToResumePoint(txgBreakpoint);
				} else if (resumeType == 1) {
					returnToResumePoint(projectionPoint);
				}
			}
		});

		uniDialog.show();
	}

	/**
	 * isStartMissioned is set before the request, so waypoint tracking resumes. Without a loaded
	 * route, a successful return hides the start button.
	 */
	private void returnToResumePoint(TXGBreakPoint txgBreakPoint) {
		isUserClickPause = false;
		isStartMissioned = true;
		showWaitDialog();
		TXGConnection connection = TXGSdkManager.getInstance().getConnection();
		if (connection != null) {
			connection.getControlApi().returnBreakPoint(txgBreakPoint, new ApiCallback<BaseResult>() {
				@Override
				public void onSuccess(BaseResult baseResult) {
					hideWaitDialog();
					if (curRoute.size() == 0) {
						hideStartBtn();
					}
					AppContext.toastShort(baseResult.message);
				}

				@Override
				public void onFail(int errorId, String msg) {
					hideWaitDialog();
					AppContext.toastShort(msg);
				}
			});
		}
	}

	/**
	 * The Pause label sends a pause at once, without a confirm, and without calling
	 * onMissionPause.
	 */
	private void showPauseBtn() {
		mBtnMission.setText(R.string.pause);
		mBtnMission.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				isUserClickPause = true;
				//发送暂停指令
				showWaitDialog();
				TXGConnection connection = TXGSdkManager.getInstance().getConnection();
				if (connection != null) {
					connection.getControlApi().pauseMission(new ApiCallback<BaseResult>() {
						@Override
						public void onSuccess(BaseResult baseResult) {
							hideWaitDialog();
							AppContext.toastShort(baseResult.message);
						}

						@Override
						public void onFail(int errorCode, String msg) {
							hideWaitDialog();
							AppContext.toastShort(msg);
						}
					});
				}
			}
		});
	}

	public void startGroundMisson() {
		// The heading reference comes from route 1: from the first change from pump off to pump
		// on, or else from its first two points. Route 1 therefore needs at least two points.
		WayPoint p0 = routeMap.get(1).get(0);
		WayPoint p1 = routeMap.get(1).get(1);
        WayPoint tmp = null;
        for (WayPoint item : routeMap.get(1)) {
            if (tmp != null && item.isPumpOn && !tmp.isPumpOn) {
                p0 = tmp;
                p1 = item;
                break;
            }
            tmp = item;
        }
		// The angle is cut to a whole number of degrees before perpareBreakPointsForStartHead
		// compares it.
		int headForP0P1 = (int) GisUtils.getAngle(new GisUtils.GLatLng(p0.getWgsLatLng().longitude, p0.getWgsLatLng().latitude), new GisUtils.GLatLng(p1.getWgsLatLng().longitude, p1.getWgsLatLng().latitude));

		if (startRouteNo == curRouteNo) {
			// The start route is deep-copied so that trimming and inserted points do not change
			// routeMap. For example, startOffset 3 drops the first three points.
			List<WayPoint> tempRoute = CommonUtil.deepCopy(routeMap.get(curRouteNo));
			for (int i = 0; i < startOffset; i++) {
				tempRoute.remove(0);
			}
			curRoute = tempRoute;
			// The start break point takes over the id, link, speed, heading, altitude and upload
			// number of the first remaining point, so that it can replace that point.
			if (startBreakPoint != null) {
				startBreakPoint.id = curRoute.get(0).id;
				startBreakPoint.nextWp = curRoute.get(0).nextWp;
				startBreakPoint.speed = curRoute.get(0).speed;
				startBreakPoint.head = curRoute.get(0).head;
				startBreakPoint.altitude = curRoute.get(0).altitude;
				startBreakPoint.uploadNo = curRoute.get(0).uploadNo;
				if (routeMap.get(1).size() > 1 && curRoute.size() > 1) {
					perpareBreakPointsForStartHead(curRoute, startBreakPoint, headForP0P1);
				}
			} else {
				perpareBreakPointsForStartHead(curRoute, null, headForP0P1);
			}
		} else {
			List<WayPoint> temp = CommonUtil.deepCopy(routeMap.get(curRouteNo));
			curRoute = temp;
			perpareBreakPointsForStartHead(curRoute, null, headForP0P1);
		}
		if (curRoute == null) {
			AppContext.toastShort(R.string.no_waypoints);
		} else {
			// The upload is posted to run after the current message instead of inside this call.
			post(new Runnable() {
				@Override
				public void run() {
					jobRouteBinding(curRoute);
				}
			});

		}
	}

	/**
	 * Pauses the aircraft and, once the pause succeeds, builds and uploads the current route
	 * again. isJump stays true until the next start succeeds, and while it does the spray handler
	 * uses raw resume coordinates.
	 */
	public void jumpTaskFromAuto() {
		showWaitDialog();
		if (!TXGSdkManager.getInstance().hasConnected()) {
			hideWaitDialog();
		} else {
			isJump = true;
			TXGConnection connection = TXGSdkManager.getInstance().getConnection();
			if (connection != null) {
				connection.getControlApi().pauseMission(new ApiCallback<BaseResult>() {
					@Override
					public void onSuccess(BaseResult baseResult) {
						hideWaitDialog();

						isStartMissioned = false;
						isUserClickPause = false;
						showStartBtn();
						startGroundMisson();
					}

					@Override
					public void onFail(int errorId, String msg) {
						hideWaitDialog();
					}
				});
			}
		}
	}
	boolean isJump;
	public void jumpTask() {
		isUserClickPause = false;
		startGroundMisson();
	}

	/**
	 * Returns true when both segments change latitude in the same sign, or else longitude in the
	 * same sign, or when the second segment has zero length. For example, latitude deltas of
	 * -0.001 and -0.002 multiply to a positive number, so the result is true.
	 */
	public Boolean isSameDirection(WayPoint wX2Y2S, WayPoint wX2Y2E, WayPoint wX1Y1S, WayPoint wX1Y1E) {
		if ((wX2Y2S.getWgsLatLng().latitude - wX2Y2E.getWgsLatLng().latitude) * (wX1Y1S.getWgsLatLng().latitude - wX1Y1E.getWgsLatLng().latitude) > 0) {
			return true;
		} else if ((wX2Y2S.getWgsLatLng().longitude - wX2Y2E.getWgsLatLng().longitude) * (wX1Y1S.getWgsLatLng().longitude - wX1Y1E.getWgsLatLng().longitude) > 0) {
			return true;
		} else if (wX1Y1S.getWgsLatLng().latitude == wX1Y1E.getWgsLatLng().latitude && wX1Y1S.getWgsLatLng().longitude == wX1Y1E.getWgsLatLng().longitude) {
			return true;
		}
		return false;
	}



	private void jobRouteBinding(final List<WayPoint> pointList) {
		if (!TXGSdkManager.getInstance().hasConnected()) {
			AppContext.toastShort(R.string.fcc_no_connected);
		} else {
			// The progress bar total is the final count of points, including any inserted
			// alignment points.
			UploadRoutePointProgressBar.showProgressBar(getContext()).setTotalNum(pointList.size());


				// Numbers the points from 1 and links each to the next, with 0 ending the chain.
				// For example, 3 points get nextWp 2, 3 and 0.
				for (int i = 0; i < pointList.size(); i++) {
					WayPoint point = pointList.get(i);
					point.uploadNo = (i + 1);
					if (i == pointList.size() - 1) {
						point.nextWp = (0);
					} else {
						point.nextWp = (point.uploadNo + 1);
					}
				}
                List<TXGRoutePointInfo> points = new ArrayList<>();
                for (WayPoint point : pointList) {
                    TXGRoutePointInfo info = new TXGRoutePointInfo();
                    info.wpNo = point.uploadNo;
                    info.wpId = 16; // action
                    info.wpLat = point.getWgsLatLng().latitude;
                    info.wpLon = point.getWgsLatLng().longitude;
                    info.wpAlt = point.altitude;
                    info.wpV = point.speed;
                    info.wpHead = point.head;
					Log.d("Mission", "point head =" + point.head);
                    info.wpDelay = (short) point.delay;
                    info.wpTask = new TXGRoutePointInfo.WpTask();
					// The pump switch and yaw control are sent only when checkFcuVersion(4.6f) is
					// true.
					if (TXGSdkManager.getInstance().checkFcuVersion(4.6f)) {
						info.wpTask.deviceSwitch = new TXGRoutePointInfo.DeviceSwitch();
						info.wpTask.deviceSwitch.setPumpSwitch(point.isPumpOn);
						info.wpTask.deviceSwitch.setControlYaw(true);
					}
					info.nextWp = point.nextWp;
                    points.add(info);
                }

				TXGConnection connection = TXGSdkManager.getInstance().getConnection();
				// Status checking is switched off during the upload and switched back on when
				// the upload succeeds or fails.
				connection.setStatusCheckActive(false);
                // Both outcomes close the progress bar and turn status checking back on. A failure
                // outside AUTO offers to retry, and success goes straight on to startMisson.
                connection.getDataBindingApi().uploadWaypoints(points, new DataBindingApi.OnUploadRouteListener() {
                    @Override
                    public void onSetGlobalParametersSuccess() {}

					@Override
					public void onUploadRoutePoint(int current, int maxValue) {
						UploadRoutePointProgressBar.progressByNumAuto();
					}

					@Override
					public void onFail(int code, String message) {
						UploadRoutePointProgressBar.dismissProgressBar();
						TXGSdkManager.getInstance().getConnection().setStatusCheckActive(true);

						if (flightMode != FlightMode.AUTO.ordinal()) {
							showRetryUploadDialog(message);
						} else {
							AppContext.toastShort(message);
						}
					}

					@Override
					public void onSuccess() {
						UploadRoutePointProgressBar.dismissProgressBar();
						TXGSdkManager.getInstance().getConnection().setStatusCheckActive(true);
						startMisson();
					}
				});
		}
	}

	boolean isUploadSuccess = false;
	/**
	 * Emits a result code of 0 and then completes; codes -1 and -2 become an error. Any other
	 * code, or no connection, leaves the subscriber without any event. Events are delivered on the
	 * Android main thread.
	 */
	public Observable<TXGResponse> uploadGlobal(final int pointNum, final int firstWp) {
		return Observable.create(new Observable.OnSubscribe<TXGResponse>() {
			@Override
			public void call(final Subscriber<? super TXGResponse> subscriber) {
				TXGConnection connection = TXGSdkManager.getInstance().getConnection();
				if (connection != null) {
					connection.sendSetRouteBindingGlobalParametersCommandToFCU(pointNum, firstWp, new TXGConnection.ConnectionCallback() {
						@Override
						public void receiveData(TXGResponse result) {
							switch (result.getResult()) {
								case 0:
									subscriber.onNext(result);
									subscriber.onCompleted();
									break;
								case -1:
								case -2:
									subscriber.onError(new Exception(getContext().getResources().getString(R.string.upload_wp_fail)));
									break;
								default:
									break;
							}
						}
					});
				}
			}
		}).observeOn(AndroidSchedulers.mainThread());
	}


	/**
	 * Any result other than 0 becomes an error. Unlike jobRouteBinding, no device switch is set on
	 * the task.
	 */
	private Observable<TXGResponse> uploadPoint(final WayPoint point) {
		return Observable.create(new Observable.OnSubscribe<TXGResponse>() {
			@Override
			public void call(final Subscriber<? super TXGResponse> subscriber) {
				subscriber.onStart();
				TXGConnection connection = TXGSdkManager.getInstance().getConnection();
				if (connection != null) {
					TXGRoutePointInfo info = new TXGRoutePointInfo();
					info.wpNo = point.uploadNo;
					info.wpId = 16; // action
					info.wpLat = point.getWgsLatLng().latitude;
					info.wpLon = point.getWgsLatLng().longitude;
					info.wpAlt = point.altitude;
					info.wpV = point.speed;
					info.wpHead = point.head;
					info.wpDelay = (short) point.delay;
					info.wpTask = new TXGRoutePointInfo.WpTask();
					info.nextWp = point.nextWp;
					connection.sendUpdateRoutePointCommandToFCU(info, new TXGConnection.ConnectionCallback() {
						@Override
						public void receiveData(TXGResponse result) {
							if (result.getResult() == 0) {
								subscriber.onNext(result);
								subscriber.onCompleted();
							} else {
								subscriber.onError(new Exception(getContext().getResources().getString(R.string.upload_wp_fail)));
							}
							return;
						}
					});
				}
			}
		}).observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * Start success resets the jump and finish flags. If the last state data still reports locked,
	 * a prompt stays open until the state handler sees the unlock and closes it. Start failure
	 * offers a retry, which uploads again.
	 */
	private void startMisson() {
		TXGConnection connection = TXGSdkManager.getInstance().getConnection();
		if (connection != null) {
			connection.getControlApi().startMission(new ApiCallback<BaseResult>() {
				@Override
				public void onSuccess(BaseResult baseResult) {
					isStartMissioned = true;
					isTaskFinish = false;
					isJump = false;
					if (mOnMissionListener != null) {
						mOnMissionListener.onMissonStart();
					}

					TXGStateDetectionData stateDetectionData = TXGSdkManager.getInstance().getLastStateDetectionData();
					if (stateDetectionData.hasLocked()) {
						showReleaseLockDialog();
					} else {
						AppContext.toastShort(baseResult.message);
					}
				}

				@Override
				public void onFail(int errorId, String msg) {
					showRetryUploadDialog(msg);
				}
			});
		}
	}

	AlertDialog releaseLockDialog;

	private void showReleaseLockDialog() {
		android.support.v7.app.AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setMessage(R.string.start_throttle);
		builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {

			}
		});
		releaseLockDialog = builder.show();
	}

	/**
	 * Only a failed unlock opens the same release-lock prompt that startMisson uses.
	 */
	private void unLock() {
		if (TXGSdkManager.getInstance().hasConnected()) {
			final TXGConnection connection = TXGSdkManager.getInstance().getConnection();
			connection.getControlApi().unlock(true, new ApiCallback<BaseResult>() {
				@Override
				public void onSuccess(BaseResult result) {
				}

				@Override
				public void onFail(int errorId, String msg) {
					android.support.v7.app.AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
					builder.setMessage(R.string.start_throttle);
					builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {

						}
					});
					releaseLockDialog = builder.show();
				}
			});
		}
	}

	private boolean mIsVisible = true;

	/**
	 * 显示等待对话框
	 */
	public WaitDialog showWaitDialog() {
		return showWaitDialog(R.string.loading);
	}


	/**
	 * 显示等待对话框
	 */
	public WaitDialog showWaitDialog(int resid) {
		return showWaitDialog(getContext().getString(resid));
	}


	/**
	 * 显示等待对话框
	 */
	public WaitDialog showWaitDialog(String message) {
		if (mIsVisible) {
			if (mDialog == null) {
				mDialog = DialogHelper.getWaitDialog(getContext(), message);
			}
			if (mDialog != null) {
				mDialog.setMessage(message);
				mDialog.show();
			}
			return mDialog;
		}
		return null;
	}

	/**
	 * Converts a one-based global index into a route and an offset. For example, with routeSize
	 * 126 and start 130, it gives route 2 and offset 3. An exact multiple such as 126 gives the
	 * last point of route 1, offset 125.
	 */
	public void setStartPoint(int startPoint) {
		// Clearing the start break point makes startGroundMisson keep the route's own first point.
		startBreakPoint = null;
		this.startPoint = startPoint;
		int temp = (int) Math.ceil(startPoint * 1.0 / routeSize);
		curRouteNo = temp;
		startRouteNo = temp;
		this.startOffset = (startPoint - 1) % routeSize;
	}

	/**
	 * For non-multiples this gives the same route and offset as the other overload; for example,
	 * 130 gives route 2 and offset 3. An exact multiple goes to the next route, so 126 gives route
	 * 2 with offset 0.
	 */
	public void setStartPoint(int startPoint, WayPoint breakPoint) {
		this.startPoint = startPoint;
		startBreakPoint = breakPoint;
		int temp;
		if (startPoint % routeSize != 0) {
			temp = (int) Math.ceil(startPoint * 1.0 / routeSize);
		} else {
			temp = startPoint / routeSize + 1;
		}
		curRouteNo = temp;

		startRouteNo = temp;
		this.startOffset = startPoint % routeSize != 0 ? startPoint % routeSize - 1 : 0;
	}


	/**
	 * 隐藏等待对话框
	 */
	public void hideWaitDialog() {
		// The dialog is dropped after it is dismissed, so the next showWaitDialog builds a new
		// one.
		if (mIsVisible && mDialog != null) {
			try {
				mDialog.dismiss();
				mDialog = null;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
	/* 记录断点的位置 */
	WayPoint startBreakPoint;
    /**
     * Changes wps in place and returns it. For a one-point route it returns an empty list and
     * leaves wps unchanged. The target heading is compared with the direction of the first leg
     * that has distinct endpoints, and alignment points or headings are added when the two differ
     * by more than 1 degree.
     */
    private List<WayPoint> perpareBreakPointsForStartHead(List<WayPoint> wps, WayPoint point, int targetHead) {
        List<WayPoint> tmpWps = new ArrayList<>();
        if (wps.size() != 1) {
            WayPoint startPoint = wps.get(0);
			WayPoint endPoint = wps.get(1);
            WayPoint preGroundPoint = null;
			// When a later route starts fresh and its first point is pumped, the last point of the
			// previous route is put in front, so the leg into the pumped run is flown again.
			if (curRouteNo > 1 && startOffset == 0){
				List<WayPoint> waypoints = routeMap.get(curRouteNo - 1);
				preGroundPoint = waypoints.get(waypoints.size() - 1);
			}
            if (startPoint.isPumpOn) {
                if (preGroundPoint != null) {
					WayPoint pointe = WayPoint.buildFromMap(preGroundPoint.getLatLngForMap());
					pointe.altitude = preGroundPoint.altitude;
					pointe.head = 0;
					pointe.speed = preGroundPoint.speed;
					pointe.id = preGroundPoint.id;
                    wps.add(0, pointe);
                }
            }
			WayPoint third = null;
			WayPoint fourth = null;
			// Skips pairs at the same place. If every point shares one location, the last pair is
			// used.
			for (int i = 0; i < wps.size() - 1; i++) {
				third = wps.get(i);
				int j = i + 1;
				fourth = wps.get(j);
				if (!third.getWgsLatLng().equals(fourth.getWgsLatLng())) {
					break;
				}
			}

			double routeHead = GisUtils.getAngle(new GisUtils.GLatLng(third.getWgsLatLng().longitude, third.getWgsLatLng().latitude),
					new GisUtils.GLatLng(fourth.getWgsLatLng().longitude, fourth.getWgsLatLng().latitude));
			// The difference is wrapped into 0 to 359. For example, a target heading of 90 and a
			// route heading of 270 give -180 plus 360, which is 180.
			int tempTargetHead = (int) (targetHead - routeHead);
			tempTargetHead = tempTargetHead < 0 ? (tempTargetHead + 360) : tempTargetHead;
			tempTargetHead = (tempTargetHead == 1 ? 2 : tempTargetHead);

            // Within 1 degree, the only change is that a given break point replaces the first
            // point.
            if (Math.abs(targetHead - routeHead) <= 1) {
                if (point != null) {
                    wps.set(0, point);
                }
            } else {
                if (taskType == SubTask.TASK_TYPE_GROUND) {
					// When checkFcuVersion(4.65f) is true, the start point or the break point
					// waits 2 and the first leg carries the relative heading.
					if (TXGSdkManager.getInstance().checkFcuVersion(4.65f)) {
						if (point != null) {
							point.delay = 2;
							wps.set(0, point);
							third.head = tempTargetHead;
							third.delay = 2;
							fourth.head = tempTargetHead;
						} else {
							fourth.head = tempTargetHead;
						}
					} else {
						// 旧版本飞控：在起点处插入两个航点
						third.head = 2;
						third.delay = 2;
						fourth.head = tempTargetHead;
						fourth.delay = 2;
						if (point != null) {
							point.head = 2;
							point.delay = 2;
						}
						// Both inserted points sit at the break point when there is one, and at
						// the first leg's start otherwise.
						ILatLng startLatlng;
						if (point != null) {
							startLatlng = point.getLatLngForMap();
						} else {
							startLatlng = third.getLatLngForMap();
						}
						WayPoint p1 = WayPoint.buildFromMap(startLatlng);
						p1.altitude = third.altitude;
						p1.head = 0;
						p1.speed = third.speed;
						p1.id = third.id;
						tmpWps.add(p1);
						WayPoint p2 = WayPoint.buildFromMap(startLatlng);
						p2.altitude = third.altitude;
						p2.head = 0;
						p2.speed = third.speed;
						p2.id = third.id;
						tmpWps.add(p2);
						// After the two inserts, the old first point is at index 2, and a given
						// break point replaces it.
						wps.add(0, p1);
						wps.add(1, p2);

						if (point != null) {
							wps.set(2, point);
						}
					}
				} else if (taskType == SubTask.TASK_TYPE_SIDE) {
					if (point != null) {
						wps.set(0, point);
					}
				}
			}
			return wps;
		}
		return tmpWps;
	}


	/**
	 * Intersects a circle of radius 1.5 Mercator units around the break point with the segment
	 * from wayPoint1 to wayPoint2. One crossing gives it together with the endpoint that lies
	 * inside the circle, and two crossings come back in reverse order. No crossing gives an empty
	 * list.
	 */
	public List<WayPoint> getPreBreakPoints(WayPoint wayPoint1, WayPoint wayPoint2, WayPoint breakPoint) {
		List<WayPoint> list = new ArrayList<>();
		ILatLng wp1 = wayPoint1.getLatLngForMap();
		ILatLng wp2 = wayPoint2.getLatLngForMap();
		ILatLng wp3 = breakPoint.getLatLngForMap();
		Point p1 = new Point(MercatorProjection.longitudeToX(wp1.longitude), MercatorProjection.latitudeToY(wp1.latitude));
		Point p2 = new Point(MercatorProjection.longitudeToX(wp2.longitude), MercatorProjection.latitudeToY(wp2.latitude));
		Point p3 = new Point(MercatorProjection.longitudeToX(wp3.longitude), MercatorProjection.latitudeToY(wp3.latitude));

		Circle circle = new Circle(p3,1.5);
		Segment line = new Segment(p1, p2);
		List<Point> points = circle.intersection(line);
		if (points.size() == 1) {
			Point crossPoint = points.get(0);
			WayPoint wp = WayPoint.buildFromMap(new ILatLng(MercatorProjection.yToLatitude(crossPoint.getY()), MercatorProjection.xToLongitude(crossPoint.getX())));
			wp.altitude = wayPoint2.altitude;
			wp.head = wayPoint2.head;
			wp.delay = 3;
			wp.speed = wayPoint2.speed;
			wp.id = wayPoint1.id;

			// If wayPoint1 is inside the circle, the list is the crossing followed by that
			// endpoint. If wayPoint2 is inside, the list is wayPoint2 followed by the crossing. If
			// neither is inside, the list stays empty.
			if (circle.isInside(p1)) {
				list.add(wp);
				WayPoint wp1Point = WayPoint.buildFromMap(new ILatLng(MercatorProjection.yToLatitude(p1.getY()), MercatorProjection.xToLongitude(p1.getX())));
				wp1Point.altitude = wayPoint1.altitude;
				wp1Point.head = wayPoint1.head;
				wp1Point.delay = 2;
				wp1Point.speed = wayPoint1.speed;
				wp1Point.id = wayPoint1.id;
				list.add(wp1Point);
			} else if (circle.isInside(p2)) {
				WayPoint wp2Point = WayPoint.buildFromMap(new ILatLng(MercatorProjection.yToLatitude(p2.getY()), MercatorProjection.xToLongitude(p2.getX())));
				wp2Point.altitude = wayPoint2.altitude;
				wp2Point.head = wayPoint2.head;
				wp2Point.speed = wayPoint2.speed;
				wp2Point.delay = 2;
				wp2Point.id = wayPoint1.id;
				list.add(wp2Point);
				list.add(wp);
			}

		} else if (points.size() == 2) {
			for (Point p : points) {
				WayPoint wp = WayPoint.buildFromMap(new ILatLng(MercatorProjection.yToLatitude(p.getY()), MercatorProjection.xToLongitude(p.getX())));
				wp.altitude = wayPoint2.altitude;
				wp.head = wayPoint2.head;
				wp.speed = wayPoint2.speed;
				wp.delay = 2;
				wp.id = wayPoint1.id;
				list.add(wp);
			}
			// Reverses the two crossings from the order the circle intersection returned them in.
			Collections.reverse(list);
		}

		return list;
	}
}
