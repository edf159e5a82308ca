/*
 * Holds seventeen final fields set once by the constructor: float arrays, their lengths, an int,
 * strings and a byte array. It has value-style equals, hashCode and toString. Every field carries
 * @Keep, so code shrinking neither removes nor renames it.
 */
package app.midetra.avatars.cnn;

import androidx.annotation.Keep;

import java.util.Arrays;

import kotlin.jvm.internal.Intrinsics;

public final class Pca {
  @Keep
  private final float[] pca;

  /**
   * Stored apart from pca and never checked against pca.length; the same holds for browPcaLen and
   * browPca.
   */
  @Keep
  private final int   pcaLen;

  @Keep
  private final float[] browPca;

  @Keep
  private final int   browPcaLen;

  @Keep
  private final float[] faceColor;

  @Keep
  private final float[] browColor;

  @Keep
  private final int eye;

  @Keep
  private final String hair;

  @Keep
  private final String beard;

  @Keep
  private final String moustache;

  @Keep
  private final String bristle;

  @Keep
  private final String headwear;

  @Keep
  private final float[] hairColor;

  @Keep
  private final float[] beardColor;


  @Keep
  private final float[] headwearColor;

  @Keep
  private final float[] ageGender;

  @Keep
  private final byte[] glassesShape;

  public Pca(
      float[] pca,
      int pcaLen,
      float[] browPca,
      int browPcaLen,
      float[] faceColor, float[] browColor, int eye, String hair, String beard, String moustache, String bristle, String headwear, float[] hairColor, float[] beardColor, float[] headwearColor, float[] ageGender, byte[] glassesShape) {
    // Arrays are stored by reference, not copied, so later changes to the caller's arrays show up
    // here and in equals, hashCode and toString. final fixes only the reference. Null values are
    // accepted for every object field.
    this.pca = pca;
    this.pcaLen = pcaLen;
    this.browPca = browPca;
    this.browPcaLen = browPcaLen;
    this.faceColor = faceColor;
    this.browColor = browColor;
    this.eye = eye;
    this.hair = hair;
    this.beard = beard;
    this.moustache = moustache;
    this.bristle = bristle;
    this.headwear = headwear;
    this.hairColor = hairColor;
    this.beardColor = beardColor;
    this.headwearColor = headwearColor;
    this.ageGender = ageGender;
    this.glassesShape = glassesShape;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof Pca)) return false;
    Pca pca = (Pca) o;
    // Intrinsics.areEqual on objects is a null-safe equals. Strings compare by content, but arrays
    // compare by identity, so two instances whose arrays hold the same values in distinct arrays
    // are not equal.
    return Intrinsics.areEqual(this.pca, pca.pca) && pcaLen == pca.pcaLen && Intrinsics.areEqual(this.browPca, pca.browPca) && browPcaLen == pca.browPcaLen && Intrinsics.areEqual(this.faceColor, pca.faceColor) && Intrinsics.areEqual(this.browColor, pca.browColor) && eye == pca.eye && Intrinsics.areEqual(this.hair, pca.hair) && Intrinsics.areEqual(this.beard, pca.beard) && Intrinsics.areEqual(this.moustache, pca.moustache) && Intrinsics.areEqual(this.bristle, pca.bristle) && Intrinsics.areEqual(this.headwear, pca.headwear) && Intrinsics.areEqual(this.hairColor, pca.hairColor) && Intrinsics.areEqual(this.beardColor, pca.beardColor) && Intrinsics.areEqual(this.headwearColor, pca.headwearColor) && Intrinsics.areEqual(this.ageGender, pca.ageGender) && Intrinsics.areEqual(this.glassesShape, pca.glassesShape);
  }

  @Override
  public int hashCode() {
    // Array hashes are content-based and combined with the usual 31 multiplier, and a null field
    // adds 0. Because equals requires the same array instances, equal objects still get equal
    // hashes.
    int result = pca != null ? java.util.Arrays.hashCode(pca) : 0;
    result = 31 * result + (Integer.hashCode(pcaLen));
    result = 31 * result + (browPca != null ? java.util.Arrays.hashCode(browPca) : 0);
    result = 31 * result + (Integer.hashCode(browPcaLen));
    result = 31 * result + (faceColor != null ? java.util.Arrays.hashCode(faceColor) : 0);
    result = 31 * result + (browColor != null ? java.util.Arrays.hashCode(browColor) : 0);
    result = 31 * result + (Integer.hashCode(eye));
    result = 31 * result + (hair != null ? hair.hashCode() : 0);
    result = 31 * result + (beard != null ? beard.hashCode() : 0);
    result = 31 * result + (moustache != null ? moustache.hashCode() : 0);
    result = 31 * result + (bristle != null ? bristle.hashCode() : 0);
    result = 31 * result + (headwear != null ? headwear.hashCode() : 0);
    result = 31 * result + (hairColor != null ? java.util.Arrays.hashCode(hairColor) : 0);
    result = 31 * result + (beardColor != null ? java.util.Arrays.hashCode(beardColor) : 0);
    result = 31 * result + (headwearColor != null ? java.util.Arrays.hashCode(headwearColor) : 0);
    result = 31 * result + (ageGender != null ? java.util.Arrays.hashCode(ageGender) : 0);
    result = 31 * result + (glassesShape != null ? java.util.Arrays.hashCode(glassesShape) : 0);
    return result;
  }

  @Override
  public String toString() {
    // Array contents are printed through Arrays.toString, and a null array prints as "null".
    return "Pca(" + "pca=" + java.util.Arrays.toString(pca) + ", " + "pcaLen=" + pcaLen + ", " + "browPca=" + java.util.Arrays.toString(browPca) + ", " + "browPcaLen=" + browPcaLen + ", " + "faceColor=" + java.util.Arrays.toString(faceColor) + ", " + "browColor=" + java.util.Arrays.toString(browColor) + ", " + "eye=" + eye + ", " + "hair=" + hair + ", " + "beard=" + beard + ", " + "moustache=" + moustache + ", " + "bristle=" + bristle + ", " + "headwear=" + headwear + ", " + "hairColor=" + java.util.Arrays.toString(hairColor) + ", " + "beardColor=" + java.util.Arrays.toString(beardColor) + ", " + "headwearColor=" + java.util.Arrays.toString(headwearColor) + ", " + "ageGender=" + java.util.Arrays.toString(ageGender) + ", " + "glassesShape=" + java.util.Arrays.toString(glassesShape) + ")";
  }
}
