package app.midetra.data.model.builder

import app.midetra.data.model.AttachmentData
import app.midetra.data.model.Message

/** The Kotlin forms of the Java builder facades (MessageBuildersKt, AttachmentBuildersKt), as their Kotlin callers call them. */
fun createMessage(params: MessageBuilder.() -> Unit): Message = MessageBuildersKt.createMessage(params)

fun Message.copyMessage(params: MessageBuilder.() -> Unit): Message = MessageBuildersKt.copyMessage(this, params)

fun AttachmentData.copyAttachment(params: AttachmentBuilder.() -> Unit): AttachmentData =
    AttachmentBuildersKt.copyAttachment(this, params)

fun createAttachment(params: AttachmentBuilder.() -> Unit): AttachmentData = AttachmentBuildersKt.createAttachment(params)

/** The short setter names AttachmentRepo's blocks use; each sets the AttachmentData field that build() fills from it. */
fun AttachmentBuilder.file(lambda: () -> java.io.File) = setFile(lambda)
fun AttachmentBuilder.contentUrl(lambda: () -> String) = setMimeType(lambda)
fun AttachmentBuilder.duration(lambda: () -> Long) = setFileSize(lambda)
fun AttachmentBuilder.fileName(lambda: () -> String) = setFileName(lambda)
fun AttachmentBuilder.width(lambda: () -> Int) = setWidth(lambda)
fun AttachmentBuilder.height(lambda: () -> Int) = setHeight(lambda)
fun AttachmentBuilder.type(lambda: () -> io.magic.common.MediaType2) = setType(lambda)
fun AttachmentBuilder.url(lambda: () -> String) = setUrl(lambda)
fun AttachmentBuilder.position(lambda: () -> Int) = setPosition(lambda)
fun AttachmentBuilder.thumbnailUrl(lambda: () -> String) = setThumbnailUrl(lambda)
fun AttachmentBuilder.flagVisible(lambda: () -> Boolean) = setVisible(lambda)
