/*
 * Keeps, for each content id, the network time at which it was last highlighted, in a private
 * preferences file. An id counts as highlighted while less than the configured span has passed
 * since that time. savePreference is the write path: it stamps unseen ids, clears the stamp for
 * app versions older than 2.15.3, and restamps ids whose span has run out when new highlights
 * arrive. Clearing writes 0 rather than deleting the key, so the id still counts as seen and
 * ensureHighlight does not restamp it.
 */
package app.midetra.data.repository;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import app.midetra.data.PreferenceStore;
import io.magic.common.NetworkTime;
import io.magic.common.VersionComparator;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ContentHighlightStore implements PreferenceStore {
   private final SharedPreferences prefs;
   private final Config config;
   @NotNull
   public static final Companion Companion = new Companion((DefaultConstructorMarker)null);

   public ContentHighlightStore(@NotNull Context context, @NotNull Config config) {
      this.config = config;
      this.prefs = context.getSharedPreferences("content_highlight", 0);
   }

   /**
    * Stamps only ids that have no entry yet, so repeated saves do not keep pushing a highlight's
    * start forward.
    */
   private final void ensureHighlight(String id) {
      if (!this.prefs.contains(id)) {
         this.putHighlightTime(id, NetworkTime.INSTANCE.getCurrentTime());
      }

   }

   private final void highlight(String id) {
      this.putHighlightTime(id, NetworkTime.INSTANCE.getCurrentTime());
   }

   private final void putHighlightTime(String id, long time) {
      Editor editor = this.prefs.edit();
      editor.putLong(id, time);
      editor.apply();
   }

   @Override
   public boolean hasPreference(@NotNull String id) {
      NetworkTime networkTime = NetworkTime.INSTANCE;
      // An id with no entry falls back to the current time, which gives an elapsed time of about
      // zero, so it reads as highlighted whenever the span is positive. Example: with a span of
      // 86,400,000 ms and a stamp two days old, elapsed is 172,800,000, which is not less than the
      // span, so the result is false.
      long elapsed = networkTime.getCurrentTime() - this.prefs.getLong(id, networkTime.getCurrentTime());
      return elapsed < this.config.getHighlightTimeMillis();
   }

   @Override
   public void removePreference(@NotNull String id) {
      // A stamp of 0 makes elapsed equal to the whole current time, which is far beyond any
      // ordinary span.
      this.putHighlightTime(id, 0L);
   }

   @Override
   public void savePreference(@NotNull String id, @NotNull String appVersion, boolean isNewHighlights) {
      this.ensureHighlight(id);
      VersionComparator comparator = VersionComparator.INSTANCE;
      int diff = comparator.compare("2.15.3", appVersion);
      // versions below 2.15.3 are not highlighted
      if (diff > 0) {
         this.removePreference(id);
      } else if (!this.hasPreference(id) && isNewHighlights) {
         this.highlight(id);
      }

   }

   public static final class Companion {
      private Companion() {
      }

      public Companion(DefaultConstructorMarker $constructor_marker) {
         this();
      }
   }

   public static final class Config {
      private final long highlightTimeMillis;

      public Config(long highlightTimeMillis) {
         this.highlightTimeMillis = highlightTimeMillis;
      }

      public final long getHighlightTimeMillis() {
         return this.highlightTimeMillis;
      }

      @Override
      @NotNull
      public String toString() {
         return "Config(highlightTimeMillis=" + this.highlightTimeMillis + ")";
      }

      @Override
      public int hashCode() {
         return Long.hashCode(this.highlightTimeMillis);
      }

      @Override
      public boolean equals(@Nullable Object other) {
         if (this != other) {
            if (other instanceof Config) {
               Config config = (Config)other;
               if (this.highlightTimeMillis == config.highlightTimeMillis) {
                  return true;
               }
            }

            return false;
         } else {
            return true;
         }
      }
   }
}
