/*
 * Alert dialog whose content is a view supplied by the caller. The chainable contentView sets it,
 * and createContentView hands it to BaseAlertDialog.
 */
package com.nortetor.agriculture.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.nortetor.agriculture.widget.basedialog.dialog.widget.base.BaseAlertDialog;

/**
 * Alert dialog that shows a view given by the caller as its content.
 */
public class CustomViewDialog extends BaseAlertDialog<CustomViewDialog> {

    private View contentView;

    public CustomViewDialog(Context context) {
        super(context);
    }

    public CustomViewDialog contentView(View view) {
        this.contentView = view;
        return this;
    }

    @Override
    protected View createContentView() {
        // Without a view, an empty View becomes the content.
        if (contentView == null) {
            return new View(getContext());
        }
        // A view can have only one parent, so it is taken out of any earlier one, for example when
        // the content is built again.
        if (contentView.getParent() != null) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        return contentView;
    }
}
