/*
 * Quality tiers passed to RendererNative as ints through getValue; NA maps to -1.
 */
package app.midetra.avatars.render;

public enum QualityLevel
{
    LOW(0), 
    MID(1), 
    TOP(2), 
    NA(-1);
    
    private final int value;
    
    private QualityLevel(final int value) {
        this.value = value;
    }
    
    public final int getValue() {
        return this.value;
    }
}
