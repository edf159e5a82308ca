package app.midetra.avatars;

/**
 * Ограничитель FPS.
 *
 *
 * @property fps частота кадров.
 *
 * @constructor Создает ограничитель FPS.
 */
public final class FrameRateLimiter {
    /**
     * Частота кадров.
     */
    private final int fps;

    /**
     * Интервал кадров в миллисекундах.
     */
    private final int frameIntervalMs;

    /**
     * Время последнего кадра в миллисекундах.
     */
    private long lastFrameTimeMs;

    /**
     * Блокирует поток, пока с прошлого кадра не пройдет интервал кадра.
     */
    public final void throttle() {
        try {
            // Ожидаем.
            long now;
            while (true) {
                now = System.currentTimeMillis();
                // Polls with 1 ms sleeps rather than sleeping for the whole remaining interval at
                // once.
                if (now < this.lastFrameTimeMs + frameIntervalMs) {
                    Thread.sleep(1L);
                    continue;
                }

                // The release time becomes the new frame time, not the scheduled one, so late
                // frames cause no burst of catch-up frames.
                this.lastFrameTimeMs = now;
                break;
            }
        } catch (InterruptedException e) {
            throw sneakyThrow(e);
        }
    }

    public FrameRateLimiter(int fps) {
        this.fps = fps;
        // Integer division: fps 30 gives 33 ms, above 1000 gives 0 and never waits, and 0 throws
        // ArithmeticException.
        this.frameIntervalMs = 1000 / this.fps;
        this.lastFrameTimeMs = System.currentTimeMillis();
    }

    /**
     * Пробрасывает проверяемое исключение без объявления его в сигнатуре.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
