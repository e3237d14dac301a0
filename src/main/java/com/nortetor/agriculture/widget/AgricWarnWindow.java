/*
 * Shows a floating warning popup beside an anchor view and keeps it as one static instance. init
 * builds a fresh window for an Activity context unless a lock is active; createview inflates the
 * layout and wraps it in a PopupWindow. setMessage updates the text and the warning count and
 * animates the text in or out, and the showAs methods place the popup relative to the anchor. The
 * static lockMap and releaseLockMap are shared by all callers: any tag locked to true suppresses
 * the window unless at least one tag is in releaseLockMap.
 */
package com.nortetor.agriculture.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nortetor.agriculture.R;
import com.nortetor.appbase.nineoldanim.animation.Animator;
import com.nortetor.appbase.nineoldanim.animation.ObjectAnimator;

import java.util.HashMap;
import java.util.Map;

public class AgricWarnWindow extends View {
    /**
     * Holds the window handed out by init and getInstance. Any call to dismiss sets it to null.
     */
    private static AgricWarnWindow instance;
    View win ;
    Context c;
    TextView tv;
    TextView warnNumTV;
    ImageView iv;
    PopupWindow popupWindow;
    /**
     * True while the message text is shown; toggleTv hides the text when this is true and reveals
     * it when false.
     */
    Boolean toggle = true;
    /**
     * Not assigned anywhere else in this class, so setMessage always makes the view visible.
     */
    Boolean show = true;
    /**
     * Time of the last text change or reveal. setMessage uses it to hide an unchanged message only
     * after 5 seconds.
     */
    long time = 0 ;
    /**
     * Maps a tag to its locked flag. unLock stores false rather than removing the entry, so the
     * tag stays but no longer counts.
     */
    static Map<String,Boolean> lockMap = new HashMap<String,Boolean>();
    /**
     * Any entry here overrides all locks in lockMap.
     */
    static Map<String,Boolean> releaseLockMap = new HashMap<String,Boolean>();
    public AgricWarnWindow(Context context) {
        super(context);
        c = context;
    }
    public static AgricWarnWindow init(Context context){
        boolean lock=false;
        // lock ends true if any entry is true; for example {a:false, b:true} gives true.
        for(Map.Entry<String,Boolean> entry : lockMap.entrySet()){
            if(lock||entry.getValue()){
                lock=true;
            }
        }
        // Locked with no release tag: the current window is dismissed and null is returned, so
        // callers must handle null.
        if(releaseLockMap.size()==0&&lock){
            if(instance!=null){
                instance.dismiss();
            }
            return null;
        }
        // Only an Activity context gets a new window. Any other context returns the previous
        // instance, which may be null.
        if(context instanceof Activity) {
            instance = new AgricWarnWindow(context);
            instance.createview();
        }
        return instance;
    }

    public static AgricWarnWindow getInstance(){
        return instance;
    }

