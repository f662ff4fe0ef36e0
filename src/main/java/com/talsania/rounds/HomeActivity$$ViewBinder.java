/*
 * Binds HomeActivity's required home layout by id and clears the field on unbind.
 */
package com.talsania.rounds;

import android.view.View;

import butterknife.ButterKnife;

public class HomeActivity$$ViewBinder<T extends HomeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.home, "field 'homeLayout'");
    target.homeLayout = finder.castView(view, R.id.home, "field 'homeLayout'");
  }

  @Override public void unbind(T target) {
    target.homeLayout = null;
  }
}
