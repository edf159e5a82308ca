/*
 * Holds one personalization record for ObjectBox: a string id, an image file, a second file kept
 * as pcaFile, and a numeric row id. The constructors seed that row id from the other fields, and
 * PersonalizationDataCursor.put later replaces it through setInternalId with the id the store
 * returns. Equality and hashing look at the files' sizes and contents on disk, not only their
 * paths, so both depend on the files' current state. A shared instance built from default values
 * is exposed through getEmpty and the Companion.
 */
package app.midetra.data.model;

import app.midetra.data.database.DatabaseMarker;
import app.midetra.formatting.AvatarIds;

import io.objectbox.annotation.Entity;

import java.io.File;
import java.util.Arrays;

import kotlin.io.FilesKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@Entity
public final class PersonalizationData implements DatabaseMarker {
	public static final Companion Companion = new Companion(null);

	/**
	 * Mask 7 sets bits 1, 2 and 4, so the defaulting constructor replaces all three arguments: the
	 * id becomes an empty string and both files become placeholder files.
	 */
	private static final PersonalizationData EMPTY = new PersonalizationData(null, null, null, 7, null);

	/**
	 * Not final because put overwrites the seeded value with the row id the store returns.
	 */
	private long internalId;
	private final String id;
	private final File image;
	public final String getNormalizedId() {
		return AvatarIds.normalizeId(this.id);
	}
	private final File pcaFile;
	public static final class Companion {
		private Companion() {}

		public final PersonalizationData getEmpty() {
			// Delegates to the static getter, so every call returns the same shared EMPTY instance
			// rather than a new one.
			return PersonalizationData.getEmpty();
		}

		public Companion(DefaultConstructorMarker kotlin) {
			this();
		}
	}

	public static final PersonalizationData getEmpty() {
		return EMPTY;
	}

	public final String getId() {
		return this.id;
	}

	public final File getImage() {
		return this.image;
	}

	public final long getInternalId() {
		return this.internalId;
	}

	public final File getPcaFile() {
		return this.pcaFile;
	}

	// Two empty files are compared as File objects, otherwise by length and content.
	@Override
	public boolean equals(Object other) {
		boolean z;
		if ((!(other instanceof PersonalizationData))) {
			return false;
		}
		// File.length also gives 0 for a file that does not exist, so two missing files are
		// matched by path alone; if either image has content, control falls to the content check
		// further down.
		if ((this.image.length() == 0)) {
			if ((((PersonalizationData) other).image.length() == 0)) {
				z = Intrinsics.areEqual(this.image, ((PersonalizationData) other).image);
				if (z) {
					if ((this.pcaFile.length() == 0)) {
						if ((((PersonalizationData) other).pcaFile.length() == 0)) {
							z = Intrinsics.areEqual(this.pcaFile, ((PersonalizationData) other).pcaFile);
							if (z) {
								// The id is compared last, only after both file checks have
								// passed.
								return Intrinsics.areEqual(this.id, ((PersonalizationData) other).id);
							}
							return false;
						}
					}
					boolean z2;
					// Lengths are compared first, so whole files are read into memory only when
					// their sizes already match.
					if (((this.pcaFile.length() == ((PersonalizationData) other).pcaFile.length())) && Arrays.equals(FilesKt.readBytes(this.pcaFile), FilesKt.readBytes(((PersonalizationData) other).pcaFile))) {
						z2 = true;
					} else {
						z2 = false;
					}
					if (z2) {
						return Intrinsics.areEqual(this.id, ((PersonalizationData) other).id);
					}
					return false;

				}
				return false;
			}
		}
		boolean z2;
		// Reached when either image is non-empty; a size mismatch returns false without reading
		// any bytes.
		if (((this.image.length() == ((PersonalizationData) other).image.length())) && Arrays.equals(FilesKt.readBytes(this.image), FilesKt.readBytes(((PersonalizationData) other).image))) {
			z2 = true;
		} else {
			z2 = false;
		}
		if (z2) {
			if ((this.pcaFile.length() == 0)) {
				if ((((PersonalizationData) other).pcaFile.length() == 0)) {
					z = Intrinsics.areEqual(this.pcaFile, ((PersonalizationData) other).pcaFile);
					if (z) {
						return Intrinsics.areEqual(this.id, ((PersonalizationData) other).id);
					}
					return false;
				}
			}
			boolean z3;
			if (((this.pcaFile.length() == ((PersonalizationData) other).pcaFile.length())) && Arrays.equals(FilesKt.readBytes(this.pcaFile), FilesKt.readBytes(((PersonalizationData) other).pcaFile))) {
				z3 = true;
			} else {
				z3 = false;
			}
			if (z3) {
				return Intrinsics.areEqual(this.id, ((PersonalizationData) other).id);
			}
			return false;
		}
		return false;

	}