    public AgricWarnWindow createview() {
        // Inflating with a null parent ignores the layout root's own layout params, so the popup
        // size is set to WRAP_CONTENT below.
        win = LayoutInflater.from(c).inflate(R.layout.view_warnwindow, null);
        tv = (TextView) win.findViewById(R.id.weight_tv_floatview_content);
        warnNumTV=(TextView) win.findViewById(R.id.weight_tv_warnnum);
        iv = (ImageView) win.findViewById(R.id.weight_iv_floatview_logo);
        win.setBackgroundColor(Color.TRANSPARENT);
        win.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleTv(300);
            }
        });

        popupWindow = new PopupWindow(c);
        popupWindow.setContentView(win);
        popupWindow.setBackgroundDrawable(win.getBackground());
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);
        // Returns the static instance, not this object. Inside init they are the same object
        // because instance is assigned before the call.
        return instance;
    }

    /**
     * Clears the static instance even when this object is not the current instance. After this,
     * init must run again before the window can show. warnNumTV and iv are not cleared.
     */
    public void dismiss() {
        if(popupWindow!=null) {
            popupWindow.dismiss();
        }
        if(win!=null) {
            win.setVisibility(View.GONE);
        }
        popupWindow=null;
        win=null;
        tv=null;
        instance=null;
    }
    public void setMessage(String msg,int msgLevel){
        boolean lock=false;
        for(Map.Entry<String,Boolean> entry : lockMap.entrySet()){
            if(lock||entry.getValue()){
                lock=true;
            }
        }
        // Uses the same lock check as init, so a lock added after init also blocks updates and
        // closes the window.
        if(releaseLockMap.size()==0&&lock){
            if(instance!=null){
                instance.dismiss();
            }
            return;
        }
        if(win!=null&&(tv!=null)&&msg!=null&&msg.length()>0) {
            // If the same message arrives again, the text is hidden only when at least 5 seconds
            // have passed and it is still shown. For example, with the text shown at t=0, repeats
            // at 3 s and 6 s hide it at 6 s; later repeats do nothing until a click reveals it
            // again.
            if (msg.equals(tv.getText())) {
                if (System.currentTimeMillis() - time >= 5000) {
                    if (toggle) {
                        time = System.currentTimeMillis();
                        toggleTv(300);
                    }
                }
            } else {
                time = System.currentTimeMillis();
                // The warning count is the number of parts when split on the full-width semicolon
                // "；": "a；b；c" gives 3 and "a；b；" gives 2, because split drops trailing empty
                // strings.
                String[] ss=msg.split("；");
                warnNumTV.setText(ss.length+"");
                tv.setText(msg);
                // Forcing toggle to false makes toggleTv(0) take the reveal branch, so a new
                // message shows at once.
                toggle = false;
                toggleTv(0);
            }
            if (show) {
                win.setVisibility(View.VISIBLE);
            }
        }else if(win!=null&&msg==null){
            dismiss();
        }
    }

    /**
     * Each call flips the text between hidden and shown, and the icon rotates 0 to 180 degrees
     * both ways. The hide branch fades alpha 1 to 0 and sets the text to GONE at the end only if
     * tv still exists, because dismiss may clear it during the animation.
     */
    private void toggleTv(int durtion){
        if (toggle) {
            ObjectAnimator ob = (ObjectAnimator) ObjectAnimator.ofFloat(tv, "alpha",1,0).setDuration(durtion).setInterpolator(new DecelerateInterpolator());
            ob.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (tv != null)
                        tv.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

            });
            ob.start();
            ObjectAnimator.ofFloat(iv, "rotationY", 0, 180).setDuration(durtion).start();
            toggle = false;
        } else {
            if (tv != null)
                tv.setVisibility(View.VISIBLE) ;
            ObjectAnimator.ofFloat(tv, "alpha",0,1).setDuration(durtion).setInterpolator(new DecelerateInterpolator()).start();
            ObjectAnimator.ofFloat(iv, "rotationY", 0, 180).setDuration(durtion).setInterpolator(new DecelerateInterpolator()).start();
            toggle = true;
            // Resetting time makes the 5-second limit in setMessage count from this reveal.
            time = System.currentTimeMillis();
        }
    }
    /**
     * Adds 0.5 before truncating so the result rounds to the nearest pixel: 10 dp at density 2.75
     * gives 27.5 + 0.5 = 28 px.
     */
    protected int dp2px(final float dp) {
        final float scale = c.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }
    /**
     * 获取通知栏高度
     */
    private int getStatusBarHeight(){
        Resources resources = c.getResources();
        // Looks up the platform dimension by name. If it is not found, the id is 0 and
        // getDimensionPixelSize throws Resources.NotFoundException.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        int height = resources.getDimensionPixelSize(resourceId);

        Log.v("AgricWarnWindow","Status height:" + height);

        return height;
    }
    public void showAsDropDown(View view){
        if(view!=null&&popupWindow!=null) {
            try {
                // Places the popup 10 dp right of and 58 dp below the anchor's bottom-left corner.
                // Any exception while showing closes the window instead of propagating.
                popupWindow.showAsDropDown(view, dp2px(10), dp2px(58));
            } catch (Exception e) {
                dismiss();
            }
        }
    }
    /**
     * The popup's height is WRAP_CONTENT, so its content is measured with no constraints to get
     * its natural height before it is shown.
     */
    private int measuredPopupHeight(){
        View content = popupWindow.getContentView();
        content.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return content.getMeasuredHeight();
    }
    public void showAsLeft(View view){
        if(view!=null&&popupWindow!=null){
            try {
                // x starts at the anchor's right edge. The y offset is taken from the anchor's
                // bottom, so with a 100 px anchor and a 40 px popup, y = -50 - 20 = -70 puts the
                // popup's centre level with the anchor's centre.
                popupWindow.showAsDropDown(view, view.getWidth(), -view.getHeight()/2 - measuredPopupHeight()/2);
            }catch(Exception e){
                dismiss();
            }
        }
    }

    public void showAsLeftTop(View view){
        if(view!=null&&popupWindow!=null){
            try {
                // y = -anchorHeight - popupHeight lines up the popup's bottom with the anchor's
                // top edge.
                popupWindow.showAsDropDown(view, view.getWidth(), -view.getHeight() - measuredPopupHeight());
            }catch(Exception e){
                dismiss();
            }
        }
    }

    public void update(View view){
        if(popupWindow!=null&&view!=null) {
            // Moves a popup that is already shown to the anchor's right edge, using the popup's
            // configured height rather than measuredPopupHeight.
            popupWindow.update(view, view.getWidth(),-view.getHeight() - popupWindow.getHeight());
        }
    }
    /**
     * Closes the current window at once, even if release tags exist; only later init and
     * setMessage calls take releaseLockMap into account.
     */
    public static void lock(String tag){
        lockMap.put(tag,true);
        if(getInstance()!=null){
            getInstance().dismiss();
        }
    }
    /**
     * A single release tag lets init and setMessage go ahead despite any number of locks.
     */
    public static void releaseLock(String tag){
        releaseLockMap.put(tag,true);
    }
    public static void unReleaseLock(String tag){
        // Once the last release tag is removed, locks take effect again on the next init or
        // setMessage.
        releaseLockMap.remove(tag);
    }
    public static void unLock(String tag){
        // Does not reopen a window closed by lock; init must be called again.
        lockMap.put(tag,false);
    }
}
