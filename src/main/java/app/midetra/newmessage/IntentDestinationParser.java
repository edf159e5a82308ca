/*
 * Turns the clip data of an incoming Intent into at most one MessageDestination. It collects the
 * clip items and the clip description's MIME types into two lists and pairs them by index. Each
 * pair is then mapped by its MIME type: image and video become a FileDestination named from the
 * content resolver, text/uri types become text built from the intent's subject and text extras,
 * and all others become the item's text coerced through the context. A NullPointerException while
 * mapping a pair is reported and that pair is skipped. The first destination that survives is
 * returned, or null if none does.
 */
package app.midetra.newmessage;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;

import app.reporting.CrashReporter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;
import kotlin.Pair;
import kotlin.collections.IntIterator;
import kotlin.collections.CollectionsKt;

public final class IntentDestinationParser {
    /**
     * Shared instance. The class holds no fields and its constructor is private.
     */
    public static final IntentDestinationParser INSTANCE = new IntentDestinationParser();

    private IntentDestinationParser() {
    }

    /**
     * Returns null when the intent has no clip data, when either list is empty, or when every pair
     * fails.
     */
    public final MessageDestination parse(Context context, Intent intent) {
        Collection clipItems;
        Collection mimeTypes;
        String currentMimeType;
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(intent, "intent");
        ClipData clipData = intent.getClipData();
        if (clipData != null) {
            // until(0, n) is the half-open range 0..n-1, so an item count of 0 runs no iterations.
            Iterable itemRange = RangesKt.until(0, clipData.getItemCount());
            ArrayList items = new ArrayList();
            Iterator itemIndices = itemRange.iterator();
            while (itemIndices.hasNext()) {
                int index = ((IntIterator) itemIndices).nextInt();
                ClipData currentClipData = intent.getClipData();
                // A null item is skipped, so this list can end up shorter than getItemCount().
                ClipData.Item itemAt = currentClipData != null ? currentClipData.getItemAt(index) : null;
                if (itemAt != null) {
                    items.add(itemAt);
                }
            }
            clipItems = items;
        } else {
            clipItems = CollectionsKt.emptyList();
        }
        ClipData clipData2 = intent.getClipData();
        ClipDescription description;
        // Without clip data or a description the MIME list is empty, so the zip below yields no
        // pairs and parse returns null.
        if (clipData2 == null || (description = clipData2.getDescription()) == null) {
            mimeTypes = CollectionsKt.emptyList();
        } else {
            Iterable mimeTypeRange = RangesKt.until(0, description.getMimeTypeCount());
            ArrayList foundMimeTypes = new ArrayList();
            Iterator mimeTypeIndices = mimeTypeRange.iterator();
            while (mimeTypeIndices.hasNext()) {
                int index = ((IntIterator) mimeTypeIndices).nextInt();
                ClipData clipData3 = intent.getClipData();
                ClipDescription currentDescription;
                if (clipData3 == null || (currentDescription = clipData3.getDescription()) == null) {
                    currentMimeType = null;
                } else {
                    currentMimeType = currentDescription.getMimeType(index);
                }
                if (currentMimeType != null) {
                    foundMimeTypes.add(currentMimeType);
                }
            }
            mimeTypes = foundMimeTypes;
        }
        // zip pairs element i with element i and stops at the shorter list. For example, 3 MIME
        // types and 2 items give 2 pairs, and the third type is dropped.
        Iterable pairs = CollectionsKt.zip(mimeTypes, clipItems);
        ArrayList destinations = new ArrayList();
        for (Pair pair : (Iterable<Pair>) pairs) {
            String mimeType = (String) pair.getFirst();
            ClipData.Item item = (ClipData.Item) pair.getSecond();
            MessageDestination messageDestination = null;
            try {
                // The prefix checks are case-sensitive (ignoreCase false), so "Image/png" falls
                // through to the last branch.
                if (StringsKt.startsWith(mimeType, "video/", false) || StringsKt.startsWith(mimeType, "image/", false)) {
                    // A null projection asks for all columns, though only DISPLAY_NAME is read.
                    Cursor cursor = context.getContentResolver().query(item.getUri(), null, null, null, null);
                    String displayName = null;
                    if (cursor != null) {
                        try {
                            int columnIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                            // moveToFirst is false on an empty cursor, and getColumnIndex returns
                            // -1 when the column is absent. Either case leaves displayName null.
                            if (cursor.moveToFirst() && columnIndex >= 0) {
                                displayName = cursor.getString(columnIndex);
                            }
                        } catch (Throwable th) {
                            // closeFinally closes the cursor and then the original exception is
                            // rethrown. The outer catch handles it only if it is a
                            // NullPointerException; any other exception leaves parse.
                            kotlin.io.CloseableKt.closeFinally(cursor, th);
                            throw th;
                        }
                        kotlin.io.CloseableKt.closeFinally(cursor, null);
                    }
                    // FileDestination rejects a null title, so a missing name becomes an empty
                    // string.
                    if (displayName == null) {
                        displayName = "";
                    }
                    Uri uri = item.getUri();
                    // With a null URI this throws a NullPointerException, which the catch below
                    // reports.
                    Intrinsics.checkNotNullExpressionValue(uri, "clipData.uri");
                    messageDestination = new MessageDestination.FileDestination(uri, mimeType, displayName);
                } else if (StringsKt.startsWith(mimeType, "text/uri", false)) {
                    // The text comes from the intent extras, not from the clip item. String
                    // concatenation turns a missing extra into "null": if only EXTRA_TEXT "x" is
                    // set, the result is "null x".
                    Bundle extras = intent.getExtras();
                    Object text = null;
                    Object subject = extras != null ? extras.get(Intent.EXTRA_SUBJECT) : null;
                    Bundle extras2 = intent.getExtras();
                    if (extras2 != null) {
                        text = extras2.get(Intent.EXTRA_TEXT);
                    }
                    String combined = subject + " " + text;
                    messageDestination = new MessageDestination.TextDestination(combined);
                } else {
                    String itemText = item.coerceToText(context).toString();
                    messageDestination = new MessageDestination.TextDestination(itemText);
                }
            } catch (NullPointerException e) {
                // Logs the whole intent, all collected items, this pair's MIME type and its item.
                // Then the pair is dropped.
                CrashReporter.instance.report(e, "intent: " + intent, "items: " + clipItems, "mimetype: " + mimeType, "clipdata: " + item);
                messageDestination = null;
            }
            if (messageDestination != null) {
                destinations.add(messageDestination);
            }
        }
        // The first destination in clip order, or null when the list is empty.
        return (MessageDestination) CollectionsKt.firstOrNull(destinations);
    }
}
