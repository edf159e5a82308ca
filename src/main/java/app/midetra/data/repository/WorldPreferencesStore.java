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

/**
 * Method names do not match the keys they use. For example, setHidden writes the
 * building-selection key, while isHidden reads the block-building key that setEnabled writes.
 */
public final class WorldPreferencesStore implements FlagsStore {
   @NotNull
   private final SharedPreferences preferences;
   @NotNull
   private static final String KEY_BLOCK_BUILDING_EXPLAINED = "block_building_explained";
   @NotNull
   private static final String KEY_UNMUTE_MICROPHONE_EXPLAINED = "unmute_microphone_explained";
   @NotNull
   private static final String KEY_REMOVE_BLOCK_EXPLAINED = "block_remove_explained";
   @NotNull
   private static final String KEY_BUILDING_SELECTION_EXPLAINED = "building_selection_explained";
   @NotNull
   private static final String KEY_LAST_CHOSEN_BLOCK_COLOR = "last_chosen_block_color_id";
   @NotNull
   public static final Companion Companion = new Companion((DefaultConstructorMarker)null);

   public WorldPreferencesStore(@NotNull Context context) {
      SharedPreferences sharedPreferences = context.getSharedPreferences("WorldPreferences", 0);
      this.preferences = sharedPreferences;
   }

   @Override
   public void setHidden(boolean key) {
      Editor editor = this.preferences.edit();
      editor.putBoolean(KEY_BUILDING_SELECTION_EXPLAINED, key);
      editor.apply();
   }

   @Override
   public boolean isHidden() {
      return this.preferences.getBoolean(KEY_BLOCK_BUILDING_EXPLAINED, false);
   }

   /**
    * Keeps the last chosen block colour id; getLevel returns -1 when none was ever saved.
    */
   @Override
   public void setLevel(int key) {
      Editor editor = this.preferences.edit();
      editor.putInt(KEY_LAST_CHOSEN_BLOCK_COLOR, key);
      editor.apply();
   }

   @Override
   public void setEnabled(boolean key) {
      Editor editor = this.preferences.edit();
      editor.putBoolean(KEY_BLOCK_BUILDING_EXPLAINED, key);
      editor.apply();
   }

   @Override
   public int getLevel() {
      return this.preferences.getInt(KEY_LAST_CHOSEN_BLOCK_COLOR, -1);
   }

   @Override
   @Nullable
   public Object sync(@NotNull Continuation<? super Unit> $completion) {
      this.preferences.edit().clear().apply();
      return Unit.INSTANCE;
   }

   @Override
   public void setMuted(boolean key) {
      Editor editor = this.preferences.edit();
      editor.putBoolean(KEY_UNMUTE_MICROPHONE_EXPLAINED, key);
      editor.apply();
   }

   @Override
   public boolean isEnabled() {
      return this.preferences.getBoolean(KEY_UNMUTE_MICROPHONE_EXPLAINED, false);
   }

   /**
    * Reads the same key that setHidden writes, not the one setMuted writes.
    */
   @Override
   public boolean isMuted() {
      return this.preferences.getBoolean(KEY_BUILDING_SELECTION_EXPLAINED, false);
   }

   @Override
   public void setLocked(boolean key) {
      Editor editor = this.preferences.edit();
      editor.putBoolean(KEY_REMOVE_BLOCK_EXPLAINED, key);
      editor.apply();
   }

   @Override
   public boolean isLocked() {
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
