package com.briroria.videoplayer.model.dao;

import android.arch.persistence.a.a.c;
import android.arch.persistence.room.d;
import android.arch.persistence.room.e;
import android.content.Context;

/**
 * Holds one shared database instance, created lazily on first use.
 */
public abstract class AppDataBase extends e {
    private static final Object lock = new Object();
    private static AppDataBase instance;

    /**
     * Returns the global instance of the database.
     */
    public static AppDataBase getInstance(Context context) {
        // Both the null check and the creation run under the lock, so concurrent first callers
        // never build two instances.
        synchronized (lock) {
            if (instance == null) {
                // Only the application context is passed on, so the long-lived singleton does not
                // hold a short-lived context such as an activity.
                Context applicationContext = context.getApplicationContext();
                if ("video_player.db".trim().length() == 0) {
                    throw new IllegalArgumentException("Cannot build a database with null or empty name. If you are trying to create an in memory database, use Room.inMemoryDatabaseBuilder");
                }
                e.a_2 builder = new e.a_2<>(applicationContext, AppDataBase.class, "video_player.db");
                if (builder.c == null) {
                    throw new IllegalArgumentException("Cannot provide null context for the database.");
                }
                if (builder.a == null) {
                    throw new IllegalArgumentException("Must provide an abstract class that extends RoomDatabase");
                }
                if (builder.e == null) {
                    builder.e = new c();
                }
                android.arch.persistence.room.a_2 configuration = new android.arch.persistence.room.a_2(builder.c,
                        builder.b, builder.e, builder.h, builder.d, builder.f, builder.g);
                // Instantiates the generated AppDataBase_Impl
                e database = (e) d.a(builder.a, "_Impl");
                database.a(configuration);
                // Assigned only after configuration, and every read is under the same lock, so no
                // caller gets an unconfigured instance.
                instance = (AppDataBase) database;
            }
            return instance;
        }
    }

    public abstract VideoPlayProgressDao videoPlayProgressDao();
}
