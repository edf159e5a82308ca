package app.midetra.data.model.builder

import app.midetra.data.model.AttachmentData
import app.midetra.data.model.Message

/** The Kotlin forms of the Java builder facades (MessageBuildersKt, AttachmentBuildersKt), as their Kotlin callers call them. */
fun createMessage(params: MessageBuilder.() -> Unit): Message = MessageBuildersKt.createMessage(params)

fun Message.copyMessage(params: MessageBuilder.() -> Unit): Message = MessageBuildersKt.copyMessage(this, params)

fun AttachmentData.copyAttachment(params: AttachmentBuilder.() -> Unit): AttachmentData =
    AttachmentBuildersKt.copyAttachment(this, params)
