/*
 * Implements the app's Room database over a single video_play_progress table. createOpenHelper
 * hands a RoomOpenHelper delegate to the configured SQLite helper factory. That delegate creates
 * the schema for a new file, checks the table after a migration, and on open stores the connection
 * and starts invalidation tracking. videoPlayProgressDao lazily builds one DAO bound to this
 * database.
 */
package com.briroria.videoplayer.model.dao;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;
import android.content.Context;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AppDataBase_Impl extends AppDataBase {
    /**
     * Volatile so that a DAO built under the lock in videoPlayProgressDao is seen fully
     * constructed by threads that read it without locking.
     */
    private volatile VideoPlayProgressDao progressDao;

    @Override
    protected final SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration configuration) {
        // 1 is the schema version this delegate describes; the hash passed at the end must equal
        // the one createAllTables writes into room_master_table, since RoomOpenHelper compares
        // them when the database is opened.
        RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {

            @Override
            protected final void createAllTables(SupportSQLiteDatabase _db) {
                // Columns, types and NOT NULL flags here must match the expected table built in
                // validateMigration below, or opening fails with IllegalStateException.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `video_play_progress` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `video_file_path` TEXT, `video_duration` INTEGER NOT NULL, `current_position` INTEGER NOT NULL)");
                // With this unique index, the DAO's INSERT OR REPLACE of a second row for the same
                // path removes the earlier row instead of adding a duplicate; SQLite treats each
                // NULL as distinct, so null paths never collide.
                _db.execSQL("CREATE UNIQUE INDEX `index_video_play_progress_video_file_path` ON `video_play_progress` (`video_file_path`)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"2a0e04f0fd0c31a745b1e3c6ae00791e\")");

            }

            @Override
            protected final void dropAllTables(SupportSQLiteDatabase _db) {
                // Only the entity table is dropped here; room_master_table stays, and
                // createAllTables overwrites its row with INSERT OR REPLACE.
                _db.execSQL("DROP TABLE IF EXISTS `video_play_progress`");

            }

            @Override
            protected final void onCreate(SupportSQLiteDatabase _db) {
                if (AppDataBase_Impl.this.mCallbacks != null) {
                    int _size = AppDataBase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        AppDataBase_Impl.this.mCallbacks.get(_i);
                    }
                }
            }

            @Override
            protected final void onOpen(SupportSQLiteDatabase _db) {
                AppDataBase_Impl.this.mDatabase = _db;
                // Sets up the invalidation tracker's temporary log table once
                AppDataBase_Impl.this.internalInitInvalidationTracker(_db);
                if (AppDataBase_Impl.this.mCallbacks != null) {
                    int _size = AppDataBase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        AppDataBase_Impl.this.mCallbacks.get(_i);
                    }
                }
            }

            @Override
            protected final void validateMigration(SupportSQLiteDatabase _db) {
                final HashMap<String, TableInfo.Column> _columnsVideoPlayProgress = new HashMap<String, TableInfo.Column>(4);
                // Column arguments are name, type, NOT NULL flag and primary-key position, where 0
                // means not in the key; the two long fields are NOT NULL because primitives cannot
                // hold null.
                _columnsVideoPlayProgress.put("id", new TableInfo.Column("id", "INTEGER", false, 1));
                _columnsVideoPlayProgress.put("video_file_path", new TableInfo.Column("video_file_path", "TEXT", false, 0));
                _columnsVideoPlayProgress.put("video_duration", new TableInfo.Column("video_duration", "INTEGER", true, 0));
                _columnsVideoPlayProgress.put("current_position", new TableInfo.Column("current_position", "INTEGER", true, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysVideoPlayProgress = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesVideoPlayProgress = new HashSet<TableInfo.Index>(1);
                _indicesVideoPlayProgress.add(new TableInfo.Index("index_video_play_progress_video_file_path", true, Arrays.asList("video_file_path")));
                final TableInfo _infoVideoPlayProgress = new TableInfo("video_play_progress", _columnsVideoPlayProgress, _foreignKeysVideoPlayProgress, _indicesVideoPlayProgress);
                final TableInfo _existingVideoPlayProgress = TableInfo.read(_db, "video_play_progress");
                // Any difference, such as a missing unique index or a changed NOT NULL flag, fails
                // the open with a message showing both descriptions.
                if (!_infoVideoPlayProgress.equals(_existingVideoPlayProgress)) {
                    throw new IllegalStateException("Migration didn't properly handle video_play_progress(com.briroria.videoplayer.model.bean.dao.VideoPlayProgress).\n" +
                            " Expected:\n" + _infoVideoPlayProgress + "\n" +
                            " Found:\n" + _existingVideoPlayProgress);
                }
            }
        }, "2a0e04f0fd0c31a745b1e3c6ae00791e");
        final Context context = configuration.context;
        final SupportSQLiteOpenHelper.Configuration helperConfiguration = SupportSQLiteOpenHelper.Configuration.builder(context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        return configuration.sqliteOpenHelperFactory.create(helperConfiguration);
    }

    @Override
    protected final InvalidationTracker createInvalidationTracker() {
        // Only video_play_progress is registered, so observers can be told of changes to that
        // table alone.
        return new InvalidationTracker(this, "video_play_progress");
    }

    @Override
    public final void clearAllTables() {
        // The delete runs in a transaction; if it throws, setTransactionSuccessful is skipped and
        // endTransaction in finally rolls it back.
        beginTransaction();
        try {
            // Deleting rows keeps the AUTOINCREMENT counter, so after rows with ids up to 5 are
            // cleared the next insert gets id 6, not 1.
            getOpenHelper().getWritableDatabase().execSQL("DELETE FROM `video_play_progress`");
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    @Override
    public final VideoPlayProgressDao videoPlayProgressDao() {
        // Double-checked locking: the fast path skips the lock once the DAO exists, and the second
        // null check under the lock stops two racing threads from each building one.
        if (progressDao != null) {
            return progressDao;
        } else {
            synchronized (this) {
                if (progressDao == null) {
                    progressDao = new VideoPlayProgressDaoImpl(this);
                }
                return progressDao;
            }
        }
    }
}
