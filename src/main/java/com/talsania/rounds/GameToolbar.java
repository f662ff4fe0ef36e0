/*
 * Draws and drives the game screen's toolbar: a solid background that grows from a collapsed bar
 * into a taller overflow menu, plus a back arrow, a title, a bottle button and three overflow
 * actions (scale, edit players, share). One animated ratio, expandRatio, feeds both
 * getDrawingHeightPx and draw. As it rises, draw slides three dots from beside the overflow button
 * to the action buttons and reveals each button as its dot arrives. colorTransition animates the
 * background color, and each color change recomputes whether the background is dark to pick white
 * or black icons. Clicks go to the Listener, and show and hide slide the whole bar vertically.
 */
package com.talsania.rounds;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talsania.animation.AnimatedFloat;

public final class GameToolbar extends Toolbar {

  /**
   * Receives the toolbar's actions; each click handler skips the call while no listener is set.
   */
  interface Listener {
    void toggleScaleMultiplier();

    void spinTheBottle();

    void editPlayers();

    void share();

    void up();
  }

  private final Paint backgroundPaint;
  private final Paint iconsPaint;
  /**
   * Collapsed and fully expanded heights, 56dp and 224dp converted to pixels in the constructor.
   */
  private final int minimumHeightPx;
  private final int maximumHeightPx;
  /**
   * Radius of each overflow dot and the spacing between the three dots when collapsed.
   */
  private final float circleRadiusPx;
  private final float circleOffsetPx;

  private Listener listener;
  private boolean expanded;

  /**
   * True when the background luminance is below the threshold, which selects white icons at full
   * opacity instead of black ones at 60 percent.
   */
  private boolean darkBackground;
  private boolean hidden;

  /**
   * Drives the background color transition from the source color to the target color.
   */
  private final AnimatedFloat colorTransition;

  /**
   * -1 in both fields marks that no winning color has been set yet; setWinningColor tests this to
   * skip the animation on its first call.
   */
  private int sourceBackgroundColor = -1;
  private int targetBackgroundColor = -1;

  /**
   * The ratio at which to show the three overflow submenus. A ratio of 0.0 shows they are all
   * collapsed, and a ratio of 1.0 shows them as fully expanded.
   */
  private final AnimatedFloat expandRatio = new AnimatedFloat(0) {
    // Fades the overflow button in with the ratio, capped at the alpha the other icons use, so it
    // is invisible while collapsed and the dots stand in for it.
    @Override public void onAnimationUpdate(ValueAnimator animation) {
      float maxAlpha = darkBackground ? 1.0f : 0.6f;
      if (overflow != null) {
        overflow.setAlpha(get() * maxAlpha);
      }
      super.onAnimationUpdate(animation);
    }
  };

  private final AnimatedFloat translationY = new AnimatedFloat(0) {
    // A value of -1 shifts the bar up by its collapsed height plus its top margin, moving it fully
    // off screen; e.g. a 168px bar with a 72px margin moves 240px up, while 0 returns it to rest.
    @Override public void onAnimationUpdate(ValueAnimator animation) {
      int heightPlusMargin = minimumHeightPx + Ui.getTopMargin(GameToolbar.this);
      setTranslationY(heightPlusMargin * get());
    }
  };

  @Bind(R.id.up) ImageButton up;
  @Bind(R.id.screenName) TextView screenName;
  @Nullable @Bind(R.id.toolbarOverflow) ImageButton overflow;
  @Bind(R.id.toolbarBottle) ImageButton bottle; // The big bottle icon.
  @Bind(R.id.toolbarScale) Button scale;
  @Nullable @Bind(R.id.toolbarScaleText) Button scaleText;
  @Bind(R.id.toolbarEditPlayers) ImageButton editPlayers;
  @Nullable @Bind(R.id.toolbarEditPlayersText) Button editPlayersText;
  @Bind(R.id.toolbarShare) ImageButton share;
  @Nullable @Bind(R.id.toolbarShareText) Button shareText;

