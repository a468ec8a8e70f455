package com.briroria.videoplayer.model.dao;

import android.arch.persistence.a.c;
import android.arch.persistence.room.g;
import android.content.Context;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Schema for the single video_play_progress table, with a unique index on video_file_path.
 */
public class AppDataBase_Impl extends AppDataBase {
    /**
     * volatile lets the unlocked first check in videoPlayProgressDao see a fully constructed DAO.
     */
    private volatile VideoPlayProgressDao progressDao;

    @Override
    public final c b(final android.arch.persistence.room.a_2 configuration) {
        g _openCallback = new g(configuration, new g.a_2() {

            @Override
            public final void b(android.arch.persistence.a.b _db) {
                // Columns, types and NOT NULL flags here must match the expected table built in d
                // below, or opening fails with IllegalStateException.
                _db.c("CREATE TABLE IF NOT EXISTS `video_play_progress` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `video_file_path` TEXT, `video_duration` INTEGER NOT NULL, `current_position` INTEGER NOT NULL)");
                // The unique index makes video_file_path a key: with INSERT OR REPLACE a second
                // row for the same path replaces the first. Rows with a NULL path are not limited,
                // since SQLite treats NULLs in a unique index as distinct.
                _db.c("CREATE UNIQUE INDEX `index_video_play_progress_video_file_path` ON `video_play_progress` (`video_file_path`)");
                _db.c("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // This hash must stay identical to the one passed with the callback below.
                _db.c("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"2a0e04f0fd0c31a745b1e3c6ae00791e\")");

            }

            @Override
            public final void a(android.arch.persistence.a.b _db) {
                // Dropping the table discards all saved playback progress.
                _db.c("DROP TABLE IF EXISTS `video_play_progress`");

            }

            @Override
            public final void a() {
                if (AppDataBase_Impl.this.d_3 != null) {
                    int _size = AppDataBase_Impl.this.d_3.size();
                    for (int _i = 0; _i < _size; _i++) {
                        AppDataBase_Impl.this.d_3.get(_i);
                    }
                }
            }

            @Override
            public final void c(android.arch.persistence.a.b _db) {
                AppDataBase_Impl.this.a = _db;
                android.arch.persistence.room.c tracker = AppDataBase_Impl.this.c;
                // Sets up the invalidation tracker's temporary log table once
                synchronized (tracker) {
                    // The flag makes the temp log table and its cleanup statement get created only
                    // once per tracker, even if this callback runs again.
                    if (!tracker.d) {
                        _db.a();
                        // The setup statements run between _db.a() and _db.b(); b is in finally so
                        // it is reached even if a statement throws.
                        try {
                            _db.c("PRAGMA temp_store = MEMORY;");
                            _db.c("PRAGMA recursive_triggers='ON';");
                            _db.c("CREATE TEMP TABLE room_table_modification_log(version INTEGER PRIMARY KEY AUTOINCREMENT, table_id INTEGER)");
                            _db.c();
                        } finally {
                            _db.b();
                        }
                        // Keeps only the newest log row per table_id. For example, rows (1, t0),
                        // (2, t0), (3, t1) leave versions 2 and 3.
                        tracker.e = _db.a("DELETE FROM room_table_modification_log WHERE version NOT IN( SELECT MAX(version) FROM room_table_modification_log GROUP BY table_id)");
                        tracker.d = true;
                    }
                }
                if (AppDataBase_Impl.this.d_3 != null) {
                    int _size = AppDataBase_Impl.this.d_3.size();
                    for (int _i = 0; _i < _size; _i++) {
                        AppDataBase_Impl.this.d_3.get(_i);
                    }
                }
            }

            @Override
            public final void d(android.arch.persistence.a.b _db) {
                final HashMap<String, android.arch.persistence.room.a.a_2.a_3> _columnsVideoPlayProgress = new HashMap<String, android.arch.persistence.room.a.a_2.a_3>(4);
                // These entries must mirror the CREATE TABLE above; any difference makes the
                // equals check below fail.
                _columnsVideoPlayProgress.put("id", new android.arch.persistence.room.a.a_2.a_3("id", "INTEGER", false, 1));
                _columnsVideoPlayProgress.put("video_file_path", new android.arch.persistence.room.a.a_2.a_3("video_file_path", "TEXT", false, 0));
                _columnsVideoPlayProgress.put("video_duration", new android.arch.persistence.room.a.a_2.a_3("video_duration", "INTEGER", true, 0));
                _columnsVideoPlayProgress.put("current_position", new android.arch.persistence.room.a.a_2.a_3("current_position", "INTEGER", true, 0));
                final HashSet<android.arch.persistence.room.a.a_2.b> _foreignKeysVideoPlayProgress = new HashSet<android.arch.persistence.room.a.a_2.b>(0);
                final HashSet<android.arch.persistence.room.a.a_2.d> _indicesVideoPlayProgress = new HashSet<android.arch.persistence.room.a.a_2.d>(1);
                _indicesVideoPlayProgress.add(new android.arch.persistence.room.a.a_2.d("index_video_play_progress_video_file_path", true, Arrays.asList("video_file_path")));
                final android.arch.persistence.room.a.a_2 _infoVideoPlayProgress = new android.arch.persistence.room.a.a_2("video_play_progress", _columnsVideoPlayProgress, _foreignKeysVideoPlayProgress, _indicesVideoPlayProgress);
                final Map<String, android.arch.persistence.room.a.a_2.a_3> _existingColumns = android.arch.persistence.room.a.a_2.b(_db, "video_play_progress");
                final Set<android.arch.persistence.room.a.a_2.b> _existingForeignKeys = android.arch.persistence.room.a.a_2.a(_db, "video_play_progress");
                final Set<android.arch.persistence.room.a.a_2.d> _existingIndices = android.arch.persistence.room.a.a_2.c(_db, "video_play_progress");
                final android.arch.persistence.room.a.a_2 _existingVideoPlayProgress = new android.arch.persistence.room.a.a_2("video_play_progress", _existingColumns, _existingForeignKeys, _existingIndices);
                // Opening fails here if the stored table's columns, indexes or foreign keys differ
                // from the expected ones, such as after a schema change with no matching
                // migration.
                if (!_infoVideoPlayProgress.equals(_existingVideoPlayProgress)) {
                    throw new IllegalStateException("Migration didn't properly handle video_play_progress(com.briroria.videoplayer.model.bean.dao.VideoPlayProgress).\n" +
                            " Expected:\n" + _infoVideoPlayProgress + "\n" +
                            " Found:\n" + _existingVideoPlayProgress);
                }
            }
        }, "2a0e04f0fd0c31a745b1e3c6ae00791e");
        final Context context = configuration.b;
        final c.b.a_2 configBuilder = new c.b.a_2(context);
        configBuilder.b = configuration.c;
        configBuilder.c = _openCallback;
        if (configBuilder.c == null) {
            throw new IllegalArgumentException("Must set a callback to create the configuration.");
        }
        if (configBuilder.a == null) {
            throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
        }
        final c.b helperConfiguration = new c.b(configBuilder.a, configBuilder.b, configBuilder.c);
        return configuration.a.a(helperConfiguration);
    }

    @Override
    public final android.arch.persistence.room.c a() {
        return new android.arch.persistence.room.c(this, "video_play_progress");
    }

    @Override
    public final VideoPlayProgressDao videoPlayProgressDao() {
        // The first read skips locking once the DAO exists; the second check inside the lock stops
        // two threads from each creating one.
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
