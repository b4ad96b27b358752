/*
 * Tests the main screen from a fresh app in each test: the tabs and their fragments, the
 * dictionary data on start, the options menu and what its rules, about, share and rate items
 * start, the "More" list's rows against the menu's intents, and back. Started intents are taken
 * from the shadow's queue in the order they were started, and target activities are then built
 * from those intents to check what they load.
 */
package javad.ghofrani.com.derdiedas.common;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentTabHost;
import android.view.Menu;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;

import java.io.InputStream;
import java.util.Scanner;

import javad.ghofrani.com.derdiedas.R;
import javad.ghofrani.com.derdiedas.common.activity.MainActivity;
import javad.ghofrani.com.derdiedas.common.activity.RulesContainerActivity;
import javad.ghofrani.com.derdiedas.common.activity.WebViewActivity;
import javad.ghofrani.com.derdiedas.common.database.DictionaryNounDataSource;
import javad.ghofrani.com.derdiedas.common.fragment.FavoritesFragment;
import javad.ghofrani.com.derdiedas.common.fragment.GameRootFragment;
import javad.ghofrani.com.derdiedas.common.fragment.OptionsListFragment;
import javad.ghofrani.com.derdiedas.common.fragment.SearchFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTest {
    /**
     * Both the share text and the rate intent carry this URL.
     */
    private static final String STORE_URL = "https://play.google.com/store/apps/details?id=javad.ghofrani.com.derdiedas";

    private MainActivity activity;

    @Before
    public void start() {
        // startApp already takes the text-to-speech check off the queue, so the next started
        // activity in each test is the one the test triggers.
        activity = startApp();
    }

    @Test
    public void startShowsTheThreeTabsWithTheDictionaryOpenAndTheMenu() {
        FragmentTabHost tabHost = (FragmentTabHost) activity.findViewById(android.R.id.tabhost);

        // The search tab is the one open on start.
        assertEquals(SearchFragment.class, tabFragment().getClass());
        showTab(activity, "favorites");
        assertEquals(FavoritesFragment.class, tabFragment().getClass());
        showTab(activity, "games");
        assertEquals(GameRootFragment.class, tabFragment().getClass());
        // The rules and more tabs exist only below Honeycomb.
        showTab(activity, "rules");
        // No tab has the tag "rules" here, so asking for it leaves the games tab current.
        assertEquals("games", tabHost.getCurrentTabTag());

        // The dictionary is open after start: the article count and a lookup both answer.
        assertEquals(3, DictionaryNounDataSource.getNumberOfArticles());
        // The search text is given in lower case, as the search adapter lowers the typed text.
        assertEquals("Haus", DictionaryNounDataSource.getNounsMatchingSearchText("haus").get(0).getWord());

        Menu menu = new RoboMenu(activity);
        assertTrue(activity.onCreateOptionsMenu(menu));
        // Four items are created; only the titles of rules and about are checked.
        assertEquals(4, menu.size());
        assertEquals("Rules", menu.findItem(R.id.options_rules).getTitle().toString());
        assertEquals("About", menu.findItem(R.id.options_about).getTitle().toString());
    }

    @Test
    public void rulesShowTheRulesPageAndItsButtonsJumpToItsAnchors() throws Exception {
        shadowOf(activity).clickMenuItem(R.id.options_rules);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(RulesContainerActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<RulesContainerActivity> controller = Robolectric.buildActivity(RulesContainerActivity.class, intent).setup();
        RulesContainerActivity rules = controller.get();
        idle();
        WebView webView = (WebView) rules.findViewById(R.id.webview);
        String page = "file:///android_asset/html/rules.html";
        // The rules page loads from the app's assets.
        assertEquals(page, shadowOf(webView).getLastLoadedUrl());

        // Reads the same asset the WebView loads, to check that each anchor a button targets
        // exists in the page.
        String html = asset(rules.getAssets().open("html/rules.html"));
        int[] buttons = {R.id.button_anchor_1, R.id.button_anchor_2, R.id.button_anchor_3};
        for (int i = 0; i < buttons.length; i++) {
            click(rules.findViewById(buttons[i]));
            // Button i + 1 loads the page with the fragment "#anchor" + (i + 1); the first loads
            // rules.html#anchor1.
            assertEquals(page + "#anchor" + (i + 1), shadowOf(webView).getLastLoadedUrl());
            assertTrue(html.contains("id=\"anchor" + (i + 1) + "\""));
        }

        // Turned, the screen shows the rules once.
        controller.recreate();
        idle();
        // One child: a second copy of the rules content was not added when the activity was built
        // again.
        assertEquals(1, ((ViewGroup) controller.get().findViewById(R.id.rules_container)).getChildCount());
    }

    @Test
    public void aboutShowsTheAboutPage() throws Exception {
        shadowOf(activity).clickMenuItem(R.id.options_about);
        Intent intent = shadowOf(activity).getNextStartedActivity();

        // The about page is shown by WebViewActivity under the title "About".
        WebViewActivity about = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals("About", about.getTitle().toString());
        assertEquals("file:///android_asset/html/about.html",
                shadowOf((WebView) about.findViewById(R.id.web_page_webview)).getLastLoadedUrl());
        assertTrue(asset(about.getAssets().open("html/about.html")).contains("der, die and das"));
    }

    @Test
    public void shareSendsTheAppNameAndTheStoreUrl() {
        shadowOf(activity).clickMenuItem(R.id.options_share);
        Intent intent = shadowOf(activity).getNextStartedActivity();

        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals("text/plain", intent.getType());
        // The shared text is a sentence followed by the store URL.
        assertEquals("Learn the articles of German nouns with German Articles: " + STORE_URL,
                intent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void rateViewsTheStoreUrl() {
        shadowOf(activity).clickMenuItem(R.id.options_rate);
        Intent intent = shadowOf(activity).getNextStartedActivity();

        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // Rate views the store URL itself as the intent's data.
        assertEquals(Uri.parse(STORE_URL), intent.getData());
    }

    @Test
    public void moreListRowsStartTheirMenuItemsIntents() {
        // Below Honeycomb the app adds this tab in place of the options menu.
        FragmentTabHost tabHost = (FragmentTabHost) activity.findViewById(android.R.id.tabhost);
        // This configuration has no "more" tab, so the test adds one under that tag to reach the
        // fragment.
        tabHost.addTab(tabHost.newTabSpec("more").setIndicator("More"), OptionsListFragment.class, null);
        showTab(activity, "more");

        ListView list = ((OptionsListFragment) tabFragment()).getListView();
        int[] options = {R.id.options_about, R.id.options_share, R.id.options_rate};
        String[] labels = {"About", "Share", "Rate"};
        assertEquals(options.length, list.getCount());
        for (int i = 0; i < options.length; i++) {
            assertEquals(labels[i], list.getItemAtPosition(i).toString());
            // The row's intent is started first and the menu item's second, and the queue gives
            // them back in that order.
            list.performItemClick(null, i, i);
            shadowOf(activity).clickMenuItem(options[i]);
            Intent fromList = shadowOf(activity).getNextStartedActivity();
            Intent fromMenu = shadowOf(activity).getNextStartedActivity();
            // Compares the URI forms, since Intent does not override equals.
            assertEquals(fromMenu.toUri(0), fromList.toUri(0));
        }
    }

    @Test
    public void backFinishesTheApp() {
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    private Object tabFragment() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
    }

    private static String asset(InputStream stream) {
        // The delimiter "\A" matches only the start of input, so next() returns the whole stream
        // as one string.
        return new Scanner(stream, "UTF-8").useDelimiter("\\A").next();
    }
}
