/*
 * Serves read-only lookups of dictionary nouns from a bundled SQLite database held in static
 * fields shared by all callers. setContext must run first to create the helper, then
 * copyNounsDatabase writes the database from assets, opens it and loads the article map and the
 * integer parameter map; every query method reads the database field set there. Nouns live in one
 * table per level, named noun_ plus the level number, and the level field picks which table random
 * draws come from. Rows become DictionaryNoun objects by column position, in the order of
 * allNounTableColumns.
 */
package javad.ghofrani.com.derdiedas.common.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javad.ghofrani.com.derdiedas.common.model.ArticleMap;
import javad.ghofrani.com.derdiedas.common.model.DictionaryNoun;

public class DictionaryNounDataSource {

    /**
     * Opened once by copyNounsDatabase and null until then; that null check is also what keeps its
     * setup from running twice.
     */
    protected static SQLiteDatabase database;
    protected static DictionaryNounSQLiteHelper dbHelper;
    /**
     * Cached highest _id of the current level's table; -1 means not yet read, and setLevel resets
     * it so getMaxId queries again.
     */
    protected static long maxNounId = -1;
    protected static int level;
    /**
     * Name to value pairs from the int_param table, filled by initIntMap and read by
     * getNumberOfArticles and getDefaultFavoriteNouns.
     */
    protected static Map<String, Integer> intParams;
    public static final String NOUN_TABLE_BASE_NAME = "noun_";
    protected static final String NUMBER_OF_ARTICLES_INT_PARAM = "number_of_articles";
    protected static final String FAVORITE_ID_PREFIX_ID_PARAM = "favorite_id_";

    public static final String NOUN_COLUMN_ID= "_id";
    public static final String NOUN_COLUMN_ARTICLE_MASK = "article_mask";
    public static final String NOUN_COLUMN_WORD = "word";
    public static final String NOUN_COLUMN_ADJECTIVE = "adjective";
    public static final String NOUN_COLUMN_MEANING = "meaning";
    public static final String NOUN_COLUMN_SEARCH_TERM = "search_term";
    public static final String NOUN_COLUMN_ARTICLE_MASK_GAME = "article_mask_game";

    public static final String ARTICLE_TABLE_NAME = "articles";
    public static final String ARTICLE_COLUMN_ID= "_id";
    public static final String ARTICLE_COLUMN_WORD = "word";

    public static final String INT_PARAM_TABLE_NAME = "int_param";
    public static final String INT_PARAM_COLUMN_ID= "_id";
    public static final String INT_PARAM_COLUMN_KEY = "name";
    public static final String INT_PARAM_COLUMN_VALUE = "value";


    /**
     * This order fixes the indices cursorToDictionaryNoun reads, from 0 for _id through 6 for
     * article_mask_game.
     */
    private static String[] allNounTableColumns = {
            NOUN_COLUMN_ID,
            NOUN_COLUMN_ARTICLE_MASK,
            NOUN_COLUMN_WORD,
            NOUN_COLUMN_ADJECTIVE,
            NOUN_COLUMN_MEANING,
            NOUN_COLUMN_SEARCH_TERM,
            NOUN_COLUMN_ARTICLE_MASK_GAME
    };

    private static String[] allArticleTableColumns = {ARTICLE_COLUMN_ID, ARTICLE_COLUMN_WORD};
    /**
     * initIntMap reads the name at index 1 and the value at index 2 because of this order.
     */
    private static String[] allIntParamTableColumns = {INT_PARAM_COLUMN_ID, INT_PARAM_COLUMN_KEY, INT_PARAM_COLUMN_VALUE};

    /**
     * Only the first context creates the helper; later calls keep the existing one.
     */
    public synchronized static void setContext(Context context) {
        if (dbHelper == null) {
            dbHelper = new DictionaryNounSQLiteHelper(context);
        }
    }

    public synchronized static int getLevel() {
        return DictionaryNounDataSource.level;
    }

    /**
     * Clearing maxNounId here makes the next random draw measure the new level's table rather than
     * the old one.
     */
    public synchronized static void setLevel(int level) {
        DictionaryNounDataSource.maxNounId = -1;
        DictionaryNounDataSource.level = level;
    }