  public GameToolbar(Context context, AttributeSet attrs) {
    super(context, attrs);
    expandRatio.animator().setInterpolator(AnimatedFloat.LINEAR_INTERPOLATOR);
    expandRatio.setInvalidatedView(this);

    // Built before backgroundPaint is assigned below, hence the null check; each step blends the
    // source and target colors by the animated fraction.
    colorTransition = new AnimatedFloat(0) {
      @Override public void onAnimationUpdate(ValueAnimator animation) {
        if (backgroundPaint != null) {
          backgroundPaint.setColor(Ui.interpolateColor(sourceBackgroundColor, targetBackgroundColor,
              get()));
        }
        super.onAnimationUpdate(animation);
      }
    };
    colorTransition.animator().setInterpolator(AnimatedFloat.LINEAR_INTERPOLATOR);
    colorTransition.setInvalidatedView(this);

    DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
    // Density scales the dp values; at density 3 the heights become 168px and 672px.
    minimumHeightPx = (int) (56 * displayMetrics.density);
    maximumHeightPx = (int) (224 * displayMetrics.density);
    circleRadiusPx = 2.3f * displayMetrics.density;
    circleOffsetPx = 7.6f * displayMetrics.density;

    backgroundPaint = new Paint();
    backgroundPaint.setColor(getResources().getColor(R.color.toolbar_background));
    iconsPaint = new Paint();
    iconsPaint.setColor(0xffffffff);
    iconsPaint.setAntiAlias(true);
  }

  @Override protected void onFinishInflate() {
    super.onFinishInflate();
    // Clears the will-not-draw flag so draw runs and paints the background and dots.
    setWillNotDraw(false);
    // Views must be bound before the foreground colors are applied, since that method writes to
    // them.
    ButterKnife.bind(this);
    setForegroundColorForBackgroundColor(backgroundPaint.getColor());

    // In the layout editor the menu is shown fully expanded so every action appears in previews.
    if (isInEditMode()) {
      expandRatio.set(1);
    }
  }

  public void setListener(Listener listener) {
    this.listener = listener;
  }

  @Override public boolean onInterceptTouchEvent(MotionEvent event) {
    /** Collapses the overflow menu when an outside view is touched. */
    if (event.getY() >= getDrawingHeightPx()) {
      // The boundary is the current animated height, so it moves with the background while the
      // menu expands; the event still goes on to super.
      collapse();
    }
    return super.onInterceptTouchEvent(event);
  }

  /**
   * Sets the scale multipler and updates the views to reflect this.
   */
  public void setScaleMultiplier(int scaleMultipler) {
    // A multiplier of 2 shows as 2X.
    this.scale.setText(scaleMultipler + "X");
  }

  @OnClick({ R.id.up, R.id.screenName }) void clickUp() {
    if (listener != null) {
      listener.up();
    }
  }

  @OnClick(R.id.toolbarBottle) void clickSpinTheBottle() {
    collapse();
    if (listener != null) {
      listener.spinTheBottle();
    }
  }

  /**
   * Flips the flag immediately, so isExpanded reports the target state while the animation toward
   * 1 or 0 is still running.
   */
  @Nullable @OnClick(R.id.toolbarOverflow) void toggleExpanded() {
    expanded = !expanded;
    if (expanded) {
      expandRatio.animateTo(1);
    } else {
      expandRatio.animateTo(0);
    }
  }

  @OnClick(R.id.toolbarScale) void clickScale() {
    if (listener != null) {
      listener.toggleScaleMultiplier();
    }
  }

  /**
   * The text labels call the same handlers as their icons.
   */
  @Nullable @OnClick(R.id.toolbarScaleText) void clickScaleText() {
    clickScale();
  }

  @OnClick(R.id.toolbarEditPlayers) void clickEditPlayers() {
    if (listener != null) {
      listener.editPlayers();
    }
  }

  @Nullable @OnClick(R.id.toolbarEditPlayersText) void clickEditPlayersText() {
    clickEditPlayers();
  }

  @OnClick(R.id.toolbarShare) void clickShare() {
    if (listener != null) {
      listener.share();
    }
  }

  @Nullable @OnClick(R.id.toolbarShareText) void clickShareText() {
    clickShare();
  }

