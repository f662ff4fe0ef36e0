/*
 * Connects a HomeToolbar to its new-game button: bind finds the button by id within the source and
 * assigns it to the target's newGame field, and unbind sets that field back to null.
 */
package com.talsania.rounds;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

// Generated code from Butter Knife. Do not modify!
public class HomeToolbar$$ViewBinder<T extends HomeToolbar> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbarNewGame, "field 'newGame'");
    target.newGame = finder.castView(view, R.id.toolbarNewGame, "field 'newGame'");
  }

  @Override public void unbind(T target) {
    target.newGame = null;
  }
}