    /**
     * Returns false on SQLException, and on an IOException, which is printed.
     */
    public synchronized static boolean openDatabaseIfLastVersion() {
        // Runs the asset copy and returns true once it completes; the database field is not opened
        // here.
        try {
            dbHelper.createDataBase();
        } catch (SQLException sqle) {
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * The maps are loaded only after the database is opened because both read from it; once
     * database is set, repeat calls do nothing.
     */
    public synchronized static void copyNounsDatabase() throws IOException {
        if (database == null) {
            dbHelper.createDataBase();
            database = dbHelper.getReadableDatabase();
            initArticleMap();
            initIntMap();
        }
    }

    public synchronized static void initIntMap() {
        intParams = new HashMap<String, Integer>();
        Cursor cursor = database.query(
                DictionaryNounDataSource.INT_PARAM_TABLE_NAME, allIntParamTableColumns, null, null, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            // A later row with the same name overwrites an earlier one.
            intParams.put(cursor.getString(1), cursor.getInt(2));
            cursor.moveToNext();
        }

        cursor.close();
    }

    public synchronized static void initArticleMap() {
        // Maps article id to article word, read in id order and handed to ArticleMap for shared
        // use.
        Map<Integer, String> map = new HashMap<Integer, String>();
        Cursor cursor = database.query(
                DictionaryNounDataSource.ARTICLE_TABLE_NAME, allArticleTableColumns, null, null, null, null, DictionaryNounDataSource.ARTICLE_COLUMN_ID);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            map.put(cursor.getInt(0), cursor.getString(1));
            cursor.moveToNext();
        }

        cursor.close();
        ArticleMap.setArticleMap(map);
    }

    public static List<DictionaryNoun> getNounsMatchingSearchText(final String searchText) {
        List<DictionaryNoun> nouns = new ArrayList<DictionaryNoun>();
        StringBuilder columnsBuilder = new StringBuilder();

        // Empty text returns an empty list without touching the database.
        if (searchText.length() == 0)
            return nouns;

        // Builds the comma-separated column list, e.g. _id,article_mask,word and so on.
        for (String column: DictionaryNounDataSource.allNounTableColumns) {
            if (columnsBuilder.length() > 0) {
                columnsBuilder.append(",");
            }

            columnsBuilder.append(column);
        }

        String minimumSearchQuery = searchText;
        // The upper bound makes the range cover words that start with the text: its last character
        // sorts above every letter, umlauts and ß included.
        String maximumSearchQuery = searchText + Character.MAX_VALUE;
        // Searches the level 2 table whatever the current level is, returning at most 15 rows
        // ordered by search_term.
        String sqlQuery = String.format("SELECT %s FROM %s WHERE %s >= ? AND %s <= ? ORDER BY %s ASC LIMIT 15",
                                        columnsBuilder.toString(),
                                        NOUN_TABLE_BASE_NAME + 2,
                                        DictionaryNounDataSource.NOUN_COLUMN_SEARCH_TERM,
                                        DictionaryNounDataSource.NOUN_COLUMN_SEARCH_TERM,
                                        DictionaryNounDataSource.NOUN_COLUMN_SEARCH_TERM);
        // Both bounds go in as bound arguments, so the search text never becomes part of the SQL
        // string; text Haus matches Haus and Hausarbeit but not Hau.
        Cursor cursor = database.rawQuery(sqlQuery, new String[] {minimumSearchQuery, maximumSearchQuery});
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            DictionaryNoun noun = cursorToDictionaryNoun(cursor);
            nouns.add(noun);
            cursor.moveToNext();
        }

        cursor.close();

        return nouns;
    }

    public synchronized static List<DictionaryNoun> getRandomNouns(final int numberOfNouns) {
        int maxNumberOfNouns = numberOfNouns;

        // Requests above 50 are capped at 50.
        if (maxNumberOfNouns > 50) {
            maxNumberOfNouns = 50;
        }

        // Keyed by id so a noun drawn twice is kept once; the loop draws until enough distinct
        // nouns with a nonzero article_mask_game are collected, and the returned order follows the
        // map, not the draw.
        HashMap<Long, DictionaryNoun> selectedNouns = new HashMap<Long, DictionaryNoun>();

        while (selectedNouns.size() < maxNumberOfNouns) {
            DictionaryNoun dictionaryNoun = DictionaryNounDataSource.getRandomNoun();

            if (!selectedNouns.containsKey(dictionaryNoun.getId()) && dictionaryNoun.getArticleMaskGame() != 0) {
                selectedNouns.put(dictionaryNoun.getId(), dictionaryNoun);
            }
        }

        return new ArrayList<DictionaryNoun>(selectedNouns.values());
    }

