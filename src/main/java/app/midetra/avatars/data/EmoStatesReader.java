package app.midetra.avatars.data;

import android.content.Context;

import java.io.IOException;

import kotlin.b0.d.k0;
import kotlin.b0.d.t;

/**
 * Supplies the emo states bytes for PersonalizationDirs.
 */
final class EmoStatesReader extends t<byte[]> implements kotlin.b0.c.a_2<byte[]> {
  public static final EmoStatesReader INSTANCE = new EmoStatesReader();

  @Override
  public final byte[] invoke() {
    try {
      // Reads the emo_states.au.track asset. An IOException escapes invoke unchecked, even though
      // none is declared.
      return d.b.d.c.a_2.c(((Context) AppDirs.INSTANCE.getKoin().c().i().g(k0.b(Context.class), null, null)).getAssets().open("emo_states.au.track"));
    } catch (IOException e) {
      throw rethrow(e);
    }
  }

  EmoStatesReader() {
    super(0);
  }

  // Passes a checked exception on unchanged without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
