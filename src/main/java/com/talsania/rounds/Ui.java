/*
 * Static view helpers: reading and writing a top margin, dropping the top system window inset, and
 * blending two colors.
 */
package com.talsania.rounds;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

final class Ui {
  private Ui() {
  }

  static void setTopMargin(View view, int topMargin) {
    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
    // Unchanged margins skip setLayoutParams, which would request a new layout; the cast needs
    // margin layout params.
    if (params.topMargin != topMargin) {
      params.topMargin = topMargin;
      view.setLayoutParams(params);
    }
  }

  /** Zero for a view that has no margins yet, such as one still being constructed. */
  static int getTopMargin(View view) {
    ViewGroup.LayoutParams params = view.getLayoutParams();
    // Null params also fail instanceof and give 0.
    return params instanceof ViewGroup.MarginLayoutParams
        ? ((ViewGroup.MarginLayoutParams) params).topMargin
        : 0;
  }

  static WindowInsets zeroSystemWindowTopInsets(WindowInsets insets) {
    // Left, right and bottom insets are kept as they were.
    return insets.replaceSystemWindowInsets(insets.getSystemWindowInsetLeft(), 0,
        insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom());
  }

  /** Interpolates each channel, alpha too, from one color to the other. */
  static int interpolateColor(int from, int to, float ratio) {
    // Each channel is truncated toward zero; e.g. red from 0 to 255 at ratio 0.5 gives 127. Ratio
    // 0 returns from and ratio 1 returns to.
    return Color.argb(
        (int) (Color.alpha(from) + (Color.alpha(to) - Color.alpha(from)) * ratio),
        (int) (Color.red(from) + (Color.red(to) - Color.red(from)) * ratio),
        (int) (Color.green(from) + (Color.green(to) - Color.green(from)) * ratio),
        (int) (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * ratio));
  }
}
