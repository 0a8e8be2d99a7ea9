package com.dallevik.easypermissions.ct;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * CtProvider will act as a Content provider and will allow for access to a context once a process has been created and the
 * application is being brought up.
 */
public class CtProvider extends ContentProvider {

    /**
     * The data methods are inert: nothing is stored, removed, updated or returned.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    /**
     * Stores the application context in the ContextHolder.
     * @return - true in all cases.
     */
    @Override
    public boolean onCreate() {

        // Content providers are created before Application.onCreate, so the holder is filled
        // before app code runs. This happens only when the provider is declared in the manifest.
        AppContextHolder.getInstance().setContext(getContext());

        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
