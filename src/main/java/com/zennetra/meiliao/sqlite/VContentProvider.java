/*
 * Serves the msg and callset SQLite tables through a ContentProvider. Each operation maps the URI
 * to a table name with a UriMatcher and passes the other arguments straight to the database from
 * OpenHelper. A URI that matches neither table makes every method throw IllegalArgumentException.
 */
package com.zennetra.meiliao.sqlite;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

/**
 * 消息表(msg)与设置表(callset)的ContentProvider，供DbDataOperation使用
 */
public class VContentProvider extends ContentProvider {

	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		String authority = DbTags.DB_PROVIDER.substring("content://".length());
		MATCHER.addURI(authority, DbTags.TABLE_MSG, 1);
		MATCHER.addURI(authority, DbTags.TABLE_CALL, 2);
	}

	private OpenHelper mOpenHelper;

	@Override
	public boolean onCreate() {
		mOpenHelper = new OpenHelper(getContext(), null, null, 1);
		return true;
	}

	private String table(Uri uri) {
		switch (MATCHER.match(uri)) {
		case 1:
			return DbTags.TABLE_MSG;
		case 2:
			return DbTags.TABLE_CALL;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		return mOpenHelper.getReadableDatabase().query(table(uri), projection,
				selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = mOpenHelper.getWritableDatabase().insert(table(uri), null, values);
		// SQLiteDatabase.insert returns -1 when the row is rejected, so the returned URI then ends
		// in /-1 instead of a row id.
		return Uri.withAppendedPath(uri, String.valueOf(id));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		return mOpenHelper.getWritableDatabase().update(table(uri), values,
				selection, selectionArgs);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return mOpenHelper.getWritableDatabase().delete(table(uri), selection,
				selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		// A directory MIME type named after the table, for example vnd.android.cursor.dir/
		// followed by the msg table name. Only whole-table URIs are matched.
		return "vnd.android.cursor.dir/" + table(uri);
	}
}
