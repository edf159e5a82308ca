/*
 * Models in-app alerts as a closed family of AlertContent types. Each alert ties a layout resource
 * and a tag to two steps: bind fills a view, and onAction maps a ViewState to a callback. The
 * Ensure, Retry, Info and SingleAction subfamilies each share one layout and differ only in the
 * string, color and image resources their constructors pass up. Text goes through bindText, which
 * resolves a TextInfo's string id, formats it with its arguments and hides the view when there is
 * no text. Alerts without parameters are static singletons; alerts that carry callbacks are
 * created per use.
 */
package app.midetra.events2;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.midetra.R;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import io.magic.common.MagicDraweeView;
import io.magic.common.util.DimensionUtilsKt;
import io.magic.views.ViewState;

import java.util.Arrays;
import java.util.Map;

import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * The constructor is private, so only classes nested inside Alert can extend it.
 */
public abstract class Alert implements AlertContent {
  /**
   * Each subclass passes its own layout here, and its bind looks up view ids belonging to that
   * layout.
   */
  private final int layoutRes;
  /**
   * Fixed name of the alert kind, such as "PhoneCheck"; every subclass shown passes a different
   * one.
   */
  private final String tag;
  private Map<String, String> params;

  private Alert(int layoutRes, String tag) {
    this.layoutRes = layoutRes;
    this.tag = tag;
  }

  public final int getLayoutRes() {
    return layoutRes;
  }

  /**
   * PhoneCheck overrides this; other alerts return the params field as is.
   */
  public Map<String, String> getParams() {
    return this.params;
  }

  public final String getTag() {
    return tag;
  }
  
  /**
   * Ignores every action by default. Subclasses compare the action with the ViewState singletons
   * they handle and ignore anything else.
   */
  public void onAction(ViewState action) {
  }

  public abstract void bind(View view);

  /**
   * Shows the view with this id when textInfo is present, otherwise sets it to GONE so it takes no
   * layout space. A string id that fails to resolve is logged and treated as empty text, so the
   * view is still shown, but blank. The resolved string is used as a format pattern: one %s with
   * args {"Alpha"} renders Alpha in its place.
   */
  protected final void bindText(View view, TextInfo textInfo, int id) {
    View textView = view.findViewById(id);
    if (textInfo != null) {
      int res = textInfo.getResId();
      Context context = view.getContext();
      String text = null;
      try {
        text = context.getResources().getString(res);
      } catch (Exception e) {
        Log.e("happy", "safe call caught exception");
        e.printStackTrace();
      }
      if (text == null) {
        text = "";
      }
      // The args are spread into String.format's varargs; surplus args are ignored, while too few
      // for the pattern's specifiers throw.
      Object[] args = textInfo.getArgs();
      ((TextView) textView).setText(String.format(text, Arrays.copyOf(args, args.length)));
    }
    boolean hasText = textInfo != null;
    textView.setVisibility(hasText ? View.VISIBLE : View.GONE);
  }

  /**
   * Wraps a bare string id into a TextInfo with no format args. A null marker hides the view; an
   * int argument is autoboxed and never null, so that view stays visible.
   */
  protected final void bindOptionalText(View view, Integer marker, int id) {
    TextInfo textInfo = null;
    if (marker != null) {
      textInfo = new TextInfo(marker, new Object[0]);
    }
    bindText(view, textInfo, id);
  }

  /**
   * Shows the phone string as its title and exposes it as the single "phone" entry of its params.
   * PhoneCorrect runs onCorrect, PhoneIncorrect runs onIncorrect.
   */
  public static final class PhoneCheck extends Alert {
    public PhoneCheck(String phoneString, Function0<Unit> onPhoneCorrect, Function0<Unit> onPhoneIncorrect) {
      super(R.layout.item_alert_check_phone, "PhoneCheck");
      phone = phoneString;
      onCorrect = onPhoneCorrect;
      onIncorrect = onPhoneIncorrect;
      // Built once, so getParams returns the same single-entry map on every call.
      phoneParams = MapsKt.mapOf(TuplesKt.to("phone", phoneString));
    }