	public final boolean isNotHuman() {
		// True for any id whose normalized form is not "human" ignoring case; for example, a
		// normalized id of "HUMAN" gives false.
		if (!kotlin.text.StringsKt.equals(getNormalizedId(), "human", true)) {
			return true;
		}
		return false;
	}

	public final boolean isIdDifferent() {
		// True only when normalization returns a string that differs from the stored id.
		if (!Intrinsics.areEqual(getNormalizedId(), this.id)) {
			return true;
		}
		return false;
	}

	public final boolean isComplete() {
		// The image is not checked; a pcaFile that is missing or empty has length 0, so the record
		// counts as incomplete, as does the empty id set by the defaulting constructor.
		if (((this.id.length() > 0) && (this.pcaFile.length() > 0))) {
			return true;
		}
		return false;
	}

	public final void setInternalId(long j2) {
		this.internalId = j2;
	}

	/**
	 * The boolean results of delete are not checked, so this returns normally whether or not
	 * either file existed.
	 */
	public void deleteFiles() {
		this.image.delete();
		this.pcaFile.delete();
	}

	public String toString() {
		// Sizes use integer division by 1024, so a 1500-byte file prints as 1Kb and any file under
		// 1024 bytes as 0Kb.
		return "PersonalizationData(id='" + this.id + "', image=" + this.image + " (" + (this.image.length() / 1024) + "Kb), pcaFile=" + this.pcaFile + " (" + (this.pcaFile.length() / 1024) + "Kb))";
	}


	public PersonalizationData(String id, File image, File pcaFile) {
		this.id = id;
		this.image = image;
		this.pcaFile = pcaFile;

		// This seeds the row id from the id and the file paths before the first put, so the same
		// record maps to the same row. For example, a hash of -42 gives 42.
		// Math.abs(Integer.MIN_VALUE) stays negative.
		this.internalId = Math.abs((((id != null ? id.hashCode() : 0) * 31) + (image != null ? image.hashCode() : 0)) * 31 + (pcaFile != null ? pcaFile.hashCode() : 0));
	}

	public PersonalizationData(String str, File file, File file2, int i2, DefaultConstructorMarker kotlin) {
		// Each set bit in i2 swaps in a default: bit 1 the id, bit 2 the image, bit 4 the pcaFile;
		// for example, i2 = 2 keeps the given id and pcaFile and uses a placeholder image.
		this(((i2 & 1) == 0) ? str : "", ((i2 & 2) == 0) ? file : PersonalizationData.unreadableFile(), ((i2 & 4) == 0) ? file2 : PersonalizationData.unreadableFile());
	}

	// Placeholder file that can be neither read nor written.
	private static final File unreadableFile() {
		File file = new File("");
		file.setReadable(false);
		file.setWritable(false);
		return file;
	}

	public PersonalizationData() {
		// Builds a new instance with the same default values as EMPTY.
		this(null, null, null, 7, null);
	}

	@Override
	public int hashCode() {
		String str = this.id;
		// The hash uses the id and the file lengths, which records that are equal always share.
		int hashCode = (((str != null ? str.hashCode() : 0) * 31) + (this.image != null ? Long.valueOf(this.image.length()).hashCode() : 0)) * 31;
		File file = this.pcaFile;
		return hashCode + (file != null ? Long.valueOf(file.length()).hashCode() : 0);
	}
}
