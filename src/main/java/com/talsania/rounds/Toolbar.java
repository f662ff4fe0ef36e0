/*
 * Base for toolbars whose drawn part may be shorter than the view itself; subclasses report that
 * height in pixels.
 */
package com.talsania.rounds;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * A toolbar that draws itself down to a drawing height that may be less than its own. Touches
 * inside the drawn part are consumed; touches below it pass through to the views under it.
 */
public abstract class Toolbar extends FrameLayout {
  public Toolbar(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public abstract int getDrawingHeightPx();

  @Override public boolean onTouchEvent(MotionEvent event) {
    // Example: with a drawing height of 120px, a touch at y = 150 returns false, so it is not
    // consumed.
    return event.getY() < getDrawingHeightPx();
  }
}
