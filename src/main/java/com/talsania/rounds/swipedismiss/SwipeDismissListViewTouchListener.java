/*
 * Tracks one touch gesture at a time on a ListView: ACTION_DOWN records the start point and the
 * row under it without consuming the event, so the list still scrolls and presses as usual.
 * ACTION_MOVE turns the gesture into a swipe once it is mostly horizontal and the row can be
 * dismissed, cancels the list's own handling, then drags and fades the row. ACTION_UP finishes the
 * swipe in finishSwipe, reports a tap, or does nothing, and reset clears the per-gesture state.
 * paused only changes once the list uses the listener from makeScrollListener.
 */
package com.talsania.rounds.swipedismiss;

import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * The touch listener of a list whose rows can be swiped away sideways. A swipe far enough, or a
 * fling, on a row that can be dismissed slides it out, reports it, then puts the row view back in
 * place for the list to rebind. A tap reports the row's position; vertical drags still scroll.
 */
public class SwipeDismissListViewTouchListener implements View.OnTouchListener {
  private final ListView listView;
  private final DismissCallbacks callbacks;
  private final int slop;
  private final int minFlingVelocity;
  private final int maxFlingVelocity;
  private final long animationTime;

  private float downX;
  private float downY;
  private int downPosition = ListView.INVALID_POSITION;
  private View downView;
  private VelocityTracker velocityTracker;
  private boolean moved;
  private boolean swiping;
  private boolean paused;

  public interface DismissCallbacks {
    boolean canDismiss(int position);

    void onDismiss(ListView listView, int[] reverseSortedPositions);

    void onClick(ListView listView, int position);
  }

  public SwipeDismissListViewTouchListener(ListView listView, DismissCallbacks callbacks) {
    ViewConfiguration configuration = ViewConfiguration.get(listView.getContext());
    this.slop = configuration.getScaledTouchSlop();
    // A fling must reach eight times the system's minimum fling speed, in pixels per second.
    this.minFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 8;
    this.maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    this.animationTime =
        listView.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime);
    this.listView = listView;
    this.callbacks = callbacks;
  }

  /** The scroll listener that stops swiping while the list scrolls. */
  public AbsListView.OnScrollListener makeScrollListener() {
    return new AbsListView.OnScrollListener() {
      @Override public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        paused = scrollState == SCROLL_STATE_TOUCH_SCROLL;
      }

      @Override public void onScroll(AbsListView absListView, int firstVisibleItem,
          int visibleItemCount, int totalItemCount) {
      }
    };
  }

  @Override public boolean onTouch(View view, MotionEvent event) {
    switch (event.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
        // Raw screen coordinates are used for the deltas, while the list-relative ones locate the
        // row.
        downX = event.getRawX();
        downY = event.getRawY();
        downPosition = listView.pointToPosition((int) event.getX(), (int) event.getY());
        // Child indexes count from the first visible row, so the adapter position is offset by it.
        downView = downPosition == ListView.INVALID_POSITION
            ? null
            : listView.getChildAt(downPosition - listView.getFirstVisiblePosition());
        moved = false;
        swiping = false;
        velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(event);
        // Not consumed, so the list keeps receiving the gesture until a swipe starts.
        return false;

      case MotionEvent.ACTION_MOVE:
        if (velocityTracker == null) {
          return false;
        }
        velocityTracker.addMovement(event);
        float deltaX = event.getRawX() - downX;
        float deltaY = event.getRawY() - downY;
        // Movement past slop in either direction rules out a tap on release.
        if (Math.abs(deltaX) > slop || Math.abs(deltaY) > slop) {
          moved = true;
        }
        // Example: with a slop of 16, a move of 40 across and 15 down starts a swipe, since 15 is
        // under half of 40; 25 down would not.
        if (!swiping && !paused && downView != null && Math.abs(deltaX) > slop
            && Math.abs(deltaY) < Math.abs(deltaX) / 2 && callbacks.canDismiss(downPosition)) {
          swiping = true;
          listView.requestDisallowInterceptTouchEvent(true);
          // Cancel the list's own handling of this gesture, so it neither scrolls nor presses.
          MotionEvent cancelEvent = MotionEvent.obtain(event);
          cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
          listView.onTouchEvent(cancelEvent);
          cancelEvent.recycle();
        }
        if (swiping) {
          downView.setTranslationX(deltaX);
          // Fades with distance: half the list width gives alpha 0.5, the full width or more gives
          // 0.
          downView.setAlpha(Math.max(0f, 1f - Math.abs(deltaX) / listView.getWidth()));
          return true;
        }
        return false;

      case MotionEvent.ACTION_UP:
        if (velocityTracker == null) {
          return false;
        }
        velocityTracker.addMovement(event);
        boolean wasSwiping = swiping;
        if (swiping) {
          finishSwipe(event.getRawX() - downX);
        } else if (!moved && downPosition != ListView.INVALID_POSITION) {
          callbacks.onClick(listView, downPosition);
        }
        reset();
        // Consumed only when the gesture was a swipe, so a tap or scroll release still reaches the
        // list.
        return wasSwiping;

      case MotionEvent.ACTION_CANCEL:
        if (swiping) {
          // The row slides back to its resting place and stays in the list.
          downView.animate().translationX(0).alpha(1).setDuration(animationTime);
        }
        reset();
        return false;

      default:
        return false;
    }
  }

  private void finishSwipe(float deltaX) {
    // 1000 gives velocities in pixels per second, the unit of the fling limits.
    velocityTracker.computeCurrentVelocity(1000);
    float velocityX = velocityTracker.getXVelocity();
    float velocityY = velocityTracker.getYVelocity();
    // The fling must also point the same way as the drag, so flicking back toward the start does
    // not dismiss.
    boolean flung = Math.abs(velocityX) >= minFlingVelocity
        && Math.abs(velocityX) <= maxFlingVelocity
        && Math.abs(velocityY) < Math.abs(velocityX)
        && (velocityX < 0) == (deltaX < 0);
    final View view = downView;
    // Dragged past half the list width, or flung; either one dismisses.
    if (Math.abs(deltaX) > listView.getWidth() / 2 || flung) {
      // Copied because reset clears downPosition and downView before the animation ends.
      final int position = downPosition;
      view.animate()
          .translationX(deltaX < 0 ? -listView.getWidth() : listView.getWidth())
          .alpha(0)
          .setDuration(animationTime)
          .withEndAction(new Runnable() {
            @Override public void run() {
              // The row is reported first, then the view is restored so the list can reuse it for
              // another row.
              callbacks.onDismiss(listView, new int[] { position });
              view.setTranslationX(0);
              view.setAlpha(1);
            }
          });
    } else {
      view.animate().translationX(0).alpha(1).setDuration(animationTime);
    }
  }

  private void reset() {
    if (velocityTracker != null) {
      velocityTracker.recycle();
      velocityTracker = null;
    }
    // moved is left as it is; the next ACTION_DOWN sets it again.
    downView = null;
    downPosition = ListView.INVALID_POSITION;
    swiping = false;
  }
}
