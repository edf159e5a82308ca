/*
 * Converts attachment records between the stored form (AttachmentData) and the domain form
 * (AttachmentModel). Reading goes through toAttachment, which turns the stored URL strings into
 * URIs and asks getMetadata to pick a MessageContent subtype from the stored mimetype. Writing
 * goes through toAttachmentData, which takes duration, width/height and a serialized string from
 * whichever content subtype is present, stores an empty URI as "", and records the mimetype
 * through the companion's toAttachmentType. The two directions do not round-trip exactly: every
 * image type is written back as IMAGE_JPG, and sticker sizes are rebuilt from a ratio.
 */
package app.midetra.mapper;

import android.net.Uri;
import android.util.Log;

import app.midetra.data.model.AttachmentData;
import app.midetra.domain.model.AttachmentModel;
import app.midetra.domain.model.MessageContent;

import io.magic.common.MediaType2;
import io.magic.common.util.MediaUtilsKt;

import java.util.Objects;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.math.MathKt;

/**
 * A mapper between [AttachmentData] db objects,
 * [AttachmentModel] domain objects and media types.
 */
public final class AttachmentMapper {

  /**
   * Builds a message content metadata object from
   * a db model object.
   */
  private final MessageContent getMetadata(AttachmentData data) {
    MessageContent content;
    MediaType2 mimetype = data.getMimetype();
    // A null mimetype is handled before the switch, because switching on a null enum throws a
    // NullPointerException; it yields the same UnspecifiedContent as the UNKNOWN case.
    if (mimetype == null) {
      Log.w("AttachmentMapper", "building unspecified metadata with an unknown mimetype");
      content = new MessageContent.UnspecifiedContent(
          data.getWidth(),
          data.getHeight(),
          data.getDuration(),
          data.getAdditionalInfo()
      );
      return content;
    }
    switch (mimetype) {
      case AUDIO: {
        content = new MessageContent.AudioContent(data.getDuration(), data.getAdditionalInfo());
        break;
      }
      // CHUMOJI and VIDEO both become VideoContent, so toAttachmentType later writes either of
      // them back as VIDEO.
      case CHUMOJI: case VIDEO: {
        content = new MessageContent.VideoContent(data.getWidth(), data.getHeight(), data.getDuration());
        break;
      }
      case CHUMOJI_STICKER: {
        // The ratio is width divided by height in float, so 100x50 gives 2.0. A zero height gives
        // infinity, or NaN when width is also zero, and toAttachmentData replaces either with 1.
        content = new MessageContent.StickerContent((float) data.getWidth() / data.getHeight(), data.getAdditionalInfo());
        break;
      }
      case URL: {
        content = new MessageContent.RichLinkContent(data.getAdditionalInfo());
        break;
      }
      // The three image types share ImageContent, so the original image type is not kept when the
      // record is written back.
      case IMAGE_PNG: case IMAGE_JPG: case IMAGE_GIF: {
        content = new MessageContent.ImageContent(data.getWidth(), data.getHeight());
        break;
      }
      case AVATAR_RATE: {
        // Returns straight away, because AVATAR_RATE carries no width, height, duration or extra
        // info.
        return MessageContent.EmptyContent.INSTANCE;
      }
      // These types have no content form in this mapper, so reading an attachment that has one of
      // them throws.
      case MULTIPART: case BINARY: case TEXT: {
        throw new UnsupportedOperationException("reached exhaustive branch of if statement in "
            + String.valueOf(data.getClass()));
      }
      case UNKNOWN: {
        Log.w("AttachmentMapper", "building unspecified metadata with an unknown mimetype");
        content = new MessageContent.UnspecifiedContent(
            data.getWidth(),
            data.getHeight(),
            data.getDuration(),
            data.getAdditionalInfo()
        );
        break;
      }
      // Any constant not listed above reaches this branch and throws.
      default: {
        throw new NoWhenBranchMatchedException();
      }
    }
    return content;
  }
  
