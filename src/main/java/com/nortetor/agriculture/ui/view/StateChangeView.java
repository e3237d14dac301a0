/*
 * Shows three small popups that close on their own: a lidar on/off toggle, a maximum work speed
 * gauge and a pump maximum power gauge, each placed below a view the caller passes in. Each show
 * method works the same way. It displays its popup if it is hidden, refreshes the popup's content,
 * cancels any pending hide and schedules a new hide two seconds later on a main-looper Handler.
 * Repeated calls keep a popup visible and updating, and it closes two seconds after the last call.
 * Each popup has its own shown flag and pending Runnable, which only its show method and that
 * Runnable change.
 */
package com.nortetor.agriculture.ui.view;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nortetor.agriculture.R;
import com.nortetor.appbase.util.DensityUtil;

import java.text.DecimalFormat;

public class StateChangeView
{
    /**
     * These content roots are inflated once in the constructor, and the show methods look up their
     * child views on each call.
     */
    ViewGroup lidarStateV;
    ViewGroup maxWorkSpeedV;
    ViewGroup pumpMaxPowerV;

    PopupWindow lidarState;
    PopupWindow maxWorkSpeed;
    PopupWindow pumpMaxPower;

    /**
     * Each flag is true from the moment its popup is shown until its hide Runnable runs. It gates
     * showAsDropDown, so later calls only refresh the content.
     */
    private boolean lidarStateShow = false;
    private boolean maxWorkSpeedShow = false;
    private boolean pumpMaxPowerShow = false;
    Handler handler;

    /**
     * Holds the pending hide task for each popup so that a new call can cancel it before posting a
     * fresh one. Each task resets its own field to null when it runs.
     */
    private Runnable lidarSateR;
    private Runnable maxWorkSpeedR;
    private Runnable pumpMaxPowerR;


    public StateChangeView(Context context)
    {
        LayoutInflater inflater = LayoutInflater.from(context);
        lidarStateV = (ViewGroup) inflater.inflate(R.layout.view_popwindow_lidarstate, null, false);

        maxWorkSpeedV = (ViewGroup) inflater.inflate(R.layout.view_popwindow_workspeed, null, false);

        pumpMaxPowerV = (ViewGroup) inflater.inflate(R.layout.view_popwindow_pumpspeed, null, false);

        // Sizes are in dp converted to pixels. The lidar popup is 200 dp wide, and the x offset in
        // showLidarState relies on that width to center it.
        lidarState = new PopupWindow(lidarStateV, DensityUtil.dp2px(context, 200), DensityUtil.dp2px(context, 80));
        lidarState.setAnimationStyle(R.style.anim_scale_alpha);
        maxWorkSpeed = new PopupWindow(maxWorkSpeedV, DensityUtil.dp2px(context, 100), DensityUtil.dp2px(context, 240));
        maxWorkSpeed.setAnimationStyle(R.style.anim_scale_alpha);
        pumpMaxPower = new PopupWindow(pumpMaxPowerV, DensityUtil.dp2px(context, 100), DensityUtil.dp2px(context, 240));
        pumpMaxPower.setAnimationStyle(R.style.anim_scale_alpha);

        // The Handler is built on the context's main looper, so the delayed hide tasks run on the
        // UI thread, where the popups were shown.
        handler = new Handler(context.getMainLooper());

    }

    public void showLidarState(View v, int isOpen)
    {
        if (lidarStateShow == false)
        {
            lidarStateShow = true;
            // An x offset of half the anchor width minus 100 dp (half the popup width) centers the
            // popup under the anchor, 20 dp lower.
            lidarState.showAsDropDown(v, v.getWidth() / 2 - DensityUtil.dp2px(v.getContext(), 100), DensityUtil.dp2px(v.getContext(), 20));
        }

        ImageView viewById = (ImageView) lidarStateV.findViewById(R.id.view_iv_lidarState);
        // Only the value 1 counts as on; any other value shows the off image.
        if (isOpen == 1)
        {
            viewById.setImageResource(R.mipmap.ic_toggle_on);
        } else
        {
            viewById.setImageResource(R.mipmap.ic_toggle_off);
        }

        // Cancelling the earlier task restarts the two-second countdown, so an older task cannot
        // close the popup early.
        if (lidarSateR != null)
        {
            handler.removeCallbacks(lidarSateR);
        }

        lidarSateR = new Runnable()
        {
            @Override
            public void run()
            {
                lidarState.dismiss();
                lidarStateShow = false;
                lidarSateR = null;
            }
        };
        handler.postDelayed(lidarSateR, 2000);
    }

