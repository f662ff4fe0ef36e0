/*
 * Draws a toolbar whose look slides between a collapsed and an expanded state, driven by where
 * drawingHeightPx falls between the minimum and maximum heights set through configure. Each draw
 * paints a fading background, then the child views, then a rotating launcher icon and the "ROUNDS"
 * text, with size and position all derived from that ratio. Taps on the icon go through a
 * GestureDetector to ClickCounter. Two seconds after the last tap of a burst, the icon spins one
 * extra turn, and if that burst had exactly five taps, each within a second of the one before, the
 * listener's unlock is called.
 */
package com.talsania.rounds;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.talsania.animation.AnimatedFloat;

import java.util.concurrent.TimeUnit;

public final class HomeToolbar extends Toolbar {
  @Bind(R.id.toolbarNewGame) Button newGame;

  /**
   * Height ratio above which the text grows and moves down.
   */
  private static final float TEXT_SCALE_STOP = .30f;

  private static final float TEXT_Y_MOVE_STOP = .3f;

  /**
   * Height ratio above which the text is centered horizontally.
   */
  private static final float TEXT_X_MOVE_START = .47f;
  /**
   * Ratio at which the text starts leaving its left position; textLeft moves it linearly between
   * here and TEXT_X_MOVE_START.
   */
  private static final float TEXT_X_MOVE_STOP = 0;

  /**
   * Height ratio at which the background becomes fully transparent.
   */
  private static final float TOOLBAR_ALPHA_START = .30f;

  /**
   * Ratio above which the icon grows and moves toward the center; with zero, any positive ratio
   * starts that change.
   */
  private static final float CIRCLE_MOVE_STOP = 0f;

  /**
   * Taps further apart than this are not counted as one burst.
   */
  private static final long REPEATED_CLICK_WINDOW_NANOS = TimeUnit.MILLISECONDS.toNanos(1000);

  public static final String ROUNDS = "ROUNDS";
  /**
   * Scratch objects reused on every draw so that measuring the text allocates nothing.
   */
  private final Rect boundsRect = new Rect();
  private final Paint roundsPaint;
  private final Paint backgroundPaint;
  private final Paint.FontMetrics fontMetrics = new Paint.FontMetrics();
  private final Drawable circle;
  /**
   * Created with the view, so delayed ClickCounter runs execute on the thread that built the view.
   */
  private final Handler handler = new Handler();
  private final GestureDetector gestureDetector;
  /** The distance in PX of the circle when the toolbar is at its minimum size. */
  private final int minCircleLeft;
  /** The size in PX of the circle when the toolbar is at its minimum size. */
  private final int minCircleSize;
  /** The font size in PX of the text when the toolbar is at its minimum size. */
  private final int minTextSize;
  /** The font size in PX of the text when the toolbar is at its maximum size. */
  private final int maxTextSize;
  /** The distance in PX of the text when the toolbar is at its minimum size. */
  private final int minTextLeft;
  /**
   * Degrees added to the icon's ratio-driven rotation; it is registered with this view in the
   * constructor.
   */
  private final AnimatedFloat circleExtraRotation = new AnimatedFloat(0);
  /**
   * Defaults from the constructor until configure replaces them; drawingHeightPx stays 0 until
   * setDrawingHeightPx is called.
   */
  private int minimumHeightPx;
  private int maximumHeightPx;
  private int drawingHeightPx;
  private Listener listener;

  interface Listener {
    void newGame();
    void unlock();
  }

  public HomeToolbar(Context context, AttributeSet attrs) {
    super(context, attrs);
    circleExtraRotation.setInvalidatedView(this);
    DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
    // For example, at density 2 these give 112 px and 368 px.
    minimumHeightPx = (int) (56 * displayMetrics.density);
    maximumHeightPx = (int) (184 * displayMetrics.density);
    minCircleLeft = (int) (16 * displayMetrics.density);
    minCircleSize = (int) (40 * displayMetrics.density);
    // Text sizes and the text's left offset use scaledDensity, so they follow the user's font
    // scale, unlike the icon sizes.
    minTextSize = (int) (24 * displayMetrics.scaledDensity);
    maxTextSize = (int) (34 * displayMetrics.scaledDensity);
    minTextLeft = (int) (64 * displayMetrics.scaledDensity);
    roundsPaint = new Paint();
    roundsPaint.setColor(0xffffffff);
    roundsPaint.setTypeface(Typeface.DEFAULT_BOLD);
    roundsPaint.setSubpixelText(true);
    roundsPaint.setAntiAlias(true);
    roundsPaint.setTextAlign(Paint.Align.LEFT);
    backgroundPaint = new Paint();
    backgroundPaint.setColor(getResources().getColor(R.color.toolbar_background));
    circle = getResources().getDrawable(R.drawable.icon_launcher);
    // Long press is disabled so that a press held on the icon still ends in onSingleTapUp instead
    // of being reported as a long press.
    gestureDetector = new GestureDetector(context, new ClickCounter());
    gestureDetector.setIsLongpressEnabled(false);
  }

