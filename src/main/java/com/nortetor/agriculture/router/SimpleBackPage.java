/*
 * Lists the screens shown inside SimpleBackActivity, giving each a numeric id, a title string
 * resource and the Fragment class to show. Router puts only the id into the intent, and getPage
 * maps it back to a constant by scanning all values. Ids run from 0 to 27 and from 30 to 42, so 28
 * and 29 match nothing. Lookup uses only the id, so ids must stay unique, while titles and
 * fragment classes may repeat as several entries here do.
 */
package com.nortetor.agriculture.router;

import com.nortetor.agriculture.R;
import com.nortetor.agriculture.ui.dataservice.DataAnalysisFragment;
import com.nortetor.agriculture.ui.usercenter.assistant.ControllerSettingFragment;
import com.nortetor.agriculture.ui.usercenter.assistant.CopterTypeSettingFragment;
import com.nortetor.agriculture.ui.usercenter.assistant.DistanceLimitSettingFragment;
import com.nortetor.agriculture.ui.usercenter.assistant.EnsitivityFragment;
import com.nortetor.agriculture.ui.usercenter.assistant.FlowmeterCalibrationFragment;
import com.nortetor.agriculture.ui.usercenter.assistant.LowVoltageProtectionV2Fragment;
import com.nortetor.agriculture.ui.usercenter.assistant.MotorIdleSpeedFragment;
import com.nortetor.agriculture.ui.usercenter.assistant.OutControlProtectionFragment;
import com.nortetor.agriculture.ui.usercenter.assistant.PumpCalFragment;
import com.nortetor.agriculture.ui.usercenter.assistant.ReturnHeightFragment;
import com.nortetor.agriculture.ui.usercenter.assistant.SensorSwitchFragment;
import com.nortetor.agriculture.ui.usercenter.assistant.SparyWidthSettingFragment;
import com.nortetor.agriculture.ui.usercenter.assistant.TurnTypeFragment;
import com.nortetor.agriculture.ui.usercenter.assistant.WorkSpeedFragment;
import com.nortetor.agriculture.ui.usercenter.fragment.ExcIntegralAccFragment;
import com.nortetor.agriculture.ui.usercenter.fragment.ExcIntegralAnaFragment;
import com.nortetor.agriculture.ui.usercenter.fragment.ExcIntegralConfirmFragment;
import com.nortetor.agriculture.ui.usercenter.fragment.ExcIntegralFragment;
import com.nortetor.agriculture.ui.usercenter.fragment.ExcIntegralShareFragment;
import com.nortetor.agriculture.ui.usercenter.fragment.FccPwdFragment;
import com.nortetor.agriculture.ui.usercenter.fragment.FeedbackFragment;
import com.nortetor.agriculture.ui.usercenter.fragment.FlightListFragment;
import com.nortetor.agriculture.ui.usercenter.fragment.HelpCenterFragment;
import com.nortetor.agriculture.ui.usercenter.fragment.MemberListFragment;
import com.nortetor.agriculture.ui.usercenter.fragment.RTKSettingFragment;
import com.nortetor.agriculture.ui.usercenter.fragment.WorkStatisticsFragment;
import com.nortetor.agriculture.ui.usercenter.fragment.account.ForgetPwdFragment;
import com.nortetor.agriculture.ui.usercenter.fragment.account.ModifyPwdFragment;
import com.nortetor.agriculture.ui.usercenter.fragment.account.RegisterFragment;
import com.nortetor.agriculture.ui.usercenter.fragment.appsetting.DisplaySettingFragment;
import com.nortetor.agriculture.ui.usercenter.fragment.appsetting.SettingFragment;
import com.nortetor.agriculture.ui.usercenter.fragment.appsetting.VoiceSettingFragment;
import com.nortetor.agriculture.ui.usercenter.fragment.usercenter.UserManagerFragment;
import com.nortetor.agriculture.ui.usercenter.fragment.usercenter.VerifiedFragment;
import com.nortetor.agriculture.ui.usercenter.fragment.worksetting.LowPowerProtectionFragment;
import com.nortetor.agriculture.ui.usercenter.fragment.worksetting.WorkSettingFragment;
import com.nortetor.agriculture.ui.usercenter.vip.ApplyRefundFragment;
import com.nortetor.agriculture.ui.usercenter.vip.BuyRecordFragment;
import com.nortetor.agriculture.ui.usercenter.vip.IntegralRecordFragment;

/**
 * The order of constants does not affect lookup, only their ids do. getPage returns the first
 * constant in declaration order whose id matches, so a duplicated id would hide the later entry.
 */