  @Override public void draw(Canvas canvas) {
    // The rectangle starts above the view's top by its top margin, covering the status bar area,
    // and ends at the current animated height.
    canvas.drawRect(0, -Ui.getTopMargin(this), getWidth(), getDrawingHeightPx(), backgroundPaint);

    // Without the overflow button there are no overflow dots to draw.
    if (overflow == null) {
      super.draw(canvas);
      return;
    }

    float expandRatio = this.expandRatio.get();
    float centerX = overflow.getX() + overflow.getWidth() / 2;
    float centerY = overflow.getY() + overflow.getHeight() / 2;

    // Dots are staggered: the scale dot finishes at ratio 0.4, the players dot at 0.7 and the
    // share dot at 1.0, and each button stays invisible until its dot arrives.
    if (expandRatio < 0.4f) {
      // When collapsed, the three dots sit one offset above the overflow center, on it, and one
      // offset below it.
      float dot0OffScreen = centerY - circleOffsetPx;
      float dot0AtRest = scale.getY() + scale.getHeight() / 2;
      float dot0y = interpolate(dot0OffScreen, dot0AtRest, expandRatio, 0.4f);
      canvas.drawCircle(centerX, dot0y, circleRadiusPx, iconsPaint);
      scale.setVisibility(INVISIBLE);
      scaleText.setVisibility(INVISIBLE);
    } else {
      scale.setVisibility(VISIBLE);
      scaleText.setVisibility(VISIBLE);
    }
    if (expandRatio < 0.7f) {
      float dot1OffScreen = centerY - 0;
      float dot1AtRest = editPlayers.getY() + editPlayers.getHeight() / 2;
      float dot1y = interpolate(dot1OffScreen, dot1AtRest, expandRatio, 0.7f);
      canvas.drawCircle(centerX, dot1y, circleRadiusPx, iconsPaint);
      editPlayers.setVisibility(INVISIBLE);
      editPlayersText.setVisibility(INVISIBLE);
    } else {
      editPlayers.setVisibility(VISIBLE);
      editPlayersText.setVisibility(VISIBLE);
    }
    if (expandRatio < 1.0f) {
      float dot2OffScreen = centerY + circleOffsetPx;
      float dot2AtRest = share.getY() + share.getHeight() / 2;
      float dot2y = interpolate(dot2OffScreen, dot2AtRest, expandRatio, 1.0f);
      canvas.drawCircle(centerX, dot2y, circleRadiusPx, iconsPaint);
      share.setVisibility(INVISIBLE);
      shareText.setVisibility(INVISIBLE);
    } else {
      share.setVisibility(VISIBLE);
      shareText.setVisibility(VISIBLE);
    }

    super.draw(canvas);
  }

  /**
   * Moves from offScreen to atRest over the ratio range 0 to endRatio, eased by the decelerate
   * interpolator, and holds atRest beyond it; e.g. ratio 0.2 with endRatio 0.4 feeds 0.5 to the
   * interpolator.
   */
  private float interpolate(float offScreen, float atRest, float expandRatio, float endRatio) {
    float result;
    if (expandRatio >= endRatio) {
      result = atRest;
    } else {
      float unstretchedRatio = expandRatio / endRatio;
      float stretchedRatio =
          AnimatedFloat.DECELERATE_INTERPOLATOR.getInterpolation(unstretchedRatio);
      result = offScreen + stretchedRatio * (atRest - offScreen);
    }
    return result;
  }

  public boolean isExpanded() {
    return expanded;
  }

  /**
   * Toggles only when expanded, so calling it on a collapsed bar starts no animation.
   */
  public void collapse() {
    if (expanded) {
      toggleExpanded();
    }
  }

  /**
   * Height grows from minimum to maximum with the eased ratio; at density 2 the span is 336px, so
   * an eased value of 0.5 gives 112 + 168 = 280px.
   */
  @Override public int getDrawingHeightPx() {
    float interpolation = AnimatedFloat.DECELERATE_INTERPOLATOR.getInterpolation(expandRatio.get());
    return (int) (minimumHeightPx + (maximumHeightPx - minimumHeightPx) * interpolation);
  }

  public void setScreenName(String screenName) {
    this.screenName.setText(screenName);
  }

  public ImageButton bottle() {
    return bottle;
  }

  public void setWinningColor(int color) {
    // On the first call there is nothing to animate from: source and target are both the new
    // color, so any blend of them yields it, and no animation starts.
    if (sourceBackgroundColor == -1 && targetBackgroundColor == -1) {
      sourceBackgroundColor = color; // The color to use if interpolation never completes.
      targetBackgroundColor = color;
      colorTransition.set(0);

    } else {
      sourceBackgroundColor = backgroundPaint.getColor(); // Start with the current color.
      targetBackgroundColor = color; // Transition toward the new color.
      colorTransition.set(0);
      colorTransition.animateTo(1);
    }

    // Icon colors switch to suit the new background right away, not at the end of the transition.
    setForegroundColorForBackgroundColor(color);
    invalidate();
  }

