/*
 * Persists three developer toggles as booleans in a private preferences file. Each setter writes
 * one key with apply, which returns before the write reaches disk. The matching getter reads the
 * same key and returns false when it was never set.
 */
package app.midetra.data.repository;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import app.midetra.data.ToggleSettings;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;

public final class DeveloperPreferencesStore implements ToggleSettings {
   @NotNull
   private final SharedPreferences prefs;
   @NotNull
   public static final Companion Companion = new Companion((DefaultConstructorMarker)null);

   public DeveloperPreferencesStore(@NotNull Context context) {
      // Mode 0 is Context.MODE_PRIVATE.
      SharedPreferences sharedPreferences = context.getSharedPreferences("developer_menu_prefs", 0);
      this.prefs = sharedPreferences;
   }

   @Override
   public boolean isWriteBenchmarkEnabled() {
      // Each getter and setter pair writes its key string out separately, so renaming one side
      // alone would make that toggle read false again.
      return this.prefs.getBoolean("IS_WRITE_SCAN_BENCHMARK_TO_FILE", false);
   }

   @Override
   public void setNewProcessorEnabled(boolean key) {
      Editor editor = this.prefs.edit();
      editor.putBoolean("IS_NEW_NETWORK_PROCESSOR", key);
      editor.apply();
   }

   @Override
   public void setFaceTrackingGpuEnabled(boolean key) {
      Editor editor = this.prefs.edit();
      editor.putBoolean("IS_FACE_TRACKING_GPU_USING", key);
      editor.apply();
   }

   @Override
   public boolean isFaceTrackingGpuEnabled() {
      return this.prefs.getBoolean("IS_FACE_TRACKING_GPU_USING", false);
   }

   @Override
   public void setWriteBenchmarkEnabled(boolean key) {
      Editor editor = this.prefs.edit();
      editor.putBoolean("IS_WRITE_SCAN_BENCHMARK_TO_FILE", key);
      editor.apply();
   }

   @Override
   public boolean isNewProcessorEnabled() {
      return this.prefs.getBoolean("IS_NEW_NETWORK_PROCESSOR", false);
   }

   public static final class Companion {
      private Companion() {
      }

      public Companion(DefaultConstructorMarker $constructor_marker) {
         this();
      }
   }
}
