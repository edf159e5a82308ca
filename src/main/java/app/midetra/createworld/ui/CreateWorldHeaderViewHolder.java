/*
 * Binds a CreateWorldHeaderItem to the header row and turns user input into HeaderEventListener
 * calls. Each bind replaces the title text watcher and sets a focus listener that restyles the
 * title field. It then sets the public and building switches from the item and attaches listeners
 * that report their changes. Tapping the view around each switch flips it through
 * SwitchToggleListener, and the switch listeners reach this holder's listener through
 * getEventListener.
 */
package app.midetra.createworld.ui;

import android.content.Context;
import android.text.Editable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import app.midetra.R;
import app.midetra.ViewIds;
import app.midetra.util.TextWatcherAdapter;

import io.magic.views.MagicEditText;
import io.magic.views.MagicSwitch;
import io.magic.views.recycler.DeferredViewHolder;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CreateWorldHeaderViewHolder extends DeferredViewHolder<CreateWorldHeaderItem> {
   /**
    * Supplied by the adapter; it receives title, public and building changes from every bind of
    * this holder.
    */
   private final CreateWorldHeaderViewHolder.HeaderEventListener eventListener;
   /**
    * Null until the first bind.
    */
   private TextWatcherAdapter titleWatcher;

   @Override
   protected void bind(@NotNull CreateWorldHeaderItem data, int position) {
      final View root = this.itemView;
      final MagicEditText titleEdit = (MagicEditText)root.findViewById(ViewIds.world_info_title_edit);
      // The watcher from the previous bind is removed before a new one is added, so a rebound
      // holder sends each edit once.
      if (this.titleWatcher != null) {
         titleEdit.removeTextChangedListener(this.titleWatcher);
      }
      this.titleWatcher = new TextWatcherAdapter() {
         @Override
         public void afterTextChanged(@Nullable Editable s) {
            // Forwards the whole current text on every change, not just the edited part.
            String title = String.valueOf(s);
            CreateWorldHeaderViewHolder.this.eventListener.onTitleChanged(title);
         }
      };
      titleEdit.addTextChangedListener(this.titleWatcher);
      titleEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
         @Override
         public final void onFocusChange(View v, boolean hasFocus) {
            // On focus the title area gets the dark3 background and the text turns dark; when
            // focus is lost the background is cleared and the text uses dark50.
            View titleLayout = root.findViewById(ViewIds.world_info_title_layout);
            if (hasFocus) {
               Context layoutContext = titleLayout.getContext();
               titleLayout.setBackgroundColor(ContextCompat.getColor(layoutContext, R.color.dark3));
            } else {
               titleLayout.setBackground(null);
            }

            EditText titleText = (EditText)root.findViewById(ViewIds.world_info_title_edit);
            int colorRes = hasFocus ? R.color.dark : R.color.dark50;
            Context context = root.getContext();
            titleText.setTextColor(ContextCompat.getColor(context, colorRes));
            if (hasFocus) {
               // The cursor move is posted so it runs after the focus change has been handled; the
               // text length is read when the runnable runs.
               final Editable content = titleEdit.getText();
               if (content != null) {
                  // Move the cursor to the end once the field has focus.
                  titleEdit.post(new Runnable() {
                     @Override
                     public final void run() {
                        titleEdit.setSelection(content.length());
                     }
                  });
               }
            }

         }
      });
      MagicSwitch magicSwitch = (MagicSwitch)root.findViewById(ViewIds.world_info_switch);
      View switchView = root.findViewById(ViewIds.world_info_switch_view);
      // The public switch takes its state from the item, and then its change listener is replaced
      // with one bound to this holder.
      boolean checked = data.isPublic();
      magicSwitch.setChecked(checked, true, false);
      magicSwitch.setOnCheckedChanged(new PublicSwitchListener(checked, this, data));
      // A tap on the surrounding view flips the switch as well.
      switchView.setOnClickListener(new SwitchToggleListener(magicSwitch));
      // The same steps repeat for the building switch, reusing the two local variables.
      magicSwitch = (MagicSwitch)root.findViewById(ViewIds.world_info_building_allowance_switch);
      switchView = root.findViewById(ViewIds.world_info_building_allowance_view);
      checked = data.isBuildingAllowed();
      magicSwitch.setChecked(checked, true, false);
      magicSwitch.setOnCheckedChanged(new BuildingSwitchListener(checked, this, data));
      switchView.setOnClickListener(new SwitchToggleListener(magicSwitch));
   }

   public CreateWorldHeaderViewHolder(@NotNull ViewGroup parent, @NotNull CreateWorldHeaderViewHolder.HeaderEventListener eventListener) {
      super(parent, R.layout.item_create_world_header, false, 4, null);
      this.eventListener = eventListener;
   }

   /**
    * Static accessor that PublicSwitchListener and BuildingSwitchListener use to reach the private
    * listener.
    */
   public static final CreateWorldHeaderViewHolder.HeaderEventListener getEventListener(CreateWorldHeaderViewHolder holder) {
      return holder.eventListener;
   }

   public interface HeaderEventListener {
      void onPublicChanged(boolean isPublic);

      void onBuildAllowedChanged(boolean isAllowed);

      /**
       * Called on every title text change with the full text.
       */
      void onTitleChanged(@NotNull String title);
   }
}
