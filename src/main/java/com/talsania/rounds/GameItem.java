/*
 * Renders one saved game as a single text block, one colored line per player, and turns taps on
 * its Rematch button into rematchGame calls carrying the row's adapter position.
 */
package com.talsania.rounds;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A row of the game list: each player's name and total in their color, and a Rematch button. */
public final class GameItem extends LinearLayout {
  private TextView players;
  private Listener listener;

  interface Listener {
    void rematchGame(int position);
  }

  public GameItem(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override protected void onFinishInflate() {
    super.onFinishInflate();
    players = (TextView) findViewById(R.id.players);
    findViewById(R.id.rematch).setOnClickListener(new OnClickListener() {
      @Override public void onClick(View v) {
        // The position is asked of the parent at click time, so this view must sit directly in an
        // AdapterView, and setListener must have been called before the first click.
        listener.rematchGame(((AdapterView<?>) getParent()).getPositionForView(GameItem.this));
      }
    });
  }

  public void setGame(Game game) {
    SpannableStringBuilder text = new SpannableStringBuilder();
    for (Game.Player player : game.getPlayers()) {
      if (text.length() > 0) {
        text.append('\n');
      }
      int start = text.length();
      text.append(player.getName()).append("  ").append(String.valueOf(player.getTotal()));
      // Each span runs from the line's start to the current end, covering just that name and
      // total; two players give two lines, each of the form name, two spaces, total, in its own
      // color.
      text.setSpan(new ForegroundColorSpan(player.getColor()), start, text.length(), 0);
    }
    players.setText(text);
  }

  public void setListener(Listener listener) {
    this.listener = listener;
  }
}
