/*
 * Bound property reference named searchConstraints on a SelectCountryController. get returns
 * whatever SelectCountryController.getCountryListOf gives for the controller bound as receiver.
 */
package app.midetra.onboarding.country;

import org.jetbrains.annotations.Nullable;

import kotlin.jvm.internal.PropertyReference0Impl;

final class SearchConstraintsProperty extends PropertyReference0Impl {
    @Nullable
    @Override
    public Object get() {

        return SelectCountryController.getCountryListOf((SelectCountryController) this.receiver);
    }

    SearchConstraintsProperty(SelectCountryController controller) {
        super(controller, SelectCountryController.class, "searchConstraints", "getSearchConstraints()Lapp/midetra/onboarding/country/SelectCountrySearchConstraintSet;", 0);
    }
}
