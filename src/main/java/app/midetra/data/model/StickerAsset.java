/*
 * Describes the media behind a sticker: an id and order, lists of track and scene files each
 * paired with a list of integer indices, a key frame, an emoji URL, an actor count and an app
 * version string. Sticker reaches it through a to-one relation, and StickerAssetCursor.put writes
 * every field and then stores the returned row id in databaseId. The constructor keeps the list
 * objects it is given, so later changes to them show through the asset.
 */
package app.midetra.data.model;

import app.midetra.data.database.DatabaseMarker;

import io.objectbox.annotation.Entity;

import java.io.File;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@Entity
public final class StickerAsset implements DatabaseMarker {
	private final int actorsAmount;
	private final String appVersion;
	/**
	 * The only non-final field: seeded from the id's hash in the constructor, then replaced with
	 * the store's row id on put.
	 */
	private long databaseId;
	private final String emojiUrl;
	private final String id;
	private final long keyFrame;
	private final int order;
	private final List<Integer> sceneIndices;
	private final List<File> scenes;
	private final List<Integer> trackIndices;
	private final List<File> tracks;

	public final int getActorsAmount() {
		return this.actorsAmount;
	}

	public final String getAppVersion() {
		return this.appVersion;
	}

	public final long getDatabaseId() {
		return this.databaseId;
	}

	public final String getEmojiUrl() {
		return this.emojiUrl;
	}

	public final String getId() {
		return this.id;
	}

	public final long getKeyFrame() {
		return this.keyFrame;
	}

	public final int getOrder() {
		return this.order;
	}

	public final List<Integer> getSceneIndices() {
		return this.sceneIndices;
	}

	public final List<File> getScenes() {
		return this.scenes;
	}

	public final List<Integer> getTrackIndices() {
		return this.trackIndices;
	}

	public final List<File> getTracks() {
		return this.tracks;
	}

	public final void setDatabaseId(long j2) {
		this.databaseId = j2;
	}

	@Override
	public boolean equals(Object other) {
		if (this == other) {
			return true;
		}
		if (other instanceof StickerAsset) {
			if (Intrinsics.areEqual(this.id, ((StickerAsset) other).id)) {
				// databaseId is left out, so two assets with the same values but different row ids
				// are equal; lists compare element by element and files by path.
				if ((this.order == ((StickerAsset) other).order) && Intrinsics.areEqual(this.tracks, ((StickerAsset) other).tracks) && Intrinsics.areEqual(this.trackIndices, ((StickerAsset) other).trackIndices) && Intrinsics.areEqual(this.scenes, ((StickerAsset) other).scenes) && Intrinsics.areEqual(this.sceneIndices, ((StickerAsset) other).sceneIndices) && (this.keyFrame == ((StickerAsset) other).keyFrame) && Intrinsics.areEqual(this.emojiUrl, ((StickerAsset) other).emojiUrl) && (this.actorsAmount == ((StickerAsset) other).actorsAmount) && Intrinsics.areEqual(this.appVersion, ((StickerAsset) other).appVersion)) {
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
		// Folds in the same fields as equals, multiplying by 31 at each step, with a null field
		// counting as 0.
		int iHashCode = (((str != null ? str.hashCode() : 0) * 31) + Integer.hashCode(this.order)) * 31;
		List<File> list = this.tracks;
		int iHashCode2 = (iHashCode + (list != null ? list.hashCode() : 0)) * 31;
		List<Integer> list2 = this.trackIndices;
		int iHashCode3 = (iHashCode2 + (list2 != null ? list2.hashCode() : 0)) * 31;
		List<File> list3 = this.scenes;
		int iHashCode4 = (iHashCode3 + (list3 != null ? list3.hashCode() : 0)) * 31;
		List<Integer> list4 = this.sceneIndices;
		int hashCode = (((iHashCode4 + (list4 != null ? list4.hashCode() : 0)) * 31) + Long.hashCode(this.keyFrame)) * 31;
		String str2 = this.emojiUrl;
		int iHashCode5 = (((hashCode + (str2 != null ? str2.hashCode() : 0)) * 31) + Integer.hashCode(this.actorsAmount)) * 31;
		String str3 = this.appVersion;
		return iHashCode5 + (str3 != null ? str3.hashCode() : 0);
	}

	public String toString() {
		return "StickerAsset(id=" + this.id + ", order=" + this.order + ", tracks=" + this.tracks + ", trackIndices=" + this.trackIndices + ", scenes=" + this.scenes + ", sceneIndices=" + this.sceneIndices + ", keyFrame=" + this.keyFrame + ", emojiUrl=" + this.emojiUrl + ", actorsAmount=" + this.actorsAmount + ", appVersion=" + this.appVersion + ")";
	}


	public StickerAsset(String id, int order, List<? extends File> tracks, List<Integer> trackIndices, List<? extends File> scenes, List<Integer> sceneIndices, long keyFrame, String emojiUrl, int actorsAmount, String appVersion) {
		this.id = id;
		this.order = order;
		// The cast only changes the static type; the same list object is kept.
		this.tracks = (List<File>) tracks;
		this.trackIndices = trackIndices;
		this.scenes = (List<File>) scenes;
		this.sceneIndices = sceneIndices;
		this.keyFrame = keyFrame;
		this.emojiUrl = emojiUrl;
		this.actorsAmount = actorsAmount;
		this.appVersion = appVersion;

		// Seeds databaseId from the id's hash, which can be negative; id must not be null here.
		this.databaseId = id.hashCode();
	}

	public StickerAsset(String str, int i2, List list, List list2, List list3, List list4, long j2, String str2, int i3, String str3, int i4, DefaultConstructorMarker kotlin) {
		// Ten mask bits, 1 through 512, each select a default; order and keyFrame default to -1,
		// actorsAmount to 0, the strings to empty and the lists to empty lists.
		this((i4 & 1) != 0 ? "" : str, (i4 & 2) != 0 ? -1 : i2, (i4 & 4) != 0 ? CollectionsKt.emptyList() : list, (i4 & 8) != 0 ? CollectionsKt.emptyList() : list2, (i4 & 16) != 0 ? CollectionsKt.emptyList() : list3, (i4 & 32) != 0 ? CollectionsKt.emptyList() : list4, (i4 & 64) != 0 ? -1L : j2, (i4 & 128) != 0 ? "" : str2, (i4 & 256) != 0 ? 0 : i3, (i4 & 512) != 0 ? "" : str3);
	}

	public StickerAsset() {
		// Mask 1023 sets all ten bits, so every argument is replaced by its default.
		this(null, 0, null, null, null, null, 0L, null, 0, null, 1023, null);
	}
}
