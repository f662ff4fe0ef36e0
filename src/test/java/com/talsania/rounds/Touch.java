/*
 * tap, tapLogo and drag turn a view's window location into points and hand each one to send. send
 * dispatches at the root view, so the hierarchy's normal hit testing and interception decide who
 * gets the event. Each event is followed by 10 ms of main-looper time, so a tap spans about 20 ms
 * and a drag about 120 ms. idle advances Robolectric's main looper clock and runs whatever falls
 * due within it.
 */
package com.talsania.rounds;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** Test helpers: touches sent through the window, as a finger would, and the clock. */
final class Touch {
  private Touch() {
  }

  /** Taps the view's center. */
  static void tap(View view) {
    float[] center = center(view);
    send(view, MotionEvent.ACTION_DOWN, center[0], center[1]);
    send(view, MotionEvent.ACTION_UP, center[0], center[1]);
  }

  /** Taps the logo, drawn centred in the toolbar's drawn height while the toolbar is open. */
  static void tapLogo(HomeToolbar toolbar) {
    float[] center = center(toolbar);
    // Moves from the view's center to its top, then down by half the drawn height; for example,
    // with the top at 0, a height of 400 and a drawn height of 200, y is 100.
    float y = center[1] - toolbar.getHeight() / 2f + toolbar.getDrawingHeightPx() / 2f;
    send(toolbar, MotionEvent.ACTION_DOWN, center[0], y);
    send(toolbar, MotionEvent.ACTION_UP, center[0], y);
  }

  /** Drags from the view's center by (dx, dy) in ten steps, then lifts. */
  static void drag(View view, float dx, float dy) {
    float[] center = center(view);
    send(view, MotionEvent.ACTION_DOWN, center[0], center[1]);
    for (int step = 1; step <= 10; step++) {
      // Ten even steps, the last landing on the end point; for dx = 300 the x offsets are 30, 60,
      // up to 300.
      send(view, MotionEvent.ACTION_MOVE, center[0] + dx * step / 10, center[1] + dy * step / 10);
    }
    send(view, MotionEvent.ACTION_UP, center[0] + dx, center[1] + dy);
  }

  /** Sends one event at window coordinates to the view's window. */
  static void send(View view, int action, float x, float y) {
    long now = SystemClock.uptimeMillis();
    // Every event gets its own down time, equal to its event time.
    MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
    view.getRootView().dispatchTouchEvent(event);
    // Returned to the pool once dispatch is done, so the event must not be kept.
    event.recycle();
    idle(Duration.ofMillis(10));
  }

  static float[] center(View view) {
    int[] location = new int[2];
    // Window coordinates, which match dispatch at the root view.
    view.getLocationInWindow(location);
    return new float[] { location[0] + view.getWidth() / 2f, location[1] + view.getHeight() / 2f };
  }

  static void idle(Duration duration) {
    shadowOf(Looper.getMainLooper()).idleFor(duration);
  }
}
