/*
 * Saves and restores a tile game's state in an SQLite file through SQLiteOpenHelper, using three
 * tables: saved games per mode, one shared settings row and best scores per mode. Saved-game and
 * high-score rows are looked up by a mode key string that ModeConfig.buildModeKey builds from a
 * difficulty and a blockers flag, and the settings writers all update the row with _id 1, which is
 * also the row every settings reader queries. Each writer runs an update first and inserts only
 * when no row matched, so one row per key is kept without any unique constraint in the schema.
 * Each database access opens the database, does one operation, and closes the database and any
 * cursor in finally. Exceptions are caught, and the method returns a default value or its argument
 * instead of throwing.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

public class GameDatabase extends SQLiteOpenHelper {

    /**
     * Name of the file the helper opens in the app's database directory.
     */
    public static final String databaseName = "onetx.db";

    /**
     * Schema version passed to SQLiteOpenHelper. A device holding a file with a lower stored
     * version gets onUpgrade instead of onCreate.
     */
    private static final int databaseVersion = 2;

    /**
     * game_play holds one saved game per mode key. game_settings is used as a single row with _id
     * 1. game_high_score holds one score per mode key.
     */
    private static final String TABLE_GAME_PLAY = "game_play";
    private static final String TABLE_GAME_SETTING = "game_settings";
    private static final String TABLE_HIGH_SCORE = "game_high_score";

    private Context context;

    public GameDatabase(Context context) {
        // A null cursor factory means default cursors. The helper opens or creates the file only
        // on the first getWritableDatabase call, not here.
        super(context, databaseName, null, databaseVersion);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // Some column names differ from the ModeConfig fields they hold. saveGameState and
        // loadGameState map continue to running, replay to gameOver, index_background to
        // levelStrategy, index_background_tile to comboCount, is_reward_video_used to helpGiven
        // and shuffle_count to levelStarted. check_on_list and id_image_list hold the checkMapJson
        // and kindMapJson strings.
        database.execSQL("CREATE TABLE " + TABLE_GAME_PLAY + " (" + BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + "game_mode TEXT," + "continue INTEGER," + "time_remaining INTEGER," + "help_remaining INTEGER," + "is_reward_video_used INTEGER," + "index_background INTEGER," + "index_background_tile INTEGER," + "level INTEGER," + "score INTEGER," + "live INTEGER," + "replay INTEGER," + "index_theme INTEGER," + "shuffle_count INTEGER," + "horizontal_size INTEGER," + "vertical_size INTEGER," + "check_on_list TEXT," + "id_image_list TEXT" + ");");
        // Every column except _id stays NULL until its own setter writes it. The loaders check
        // isNull and fall back to per-setting defaults for this reason.
        database.execSQL("CREATE TABLE " + TABLE_GAME_SETTING + " (" + BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + "difficult INTEGER," + "music_state INTEGER," + "sound_state INTEGER," + "index_theme INTEGER," + "help_count INTEGER," + "shuffle_count INTEGER," + "lucky_count INTEGER," + "next_reward_time INTEGER" + ");");
        // game_mode has no UNIQUE constraint. saveHighScore's update-before-insert is what keeps a
        // single row per key.
        database.execSQL("CREATE TABLE " + TABLE_HIGH_SCORE + " (" + BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + "game_mode TEXT," + "high_score INTEGER" + ");");
    }

    /**
     * SQLiteOpenHelper calls this only when the stored version is below databaseVersion. With an
     * empty body, existing tables are left as they are and onCreate does not run again.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    }

    /**
     * Upserts the single game_play row keyed by modeConfig.modeKey. Booleans go into INTEGER
     * columns as 1 or 0. levelStarted is written to shuffle_count as a flag here, not as a count. Returns
     * 0 if an exception is thrown before the update returns.
     */
    public long saveGameState(ModeConfig modeConfig) {
        int rowsUpdated = 0;
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("level", modeConfig.levelNumber);
            cv.put("live", modeConfig.livesLeft);
            cv.put("is_reward_video_used", modeConfig.helpGiven);
            cv.put("index_background", modeConfig.levelStrategy);

            cv.put("index_background_tile", modeConfig.comboCount);
            cv.put("index_theme", modeConfig.themeIndex);
            cv.put("score", modeConfig.score);
            cv.put("horizontal_size", modeConfig.gridColumns);
            cv.put("vertical_size", modeConfig.gridRows);
            cv.put("replay", modeConfig.gameOver);
            cv.put("continue", modeConfig.running);
            cv.put("shuffle_count", modeConfig.levelStarted);
            cv.put("help_remaining", modeConfig.helpRemain);
            cv.put("time_remaining", modeConfig.timeRemaining);

            // game_mode goes into cv so that an insert stores the key. On the update path it
            // rewrites the value the where clause already matched.
            cv.put("game_mode", modeConfig.modeKey);

            cv.put("check_on_list", modeConfig.checkMapJson);

            cv.put("id_image_list", modeConfig.kindMapJson);
            // update returns the number of rows whose game_mode equals the key. Because of
            // update-before-insert this is normally 0 or 1.
            rowsUpdated = db.update(TABLE_GAME_PLAY, cv, "game_mode=?", new String[]{String.valueOf(modeConfig.modeKey)});

            // no row for this mode yet: insert a new one
            if (rowsUpdated == 0) {
                // insert returns the new row id, or -1 on failure. A successful call therefore
                // returns a row id after an insert but a row count after an update.
                return db.insert(TABLE_GAME_PLAY, null, cv);
            } else {
                return rowsUpdated;
            }

        } catch (Exception eOC) {
            // Closing and nulling db here keeps the finally block from closing it a second time.
            eOC.printStackTrace();

            if (db != null) {
                db.close();
                db = null;
            }
        } finally {
            // finally also runs after a return inside try, so the database is closed before the
            // caller receives the result.
            if (db != null) {
                db.close();

                db = null;
            }
        }
        return rowsUpdated;

    }

    /**
     * Upserts index_theme in settings row 1. It returns the argument unchanged, whether or not the
     * write succeeded.
     */
    public long saveThemeIndex(long themeIndex) {
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            ContentValues cv = new ContentValues();
            // Putting _id 1 makes the insert branch create exactly row 1, the row every settings
            // query reads. On the update path it rewrites 1 with 1.
            cv.put(BaseColumns._ID, 1);
            cv.put("index_theme", themeIndex);
            // When no settings row exists yet, update matches nothing and returns 0, so the row is
            // created. Later calls take the update path and leave the other settings columns
            // untouched.
            if (db.update(TABLE_GAME_SETTING, cv, "_id=1", null) == 0) {
                db.insert(TABLE_GAME_SETTING, null, cv);
            }

        } catch (Exception eOC) {
            eOC.printStackTrace();

            if (db != null) {
                db.close();
                db = null;
            }
        } finally {
            if (db != null) {
                db.close();

                db = null;
            }
        }
        return themeIndex;
    }

    /**
     * Stores musicState plus one, so 0 is written as 1 and 1 as 2. loadMusicState hands back the
     * stored number without subtracting.
     */
    public long saveMusicState(long musicState) {
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put(BaseColumns._ID, 1);
            cv.put("music_state", musicState + 1);
            if (db.update(TABLE_GAME_SETTING, cv, "_id=1", null) == 0) {
                db.insert(TABLE_GAME_SETTING, null, cv);
            }

        } catch (Exception eOC) {
            eOC.printStackTrace();

            if (db != null) {
                db.close();
                db = null;
            }
        } finally {
            if (db != null) {
                db.close();

                db = null;
            }
        }
        // This is the argument, not the offset value that was written.
        return musicState;
    }

    public int saveDifficulty(int difficulty) {
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            // No _id is put here, so when the settings row is missing the insert lets
            // AUTOINCREMENT choose the id. On a table that has never had rows, that id is 1, the
            // row all readers query.
            ContentValues cv = new ContentValues();

            cv.put("difficult", difficulty);
            if (db.update(TABLE_GAME_SETTING, cv, "_id=1", null) == 0) {
                db.insert(TABLE_GAME_SETTING, null, cv);
            }

        } catch (Exception eOC) {
            eOC.printStackTrace();

            if (db != null) {
                db.close();
                db = null;
            }
        } finally {
            if (db != null) {
                db.close();

                db = null;
            }
        }
        return difficulty;
    }

    /**
     * Upserts help_count in settings row 1. loadHelpCount reads it back and falls back to 3 when
     * it is unset.
     */
    public int saveHelpCount(int helpCount) {
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            ContentValues cv = new ContentValues();

            // The literal "_id" is the same column as BaseColumns._ID, which the other setters
            // use.
            cv.put("_id", 1);
            cv.put("help_count", helpCount);

            if (db.update(TABLE_GAME_SETTING, cv, "_id=1", null) == 0) {
                db.insert(TABLE_GAME_SETTING, null, cv);
            }

        } catch (Exception eOC) {
            eOC.printStackTrace();

            if (db != null) {
                db.close();
                db = null;
            }
        } finally {
            if (db != null) {
                db.close();

                db = null;
            }
        }

        return helpCount;
    }

    /**
     * Replaces the stored score for the mode key with highScore whether it is larger or not. Any
     * comparison with the previous best must happen before this call. The argument is returned.
     */
    public int saveHighScore(int difficulty, boolean hasBlockers, int highScore) {
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            ContentValues cv = new ContentValues();

            cv.put("high_score", highScore);
            // The key is built twice, once for the where clause and once for the insert. game_mode
            // is added to cv only before the insert, because an update already matched on it.
            if (db.update(TABLE_HIGH_SCORE, cv, "game_mode=?", new String[]{String.valueOf(ModeConfig.buildModeKey(difficulty, hasBlockers))}) == 0) {
                cv.put("game_mode", ModeConfig.buildModeKey(difficulty, hasBlockers));
                db.insert(TABLE_HIGH_SCORE, null, cv);
            }

        } catch (Exception eOC) {
            eOC.printStackTrace();

            if (db != null) {
                db.close();
                db = null;
            }
        } finally {
            if (db != null) {
                db.close();

                db = null;
            }
        }
        return highScore;
    }

    /**
     * True only when a row for the mode key exists and its high_score is not NULL. No row or a
     * failed query gives false.
     */
    public boolean hasHighScore(int difficulty, boolean hasBlockers) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = this.getWritableDatabase();
            boolean hasHighScore = false;
            // A null column list selects every column. Only high_score is read, from the first
            // matching row.
            cursor = db.query(TABLE_HIGH_SCORE, null, "game_mode=?", new String[]{String.valueOf(ModeConfig.buildModeKey(difficulty, hasBlockers))}, null, null, null);
            if (cursor.moveToFirst()) {
                hasHighScore = !cursor.isNull(cursor.getColumnIndex("high_score"));
            }

            // Returning from try still runs finally, which closes the cursor and the database.
            return hasHighScore;
        } catch (Exception e) {
            e.printStackTrace();
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
                db = null;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
                db = null;
            }
        }
        return false;
    }

    /**
     * This is the shuffle setting in game_settings. It is separate from game_play's shuffle_count
     * column, which holds the levelStarted flag.
     */
    public int saveShuffleCount(int shuffleCount) {
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            ContentValues cv = new ContentValues();

            cv.put("_id", 1);
            cv.put("shuffle_count", shuffleCount);

            if (db.update(TABLE_GAME_SETTING, cv, "_id=1", null) == 0) {
                db.insert(TABLE_GAME_SETTING, null, cv);
            }

        } catch (Exception eOC) {
            eOC.printStackTrace();

            if (db != null) {
                db.close();
                db = null;
            }
        } finally {
            if (db != null) {
                db.close();

                db = null;
            }
        }

        return shuffleCount;
    }

    /**
     * Returns null when no saved game exists for the mode key or the query fails before a row is
     * found. Otherwise it returns a ModeConfig built from difficulty and hasBlockers and filled
     * from every column saveGameState writes, except game_mode, which only the query uses.
     */
    public ModeConfig loadGameState(int difficulty, boolean hasBlockers) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        ModeConfig modeConfig = null;
        try {
            db = this.getWritableDatabase();
            cursor = db.query(TABLE_GAME_PLAY, null, "game_mode=?", new String[]{String.valueOf(ModeConfig.buildModeKey(difficulty, hasBlockers))}, null, null, null);

            if (cursor.moveToFirst()) {
                // modeConfig is created only after a row is found, so a null result means there is
                // no save for this mode.
                modeConfig = new ModeConfig(difficulty, hasBlockers);
                modeConfig.helpRemain = cursor.getInt(cursor.getColumnIndex("help_remaining"));
                modeConfig.kindMapJson = cursor.getString(cursor.getColumnIndex("id_image_list"));
                modeConfig.checkMapJson = cursor.getString(cursor.getColumnIndex("check_on_list"));
                // Each boolean field is read as true only for a stored 1. Any other value reads as
                // false, matching the 1 or 0 that saveGameState writes.
                modeConfig.running = cursor.getInt(cursor.getColumnIndex("continue")) == 1;
                modeConfig.levelStrategy = cursor.getInt(cursor.getColumnIndex("index_background"));
                // shuffle_count holds the levelStarted boolean written by saveGameState, not a number of
                // shuffles.
                modeConfig.levelStarted = cursor.getInt(cursor.getColumnIndex("shuffle_count")) == 1;
                modeConfig.levelNumber = cursor.getInt(cursor.getColumnIndex("level"));
                modeConfig.score = cursor.getInt(cursor.getColumnIndex("score"));
                modeConfig.gridColumns = cursor.getInt(cursor.getColumnIndex("horizontal_size"));
                modeConfig.gridRows = cursor.getInt(cursor.getColumnIndex("vertical_size"));
                modeConfig.livesLeft = cursor.getInt(cursor.getColumnIndex("live"));
                modeConfig.timeRemaining = cursor.getInt(cursor.getColumnIndex("time_remaining"));
                modeConfig.themeIndex = cursor.getInt(cursor.getColumnIndex("index_theme"));
                modeConfig.comboCount = cursor.getInt(cursor.getColumnIndex("index_background_tile"));
                modeConfig.gameOver = cursor.getInt(cursor.getColumnIndex("replay")) == 1;

                modeConfig.helpGiven = cursor.getInt(cursor.getColumnIndex("is_reward_video_used")) == 1;
            }
        } catch (Exception e) {
            // If a read fails partway, the fields already set stay set, and this partly filled
            // modeConfig is still returned.
            e.printStackTrace();
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
                db = null;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
                db = null;
            }
        }
        return modeConfig;
    }

    /**
     * Returns 3 when the settings row is missing, help_count is NULL or the query fails.
     */
    public int loadHelpCount() {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        int helpCount = 3;
        try {
            db = this.getWritableDatabase();

            cursor = db.query(TABLE_GAME_SETTING, null, "_id=?", new String[]{String.valueOf(1)}, null, null, null);
            if (cursor.moveToFirst()) {
                if (!cursor.isNull(cursor.getColumnIndex("help_count"))) {
                    helpCount = cursor.getInt(cursor.getColumnIndex("help_count"));

                } else {
                    // Thrown only to reach the catch, with helpCount still at its default of 3.
                    throw new Exception("null Column");
                }
            }
        } catch (Exception e) {
            // a missing value keeps the default count
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
                db = null;
            }
        }

        return helpCount;
    }

    /**
     * Returns 0 when the mode has no row or the query fails. Use hasHighScore to tell a stored 0
     * from a score that was never saved.
     */
    public int loadHighScore(int difficulty, boolean hasBlockers) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        int highScore = 0;
        try {
            db = this.getWritableDatabase();
            cursor = db.query(TABLE_HIGH_SCORE, null, "game_mode=?", new String[]{String.valueOf(ModeConfig.buildModeKey(difficulty, hasBlockers))}, null, null, null);
            if (cursor.moveToFirst()) {
                highScore = cursor.getInt(cursor.getColumnIndex("high_score"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
                db = null;
            }
        }

        return highScore;
    }

    /**
     * Uses the same default of 3 and the same NULL-to-exception path as loadHelpCount, but this
     * catch also prints the stack trace.
     */
    public int loadShuffleCount() {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        int shuffleCount = 3;
        try {
            db = this.getWritableDatabase();

            cursor = db.query(TABLE_GAME_SETTING, null, "_id=?", new String[]{String.valueOf(1)}, null, null, null);
            if (cursor.moveToFirst()) {
                if (!cursor.isNull(cursor.getColumnIndex("shuffle_count"))) {
                    shuffleCount = cursor.getInt(cursor.getColumnIndex("shuffle_count"));

                } else {
                    throw new Exception("null Column");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
                db = null;
            }
        }

        return shuffleCount;
    }

    /**
     * Lets callers tell an unset shuffle setting from a stored value before loadShuffleCount
     * substitutes 3. It returns false when no row exists, the column is NULL or the query fails.
     */
    public boolean hasShuffleCount() {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        boolean hasShuffleCount = false;
        try {
            db = this.getWritableDatabase();

            cursor = db.query(TABLE_GAME_SETTING, null, "_id=?", new String[]{String.valueOf(1)}, null, null, null);
            if (cursor.moveToFirst()) {
                hasShuffleCount = !cursor.isNull(cursor.getColumnIndex("shuffle_count"));

            }
            return hasShuffleCount;
        } catch (Exception e) {
            e.printStackTrace();
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
                db = null;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
                db = null;
            }
        }
        return false;
    }

    /**
     * Returns 1 when the settings row is missing, difficult is NULL or the read fails. Otherwise
     * it returns the stored value.
     */
    public int loadDifficulty() {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        int difficulty = 1;
        try {
            db = this.getWritableDatabase();

            cursor = db.query(TABLE_GAME_SETTING, null, "_id=?", new String[]{String.valueOf(1)}, null, null, null);
            if (cursor.moveToFirst()) {
                if (!cursor.isNull(cursor.getColumnIndex("difficult"))) {
                    difficulty = cursor.getInt(cursor.getColumnIndex("difficult"));

                } else {
                    throw new Exception("null Column");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
                db = null;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
                db = null;
            }
        }

        return difficulty;
    }

    /**
     * True only when settings row 1 exists with a non-NULL index_theme. A row that another setter
     * created, leaving index_theme NULL, still gives false.
     */
    public boolean hasThemeIndex() {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        boolean hasIndexTheme = false;
        try {
            db = this.getWritableDatabase();

            cursor = db.query(TABLE_GAME_SETTING, null, "_id=?", new String[]{String.valueOf(1)}, null, null, null);
            if (cursor.moveToFirst()) {
                hasIndexTheme = !cursor.isNull(cursor.getColumnIndex("index_theme"));

            }
            return hasIndexTheme;
        } catch (Exception e) {
            e.printStackTrace();
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
                db = null;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
                db = null;
            }
        }
        return false;
    }

    /**
     * Read with getLong to match the long that saveThemeIndex takes. Returns 0 when the value is
     * unset or the read fails.
     */
    public long loadThemeIndex() {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        long themeIndex = 0;
        try {
            db = this.getWritableDatabase();

            cursor = db.query(TABLE_GAME_SETTING, null, "_id=?", new String[]{String.valueOf(1)}, null, null, null);
            if (cursor.moveToFirst()) {
                if (!cursor.isNull(cursor.getColumnIndex("index_theme"))) {
                    themeIndex = cursor.getLong(cursor.getColumnIndex("index_theme"));

                } else {
                    throw new Exception("null Column");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
                db = null;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
                db = null;
            }
        }

        return themeIndex;
    }

    /**
     * Returns 0 when unset. Otherwise it returns the raw stored number, which saveMusicState wrote
     * as its argument plus one: saving 1 stores 2, and this method then returns 2.
     */
    public long loadMusicState() {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        long musicState = 0;
        try {
            db = this.getWritableDatabase();

            cursor = db.query(TABLE_GAME_SETTING, null, "_id=?", new String[]{String.valueOf(1)}, null, null, null);
            if (cursor.moveToFirst()) {
                if (!cursor.isNull(cursor.getColumnIndex("music_state"))) {
                    musicState = cursor.getLong(cursor.getColumnIndex("music_state"));

                } else {
                    throw new Exception("null Column");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
                db = null;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
                db = null;
            }
        }

        return musicState;
    }

    /**
     * Stored with the same +1 offset as saveMusicState; the return value is the argument.
     */
    public long saveSoundState(long soundState) {
        saveSettingsLong("sound_state", soundState + 1);
        return soundState;
    }

    /**
     * Returns the stored sound_state as it is, like loadMusicState: 0 when unset.
     */
    public long loadSoundState() {
        return loadSettingsLong("sound_state");
    }

    /**
     * Adds one to the stored lucky count and returns the new value, so the first call gives 1.
     */
    public long incrementLuckyCount() {
        // The read and the write each open and close the database separately. With 4 stored, 5 is
        // written and returned.
        long counter = loadLuckyCount() + 1;
        saveLuckyCount(counter);
        return counter;
    }

    /**
     * The lucky count as stored, without counting. Returns 0 when the settings row is missing, the
     * column is NULL or the query fails.
     */
    public long loadLuckyCount() {
        return loadSettingsLong("lucky_count");
    }

    /**
     * Returns the value passed in, even when the write failed.
     */
    public long saveLuckyCount(long value) {
        return saveSettingsLong("lucky_count", value);
    }

    /**
     * Time in milliseconds when the lucky hint is free again. Returns 0 when unset.
     */
    public long getNextRewardTime() {
        return loadSettingsLong("next_reward_time");
    }

    /**
     * Stores time exactly as given, and getNextRewardTime returns it unchanged.
     */
    public long setNextRewardTime(long time) {
        return saveSettingsLong("next_reward_time", time);
    }

    /**
     * Upserts one column of settings row 1. The column name is one of this class's constants,
     * never caller input; the value goes through ContentValues.
     */
    private long saveSettingsLong(String column, long value) {
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put(BaseColumns._ID, 1);
            cv.put(column, value);
            // The id is bound as the string "1", and the integer affinity of _id makes it compare
            // equal to row 1. As in the other setters, update failing to match leads to the
            // insert.
            if (db.update(TABLE_GAME_SETTING, cv, "_id=?", new String[]{String.valueOf(1)}) == 0) {
                db.insert(TABLE_GAME_SETTING, null, cv);
            }

        } catch (Exception eOC) {
            eOC.printStackTrace();

            if (db != null) {
                db.close();
                db = null;
            }
        } finally {
            if (db != null) {
                db.close();

                db = null;
            }
        }
        return value;
    }

    /**
     * Reads one column of settings row 1; 0 when the row is missing, the column is NULL or the
     * query fails.
     */
    private long loadSettingsLong(String column) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        long value = 0;
        try {
            db = this.getWritableDatabase();

            cursor = db.query(TABLE_GAME_SETTING, null, "_id=?", new String[]{String.valueOf(1)}, null, null, null);
            if (cursor.moveToFirst()) {
                if (!cursor.isNull(cursor.getColumnIndex(column))) {
                    // getLong covers every stored setting, including millisecond times that exceed
                    // the int range.
                    value = cursor.getLong(cursor.getColumnIndex(column));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (cursor != null) {
                cursor.close();
                // Nulling cursor here keeps the finally block from closing it a second time.
                cursor = null;
            }
            if (db != null) {
                db.close();
                db = null;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
                db = null;
            }
        }

        return value;
    }
}
