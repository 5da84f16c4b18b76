// Stand-in for the device's media store (authority "media"): its image and video rows are computed from the real files under external storage.
package com.mivetec.gallery.albums.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers content://media/external/images/media, .../video/media (and .../file for both), each optionally
 * with a row id. At each call it walks Environment.getExternalStorageDirectory(), leaving out hidden files
 * and folders and folders holding .nomedia. Selections of "col = ?" terms joined by AND, projections and
 * sort orders ("date_added DESC, _data") are honoured. Deleting a row deletes its file, like the device.
 */
public class MediaStoreProvider extends ContentProvider {
    static final String[] COLUMNS = {"_id", "_data", "bucket_id", "bucket_display_name", "date_added",
            "date_modified", "datetaken", "title", "_display_name", "mime_type", "_size"};
    static final Map<String, String> TYPES = new HashMap<>();

    static {
        for (String ext : new String[]{"jpg", "jpeg", "png", "gif", "webp", "bmp"}) {
            TYPES.put(ext, "image/" + (ext.equals("jpg") ? "jpeg" : ext));
        }
        String[][] videos = {{"mp4", "mp4"}, {"3gp", "3gpp"}, {"mkv", "x-matroska"}, {"avi", "x-msvideo"},
                {"flv", "x-flv"}, {"wmv", "x-ms-wmv"}, {"m4v", "x-m4v"}};
        for (String[] video : videos) {
            TYPES.put(video[0], "video/" + video[1]);
        }
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        // Always null here. The device's media provider returns a MIME type for its image and
        // video uris.
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        String[] columns = projection == null ? COLUMNS : projection;
        List<Map<String, Object>> rows = rows(uri, where(selection, args));
        if (sortOrder != null && !sortOrder.trim().isEmpty()) {
            rows.sort(order(sortOrder));
        }
        MatrixCursor cursor = new MatrixCursor(columns);
        for (Map<String, Object> row : rows) {
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                if (!row.containsKey(columns[i])) {
                    throw new IllegalArgumentException("no such column: " + columns[i]);
                }
                values[i] = row.get(columns[i]);
            }
            cursor.addRow(values);
        }
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    // A content uri for a file that exists and belongs to this table; nothing otherwise
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String data = values == null ? null : values.getAsString("_data");
        if (data == null) {
            return null;
        }
        File file = new File(data);
        if (!file.isFile() || !kinds(uri).contains(mime(file).split("/")[0])) {
            return null;
        }
        getContext().getContentResolver().notifyChange(uri, null);
        // Stores no row, unlike the device's media store, which adds one from the values. Here a
        // uri comes back only for a file already on disk, because rows are read from the files.
        return ContentUris.withAppendedId(uri, id(file));
    }

    // Counts the matching rows it deletes, and the row of a "_data" file already gone
    @Override
    public int delete(Uri uri, String selection, String[] args) {
        Map<String, String> where = where(selection, args);
        String data = where.get("_data");
        int count = data != null && !new File(data).exists() && kinds(uri).contains(mime(new File(data)).split("/")[0]) ? 1 : 0;
        for (Map<String, Object> row : rows(uri, where)) {
            if (new File((String) row.get("_data")).delete()) {
                count++;
            }
        }
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        // Changes nothing and reports zero rows, whereas on the device update rewrites the
        // matching rows.
        return 0;
    }

    // "image", "video" or both, from .../images/..., .../video/..., .../file
    static List<String> kinds(Uri uri) {
        List<String> segments = uri.getPathSegments();
        if (segments.contains("images")) {
            return Arrays.asList("image");
        }
        if (segments.contains("video")) {
            return Arrays.asList("video");
        }
        return segments.contains("file") ? Arrays.asList("image", "video") : new ArrayList<>();
    }

    static String mime(File file) {
        String name = file.getName();
        String type = TYPES.get(name.substring(name.lastIndexOf('.') + 1).toLowerCase());
        return type == null ? "" : type;
    }

    static long id(File file) {
        // The id is the path's hash read as unsigned, plus one, not one of the device's increasing
        // row numbers. A file therefore keeps one id across calls, but ids say nothing about the
        // order in which files were added.
        return (file.getAbsolutePath().hashCode() & 0xffffffffL) + 1;
    }

    // "col = ?" terms joined by AND, each bound to its argument
    static Map<String, String> where(String selection, String[] args) {
        Map<String, String> where = new LinkedHashMap<>();
        if (selection == null || selection.trim().isEmpty()) {
            return where;
        }
        Pattern term = Pattern.compile("\\s*\\(?\\s*(\\w+)\\s*=\\s*\\?\\s*\\)?\\s*");
        int arg = 0;
        for (String part : selection.split("(?i)\\s+AND\\s+")) {
            Matcher matcher = term.matcher(part);
            if (!matcher.matches() || args == null || arg >= args.length) {
                throw new IllegalArgumentException("unsupported selection: " + selection);
            }
            where.put(matcher.group(1), args[arg++]);
        }
        return where;
    }

    List<Map<String, Object>> rows(Uri uri, Map<String, String> where) {
        List<Map<String, Object>> rows = new ArrayList<>();
        walk(Environment.getExternalStorageDirectory(), kinds(uri), rows);
        String last = uri.getLastPathSegment();
        Map<String, String> all = new LinkedHashMap<>(where);
        if (last != null && last.matches("\\d+")) {
            all.put("_id", last);
        }
        List<Map<String, Object>> matching = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            boolean match = true;
            for (Map.Entry<String, String> condition : all.entrySet()) {
                if (!row.containsKey(condition.getKey())) {
                    throw new IllegalArgumentException("no such column: " + condition.getKey());
                }
                match &= String.valueOf(row.get(condition.getKey())).equals(condition.getValue());
            }
            if (match) {
                matching.add(row);
            }
        }
        return matching;
    }

    static void walk(File folder, List<String> kinds, List<Map<String, Object>> rows) {
        File[] files = folder.listFiles();
        if (files == null || new File(folder, ".nomedia").exists()) {
            return;
        }
        Arrays.sort(files);
        for (File file : files) {
            if (file.getName().startsWith(".")) {
                continue;
            }
            if (file.isDirectory()) {
                walk(file, kinds, rows);
            } else if (kinds.contains(mime(file).split("/")[0])) {
                rows.add(row(file));
            }
        }
    }

    static Map<String, Object> row(File file) {
        Map<String, Object> row = new HashMap<>();
        String name = file.getName();
        String folder = file.getParentFile().getAbsolutePath();
        row.put("_id", id(file));
        row.put("_data", file.getAbsolutePath());
        row.put("bucket_id", (long) folder.toLowerCase().hashCode());
        row.put("bucket_display_name", file.getParentFile().getName());
        row.put("date_added", file.lastModified() / 1000);
        row.put("date_modified", file.lastModified() / 1000);
        row.put("datetaken", file.lastModified());
        row.put("title", name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
        row.put("_display_name", name);
        row.put("mime_type", mime(file));
        row.put("_size", file.length());
        return row;
    }

    // "col [ASC|DESC], ..." as a comparator; numbers compare as numbers, text as text
    @SuppressWarnings({"unchecked", "rawtypes"})
    static Comparator<Map<String, Object>> order(String sortOrder) {
        Comparator<Map<String, Object>> comparator = (a, b) -> 0;
        for (String term : sortOrder.trim().split("\\s*,\\s*")) {
            String[] words = term.trim().split("\\s+");
            boolean descending = words.length > 1 && words[1].equalsIgnoreCase("DESC");
            Comparator<Map<String, Object>> one = (a, b) -> {
                Object x = a.get(words[0]), y = b.get(words[0]);
                if (x == null || y == null) {
                    throw new IllegalArgumentException("no such column: " + words[0]);
                }
                return x.getClass() == y.getClass() ? ((Comparable) x).compareTo(y) : x.toString().compareTo(y.toString());
            };
            comparator = comparator.thenComparing(descending ? one.reversed() : one);
        }
        return comparator;
    }
}
