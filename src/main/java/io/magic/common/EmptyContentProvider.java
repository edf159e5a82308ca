/*
 * Base for content providers that hold no data. Query, insert and type lookup answer null, while
 * update and delete report zero rows; onCreate stays abstract for subclasses.
 */
package io.magic.common;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

public abstract class EmptyContentProvider extends ContentProvider {
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // The null check is the only work each method does, so a null uri throws
        // NullPointerException before the empty answer is returned.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(uri, "uri");
        return 0;
    }
    
    public String getType(Uri uri) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(uri, "uri");
        return null;
    }
    
    public Uri insert(Uri uri, ContentValues values) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(uri, "uri");
        return null;
    }
    
    /**
     * A null cursor gives the caller no rows and no column names at all.
     */
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(uri, "uri");
        return null;
    }
    
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(uri, "uri");
        return 0;
    }
}
