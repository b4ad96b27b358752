/*
 * Builds the bundled nouns database file by joining numbered asset chunks and XORing each with a
 * per-chunk value, writing the result to the app's database path for DictionaryNounDataSource to
 * open. The constructor stores that path in a static field shared by the copy and the version
 * check. onCreate does nothing because the file comes from assets, not from SQL statements.
 */
package javad.ghofrani.com.derdiedas.common.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DictionaryNounSQLiteHelper extends SQLiteOpenHelper {

    public static final int DATABASE_VERSION_NONE = 0;
    public static final int DATABASE_VERSION_INITIAL = 1;
    public static final int DATABASE_VERSION_WITH_ADJECTIVES = 2;
    public static final int DATABASE_VERSION_WITH_ADJECTIVES_2 = 3;
    public static final int LAST_DATABASE_VERSION = DATABASE_VERSION_WITH_ADJECTIVES_2;

    private static String DATABASE_NAME = "nouns.sqlite";

    /**
     * Set by the constructor; being static, it holds the path from the most recently constructed
     * helper.
     */
    private static String databasePath = null;
    private final Context context;

    private SQLiteDatabase database;

    public DictionaryNounSQLiteHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION_INITIAL);
        DictionaryNounSQLiteHelper.databasePath = context.getDatabasePath(DATABASE_NAME).getAbsolutePath();
        this.context = context;
    }

    public void onCreate(SQLiteDatabase db) {
    }

    public void createDataBase() throws IOException {
        copyDatabase();
    }

    /**
     * Opens the file read-only just to read its stored version; a missing or unreadable file gives
     * DATABASE_VERSION_NONE, 0.
     */
    public int getDatabaseVersion() {
        SQLiteDatabase tempDB = null;
        int version = DATABASE_VERSION_NONE;

        try {
            tempDB = SQLiteDatabase.openDatabase(DictionaryNounSQLiteHelper.databasePath, null, SQLiteDatabase.OPEN_READONLY);
            version = tempDB.getVersion();
        } catch (SQLiteException sqle) {
            //Database doesn't exist
        }

        if (tempDB != null) {
            tempDB.close();
        }

        return version;
    }

    // Rebuilds the database file from the XOR-obfuscated asset chunks
    private void copyDatabase() throws IOException {
        String chunkFiles[] = this.context.getAssets().list("sqlite");
        InputStream assetInputStream;
        String fileName;
        byte[] buffer = new byte[1024];
        int length;
        FileOutputStream fileOutputStream = new FileOutputStream(DictionaryNounSQLiteHelper.databasePath);

        // Chunks are read as sqlite/chunk.1 up to chunk.N, where N is the number of entries in the
        // sqlite asset folder, and appended in that order, so the names must run without gaps.
        for (int i = 1; i <= chunkFiles.length; ++i) {
            fileName ="sqlite/chunk." + i;
            assetInputStream = this.context.getAssets().open(fileName);

            if (assetInputStream == null) {
                throw new IOException(String.format("Error opening '%s' for reading", fileName));
            }

            // Per-chunk value: chunk 1 gives 10 + (11 % 17) = 21, chunk 2 gives 10 + (22 % 17) =
            // 15; XOR with the same value undoes itself.
            int xor_number = 10 + ((i * 11) % 17);

            while ((length = assetInputStream.read(buffer)) > 0) {
                for (int bi = 0; bi < buffer.length; ++bi) {
                    buffer[bi] ^= (byte) xor_number;
                }

                // The whole buffer is XORed but only the first length bytes are written, so
                // leftover bytes from an earlier read never reach the file.
                fileOutputStream.write(buffer, 0, length);
            }

            assetInputStream.close();
        }

        fileOutputStream.flush();
        fileOutputStream.close();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(LocalDataSQLiteHelper.class.getName(),
                "Upgrading database from version " + oldVersion + " to " + newVersion);
    }
}
