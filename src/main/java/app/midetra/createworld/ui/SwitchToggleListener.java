/*
 * Flips a MagicSwitch's checked state whenever the view it is attached to is clicked.
 */
package app.midetra.createworld.ui;

import android.view.View;

import io.magic.views.MagicSwitch;

public final class SwitchToggleListener implements View.OnClickListener {
   final MagicSwitch magicSwitch;

   @Override
   public final void onClick(View it) {
      MagicSwitch toggle = this.magicSwitch;
      // XOR with true negates the current state; the flag arguments differ from those used in
      // bind.
      toggle.setChecked(toggle.isChecked() ^ true, false, true);
   }

   public SwitchToggleListener(MagicSwitch magicSwitch) {
      this.magicSwitch = magicSwitch;
   }
}
