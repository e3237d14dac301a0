/*
 * Attaches the two turn-type radio buttons and their group in an EditRouteTurnView to its fields
 * by id.
 */
package com.nortetor.agriculture.ui.view;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.ButterKnife;

import com.nortetor.agriculture.R;

public class EditRouteTurnView$$ViewBinder<T extends EditRouteTurnView> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws when any of the three ids is missing from source; the quoted name
   * identifies the field in that error.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rb_coordinated_turn, "field 'mRbCoordinatedTurn'");
    target.mRbCoordinatedTurn = finder.castView(view, R.id.rb_coordinated_turn, "field 'mRbCoordinatedTurn'");
    view = finder.findRequiredView(source, R.id.rb_spot_turn, "field 'mRbSpotTurn'");
    target.mRbSpotTurn = finder.castView(view, R.id.rb_spot_turn, "field 'mRbSpotTurn'");
    view = finder.findRequiredView(source, R.id.rg_turns, "field 'mRgTurns'");
    target.mRgTurns = finder.castView(view, R.id.rg_turns, "field 'mRgTurns'");
  }

  /**
   * Nulls all three fields so the view no longer holds its children after unbind.
   */
  @Override public void unbind(T target) {
    target.mRbCoordinatedTurn = null;
    target.mRbSpotTurn = null;
    target.mRgTurns = null;
  }
}
