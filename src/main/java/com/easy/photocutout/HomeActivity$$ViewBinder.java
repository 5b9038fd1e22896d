/*
 * Binds the view with id listViewID into HomeActivity's mListView field through ButterKnife's
 * required-view lookup, and sets that field back to null on unbind.
 */
package com.easy.photocutout;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

public class HomeActivity$$ViewBinder<T extends HomeActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listViewID, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.listViewID, "field 'mListView'");
  }

  @Override
  public void unbind(T target) {
    target.mListView = null;
  }
}
