package app.midetra.avatars.speech;

/**
 * Turns one float array into another. getInputSize reports the input length this source declares.
 */
public interface ChunkSource
{
    int getInputSize();
    
    float[] process(float[] input);
}
