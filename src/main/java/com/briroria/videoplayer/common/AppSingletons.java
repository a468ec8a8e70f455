/*
 * Holds objects shared across the process: a Gson, the app database and two Glide request options
 * are built on the first call and reused afterwards, while a five-thread pool for background work
 * is created when the class loads.
 */
package com.briroria.videoplayer.common;

import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.briroria.videoplayer.R;
import com.briroria.videoplayer.base.BaseApplication;
import com.briroria.videoplayer.model.dao.AppDataBase;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AppSingletons {
    private static Gson gson;
    /**
     * Fixed at five threads; tasks submitted beyond that wait in the pool's queue.
     */
    public static ExecutorService executor = Executors.newFixedThreadPool(5);
    private static RequestOptions placeholderOptions, altPlaceholderOptions;
    public static AppDataBase database = null;

    public static Gson getGson() {
        if (gson == null) {
            // The second null check inside the lock keeps two racing callers from both building an
            // instance.
            synchronized (AppSingletons.class) {
                if (gson == null) {
                    gson = new Gson();
                }
            }
        }
        return gson;
    }

    public static AppDataBase getDatabase() {
        if (database == null) {
            synchronized (AppSingletons.class) {
                if (database == null) {
                    // Uses the application instance, so the first call must come after
                    // BaseApplication.onCreate has set it.
                    database = AppDataBase.getInstance(BaseApplication.getInstance());
                }
            }
        }
        return database;
    }

    public static RequestOptions getPlaceholderOptions() {
        if (placeholderOptions == null) {
            synchronized (AppSingletons.class) {
                (placeholderOptions = new RequestOptions()).placeholder(R.drawable.placeholder);
            }
        }
        return placeholderOptions;
    }

    public static RequestOptions getAltPlaceholderOptions() {
        if (altPlaceholderOptions == null) {
            synchronized (AppSingletons.class) {
                (altPlaceholderOptions = new RequestOptions()).placeholder(R.drawable.placeholder1);
            }
        }
        return altPlaceholderOptions;
    }
}
