/*
 * Tests the games tab and the game activity: the last stored result and the level it preselects,
 * starting a game at the chosen level, scoring ten cards, storing the result after each answer,
 * replaying wrong nouns, storing a partial result on back, and how random nouns spread over a
 * level's ids. The helpers start the app or the game activity, answer a card by comparing the
 * hidden article with the button texts, and read the result back through GameResultStorage.
 */
package javad.ghofrani.com.derdiedas.common;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import javad.ghofrani.com.derdiedas.R;
import javad.ghofrani.com.derdiedas.common.activity.GameContainerActivity;
import javad.ghofrani.com.derdiedas.common.activity.MainActivity;
import javad.ghofrani.com.derdiedas.common.database.DictionaryNounDataSource;
import javad.ghofrani.com.derdiedas.common.model.GameResult;
import javad.ghofrani.com.derdiedas.common.storage.GameResultStorage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GameTest extends AppTest {

    @Test
    public void gamesTabHidesTheResultUntilOneIsStoredAndPlayStartsTheChosenLevel() {
        MainActivity activity = startApp();
        showTab(activity, "games");
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.last_game_result).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.last_game_result_title).getVisibility());

        ListView levels = openLevels(activity);
        assertEquals(3, levels.getCount());
        // With no stored result the middle of the three levels, 1, is preselected.
        assertEquals(1, levels.getCheckedItemPosition());
        // Checks position 2, the third level, before the positive button confirms the choice.
        levels.performItemClick(null, 2, 2);
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameContainerActivity.class.getName(), intent.getComponent().getClassName());
        // The level travels as an int extra; the default -1 would show a missing extra.
        assertEquals(2, intent.getIntExtra(GameContainerActivity.GAME_LEVEL_EXTRA_PARAM, -1));
    }

    @Test
    public void gamesTabShowsTheStoredResultAndPreselectsItsLevel() {
        MainActivity activity = startApp();
        // GameResult(10, 8, 25000, 2): 10 nouns, 8 correct, 25000 ms, level 2; 8 / 10 gives 80 %
        // and 25000 ms / 10 gives 2.5 s per noun, as the rows show.
        new GameResultStorage(activity).saveGameResult(new GameResult(10, 8, 25000, 2));
        showTab(activity, "games");

        assertEquals(View.VISIBLE, activity.findViewById(R.id.last_game_result_title).getVisibility());
        assertArrayEquals(new String[] {"Nouns 10", "Correct 8", "Success rate 80 %", "Total time 25000 ms",
                "Time per noun 2.5 s"}, rows((ListView) activity.findViewById(R.id.last_game_result)));
        // The stored level 2 is preselected in place of the default 1.
        assertEquals(2, openLevels(activity).getCheckedItemPosition());
    }

    @Test
    public void aGameScoresEachCardStoresTheResultAndOffersTheWrongOnesAgain() throws InterruptedException {
        GameContainerActivity game = startGame(0).get();
        ProgressBar progress = (ProgressBar) game.findViewById(R.id.game_progress);
        // Level 0 plays ten cards, so the bar's maximum is 10.
        assertEquals(10, progress.getMax());

        Set<String> words = new HashSet<String>();
        String wrongWord = null;
        for (int i = 0; i < 10; i++) {
            View card = card(game);
            // Every card shows the buttons in the order der, die, das.
            assertEquals("der", text(card, R.id.card_article_1_button));
            assertEquals("die", text(card, R.id.card_article_2_button));
            assertEquals("das", text(card, R.id.card_article_3_button));
            words.add(text(card, R.id.card_noun_word));
            if (i == 0) {
                // Only the first card is answered wrongly, so its word is the one the replay must
                // show.
                wrongWord = text(card, R.id.card_noun_word);
            }
            answer(game, i > 0);
            // After an answer the article is shown, with the correct or incorrect background
            // depending on the answer.
            assertEquals(View.VISIBLE, card.findViewById(R.id.card_noun_article).getVisibility());
            assertEquals(i > 0 ? R.drawable.game_correct_article : R.drawable.game_incorrect_article,
                    shadowOf(card.findViewById(R.id.card_noun_article).getBackground()).getCreatedFromResId());
            // After answering card i, counted from 0, primary progress is i and secondary i + 1:
            // after the first answer 0 and 1, after the tenth 9 and 10.
            assertEquals(i, progress.getProgress());
            assertEquals(i + 1, progress.getSecondaryProgress());
        }
        // Ten different words: no noun repeats within the game.
        assertEquals(10, words.size());
        // The result is already stored once the tenth card is answered, before the replay dialog:
        // 10 nouns, 9 correct.
        assertResult(game, 10, 9);

        // Yes replays the wrong noun; No, after another wrong answer, ends the game.
        click(waitForDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        // The replay shows the noun answered wrongly on the first card.
        assertEquals(wrongWord, text(card(game), R.id.card_noun_word));
        answer(game, false);
        // Replayed answers add to the same result: one more noun and no more correct gives 11 and
        // 9.
        assertResult(game, 11, 9);
        click(waitForDialog().getButton(AlertDialog.BUTTON_NEGATIVE));
        assertTrue(game.isFinishing());
    }

    @Test
    public void backMidGameStoresThePartialResult() throws InterruptedException {
        GameContainerActivity game = startGame(1).get();
        answer(game, true);
        answer(game, false);
        // Back after two answers, one right and one wrong.
        game.onBackPressed();

        assertTrue(game.isFinishing());
        GameResult result = new GameResultStorage(game).loadGameResult();
        // Only answered cards count: 2 nouns, 1 correct, and the level the game was started with.
        assertEquals(2, result.getTotalNouns());
        assertEquals(1, result.getTotalNounsCorrect());
        assertEquals(1, result.getLevel());
    }

    @Test
    public void leavingBeforeTheLastCardFadesEndsTheGameAndKeepsItsResult() throws InterruptedException {
        ActivityController<GameContainerActivity> controller = startGame(0);
        GameContainerActivity game = controller.get();
        for (int i = 0; i < 10; i++) {
            answer(game, i > 0);
        }
        // Back while the last card still shows: the game closes before its fade is over.
        game.onBackPressed();
        // The activity is destroyed before the looper runs the last card's fade; idling a second
        // afterwards runs whatever was pending, and the stored result must still read 10 and 9.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertResult(game, 10, 9);
    }

    @Test
    public void randomNounsComeFromEveryIdOfTheLevel() {
        startApp();
        DictionaryNounDataSource.setLevel(0);
        Set<Long> ids = new HashSet<Long>();
        // With 15 ids, a given id escapes all 300 draws with chance (14/15)^300, about 1e-9, so
        // the count of 15 fails only by rare chance.
        for (int i = 0; i < 300; i++) {
            ids.add(DictionaryNounDataSource.getRandomNoun().getId());
        }
        // noun_0 holds the ids 1 to 15.
        assertEquals(15, ids.size());
        assertTrue(ids.contains(1L) && ids.contains(15L));
    }

    private static ListView openLevels(MainActivity activity) {
        // The play button opens a dialog whose list holds the levels; it is the latest alert
        // dialog.
        click(activity.findViewById(R.id.play_game));
        return ShadowAlertDialog.getLatestAlertDialog().getListView();
    }

    private static ActivityController<GameContainerActivity> startGame(int level) {
        MainActivity activity = startApp();
        Intent intent = new Intent(activity, GameContainerActivity.class).putExtra(GameContainerActivity.GAME_LEVEL_EXTRA_PARAM, level);
        // setup runs create, start and resume; idle then runs work posted to the main looper so
        // the first card is in place.
        ActivityController<GameContainerActivity> game = Robolectric.buildActivity(GameContainerActivity.class, intent).setup();
        idle();
        return game;
    }

    private static View card(GameContainerActivity game) {
        // Looks the card up on each call, since each new card replaces the fragment in
        // game_container.
        return game.getSupportFragmentManager().findFragmentById(R.id.game_container).getView();
    }

    /**
     * Answers the shown card, rightly or wrongly, once its fade is over and at least 50 ms after
     * it appeared: the card times the answer on the real clock.
     */
    private static void answer(GameContainerActivity game, boolean right) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Thread.sleep(50);
        View card = card(game);
        // The article view holds the correct article before it is shown, so a right answer clicks
        // the button with the same text and a wrong one the first that differs; with article "die"
        // and a wrong answer, "der" is clicked.
        String article = text(card, R.id.card_noun_article);
        for (int id : new int[] {R.id.card_article_1_button, R.id.card_article_2_button, R.id.card_article_3_button}) {
            if (article.equals(text(card, id)) == right) {
                click(card.findViewById(id));
                return;
            }
        }
    }

    private static AlertDialog waitForDialog() {
        // The dialog appears only after the last card's fade, so the clock is moved on a second
        // first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The message tells the replay dialog apart from any other alert.
        assertEquals("Play the nouns you got wrong once more?", shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    /**
     * For 10 nouns the stored duration must lie between 500 ms and just under 10000 ms.
     */
    private static void assertResult(GameContainerActivity game, int total, int correct) {
        GameResult result = new GameResultStorage(game).loadGameResult();
        assertEquals(total, result.getTotalNouns());
        assertEquals(correct, result.getTotalNounsCorrect());
        // In milliseconds: each answer took at least 50 and far less than a second.
        assertTrue(result.getDuration() >= 50L * total && result.getDuration() < 1000L * total);
    }

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }
}
