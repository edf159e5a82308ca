/*
 * Told when a building is selected, with its name bytes, or cleared.
 */
package app.zaltavan.input;

public interface BuildingSelectionListener {
    void onBuildingSelected(byte[] name);

    void onBuildingCleared();
}
