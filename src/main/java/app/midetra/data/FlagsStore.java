package app.midetra.data;

/**
 * Which world-building tips were explained, and the last chosen block colour; cleared by sync.
 */
public interface FlagsStore extends Syncable {
    boolean isBlockBuildingExplained();

    boolean isRemoveBlockExplained();

    int getLastChosenBlockColor();

    boolean isBuildingSelectionExplained();

    boolean isUnmuteMicrophoneExplained();

    void setRemoveBlockExplained(boolean explained);

    void setUnmuteMicrophoneExplained(boolean explained);

    void setBuildingSelectionExplained(boolean explained);

    void setBlockBuildingExplained(boolean explained);

    void setLastChosenBlockColor(int colorId);
}
