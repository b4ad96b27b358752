/*
 * Defines and creates the local favorites database, local_data.db, holding one table of favorite
 * nouns whose column names FavoriteNounDataSource uses. onCreate runs the create statement when
 * the file is first made; onUpgrade logs the version change and adds an adjective column for the
 * version steps it recognises.
 */
package javad.ghofrani.com.derdiedas.common.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class LocalDataSQLiteHelper extends SQLiteOpenHelper {

    public static final String FAVORITE_NOUN_TABLE = "favorite_noun";
    public static final String FAVORITE_NOUN_COLUMN_ID = "_id";
    public static final String FAVORITE_NOUN_COLUMN_ARTICLE_MASK = "article_mask";
    public static final String FAVORITE_NOUN_COLUMN_WORD = "word";
    public static final String FAVORITE_NOUN_COLUMN_MEANING = "meaning";
    public static final String FAVORITE_NOUN_COLUMN_SEARCH_TERM = "search_term";
    public static final String FAVORITE_NOUN_COLUMN_ARTICLE_MASK_GAME = "article_mask_game";

    private static final String DATABASE_NAME = "local_data.db";

    /**
     * The version passed to SQLiteOpenHelper; onUpgrade runs only when this is higher than the
     * version stored in the file.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * search_term compares case-insensitively through collate nocase, and meaning is the only
     * column allowed to be null, which is why lookups use IS NULL for it.
     */
    private static final String FAVORITE_NOUN_TABLE_CREATE =
            "create table "
                    + FAVORITE_NOUN_TABLE + "("
                    + FAVORITE_NOUN_COLUMN_ID + " integer primary key autoincrement, "
                    + FAVORITE_NOUN_COLUMN_ARTICLE_MASK + " tinyint not null, "
                    + FAVORITE_NOUN_COLUMN_WORD + " varchar not null, "
                    + FAVORITE_NOUN_COLUMN_MEANING + " varchar default null, "
                    + FAVORITE_NOUN_COLUMN_SEARCH_TERM + " varchar collate nocase not null, "
                    + FAVORITE_NOUN_COLUMN_ARTICLE_MASK_GAME + " tinyint not null "
                    + ")";

    public LocalDataSQLiteHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL(FAVORITE_NOUN_TABLE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(LocalDataSQLiteHelper.class.getName(),
                "Upgrading database from version " + oldVersion + " to " + newVersion);

        // Each recognised path adds the same adjective column; any other version pair changes
        // nothing.
        if (1 == oldVersion && 2 == newVersion) {
            db.execSQL("alter table " + FAVORITE_NOUN_TABLE +  " add column adjective varchar");
        } else if (1 == oldVersion && 3 == newVersion) {
            db.execSQL("alter table " + FAVORITE_NOUN_TABLE +  " add column adjective varchar");
        } else if (2 == oldVersion && 3 == newVersion) {
            // Going from version 2 the column may already exist, so the resulting SQLException is
            // logged rather than thrown.
            try {
                db.execSQL("alter table " + FAVORITE_NOUN_TABLE +  " add column adjective varchar");
            } catch (SQLException sqle) {
                Log.w(LocalDataSQLiteHelper.class.getName(), "Already added 'adjective' column");
            }
        }
    }
}
