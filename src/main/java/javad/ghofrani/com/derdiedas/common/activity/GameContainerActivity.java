package javad.ghofrani.com.derdiedas.common.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

import javad.ghofrani.com.derdiedas.R;
import javad.ghofrani.com.derdiedas.common.database.DictionaryNounDataSource;
import javad.ghofrani.com.derdiedas.common.fragment.GameNounCardFragment;
import javad.ghofrani.com.derdiedas.common.model.DictionaryNoun;
import javad.ghofrani.com.derdiedas.common.model.GameResult;
import javad.ghofrani.com.derdiedas.common.storage.GameResultStorage;

/**
 * One game session: draws random nouns for the chosen level and shows them one card at a time. It
 * counts right and wrong answers and, at the end of a round, offers another round made only of the
 * nouns answered wrongly.
 */
public class GameContainerActivity extends FragmentActivity implements GameNounCardFragment.OnSelectArticleListener {

    public static final String GAME_LEVEL_EXTRA_PARAM = "game_level_extra";

    GameNounCardFragment gameNounCardFragment1;
    GameNounCardFragment gameNounCardFragment2;
    DictionaryNoun currentNoun;
    List<DictionaryNoun> nounsForGame;
    List<DictionaryNoun> nounsWithIncorrectArticle;
    int gameLevel;
    ProgressBar gameProgress;
    Runnable finishOrContinue;
    Handler handler = new Handler();

