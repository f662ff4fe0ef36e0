/*
 * Frame layout holding the game toolbar and a view under it; on API 21 and later it turns the
 * status bar's top inset into a top margin on both.
 */
package com.talsania.rounds;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowInsets;
import android.widget.FrameLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

/** Houses our {@link GameToolbar} and an accessory view used on Android 5.0+. */
public class GameToolbarLayout extends FrameLayout {

  public GameToolbarLayout(Context context, AttributeSet attributeSet) {
    super(context, attributeSet);
  }

  @Bind(R.id.game_toolbar) GameToolbar toolbar;
  @Bind(R.id.under_toolbar) View underToolbar;

  @Override protected void onFinishInflate() {
    super.onFinishInflate();
    ButterKnife.bind(this);
  }

  @TargetApi(21)
  @Override public WindowInsets onApplyWindowInsets(WindowInsets insets) {
    // The margin set here is what GameToolbar reads back to extend its background over the status
    // bar and to size its off-screen slide.
    int statusBarHeight = insets.getSystemWindowInsetTop();
    Ui.setTopMargin(toolbar, statusBarHeight);
    Ui.setTopMargin(underToolbar, statusBarHeight);

    // Remove our internal window insets.
    return Ui.zeroSystemWindowTopInsets(insets);
  }
}
