package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the phone's media store (authority "media"), which the app only queries: rows
 * inserted at a URI (the internal and external audio tables, the gallery's images) are kept in
 * SQLite under that URI, and a query runs the caller's projection, selection, arguments and sort
 * order on them; a URI ending in an id gives that row. As on a phone, an insert notifies the
 * observers of its URI, so open cursors see the change. Tests and the start register it with
 * Robolectric.
 */
public class MediaStoreStandIn extends ContentProvider {

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, uri TEXT, _data TEXT, title TEXT,"
                + " title_key TEXT, artist TEXT, album TEXT, year INTEGER, is_alarm INTEGER,"
                + " is_notification INTEGER, is_ringtone INTEGER, is_music INTEGER)");
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        row.put("uri", uri.toString());
        Uri inserted = ContentUris.withAppendedId(uri, db.insert("files", null, row));
        getContext().getContentResolver().notifyChange(uri, null);
        return inserted;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        List<String> args = new ArrayList<>();
        String table = uri.toString();
        String where = "uri = ?";
        if (TextUtils.isDigitsOnly(uri.getLastPathSegment())) {
            table = table.substring(0, table.lastIndexOf('/'));
            where += " AND _id = ?";
            args.add(table);
            args.add(uri.getLastPathSegment());
        } else {
            args.add(table);
        }
        if (selection != null) {
            where += " AND (" + selection + ")";
            if (selectionArgs != null) {
                args.addAll(Arrays.asList(selectionArgs));
            }
        }
        Cursor rows = db.query("files", projection, where, args.toArray(new String[0]), null, null,
                sortOrder);
        rows.setNotificationUri(getContext().getContentResolver(), uri);
        return rows;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("The app deletes nothing from the media store");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("The app updates nothing in the media store");
    }
}
