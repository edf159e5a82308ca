/*
 * Initializes crash reporting when the app process creates this content provider; the provider
 * serves no data. The query, insert, delete, getType and update methods return null or 0. onCreate
 * fails if there is no context, then passes the chosen reporter backends to the shared
 * CrashReporter instance.
 */
package app.midetra;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import kotlin.text.StringsKt;
import kotlin.collections.CollectionsKt;

import app.reporting.CrashReporter;
import app.reporting.FileDumpReporter;
import app.crash.crashlytics.CrashlyticsReporter;

public final class CrashReporterInitProvider extends ContentProvider {
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public boolean onCreate() {
        // The checked string is a literal without "dev", so only the Crashlytics backend reaches
        // the list.
        CrashReporter crashReporter = CrashReporter.instance;
        Context context = getContext();
        // Initialization needs a context, so a missing one fails provider creation.
        if (context == null) {
            throw new IllegalArgumentException("Required value was null.");
        }
        // The file-dump backend is added only when the first string contains "dev" ignoring case;
        // otherwise the slot is null and is dropped from the list that listOfNotNull builds.
        crashReporter.initialize(context, CollectionsKt.listOfNotNull(new CrashReporter.Backend[]{StringsKt.contains("prodGoogle", "dev", true) ? new FileDumpReporter() : null, new CrashlyticsReporter()}));
        // Returning true reports that the provider loaded.
        return true;
    }
}