  @Override public boolean onTouchEvent(MotionEvent event) {
    boolean handled = false;
    // The gesture detector only sees events that the superclass reports as handled, and that
    // result is what this view returns.
    if (super.onTouchEvent(event)) {
      gestureDetector.onTouchEvent(event);
      handled = true;
    }

    return handled;
  }

  @Override protected void onFinishInflate() {
    super.onFinishInflate();
    // Without clearing this flag the framework may skip drawing this view, and the icon and text
    // would never appear.
    setWillNotDraw(false);
    // Must come before the listener below, which is set on the bound button.
    ButterKnife.bind(this);

    newGame.setOnClickListener(new OnClickListener() {
      @Override public void onClick(View v) {
        listener.newGame();
      }
    });
  }

  /**
   * Only a real change triggers a redraw, since HomeLayout calls this on every resize.
   */
  public void configure(int minimumHeightPx, int maximumHeightPx) {
    if (this.minimumHeightPx != minimumHeightPx || this.maximumHeightPx != maximumHeightPx) {
      this.minimumHeightPx = minimumHeightPx;
      this.maximumHeightPx = maximumHeightPx;
      invalidate();
    }
  }

  /**
   * HomeLayout calls this on every list scroll; repeated values skip the redraw.
   */
  public void setDrawingHeightPx(int drawingHeightPx) {
    if (this.drawingHeightPx != drawingHeightPx) {
      this.drawingHeightPx = drawingHeightPx;
      invalidate();
    }
  }

  @Override public int getDrawingHeightPx() {
    return drawingHeightPx;
  }

  /**
   * Background first, children next, icon and text last so that the children never cover them.
   */
  @Override public void draw(Canvas canvas) {
    // Draw the background.
    float ratio = ratio();
    backgroundPaint.setAlpha(backgroundAlpha(ratio));
    // The rectangle starts at minus the top margin, so it also covers the strip that margin leaves
    // above the view.
    canvas.drawRect(0, -Ui.getTopMargin(this), getWidth(), drawingHeightPx, backgroundPaint);

    // Draw the toolbar's children.
    super.draw(canvas);

    float circleSize = circleSize(ratio);
    float circleLeft = circleLeft(ratio);
    float circleTop = circleTop(circleSize);
    circle.setBounds((int) circleLeft, (int) circleTop, (int) (circleLeft + circleSize),
        (int) (circleTop + circleSize));
    // One full turn from collapsed to expanded, for example 180 degrees at ratio 0.5, plus any tap
    // spin.
    float degrees = 360 * ratio + circleExtraRotation.get();
    // Save and restore keep the rotation from also turning the text.
    canvas.save();
    canvas.rotate(degrees, circleSize / 2f + circleLeft,
        circleSize / 2f + circleTop);
    circle.draw(canvas);
    canvas.restore();

    roundsPaint.setTextSize(textSize(ratio));
    float baseline = textBaseline(ratio, roundsPaint);
    float x = textLeft(ratio, roundsPaint);
    canvas.drawText(ROUNDS, x, baseline, roundsPaint);
  }

  /**
   * Centers the icon vertically in the drawn height: 112 px high with an 80 px icon gives a top of
   * 16.
   */
  private float circleTop(float circleSize) {
    return (drawingHeightPx - circleSize) / 2f;
  }

  /**
   * 0 at the minimum height and 1 at the maximum, not clamped. With 112 and 368, a height of 240
   * gives 0.5, and the initial height of 0 gives a negative value.
   */
  private float ratio() {
    return (float) (drawingHeightPx - minimumHeightPx) / (maximumHeightPx - minimumHeightPx);
  }

  /**
   * Opaque at ratio 0, fading linearly to clear at 0.30. At 0.15 the alpha is (1 - 0.5) * 255 =
   * 127.
   */
  private int backgroundAlpha(float ratio) {
    return ratio >= TOOLBAR_ALPHA_START
        ? 0
        : (int) ((1 - ratio / TOOLBAR_ALPHA_START) * 255);
  }

  private float textBaseline(float ratio, Paint paint) {
    paint.getFontMetrics(fontMetrics);
    float textHeight = fontMetrics.bottom - fontMetrics.top;
    float circleSize = circleSize(ratio);
    // Centers the text's font box on the icon; subtracting top, which is negative, turns the box
    // top into a baseline.
    float baseline = circleTop(circleSize) + (circleSize - textHeight) / 2 - fontMetrics.top;
    if (ratio > TEXT_SCALE_STOP) {
      float transition = (ratio - TEXT_SCALE_STOP) / (1 - TEXT_SCALE_STOP);
      // End position is the font box centered in the maximum height, moved down by one and a half
      // text heights.
      float endBaseline = textHeight * 1.5f + (maximumHeightPx - textHeight) / 2 - fontMetrics.top;
      baseline = interpolate(baseline, endBaseline, transition);
    }
    return baseline;
  }

