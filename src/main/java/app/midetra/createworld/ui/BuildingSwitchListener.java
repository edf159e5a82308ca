/*
 * Adapts the building-allowance switch's checked callback into a HeaderEventListener call:
 * MagicSwitch invokes it with a Boolean, and the unboxed value goes to onBuildAllowedChanged on
 * the bound CreateWorldHeaderViewHolder's listener.
 */
package app.midetra.createworld.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class BuildingSwitchListener extends Lambda implements Function1 {
   final CreateWorldHeaderViewHolder holder;

   public final void handleChecked(boolean it) {
      CreateWorldHeaderViewHolder.getEventListener(this.holder).onBuildAllowedChanged(it);
   }

   @Override
   public Object invoke(Object value) {
      this.handleChecked(((Boolean)value).booleanValue());
      return Unit.INSTANCE;
   }

   public BuildingSwitchListener(boolean checked, CreateWorldHeaderViewHolder holder, CreateWorldHeaderItem item) {
      super(1);
      this.holder = holder;
   }
}