    public void showMaxWorkSpeed(View v, float maxWorkSpeed)
    {
        if (maxWorkSpeedShow == false)
        {
            maxWorkSpeedShow = true;
            // The this qualifier is needed because the float parameter shadows the popup field.
            // The offset places the popup's left edge 120 dp left of the anchor's right edge and
            // 50 dp below it.
            this.maxWorkSpeed.showAsDropDown(v, v.getWidth() - DensityUtil.dp2px(v.getContext(), 120), DensityUtil.dp2px(v.getContext(), 50));
        }

        // The "0.0" pattern keeps one decimal place: 4.5 gives "4.5m/s" and 3 gives "3.0m/s".
        DecimalFormat df = new DecimalFormat("0.0");

        TextView viewById = (TextView) this.maxWorkSpeedV.findViewById(R.id.tv_value);
        viewById.setText(df.format(maxWorkSpeed)+"m/s");

        View view_value = this.maxWorkSpeedV.findViewById(R.id.view_value);
        ViewGroup.LayoutParams layoutParams = view_value.getLayoutParams();
        // The bar height scales linearly to 180 dp at 10 m/s and is capped there. For example, 4.5
        // gives 0.45 and 81 dp, while 12 is capped to 1 and gives 180 dp. The int cast truncates
        // before the dp conversion.
        float per = maxWorkSpeed / 10;
        if (per > 1)
        {
            per = 1;
        }
        layoutParams.height = DensityUtil.dp2px(v.getContext(), (int) (180 * per));
        view_value.setLayoutParams(layoutParams);

        if (maxWorkSpeedR != null)
        {
            handler.removeCallbacks(maxWorkSpeedR);
        }

        maxWorkSpeedR = new Runnable()
        {
            @Override
            public void run()
            {
                // The this qualifier is required here too, since the method's float parameter
                // maxWorkSpeed is in scope inside the Runnable.
                StateChangeView.this.maxWorkSpeed.dismiss();
                maxWorkSpeedShow = false;
                maxWorkSpeedR = null;

            }
        };

        handler.postDelayed(maxWorkSpeedR, 2000);
    }

    public void showPumpMaxPower(View v, float maxPower)
    {
        if (pumpMaxPowerShow == false)
        {
            pumpMaxPowerShow = true;
            pumpMaxPower.showAsDropDown(v, DensityUtil.dp2px(v.getContext(), 20), DensityUtil.dp2px(v.getContext(), 50));
        }
        DecimalFormat df = new DecimalFormat("0.0");

        TextView viewById = (TextView) pumpMaxPowerV.findViewById(R.id.tv_value);
        viewById.setText(df.format(maxPower)+"%");

        View view_value = pumpMaxPowerV.findViewById(R.id.view_value);
        ViewGroup.LayoutParams layoutParams = view_value.getLayoutParams();
        // The same bar scaling with 100 as full scale. For 37.5, 180 × 0.375 = 67.5, which
        // truncates to 67 dp; anything above 100 stays at 180 dp.
        float per = maxPower / 100;
        if (per > 1)
        {
            per = 1;
        }
        layoutParams.height = DensityUtil.dp2px(v.getContext(), (int) (180 * per));
        view_value.setLayoutParams(layoutParams);

        if (pumpMaxPowerR != null)
        {
            handler.removeCallbacks(pumpMaxPowerR);
        }

        pumpMaxPowerR = new Runnable()
        {
            @Override
            public void run()
            {
                pumpMaxPower.dismiss();
                pumpMaxPowerShow = false;
                pumpMaxPowerR = null;
            }
        };

        handler.postDelayed(pumpMaxPowerR, 2000);
    }
}
