/*
 * Holds one face mesh URL as an immutable value with equality based on that URL.
 */
package app.midetra.data.model;

import kotlin.jvm.internal.Intrinsics;

public final class Personalization {

    private final String faceMeshUrl;

    public Personalization(String faceMeshUrl) {
        // Throws on null, so every instance holds a non-null URL.
        Intrinsics.checkNotNullParameter(faceMeshUrl, "faceMeshUrl");
        this.faceMeshUrl = faceMeshUrl;
    }

    public final String getFaceMeshUrl() {
        return this.faceMeshUrl;
    }

    @Override
    public boolean equals(Object other) {
        // The same reference is equal at once. Otherwise equality depends only on the URL string,
        // which matches hashCode, since it hashes that string alone.
        if (this != other) {
            if (other instanceof Personalization) {
                Personalization personalization = (Personalization)other;
                if (Intrinsics.areEqual(this.faceMeshUrl, personalization.faceMeshUrl)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        String string = this.faceMeshUrl;
        return string != null ? string.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "Personalization(faceMeshUrl=" + this.faceMeshUrl + ")";
    }
}
