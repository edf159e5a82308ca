/*
 * Exposes three on/off settings, each as a boolean getter and setter pair.
 */
package app.midetra.data;

/**
 * Настройки-переключатели.
 */
public interface ToggleSettings {

    public boolean isNewProcessorEnabled();

    public void setNewProcessorEnabled(boolean enable);

    public boolean isFaceTrackingGpuEnabled();

    public void setFaceTrackingGpuEnabled(boolean enable);

    public boolean isWriteBenchmarkEnabled();

    public void setWriteBenchmarkEnabled(boolean enable);

}
