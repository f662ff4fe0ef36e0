/*
 * Binds a GameToolbarLayout's toolbar and the view beneath it by id, both required; unbind sets
 * both fields back to null.
 */
package com.talsania.rounds;

import android.view.View;

import butterknife.ButterKnife;

public class GameToolbarLayout$$ViewBinder<T extends GameToolbarLayout> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.game_toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.game_toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.under_toolbar, "field 'underToolbar'");
    // The under-toolbar view is stored as a plain View, so no cast is needed.
    target.underToolbar = view;
  }

  @Override public void unbind(T target) {
    target.toolbar = null;
    target.underToolbar = null;
  }
}
