/*
 * Connects a HomeLayout to its child views: bind looks up the game list and toolbar by id within
 * the source and stores them in the target's fields, and unbind clears those fields again.
 */
package com.talsania.rounds;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

// Generated code from Butter Knife. Do not modify!
public class HomeLayout$$ViewBinder<T extends HomeLayout> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted field description is what findRequiredView reports if the id is missing.
    view = finder.findRequiredView(source, R.id.gameList, "field 'gameList'");
    target.gameList = finder.castView(view, R.id.gameList, "field 'gameList'");
    view = finder.findRequiredView(source, R.id.home_toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.home_toolbar, "field 'toolbar'");
  }

  @Override public void unbind(T target) {
    target.gameList = null;
    target.toolbar = null;
  }
}
