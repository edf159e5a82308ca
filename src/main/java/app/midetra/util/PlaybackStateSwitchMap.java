/*
 * Maps each playback state ordinal to a 1-based case number for use in switch statements. Any
 * state not listed here stays at 0.
 */
package app.midetra.util;

import app.midetra.avatars.speech.SpeechPlayerChunks;

public final class PlaybackStateSwitchMap {
   public static final int[] playbackStateOrdinals;

   static {
      int[] ordinals = new int[SpeechPlayerChunks.PlaybackListener.PlaybackState.values().length];
      ordinals[SpeechPlayerChunks.PlaybackListener.PlaybackState.PLAYING.ordinal()] = 1;
      ordinals[SpeechPlayerChunks.PlaybackListener.PlaybackState.PAUSED.ordinal()] = 2;
      ordinals[SpeechPlayerChunks.PlaybackListener.PlaybackState.STOPPED.ordinal()] = 3;
      playbackStateOrdinals = ordinals;
   }
}
