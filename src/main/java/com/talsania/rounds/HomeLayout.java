package com.talsania.rounds;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.database.DataSetObserver;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.talsania.rounds.swipedismiss.SwipeDismissListViewTouchListener;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * We place the toolbar and game list in the same view.
 *
 * In addition to the game items, this view has a first position that is a transparent space of a
 * preferred height. This is used to place the toolbar.
 */
public class HomeLayout extends FrameLayout implements GameItem.Listener, HomeToolbar.Listener {
  /**
   * Position 0 is the header pad, so game N sits at adapter position N + 1.
   */
  private final GameListAdapter adapter = new GameListAdapter();
  private final DataSetObserver dataSetObserver = new DataSetObserver() {
    @Override public void onChanged() {
      sizeToolbar();
    }
  };
  private final LayoutInflater layoutInflater;
  private final int gameItemHeightPx;
  private final int standardToolbarHeightPx;
  private final HeaderPad headerPad;

  private Listener listener;

  /** The games that the user can resume or rematch. */
  private List<Game> games;

  /**
   * To avoid race conditions and compensate for list caching, we keep track of all games that were
   * marked for delete. These games will never be resumed or re-deleted.
   */
  private Set<Game> deletedGames;

  /**
   * On tablets in landscape we fix the toolbar's size instead of scrolling it with the header pad.
   */
  private boolean fixedSizeToolbar;

  @Bind(R.id.gameList) ListView gameList;
  @Bind(R.id.home_toolbar) HomeToolbar toolbar;

  public HomeLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
    // 144dp per game row. At density 2.0 that is 288px, and it is used to estimate the full list
    // height without measuring rows.
    this.gameItemHeightPx = (int) (144 * displayMetrics.density);
    this.standardToolbarHeightPx = (int) (56 * displayMetrics.density);
    this.layoutInflater =
        (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    this.headerPad = new HeaderPad(getContext());
    this.fixedSizeToolbar = Device.isTablet(context)
        && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
  }

