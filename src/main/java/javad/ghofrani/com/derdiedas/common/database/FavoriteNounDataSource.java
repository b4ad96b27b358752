/*
 * Stores the user's favorite nouns in a local writable SQLite table and serves them as a list
 * sorted by word. setContext opens the database and settings once, and every other method uses
 * them. getAllNouns caches its result in sortedNouns, and addNoun and deleteNoun clear that cache
 * so the next read shows the change. Rows are matched for delete and lookup by article mask, word
 * and meaning, not by id. loadDefaultFavorites seeds the table from the dictionary's default list
 * at most once, as recorded in settings.
 */
package javad.ghofrani.com.derdiedas.common.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import javad.ghofrani.com.derdiedas.common.model.DictionaryNoun;
import javad.ghofrani.com.derdiedas.common.model.FavoriteNoun;
import javad.ghofrani.com.derdiedas.common.model.Noun;
import javad.ghofrani.com.derdiedas.common.storage.SettingsStorage;

public class FavoriteNounDataSource {

    private static SQLiteDatabase database;
    private static String[] allColumns = {
        LocalDataSQLiteHelper.FAVORITE_NOUN_COLUMN_ID,
        LocalDataSQLiteHelper.FAVORITE_NOUN_COLUMN_ARTICLE_MASK,
        LocalDataSQLiteHelper.FAVORITE_NOUN_COLUMN_WORD,
        LocalDataSQLiteHelper.FAVORITE_NOUN_COLUMN_MEANING,
        LocalDataSQLiteHelper.FAVORITE_NOUN_COLUMN_SEARCH_TERM,
        LocalDataSQLiteHelper.FAVORITE_NOUN_COLUMN_ARTICLE_MASK_GAME,
    };
    /**
     * Cached result of getAllNouns; null means the table must be read again.
     */
    protected static List<FavoriteNoun> sortedNouns;
    protected static SettingsStorage settingsStorage;

    /**
     * Guarded by the database field, so only the first context opens the database and creates the
     * settings storage.
     */
    public static void setContext(Context context) {
        if (database == null) {
            LocalDataSQLiteHelper helper = new LocalDataSQLiteHelper(context);

            FavoriteNounDataSource.database = helper.getWritableDatabase();
            FavoriteNounDataSource.settingsStorage = new SettingsStorage(context);
        }
    }

    public static long addNoun(Noun noun) {
        FavoriteNounDataSource.sortedNouns = null;
        ContentValues values = new ContentValues();
        values.put(LocalDataSQLiteHelper.FAVORITE_NOUN_COLUMN_ARTICLE_MASK, noun.getArticleMask());
        values.put(LocalDataSQLiteHelper.FAVORITE_NOUN_COLUMN_WORD, noun.getWord());
        values.put(LocalDataSQLiteHelper.FAVORITE_NOUN_COLUMN_MEANING, noun.getMeaning());
        values.put(LocalDataSQLiteHelper.FAVORITE_NOUN_COLUMN_SEARCH_TERM, noun.getSearchTerm());
        values.put(LocalDataSQLiteHelper.FAVORITE_NOUN_COLUMN_ARTICLE_MASK_GAME, noun.getArticleMaskGame());

        // Returns the new row id from SQLiteDatabase.insert, or -1 on failure; the source noun's
        // own id is not stored.
        return database.insert(LocalDataSQLiteHelper.FAVORITE_NOUN_TABLE, null, values);
    }

    public static void deleteNoun(Noun noun) {
        FavoriteNounDataSource.sortedNouns = null;
        long nounId = noun.getId();
        Log.w(LocalDataSQLiteHelper.class.getName(), "Deleting favorite noun with id: " + nounId);
        // Deletes every row with the same article mask, word and meaning, so a noun added twice is
        // removed in both rows.
        database.delete(LocalDataSQLiteHelper.FAVORITE_NOUN_TABLE,
                FavoriteNounDataSource.nounToWhereClause(noun),
                FavoriteNounDataSource.nounToWhereArgs(noun));
    }

