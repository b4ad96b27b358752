/*
 * Tests the search tab on a phone-sized screen with native graphics, so layout yields real sizes:
 * typing filters the noun list, cancel closes it, a tapped noun shows with its favorite buttons,
 * pronunciation and definition page, and the word of the day is drawn and refreshed. Text is set
 * straight into the search field and the tests then wait for the filter's rows.
 */
package javad.ghofrani.com.derdiedas.common;

import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.HashSet;
import java.util.Set;

import javad.ghofrani.com.derdiedas.R;
import javad.ghofrani.com.derdiedas.common.activity.MainActivity;
import javad.ghofrani.com.derdiedas.common.activity.WebViewActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * At xhdpi one dp is two pixels, so the 411 x 731 dp screen is 822 x 1462 px, the size
 * layOutWindow uses.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class SearchTest extends AppTest {
    private MainActivity activity;

    @Before
    public void start() {
        activity = startApp();
    }

    @Test
    public void typingListsTheNounsStartingWithTheTextAndCancelClosesTheList() throws InterruptedException {
        // "Haus" is lowered to "haus", the start of three nouns.
        ListView list = search("Haus", 3);
        // On a phone's screen, the rows are seen below the search field.
        layOutWindow();
        assertEquals(3, list.getChildCount());
        for (int i = 0; i < 3; i++) {
            // Each row has a height above zero, so none is squeezed out below the search field.
            assertTrue(list.getChildAt(i).getHeight() > 0);
        }
        assertArrayEquals(new String[] {"das Haus house", "die Hausaufgabe homework", "die Haustür front door"}, rows(list));

        // An empty text lists nothing.
        type("");
        // The filter still runs on empty text, and its empty result clears the list.
        awaitRows(list, 0);

        // The nouns whose next letter sorts after z, or is z followed by more, are listed too.
        type("KAT");
        awaitRows(list, 1);
        assertArrayEquals(new String[] {"die Katze cat"}, rows(list));
        type("schl");
        awaitRows(list, 1);
        assertArrayEquals(new String[] {"der Schlüssel key"}, rows(list));

        type("hau");
        awaitRows(list, 3);
        // Cancel empties the field, hides itself and takes the list out of the window.
        click(activity.findViewById(R.id.cancel_noun_search));
        assertEquals("", text(R.id.noun_starts_with));
        assertEquals(View.GONE, activity.findViewById(R.id.cancel_noun_search).getVisibility());
        // No view with the list id remains in the window.
        assertNull(activity.findViewById(android.R.id.list));
    }

    @Test
    public void tappingANounShowsItAndItsFavoriteButtonFollowsTheFavorites() throws InterruptedException {
        // select searches the whole word, expects a single row and taps it.
        select("Schlüssel");
        assertEquals("der", text(R.id.selected_noun_article));
        assertEquals("Schlüssel", text(R.id.selected_noun_word));
        assertEquals("key", text(R.id.selected_noun_meaning));
        layOutWindow();
        assertTrue(activity.findViewById(R.id.selected_noun_word).getHeight() > 0);

        View add = activity.findViewById(R.id.selected_noun_add_to_favorites);
        View remove = activity.findViewById(R.id.selected_noun_remove_from_favorites);
        assertEquals(View.VISIBLE, add.getVisibility());
        assertEquals(View.GONE, remove.getVisibility());
        // Add and remove replace each other: each click hides the one clicked and shows the other.
        click(add);
        assertEquals(View.GONE, add.getVisibility());
        assertEquals(View.VISIBLE, remove.getVisibility());
        click(remove);
        assertEquals(View.VISIBLE, add.getVisibility());
        assertEquals(View.GONE, remove.getVisibility());

        // Added again, it is listed on the favorites tab.
        click(add);
        showTab(activity, "favorites");
        ListView favorites = (ListView) activity.findViewById(android.R.id.list);
        // Sorted by word, Schlüssel follows the three defaults.
        assertArrayEquals(new String[] {"der Apfel apple", "das Haus house", "die Katze cat", "der Schlüssel key"}, rows(favorites));
    }

    @Test
    public void aNounWithTwoArticlesShowsBoth() throws InterruptedException {
        // Both articles of the noun share one row, joined by a comma.
        assertArrayEquals(new String[] {"der,das Joghurt yogurt"}, rows(search("jog", 1)));
        select("Joghurt");
        assertEquals("der,das", text(R.id.selected_noun_article));
    }

    @Test
    public void pronounceSpeaksArticleAndWordInGerman() throws InterruptedException {
        select("Mädchen");
        // The newest engine is the one the tab made when it was shown.
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // The engine reports that it is ready, as the speech service does.
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        click(activity.findViewById(R.id.selected_noun_pronounce));

        assertEquals("das Mädchen", tts.getLastSpokenText());
        // QUEUE_FLUSH drops any speech still queued before this text.
        assertEquals(TextToSpeech.QUEUE_FLUSH, tts.getQueueMode());
        assertEquals("de", tts.getCurrentLanguage().getLanguage());

        // Leaving the tab releases the engine, and coming back makes a new one.
        showTab(activity, "favorites");
        assertTrue(tts.isShutdown());
        showTab(activity, "search");
        // The new engine needs its own init report before it speaks.
        ShadowTextToSpeech next = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        next.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        click(activity.findViewById(R.id.selected_noun_pronounce));
        // The selected noun is still the one spoken after leaving and coming back.
        assertEquals("das Mädchen", next.getLastSpokenText());
    }

    @Test
    public void definitionOpensTheDefinitionPageOfTheWord() throws InterruptedException {
        select("Brücke");
        click(activity.findViewById(R.id.selected_noun_show_definition));

        Intent intent = shadowOf(activity).getNextStartedActivity();
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals("Definition", page.getTitle().toString());
        // The word goes into the URL as it is, umlaut included.
        assertEquals("https://en.wiktionary.org/wiki/Brücke",
                shadowOf((WebView) page.findViewById(R.id.web_page_webview)).getLastLoadedUrl());
    }

    @Test
    public void wordOfTheDayIsDrawnOnTheFirstStartAndRefreshDrawsAnother() {
        // The word drawn on the first resume is shown from the next time the tab is shown.
        showTab(activity, "favorites");
        showTab(activity, "search");
        // The panel and a word are shown once the tab is shown the second time.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.word_of_the_day_panel).getVisibility());
        assertTrue(text(R.id.selected_noun_word).length() > 0);

        Set<String> words = new HashSet<String>();
        for (int i = 0; i < 20; i++) {
            click(activity.findViewById(R.id.refresh_word_of_the_day));
            words.add(text(R.id.selected_noun_word));
        }
        // Only more than one distinct word is required, as a refresh may draw the same word again.
        assertTrue(words.size() > 1);
    }

    private ListView search(String text, int rows) throws InterruptedException {
        View field = activity.findViewById(R.id.noun_starts_with);
        // A touch on the field, before any text, is what makes the cancel button appear.
        field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cancel_noun_search).getVisibility());
        type(text);
        // Once search has begun, the result list is in the window under android.R.id.list.
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        awaitRows(list, rows);
        return list;
    }

    /** Lays out the whole window at a phone's size, as a user sees it. */
    private void layOutWindow() {
        View window = activity.getWindow().getDecorView();
        // EXACTLY specs force the whole window to 822 x 1462 px, whatever its views ask for.
        window.measure(View.MeasureSpec.makeMeasureSpec(822, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1462, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, 822, 1462);
    }

    private void select(String word) throws InterruptedException {
        ListView list = search(word, 1);
        // A null view is enough for performItemClick to call the list's item-click listener for
        // position 0.
        list.performItemClick(null, 0, 0);
        idle();
    }

    private void type(String text) {
        ((EditText) activity.findViewById(R.id.noun_starts_with)).setText(text);
        // Runs what the text change posts to the main looper.
        idle();
    }

    /** The adapter's filter runs on a thread of its own and publishes on the main thread. */
    private static void awaitRows(ListView list, int rows) throws InterruptedException {
        // Waits up to 500 rounds of 10 ms, 5 s in all, idling the main looper each round so
        // published results reach the adapter; the assert below fails if the count never matches.
        for (int i = 0; i < 500 && list.getAdapter().getCount() != rows; i++) {
            Thread.sleep(10);
            idle();
        }
        assertEquals(rows, list.getAdapter().getCount());
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
