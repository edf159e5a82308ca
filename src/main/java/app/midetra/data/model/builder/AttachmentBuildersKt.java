/*
 * Entry points for building attachments. createAttachment starts from the builder defaults and
 * copyAttachment starts from an existing attachment's values. Both run the caller's lambda on the
 * builder before build(), so changes made in the lambda appear in the result.
 */
package app.midetra.data.model.builder;

import app.midetra.data.model.AttachmentData;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class AttachmentBuildersKt {

	public static final AttachmentData createAttachment(Function1<? super AttachmentBuilder, Unit> params) {
		Intrinsics.checkNotNullParameter(params, "params");
		AttachmentBuilder builder = new AttachmentBuilder();
		params.invoke(builder);
		return builder.build();
	}

	public static final AttachmentData copyAttachment(AttachmentData attachment, Function1<? super AttachmentBuilder, Unit> params) {
		Intrinsics.checkNotNullParameter(attachment, "attachment");
		Intrinsics.checkNotNullParameter(params, "params");
		return (new AttachmentBuilder(attachment, params)).build();
	}
}
