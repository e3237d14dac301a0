/*
 * Binds the fragment's two view fields from its layout and clears them on unbind. The recycler
 * view is looked up as optional, so a layout without it leaves listuv null, while a missing root
 * layout fails the bind with the field name in the error.
 */
package com.nortetor.agriculture.ui.taskmananger;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.nortetor.agriculture.R;

public class TaskRecordFragment$$ViewBinder<T extends TaskRecordFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findOptionalView(source, R.id.ultimate_recycler_view, null);
    target.listuv = finder.castView(view, R.id.ultimate_recycler_view, "field 'listuv'");
    view = finder.findRequiredView(source, R.id.ll_record_root, "field 'llRecordRoot'");
    target.llRecordRoot = finder.castView(view, R.id.ll_record_root, "field 'llRecordRoot'");
  }

  @Override public void unbind(T target) {
    target.listuv = null;
    target.llRecordRoot = null;
  }
}
