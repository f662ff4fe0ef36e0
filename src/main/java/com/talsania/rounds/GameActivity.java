/*
 * Runs the scoring screen for one saved game, whose id arrives in the intent. The game is reloaded
 * from the database on every resume, and each score tap or next round saves the whole game and
 * then rebuilds the toolbar state and every player row from it. Toolbar buttons arrive through the
 * GameToolbar.Listener callbacks, which toggle the points per tap, pick a random player, open
 * player editing, share totals, or close the screen.
 */
package com.talsania.rounds;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;
import java.util.Random;

/** Shows one game's players and scores, under a GameToolbar. */
public final class GameActivity extends Activity implements GameToolbar.Listener {
  private final Random random = new Random();
  private GameDatabase database;
  private Game game;
  /**
   * Points added or removed per tap; toggled between 1 and 10 and mirrored on the toolbar.
   */
  private int scaleMultiplier = 1;
  private GameToolbar toolbar;
  private ViewGroup players;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    database = GameDatabase.getInstance(getApplicationContext());
    setContentView(R.layout.game);
    toolbar = (GameToolbar) findViewById(R.id.game_toolbar);
    toolbar.setListener(this);
    toolbar.setScaleMultiplier(scaleMultiplier);
    players = (ViewGroup) findViewById(R.id.players);

    // The toolbar slides away while the players are scrolled down, and back at the top.
    findViewById(R.id.scroll).setOnScrollChangeListener(new View.OnScrollChangeListener() {
      @Override public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX,
          int oldScrollY) {
        // Any offset below the top hides the toolbar; only a scroll position of exactly 0 shows it
        // again.
        if (scrollY > 0) {
          toolbar.hide();
        } else {
          toolbar.show();
        }
      }
    });

    findViewById(R.id.nextRound).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        game.nextRound();
        saveAndShowGame();
      }
    });
  }

  @Override protected void onResume() {
    super.onResume();
    // Reloaded on every resume, so players edited on the setup screen show.
    game = database.getGame(getIntent().getLongExtra(IntentExtras.GAME_ID, -1));
    showGame();
  }

  private void saveAndShowGame() {
    database.save(game);
    showGame();
  }

  private void showGame() {
    toolbar.setScreenName(getString(R.string.round, game.getRound()));
    Game.Player leader = game.getLeader();
    // A tie for the top total yields no leader, which clears the winning color.
    if (leader == null) {
      toolbar.clearWinningColor();
    } else {
      toolbar.setWinningColor(leader.getColor());
    }
    toolbar.setShareEnabled(game.hasScores());

    // Rows are rebuilt from scratch on every change, so each click listener captures a player of
    // the game instance currently loaded.
    players.removeAllViews();
    for (final Game.Player player : game.getPlayers()) {
      View row = getLayoutInflater().inflate(R.layout.player_item, players, false);
      TextView name = (TextView) row.findViewById(R.id.name);
      name.setText(player.getName());
      name.setTextColor(player.getColor());
      ((TextView) row.findViewById(R.id.total)).setText(String.valueOf(player.getTotal()));
      row.findViewById(R.id.minus).setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          game.score(player, -scaleMultiplier);
          saveAndShowGame();
        }
      });
      row.findViewById(R.id.plus).setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          game.score(player, scaleMultiplier);
          saveAndShowGame();
        }
      });
      players.addView(row);
    }
  }

  @Override public void toggleScaleMultiplier() {
    scaleMultiplier = scaleMultiplier == 1 ? 10 : 1;
    toolbar.setScaleMultiplier(scaleMultiplier);
  }

  @Override public void spinTheBottle() {
    // Two full turns over one second; the pick below is random and independent of where the bottle
    // stops.
    toolbar.bottle().animate().rotationBy(720).setDuration(1000);
    List<Game.Player> gamePlayers = game.getPlayers();
    Game.Player picked = gamePlayers.get(random.nextInt(gamePlayers.size()));
    Toast.makeText(this, picked.getName(), Toast.LENGTH_SHORT).show();
  }

  @Override public void editPlayers() {
    Intent intent = new Intent(this, SetupActivity.class);
    intent.putExtra(IntentExtras.GAME_ID, game.getId());
    // false makes SetupActivity load this game instead of starting blank rows; its changes show
    // when onResume reloads the game.
    intent.putExtra(IntentExtras.IS_NEW_GAME, false);
    startActivity(intent);
  }

  @Override public void share() {
    StringBuilder text = new StringBuilder();
    for (Game.Player player : game.getPlayers()) {
      // One "name: total" line per player, in player order.
      text.append(player.getName()).append(": ").append(player.getTotal()).append('\n');
    }
    Intent send = new Intent(Intent.ACTION_SEND)
        .setType("text/plain")
        .putExtra(Intent.EXTRA_TEXT, text.toString());
    startActivity(Intent.createChooser(send, getString(R.string.share)));
  }

  @Override public void up() {
    finish();
  }
}
