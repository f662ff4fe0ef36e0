/*
 * Wires a GameToolbar to its inflated views: bind looks up each child by id, stores it in the
 * matching toolbar field and attaches a debouncing click listener that calls the toolbar's click
 * handler. unbind clears those fields again. Icon buttons are required, and a missing one fails
 * the bind. The overflow button and the three text labels are optional, so their fields may stay
 * null, and each gets a listener only when the view exists.
 */
package com.talsania.rounds;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class GameToolbar$$ViewBinder<T extends GameToolbar> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The back arrow and the screen title both route to clickUp, so tapping either one navigates
    // up.
    view = finder.findRequiredView(source, R.id.up, "field 'up' and method 'clickUp'");
    target.up = finder.castView(view, R.id.up, "field 'up'");
    // DebouncingOnClickListener guards against rapid repeated taps firing the handler more than
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickUp();
      }
    });
    view = finder.findRequiredView(source, R.id.screenName, "field 'screenName' and method 'clickUp'");
    target.screenName = finder.castView(view, R.id.screenName, "field 'screenName'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickUp();
      }
    });
    // Optional lookup: a layout without the overflow button fails the null check below and gets no
    // toggle listener.
    view = finder.findOptionalView(source, R.id.toolbarOverflow, null);
    target.overflow = finder.castView(view, R.id.toolbarOverflow, "field 'overflow'");
    if (view != null) {
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.toggleExpanded();
        }
      });
    }
    view = finder.findRequiredView(source, R.id.toolbarBottle, "field 'bottle' and method 'clickSpinTheBottle'");
    target.bottle = finder.castView(view, R.id.toolbarBottle, "field 'bottle'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickSpinTheBottle();
      }
    });
    view = finder.findRequiredView(source, R.id.toolbarScale, "field 'scale' and method 'clickScale'");
    target.scale = finder.castView(view, R.id.toolbarScale, "field 'scale'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickScale();
      }
    });
    // The text labels beside the scale, players and share icons are optional. Each one that is
    // found forwards to its own handler, which in turn repeats the icon's action.
    view = finder.findOptionalView(source, R.id.toolbarScaleText, null);
    target.scaleText = finder.castView(view, R.id.toolbarScaleText, "field 'scaleText'");
    if (view != null) {
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.clickScaleText();
        }
      });
    }
    view = finder.findRequiredView(source, R.id.toolbarEditPlayers, "field 'editPlayers' and method 'clickEditPlayers'");
    target.editPlayers = finder.castView(view, R.id.toolbarEditPlayers, "field 'editPlayers'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickEditPlayers();
      }
    });
    view = finder.findOptionalView(source, R.id.toolbarEditPlayersText, null);
    target.editPlayersText = finder.castView(view, R.id.toolbarEditPlayersText, "field 'editPlayersText'");
    if (view != null) {
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.clickEditPlayersText();
        }
      });
    }
    view = finder.findRequiredView(source, R.id.toolbarShare, "field 'share' and method 'clickShare'");
    target.share = finder.castView(view, R.id.toolbarShare, "field 'share'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickShare();
      }
    });
    view = finder.findOptionalView(source, R.id.toolbarShareText, null);
    target.shareText = finder.castView(view, R.id.toolbarShareText, "field 'shareText'");
    if (view != null) {
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.clickShareText();
        }
      });
    }
  }

  /**
   * Clears all ten view fields; the click listeners set in bind stay attached to the views
   * themselves.
   */
  @Override public void unbind(T target) {
    target.up = null;
    target.screenName = null;
    target.overflow = null;
    target.bottle = null;
    target.scale = null;
    target.scaleText = null;
    target.editPlayers = null;
    target.editPlayersText = null;
    target.share = null;
    target.shareText = null;
  }
}