  @Override protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    // Posted: a padding set during this layout pass would come after the list was measured.
    post(new Runnable() {
      @Override public void run() {
        sizeToolbar();
      }
    });
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP) @Override
  public WindowInsets onApplyWindowInsets(WindowInsets windowInsets) {
    int statusBarHeight =  windowInsets.getSystemWindowInsetTop();
    Ui.setTopMargin(toolbar, statusBarHeight);
    Ui.setTopMargin(gameList, statusBarHeight);
    return Ui.zeroSystemWindowTopInsets(windowInsets);
  }

  /** Set the toolbar/list's heights so it looks good when closed and when open. */
  private void sizeToolbar() {
    // Height left below the collapsed toolbar. For example, a 1000px view at density 2.0 gives
    // 1000 - 112 = 888px.
    int availableToolbarGroupHeightPx = getHeight() - standardToolbarHeightPx;
    int totalRowHeightPx = games.size() * gameItemHeightPx;
    if (fixedSizeToolbar) {
      toolbar.configure(standardToolbarHeightPx,
          standardToolbarHeightPx + availableToolbarGroupHeightPx);
      repositionToolbar();
      return;
    }

    int listTopPaddingPx;
    int extraTopPaddingPx;
    // With 888px available and two 288px rows (576px), the list padding is 112 + max(312, 266) =
    // 424px. The rows then sit at the bottom and the toolbar opens above them.
    if (totalRowHeightPx < availableToolbarGroupHeightPx) {
      // Show all rows and open the toolbar up.
      listTopPaddingPx = standardToolbarHeightPx + (int) Math.max(
          availableToolbarGroupHeightPx - totalRowHeightPx, availableToolbarGroupHeightPx * 0.3f);
      extraTopPaddingPx = 0;
    } else {
      // Hide some rows; close the toolbar down.
      listTopPaddingPx = standardToolbarHeightPx;
      // This space goes into the header pad rather than the list padding, so it scrolls away and
      // lets the toolbar collapse over the rows.
      extraTopPaddingPx = (int) (availableToolbarGroupHeightPx * 0.3f);
    }

    toolbar.configure(standardToolbarHeightPx, listTopPaddingPx + extraTopPaddingPx);

    // Only reset the padding when it differs, because setPadding requests a new layout.
    if (gameList.getPaddingTop() != listTopPaddingPx) {
      gameList.setPadding(0, listTopPaddingPx, 0, 0);
    }

    if (headerPad.preferredHeight != extraTopPaddingPx) {
      headerPad.preferredHeight = extraTopPaddingPx;
      headerPad.requestLayout();
    }
    repositionToolbar();
  }

  /**
   * Place the toolbar over the top of the visible games.
   *
   * With a fixed-size toolbar, the drawing height is the view's height.
   */
  private void repositionToolbar() {
    if (fixedSizeToolbar) {
      toolbar.setDrawingHeightPx(getHeight());
      return;
    }

    // The toolbar is never shorter than the list's top padding. It grows while the header pad is
    // still on screen.
    int drawingHeightPx = gameList.getPaddingTop();
    // Once the header pad scrolls out of the list it has no parent, and only the padding counts.
    if (headerPad.getParent() != null) {
      int gameListTopRelativeToHeader = (int) gameList.getX();
      int topOfItem1 = headerPad.getBottom();
      drawingHeightPx = Math.max(drawingHeightPx, topOfItem1 - gameListTopRelativeToHeader);
    }
    toolbar.setDrawingHeightPx(drawingHeightPx);
  }

  @Override protected void onFinishInflate() {
    super.onFinishInflate();
    ButterKnife.bind(this);
    if (isInEditMode()) {
      // Gives the layout editor two sample rows to preview.
      resume(Arrays.asList(Game.SAMPLE, Game.SAMPLE));
    }
  }

  public void resume(List<Game> games) {
    // Must be set before the adapter is notified, because sizeToolbar() and getCount() read games.
    this.games = games;
    this.deletedGames = new LinkedHashSet<Game>();

    SwipeDismissListViewTouchListener.DismissCallbacks swipeListener =
        new SwipeDismissListViewTouchListener.DismissCallbacks() {
          @Override public boolean canDismiss(int position) {
            return position != 0; // Can't dismiss the blank header item.
          }

          @Override public void onDismiss(ListView listView, int[] reverseSortedPositions) {
            deleteGames(reverseSortedPositions);
          }

          @Override public void onClick(ListView listView, int position) {
            resumeGame(position);
          }
        };
    final SwipeDismissListViewTouchListener touchListener =
        new SwipeDismissListViewTouchListener(gameList, swipeListener);
    AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
      // setOnScrollListener keeps only one listener, so the swipe helper's scroll listener is
      // wrapped and forwarded here.
      final AbsListView.OnScrollListener swipeScrollListener = touchListener.makeScrollListener();

      @Override public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        swipeScrollListener.onScrollStateChanged(absListView, scrollState);
      }

      @Override public void onScroll(
          AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The toolbar follows the header pad on every scroll.
        repositionToolbar();
        swipeScrollListener.onScroll(
            absListView, firstVisibleItem, visibleItemCount, totalItemCount);
      }
    };

    gameList.setVisibility(games.isEmpty() ? GONE : VISIBLE);
    toolbar.setListener(this);
    // Registered before notifyDataSetChanged() so that call also sizes the toolbar.
    adapter.registerDataSetObserver(dataSetObserver);
    gameList.setAdapter(adapter);
    gameList.setOnScrollListener(scrollListener);
    gameList.setOnTouchListener(touchListener);
    adapter.notifyDataSetChanged();
  }

  @Override public void newGame() {
    listener.newGame();
  }

  @Override public void unlock() {
    listener.unlock();
  }

  public void pause() {
    // Detaching listeners means no taps, swipes or scroll updates reach this view while paused.
    toolbar.setListener(null);
    adapter.unregisterDataSetObserver(dataSetObserver);
    gameList.setOnScrollListener(null);
    gameList.setOnTouchListener(null);
    deletedGames = Collections.emptySet();
  }

  public void setListener(Listener listener) {
    this.listener = listener;
  }

  public interface Listener {
    void newGame();
    void resumeGame(Game game);
    void rematchGame(Game game);
    List<Game> gamesDeleted(Set<Game> games);
    void unlock();
  }

  /**
   * Games already in deletedGames are skipped, so the listener never receives the same game twice.
   */
  private void deleteGames(int[] reverseSortedPositions) {
    Set<Game> justDeletedGames = new LinkedHashSet<Game>();
    for (int position : reverseSortedPositions) {
      Game gameToBeDeleted = adapter.getItem(position);
      if (!deletedGames.contains(gameToBeDeleted)) {
        justDeletedGames.add(gameToBeDeleted);
      }
    }
    deletedGames.addAll(justDeletedGames);

    listener.gamesDeleted(justDeletedGames);

    // Rebinding turns deleted rows INVISIBLE. They keep their space, so positions stay valid for
    // later swipes.
    adapter.notifyDataSetChanged();
  }

  private void resumeGame(int position) {
    if (position == 0) {
      return; // The header pad position isn't a game.
    }
    Game game = adapter.getItem(position);
    if (!deletedGames.contains(game)) { // We may have race condition from prior dismissing.
      listener.resumeGame(game);
    }
  }

  @Override public void rematchGame(int position) {
    Game game = adapter.getItem(position);
    listener.rematchGame(game);
  }

  /**
   * A view of a preferred size with which we pad the top of the game list.
   */
  private static final class HeaderPad extends View {
    /**
     * Measured at its preferred size, limited by the parent's measure spec.
     */
    int preferredWidth;
    int preferredHeight;

    HeaderPad(Context context) {
      super(context);
      preferredWidth = 0;
      preferredHeight = 0;
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      setMeasuredDimension(
          getDefaultSize(preferredWidth, widthMeasureSpec),
          getDefaultSize(preferredHeight, heightMeasureSpec));
    }
  }

  /** Backs the game list with item #0 mapping to the header pad. */
  private class GameListAdapter extends BaseAdapter {
    @Override public int getCount() {
      return 1 + games.size();
    }

    /**
     * Position 0 maps to index -1, so callers must skip the header first.
     */
    @Override public Game getItem(int position) {
      return games.get(position - 1);
    }

    @Override public long getItemId(int position) {
      // Ids come from the start date, so stable ids assume no two games share one. The header uses
      // 0.
      return position == 0 ? 0 : games.get(position - 1).getDateStarted();
    }

    @Override public boolean hasStableIds() {
      return true;
    }

    @Override public boolean isEnabled(int position) {
      // The header pad can't be clicked or selected.
      return position > 0;
    }

    @Override public int getViewTypeCount() {
      return 2;
    }

    @Override public int getItemViewType(int position) {
      // A separate view type keeps the header pad from being passed as convertView for a game row.
      return position == 0 ? 0 : 1;
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {
      if (position == 0) {
        // The same single instance is always returned for the header.
        return headerPad;
      } else {
        GameItem gameItem;
        if (convertView == null) {
          gameItem = (GameItem) layoutInflater.inflate(R.layout.game_item, parent, false);
          // The listener is set only on inflation. Recycled rows keep it.
          gameItem.setListener(HomeLayout.this);
        } else {
          gameItem = (GameItem) convertView;
        }

        Game game = getItem(position);
        gameItem.setGame(game);
        // INVISIBLE rather than GONE keeps the row's height, so list geometry doesn't jump after a
        // dismiss.
        gameItem.setVisibility(
            HomeLayout.this.deletedGames.contains(game) ? INVISIBLE : VISIBLE);
        return gameItem;
      }
    }
  }
}
