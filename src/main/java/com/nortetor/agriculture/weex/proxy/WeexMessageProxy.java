/*
 * Maps numeric message ids from a Weex bridge module to native actions. MessageTable groups the
 * ids by kind. postMessage answers data requests through the JavaScript callback.
 * postMessageMainThread handles ids that change the status bar, show dialogs or open pages. In
 * both methods an unknown id falls to default and does nothing, and the callback is invoked only
 * by the branches that report a result.
 */
package com.nortetor.agriculture.weex.proxy;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.bridge.JSCallback;
import com.nortetor.agriculture.AppContext;
import com.nortetor.agriculture.R;
import com.nortetor.agriculture.event.LogoutEvent;
import com.nortetor.agriculture.model.Member;
import com.nortetor.agriculture.model.UserInfo;
import com.nortetor.agriculture.router.Router;
import com.nortetor.agriculture.router.SimpleBackPage;
import com.nortetor.agriculture.service.CacheManager;
import com.nortetor.agriculture.service.UserManager;
import com.nortetor.agriculture.ui.view.ExchangePwdDialog;
import com.nortetor.agriculture.weex.extend.modules.Message;
import com.nortetor.appbase.component.statusbar.StatusBarCompat;

import de.greenrobot.event.EventBus;

public class WeexMessageProxy {

    /**
     * The high byte groups the ids: 0xFC for Util, 0xFE for Interactive and 0xFD for Data. The
     * case labels in both switch statements read these constants, so a value repeated within one
     * switch would not compile.
     */
    public interface MessageTable{
        interface Util {
            int modifyStateBarColor = 0xFC01;
        }

        interface Interactive{
            int loginOut = 0xFE01;
            int openVerifiedFragment = 0xFE02;
            int openModifyPasswordPage = 0xFE03;
            int openShowMemberMain = 0xFE04;
            int openBuyRecord = 0xFE05;
            int openFlyMoneyRecord = 0xFE06;
            int openPayPasswordInput = 0xFE07;
            int goLookDetail = 0xFE08;
        }

        interface Data {
            int getUserInfo = 0xFD01;
        }

    }

    /**
     * Only getUserInfo is handled: the logged-in user from UserManager is converted with
     * fastjson's JSONObject.toJSON and handed to the callback. Any other id returns without
     * invoking the callback, so the JavaScript side gets no reply.
     */
    public static void postMessage(Context context, Message message, final JSCallback jsCallback) {
        switch (message.getId()){
            case MessageTable.Data.getUserInfo:{
                UserInfo userInfo = UserManager.getInstance().getLoginUser();
                jsCallback.invoke(JSONObject.toJSON(userInfo));
            }
            break;
            default:
            break;
        }
    }

    public static void postMessageMainThread(final Context context, Message message, final JSCallback jsCallback) {
        switch (message.getId()) {
            case MessageTable.Util.modifyStateBarColor: {
                try {
                    // The "color" entry must be a String that Color.parseColor accepts, such as
                    // "#FF0000". A missing or malformed value, or a context that is not an
                    // Activity, throws here; the catch swallows it and the status bar keeps its
                    // colour.
                    String color = (String) message.getContentMap().get("color");
                    StatusBarCompat.setStatusBarColor((Activity)context, Color.parseColor(color));
                } catch (Exception e) {

                }
            }
                break;
           case MessageTable.Interactive.loginOut:{
               // An AlertDialog needs an Activity window. For any other context nothing is shown
               // and the callback is never invoked.
               if (context instanceof Activity){
                   AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                   dialog.setMessage(R.string.is_logout);
                   dialog.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                       public void onClick(DialogInterface dialog, int which) {
                           // On confirm, the user is logged out first, then a LogoutEvent goes to
                           // the default EventBus, and only then does JavaScript receive "OK". The
                           // cancel button does nothing, so JavaScript gets no reply in that case.
                           UserManager.getInstance().logout();

                           LogoutEvent logoutEvent = new LogoutEvent();
                           EventBus.getDefault().post(logoutEvent);
                           jsCallback.invoke("OK");
                       }
                   });
                   dialog.setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {
                       public void onClick(DialogInterface dialog, int which) {

                       }
                   });
                   dialog.show();
               }
           }
           break;

           case MessageTable.Interactive.openVerifiedFragment:{

               Bundle bundle = new Bundle();
               try {
                   // The value is expected to be a Double, which is unboxed and truncated, so 2.0
                   // gives from = 2. A missing key or a value of another type throws, and from
                   // falls back to 0.
                   int from = (int) ((double) message.getContentMap().get("from"));
                   bundle.putInt("from", from);
               } catch (Exception e) {
                   bundle.putInt("from", 0);
               }

               Router.showSimpleBack(context, SimpleBackPage.VERIFIED, bundle);
           }
           break;

           case MessageTable.Interactive.openModifyPasswordPage:{

               if (context instanceof Activity) {
                   // The analytics event is sent just before the page opens. Both happen only for
                   // an Activity context.
                   AppContext.getInstance().getAnalyticsFeature().sendEvent("个人中心.账号管理.修改密码");

                   Router.showSimpleBack(context, SimpleBackPage.MODIFY_PWD);
               }
           }
           break;

           case MessageTable.Interactive.openShowMemberMain:{

               if (context instanceof Activity) {
                   // Opening the member main page needs an Activity, so other contexts are
                   // ignored. goLookDetail below opens the same page.
                   Router.showMemberMain((Activity) context);
               }
           }
           break;

            case MessageTable.Interactive.openBuyRecord:{

                try {
            // A routing exception is printed and swallowed so it does not propagate back to the
            // bridge caller.
            Router.showSimpleBack(context, SimpleBackPage.BUY_RECORD);

        }catch(Exception e){
            e.printStackTrace();
        }
            }
            break;

            case MessageTable.Interactive.openFlyMoneyRecord:{

                try{
                    Router.showSimpleBack(context, SimpleBackPage.INTEGRAL_RECORD);
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
            break;

            case MessageTable.Interactive.openPayPasswordInput:{

                ExchangePwdDialog dialog = new ExchangePwdDialog(context);
                // The cached login info is captured before the dialog opens. If the dialog returns
                // a member, it is set on this snapshot and written back to the cache. "success" is
                // sent whether or not a member came back.
                final UserInfo userInfo = CacheManager.getInstace().getLoginInfo();
                dialog.setOnCompleteListener(new ExchangePwdDialog.OnCompleteListener() {
                    @Override
                    public void onComplete(String content, Member member) {

                        if (member != null) {
                            userInfo.setMember(member);
                            CacheManager.getInstace().setLoginInfo(userInfo);
                        }
                        jsCallback.invoke("success");
                    }
                });

                // 1: set a new password, 2: enter the existing one
                if (TextUtils.isEmpty(CacheManager.getInstace().getLoginInfo().getMember().getHashedPassword().trim())) {
                    // Because of trim, a hash made only of whitespace counts as no password set.
                    dialog.setViewType(1);

                } else {
                    dialog.setViewType(2);
                }
                dialog.show();
            }
            break;

            case MessageTable.Interactive.goLookDetail:{

                if (context instanceof Activity) {
                    // Opens the same member main page as openShowMemberMain, and likewise only for
                    // an Activity context.
                    Router.showMemberMain((Activity) context);
                }
            }
            break;
           default:
              break;
        }
    }
}