public enum SimpleBackPage {
    FORGET_PWD(0, R.string.forget_pwd, ForgetPwdFragment.class),
    USER_MANAGER(1, R.string.account_manager, UserManagerFragment.class),
    MODIFY_PWD(2,R.string.modify_pwd, ModifyPwdFragment.class),
    SETTING(3,R.string.setting, SettingFragment.class),
    DISPLAY_SETTING(4,R.string.display_setting, DisplaySettingFragment.class),
    VOICE_SETTING(5,R.string.voice_setting, VoiceSettingFragment.class),
    RTK_SETTING(6,R.string.rtk_setting, RTKSettingFragment.class),
    REGISTER(7,R.string.register, RegisterFragment.class),
    FEEDBACK(8,R.string.feedback, FeedbackFragment.class),
    WORK_SETTING(9,R.string.work_setting, WorkSettingFragment.class),
    SPARY_WIDTH_SETTING(10,R.string.spray_width_setting, SparyWidthSettingFragment.class),
    WORK_SPEED(11,R.string.work_speed, WorkSpeedFragment.class),
    PUMP_CAL(12,R.string.spraying_pump_calibration, PumpCalFragment.class),
    SENSOR_SWITCH(13,R.string.sensors_switches, SensorSwitchFragment.class),
    TURN_TYPE(14,R.string.turn_type, TurnTypeFragment.class),
    MEMBER(15,R.string.user_center_member_title, MemberListFragment.class),
    PLANE(16,R.string.user_center_flight_title, FlightListFragment.class),
    HELP_CENTER(17,R.string.help_center, HelpCenterFragment.class),
    WORK_STATISTICS(18, R.string.work_statistics, WorkStatisticsFragment.class),
    FLOWMETER_CALIBRATION(19, R.string.flowmeter_calibration, FlowmeterCalibrationFragment.class),
    DATA_ANALYSIS(20, R.string.data_analysis, DataAnalysisFragment.class),
    PLANE_PWD_SETTING(21, R.string.password_setting, FccPwdFragment.class),
    VERIFIED(22, R.string.verified, VerifiedFragment.class),
    /* 积分相关 start */
    EXCINTEGRAL(23, R.string.fragment_excintegral, ExcIntegralFragment.class),
    /**
     * The five points entries share the fragment_excintegral title and differ only in their
     * fragment class.
     */
    EXCINTEGRALACC(24, R.string.fragment_excintegral, ExcIntegralAccFragment.class), // 积分账户
    EXCINTEGRALCONFIMR(25, R.string.fragment_excintegral, ExcIntegralConfirmFragment.class), // 积分兑换
    EXCINTEGRALANA(26, R.string.fragment_excintegral, ExcIntegralAnaFragment.class),
    EXCINTEGRALSHARE(27, R.string.fragment_excintegral, ExcIntegralShareFragment.class), // 积分分享
    /*VIP相关*/
    INTEGRAL_RECORD(30,R.string.integral_recrod,IntegralRecordFragment.class),
    /**
     * Ids skip 28 and 29 before INTEGRAL_RECORD (30), so getPage for either value returns null.
     */
    BUY_RECORD(31,R.string.buy_record,BuyRecordFragment.class),
    APPLY_REFUND(32, R.string.apply_refund,ApplyRefundFragment.class),
    /**
     * Reuses RegisterFragment under its own id and title, so REGISTER and BINDWECHAT show the same
     * fragment class. Only the argument Bundle, such as the one from Router.showBindWechat,
     * differs between them.
     */
    BINDWECHAT(33,R.string.bind_wechat,RegisterFragment.class),
    /* 飞机相关 start */
    LOWVOLTAGEPROTECTION(34, R.string.low_power_protection, LowPowerProtectionFragment.class),
    REMOTE_CALIBRATION(35, R.string.remote_calibration, ControllerSettingFragment.class),
    DISTANCE_LIMIT(36, R.string.distance_limit_title, DistanceLimitSettingFragment.class),
    COPTER_TYPE(37, R.string.flight_type_setting, CopterTypeSettingFragment.class),
    ENSITIVITY(38, R.string.sensitivity_setting, EnsitivityFragment.class),
    /**
     * Distinct from LOWVOLTAGEPROTECTION (34): the two have different titles and different
     * fragment classes.
     */
    LOW_VOLTAGE_PROTECTION(39, R.string.low_voltage_protection, LowVoltageProtectionV2Fragment.class),
    /**
     * Shares the flight_type_setting title with COPTER_TYPE while showing a different fragment.
     */
    OUT_CONTROL_PROTECTION(40, R.string.flight_type_setting, OutControlProtectionFragment.class),
    /* 飞机相关 end */
    RETURN_HEIGHT(41, R.string.return_height, ReturnHeightFragment.class),
    MOTOR_IDLE_SPEED(42, R.string.motor_idle_speed_setting, MotorIdleSpeedFragment.class);

    /**
     * These fields are not final and have setters. Each constant exists once per process, so a
     * setter call changes that page for every later lookup and launch.
     */
    private int id;
    private int titleRes;
    private Class<?> clazz;

    /**
     * Enum constructors are implicitly private, so these values come only from the constant list
     * above.
     */
    SimpleBackPage(int id, int titleRes, Class<?> clazz) {
        this.id = id;
        this.titleRes = titleRes;
        this.clazz = clazz;
    }

    public int getId() {
        return id;
    }

    /**
     * Changing an id changes both what Router sends and what getPage matches. A new id equal to
     * another constant's would make getPage return whichever of the two is declared first.
     */
    public void setId(int id) {
        this.id = id;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public void setTitleRes(int titleRes) {
        this.titleRes = titleRes;
    }

    public Class<?> getClazz() {
        return clazz;
    }

    /**
     * Replaces the fragment class for this constant everywhere it is read afterwards.
     */
    public void setClazz(Class<?> clazz) {
        this.clazz = clazz;
    }

    /**
     * Linear scan over values(), which returns a new array in declaration order on each call. For
     * example, getPage(20) returns DATA_ANALYSIS, while getPage(28) or any negative id returns
     * null, so callers must handle null.
     */
    public static SimpleBackPage getPage(int id) {
        for (SimpleBackPage page : SimpleBackPage.values()) {
            if (page.getId() == id) {
                return page;
            }
        }
        return null;
    }
}
