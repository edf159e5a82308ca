/*
 * Models a stored sticker: its scalar fields, an image file, a to-one link to its StickerAsset and
 * a to-many link to PersonalizationData records. resolvePersonalizations orders the linked records
 * using the persIndices strings, each matched against a record's internal id. StickerCursor.put
 * fills internalId and __boxStore when the sticker is saved. equals and hashCode use the same
 * value fields and leave out internalId and both relations.
 */
package app.midetra.data.model;

import app.midetra.data.database.DatabaseMarker;

import io.magic.common.util.Equalable;
import io.objectbox.BoxStore;
import io.objectbox.annotation.Entity;
import io.objectbox.relation.ToMany;
import io.objectbox.relation.ToOne;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@Entity
public final class Sticker implements Equalable<Sticker>, DatabaseMarker {

	/**
	 * Set by StickerCursor after each put; being transient keeps it out of the stored and
	 * serialized state.
	 */
	transient BoxStore __boxStore;

	private long internalId;
	private final String id;
	private final int order;
	private final File image;
	public ToMany<PersonalizationData> personalizations = new ToMany<>(this, StickerEntityInfo.personalizationsRelation);

	public ToOne<StickerAsset> asset = new ToOne<>(this, StickerEntityInfo.assetRelation);

	private long localVersion;
	private final Boolean isForeign;
	private final StickerType type;

	private final List<String> persIndices;

	public final ToOne<StickerAsset> getAsset() {
		return this.asset;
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

	public final long getLocalVersion() {
		return this.localVersion;
	}

	public final int getOrder() {
		return this.order;
	}

	public final List<String> getPersIndices() {
		return this.persIndices;
	}


	public final ToMany<PersonalizationData> getPersonalizations() {
		return this.personalizations;
	}

	// Picks personalizations in the order given by persIndices; falls back to all of them.
	public final List<PersonalizationData> resolvePersonalizations() {
		List<PersonalizationData> p;
		List<String> list = null;
		if (this.persIndices != null) {
			// An empty list is treated like null, so control falls through and the relation itself
			// is returned.
			if (!this.persIndices.isEmpty()) {
				list = this.persIndices;
			}
			if (list != null) {
				p = new ArrayList<>();
				// For each string, the first linked record whose internal id prints as that string
				// is used; for example, persIndices ["12", "7"] with linked ids 7 and 12 gives the
				// record with id 12 and then the one with id 7.
				for (String str : list) {
					PersonalizationData personalizationData2 = null;
					for (PersonalizationData personalizationData : this.personalizations) {
						if (Intrinsics.areEqual(String.valueOf(personalizationData.getInternalId()), str)) {
							personalizationData2 = personalizationData;
							break;
						}
					}
					// Strings with no match are skipped, so the result can be shorter than
					// persIndices; a string given twice adds the same record twice.
					if (personalizationData2 != null) {
						p.add(personalizationData2);
					}
				}
				return p;
			}
		}
		// Returns the live ToMany, not a copy, so a caller that changes the result changes the
		// relation.
		p = this.personalizations;
		return p;
	}

	public final Sticker.StickerType getType() {
		return this.type;
	}

	public final Boolean getIsForeign() {
		return this.isForeign;
	}

	public enum StickerType {
		SINGLE(1),
		DOUBLE(2);

		private final int value;

		public final int getValue() {
			return value;
		}

		private StickerType(int value) {
			this.value = value;
		}
	}


	public final void setInternalId(long j2) {
		this.internalId = j2;
	}

	@Override
	public boolean equals(Object other) {
		if ((this == other)) {
			return true;
		}
		if ((other instanceof Sticker)) {
			// After the id, fields are compared in the same set hashCode uses; the image is
			// compared as a File, by path, not by content.
			if (Intrinsics.areEqual(this.id, ((Sticker) other).id)) {
				if ((this.order == ((Sticker) other).order) && Intrinsics.areEqual(this.image, ((Sticker) other).image) && (this.localVersion == ((Sticker) other).localVersion) && Intrinsics.areEqual(this.isForeign, ((Sticker) other).isForeign) && Intrinsics.areEqual(this.type, ((Sticker) other).type) && Intrinsics.areEqual(this.persIndices, ((Sticker) other).persIndices)) {
					return true;
				}
				return false;
			}
			return false;
		}
		return false;
	}

	@Override
	public int hashCode() {
		String str = this.id;
		int iHashCode = (((str != null ? str.hashCode() : 0) * 31) + Integer.hashCode(this.order)) * 31;
		File file = this.image;
		int iHashCode2 = (((iHashCode + (file != null ? file.hashCode() : 0)) * 31) + Long.hashCode(this.localVersion)) * 31;
		Boolean bool = this.isForeign;
		int hashCode = (iHashCode2 + (bool != null ? bool.hashCode() : 0)) * 31;
		StickerType type = this.type;
		int hashCode2 = (hashCode + (type != null ? type.hashCode() : 0)) * 31;
		List<String> list = this.persIndices;
		return hashCode2 + (list != null ? list.hashCode() : 0);
	}

	public String toString() {
		return "Sticker(id=" + this.id + ", order=" + this.order + ", image=" + this.image + ", localVersion=" + this.localVersion + ", isForeign=" + this.isForeign + ", type=" + this.type + ", persIndices=" + this.persIndices + ")";
	}


	public Sticker(String id, int order, File image, long localVersion, Boolean isForeign, Sticker.StickerType type, List<String> persIndices) {
		this.id = id;
		this.order = order;
		this.image = image;
		this.localVersion = localVersion;
		this.isForeign = isForeign;
		this.type = type;
		this.persIndices = persIndices;

		// The row id is seeded from the id's hash, so it can be negative; id must not be null
		// here, and the defaulting constructor passes an empty string when none is given.
		this.internalId = id.hashCode();
	}

	public Sticker(String str, int i2, File file, long j2, Boolean bool, Sticker.StickerType stickerType, List list, int i3, DefaultConstructorMarker kotlin) {
		// Each set bit of i3 replaces one argument with a default, from bit 1 for the id up to bit
		// 64 for persIndices; for example, i3 = 2 only replaces order, with -1.
		this((i3 & 1) != 0 ? "" : str, (i3 & 2) != 0 ? -1 : i2, (i3 & 4) != 0 ? Sticker.unreadableFile() : file, (i3 & 8) != 0 ? 0L : j2, (i3 & 16) != 0 ? Boolean.FALSE : bool, (i3 & 32) != 0 ? StickerType.SINGLE : stickerType, (i3 & 64) != 0 ? CollectionsKt.emptyList() : list);
	}

	// Placeholder file that can be neither read nor written.
	private static final File unreadableFile() {
		File file = new File("");
		file.setReadable(false);
		file.setWritable(false);
		return file;
	}

	public Sticker() {
		// Mask 127 sets all seven bits, so the 0 passed for order becomes -1 and every other
		// argument also gets its default.
		this(null, 0, null, 0L, null, null, null, 127, null);
	}
}
