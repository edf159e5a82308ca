/*
 * Collects attachment fields through setters that each take a no-argument lambda and store its
 * result, and build() turns the current values into an AttachmentData. The no-argument constructor
 * fills the defaults. The copy constructor first applies those defaults, then overwrites every
 * field from an existing attachment, and finally runs the caller's lambda on this builder, so
 * setter calls inside that lambda override the copied values. Setters can be called in any order
 * and any number of times; the last call for a field decides its value.
 */
package app.midetra.data.model.builder;

import app.midetra.data.model.AttachmentData;

import io.magic.common.MediaType2;

import java.io.File;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class AttachmentBuilder {

	private File file;

	private long fileSize;

	private String fileName;

	private String mimeType;

	private int position;

	private int width;

	private int height;

	private String thumbnailUrl;

	private String url;

	private boolean visible;

	private MediaType2 type;

	/**
	 * Not passed to the AttachmentData constructor; build() applies it with setId afterwards. No
	 * setter exists for it, so it stays 0 for a new attachment and only the copy constructor
	 * changes it.
	 */
	private long id;

	public AttachmentBuilder() {

		// Empty placeholder file until a real one is set
		File f = new File("");
		f.setReadable(false);
		f.setWritable(false);

		file = f;
		fileName = "";
		mimeType = "";
		position = Integer.MAX_VALUE;
		thumbnailUrl = "";
		url = "";
		visible = true;
		type = MediaType2.UNKNOWN;
	}

	public final void setUrl(Function0<String> lambda) {
		Intrinsics.checkNotNullParameter(lambda, "lambda");
		url = lambda.invoke();
	}

	public final AttachmentData build() {
		// Each call creates a new AttachmentData from the current field values, so one builder can
		// produce several attachments that share the same settings.
		AttachmentData attachment = new AttachmentData(file, fileSize, fileName, mimeType, position, width, height, thumbnailUrl, url, type, visible);
		attachment.setId(id);
		return attachment;
	}

	public final void setFileSize(Function0<Long> lambda) {
		Intrinsics.checkNotNullParameter(lambda, "lambda");
		fileSize = lambda.invoke();
	}

	public final void setPosition(Function0<Integer> lambda) {
		Intrinsics.checkNotNullParameter(lambda, "lambda");
		position = lambda.invoke();
	}

	public final void setFile(Function0<? extends File> lambda) {
		Intrinsics.checkNotNullParameter(lambda, "lambda");
		file = lambda.invoke();
	}

	public final void setMimeType(Function0<String> lambda) {
		Intrinsics.checkNotNullParameter(lambda, "lambda");
		mimeType = lambda.invoke();
	}

	public final void setHeight(Function0<Integer> lambda) {
		Intrinsics.checkNotNullParameter(lambda, "lambda");
		height = lambda.invoke();
	}

	public final void setVisible(Function0<Boolean> lambda) {
		Intrinsics.checkNotNullParameter(lambda, "lambda");
		visible = lambda.invoke();
	}

	public final void setType(Function0<? extends MediaType2> lambda) {
		Intrinsics.checkNotNullParameter(lambda, "lambda");
		type = lambda.invoke();
	}

	public final void setFileName(Function0<String> lambda) {
		Intrinsics.checkNotNullParameter(lambda, "lambda");
		fileName = lambda.invoke();
	}

	public final void setThumbnailUrl(Function0<String> lambda) {
		Intrinsics.checkNotNullParameter(lambda, "lambda");
		thumbnailUrl = lambda.invoke();
	}

	public final void setWidth(Function0<Integer> lambda) {
		Intrinsics.checkNotNullParameter(lambda, "lambda");
		width = lambda.invoke();
	}

	public AttachmentBuilder(AttachmentData attachment, Function1<? super AttachmentBuilder, Unit> params) {
		this();
		Intrinsics.checkNotNullParameter(attachment, "attachment");
		Intrinsics.checkNotNullParameter(params, "params");

		this.file = attachment.getFile();
		this.fileSize = attachment.getDuration();
		this.fileName = attachment.getName();
		this.mimeType = attachment.getFileUrl();
		this.position = attachment.getExpireTime();
		this.width = attachment.getWidth();
		this.height = attachment.getHeight();
		this.thumbnailUrl = attachment.getThumbnailUrl();
		this.url = attachment.getAdditionalInfo();
		this.visible = attachment.isInProgress();

		// A null media type on the source attachment falls back to UNKNOWN, the same default the
		// no-argument constructor uses, so copying never leaves the type null.
		MediaType2 t = attachment.getMimetype();
		if (t == null) {
			t = MediaType2.UNKNOWN;
		}
		this.type = t;
		this.id = attachment.getId();

		params.invoke(this);
	}
}
