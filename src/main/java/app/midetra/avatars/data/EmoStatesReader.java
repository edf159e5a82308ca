/*
 * Supplies the lazy value behind PersonalizationDirs.emoStates: invoke gets the Context from Koin,
 * reads the whole emo_states.au.track asset and closes the stream through try-with-resources. An
 * IOException is rethrown unchecked, so it surfaces from getEmoStates.
 */
package app.midetra.avatars.data;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Lambda;

final class EmoStatesReader extends Lambda<byte[]> implements kotlin.jvm.functions.Function0<byte[]> {
  public static final EmoStatesReader INSTANCE = new EmoStatesReader();

  @Override
  public final byte[] invoke() {
    try (InputStream in = ((Context) AppDirs.INSTANCE.getKoin().get(Reflection.getOrCreateKotlinClass(Context.class), null, null)).getAssets().open("emo_states.au.track")) {
      return com.facebook.common.internal.ByteStreams.toByteArray(in);
    } catch (IOException e) {
      throw rethrow(e);
    }
  }

  EmoStatesReader() {
    // The 0 is the function arity, matching Function0.
    super(0);
  }

  // Passes a checked exception on unchanged without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
