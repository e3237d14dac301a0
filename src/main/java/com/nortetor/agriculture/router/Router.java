/*
 * Static helpers that open the app's screens. Most methods build an explicit Intent for one
 * activity, attach extras under string keys, and call startActivity or startActivityForResult on
 * the caller; the methods that take a request code send the result back to the caller's
 * onActivityResult. Settings and account screens all go through SimpleBackActivity, where the
 * caller's SimpleBackPage id picks the content and an optional Bundle carries its arguments. Some
 * launchers also send an analytics event through AppContext, and two open MWeexActivity with a
 * script URL built from the weex host. The class holds no state besides two request-code
 * constants.
 */
package com.nortetor.agriculture.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.nortetor.agriculture.AppConstant;
import com.nortetor.agriculture.AppContext;
import com.nortetor.agriculture.R;
import com.nortetor.agriculture.model.GroundItem;
import com.nortetor.agriculture.model.SubTask;
import com.nortetor.agriculture.model.TaskInfo;
import com.nortetor.agriculture.model.WayPoint;
import com.nortetor.agriculture.ui.GuideActivity;
import com.nortetor.agriculture.ui.JumpActivity;
import com.nortetor.agriculture.ui.MainActivity;
import com.nortetor.agriculture.ui.MainTabs;
import com.nortetor.agriculture.ui.SimpleBackActivity;
import com.nortetor.agriculture.ui.dataservice.EditGroundActivity;
import com.nortetor.agriculture.ui.dataservice.ReviewFlightRecordActivity;
import com.nortetor.agriculture.ui.spraypesticide.RouteSettingActivity;
import com.nortetor.agriculture.ui.spraypesticide.SearchGroundActivity;
import com.nortetor.agriculture.ui.spraypesticide.ground.ExecuteTaskActivity;
import com.nortetor.agriculture.ui.spraypesticide.mapping.AddLandByExternalGPSActivity;
import com.nortetor.agriculture.ui.spraypesticide.mapping.AddLandByFccActivity;
import com.nortetor.agriculture.ui.spraypesticide.mapping.AddLandByGPSActivity;
import com.nortetor.agriculture.ui.spraypesticide.mapping.AddLandByManualActivity;
import com.nortetor.agriculture.ui.spraypesticide.mapping.AddLandByRTKActivity;
import com.nortetor.agriculture.ui.taskmananger.NewTaskActivity;
import com.nortetor.agriculture.ui.taskmananger.RouteSettingForTaskActivity;
import com.nortetor.agriculture.ui.taskmananger.SelectGroundActivity;
import com.nortetor.agriculture.ui.taskmananger.SplitTaskActivity;
import com.nortetor.agriculture.ui.taskmananger.TaskDetailActivity;
import com.nortetor.agriculture.ui.usercenter.TxgMemberActivity;
import com.nortetor.agriculture.ui.usercenter.fragment.account.LoginActivity;
import com.nortetor.agriculture.weex.MWeexActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 页面跳转
 * Router用于管理APP中全部的页面跳转
 * @see SimpleBackPage
 * @see MWeexActivity
 *
 */
public class Router {

    /**
     * Passes only the page id, the int from SimpleBackPage that SimpleBackPage.getPage maps back
     * to its constant. The literal keys "BUNDLE_KEY_PAGE" and "BUNDLE_KEY_ARGS" are repeated in
     * each SimpleBack launcher, so renaming one means changing every copy.
     */
    public static void showSimpleBack(Context context, SimpleBackPage page) {
        Intent intent = new Intent(context, SimpleBackActivity.class);
        intent.putExtra("BUNDLE_KEY_PAGE", page.getId());
        context.startActivity(intent);
    }

    /**
     * Same as the two-argument form, but the caller's Bundle is nested under "BUNDLE_KEY_ARGS"
     * rather than merged into the top-level extras.
     */
    public static void showSimpleBack(Context context, SimpleBackPage page, Bundle args) {
        Intent intent = new Intent(context, SimpleBackActivity.class);
        intent.putExtra("BUNDLE_KEY_ARGS", args);
        intent.putExtra("BUNDLE_KEY_PAGE", page.getId());
        context.startActivity(intent);
    }

