/*
 * Orders Album.MediaFile items by getLastModified ascending, so older times sort first; any other
 * argument type throws ClassCastException.
 */
package app.midetra.domain.model;

import java.util.Comparator;

public final class MediaDateComparator<T> implements Comparator<T> {
    public final int compare(T a, T b) {
        return kotlin.comparisons.ComparisonsKt.compareValues(((Album.MediaFile)a).getLastModified(), ((Album.MediaFile)b).getLastModified());
    }
}
