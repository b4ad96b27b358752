package javad.ghofrani.com.derdiedas.common;

import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.HashMap;

import javad.ghofrani.com.derdiedas.common.activity.MainActivity;
import javad.ghofrani.com.derdiedas.common.database.DictionaryNounDataSource;
import javad.ghofrani.com.derdiedas.common.database.FavoriteNounDataSource;
import javad.ghofrani.com.derdiedas.common.model.ArticleMap;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: each begins as a new process would, with the data sources' static
 * state cleared, and drives the app from MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void startAsNewProcess() throws Exception {
        // Robolectric gives each test a fresh data folder, while the classes and their static
        // fields stay loaded; the databases left open are closed as the old process would end.
        for (Class<?> type : new Class<?>[] {DictionaryNounDataSource.class, FavoriteNounDataSource.class}) {
            Field field = type.getDeclaredField("database");
            field.setAccessible(true);
            SQLiteDatabase database = (SQLiteDatabase) field.get(null);
            if (database != null) {
                database.close();
            }
            field.set(null, null);
        }
        setStatic(DictionaryNounDataSource.class, "dbHelper", null);
        setStatic(DictionaryNounDataSource.class, "maxNounId", -1L);
        setStatic(DictionaryNounDataSource.class, "level", 0);
        setStatic(FavoriteNounDataSource.class, "sortedNouns", null);
        setStatic(ArticleMap.class, "maskCache", new HashMap<Integer, Object>());
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    protected static MainActivity startApp() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // The check for text-to-speech data is the first activity the app starts.
        assertEquals(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA, shadowOf(activity).getNextStartedActivity().getAction());
        return activity;
    }

    protected static void showTab(MainActivity activity, String tag) {
        ((FragmentTabHost) activity.findViewById(android.R.id.tabhost)).setCurrentTabByTag(tag);
        idle();
    }

    protected static void click(View view) {
        view.performClick();
        idle();
    }

    /** Each row's texts, joined by spaces, once the list is laid out. */
    protected static String[] rows(ListView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        String[] rows = new String[list.getChildCount()];
        for (int i = 0; i < rows.length; i++) {
            ViewGroup row = (ViewGroup) list.getChildAt(i);
            StringBuilder text = new StringBuilder();
            for (int j = 0; j < row.getChildCount(); j++) {
                text.append(j > 0 ? " " : "").append(((TextView) row.getChildAt(j)).getText());
            }
            rows[i] = text.toString();
        }
        return rows;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
