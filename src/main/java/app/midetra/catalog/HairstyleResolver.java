/*
 * Turns a HairAnalyzer.Result into up to three entry names under the provider's directory.
 * findPaths walks the provider's JSON by beard key, then bristle branch, then moustache key, to
 * get up to three name prefixes. resolvePaths then swaps each prefix for the first directory entry
 * whose name starts with it. The key tables are static and reachable both through the static
 * getters and through Companion.
 */
package app.midetra.catalog;

import android.util.Log;

import java.io.File;

import app.midetra.faces.engine.HairAnalyzer;

import kotlin.text.StringsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class HairstyleResolver {
  private final File directory;
  @NotNull private final ModelProvider provider;
  @NotNull public static final HairstyleResolver.Companion Companion = new HairstyleResolver.Companion(null);
  @NotNull
  private static final String[] mKeys = new String[]{"M00", "M01", "M02", "M03", "M04"};
  @NotNull
  private static final String[] bKeys = new String[]{"B00", "B02", "B03", "B04", "B05", "B06", "B07", "B08"};

  // Returns the main, left and right texture names for the detected beard, or null.
  private final String[] findPaths(HairAnalyzer.Result analysis) {
     if (!analysis.isFaceHairDetected()) {
       return null;
     }

     String[] paths = new String[3];

     try {
       // The JSON is parsed anew on each call and must have the shape {beardKey:
       // {bristle|no_bristle: {moustacheKey: [[name, ...], ...]}}}. A missing key, a wrong type or
       // an empty inner array throws JSONException, which becomes null below.
       JSONArray textures = new JSONObject(this.provider.getJson())
               .getJSONObject(bKeys[analysis.getBeardIndex()])
               .getJSONObject(analysis.isBristleDetected() ? "bristle" : "no_bristle")
               .getJSONArray(mKeys[analysis.getMoustacheIndex()])
               .getJSONArray(0);
       paths[0] = textures.getString(0);
       paths[1] = null;
       paths[2] = null;
       // Shorter arrays leave the later slots null, e.g. ["a", "b"] gives {a, b, null}.
       if (textures.length() > 1) {
          paths[1] = textures.getString(1);
          if (textures.length() > 2) {
          paths[2] = textures.getString(2);
        }
      }

      return paths;
    } catch (JSONException e) {
      Log.e("JSON Parser", "Error parsing data " + e);
      return null;
    }
  }

  /**
   * The match is case-sensitive and may be a file or a folder. File.listFiles gives no fixed
   * order, so when several entries match, which one is returned is not fixed. Returns null when
   * the prefix is null, dir is not a directory, listing fails or nothing matches.
   */
  private final String findFolder(String namePrefix, File dir) {
    if (namePrefix != null && dir.isDirectory()) {
      File[] files = dir.listFiles();
      if (files != null) {
        for (File f : files) {
          String folderName = f.getName();
          if (StringsKt.startsWith(folderName, namePrefix, false)) {
            return f.getName();
          }
        }
      }
    }
    return null;
  }

  @Nullable
  public final String[] resolvePaths(@NotNull HairAnalyzer.Result analysis) {
     String[] paths = this.findPaths(analysis);
     if (paths != null) {
        for(int index = 0; index < paths.length; ++index) {
           String path = paths[index];
           // Entries are replaced in place, so an unmatched prefix becomes null while the array
           // keeps length three.
           paths[index] = path != null ? this.findFolder(path, this.directory) : null;
        }
     }

     return paths;
  }

  public HairstyleResolver(@NotNull ModelProvider provider) {
     this.provider = provider;
     this.directory = this.provider.getDirectory();
  }

  public static final String[] getMKeys() {
     return mKeys;
  }

  public static final String[] getBKeys() {
     return bKeys;
  }

  public static final class Companion {
    @NotNull
    public final String[] getBKeys() {
      return HairstyleResolver.bKeys;
    }

    @NotNull
    public final String[] getMKeys() {
      return HairstyleResolver.mKeys;
    }

    private Companion() {
    }

    public Companion(DefaultConstructorMarker marker) {
      this();
    }
  }
}