    @Override
    public Map<String, String> getParams() {
      return phoneParams;
    }

    @Override
    public void onAction(ViewState action) {
      if (Intrinsics.areEqual(action, ViewState.PhoneCorrect.INSTANCE)) {
        onCorrect.invoke();
      } else if (Intrinsics.areEqual(action, ViewState.PhoneIncorrect.INSTANCE)) {
        onIncorrect.invoke();
      }
    }

    @Override
    public void bind(View view) {
      View phoneTitle = view.findViewById(R.id.alert_check_phone_title);
      ((TextView) phoneTitle).setText(phone);
    }

    private final String phone;
    private final Function0<Unit> onCorrect;
    private final Function0<Unit> onIncorrect;
    private final Map<String,String> phoneParams;

  }

  /**
   * Confirm/cancel alert on the shared ensure layout. Only EnsureConfirm runs onConfirm; any other
   * action, cancel included, does nothing here.
   */
  public static abstract class Ensure extends Alert {
    private final Function0<Unit> onConfirm;
    /**
     * Nullable, so a missing title or description hides its view.
     */
    private final Integer titleRes;
    private final Integer descriptionRes;
    /**
     * Confirm text, cancel text and confirm color are plain ints, so both buttons are always bound
     * and shown.
     */
    private final int confirmRes;
    private final int cancelRes;
    private final int confirmColorRes;

    private Ensure(Function0<Unit> onConfirm, Integer titleRes, Integer descriptionRes, int confirmRes, String tag,
        int cancelRes, int confirmColorRes) {
      super(R.layout.item_alert_ensure, tag);
      this.onConfirm = onConfirm;
      this.titleRes = titleRes;
      this.descriptionRes = descriptionRes;
      this.confirmRes = confirmRes;
      this.cancelRes = cancelRes;
      this.confirmColorRes = confirmColorRes;
    }

    // Bits set in mask replace the cancel text and the confirm color with their defaults.
    Ensure(Function0<Unit> onConfirm, Integer titleRes, Integer descriptionRes, int confirmRes, String tag,
        int cancelRes, int confirmColorRes, int mask, DefaultConstructorMarker marker) {
      // Bit 0x20 selects R.string.cancel and bit 0x40 selects R.color.red, and the passed value is
      // then ignored. Mask 96 is 0x60 and sets both, 64 sets only the color, and 32 sets only the
      // cancel text.
      this(onConfirm, titleRes, descriptionRes, confirmRes, tag, (mask & 0x20) != 0 ? R.string.cancel : cancelRes,
          (mask & 0x40) != 0 ? R.color.red : confirmColorRes);
    }

    @Override
    public void onAction(ViewState action) {
      if (Intrinsics.areEqual(action, ViewState.EnsureConfirm.INSTANCE)) {
        onConfirm.invoke();
      }
    }

    @Override
    public void bind(View view) {
      bindOptionalText(view, titleRes, R.id.alert_ensure_title);
      bindOptionalText(view, descriptionRes, R.id.alert_ensure_description);
      bindOptionalText(view, confirmRes, R.id.alert_ensure_confirm_button);
      bindOptionalText(view, cancelRes, R.id.alert_ensure_cancel);
      // Looked up again after binding so the color is applied on top of the bound text; a layout
      // without this id skips the color.
      TextView confirmButton = view.findViewById(R.id.alert_ensure_confirm_button);
      if (confirmButton != null) {
        Context context = view.getContext();
        confirmButton.setTextColor(ContextCompat.getColor(context, confirmColorRes));
      }
    }

    public static final class ClearChat extends Ensure {
      public ClearChat(Function0<Unit> onClearClick) {
        // Mask 96 sets the cancel text to R.string.cancel and the confirm color to R.color.red, so
        // the two zero arguments are not used.
        super(onClearClick, R.string.banner_clear_chat_title, R.string.banner_clear_chat_text, R.string.delete,
            "EnsureClearChat", 0, 0, 96, null);
      }
    }

    public static final class DeleteIsland extends Ensure {
      public DeleteIsland(Function0<Unit> onDeleteClick) {
        super(onDeleteClick, R.string.banner_delete_island_title, R.string.banner_delete_island_text,
            R.string.delete, "EnsureDeleteIsland", 0, 0, 96, null);
      }
    }

