/*
 * Looks up the three TextViews of a ThridViewType row in the bound source view by id and stores
 * them in its fields, then clears those fields again on unbind.
 */
package com.easy.photocutout;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

public class ThridViewType$$ViewBinder<T extends com.easy.photocutout.ThridViewType> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted text only names the target field in the error raised when the id is not found in
    // the source.
    view = finder.findRequiredView(source, R.id.left_tx, "field 'left'");
    target.left = finder.<TextView>castView(view, R.id.left_tx, "field 'left'");
    view = finder.findRequiredView(source, R.id.center_tx, "field 'center'");
    target.center = finder.<TextView>castView(view, R.id.center_tx, "field 'center'");
    view = finder.findRequiredView(source, R.id.right_tx, "field 'rigth'");
    target.rigth = finder.<TextView>castView(view, R.id.right_tx, "field 'rigth'");
  }

  @Override public void unbind(T target) {
    // Clearing the fields drops the row views, so bind on this target needs a fresh
    // ButterKnife.bind before use.
    target.left = null;
    target.center = null;
    target.rigth = null;
  }
}
