package app.midetra.mapper;

import app.midetra.data.model.AdvertData;
import app.midetra.domain.model.AdvertModel;
import app.midetra.domain.model.ColorScheme;
import app.promo.PromoAd;

import app.proto.wrapper.StringValue;
import io.magic.common.util.MediaUtilsKt;

import kotlin.text.StringsKt;

/**
 * A mapper for [AdvertData] db objects and
 * [AdvertModel] domain objects.
 */
public final class AdvertMapper {

  /**
   * Translates [PromoAd] promo objects
   * to db model [AdvertData] objects.
   */
  public final AdvertData toAdvertData(PromoAd promoAd, int index) {
    StringValue imageUriValue = promoAd.getImage_uri();
    String imageUri = imageUriValue != null ? imageUriValue.getValue() : null;
    // Blank URIs become null so the stored row has no link rather than an unusable one.
    if (imageUri != null && StringsKt.isBlank(imageUri)) {
      imageUri = null;
    }
    StringValue seeMoreUriValue = promoAd.getSee_more_uri();
    String seeMoreUri = seeMoreUriValue != null ? seeMoreUriValue.getValue() : null;
    if (seeMoreUri != null && StringsKt.isBlank(seeMoreUri)) {
      seeMoreUri = null;
    }
    int textColor = promoAd.getText_color();
    int backgroundColor = promoAd.getBackground_color();

    // Colors move their low byte to the top: RGBA to ARGB.
    return new AdvertData(
        promoAd.getId(),
        index,
        promoAd.getTitle(),
        imageUri,
        promoAd.getBegin_date(),
        promoAd.getEnd_date(),
        seeMoreUri,
        textColor >>> 8 | (textColor & 0xff) << 24,
        backgroundColor >>> 8 | (backgroundColor & 0xff) << 24
    );
  }
  
  /**
   * Translates db model [AdvertData] objects
   * to domain model [AdvertModel] objects.
   */
  public final AdvertModel toAdvertDomain(AdvertData advertData) {
    return new AdvertModel(
        advertData.getId(),
        advertData.getTitle(),
        MediaUtilsKt.toUriOrEmpty(advertData.getImageUri()),
        advertData.getBeginDate(),
        advertData.getEndDate(),
        MediaUtilsKt.toUriOrEmpty(advertData.getSeeMoreUri()),
        
        new ColorScheme(
            advertData.getTextColor(),
            advertData.getBackgroundColor()
        )
    );
  }
}
