// Stand-in for Android's media provider (MediaStore, authority "media"), which Robolectric lacks:
// it answers video queries from the video files under the emulated external storage and its public
// folders (which Robolectric keeps apart from it), reading
// width, height and duration through MediaMetadataRetriever where it knows them. It makes no
// thumbnails. The start and the tests register it; the app's manifest does not.
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore.Video.Media;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MediaProvider extends ContentProvider {
    private static final Set<String> VIDEO_EXTENSIONS = new HashSet<>(Arrays.asList(
            "3gp", "avi", "flv", "m4v", "mkv", "mov", "mp4", "mpeg", "mpg", "ts", "webm", "wmv"));
    private static final String[] VIDEO_COLUMNS = {Media._ID, Media.DISPLAY_NAME, Media.DATE_ADDED,
            Media.DURATION, Media.HEIGHT, Media.WIDTH, Media.RESOLUTION, Media.SIZE, Media.DATA,
            Media.BUCKET_ID, Media.BUCKET_DISPLAY_NAME};
    private static final Pattern EQUALS_ARG = Pattern.compile("\\s*(\\w+)\\s*=\\s*\\?\\s*");
    private static final Pattern ORDER = Pattern.compile("\\s*(\\w+)(\\s+(?i:(asc|desc)))?\\s*");

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * Videos for .../video/media, with a "column=?" selection and a "column [asc|desc]" order;
     * no rows for any other table.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection != null ? projection : VIDEO_COLUMNS);
        // Any table other than video media gives an empty cursor, whereas Android's media provider
        // also answers images, audio and files.
        if (!uri.getPath().endsWith("/video/media")) {
            return cursor;
        }
        List<Map<String, Object>> rows = scanVideos();
        if (selection != null) {
            Matcher matcher = EQUALS_ARG.matcher(selection);
            // Only one column=? with a single argument is accepted, compared as text; Android's
            // provider takes any SQL selection on its columns.
            if (!matcher.matches() || selectionArgs == null || selectionArgs.length != 1) {
                throw new IllegalArgumentException("unsupported selection: " + selection);
            }
            String column = matcher.group(1);
            rows.removeIf(row -> !selectionArgs[0].equals(String.valueOf(row.get(column))));
        }
        if (sortOrder != null) {
            Matcher matcher = ORDER.matcher(sortOrder);
            if (!matcher.matches()) {
                throw new IllegalArgumentException("unsupported order: " + sortOrder);
            }
            String column = matcher.group(1);
            Comparator<Map<String, Object>> order = (a, b) -> compare(a.get(column), b.get(column));
            rows.sort("desc".equalsIgnoreCase(matcher.group(3)) ? order.reversed() : order);
        }
        for (Map<String, Object> row : rows) {
            MatrixCursor.RowBuilder builder = cursor.newRow();
            for (String column : cursor.getColumnNames()) {
                builder.add(row.get(column));
            }
        }
        return cursor;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compare(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        return ((Comparable) a).compareTo(b);
    }

    private static List<Map<String, Object>> scanVideos() {
        List<File> files = new ArrayList<>();
        File storage = Environment.getExternalStorageDirectory();
        File publicFolders = Environment.getExternalStoragePublicDirectory("");
        collectVideos(storage, files);
        if (!publicFolders.getAbsolutePath().startsWith(storage.getAbsolutePath() + File.separator)) {
            collectVideos(publicFolders, files);
        }
        files.sort(Comparator.comparing(File::getAbsolutePath));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (File file : files) {
            File folder = file.getParentFile();
            Map<String, Object> row = new HashMap<>();
            // _ID is the row's place in path order and is renumbered on every query, unlike
            // Android's stored row ids.
            row.put(Media._ID, (long) rows.size() + 1);
            row.put(Media.DISPLAY_NAME, file.getName());
            row.put(Media.DATE_ADDED, file.lastModified() / 1000);
            row.put(Media.SIZE, file.length());
            row.put(Media.DATA, file.getAbsolutePath());
            row.put(Media.BUCKET_ID, String.valueOf(folder.getAbsolutePath().toLowerCase(Locale.ROOT).hashCode()));
            row.put(Media.BUCKET_DISPLAY_NAME, folder.getName());
            readMetadata(file, row);
            rows.add(row);
        }
        return rows;
    }

    private static void collectVideos(File folder, List<File> found) {
        File[] children = folder.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                collectVideos(child, found);
            } else {
                String name = child.getName();
                String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
                if (VIDEO_EXTENSIONS.contains(extension)) {
                    found.add(child);
                }
            }
        }
    }

    private static void readMetadata(File file, Map<String, Object> row) {
        try (MediaMetadataRetriever retriever = new MediaMetadataRetriever()) {
            retriever.setDataSource(file.getAbsolutePath());
            Long width = number(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            Long height = number(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            row.put(Media.DURATION, number(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)));
            row.put(Media.WIDTH, width);
            row.put(Media.HEIGHT, height);
            row.put(Media.RESOLUTION, width != null && height != null ? width + "x" + height : null);
        } catch (Exception unreadable) {
            // nothing is known of this file's streams
        }
    }

    private static Long number(String value) {
        try {
            return value == null ? null : Long.valueOf(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Android's provider accepts inserts, updates and deletes on these tables; this stub rejects
     * every write.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("read-only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read-only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read-only");
    }
}
