/*
 * Holds an ordered list of destinations and can build that list from a chain of deep-link URIs.
 * The URI constructor reads one Destination and its Transition from each URI through
 * Destination.Companion and Transition.Companion. It then follows the base64-encoded "next"
 * parameter to the following URI until none is left, and DestinationsKt.toTransactions later turns
 * the list into router transactions in the same order.
 */
package app.midetra.navigation;

import android.net.Uri;
import android.util.Base64;
import android.util.Log;

import io.magic.common.util.MediaUtilsKt;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Путь к месту в приложении
 *
 * @property destinations список последовательных действий - цепочка в навигационном компоненте
 */
public final class Path {

    private final List<Destination> destinations;

    public Path(Destination... destinations) {
        this(ArraysKt.toList(destinations));
    }

    /**
     * @param destinations список последовательных действий - цепочка в навигационном компоненте
     */
    public Path(List<? extends Destination> destinations) {
        Intrinsics.checkNotNullParameter(destinations, "destinations");
        // Keeps the given list itself, so later changes made through the caller's reference show
        // up in this path.
        this.destinations = (List<Destination>) destinations;
    }

    public final Destination getFirstDestination() {
        // Null for an empty path, such as one made by the no-argument varargs constructor.
        return CollectionsKt.firstOrNull(destinations);
    }

    /**
     * Парсит ссылку-диплинк и преобразует в путь - список {@link Destination}
     * Принцип парсинга: цикл по ссылке, декодируем base64 из параметра "next" в следующую ссылку
     */
    public Path(Uri uri) throws UnsupportedEncodingException {
        Intrinsics.checkNotNullParameter(uri, "uri");

        ArrayList<Destination> destinations = new ArrayList<>();
        while (uri != null) {
            Destination destination = (Destination) Destination.Companion.fromUri(uri);
            // A URI that Destination.fromUri does not recognise adds nothing, but its "next" link
            // is still followed.
            if (destination != null) {
                Transition.Companion transitionCompanion = Transition.Companion;
                if (uri == null) {
                    throw new IllegalArgumentException("Required value was null.".toString());
                }
                DestinationsKt.withTransition(destination, transitionCompanion.fromUri(uri));
                destinations.add(destination);
            }
            String next = (String) MediaUtilsKt.getSegmentParameter(uri, "next");
            Uri nextUri = null;
            // A missing "next", an undecodable base64 value or a string that Uri.parse rejects all
            // leave nextUri null, which ends the loop after this URI. For example, a link whose
            // "next" holds the base64 of a second link yields at most two destinations.
            if (next != null) {
                String nextString = decodeBase64(next);
                if (nextString != null)
                    try {
                        nextUri = Uri.parse(nextString);
                    } catch (Exception e) {
                        Log.e("happy", "safe call caught exception");
                        e.printStackTrace();
                    }
            }

            uri = nextUri;
        }

        this.destinations = destinations;
    }

    private final String decodeBase64(String string) {
        String value;
        try {
            // Decodes standard base64 and reads the bytes as UTF-8; any failure is logged and
            // turned into null.
            byte[] decode = Base64.decode(string, Base64.DEFAULT);
            Intrinsics.checkNotNullExpressionValue(decode, "Base64.decode(string, Base64.DEFAULT)");
            Charset charset = kotlin.text.Charsets.UTF_8;
            value = new String(decode, charset);
        } catch (Exception e) {
            Log.e("happy", "safe call caught exception");
            e.printStackTrace();
            value = null;
        }

        return value;
    }

    public final List<Destination> getDestinations() {
        return this.destinations;
    }

    @Override
    public String toString() {
        return "Path(destinations=" + this.destinations + ")";
    }

    public final static Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
