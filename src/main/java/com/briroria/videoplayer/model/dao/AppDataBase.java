/*
 * Lazily builds one shared Room database stored in video_player.db and returns it to every caller,
 * with the lock making concurrent first calls create only one instance.
 */
package com.briroria.videoplayer.model.dao;

import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.content.Context;

public abstract class AppDataBase extends RoomDatabase {
    private static final Object lock = new Object();
    private static AppDataBase instance;

    /**
     * Returns the global instance of the database.
     */
    public static AppDataBase getInstance(Context context) {
        synchronized (lock) {
            if (instance == null) {
                // Only the application context is kept, so the long-lived singleton does not hold
                // on to an activity passed in.
                Context applicationContext = context.getApplicationContext();
                // Instantiates the generated AppDataBase_Impl
                instance = Room.databaseBuilder(applicationContext, AppDataBase.class, "video_player.db").build();
            }
            return instance;
        }
    }

    public abstract VideoPlayProgressDao videoPlayProgressDao();
}