  private float textLeft(float ratio, Paint paint) {
    paint.getTextBounds(ROUNDS, 0, ROUNDS.length(), boundsRect);
    // Integer division, so an odd leftover width loses its half pixel.
    float endLeft = (getWidth() - boundsRect.width()) / 2;
    float left;
    // Centered above 0.47; at ratio 0.235 it is halfway from minTextLeft to center; at zero or
    // below it stays at minTextLeft.
    if (ratio > TEXT_X_MOVE_START) {
      left = endLeft;
    } else if (ratio > TEXT_X_MOVE_STOP) {
      float transition = (ratio - TEXT_X_MOVE_STOP) / (TEXT_X_MOVE_START - TEXT_X_MOVE_STOP);
      left = interpolate(minTextLeft, endLeft, transition);
    } else {
      left = minTextLeft;
    }
    return left;
  }

  private float circleLeft(float ratio) {
    float circleLeft;
    // The expanded icon is 1.4 times its intrinsic width, centered horizontally.
    float endSize = circle.getIntrinsicWidth() * 1.4f;
    float endLeft = (getWidth() - endSize) / 2f;
    if (ratio > CIRCLE_MOVE_STOP) {
      // The move spans the whole 0 to 1 range, and a ratio above 1 carries the icon past center.
      float transition = (ratio - CIRCLE_MOVE_STOP) / (1 - CIRCLE_MOVE_STOP);
      circleLeft = interpolate(minCircleLeft, endLeft, transition);
    } else {
      circleLeft = minCircleLeft;
    }
    return circleLeft;
  }

  private float circleSize(float ratio) {
    float circleWidth;
    if (ratio > CIRCLE_MOVE_STOP) {
      float transition = (ratio - CIRCLE_MOVE_STOP) / (1 - CIRCLE_MOVE_STOP);
      float endSize = circle.getIntrinsicWidth() * 1.4f;
      // Grows from minCircleSize at ratio 0 to the expanded size at 1.
      circleWidth = interpolate(minCircleSize, endSize, transition);
    } else {
      circleWidth = minCircleSize;
    }
    return circleWidth;
  }

  private float textSize(float ratio) {
    float textSize;
    if (ratio > TEXT_SCALE_STOP) {
      // Constant up to 0.30; at 0.65 the transition is 0.5, halfway between the two sizes.
      float transition = (ratio - TEXT_SCALE_STOP) / (1 - TEXT_SCALE_STOP);
      textSize = interpolate(minTextSize, maxTextSize, transition);
    } else {
      textSize = minTextSize;
    }
    return textSize;
  }

  private float interpolate(float min, float max, float interpolationRatio) {
    // Linear and unclamped: 0 gives min, 1 gives max, and values outside that range extrapolate.
    return min + interpolationRatio * (max - min);
  }

  /**
   * Hit test built from the same geometry as draw, so the target follows the icon's current size
   * and place. It ignores rotation, and the left and top edges count while the right and bottom do
   * not.
   */
  private boolean onCircle(MotionEvent event) {
    float x = event.getX();
    float y = event.getY();
    float ratio = ratio();
    float circleLeft = circleLeft(ratio);
    float circleSize = circleSize(ratio);
    float circleTop = circleTop(circleSize);
    return x >= circleLeft && x < circleLeft + circleSize
        && y >= circleTop && y < circleTop + circleSize;
  }

  public void setListener(Listener listener) {
    this.listener = listener;
  }

  class ClickCounter implements GestureDetector.OnGestureListener, Runnable {
    long lastClickNanos;
    int clickCount;

    @Override public boolean onDown(MotionEvent motionEvent) {
      return false;
    }

    @Override public boolean onSingleTapUp(MotionEvent motionEvent) {
      if (!onCircle(motionEvent)) {
        return false;
      }

      long now = System.nanoTime();
      // Measured from the previous tap, so five taps need each gap under one second.
      if (now - lastClickNanos >= REPEATED_CLICK_WINDOW_NANOS) {
        clickCount = 0; // Slow clicking resets the count.
      }
      lastClickNanos = now;

      clickCount++;
      // Each tap replaces the pending run, so it fires once, two seconds after the last tap of a
      // burst.
      handler.removeCallbacks(this);
      handler.postDelayed(this, 2000);
      return true;
    }

    @Override public void run() {
      // The target is the current extra rotation, truncated to an int, plus one turn.
      circleExtraRotation.animateTo((int) circleExtraRotation.get() + 360);
      // Exactly five: a sixth tap in the same burst prevents the unlock. Since this runs two
      // seconds after the last tap, the next tap is outside the one-second window and restarts the
      // count.
      if (clickCount == 5 && listener != null) {
        listener.unlock();
      }
    }

    @Override public void onShowPress(MotionEvent motionEvent) {
    }

    /**
     * Scrolls and flings are not clicks; returning false leaves them unconsumed here.
     */
    @Override public boolean onScroll(MotionEvent down, MotionEvent move, float distanceX,
        float distanceY) {
      return false;
    }

    @Override public void onLongPress(MotionEvent motionEvent) {
    }

    @Override public boolean onFling(MotionEvent down, MotionEvent up, float velocityX,
        float velocityY) {
      return false;
    }
  }
}
