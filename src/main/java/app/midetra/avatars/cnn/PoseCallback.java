package app.midetra.avatars.cnn;

/**
 * Интерфейс для получения данных от нейросети
 */
public interface PoseCallback {
    void onStart();
    /**
     * Передает результаты обработки кадра
     *
     * @param angles - углы положения головы
     * @param au - значения au
     * @param crop - данные кадрирования
     */
    void onResult(float[] angles, float[] au, float[] crop);
    boolean isActive();
    void onStop();
}
