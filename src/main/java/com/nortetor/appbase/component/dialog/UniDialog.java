/*
 * Base dialog that applies a fixed style and inflates the given layout in its constructor, so
 * subclasses can find and change views before the dialog is shown. Its helpers look up views by id
 * and set text, sizes or children. They skip ids that are missing or of the wrong type, and they
 * return the dialog for chaining.
 */
package com.nortetor.appbase.component.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortetor.appbase.R;

public class UniDialog extends Dialog {

    int layoutId ;

    public UniDialog(@NonNull Context context,int layoutId) {
        super(context, R.style.MyDialog_);
        this.layoutId = layoutId;
        setContentView(layoutId);
    }

    /**
     * setCancelable unboxes cancelAble, so passing null throws a NullPointerException.
     */
    public UniDialog(@NonNull Context context, int layoutId,Boolean cancelAble) {
        super(context, R.style.MyDialog_);
        this.layoutId = layoutId;
        setContentView(layoutId);
        setCancelable(cancelAble);
    }


    public UniDialog showDialog(){
        show();
        return this;
    }


    public View getViewById(int id){
        return findViewById(id);
    }


    public UniDialog setText(int id, String name){
        View view = getViewById(id);
        if(view!=null && view instanceof TextView){
            // Empty text hides the view, while other text is set without making a hidden view
            // visible again.
            if(TextUtils.isEmpty(name)){
                view.setVisibility(View.GONE);
            }else{
                ((TextView) view).setText(name);
            }
        }
        return this;
    }


    /**
     * Values are in pixels or layout constants such as MATCH_PARENT, and both dimensions are
     * always replaced.
     */
    public UniDialog setDimension(int vgId, int height, int width){
        View view = getViewById(vgId);
        if(view!=null){
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if(layoutParams!=null){
                layoutParams.height = height;
                layoutParams.width = width;
                view.setLayoutParams(layoutParams);
            }
        }
        return this;
    }


    public UniDialog addView(int itemCoverId, View... views){
        View coverV = getViewById(itemCoverId);
        if(coverV !=null && coverV instanceof ViewGroup){
            for(View view:views){
                ((ViewGroup)coverV).addView(view);
            }
        }
        return this;
    }

}
