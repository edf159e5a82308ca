/*
 * Gathers message fields through lambda-taking setters and turns them into a Message with build(),
 * which also sets the quote, sticker and attachment targets on the Message's relation holders. A
 * new builder starts with a random UUID, empty text and sender, the current network time for both
 * timestamps, Pending delivery status and UNKNOWN content type. The copy constructor takes those
 * defaults first and replaces them from an existing message, including its relation targets. It
 * then runs the caller's lambda, so that lambda's setters override the copied values. The
 * attachment and sticker fields are filled only by copying.
 */
package app.midetra.data.model.builder;

import app.midetra.data.model.AttachmentData;
import app.midetra.data.model.Message;
import app.midetra.data.model.MessageQuote;
import app.midetra.data.model.Sticker;

import app.midetra.protocol.result.ProtocolStatus;

import io.magic.common.MediaType2;
import io.magic.common.NetworkTime;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * Builder for [Message] entity
 */
public final class MessageBuilder {

	private String id;

	private String text;

	private MessageQuote quote;

	private String sender;

	private long ttl;

	private long timestamp;

	private long date;

	private boolean edited;

	private ProtocolStatus deliveryStatus;

	private MediaType2 contentType;

	private AttachmentData attachment;

	/**
	 * Created once and reused. Every attachment setter clears it before adding, so only the most
	 * recent call among setAttachment, setAttachmentIds and setAttachments takes effect.
	 */
	private final List<Long> attachmentIds;

	private Sticker sticker;

	public MessageBuilder() {
		String uuid = UUID.randomUUID().toString();
		Intrinsics.checkNotNullExpressionValue(uuid, "UUID.randomUUID().toString()");
		this.id = uuid;
		this.text = "";
		this.sender = "";

		// Both timestamp and date come from one network time reading, so a new message has equal
		// values until a setter changes one of them.
		this.date = this.timestamp = NetworkTime.INSTANCE.getCurrentTime();
		this.deliveryStatus = ProtocolStatus.Pending.INSTANCE;
		this.contentType = MediaType2.UNKNOWN;
		this.attachmentIds = new ArrayList();
	}

	public final void setAttachment(Function0<AttachmentData> lambda) {
		Intrinsics.checkNotNullParameter(lambda, "lambda");
		// If the lambda returns null, the list ends up empty; otherwise it holds only this
		// attachment's id. The attachment field itself is left unchanged.
		this.attachmentIds.clear();
		AttachmentData a = lambda.invoke();
		if (a != null) {
			long id = a.getId();
			this.attachmentIds.add(id);
		}
	}

	public final void setAttachmentIds(Function0<? extends List<Long>> lambda) {
		Intrinsics.checkNotNullParameter(lambda, "lambda");
		this.attachmentIds.clear();
		this.attachmentIds.addAll((Collection)lambda.invoke());
	}

	public final void setAttachments(Function0<? extends List<AttachmentData>> lambda) {
		Intrinsics.checkNotNullParameter(lambda, "lambda");
		this.attachmentIds.clear();

		Collection ids = new ArrayList();
		Object attachments = lambda.invoke();

		for (AttachmentData a : (Iterable<AttachmentData>) attachments) {
			Long id = a.getId();
			ids.add(id);
		}

		this.attachmentIds.addAll((Collection)ids);
	}

	public final void setText(Function0<String> lambda) {
		Intrinsics.checkNotNullParameter(lambda, "lambda");
		this.text = lambda.invoke();
	}

	public final Message build() {

		Message m = new Message(
				id,
				text,
				sender,
				timestamp,
				date,
				edited,
				ttl,
				deliveryStatus,
				contentType,
				attachmentIds
		);

		// Relation targets are set after construction because the Message constructor takes only
		// the attachment ids. Whatever each field holds is passed, including null.
		m.getAttachment().setTarget(attachment);
		m.getQuote().setTarget(quote);
		m.getSticker().setTarget(sticker);

		return m;
	}

	public final void setCreatedTimestamp(Function0<Long> lambda) {
		Intrinsics.checkNotNullParameter(lambda, "lambda");
		this.timestamp = lambda.invoke();
	}

	public final void setDialogId(Function0<String> lambda) {
		Intrinsics.checkNotNullParameter(lambda, "lambda");
		// The dialog id is stored in the sender field. build() passes that field as the Message's
		// third constructor argument, and the copy constructor reads it back from getDialogId().
		this.sender = lambda.invoke();
	}

	/**
	 * setFrom fills ttl and setFromUser fills edited. The copy constructor fills these same fields
	 * from getFrom() and isFromUser(), so the values round-trip through copyMessage.
	 */
	public final void setFrom(Function0<Long> lambda) {
		Intrinsics.checkNotNullParameter(lambda, "lambda");
		this.ttl = lambda.invoke();
	}

	public final void setFromUser(Function0<Boolean> lambda) {
		Intrinsics.checkNotNullParameter(lambda, "lambda");
		this.edited = lambda.invoke();
	}

	public final void setContentType(Function0<? extends MediaType2> lambda) {
		Intrinsics.checkNotNullParameter(lambda, "lambda");
		this.contentType = lambda.invoke();
	}

	public final void setQuote(Function0<MessageQuote> lambda) {
		Intrinsics.checkNotNullParameter(lambda, "lambda");
		this.quote = lambda.invoke();
	}

	public final void setDeliveryStatus(Function0<? extends ProtocolStatus> lambda) {
		Intrinsics.checkNotNullParameter(lambda, "lambda");
		this.deliveryStatus = lambda.invoke();
	}

	public final void setTimestamp(Function0<Long> lambda) {
		Intrinsics.checkNotNullParameter(lambda, "lambda");
		this.date = lambda.invoke();
	}

	public final void setUuid(Function0<String> lambda) {
		Intrinsics.checkNotNullParameter(lambda, "lambda");
		this.id = lambda.invoke();
	}

	public MessageBuilder(Message message, Function1<? super MessageBuilder, Unit> params) {
		this();
		Intrinsics.checkNotNullParameter(message, "message");
		Intrinsics.checkNotNullParameter(params, "params");

		this.id = message.getUuid();
		this.text = message.getBody();
		this.sender = message.getDialogId();
		this.timestamp = message.getCreatedTimestamp();
		this.date = message.getTimestamp();
		this.edited = message.isFromUser();
		this.ttl = message.getFrom();
		this.deliveryStatus = message.getStatus();
		this.contentType = message.getMimetype();
		// The list is still empty here because this() just created it, so after this line it holds
		// exactly the source message's ids.
		this.attachmentIds.addAll(message.getAttachmentIds());
		this.attachment = (AttachmentData) message.getAttachment().getTarget();
		this.quote = (MessageQuote) message.getQuote().getTarget();
		this.sticker = (Sticker) message.getSticker().getTarget();

		params.invoke(this);
	}
}
