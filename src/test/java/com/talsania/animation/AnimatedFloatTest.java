/*
 * Robolectric tests that drive AnimatedFloat's animator by idling the main looper, with an
 * override that records every value it sees and checks that get() matches the animated value
 * during frames.
 */
package com.talsania.animation;

import android.animation.ValueAnimator;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AnimatedFloatTest {
  /**
   * Declared before the AnimatedFloat so it already exists when that constructor's set(2) calls
   * the override, which records 2 first.
   */
  private final List<Float> seen = new ArrayList<Float>();
  private final AnimatedFloat value = new AnimatedFloat(2) {
    @Override public void onAnimationUpdate(ValueAnimator animation) {
      // No call to super: the value must already be the new one.
      if (animation.isRunning()) {
        assertEquals((Float) animation.getAnimatedValue(), get(), 0f);
      }
      seen.add(get());
    }
  };

  @Test public void getGivesTheNewValueInsideAnUpdate() {
    value.animateTo(4);
    // One second is longer than a ValueAnimator's default length, so the animation has ended.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    assertTrue(seen.size() > 3);
    float between = seen.get(seen.size() / 2);
    assertTrue(between > 2 && between < 4);
    assertEquals(4f, seen.get(seen.size() - 1), 0f);
    assertEquals(4f, value.get(), 0f);
  }

  @Test public void setJumpsAndEndsTheAnimation() {
    // A long duration keeps the animation running when set is called.
    value.animator().setDuration(10000);
    value.animateTo(4);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    value.set(10);
    assertEquals(10f, seen.get(seen.size() - 1), 0f);
    assertFalse(value.animator().isRunning());
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
    assertEquals(10f, value.get(), 0f);
    // The next animation starts from where the value is.
    int next = seen.size();
    value.animateTo(0);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
    // The new animation's first update reports 10, the value set, not 4.
    assertEquals(10f, seen.get(next), 0f);
    assertEquals(0f, value.get(), 0f);
  }
}
