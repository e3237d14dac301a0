/*
 * A transparent EditText lies over a row of four boxes, so typing goes to the field while the
 * boxes show its characters. After each change the boxes are refreshed from the field's text, and
 * the text length is compared with its length before the change to tell the listener of a deletion
 * or of the fourth character. Clicking the view moves focus to the field.
 */
package com.nortetor.agriculture.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Four-digit code input: one hidden text field takes the typing, four boxes show the digits.
 * inputComplete fires when the fourth digit is typed, deleteContent when one is removed.
 */
public class VerificationCodeView extends RelativeLayout {

    public interface InputCompleteListener {
        void inputComplete();

        void deleteContent();
    }

    /**
     * Number of boxes and also the maximum length of the field's text.
     */
    private static final int LENGTH = 4;
    private final EditText et;
    /**
     * boxes[i] shows the character at index i of the field's text.
     */
    private final TextView[] boxes = new TextView[LENGTH];
    private InputCompleteListener listener;

    public VerificationCodeView(Context context) {
        this(context, null);
    }

    public VerificationCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float d = getResources().getDisplayMetrics().density;
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        for (int i = 0; i < LENGTH; i++) {
            TextView box = new TextView(context);
            box.setGravity(Gravity.CENTER);
            box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            box.setTextColor(Color.BLACK);
            box.setBackgroundColor(Color.parseColor("#EEEEEE"));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) (44 * d), (int) (44 * d));
            lp.setMargins((int) (6 * d), 0, (int) (6 * d), 0);
            row.addView(box, lp);
            boxes[i] = box;
        }
        // The row is added first, so the field added after it lies on top and receives touches
        // over the boxes.
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        et = new EditText(context);
        et.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The length filter drops any key typed after the fourth character.
        et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        et.setCursorVisible(false);
        et.setBackgroundColor(Color.TRANSPARENT);
        // Transparent text and background plus a hidden cursor keep the field itself invisible, so
        // only the boxes show the digits.
        et.setTextColor(Color.TRANSPARENT);
        addView(et, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (44 * d)));
        et.addTextChangedListener(new TextWatcher() {
            // Text length just before each change, read back in afterTextChanged.
            private int before;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                before = s.length();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int b, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The boxes are refreshed even when no listener is set.
                showDigits();
                if (listener == null) {
                    return;
                }
                // A shorter text means a deletion: "123" to "12" calls deleteContent, while "123"
                // to "1234" calls inputComplete.
                if (s.length() < before) {
                    listener.deleteContent();
                } else if (s.length() == LENGTH) {
                    listener.inputComplete();
                }
            }
        });
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et.requestFocus();
            }
        });
    }

    /**
     * Boxes past the end of the text are cleared, so "12" leaves the last two blank.
     */
    private void showDigits() {
        String s = et.getText().toString();
        for (int i = 0; i < LENGTH; i++) {
            boxes[i].setText(i < s.length() ? String.valueOf(s.charAt(i)) : "");
        }
    }

    public void setInputCompleteListener(InputCompleteListener listener) {
        this.listener = listener;
    }

    public EditText getEt() {
        return et;
    }

    public String getInputContent() {
        return et.getText().toString();
    }

    /**
     * Goes through the text watcher, so the boxes blank and, if there was text, deleteContent is
     * called.
     */
    public void clearInputContent() {
        et.setText("");
    }
}
