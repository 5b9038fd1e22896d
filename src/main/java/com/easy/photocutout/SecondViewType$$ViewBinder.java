/*
 * Binds the view with id blackButtonImage into the target's blackImage field through ButterKnife's
 * required-view lookup, and sets that field back to null again on unbind.
 */
package com.easy.photocutout;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

public class SecondViewType$$ViewBinder<T extends SecondViewType> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.blackButtonImage, "field 'blackImage'");
    target.blackImage = finder.castView(view, R.id.blackButtonImage, "field 'blackImage'");
  }

  @Override
  public void unbind(T target) {
    target.blackImage = null;
  }
}
