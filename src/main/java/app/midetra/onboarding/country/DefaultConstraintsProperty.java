/*
 * Bound property reference named defaultConstraints on a SelectCountryController. get returns
 * whatever SelectCountryController.getConstraintSetOf gives for the controller bound as receiver.
 */
package app.midetra.onboarding.country;

import org.jetbrains.annotations.Nullable;

import kotlin.jvm.internal.PropertyReference0Impl;

final class DefaultConstraintsProperty extends PropertyReference0Impl {
    @Nullable
    @Override
    public Object get() {
        return SelectCountryController.getConstraintSetOf((SelectCountryController) this.receiver);

    }

    DefaultConstraintsProperty(SelectCountryController controller) {
        super(controller, SelectCountryController.class, "defaultConstraints", "getDefaultConstraints()Landroidx/constraintlayout/widget/ConstraintSet;", 0);
    }
}
