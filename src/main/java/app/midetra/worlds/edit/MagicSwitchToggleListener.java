/*
 * A click handler that flips the wrapped switch's checked state on every click it receives.
 */
package app.midetra.worlds.edit;

import android.view.View;

import io.magic.views.MagicSwitch;

public final class MagicSwitchToggleListener implements View.OnClickListener {
    final MagicSwitch magicSwitch;

    public MagicSwitchToggleListener(MagicSwitch magicSwitch) {
        this.magicSwitch = magicSwitch;
    }

    @Override
    public final void onClick(View view) {
        MagicSwitch magicSwitch = this.magicSwitch;
        // The new value is the inverse of the current one; the two trailing flags are passed to
        // `setChecked` unchanged.
        magicSwitch.setChecked(magicSwitch.isChecked() ^ true, false, true);
    }
}
