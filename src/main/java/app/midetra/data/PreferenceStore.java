/*
 * Stores string preferences by key, with a commit flag passed alongside each saved value.
 */
package app.midetra.data;

public interface PreferenceStore {

    boolean hasPreference(String key);

    void removePreference(String key);

    void savePreference(String key, String value, boolean commit);

}
