package com.nortetor.agriculture.ui.usercenter.assistant;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.nortetor.agriculture.R;

/**
 * Binds the two checkmark icons and their clickable rows for the turn type layout. Unbind clears
 * all four fields.
 */
public class TurnTypeFragment$$ViewBinder<T extends com.nortetor.agriculture.ui.usercenter.assistant.TurnTypeFragment> implements ButterKnife.ViewBinder<T> {

  /**
   * This method associates your interface variables to their resource views in {@code fragment_turn_type.xml}.
   *
   * @param finder Interface to find views
   * @param target Target fragment class
   * @param source Layout view for the fragment
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Every view is required, so a missing id in the layout fails immediately during binding
    // rather than later with a null field.
    view = finder.findRequiredView(source, R.id.iv_coordinated_turn, "field 'mIvCoordinatedTurn'");
    target.mIvCoordinatedTurn = finder.castView(view, R.id.iv_coordinated_turn, "field 'mIvCoordinatedTurn'");
    view = finder.findRequiredView(source, R.id.rl_coordinated_turn, "field 'mRlCoordinatedTurn'");
    target.mRlCoordinatedTurn = finder.castView(view, R.id.rl_coordinated_turn, "field 'mRlCoordinatedTurn'");
    view = finder.findRequiredView(source, R.id.iv_spot_turn, "field 'mIvSpotTurn'");
    target.mIvSpotTurn = finder.castView(view, R.id.iv_spot_turn, "field 'mIvSpotTurn'");
    view = finder.findRequiredView(source, R.id.rl_spot_turn, "field 'mRlSpotTurn'");
    target.mRlSpotTurn = finder.castView(view, R.id.rl_spot_turn, "field 'mRlSpotTurn'");
  }

  /**
   * This method unbinds bound resources in {@code fragment_turn_type.xml} from your interface variables.
   *
   * @param target Target fragment class
   */
  @Override
  public void unbind(T target) {
    // After unbind the fields are null, so late SDK callbacks rely on the fragment's isAdded
    // checks.
    target.mIvCoordinatedTurn = null;
    target.mRlCoordinatedTurn = null;
    target.mIvSpotTurn = null;
    target.mRlSpotTurn = null;
  }
}
