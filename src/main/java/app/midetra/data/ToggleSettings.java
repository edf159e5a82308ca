package app.midetra.data;

/**
 * Настройки-переключатели.
 */
public interface ToggleSettings {

    /**
     * Each switch has a matching getter and setter.
     */
    public boolean isSoundEnabled();

    public void setSoundEnabled(boolean enable);

    public boolean isVibrationEnabled();

    public void setVibrationEnabled(boolean enable);

    public boolean isPreviewEnabled();

    public void setPreviewEnabled(boolean enable);

}
