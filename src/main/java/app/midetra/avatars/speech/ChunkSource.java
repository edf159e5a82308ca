package app.midetra.avatars.speech;

/**
 * Turns one float array into another. getOutputSize reports the length of what it turns out.
 */
public interface ChunkSource
{
    int getOutputSize();
    
    float[] process(float[] input);
}
