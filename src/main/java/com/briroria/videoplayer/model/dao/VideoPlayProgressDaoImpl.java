package com.briroria.videoplayer.model.dao;

import android.arch.persistence.a.f;
import android.arch.persistence.room.e;
import android.arch.persistence.room.h;
import android.database.Cursor;

import com.briroria.videoplayer.model.bean.dao.VideoPlayProgress;

public final class VideoPlayProgressDaoImpl implements VideoPlayProgressDao {
    private final e database;

    private final android.arch.persistence.room.b insertionAdapter;

    public VideoPlayProgressDaoImpl(e database) {
        this.database = database;
        this.insertionAdapter = new android.arch.persistence.room.b(database) {
            @Override
            public final String a() {
                // OR REPLACE turns a repeated insert for the same id or file path into an
                // overwrite, so saving progress twice keeps a single row.
                return "INSERT OR REPLACE INTO `video_play_progress`(`id`,`video_file_path`,`video_duration`,`current_position`) VALUES (?,?,?,?)";
            }

            @Override
            public final void a(f stmt, Object o) {
                VideoPlayProgress value = (VideoPlayProgress) o;
                // A null id binds SQL NULL, so SQLite assigns the next AUTOINCREMENT id.
                if (value.getId() == null) {
                    stmt.a(1);
                } else {
                    stmt.a(1, value.getId().intValue());
                }
                if (value.getVideoFilePath() == null) {
                    stmt.a(2);
                } else {
                    stmt.a(2, value.getVideoFilePath());
                }
                // Duration and position are primitives and always bound, which matches their NOT
                // NULL columns.
                stmt.a(3, value.getVideoDuration());
                stmt.a(4, value.getCurrentPosition());
            }
        }

        ;
    }

    @Override
    public void insert(VideoPlayProgress videoPlayProgress) {
        this.database.b();
        this.database.c.g.run();
        this.database.b.a().a();
        // The call after the insert is skipped if the insert throws; the call in finally runs
        // either way.
        try {
            this.insertionAdapter.a(videoPlayProgress);
            this.database.b.a().c();
        } finally {
            this.database.c();
        }
    }

    @Override
    public VideoPlayProgress findByVideoFilePath(String videoFilePath) {
        final h _statement = h.a("select * from video_play_progress where video_file_path = ?");
        if (videoFilePath == null) {
            _statement.e[1] = 1;
        } else {
            _statement.a(1, videoFilePath);
        }
        this.database.b();
        final Cursor _cursor = this.database.b.a().a(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfVideoFilePath = _cursor.getColumnIndexOrThrow("video_file_path");
            final int _cursorIndexOfVideoDuration = _cursor.getColumnIndexOrThrow("video_duration");
            final int _cursorIndexOfCurrentPosition = _cursor.getColumnIndexOrThrow("current_position");
            final VideoPlayProgress _result;
            // Only the first row is read; the unique index allows at most one row per non-null
            // path.
            if (_cursor.moveToFirst()) {
                _result = new VideoPlayProgress();
                final Integer _tmpId;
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
                // When no progress is stored for this path, the method returns null instead of
                // throwing.
                _result = null;
            }
            return _result;
        } finally {
            // The cursor and statement are released even if reading a column throws.
            _cursor.close();
            _statement.b();
        }
    }
}