    public static final class CancelAssetDownload extends Ensure {
      public CancelAssetDownload(Function0<Unit> onCancelClick) {
        // Mask 64 keeps R.string.no as the cancel text but forces the red confirm color.
        super(onCancelClick, R.string.cancel_download_banner_title, R.string.cancel_download_banner_text,
            R.string.yes, "CancelAssetDownload", R.string.no, 0, 64, null);
      }
    }

    public static final class DeleteConstruction extends Ensure {
      public DeleteConstruction(Function0<Unit> onYesClick) {
        // Uses the seven-argument constructor, so R.string.no and R.color.dark apply as given.
        super(onYesClick, R.string.banner_delete_building_title, R.string.banner_delete_template_text,
            R.string.yes, "DeleteConstruction", R.string.no, R.color.dark);
      }
    }

    public static final class ClearAllOnIsland extends Ensure {
      public ClearAllOnIsland(Function0<Unit> onYesClick) {
        super(onYesClick, R.string.banner_clear_island_title, R.string.banner_clear_island_text, R.string.yes,
            "ClearAllOnIsland", R.string.no, R.color.dark);
      }
    }

    public static final class Remove extends Ensure {
      public Remove(Function0<Unit> onRemoveClick) {
        super(onRemoveClick, R.string.banner_remove_title, R.string.banner_remove_text, R.string.remove,
            "EnsureRemove", 0, 0, 96, null);
      }
    }

    public static final class NoSpaceLeft extends Ensure {
      public NoSpaceLeft(Function0<Unit> onGoToSettingsClick) {
        // Mask 32 turns cancel text 0 into R.string.cancel while keeping R.color.dark.
        super(onGoToSettingsClick, R.string.error, R.string.no_space_left, R.string.button_settings_title,
            "NoSpaceLeftError", 0, R.color.dark, 32, null);
      }
    }
  }

  /**
   * Uses its own layout, and bind leaves the view untouched. Only DeleteAccountConfirm runs the
   * callback.
   */
  public static final class DeleteAccount extends Alert {
    public DeleteAccount(Function0<Unit> onDeleteClick) {
      super(R.layout.item_alert_delete_account, "EnsureDeleteAccount");
      onDelete = onDeleteClick;
    }

    @Override
    public void onAction(ViewState action) {
      if (Intrinsics.areEqual(action, ViewState.DeleteAccountConfirm.INSTANCE)) {
        onDelete.invoke();
      }
    }

    @Override
    public void bind(View view) {
    }

    private final Function0<Unit> onDelete;
  }

  /**
   * Only ViewState.Retry runs onRetry. A null descriptionRes, as in DefaultError, hides the
   * description view.
   */
  public static abstract class Retry extends Alert {
    private final Function0<Unit> onRetry;
    private final Integer titleRes;
    private final Integer descriptionRes;

    private Retry(Function0<Unit> onRetry, Integer titleRes, Integer descriptionRes, String tag) {
      super(R.layout.item_alert_retry, tag);
      this.onRetry = onRetry;
      this.titleRes = titleRes;
      this.descriptionRes = descriptionRes;
    }

    @Override
    public void onAction(ViewState action) {
      if (Intrinsics.areEqual(action, ViewState.Retry.INSTANCE)) {
        onRetry.invoke();
      }
    }

    @Override
    public void bind(View view) {
      bindOptionalText(view, titleRes, R.id.alert_retry_title);
      bindOptionalText(view, descriptionRes, R.id.alert_retry_description);
    }

    public static final class ConnectionError extends Retry {
      public ConnectionError(Function0<Unit> retryAction) {
        super(retryAction, R.string.connection_no, R.string.request_timeout, "ConnectionError");
      }
    }

    public static final class DefaultError extends Retry {
      public DefaultError(Function0<Unit> retryAction) {
        super(retryAction, R.string.error, null, "DefaultError");
      }
    }
  }

