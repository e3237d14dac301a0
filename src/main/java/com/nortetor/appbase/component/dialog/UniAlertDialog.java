/*
 * Alert dialog with a title, a message and one confirm button. Each constructor inflates the
 * layout through UniDialog, then wires the confirm button in init, either to the caller's listener
 * or to dismiss.
 */
package com.nortetor.appbase.component.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.nortetor.appbase.R;

public class UniAlertDialog extends UniDialog {

    static int layoutId = R.layout.component_dialog_alert;

    public UniAlertDialog(@NonNull Context context) {
        super(context, layoutId);
        init();
    }

    public UniAlertDialog(@NonNull Context context, Boolean cancelAble) {
        super(context, layoutId,cancelAble);
        init();
    }

    View.OnClickListener onClickListener;
    /**
     * The listener is stored before init runs so that init can pick it up; a null listener falls
     * back to dismiss.
     */
    public UniAlertDialog(@NonNull Context context,View.OnClickListener onClickListener) {
        super(context, layoutId);
        this.onClickListener = onClickListener;
        init();
    }

    public UniAlertDialog(@NonNull Context context,View.OnClickListener onClickListener, Boolean cancelAble) {
        super(context, layoutId,cancelAble);
        this.onClickListener = onClickListener;
        init();
    }


    /**
     * The confirm view is used without a null check, so the layout must contain that id. A
     * supplied listener replaces the dismiss behaviour, so it must dismiss the dialog itself if
     * the dialog should close.
     */
    private void init(){
        if(onClickListener==null){
            findViewById(R.id.dialog_tv_confirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }else{
            findViewById(R.id.dialog_tv_confirm).setOnClickListener(onClickListener);
        }
    }

    public UniAlertDialog setContent(String content) {
        TextView textView = (TextView) findViewById(R.id.dialog_tv_content);
        if(textView!=null){
            textView.setText(content);
            textView.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public UniAlertDialog setTitle(String title) {
        TextView textView = (TextView) findViewById(R.id.dialog_tv_title);
        if(textView!=null){
            textView.setText(title);
            textView.setVisibility(View.VISIBLE);
        }
        return this;
    }
}
