/*
 * Home screen of the game: it restores the last saved level, lets the player pick a level in a
 * dialog, starts the game activity with that level, and lists stored results. The level picked in
 * the dialog is held in gameLevel, which the OK button passes on and the next dialog preselects.
 * The results list is rebuilt in onResume, so it also reflects games finished while this screen
 * was hidden.
 */
package javad.ghofrani.com.derdiedas.common.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import javad.ghofrani.com.derdiedas.R;
import javad.ghofrani.com.derdiedas.common.activity.GameContainerActivity;
import javad.ghofrani.com.derdiedas.common.model.GameResult;
import javad.ghofrani.com.derdiedas.common.storage.GameResultStorage;

public class GameRootFragment extends Fragment {
  ListView resultsListView;
  TextView resultsTitle;
  /**
   * Index into the three level choices of the dialog; it stays 1 unless a saved result supplies
   * another value.
   */
  int gameLevel = 1;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    if (container == null) {
      return null;
    }

    View gameRootView = inflater.inflate(R.layout.game_root, container, false);

    GameResultStorage gameResultStorage = new GameResultStorage(getActivity());
    // With no saved result the default level stays; otherwise the dialog opens on the last played
    // level.
    GameResult gameResult = gameResultStorage.loadGameResult();
    if (gameResult != null) {
      gameLevel = gameResult.getLevel();
    }

    Button playGameButton = (Button)gameRootView.findViewById(R.id.play_game);
    playGameButton.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        Resources res = getResources();
        ArrayList<CharSequence> choiceItems = new ArrayList<CharSequence>();
        choiceItems.add(res.getString(R.string.game_level_0));
        choiceItems.add(res.getString(R.string.game_level_1));
        choiceItems.add(res.getString(R.string.game_level_2));
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(res.getString(R.string.game_level));
        CharSequence[] items = choiceItems.toArray(new CharSequence[choiceItems.size()]);
        // Picking an item only updates gameLevel, and the game starts only on OK; after Cancel the
        // picked value stays in gameLevel for the next opening.
        builder.setSingleChoiceItems(items, gameLevel, new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
            gameLevel = which;
          }
        });
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
            Intent gameIntent = new Intent(getActivity(), GameContainerActivity.class);
            // The game activity reads the chosen level from this extra.
            gameIntent.putExtra(GameContainerActivity.GAME_LEVEL_EXTRA_PARAM, gameLevel);
            startActivity(gameIntent);
          }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
          }
        });
        builder.show();
      }
    });

    resultsListView = (ListView)gameRootView.findViewById(R.id.last_game_result);
    resultsTitle = (TextView)gameRootView.findViewById(R.id.last_game_result_title);

    return gameRootView;
  }

  @Override
  public void onResume() {
    super.onResume();
    GameResultStorage gameResultStorage = new GameResultStorage(getActivity());
    // A null adapter means there are no stored results, and then both the list and its title are
    // hidden.
    SimpleAdapter adapter = gameResultStorage.getGameResultSimpleAdapter();
    if (adapter != null) {
      resultsListView.setAdapter(adapter);
      resultsListView.setVisibility(View.VISIBLE);
      resultsTitle.setVisibility(View.VISIBLE);
    } else {
      resultsListView.setVisibility(View.INVISIBLE);
      resultsTitle.setVisibility(View.INVISIBLE);
    }

  }
}
