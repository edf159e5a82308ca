/*
 * Supplies a name, a directory and JSON text; HairstyleResolver reads the directory and the JSON.
 */
package app.midetra.catalog;

import java.io.File;

import org.jetbrains.annotations.NotNull;

public interface ModelProvider {
   @NotNull
   String getName();

   @NotNull
   File getDirectory();

   @NotNull
   String getJson();
}
