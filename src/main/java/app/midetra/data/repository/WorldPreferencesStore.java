/*
 * Keeps one-time explanation flags for world building, and the last chosen block colour, in a
 * private preferences file. Each setter writes one key with apply and each getter reads the same
 * key, giving false or -1 when nothing was saved. sync does not merge with any other data: it
 * erases every key in the file, so all flags return to false and the colour to -1.
 */
package app.midetra.data.repository;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import app.midetra.data.FlagsStore;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class WorldPreferencesStore implements FlagsStore {
   /**
    * Shared by all accessors and opened once in the constructor under the name WorldPreferences.
    */
   @NotNull
   private final SharedPreferences preferences;
   /**
    * The key names are what is stored on disk, so changing one makes the value saved under the old
    * name read as false again.
    */
   @NotNull
   private static final String KEY_BLOCK_BUILDING_EXPLAINED = "block_building_explained";
   @NotNull
   private static final String KEY_UNMUTE_MICROPHONE_EXPLAINED = "unmute_microphone_explained";
   @NotNull
   private static final String KEY_REMOVE_BLOCK_EXPLAINED = "block_remove_explained";
   @NotNull
   private static final String KEY_BUILDING_SELECTION_EXPLAINED = "building_selection_explained";
   /**
    * This key holds an int, so writing another type under it would make getInt throw
    * ClassCastException.
    */
   @NotNull
   private static final String KEY_LAST_CHOSEN_BLOCK_COLOR = "last_chosen_block_color_id";
   @NotNull
   public static final Companion Companion = new Companion((DefaultConstructorMarker)null);

   public WorldPreferencesStore(@NotNull Context context) {
      SharedPreferences sharedPreferences = context.getSharedPreferences("WorldPreferences", 0);
      this.preferences = sharedPreferences;
   }

   @Override
   public void setBuildingSelectionExplained(boolean explained) {
      Editor editor = this.preferences.edit();
      editor.putBoolean(KEY_BUILDING_SELECTION_EXPLAINED, explained);
      editor.apply();
   }

   @Override
   public boolean isBlockBuildingExplained() {
      // Defaults to false, so a fresh install or a cleared file reports this explanation as not
      // yet shown.
      return this.preferences.getBoolean(KEY_BLOCK_BUILDING_EXPLAINED, false);
   }

   /**
    * Keeps the last chosen block colour id; getLastChosenBlockColor returns -1 when none was ever saved.
    */
   @Override
   public void setLastChosenBlockColor(int colorId) {
      Editor editor = this.preferences.edit();
      editor.putInt(KEY_LAST_CHOSEN_BLOCK_COLOR, colorId);
      editor.apply();
   }

   @Override
   public void setBlockBuildingExplained(boolean explained) {
      Editor editor = this.preferences.edit();
      editor.putBoolean(KEY_BLOCK_BUILDING_EXPLAINED, explained);
      editor.apply();
   }

   @Override
   public int getLastChosenBlockColor() {
      return this.preferences.getInt(KEY_LAST_CHOSEN_BLOCK_COLOR, -1);
   }

   @Override
   @Nullable
   public Object sync(@NotNull Continuation<? super Unit> $completion) {
      // clear removes every key in this file, not only the flags above. apply queues the write, so
      // the method returns before the change is on disk.
      this.preferences.edit().clear().apply();
      return Unit.INSTANCE;
   }

   @Override
   public void setUnmuteMicrophoneExplained(boolean explained) {
      Editor editor = this.preferences.edit();
      editor.putBoolean(KEY_UNMUTE_MICROPHONE_EXPLAINED, explained);
      editor.apply();
   }

   @Override
   public boolean isUnmuteMicrophoneExplained() {
      return this.preferences.getBoolean(KEY_UNMUTE_MICROPHONE_EXPLAINED, false);
   }

   /**
    * Reads the key that setBuildingSelectionExplained writes.
    */
   @Override
   public boolean isBuildingSelectionExplained() {
      return this.preferences.getBoolean(KEY_BUILDING_SELECTION_EXPLAINED, false);
   }

   @Override
   public void setRemoveBlockExplained(boolean explained) {
      Editor editor = this.preferences.edit();
      editor.putBoolean(KEY_REMOVE_BLOCK_EXPLAINED, explained);
      editor.apply();
   }

   @Override
   public boolean isRemoveBlockExplained() {
      return this.preferences.getBoolean(KEY_REMOVE_BLOCK_EXPLAINED, false);
   }

   public static final class Companion {
      private Companion() {
      }

      public Companion(DefaultConstructorMarker $constructor_marker) {
         this();
      }
   }
}
