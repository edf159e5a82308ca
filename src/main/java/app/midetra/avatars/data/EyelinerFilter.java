package app.midetra.avatars.data;

import java.io.File;
import java.io.FilenameFilter;

import kotlin.b0.d.s;
import kotlin.i0.k;

/**
 * Stateless filter accepting file names that begin with "Eyeliner_". The directory argument is
 * ignored.
 */
final class EyelinerFilter implements FilenameFilter {
    public static final EyelinerFilter instance = new EyelinerFilter();
    public final boolean accept(File dir, String name) {
        s.e(name, "name");
        return k.I(name, "Eyeliner_", false, 2, (Object)null);
    }

    private EyelinerFilter() { /* singleton */ }
}