    int totalNouns;
    int totalNounsIncorrect;
    int totalNounsCorrect;
    long totalDuration;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.game_container);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Without the extra the level falls back to 0.
        gameLevel = getIntent().getIntExtra(GAME_LEVEL_EXTRA_PARAM, 0);

        // getting nouns for game
        DictionaryNounDataSource.setLevel(gameLevel);

        // The level must be set on the data source before nouns are drawn, since getRandomNouns
        // takes no level argument.
        nounsForGame = DictionaryNounDataSource.getRandomNouns(getResources().getInteger(R.integer.game_max_nouns));

        // setting the card fragment
        gameNounCardFragment1 = new GameNounCardFragment();
        gameNounCardFragment1.setOnSelectArticleListener(this);

        gameNounCardFragment2 = new GameNounCardFragment();
        gameNounCardFragment2.setOnSelectArticleListener(this);

        gameProgress = (ProgressBar) findViewById(R.id.game_progress);

        totalNouns = 0;
        totalNounsCorrect = 0;
        totalNounsIncorrect = 0;
        totalDuration = 0;

        // The maximum is set before the first noun is removed, so it covers the whole round. For
        // example, 20 nouns give a maximum of 20 while 19 stay queued.
        gameProgress.setMax(nounsForGame.size());

        // taking the first noun out of nounsForGame
        currentNoun = nounsForGame.remove(0);

        // set and display noun in card
        gameNounCardFragment1.setNoun(currentNoun);

        // Wrong answers of the current round collect here and become the queue of the next round.
        nounsWithIncorrectArticle = new ArrayList<DictionaryNoun>();

        // adding fragment to the container
        getSupportFragmentManager().beginTransaction().add(R.id.game_container, gameNounCardFragment1).commit();
    }

    @Override
    public void onBackPressed() {

        saveGameResults();

        super.onBackPressed();
    }

    // Needed to save partial game results
    // onBackPressed is called before onPause but we add it anyway to save game results when user comes back from home
    @Override
    public void onPause() {
        super.onPause();

        saveGameResults();
        // Any pause ends the session, so the partial result saved just above is the last one kept,
        // and a last card still fading out no longer shows the next step.
        handler.removeCallbacks(finishOrContinue);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        switch (item.getItemId()) {
            case android.R.id.home:
                // This is called when the Home (Up) button is pressed
                // in the Action Bar.

                finish();

                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    /**
     * Called by whichever card was answered. totalNouns and totalDuration keep growing across
     * replay rounds, so totalNouns can exceed the first round's size.
     */
    @Override
    public void onArticleSelected(final GameNounCardFragment currentFragment, boolean correct, long duration) {

        totalNouns++;
        totalDuration += duration;

        if (correct) {
            totalNounsCorrect++;
        } else {
            totalNounsIncorrect++;

            nounsWithIncorrectArticle.add(currentNoun);
        }

        // Primary progress shows the correct answers and secondary progress shows all answers, so
        // the gap between them is the wrong ones. For example, 7 correct and 3 wrong give 7 and
        // 10.
        gameProgress.setProgress(totalNounsCorrect);
        gameProgress.setSecondaryProgress(totalNounsCorrect + totalNounsIncorrect);

        if (nounsForGame.size() == 0) {

            saveGameResults();

            // nounsForGame is empty so this is the last correct/incorrect answer in this session of the game
            // so first we wait for a moment to show the last card till "card_fade_time" milliseconds
            // then we will fade out the last card and finish
            finishOrContinue = new Runnable() {
                public void run() {
                    final GameContainerActivity activity = GameContainerActivity.this;

                    // when the timer is finished, goodbye!
                    activity.getSupportFragmentManager().beginTransaction().remove(currentFragment).commit();

                    // start the game with the incorrect subset if there were any
                    if (nounsWithIncorrectArticle.size() > 0) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setMessage(R.string.game_play_for_incorrect_articles);
                        builder.setPositiveButton(R.string.yes,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialogInterface, int i) {

                                        // Secondary progress drops back to the correct count,
                                        // clearing the wrong segment. The maximum stays the same,
                                        // so with a maximum of 20 and 15 correct the replay of 5
                                        // can fill the bar to 20.
                                        gameProgress.setProgress(totalNounsCorrect);
                                        gameProgress.setSecondaryProgress(totalNounsCorrect);

                                        // reset failed answers count
                                        totalNounsIncorrect = 0;

                                        // The list of misses becomes the new queue, and a fresh
                                        // list is created below so the replay's own misses don't
                                        // land in the queue being played.
                                        nounsForGame = nounsWithIncorrectArticle;

                                        currentNoun = nounsForGame.remove(0);
                                        gameNounCardFragment1.setNoun(currentNoun);

                                        nounsWithIncorrectArticle = new ArrayList<DictionaryNoun>();

                                        // The last card was removed in the runnable, so a card is
                                        // added, not replaced. It is always fragment 1, whichever
                                        // card was shown last.
                                        getSupportFragmentManager().beginTransaction().add(R.id.game_container, gameNounCardFragment1).commit();
                                    }
                                }
                        );

                        // goodbye!
                        builder.setNegativeButton(R.string.no,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        activity.finish();
                                    }
                                }
                        );

                        builder.show();
                    } else {
                        activity.finish();
                    }


                }
            };

            // The handler, created with the activity, posts to the main thread, so the fragment and
            // dialog work in the runnable runs on the UI thread after card_fade_time milliseconds.
            handler.postDelayed(finishOrContinue, getResources().getInteger(R.integer.card_fade_time));

        } else {
            // we have more nouns to show to the user

            currentNoun = nounsForGame.remove(0);

            // set and display noun in card
            if (currentFragment == gameNounCardFragment1) {
                // The two fragments alternate so replace() can fade the shown card out while the
                // other instance fades in with the next noun.
                gameNounCardFragment2.setNoun(currentNoun);
                getSupportFragmentManager().beginTransaction().setCustomAnimations(R.animator.card_fade_in_tween, R.animator.card_fade_out_tween).replace(R.id.game_container, gameNounCardFragment2).commit();
            } else {
                gameNounCardFragment1.setNoun(currentNoun);
                getSupportFragmentManager().beginTransaction().setCustomAnimations(R.animator.card_fade_in_tween, R.animator.card_fade_out_tween).replace(R.id.game_container, gameNounCardFragment1).commit();
            }
        }

    }

    /**
     * Nothing is stored until at least one answer was given, so leaving before the first answer
     * writes no result.
     */
    protected void saveGameResults() {

        if (totalNouns > 0) {
            // save game result
            GameResult gameResult = new GameResult(totalNouns, totalNounsCorrect, totalDuration, this.gameLevel);

            GameResultStorage gameResultStorage = new GameResultStorage(GameContainerActivity.this);
            gameResultStorage.saveGameResult(gameResult);
        }
    }
}