  /**
   * The private constructor limits image sources to the two nested kinds, a drawable id or a Uri,
   * and both are compared by value.
   */
  public static abstract class Image {
    private Image() {
    }
    public static final class ResourceImage extends Image {
      private final int imageRes;

      @Override
      public boolean equals(Object obj) {
        if (this != obj) {
          if (obj instanceof ResourceImage) {
            ResourceImage resourceInfo = (ResourceImage)obj;
            if (imageRes == resourceInfo.imageRes) return true;
          }
          return false;
        }
        return true;
      }

      @Override
      public int hashCode() {
        return Integer.hashCode(imageRes);
      }

      @Override
      public String toString() {
        return "ResourceInfo(imageRes=" + imageRes + ")";
      }

      public ResourceImage(int imageRes) {
        super();
        this.imageRes = imageRes;
      }

      public final int getImageRes() {
        return imageRes;
      }
    }

    public static final class UriImage extends Image {
      private final Uri imageUri;

      @Override
      public boolean equals(Object obj) {
        // areEqual treats two null Uris as equal, and hashCode maps null to 0 to stay consistent
        // with that.
        if (this != obj) {
          if (obj instanceof UriImage) {
            UriImage uriInfo = (UriImage)obj;
            if (Intrinsics.areEqual(imageUri, uriInfo.imageUri)) return true;
          }
          return false;
        }
        return true;
      }

      @Override
      public int hashCode() {
        return imageUri != null ? imageUri.hashCode() : 0;
      }

      @Override
      public String toString() {
        return "UriInfo(imageUri=" + imageUri + ")";
      }

      public UriImage(Uri imageUri) {
        super();
        this.imageUri = imageUri;
      }

      public final Uri getImageUri() {
        return imageUri;
      }
    }
  }

  /**
   * Title and description are held as TextInfo so text with format arguments can be shown. A null
   * TextInfo hides its view, and a null image hides the image view.
   */
  public static abstract class Info extends Alert {
    private final TextInfo title;
    private final TextInfo description;
    private final Image image;
    private final int buttonRes;

    private Info(TextInfo title, TextInfo description, String tag, Image image, int buttonRes) {
      super(R.layout.item_alert_info, tag);
      this.title = title;
      this.description = description;
      this.image = image;
      this.buttonRes = buttonRes;
    }

    /**
     * Turns bare string ids into argument-free TextInfo, keeping null as null so the matching view
     * is hidden.
     */
    private Info(Integer titleRes, Integer descriptionRes, String tag, Image image, int buttonRes) {
      this(titleRes != null ? new TextInfo(titleRes, new Object[0]) : null, descriptionRes != null ? new TextInfo(descriptionRes, new Object[0]) : null, tag, image, buttonRes);
    }

    // Bits set in mask replace the image and the button text with their defaults.
    Info(Integer titleRes, Integer descriptionRes, String tag, Image image, int buttonRes, int mask, DefaultConstructorMarker marker) {
      // Bit 8 drops the image and bit 0x10 forces R.string.got_it. Mask 24 sets both, 8 only drops
      // the image, and 16 only replaces the button text.
      this(titleRes, descriptionRes, tag, (mask & 8) != 0 ? null : image, (mask & 0x10) != 0 ? R.string.got_it : buttonRes);
    }

