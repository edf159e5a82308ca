/*
 * Wraps one DomainModel that may be null, so an absent model can travel where a DomainModel is
 * expected. getModel and getValue return the same field; equality compares only the wrapped model,
 * and a null model hashes to 0.
 */
package app.midetra.domain.model;

import kotlin.jvm.internal.Intrinsics;

public final class OptionalModel<T extends DomainModel> extends DomainModel {
    private final T model;

    public OptionalModel(T model) {
        this.model = model;
    }

    public T getModel() {
        return this.model;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof OptionalModel)) return false;
        return Intrinsics.areEqual(this.model, ((OptionalModel) other).model);
    }

    @Override
    public int hashCode() {
        return this.model == null ? 0 : this.model.hashCode();
    }

    public final T getValue() {
        return this.model;
    }

    @Override
    public String toString() {
        return "Optional(model=" + this.model + ")";
    }
}
