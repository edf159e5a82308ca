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

/**
 * Does its setup in onCreate, which the system runs before Application.onCreate; it serves no
 * data.
 */
public final class CrashReporterInitProvider extends ContentProvider {
    @Override
    public Cursor query(Uri p0, String[] p1, String p2, String[] p3, String p4) {
        return null;
    }

    @Override
    public Uri insert(Uri p0, ContentValues p1) {
        return null;
    }

    @Override
    public int delete(Uri p0, String p1, String[] p2) {
        return 0;
    }

    @Override
    public String getType(Uri p0) {
        return null;
    }

    @Override
    public int update(Uri p0, ContentValues p1, String p2, String[] p3) {
        return 0;
    }

    @Override
    public boolean onCreate() {
        CrashReporter crashReporter = CrashReporter.instance;
        Context context = getContext();
        // Fails provider creation outright rather than skipping reporter setup.
        if (context == null) {
            throw new IllegalArgumentException("Required value was null.");
        }
        // The file-dump backend is added only when the first string contains "dev" ignoring case;
        // otherwise the slot is null and is dropped from the list that listOfNotNull builds.
        crashReporter.initialize(context, CollectionsKt.listOfNotNull(new CrashReporter.Backend[]{StringsKt.contains("prodGoogle", "dev", true) ? new FileDumpReporter() : null, new CrashlyticsReporter()}));
        return true;
    }
}