    @Override
    public void bind(View view) {
      bindText(view, this.title, R.id.alert_info_title);
      bindText(view, this.description, R.id.alert_info_description);
      // Boxing makes the button always visible; buttonRes must be a valid string id.
      bindOptionalText(view, buttonRes, R.id.alert_info_button);

      // If the layout has no image view, image loading and visibility are both skipped.
      MagicDraweeView imageView = view.findViewById(R.id.alert_info_image);
      if (imageView != null) {
        Context context = imageView.getContext();
        float radius = DimensionUtilsKt.getDimenPixelSize(context, R.dimen.alert_corner_radius);
        // Rounds only the top-left and top-right corners with the alert corner radius; the bottom
        // corners stay square.
        RoundingParams roundingParams = RoundingParams.fromCornersRadii(radius, radius, 0f, 0f);
        if (image != null) {
          // Both branches build the same request except for its source, a drawable id or a Uri;
          // progressive rendering is on and no resize is requested.
          if (image instanceof Image.ResourceImage) {
            ImageRequestBuilder imageRequest = ImageRequestBuilder.newBuilderWithResourceId(((Image.ResourceImage) image).getImageRes());
            imageRequest.setProgressiveRenderingEnabled(true);
            imageRequest.setResizeOptions(null);
            ImageRequest imageRequest2 = imageRequest.build();
            MagicDraweeView.loadImage$default(imageView, imageRequest2, roundingParams, 0, false, false, 28, null);
          } else if (image instanceof Image.UriImage) {
            ImageRequestBuilder imageRequest = ImageRequestBuilder.newBuilderWithSource(((Image.UriImage) image).getImageUri());
            imageRequest.setProgressiveRenderingEnabled(true);
            imageRequest.setResizeOptions(null);
            ImageRequest imageRequest2 = imageRequest.build();
            MagicDraweeView.loadImage$default(imageView, imageRequest2, roundingParams, 0, false, false, 28, null);
          }
        }
        // The image view is shown whenever an image was set, whichever kind it is.
        final boolean hasImage = image != null;
        imageView.setVisibility(hasImage ? View.VISIBLE : View.GONE);
      }

    }

    public static final class WorldFeatured extends Info {
      private final String worldTitle;
      private final Uri thumbnailUri;

      @Override
      public boolean equals(Object obj) {
        // Equality and hash use only worldTitle and thumbnailUri; every inherited field is derived
        // from these two, so equal instances bind identically.
        if (this != obj) {
          if (obj instanceof WorldFeatured) {
            WorldFeatured worldFeatured = (WorldFeatured)obj;
            if (Intrinsics.areEqual(worldTitle, worldFeatured.worldTitle) && Intrinsics.areEqual(thumbnailUri, worldFeatured.thumbnailUri)) return true;
          }
          return false;
        }
        return true;
      }

      @Override
      public int hashCode() {
        int titleHash = worldTitle != null ? worldTitle.hashCode() : 0;
        int uriHash = thumbnailUri != null ? thumbnailUri.hashCode() : 0;
        // For example, a title hashing to 2 and a null Uri give 2*31 + 0 = 62.
        return titleHash * 31 + uriHash;
      }

      @Override
      public String toString() {
        return "WorldFeatured(worldTitle=" + worldTitle + ", thumbnailUri=" + thumbnailUri + ")";
      }

      public WorldFeatured(String worldTitle, Uri thumbnailUri) {
        // The title has no arguments, the description is formatted with worldTitle as its single
        // argument, and the Uri becomes the image; the button is R.string.ok.
        super(new TextInfo(R.string.congratulations, new Object[0]), new TextInfo(R.string.banner_island_featured_text, new Object[]{worldTitle}), "WorldFeatured", new Image.UriImage(thumbnailUri), R.string.ok);
        this.worldTitle = worldTitle;
        this.thumbnailUri = thumbnailUri;
      }
    }

    public static final class InvalidSmsCode extends Info {
      public static final InvalidSmsCode INSTANCE;
      private InvalidSmsCode() {
        // Mask 24 keeps the image null and turns button 0 into R.string.got_it; the other
        // singletons pass masks the same way.
        super(R.string.alert_wrong_code_title, R.string.alert_wrong_code_body, "InvalidSmsCode", null, 0, 24, null);
      }

      static {
        INSTANCE = new InvalidSmsCode();
      }
    }

    public static final class NoInternet extends Info {
      public static final NoInternet INSTANCE;
      private NoInternet() {
        super(R.string.no_server_connection_text, R.string.request_timeout, "NoInternetConnection", null, 0, 24, null);
      }

      static {
        INSTANCE = new NoInternet();
      }
    }

    public static final class PhoneDisclaimer extends Info {
      public static final PhoneDisclaimer INSTANCE;
      private PhoneDisclaimer() {
        // The null title hides the title view, leaving only the description and button.
        super(null, R.string.phone_number_disclaimer_desc, "PhoneDisclaimer", null, 0, 24, null);
      }