  public void clearWinningColor() {
    setWinningColor(getResources().getColor(R.color.toolbar_background));
  }

  /**
   * Weighted sum of the channels, each 0 to 255, so the result is also 0 to 255; pure red gives
   * about 54 and counts as dark, pure green about 182 and counts as light.
   */
  private float luminance(int color) {
    return 0.2126f * Color.red(color)
        + 0.7152f * Color.green(color)
        + 0.0722f * Color.blue(color);
  }

  private void setForegroundColorForBackgroundColor(int backgroundColor) {
    darkBackground = luminance(backgroundColor) < 163;

    float alpha;
    if (darkBackground) {
      alpha = 1.0f;
      up.setImageResource(R.drawable.arrow_left_white);
      screenName.setTextColor(0xffffffff);
      if (overflow != null) {
        overflow.setImageResource(R.drawable.arrow_up_white);
      }
      bottle.setImageResource(R.drawable.bottle_white);
      scale.setTextColor(0xffffffff);
      if (scaleText != null) {
        scaleText.setTextColor(0xffffffff);
      }
      editPlayers.setImageResource(R.drawable.group_white);
      if (editPlayersText != null) {
        editPlayersText.setTextColor(0xffffffff);
      }
      share.setImageResource(R.drawable.share_white);
      if (shareText != null) {
        shareText.setTextColor(0xffffffff);
      }
      iconsPaint.setColor(0xffffffff);

    } else {
      alpha = 0.6f;
      up.setImageResource(R.drawable.arrow_left_black);
      screenName.setTextColor(0xff000000);
      if (overflow != null) {
        overflow.setImageResource(R.drawable.arrow_up_black);
      }
      bottle.setImageResource(R.drawable.bottle_black);
      scale.setTextColor(0xff000000);
      if (scaleText != null) {
        scaleText.setTextColor(0xff000000);
      }
      editPlayers.setImageResource(R.drawable.group_black);
      if (editPlayersText != null) {
        editPlayersText.setTextColor(0xff000000);
      }
      share.setImageResource(R.drawable.share_black);
      if (shareText != null) {
        shareText.setTextColor(0xff000000);
      }
      iconsPaint.setColor(0xff000000);
    }

    up.setAlpha(alpha);
    screenName.setAlpha(alpha);
    if (overflow != null) {
      // The overflow button also scales by expandRatio, matching its animation listener.
      overflow.setAlpha(expandRatio.get() * alpha);
    }
    bottle.setAlpha(alpha);
    scale.setAlpha(alpha);
    if (scaleText != null) {
      scaleText.setAlpha(alpha);
    }
    editPlayers.setAlpha(alpha);
    if (editPlayersText != null) {
      editPlayersText.setAlpha(alpha);
    }
    share.setAlpha(alpha);
    if (shareText != null) {
      shareText.setAlpha(alpha);
    }
    // Dot paint alpha follows the same rule: 255 on dark backgrounds and 153 on light ones.
    iconsPaint.setAlpha((int) (255 * alpha));
  }

  public void setShareEnabled(boolean shareEnabled) {
    share.setEnabled(shareEnabled);
    if (shareText != null) {
      shareText.setEnabled(shareEnabled);
    }
  }

  /**
   * Slides the toolbar back down into view.
   */
  public void show() {
    // show and hide return early when already in the requested state, so repeated calls restart no
    // animation.
    if (!hidden) {
      return;
    }
    hidden = false;
    translationY.animator().setInterpolator(AnimatedFloat.DECELERATE_INTERPOLATOR);
    translationY.animateTo(0);
  }

  /**
   * Collapses the overflow menu and slides the toolbar up out of view.
   */
  public void hide() {
    // Collapses first, so the menu is closed before the bar slides away.
    collapse();
    if (hidden) {
      return;
    }
    hidden = true;
    // Accelerates on the way out and decelerates on the way back in.
    translationY.animator().setInterpolator(AnimatedFloat.ACCELERATE_INTERPOLATOR);
    translationY.animateTo(-1);
  }
}
