/*
 * Prefixes each name with the last segment of a folder given at construction, joined by a slash.
 */
package app.midetra.avatars.data;

import java.io.File;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class FolderPrefixer extends Lambda<String> implements Function1<String, String> {

    final File folder;

    FolderPrefixer(File file) {
        super(1);
        this.folder = file;
    }

    public final String invoke(String it) {
        Intrinsics.checkNotNullParameter(it, "it");
        File file = this.folder;
        Intrinsics.checkNotNullExpressionValue(file, "folder");
        // Only getName is used, so a folder a/b/skins with the name x.png gives skins/x.png.
        return file.getName() + '/' + it;
    }
}