      static {
        INSTANCE = new PhoneDisclaimer();
      }
    }

    public static final class WorldDeleted extends Info {
      public static final WorldDeleted INSTANCE;
      private WorldDeleted() {
        // Mask 8 only clears the image, so the button keeps R.string.cancel.
        super(R.string.island_deleted_banner_title, R.string.island_deleted_banner_text, "WorldHasBeenDeleted", null, R.string.cancel, 8, null);
      }

      static {
        INSTANCE = new WorldDeleted();
      }
    }

    public static final class BuildBlockInfo extends Info {
      public static final BuildBlockInfo INSTANCE;
      private BuildBlockInfo() {
        // Mask 16 replaces button 0 with R.string.got_it but keeps the tutorial drawable.
        super(null, R.string.banner_building_info_build_block, "WorldBuildBlockInfo", new Image.ResourceImage(R.drawable.build_block_tutorial), 0, 16, null);
      }

      static {
        INSTANCE = new BuildBlockInfo();
      }
    }

    public static final class RemoveBlockInfo extends Info {
      public static final RemoveBlockInfo INSTANCE;
      private RemoveBlockInfo() {
        super(null, R.string.banner_building_info_remove_block, "WorldRemoveBlockInfo", new Image.ResourceImage(R.drawable.remove_block_tutorial), 0, 16, null);
      }

      static {
        INSTANCE = new RemoveBlockInfo();
      }
    }
  }

  /**
   * All three ids are ints and get autoboxed in bind, so every view is shown. Only
   * SingleActionConfirm runs onClick.
   */
  public static abstract class SingleAction extends Alert {
    private final int titleRes;
    private final int descriptionRes;
    private final int buttonRes;
    private final Function0<Unit> onClick;

    private SingleAction(int  titleRes, int descriptionRes, int buttonRes, Function0<Unit> onClick, String tag) {
      super(R.layout.item_alert_single_action, tag);
      this.titleRes = titleRes;
      this.descriptionRes = descriptionRes;
      this.buttonRes = buttonRes;
      this.onClick = onClick;
    }

    @Override
    public void onAction(ViewState action) {
      if (Intrinsics.areEqual(action, ViewState.SingleActionConfirm.INSTANCE)) {
        onClick.invoke();
      }
    }

    @Override
    public void bind(View view) {
      bindOptionalText(view, this.titleRes, R.id.alert_single_action_title);
      bindOptionalText(view, this.descriptionRes, R.id.alert_single_action_description);
      bindOptionalText(view, this.buttonRes, R.id.alert_single_action_button);
    }

    public static final class PhoneIncorrect extends SingleAction {
      public PhoneIncorrect(Function0<Unit> confirmAction) {
        super(R.string.typos_title, R.string.typos_message, R.string.edit_number, confirmAction, "PhoneIncorrect");
      }
    }
  }

  /**
   * Pairs a string resource id with the format arguments bindText passes to String.format. The
   * args array is stored and returned without copying, so later changes to it alter both the bound
   * text and the hash.
   */
  public static final class TextInfo  {
    private final int resId;
    private final Object[] args;

    public int getResId() {
      return resId;
    }

    
    public Object[] getArgs() {
      return args;
    }

    @Override
    public boolean equals(Object obj) {
      TextInfo textInfo = obj instanceof TextInfo ? (TextInfo) obj : null;
      // Arrays are compared element by element, so two TextInfos built separately with the same id
      // and equal args are equal.
      return textInfo != null && textInfo.resId == this.resId && Arrays.equals(this.args, textInfo.args);
    }

    @Override
    public int hashCode() {
      // Example: resId 5 with an empty args array gives 31*5 + 1 = 156, since Arrays.hashCode of
      // an empty array is 1; null args contribute 0.
      return 31 * this.resId + Arrays.hashCode(this.args);
    }

    @Override
    public String toString() {
      return "TextInfo(res=" + this.resId + ", stringArguments=" + Arrays.toString(this.args) + ")";
    }

    public TextInfo(int  resId, Object[]  stringArguments) {
      this.resId = resId;
      this.args = stringArguments;
    }

    
  }
}
