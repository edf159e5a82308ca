/*
 * Builds a popup of text-editing actions for an EditText, choosing each item from the field's
 * current state: cut and copy need a selection, paste needs a plain-text clip on the clipboard,
 * and select all needs non-blank text. Each item is a single-line TextView labelled with the
 * platform's own string resource of the same name. Clicking an item runs the matching context-menu
 * action on the EditText, shows a toast if one was given, then calls the caller's remove callback.
 * The popup reports itself dismissible only while it holds at least one item view.
 */
package io.magic.views.popup;

import android.annotation.SuppressLint;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Resources;
import android.text.Editable;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import io.magic.common.util.DimensionUtilsKt;
import io.magic.views.ActionIds;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.text.StringsKt;

@SuppressLint("ViewConstructor")
public final class TextSelectionMenu extends PopupBubble {
    public static final Companion Companion = new Companion(null);
    private final EditText editText;
    /**
     * Invoked after every item click, once the action has run and any toast is shown, so the
     * caller can take the popup down.
     */
    private final Function0<Unit> removeCallback;
    /**
     * Pixel width cap applied to every item; it is assigned in the constructor before any item is
     * created, so createMenuItem always sees the resolved value.
     */
    private final int menuMaxWidth;

    /**
     * Stores the menu, action id and toast text for one item; the itemName argument is taken but
     * not kept.
     */
    static final class MenuItemClickListener implements View.OnClickListener {
        final TextView view;
        final TextSelectionMenu menu;
        final String message;
        final int id;

        @Override
        public final void onClick(View view) {
            // Runs the same framework action the EditText's own context menu would, such as
            // android.R.id.copy.
            TextSelectionMenu.getEditText(menu).onTextContextMenuItem(id);
            String msg = this.message;
            // Cut and copy always receive a non-null message here, possibly empty, while paste and
            // select all receive null and show no toast.
            if (msg != null) {
                Toast.makeText(this.view.getContext(), msg, Toast.LENGTH_SHORT).show();
            }
            TextSelectionMenu.getRemoveCallback(menu).invoke();
        }

        MenuItemClickListener(TextView textView, TextSelectionMenu textSelectionMenu, String itemName, int actionId, String toastMessage) {
            this.view = textView;
            this.menu = textSelectionMenu;
            this.id = actionId;
            this.message = toastMessage;
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Items are added in a fixed order: cut, copy, paste, select all, each only when its condition
     * holds.
     */
    public TextSelectionMenu(EditText host, Function0<Unit> removeOnItemSelection, BubbleOptions options) {
        super(host.getContext(), options);
        this.editText = host;
        this.removeCallback = removeOnItemSelection;
        int maxWidth = options.getMaxWidth();
        Context context = getContext();
        int menuMaxWidth;
        try {
            menuMaxWidth = DimensionUtilsKt.getDimenPixelSize(context, maxWidth);
        } catch (Resources.NotFoundException e) {
            // The options carry a raw pixel width rather than a dimension resource id.
            menuMaxWidth = maxWidth;
        }
        this.menuMaxWidth = menuMaxWidth;
        // Cut and copy share one toast string, looked up once from ActionIds.copyToast.
        if (host.hasSelection()) {
            // Message toasted after cutting or copying
            int copyToastId = ActionIds.copyToast;
            String toastMessage;
            try {
                toastMessage = getContext().getResources().getString(copyToastId);
            } catch (Exception e) {
                Log.e("happy", "safe call caught exception");
                e.printStackTrace();
                toastMessage = null;
            }
            // A failed lookup becomes an empty string, so cut and copy never get a null message.
            if (toastMessage == null) {
                toastMessage = "";
            }
            addItem(createMenuItem("cut", android.R.id.cut, toastMessage));
            addItem(createMenuItem("copy", android.R.id.copy, toastMessage));
        }
        // Paste is offered only when the clipboard service exists, has a primary clip, and that
        // clip declares the text/plain MIME type.
        ClipboardManager clipboard = ContextCompat.getSystemService(getContext(), ClipboardManager.class);
        if (clipboard != null && clipboard.hasPrimaryClip()) {
            ClipDescription primaryClipDescription = clipboard.getPrimaryClipDescription();
            if (primaryClipDescription != null && primaryClipDescription.hasMimeType("text/plain")) {
                addItem(createMenuItem("paste", android.R.id.paste, null));
            }
        }
        Editable text = this.editText.getText();
        // Text of only spaces counts as blank, so such a field gets no select-all item.
        if (!StringsKt.isBlank(text)) {
            addItem(createMenuItem("selectAll", android.R.id.selectAll, null));
        }
    }

    /**
     * Static accessors let the nested click listener reach the private fields.
     */
    public static final EditText getEditText(TextSelectionMenu textSelectionMenu) {
        return textSelectionMenu.editText;
    }

    public static final Function0 getRemoveCallback(TextSelectionMenu textSelectionMenu) {
        return textSelectionMenu.removeCallback;
    }

    private final TextView createMenuItem(String name, int actionId, String toastMessage) {
        TextView textView = new TextView(getContext());
        applyPopupStyle(textView);
        // Looks up the framework string with the item's name, for example "copy"; an unknown name
        // yields 0, the following getString throws, and the label falls back to empty.
        int identifier = Resources.getSystem().getIdentifier(name, "string", "android");
        Context context = textView.getContext();
        String referenceString;
        try {
            referenceString = context.getResources().getString(identifier);
        } catch (Exception e) {
            Log.e("happy", "safe call caught exception");
            e.printStackTrace();
            referenceString = null;
        }
        if (referenceString == null) {
            referenceString = "";
        }
        textView.setText(referenceString);
        textView.setMaxWidth(this.menuMaxWidth);
        textView.setSingleLine();
        textView.setOnClickListener(new MenuItemClickListener(textView, this, name, actionId, toastMessage));
        return textView;
    }

    @Override
    public boolean isDismissible() {
        // An empty menu, such as a blank field with no selection and an empty clipboard, is not
        // dismissible.
        return !getViews().isEmpty();
    }
}
