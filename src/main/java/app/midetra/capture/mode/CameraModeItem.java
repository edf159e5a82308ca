/*
 * Holds one entry of the mode list: the string resource for its label and whether it is the
 * current mode.
 */
package app.midetra.capture.mode;

import io.magic.views.recycler.DiffableItem;

public final class CameraModeItem extends DiffableItem {
    private final int textRes;
    private final boolean isSelected;

    public CameraModeItem(int textRes, boolean isSelected) {
        this.textRes = textRes;
        this.isSelected = isSelected;
    }

    public final int getTextRes() {
        return textRes;
    }

    public final boolean isSelected() {
        return isSelected;
    }

    @Override
    public int getViewType() {
        // Every item reports the same view type, and ModeAdapter builds the same holder whatever
        // viewType is.
        return -1;
    }

    @Override
    public <T> boolean hasSameContent(T other) {
        if (!(other instanceof CameraModeItem)) return false;
        return ((CameraModeItem) other).textRes == this.textRes;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CameraModeItem)) return false;

        CameraModeItem that = (CameraModeItem) o;

        return
                textRes == that.textRes &&
                        isSelected == that.isSelected
                ;
    }

    @Override
    public int hashCode() {
        // Uses the usual 31-multiplier combination; for example, textRes 5 with isSelected true
        // gives 5*31+1 = 156.
        int result = Integer.hashCode(textRes);
        result = 31 * result + (isSelected ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "CameraModeItem"
                + "(text=" + textRes + ", "
                + "isSelected=" + isSelected + ")";
    }
}
