/*
 * Static helpers: one turns single-byte grey values into an opaque ARGB bitmap, and two look for a
 * directory entry whose name starts with a given prefix.
 */
package app.midetra.avatars.cnn.helpers;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;

import kotlin.text.StringsKt;

public final class ImageUtils {
    public static final Bitmap toGrayBitmap(byte[] pix, int width, int height) {
        int[] out = new int[pix.length];

        for (int i = 0; i < pix.length; i++) {
            int v = pix[i] & 255;
            // Each byte is copied into red, green and blue with full alpha, so 0x80 becomes
            // 0xFF808080.
            out[i] = -16777216 | v | v << 8 | v << 16;
        }

        // Rows are width ints apart, so pix must hold at least width*height bytes.
        return Bitmap.createBitmap(out, 0, width, width, height, Bitmap.Config.ARGB_8888);
    }

    public static final String findFolder(String[] names, File rootPath) {
        String folderName = "";
        if (names != null && rootPath.isDirectory()) {
            File[] folders = rootPath.listFiles();

            // Names are tried in order and the first name with any match wins, so earlier names
            // take priority.
            for (String name : names) {
                File[] array = folders;
                int i = 0;

                for (int length = array.length; i < length; ++i) {
                    File folder = array[i];
                    String folderNameTemp = folder.getName();
                    // A case-sensitive prefix test on the entry name; files count as well as
                    // folders.
                    if (StringsKt.startsWith(folderNameTemp, name, false)) {
                        Log.d("findFolder", "findFolder return " + folder.getName());
                        folderName = folder.getName();
                        return folderName;
                    }
                }

            }
        }

        // Empty string when names is null, root is not a directory, or nothing matches.
        return folderName;
    }

    public static final String getFolderName(String name, File root) {
        if (name != null && root.isDirectory()) {
            for (File folder : root.listFiles()) {
                String folderNameTemp = folder.getName();
                if (StringsKt.startsWith(folderNameTemp, name, false)) {
                    Log.d("getFolderName", "Found folder " + folder.getName());
                    return folder.getName();
                }
            }
        }

        // Unlike findFolder, no match gives null instead of an empty string.
        return null;
    }
}
