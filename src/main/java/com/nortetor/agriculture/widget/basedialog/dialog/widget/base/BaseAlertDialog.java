/*
 * Chained setters only store values in fields, and show() builds the whole view tree from them
 * each time it is called, asking the subclass for the middle view before showing the dialog.
 * Setters return T through self(), so a subclass keeps its own type along a chain. Buttons share
 * one row in equal widths with the last highlighted. A button with no listener dismisses the
 * dialog; one with a listener leaves dismissing to that listener.
 */
package com.nortetor.agriculture.widget.basedialog.dialog.widget.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortetor.agriculture.widget.basedialog.dialog.listener.OnBtnClickL;

/**
 * Alert dialog with a title, a content area and one to three buttons, set up by chained calls
 * before show(). Style 0 puts the title on the left, style 1 centres it. With two buttons,
 * btnText and setOnBtnClickL take them left to right; with one, the single button.
 */
public abstract class BaseAlertDialog<T extends BaseAlertDialog<T>> extends Dialog {

    protected String title = "";
    protected int style = 0;
    /**
     * Default title colour and size in sp, applied when show() builds the title.
     */
    protected int titleTextColor = Color.parseColor("#333333");
    protected float titleTextSize = 17f;
    /**
     * How many of the three button slots are shown; btnNum keeps it within 1..3.
     */
    protected int btnNum = 2;
    /**
     * Button text by slot; only the first btnNum entries are shown.
     */
    protected String[] btnTexts = {"Cancel", "OK", "OK"};
    /**
     * Click callback by slot; an empty slot makes that button dismiss the dialog.
     */
    protected OnBtnClickL[] btnClicks = new OnBtnClickL[3];

    protected TextView titleView;
    protected LinearLayout contentLayout;
    protected LinearLayout buttonLayout;

    public BaseAlertDialog(Context context) {
        super(context);
        // Must run before setContentView in show(), so the window has no title bar of its own.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /** The view that stands between the title and the buttons. */
    protected abstract View createContentView();

    /**
     * The unchecked cast holds as long as each subclass names itself as T, as NormalDialog does.
     */
    @SuppressWarnings("unchecked")
    protected T self() {
        return (T) this;
    }

    public T title(String title) {
        this.title = title;
        return self();
    }

    public T style(int style) {
        this.style = style;
        return self();
    }

    public T titleTextColor(int color) {
        this.titleTextColor = color;
        return self();
    }

    public T titleTextSize(float sizeSp) {
        this.titleTextSize = sizeSp;
        return self();
    }

    /**
     * 0 or 4 throws IllegalArgumentException, so show() never reads past the three slots.
     */
    public T btnNum(int btnNum) {
        if (btnNum < 1 || btnNum > 3) {
            throw new IllegalArgumentException("btnNum is [1,3]!");
        }
        this.btnNum = btnNum;
        return self();
    }

    /**
     * Texts beyond three are ignored and slots not given keep their text: btnText("No") changes
     * only slot 0.
     */
    public T btnText(String... texts) {
        for (int i = 0; i < texts.length && i < 3; i++) {
            btnTexts[i] = texts[i];
        }
        return self();
    }

    /**
     * Unlike the other setters it returns nothing, so it ends a chain; listeners beyond three are
     * ignored.
     */
    public void setOnBtnClickL(OnBtnClickL... clicks) {
        for (int i = 0; i < clicks.length && i < 3; i++) {
            btnClicks[i] = clicks[i];
        }
    }

    @Override
    public void show() {
        Context c = getContext();
        int pad = dp(16);
        LinearLayout root = new LinearLayout(c);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setMinimumWidth(dp(280));

        titleView = new TextView(c);
        titleView.setText(title);
        titleView.setTextColor(titleTextColor);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleTextSize);
        // Only style 1 centres the title; any other value lays it out as style 0.
        titleView.setGravity(style == 1 ? Gravity.CENTER : Gravity.CENTER_VERTICAL | Gravity.START);
        titleView.setPadding(pad, pad, pad, pad / 2);
        root.addView(titleView);

        contentLayout = new LinearLayout(c);
        contentLayout.setPadding(pad, pad / 2, pad, pad);
        // A fresh content view is created for every show().
        contentLayout.addView(createContentView(), new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(contentLayout);

        buttonLayout = new LinearLayout(c);
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < btnNum; i++) {
            // Each button reads its slot when clicked, so a listener set after show() still takes
            // effect.
            final int index = i;
            TextView btn = new TextView(c);
            btn.setText(btnTexts[i]);
            btn.setGravity(Gravity.CENTER);
            btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            // Only the last button in the row gets the accent colour.
            btn.setTextColor(i == btnNum - 1 ? Color.parseColor("#1E88E5") : Color.parseColor("#555555"));
            btn.setPadding(0, pad, 0, pad);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (btnClicks[index] != null) {
                        btnClicks[index].onBtnClick();
                    } else {
                        dismiss();
                    }
                }
            });
            // Zero width with weight 1 splits the row equally among the buttons.
            buttonLayout.addView(btn, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        root.addView(buttonLayout);
        setContentView(root);
        // A transparent window background leaves only the white root visible.
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        super.show();
    }

    /**
     * Converts dp to pixels, rounding half up: 17dp at density 1.5 gives 25.5, plus 0.5, truncated
     * to 26.
     */
    protected int dp(float dp) {
        return (int) (dp * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }
}