    public static List getAllNouns() {
        if (FavoriteNounDataSource.sortedNouns != null) {
            return FavoriteNounDataSource.sortedNouns;
        }

        FavoriteNounDataSource.sortedNouns = new ArrayList<FavoriteNoun>();

        // Ordered by word, giving the sorted list the adapter indexes by position.
        Cursor cursor = database.query(LocalDataSQLiteHelper.FAVORITE_NOUN_TABLE,
                allColumns, null, null, null, null, LocalDataSQLiteHelper.FAVORITE_NOUN_COLUMN_WORD);

        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            FavoriteNoun noun = cursorToFavoriteNoun(cursor);
            FavoriteNounDataSource.sortedNouns.add(noun);

            cursor.moveToNext();
        }

        cursor.close();

        return FavoriteNounDataSource.sortedNouns;
    }

    public static boolean isNounInFavorites(Noun noun) {
        boolean result;

        if (noun != null) {
            String query = "SELECT COUNT(*) FROM " + LocalDataSQLiteHelper.FAVORITE_NOUN_TABLE + " WHERE " + FavoriteNounDataSource.nounToWhereClause(noun);
            Cursor cursor = database.rawQuery(query, FavoriteNounDataSource.nounToWhereArgs(noun));
            cursor.moveToFirst();
            // The count column is found by the name COUNT(*), exactly as the query writes it.
            long recordCount = cursor.getLong(cursor.getColumnIndex("COUNT(*)"));
            cursor.close();

            if (recordCount > 0) {
                result = true;
            } else {
                result = false;
            }
        } else {
            // A null noun counts as not a favorite.
            result = false;
        }

        return result;
    }

    public static void loadDefaultFavorites() {
        try {
            if (FavoriteNounDataSource.settingsStorage.getDefaultFavoritesLoaded()) {
                return;
            }

            List<DictionaryNoun> defaultFavoriteNouns = DictionaryNounDataSource.getDefaultFavoriteNouns();

            for (DictionaryNoun noun: defaultFavoriteNouns) {
                FavoriteNounDataSource.addNoun(noun);
            }
        } catch (Exception exception) {
            // Defaults are optional; failures are ignored
        } finally {
            // Set in finally, so the flag is written even when loading throws, and defaults are
            // tried at most once.
            FavoriteNounDataSource.settingsStorage.setDefaultFavoritesLoaded(true);
        }
    }

    /**
     * Column indices follow allColumns, from 0 for id through 5 for article_mask_game.
     */
    private static FavoriteNoun cursorToFavoriteNoun(Cursor cursor) {
        FavoriteNoun noun = new FavoriteNoun(cursor.getLong(0),
                cursor.getInt(1),
                cursor.getString(2),
                cursor.getString(3),
                cursor.getString(4),
                cursor.getInt(5));
        return noun;
    }

    private static String nounToWhereClause(Noun noun) {
        String clause = null;

        // SQL equality never matches NULL, so a null meaning needs IS NULL and one fewer argument;
        // nounToWhereArgs branches the same way so placeholders and arguments stay in step.
        if (noun.getMeaning() == null) {
            clause = String.format("%1$s = ? AND %2$s = ? AND %3$s IS NULL",
                    LocalDataSQLiteHelper.FAVORITE_NOUN_COLUMN_ARTICLE_MASK,
                    LocalDataSQLiteHelper.FAVORITE_NOUN_COLUMN_WORD,
                    LocalDataSQLiteHelper.FAVORITE_NOUN_COLUMN_MEANING
            );
        } else {
            clause = String.format("%1$s = ? AND %2$s = ? AND %3$s = ?",
                    LocalDataSQLiteHelper.FAVORITE_NOUN_COLUMN_ARTICLE_MASK,
                    LocalDataSQLiteHelper.FAVORITE_NOUN_COLUMN_WORD,
                    LocalDataSQLiteHelper.FAVORITE_NOUN_COLUMN_MEANING,
                    LocalDataSQLiteHelper.FAVORITE_NOUN_COLUMN_ARTICLE_MASK,
                    LocalDataSQLiteHelper.FAVORITE_NOUN_COLUMN_WORD,
                    LocalDataSQLiteHelper.FAVORITE_NOUN_COLUMN_MEANING
            );
        }

        return clause;
    }

    private static String[] nounToWhereArgs(Noun noun) {
        String[] args;

        if (noun.getMeaning() == null) {
            // Example: article mask 1, word Haus and no meaning give the arguments 1 and Haus.
            args = new String[] {
                String.valueOf(noun.getArticleMask()), noun.getWord()
            };
        } else {
            args = new String[] {
                String.valueOf(noun.getArticleMask()), noun.getWord(), noun.getMeaning()
            };
        }

        return args;
    }

}