    public static DictionaryNoun getRandomNoun() {
        DictionaryNoun noun = null;
        long maxNounId = DictionaryNounDataSource.getMaxId();
        Random random = new Random();
        // nextDouble is below 1, so the drawn id runs from 1 to maxNounId, as the tables' ids do;
        // with a max of 500 it is 1 to 500.
        long nounId = 1 + (long)(random.nextDouble() * maxNounId);

        String table = String.format("%s%d", DictionaryNounDataSource.NOUN_TABLE_BASE_NAME, getLevel());
        // Qualifies _id with the table name, e.g. noun_2._id = ? for level 2.
        String where = String.format("%s = ?", DictionaryNounDataSource.NOUN_TABLE_BASE_NAME + getLevel() + "." + NOUN_COLUMN_ID);

        Cursor cursor = database.query(table, allNounTableColumns, where, new String[] {String.valueOf(nounId)},
                null, null, null);

        cursor.moveToFirst();

        noun = DictionaryNounDataSource.cursorToDictionaryNoun(cursor);
        cursor.close();

        return noun;
    }

    /**
     * Looks up one noun by id in the table for the given level, which may differ from the current
     * level.
     */
    protected static DictionaryNoun getNounById(Long id, int level) {
        DictionaryNoun noun = null;
        String table = String.format("%s%d", DictionaryNounDataSource.NOUN_TABLE_BASE_NAME, level);
        String where = String.format("%s%d.%s = ?", DictionaryNounDataSource.NOUN_TABLE_BASE_NAME, level, NOUN_COLUMN_ID);

        Cursor cursor = database.query(table, allNounTableColumns, where, new String[] {String.valueOf(id)}, null, null, null);

        cursor.moveToFirst();

        noun = DictionaryNounDataSource.cursorToDictionaryNoun(cursor);
        cursor.close();

        return noun;
    }

    public static int getNumberOfArticles() {
        Integer numberOfArticles = DictionaryNounDataSource.intParams.get(DictionaryNounDataSource.NUMBER_OF_ARTICLES_INT_PARAM);

        if (numberOfArticles != null) {
            return numberOfArticles;
        } else {
            // Falls back to 2 when int_param has no number_of_articles row.
            return 2;
        }
    }

    public static List getDefaultFavoriteNouns() {
        List<DictionaryNoun> defaultFavoriteNouns = new ArrayList<DictionaryNoun>();
        Integer nounId = null;
        String key = null;

        // Tries keys favorite_id_1 to favorite_id_3; a missing key is skipped, so the list holds 0
        // to 3 nouns, each read from the level 2 table.
        for (int i = 1; i < 4; ++i) {
            key = DictionaryNounDataSource.FAVORITE_ID_PREFIX_ID_PARAM + Integer.toString(i);
            nounId = DictionaryNounDataSource.intParams.get(key);

            if (nounId != null) {
                DictionaryNoun noun = DictionaryNounDataSource.getNounById(nounId.longValue(), 2);
                defaultFavoriteNouns.add(noun);
            }
        }

        return defaultFavoriteNouns;
    }

    protected static long getMaxId() {
        // The cached value is returned unless it is still -1.
        if (DictionaryNounDataSource.maxNounId >= 0) {
            return DictionaryNounDataSource.maxNounId;
        }

        // Example: level 3 runs SELECT MAX(_id) FROM noun_3.
        String query = String.format("SELECT MAX(%s) FROM %s%d", NOUN_COLUMN_ID, NOUN_TABLE_BASE_NAME, DictionaryNounDataSource.level);
        Cursor cursor = database.rawQuery(query, null);
        cursor.moveToFirst();
        DictionaryNounDataSource.maxNounId = cursor.getLong(0);

        cursor.close();
        return DictionaryNounDataSource.maxNounId;
    }

    /**
     * Expects a cursor positioned on a row whose columns follow allNounTableColumns in order.
     */
    private static DictionaryNoun cursorToDictionaryNoun(Cursor cursor) {
        DictionaryNoun noun = new DictionaryNoun(
                cursor.getLong(0),
                cursor.getInt(1),
                cursor.getString(2),
                cursor.getString(3),
                cursor.getString(4),
                cursor.getString(5),
                cursor.getInt(6)
                );

        return noun;
    }
}
