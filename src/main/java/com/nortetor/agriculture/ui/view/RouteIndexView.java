/*
 * Hosts a wheel picker of index strings that can slide open and shut, plus jump and cancel
 * buttons, and forwards each user action to one optional Listener. initView inflates the layout,
 * binds the fields, and then attaches the click and wheel handlers. The public open, close and
 * jump methods simulate clicks on those same controls, so calls from code and taps from the user
 * run identical steps. The item list and the current selection live in the wheel itself.
 * isPickerOpened mirrors the last open or close action.
 */
package com.nortetor.agriculture.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nortetor.agriculture.R;
import com.nortetor.agriculture.widget.MWheelView;
import com.nortetor.appbase.util.VTransToggle;

import java.util.List;

public class RouteIndexView extends FrameLayout {
    @Bind(R.id.ae_wv_sp)
    MWheelView startPointWV;
    @Bind(R.id.ll_route_index)
    LinearLayout startPointPicker;
    @Bind(R.id.ae_iv_jump_cancel)
    ImageView jumpCancelIV;
    @Bind(R.id.ae_iv_jump)
    ImageView jumpIV;
    @Bind(R.id.ae_iv_wvclose)
    ImageView wvColser;
    @Bind(R.id.ae_tv_wvopen)
    ImageView wvOpenner;

    /**
     * This is set as soon as an open or close click runs, before the slide animation ends. So
     * getIndexVisable reports the requested state rather than what is on screen.
     */
    private boolean isPickerOpened = false;

    public RouteIndexView(Context context) {
        super(context);
        initView();
    }

    public RouteIndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RouteIndexView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Every constructor calls this after super. The layout is inflated into this view and the
     * fields are bound before any handler is set, because the handlers are attached to the bound
     * fields.
     */
    void initView() {
        inflate(getContext(), R.layout.view_route_index, this);
        ButterKnife.bind(this);

        wvOpenner.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // listener stays null until setListener is called. Every handler checks it, so the
                // picker still opens and closes without one.
                if (listener != null) {
                    listener.onIndexVisableChange(true);
                }
                isPickerOpened = true;
                // The opener is hidden right away, and the completion runnable of the open
                // animation does nothing. On close, by contrast, the opener only reappears once
                // the close animation has finished.
                VTransToggle.openView(startPointPicker, 3, new Runnable() {
                    @Override
                    public void run() {
                    }
                });
                wvOpenner.setVisibility(View.GONE);
            }
        });

        wvColser.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onIndexVisableChange(false);
                }
                isPickerOpened = false;
                VTransToggle.closeView(startPointPicker, 3, new Runnable() {
                    @Override
                    public void run() {
                        wvOpenner.setVisibility(View.VISIBLE);
                    }
                });
            }
        });

        startPointWV.setOnWheelViewListener(new MWheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item, boolean isFromUser) {
                if (listener != null) {
                    listener.onIndexSelect(selectedIndex, item, isFromUser);
                }
            }
        });

        jumpIV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The wheel's selection is read at click time, so jumpClick forwards whatever
                    // is selected at that moment.
                    listener.onJumpClick(startPointWV.getSeletedIndex(), startPointWV.getSeletedItem());
                }
            }
        });

        jumpCancelIV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onJumpCancleClick();
                }
            }
        });
    }

    //供外部点击
    public void jumpClick() {
        // performClick runs the jumpIV handler, including its null check on listener. External
        // code therefore triggers exactly what a tap would.
        jumpIV.performClick();
    }

    public void openIndexView() {
        // This runs the opener's click handler, so the listener is told and isPickerOpened flips
        // just as it would for a tap.
        wvOpenner.performClick();
    }

    public void closeIndexView() {
        wvColser.performClick();
    }

    public boolean getIndexVisable() {
        return isPickerOpened;
    }

    public void setSelection(int index) {
        startPointWV.setSeletion(index);
    }

    public String getSeletedItem() {
        return startPointWV.getSeletedItem();
    }

    public int getSeletedIndex() {
        return startPointWV.getSeletedIndex();
    }

    public interface Listener {
        void onIndexVisableChange(boolean isOpened);

        void onIndexSelect(int selectedIndex, String item, boolean isFromUser);

        void onJumpClick(int selectedIndex, String item);

        void onJumpCancleClick();
    }

    /**
     * Only one listener is held, and setListener replaces any earlier one.
     */
    Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * The list goes straight to the wheel, and getItems reads it back from there.
     */
    public void setItems(List<String> indexs) {
        this.startPointWV.setItems(indexs);
    }

    public List<String> getItems() {
        return this.startPointWV.getItems();
    }
}
