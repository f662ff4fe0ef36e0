/*
 * Collects player names and colors from a list of editable rows, either for a new game, started
 * with two blank rows, or for a saved game whose players fill the rows. Each row's color swatch
 * keeps its color in the view tag, which nextFreeColor, the swatch's cycling click and start all
 * read. start turns the non-blank rows into players, then saves a new game and opens it, or
 * replaces the saved game's players and returns.
 */
package com.talsania.rounds;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Names the players of a new game, or edits those of a saved one, each with a color. */
public final class SetupActivity extends Activity {
  private GameDatabase database;
  /** The game whose players are edited; null for a new game. */
  private Game game;
  private int[] colors;
  private ViewGroup rows;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    database = GameDatabase.getInstance(getApplicationContext());
    setContentView(R.layout.setup);
    colors = offeredColors();
    rows = (ViewGroup) findViewById(R.id.players);

    Button start = (Button) findViewById(R.id.start);
    // An intent without the flag is treated as a new game.
    if (getIntent().getBooleanExtra(IntentExtras.IS_NEW_GAME, true)) {
      // The first row is added before the second asks for a free color, so the two get different
      // colors.
      addRow("", nextFreeColor());
      addRow("", nextFreeColor());
    } else {
      game = database.getGame(getIntent().getLongExtra(IntentExtras.GAME_ID, -1));
      for (Game.Player player : game.getPlayers()) {
        addRow(player.getName(), player.getColor());
      }
      start.setText(R.string.done);
    }

    findViewById(R.id.addPlayer).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        addRow("", nextFreeColor());
      }
    });
    start.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        start();
      }
    });
  }

  /** The base colors, and the 2014 color pack's while the inventory holds it. */
  private int[] offeredColors() {
    int[] base = getResources().getIntArray(R.array.base_colors);
    RoundsApplication application = (RoundsApplication) getApplication();
    // The key is used as it stands; the extra colors are appended, so base colors keep their
    // indexes, e.g. 8 base and 4 pack colors give 12, the pack at indexes 8 to 11.
    if (!application.inventory().has("2014_colorpack_stolen")) {
      return base;
    }
    int[] pack = getResources().getIntArray(R.array.colorpack_2014);
    int[] all = Arrays.copyOf(base, base.length + pack.length);
    System.arraycopy(pack, 0, all, base.length, pack.length);
    return all;
  }

  private void addRow(String name, int color) {
    View row = getLayoutInflater().inflate(R.layout.setup_player_item, rows, false);
    ((TextView) row.findViewById(R.id.name)).setText(name);
    final View swatch = row.findViewById(R.id.color);
    setSwatchColor(swatch, color);
    swatch.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // A color not among the offered ones gives index -1, and (-1 + 1) % n moves the swatch to
        // the first offered color; the last color wraps to the first.
        int index = indexOf(colors, (Integer) swatch.getTag());
        setSwatchColor(swatch, colors[(index + 1) % colors.length]);
      }
    });
    rows.addView(row);
  }

  private static void setSwatchColor(View swatch, int color) {
    // The tag is the only record of the chosen color; nothing reads the background back.
    swatch.setTag(color);
    swatch.setBackgroundColor(color);
  }

  /** The first offered color that no row uses, or one in turn when every color is used. */
  private int nextFreeColor() {
    List<Integer> used = new ArrayList<Integer>();
    for (int i = 0; i < rows.getChildCount(); i++) {
      used.add((Integer) rows.getChildAt(i).findViewById(R.id.color).getTag());
    }
    for (int color : colors) {
      if (!used.contains(color)) {
        return color;
      }
    }
    // With 4 offered colors all used by 4 rows this gives colors[0]; with 5 rows, colors[1].
    return colors[rows.getChildCount() % colors.length];
  }

  private static int indexOf(int[] values, int value) {
    for (int i = 0; i < values.length; i++) {
      if (values[i] == value) {
        return i;
      }
    }
    return -1;
  }

  /** Saves the named rows, skipping blank ones, then opens the new game or returns to the game. */
  private void start() {
    List<Game.Player> players = new ArrayList<Game.Player>();
    for (int i = 0; i < rows.getChildCount(); i++) {
      View row = rows.getChildAt(i);
      String name = ((TextView) row.findViewById(R.id.name)).getText().toString().trim();
      if (name.isEmpty()) {
        continue;
      }
      int color = (Integer) row.findViewById(R.id.color).getTag();
      // An edited game's players keep their scores; a player added to it has 0 in played rounds.
      List<Integer> scores = game != null && i < game.getPlayers().size()
          ? game.getPlayers().get(i).getScores()
          : new ArrayList<Integer>();
      players.add(new Game.Player(name, color, scores));
    }
    // A setup with only blank names saves nothing and keeps the screen open.
    if (players.isEmpty()) {
      Toast.makeText(this, R.string.name_needed, Toast.LENGTH_SHORT).show();
      return;
    }

    if (game == null) {
      Game newGame = new Game(System.currentTimeMillis(), players);
      // Saving first gives the new game its id, which the game screen needs to load it.
      database.save(newGame);
      Intent intent = new Intent(this, GameActivity.class);
      intent.putExtra(IntentExtras.GAME_ID, newGame.getId());
      startActivity(intent);
    } else {
      game.setPlayers(players);
      database.save(game);
    }
    // For an edit, finishing returns to the game screen, which reloads the saved game on resume.
    finish();
  }
}
