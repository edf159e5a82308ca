package app.midetra.navigation;

import android.net.Uri;

import app.midetra.deeplink.DeepLinkAction;
import app.midetra.deeplink.NavigationSource;

import java.io.UnsupportedEncodingException;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Действие диплинка: преобразует URL в путь - последовательность destination (см. {@link Path})
 */
public final class DestinationRoute extends DeepLinkAction implements NavigationSource {

    /**
     * Holds an empty path until handle() runs, so getDestination() never returns null even before
     * any URL is processed.
     */
    private Path path = new Path();

    public DestinationRoute() {
        super("dest");
    }

    /**
     * Для преобразования URL в путь (список Destinations)
     *
     * @param uri URL вызова
     * @see Path
     */
    @Override
    public void handle(final Uri uri) throws UnsupportedEncodingException {
        // Each call replaces the whole path; destinations from an earlier URL are not kept or
        // merged.
        path = new Path(uri);
    }

    /**
     * Путь, полученный из последнего обработанного URL
     */
    @Override
    public Path getDestination() {
        return path;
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