    /**
     * Started from the fragment, so the result goes to that fragment's onActivityResult with
     * requestCode. getActivity() supplies the Context, so the fragment must be attached when this
     * is called.
     */
    public static void showSimpleBackForResult(Fragment fragment, int requestCode, SimpleBackPage page, Bundle args) {
        Intent intent = new Intent(fragment.getActivity(), SimpleBackActivity.class);
        intent.putExtra("BUNDLE_KEY_PAGE", page.getId());
        intent.putExtra("BUNDLE_KEY_ARGS", args);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Activity variant: the result returns to this activity's onActivityResult with requestCode.
     */
    public static void showSimpleBackForResult(Activity context, int requestCode, SimpleBackPage page, Bundle args) {
        Intent intent = new Intent(context, SimpleBackActivity.class);
        intent.putExtra("BUNDLE_KEY_PAGE", page.getId());
        intent.putExtra("BUNDLE_KEY_ARGS", args);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Result variant with no argument Bundle, so the page receives only its id.
     */
    public static void showSimpleBackForResult(Activity context, int requestCode, SimpleBackPage page) {
        Intent intent = new Intent(context, SimpleBackActivity.class);
        intent.putExtra("BUNDLE_KEY_PAGE", page.getId());
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Opens the FORGET_PWD page, which SimpleBackPage maps to ForgetPwdFragment.
     */
    public static void showForgetPwd(Activity activity){
        showSimpleBack(activity, SimpleBackPage.FORGET_PWD);
    }

    public static void showMain(Activity activity){
        Intent intent = new Intent(activity, MainActivity.class);
        activity.startActivity(intent);
    }

    public static void showGuide(Activity activity){
        Intent intent = new Intent(activity, GuideActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Adds a boolean under "check". The one-argument showMain leaves this extra out entirely.
     */
    public static void showMain(Activity activity,boolean check){
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("check",check);
        activity.startActivity(intent);
    }

    /**
     * Finishes the caller right after starting login, so Back from login does not return to it.
     * The flag travels under the same "check" key that showMain uses.
     */
    public static void showLogin(Activity activity,boolean check){
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtra("check",check);
        activity.startActivity(intent);
        activity.finish();
    }

    public static void showRegister(Activity activity){
        showSimpleBack(activity, SimpleBackPage.REGISTER);
    }

    /**
     * The flag is wrapped in a Bundle under "member", so it reaches the page inside its argument
     * Bundle, not as a top-level extra.
     */
    public static void showRegister(Activity activity,boolean isMember){
        Bundle bundle = new Bundle();
        bundle.putBoolean("member",isMember);
        showSimpleBack(activity,SimpleBackPage.REGISTER,bundle);
    }

    /**
     * Starts LoginActivity with startActivity and then finishes the caller. These are the same
     * steps as showLogin(Activity), so no result comes back to the caller.
     */
    public static void showLoginForResult(Activity activity){
        Intent intent = new Intent(activity, LoginActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Each AddLand...ForResult launcher sets the boolean "isFromTask" and starts from the
     * fragment, so the result reaches the fragment's onActivityResult under the given requestCode.
     */
    public static void showAddLandByGPSForResult(Fragment fragment,boolean fromTask,int requestCode){
        Intent intent =new Intent(fragment.getContext(), AddLandByGPSActivity.class);
        intent.putExtra("isFromTask",fromTask);
        fragment.startActivityForResult(intent,requestCode);
    }

    public static void showAddLandByExternalGPSForResult(Fragment fragment,boolean fromTask,int requestCode){
        Intent intent =new Intent(fragment.getContext(), AddLandByExternalGPSActivity.class);
        intent.putExtra("isFromTask",fromTask);
        fragment.startActivityForResult(intent,requestCode);
    }

    public static void showLogin(Activity activity){
        Intent intent = new Intent(activity, LoginActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }

    public static void showAddLandByManualForResult(Fragment fragment,boolean fromTask,int requestCode){
        Intent intent = new Intent(fragment.getContext(), AddLandByManualActivity.class);
        intent.putExtra("isFromTask",fromTask);
        fragment.startActivityForResult(intent,requestCode);
    }

    /**
     * Unlike the fragment variant, this sets no "isFromTask" extra and expects no result.
     */
    public static void showAddLandByManual(Activity activity){
        Intent intent = new Intent(activity, AddLandByManualActivity.class);
        activity.startActivity(intent);
    }

    public static void showAddLandByFccForResult(Fragment fragment,boolean fromTask, int requestCode){
        Intent intent =new Intent(fragment.getContext(), AddLandByFccActivity.class);
        intent.putExtra("isFromTask",fromTask);
        fragment.startActivityForResult(intent,requestCode);
    }

    public static void showAddLandByRTKForResult(Fragment fragment,boolean fromTask,int requestCode){
        Intent intent =new Intent(fragment.getContext(), AddLandByRTKActivity.class);
        intent.putExtra("isFromTask",fromTask);
        fragment.startActivityForResult(intent,requestCode);
    }

    /**
     * GroundItem is accepted by putExtra only because it is Parcelable or Serializable. The edited
     * result comes back to this activity under requestCode.
     */
    public static void showEditGround(Activity activity, GroundItem groundItem, int requestCode){
        Intent intent = new Intent(activity, EditGroundActivity.class);
        intent.putExtra("ground",groundItem);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void showNewTask(Activity activity, GroundItem groundItem){
        Intent intent = new Intent(activity, NewTaskActivity.class);
        intent.putExtra("ground", groundItem);
        activity.startActivity(intent);
    }

    public static void showTaskDetail(Activity activity, TaskInfo task){
        Intent intent = new Intent(activity, TaskDetailActivity.class);
        intent.putExtra("task", task);
        activity.startActivity(intent);
    }

    /**
     * The layoutType argument is stored under the key "taskType", the same key that
     * showExecuteTask uses for its task type.
     */
    public static void showSplitTask(Activity activity, TaskInfo task, int layoutType){
        Intent intent = new Intent(activity, SplitTaskActivity.class);
        intent.putExtra("task", task);
        intent.putExtra("taskType", layoutType);
        activity.startActivity(intent);
    }

    public static void showRouteSetting(Activity activity, GroundItem groundItem){
        Intent intent = new Intent(activity, RouteSettingActivity.class);
        intent.putExtra("ground", groundItem);
        activity.startActivity(intent);
    }

    /**
     * Request code for showRouteSettingForTask. It differs from REQUEST_CODE_SELECT_GROUND (101),
     * so one onActivityResult can tell the two results apart.
     */
    public static final int REQUEST_CODE_ROUTE_SETTING = 102;

    /**
     * isCurrentDevice is sent under the key "isFirst", and the result always comes back with
     * REQUEST_CODE_ROUTE_SETTING.
     */
    public static void showRouteSettingForTask(Activity activity, TaskInfo task, boolean isCurrentDevice){
        Intent intent = new Intent(activity, RouteSettingForTaskActivity.class);
        intent.putExtra("task", task);
        intent.putExtra("isFirst", isCurrentDevice);
        activity.startActivityForResult(intent, REQUEST_CODE_ROUTE_SETTING);
    }

    /**
     * Opens the work screen with layoutType 1 for a given ground, passing the spray width and task
     * type.
     */
    public static void showExecuteTask(Activity activity, GroundItem groundItem, float sprayWidth, int taskType) {
        final Intent intent = new Intent(activity, ExecuteTaskActivity.class);
        intent.putExtra("ground", groundItem);
        intent.putExtra("taskType", taskType);
        intent.putExtra("sprayWidth", sprayWidth);
        intent.putExtra("layoutType",1);
        activity.startActivity(intent);


        // The analytics event is sent after the activity starts. taskType 0 sends the first label;
        // any other value, for example 1, sends the second.
        if (taskType == 0) {
            AppContext.getInstance().getAnalyticsFeature().sendEvent("主页.地块规划(地块).作业界面");
        } else {
            AppContext.getInstance().getAnalyticsFeature().sendEvent("主页.地块规划(扫边).作业界面");
        }
    }

    /**
     * Resumes work with saved break points and curIndex. The ArrayList goes through the
     * Serializable putExtra overload, so every WayPoint in it must be serializable at runtime.
     * Unlike showExecuteTask, this sets no "layoutType" extra.
     */
    public static void recoverExecuteTask(Activity activity, GroundItem groundItem, ArrayList<WayPoint> wayPoints, float sprayWidth, int taskType, int curIndex) {
        final Intent intent = new Intent(activity, ExecuteTaskActivity.class);
        intent.putExtra("ground", groundItem);
        intent.putExtra("sprayWidth", sprayWidth);
        intent.putExtra("breakPoints", wayPoints);
        intent.putExtra("taskType", taskType);
        intent.putExtra("curIndex", curIndex);
        activity.startActivity(intent);

        AppContext.getInstance().getAnalyticsFeature().sendEvent("主页.作业界面(地块继续)");
    }

    /**
     * Carries the SubTask, the TaskInfo and the break points. It sets no layout type and sends no
     * analytics event.
     */
    public static void showExecuteTaskForSubTask(Activity activity, SubTask subTask, TaskInfo info, ArrayList<WayPoint> breakPoints){
        Intent intent = new Intent(activity, ExecuteTaskActivity.class);
        intent.putExtra("subtask", subTask);
        intent.putExtra("task", info);
        intent.putExtra("breakPoints",breakPoints);
        activity.startActivity(intent);
    }

    /**
     * Used by both showSearchGournd and showSelectGround, so a caller that uses both gets the same
     * code from either screen's result.
     */
    public static final int REQUEST_CODE_SELECT_GROUND = 101;

    /**
     * type is written into the intent as "isSelectGround" and also picks the start mode. true
     * waits for a result under REQUEST_CODE_SELECT_GROUND; false opens the screen with no result.
     */
    public static void showSearchGournd(Fragment fragment,boolean type) {
        Intent intent = new Intent(fragment.getContext(), SearchGroundActivity.class);
        intent.putExtra("isSelectGround",type);
        if(type) {
            fragment.startActivityForResult(intent, REQUEST_CODE_SELECT_GROUND);
        }else{
            fragment.startActivity(intent);
        }
    }

    /**
     * Direct work with layoutType 0. Here the analytics event is sent before the activity starts,
     * not after.
     */
    public static void showExecuteTask(Activity activity){
        final Intent intent = new Intent(activity, ExecuteTaskActivity.class);
        AppContext.getInstance().getAnalyticsFeature().sendEvent("主页.直接作业");
        intent.putExtra("layoutType",0);
        activity.startActivity(intent);
    }

    /**
     * Same as showExecuteTask(Activity), plus the "showMember" flag.
     */
    public static void showExecuteTask(Activity activity, boolean showMember){
        final Intent intent = new Intent(activity, ExecuteTaskActivity.class);
        AppContext.getInstance().getAnalyticsFeature().sendEvent("主页.直接作业");
        intent.putExtra("layoutType",0);
        intent.putExtra("showMember", showMember);
        activity.startActivity(intent);
    }

    /**
     * Passes the CSV path as a string, not the file contents, together with the ground.
     */
    public static void showReviewFlightRecord(Activity activity, String csvPath, GroundItem groundItem){
        final Intent intent = new Intent(activity, ReviewFlightRecordActivity.class);
        intent.putExtra("csvPath", csvPath);
        intent.putExtra("ground", groundItem);
        activity.startActivity(intent);
    }

    public static void showSelectGround(Activity activity){
        Intent intent = new Intent(activity, SelectGroundActivity.class);
        activity.startActivityForResult(intent, REQUEST_CODE_SELECT_GROUND);
    }

    public static void showDataAnalysis(Activity activity, String data) {
        Bundle bundle = new Bundle();
        bundle.putString("url", data);
        showSimpleBack(activity, SimpleBackPage.DATA_ANALYSIS, bundle);
    }

    /**
     * Uses request code 0, so the result reaches the caller's onActivityResult with requestCode 0.
     */
    public static void showMemberMain(Activity activity){
        Intent intent = new Intent(activity, TxgMemberActivity.class);
        activity.startActivityForResult(intent,0);
    }

    /**
     * The BINDWECHAT page maps to RegisterFragment, so this shows that fragment with the caller's
     * Bundle as its arguments.
     */
    public static void showBindWechat(Activity activity,Bundle bundle){
        showSimpleBack(activity,SimpleBackPage.BINDWECHAT,bundle);
    }

    /**
     * Reuses the key "BUNDLE_KEY_PAGE", but the value here is a MainTabs index, not a
     * SimpleBackPage id.
     */
    public static void showJumpActivity(Activity activity, MainTabs tabs){
        Intent intent = new Intent(activity, JumpActivity.class);
        intent.putExtra("BUNDLE_KEY_PAGE",tabs.getIndex());
        activity.startActivity(intent);
    }

    /**
     * The script URL is the weex host string followed by a relative path. The page data goes as a
     * HashMap through the Serializable overload: "boomid" holds the caller's id and "vip" the
     * boolean resource module_ability_vip.
     */
    public static void weex_showUserCenter(Context context, String boomId){
        Intent intent = new Intent(context, MWeexActivity.class);
        String url = AppConstant.getWeexHost() + "dist/pages/usercenter/usercenter.js";
        intent.putExtra("url", url);
        HashMap<String, Object> data = new HashMap<>();
        data.put("boomid", boomId);
        data.put("vip", AppContext.getResBoolean(R.bool.module_ability_vip));
        intent.putExtra("data", data);
        context.startActivity(intent);
    }

    /**
     * Opens the withdraw script the same way as the user center, but passes no data map.
     */
    public static void weex_showWithdraw(Context context){
        Intent intent = new Intent(context, MWeexActivity.class);
        String url = AppConstant.getWeexHost() + "dist/pages/usercenter/withdraw/withdraw.js";
        intent.putExtra("url", url);
        context.startActivity(intent);
    }
}
