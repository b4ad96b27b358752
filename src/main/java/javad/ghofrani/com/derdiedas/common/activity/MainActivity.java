/*
 * Sets up the app's main tabbed screen and prepares shared data before any tab uses it. onCreate
 * builds a FragmentTabHost with search, favorites and game tabs, and below Honeycomb it adds rules
 * and "more" tabs, because there no options menu is shown. It then gives both noun data sources
 * this activity as context, makes sure the dictionary database is in place, loads default
 * favorites and asks for a text-to-speech data check. getOptionIntent turns option ids into
 * intents for the action bar menu and the "More" tab.
 */
package javad.ghofrani.com.derdiedas.common.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.google.android.gms.ads.InterstitialAd;

import java.io.IOException;

import javad.ghofrani.com.derdiedas.R;
import javad.ghofrani.com.derdiedas.common.database.DictionaryNounDataSource;
import javad.ghofrani.com.derdiedas.common.database.FavoriteNounDataSource;
import javad.ghofrani.com.derdiedas.common.fragment.FavoritesFragment;
import javad.ghofrani.com.derdiedas.common.fragment.GameRootFragment;
import javad.ghofrani.com.derdiedas.common.fragment.OptionsListFragment;
import javad.ghofrani.com.derdiedas.common.fragment.RulesFragment;
import javad.ghofrani.com.derdiedas.common.fragment.SearchFragment;

public class MainActivity extends FragmentActivity {

    public static final String TAG_SEARCH = "search";
    public static final String TAG_GAME = "game";
    public static final String TAG_FAVORITES = "favorites";
    public static final String TAG_RULES = "rules";
    public static final String TAG_MORE = "more";

    private FragmentTabHost mTabHost;
    /**
     * Shown only from onBackPressed, and only once it has loaded.
     */
    InterstitialAd mInterstitialAd;

    //instance of TextToSpeech class
    private TextToSpeech myTTS;

    //variable used for checking TTS data
    private int MY_DATA_CHECK_CODE = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Resources res = getResources(); //resource handle

        setContentView(R.layout.main);

        // Create the interstitial.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

        /** TabHost will have Tabs */
        mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);

        // setup must run before addTab; it binds the tabs to this activity's support fragment
        // manager and to the container in which each tab's fragment class is created.
        mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);

        // Adding Tabs
        // Tab for Search
        mTabHost.addTab(mTabHost.newTabSpec(TAG_SEARCH).setIndicator(res.getString(R.string.tab_search), res.getDrawable(R.drawable.action_search)), SearchFragment.class, null);

        // Tab for Favorites
        mTabHost.addTab(mTabHost.newTabSpec(TAG_FAVORITES).setIndicator(res.getString(R.string.tab_favorites), res.getDrawable(R.drawable.rating_important)), FavoritesFragment.class, null);

        // Tab for Games
        mTabHost.addTab(mTabHost.newTabSpec("games").setIndicator(getResources().getString(R.string.tab_game), res.getDrawable(R.drawable.av_add_to_queue)), GameRootFragment.class, null);

        // Below Honeycomb onCreateOptionsMenu returns false, so rules and the other options are
        // reached through these two extra tabs instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            // Tab for Rules
            mTabHost.addTab(mTabHost.newTabSpec(TAG_RULES).setIndicator(res.getString(R.string.tab_rules), res.getDrawable(R.drawable.collections_view_as_list)), RulesFragment.class, null);

            // Tab for More
            mTabHost.addTab(mTabHost.newTabSpec(TAG_MORE).setIndicator(res.getString(R.string.tab_more), res.getDrawable(R.drawable.navigation_expand)), OptionsListFragment.class, null);
        }

        // it should be called in this activity
        FavoriteNounDataSource.setContext(this);

        // it should be called in this activity
        DictionaryNounDataSource.setContext(this);

        // Both data sources need their context set above before this call. When the database is
        // not the latest version, the copy runs right here on the UI thread behind a
        // non-cancelable dialog; a failed copy hides the dialog, and dismiss removes it in either
        // case.
        if (!DictionaryNounDataSource.openDatabaseIfLastVersion()) {

            ProgressDialog progressBar = new ProgressDialog(this);
            progressBar.setCancelable(false);
            progressBar.setMessage(getResources().getString(R.string.preparing_dictionary));
            progressBar.show();

            try {
                DictionaryNounDataSource.copyNounsDatabase();
            } catch (IOException e) {
                e.printStackTrace();
                progressBar.hide();
            }

            progressBar.dismiss();
        }

        // copy the database again to make sure that it exists
        try {
            // This copy runs on every start, even right after the one above; an IOException is
            // only printed and startup continues.
            DictionaryNounDataSource.copyNounsDatabase();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The default favorites come from the dictionary, so they are added once it is open.
        FavoriteNounDataSource.loadDefaultFavorites();

        // Text To Speech
        //Check for TextToSpeech Data
        Intent checkTTSIntent = new Intent();
        checkTTSIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
        startActivityForResult(checkTTSIntent, MY_DATA_CHECK_CODE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean result;

        // Returning false keeps the menu from showing on older devices; from Honeycomb on,
        // main_activity_options fills the action bar.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            result = false;
        } else {
            // Inflate the menu items for use in the action bar
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.main_activity_options, menu);

            result = true;
        }

        return result;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        // Below Honeycomb no items are inflated, so the event goes straight to the default
        // handling.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            result = super.onOptionsItemSelected(item);
        } else {
            Intent intent = getOptionIntent(item.getItemId());
            // Only ids known to getOptionIntent start an activity and consume the event; others,
            // such as the home button, get the default handling.
            if (intent != null) {
                startActivity(intent);

                result = true;
            } else {
                result = super.onOptionsItemSelected(item);
            }
        }

        return result;
    }

    /**
     * The intent an option starts, from the options menu or from the "More" tab; null for any
     * other id.
     */
    public Intent getOptionIntent(int id) {
        Resources res = getResources();
        Intent intent = null;

        if (id == R.id.options_rules) {
            intent = new Intent(this, RulesContainerActivity.class);
        } else if (id == R.id.options_about) {
            intent = new Intent(this, WebViewActivity.class);

            String about_address = String.format("file:///android_asset/html/%s.html", res.getString(R.string.about_file_name));

            intent.putExtra(WebViewActivity.URL_EXTRA_PARAM, about_address);
            intent.putExtra(WebViewActivity.TITLE_EXTRA_PARAM, res.getString(R.string.options_support));
        } else if (id == R.id.options_share) {
            // play_store_app_url is a format string filled with this app's package name; the share
            // text combines the app name and that address for a plain-text ACTION_SEND.
            String play_store_app_url = String.format(res.getString(R.string.play_store_app_url), getPackageName());
            String shareText = String.format(res.getString(R.string.social_media_message), res.getString(R.string.app_name), play_store_app_url);
            Intent share = new Intent(android.content.Intent.ACTION_SEND);
            share.setType("text/plain");
            share.putExtra(Intent.EXTRA_TEXT, shareText);

            intent = share;
        } else if (id == R.id.options_rate) {

            String play_store_app_url = String.format(res.getString(R.string.play_store_app_url), getPackageName());

            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(play_store_app_url));
        }

        return intent;
    }

    @Override
    public void onBackPressed() {

        // The activity finishes whether or not the ad was shown, without the default back
        // handling.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }

        finish();
    }

}