  /**
   * Restores db model [AttachmentData] attachment data object
   * from domain model [AttachmentModel] attachment entity.
   */
  public final AttachmentData toAttachmentData(AttachmentModel model) {
    
    // Only unspecified, video and audio content carry a duration; every other kind is stored with
    // 0.
    MessageContent content = model.getMeta();
    long duration;
    if (content instanceof MessageContent.UnspecifiedContent) {
      MessageContent.UnspecifiedContent unspecifiedItem = (MessageContent.UnspecifiedContent) content;
      duration = unspecifiedItem.getDuration();
    } else if (content instanceof MessageContent.VideoContent) {
      MessageContent.VideoContent videoItem = (MessageContent.VideoContent) content;
      duration = videoItem.getDuration();
    } else if (content instanceof MessageContent.AudioContent) {
      MessageContent.AudioContent audioItem = (MessageContent.AudioContent) content;
      duration = audioItem.getDuration();
    } else {
      duration = 0L;
    }
    
    // Only unspecified, image, video and sticker content carry a size; every other kind is stored
    // as 0x0.
    Pair<Integer, Integer> dimensions;
    MessageContent item = model.getMeta();
    if (item instanceof MessageContent.UnspecifiedContent) {
      MessageContent.UnspecifiedContent unspecifiedItem = (MessageContent.UnspecifiedContent) item;
      dimensions = TuplesKt.to(
          unspecifiedItem.getWidth(),
          unspecifiedItem.getHeight()
      );
    } else if (item instanceof MessageContent.ImageContent) {
      MessageContent.ImageContent imageItem = (MessageContent.ImageContent) item;
      dimensions = TuplesKt.to(imageItem.getWidth(), imageItem.getHeight());
    } else if (item instanceof MessageContent.VideoContent) {
      MessageContent.VideoContent videoItem = (MessageContent.VideoContent) item;
      dimensions = TuplesKt.to(videoItem.getWidth(), videoItem.getHeight());
    } else if (item instanceof MessageContent.StickerContent) {
      MessageContent.StickerContent stickerItem = (MessageContent.StickerContent) item;
      Float ratio = stickerItem.getRatio();
      float ratioValue = ratio.floatValue();
      // A ratio that cannot be divided by falls back to 1.
      if (Float.isInfinite(ratioValue) || Float.isNaN(ratioValue) || ratioValue == 0.0F) {
        ratio = null;
      }
      // The width is fixed at 100 and the height is derived from the ratio. For example, a ratio
      // of 1.5 gives a height of round(66.67) = 67, and a ratio of 2.0 gives 50. The original
      // pixel size is not kept.
      dimensions = TuplesKt.to(100, MathKt.roundToInt(100f / (ratio != null ? ratio.floatValue() : 1.0F)));
    } else {
      dimensions = TuplesKt.to(0, 0);
    }
    int width = dimensions.component1();
    int height = dimensions.component2();
    
    MessageContent content2 = model.getMeta();
    String serializedContent;
    // Audio content stores its serialized sticker string here. Image, video and empty content
    // store "".
    if (content2 instanceof MessageContent.UnspecifiedContent) {
      MessageContent.UnspecifiedContent unspecifiedItem = (MessageContent.UnspecifiedContent) content2;
      serializedContent = unspecifiedItem.getAdditionalInfo();
    } else if (content2 instanceof MessageContent.StickerContent) {
      MessageContent.StickerContent stickerContent = (MessageContent.StickerContent) content2;
      serializedContent = stickerContent.getSerializedSticker();
    } else if (content2 instanceof MessageContent.RichLinkContent) {
      MessageContent.RichLinkContent richLinkItem = (MessageContent.RichLinkContent) content2;
      serializedContent = richLinkItem.getSerializedData();
    } else if (content2 instanceof MessageContent.AudioContent) {
      MessageContent.AudioContent audioItem = (MessageContent.AudioContent) content2;
      serializedContent = audioItem.getSerializedSticker();
    } else {
      serializedContent = "";
    }

    Uri downloadUri = model.getDownloadUri();
    // Uri.EMPTY is treated as no URI, so the record stores "" instead of the string form of the
    // URI. The same rule is applied to the thumbnail below.
    if (Objects.equals(downloadUri, Uri.EMPTY)) {
      downloadUri = null;
    }
    Uri thumbnailUri = model.getThumbnailUri();
    if (Objects.equals(thumbnailUri, Uri.EMPTY)) {
      thumbnailUri = null;
    }
    
    AttachmentData data = new AttachmentData(
        model.getFile(),
        duration,
        model.getName(),
        downloadUri == null ? "" : downloadUri.toString(),
        (int) model.getExpireDate(),
        width,
        height,
        thumbnailUri == null ? "" : thumbnailUri.toString(),
        serializedContent,
        AttachmentMapper.Companion.toAttachmentType(model.getMeta()),
        model.isInProgress()
    );
    // The id is not among the constructor arguments, so it is copied onto the record afterwards.
    data.setId(model.getId());
    return data;
  }
  
  /**
   * Converts a db model [AttachmentData] attachment data object
   * to a domain model [AttachmentModel] attachment entity.
   */
  public final AttachmentModel toAttachment(AttachmentData data) {
    // The URIs go through toUriOrEmpty, and the metadata is rebuilt from the stored mimetype by
    // getMetadata.
    return new AttachmentModel(
        data.getId(),
        data.getName(),
        data.getFile(),
        MediaUtilsKt.toUriOrEmpty(data.getFileUrl()),
        MediaUtilsKt.toUriOrEmpty(data.getThumbnailUrl()),
        data.getExpireTime(),
        this.getMetadata(data),
        data.isInProgress()
    );
  }
  
  /**
   * Static helpers of the mapper.
   */
  public static final class AttachmentMapperCompanion {
    private AttachmentMapperCompanion() {
    }

    /**
     * Converts a message content object to an attachment type.
     */
    public final MediaType2 toAttachmentType(MessageContent meta) {
      // This is the write-side counterpart of getMetadata: each content subtype maps to exactly
      // one mimetype.
      MediaType2 type;
      if (meta instanceof MessageContent.UnspecifiedContent) {
        type = MediaType2.UNKNOWN;
      } else if (meta instanceof MessageContent.VideoContent) {
        type = MediaType2.VIDEO;
      } else if (meta instanceof MessageContent.ImageContent) {
        type = MediaType2.IMAGE_JPG;
      } else if (meta instanceof MessageContent.AudioContent) {
        type = MediaType2.AUDIO;
      } else if (meta instanceof MessageContent.StickerContent) {
        type = MediaType2.CHUMOJI_STICKER;
      } else if (meta instanceof MessageContent.RichLinkContent) {
        type = MediaType2.URL;
      } else if (meta instanceof MessageContent.EmptyContent) {
        type = MediaType2.AVATAR_RATE;
      } else {
        // Any MessageContent outside these seven subtypes throws here.
        throw new NoWhenBranchMatchedException();
      }
      return type;
    }
  }
  
  /**
   * This is the only instance the shown code creates, since the constructor is private, and
   * toAttachmentData reaches toAttachmentType through it.
   */
  public static final AttachmentMapperCompanion Companion = new AttachmentMapperCompanion();
}
