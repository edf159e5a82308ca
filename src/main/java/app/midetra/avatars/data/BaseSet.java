/*
 * Turns values into the byte arrays that BinaryProvider consumers read. Each nested subclass
 * converts its input once in its constructor and stores it with setBytes; getBinary returns that
 * stored array itself. Numbers are written as little-endian 4-byte values, strings as UTF-8 and
 * files as their raw contents. Missing files become empty arrays. The private constructor limits
 * subclasses to the nested classes.
 */
package app.midetra.avatars.data;

import android.util.Log;

import androidx.annotation.Keep;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import app.analytics.AnalyticsEvent;
import app.analytics.EventTracker2;
import app.reporting.CrashReporter;
import kotlin.jvm.internal.Intrinsics;

@Keep
public abstract class BaseSet implements io.magic.common.BinaryProvider {
  /**
   * Stays empty if a subclass constructor never sets it, for example when a file is missing.
   */
  private byte[] bytes = new byte[0];

  private BaseSet() {
  }

  @Override
  public byte[] getBinary() {
    return bytes;
  }

  protected final byte[] getBytes() {
    return bytes;
  }

  protected final void setBytes(byte[] bytes) {
    Intrinsics.checkNotNullParameter(bytes, "<set-?>");
    this.bytes = bytes;
  }

  @Keep
  public static final class FloatArraySet extends BaseSet {
    public FloatArraySet(float[] numbers) {
      Intrinsics.checkNotNullParameter(numbers, "numbers");
      // For example {1.0f} becomes 00 00 80 3F; the array holds exactly 4 bytes per float, with no
      // length prefix.
      ByteBuffer allocate = ByteBuffer.allocate(4 * numbers.length);
      allocate.order(ByteOrder.LITTLE_ENDIAN);
      int length = numbers.length;
      int i = 0;
      while (i < length) {
        float f = numbers[i];
        i++;
        allocate.putFloat(f);
      }
      byte[] array = allocate.array();
      Intrinsics.checkNotNullExpressionValue(array, "ByteBuffer.allocate(4 * …    array()\n            }");
      setBytes(array);
    }
  }

  @Keep
  public static final class FloatSet extends BaseSet {
    public FloatSet(float value) {
      // Same layout as a one-element FloatArraySet.
      ByteBuffer allocate = ByteBuffer.allocate(4);
      allocate.order(ByteOrder.LITTLE_ENDIAN);
      allocate.putFloat(value);
      byte[] array = allocate.array();
      Intrinsics.checkNotNullExpressionValue(array, "ByteBuffer.allocate(4).r…    array()\n            }");
      setBytes(array);
    }
  }

  @Keep
  public static final class IntArraySet extends BaseSet {
    public IntArraySet(int[] numbers) {
      Intrinsics.checkNotNullParameter(numbers, "numbers");
      // For example {1, 256} becomes 01 00 00 00 00 01 00 00.
      ByteBuffer allocate = ByteBuffer.allocate(4 * numbers.length);
      allocate.order(ByteOrder.LITTLE_ENDIAN);
      int length = numbers.length;
      int i = 0;
      while (i < length) {
        int value = numbers[i];
        i++;
        allocate.putInt(value);
      }
      byte[] array = allocate.array();
      Intrinsics.checkNotNullExpressionValue(array, "ByteBuffer.allocate(Int.…    array()\n            }");
      setBytes(array);
    }
  }

  @Keep
  public static final class IntSet extends BaseSet {
    public IntSet(int value) {
      ByteBuffer allocate = ByteBuffer.allocate(4);
      allocate.order(ByteOrder.LITTLE_ENDIAN);
      allocate.putInt(value);
      byte[] array = allocate.array();
      Intrinsics.checkNotNullExpressionValue(array, "ByteBuffer.allocate(Int.…    array()\n            }");
      setBytes(array);
    }
  }

  @Keep
  public static final class StringSet extends BaseSet {
    public StringSet(String string) {
      Intrinsics.checkNotNullParameter(string, "string");
      // Plain UTF-8 bytes with no terminator or length, so "é" gives 2 bytes.
      byte[] bytes = string.getBytes(kotlin.text.Charsets.UTF_8);
      Intrinsics.checkNotNullExpressionValue(bytes, "(this as java.lang.String).getBytes(charset)");
      setBytes(bytes);
    }
  }

  @Keep
  public static final class TextureSet extends BaseSet {
    public TextureSet(File file) {
      Intrinsics.checkNotNullParameter(file, "file");
      byte[] read = null;
      try {
        // The Kotlin read declares no checked exception, so javac is told which one it can throw
        if (false) {
          throw (FileNotFoundException) null;
        }
        // A missing file gives an empty array without any logging; if the read itself throws
        // FileNotFoundException, the catch logs and reports it and bytes stays empty.
        if (!file.exists()) {
          file = null;
        }
        if (file != null) {
          read = kotlin.io.FilesKt.readBytes(file);
        }
        byte[] result = read;
        if (result == null) {
          result = new byte[0];
        }
        setBytes(result);
      } catch (FileNotFoundException e) {
        Log.e("happy", "ERROR texture set for " + file.getAbsolutePath() + " NOT FOUND");
        EventTracker2.logEventSafely(new AnalyticsEvent.DebugEvent.DebugAvatarTextureNotFound(file));
        CrashReporter.instance.report(e);
      }
    }
  }

  @Keep
  public static final class BinarySet extends BaseSet {
    public BinarySet(File file) {
      this(readBinary(file));
    }

    public BinarySet(byte[] binary) {
      Intrinsics.checkNotNullParameter(binary, "binary");
      setBytes(binary);
    }

    /**
     * An absent file gives an empty array and a DebugAvatarBinaryNotFound event; other read errors
     * propagate from readBytes.
     */
    private static byte[] readBinary(File file) {
      Intrinsics.checkNotNullParameter(file, "file");
      File file2 = file.exists() ? file : null;
      byte[] read = file2 == null ? null : kotlin.io.FilesKt.readBytes(file2);
      if (read == null) {
        read = new byte[0];
        EventTracker2.logEventSafely(new AnalyticsEvent.DebugEvent.DebugAvatarBinaryNotFound(file));
      }
      return read;
    }
  }
}
