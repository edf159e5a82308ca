package app.midetra.avatars.speech;

public interface ChunkListener
{
    void onActionUnits(float[] actionUnits, float[] extra);
    
    public static final class ChunkListenerDefaults
    {
        // Bit 1 of the mask marks the second argument as left out, which then defaults to null.
        public static void onActionUnits(final ChunkListener chunkListener, final float[] actionUnits, final float[] extra, final int mask, final Object marker) {
            // A non-null marker throws.
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: onActionUnits");
            }
            // Mask value 2 marks extra as left out, so the listener receives null for it.
            chunkListener.onActionUnits(actionUnits, (mask & 2) != 0 ? null : extra);
        }
    }
}
