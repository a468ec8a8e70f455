/*
 * Stores and looks up playback progress rows through Room's SQLite connection. insert binds the
 * bean's four fields into an INSERT OR REPLACE statement inside a transaction. findByVideoFilePath
 * queries by path and maps the first row back into a bean, or returns null.
 */
package com.briroria.videoplayer.model.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.briroria.videoplayer.model.bean.dao.VideoPlayProgress;

public final class VideoPlayProgressDaoImpl implements VideoPlayProgressDao {
    private final RoomDatabase database;

    private final EntityInsertionAdapter insertionAdapter;

    public VideoPlayProgressDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter(database) {
            @Override
            public final String createQuery() {
                // A clash on id or on the unique path replaces the old row: saving /a.mp4 with a
                // null id while a row for /a.mp4 exists deletes that row and inserts one with a
                // fresh id.
                return "INSERT OR REPLACE INTO `video_play_progress`(`id`,`video_file_path`,`video_duration`,`current_position`) VALUES (?,?,?,?)";
            }

            @Override
            public final void bind(SupportSQLiteStatement stmt, Object o) {
                VideoPlayProgress value = (VideoPlayProgress) o;
                // Positions are 1-based and follow the column list in createQuery; a null id binds
                // NULL so AUTOINCREMENT assigns one.
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.getId().intValue());
                }
                if (value.getVideoFilePath() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getVideoFilePath());
                }
                stmt.bindLong(3, value.getVideoDuration());
                stmt.bindLong(4, value.getCurrentPosition());
            }
        }

        ;
    }

    @Override
    public void insert(VideoPlayProgress videoPlayProgress) {
        this.database.beginTransaction();
        try {
            this.insertionAdapter.insert(videoPlayProgress);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public VideoPlayProgress findByVideoFilePath(String videoFilePath) {
        // The statement comes from a shared pool sized for one argument and goes back to it
        // through release in the finally block.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from video_play_progress where video_file_path = ?", 1);
        // A null path is bound as NULL, which never matches with = in SQL, so the lookup then
        // returns null.
        if (videoFilePath == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, videoFilePath);
        }
        // Throws IllegalStateException on the main thread, since the builder in AppDataBase does
        // not allow main-thread queries.
        this.database.assertNotMainThread();
        final Cursor _cursor = this.database.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfVideoFilePath = _cursor.getColumnIndexOrThrow("video_file_path");
            final int _cursorIndexOfVideoDuration = _cursor.getColumnIndexOrThrow("video_duration");
            final int _cursorIndexOfCurrentPosition = _cursor.getColumnIndexOrThrow("current_position");
            final VideoPlayProgress _result;
            // At most one row can match because of the unique index on the path; with no row the
            // result is null.
            if (_cursor.moveToFirst()) {
                _result = new VideoPlayProgress();
                final Integer _tmpId;
                // getInt returns a primitive, so NULL is checked first to keep the id null rather
                // than a number.
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getInt(_cursorIndexOfId);
                }
                _result.setId(_tmpId);
                _result.setVideoFilePath(_cursor.getString(_cursorIndexOfVideoFilePath));
                _result.setVideoDuration(_cursor.getLong(_cursorIndexOfVideoDuration));
                _result.setCurrentPosition(_cursor.getLong(_cursorIndexOfCurrentPosition));
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
