package app.reactive;

/**
 * Receives the values an Observable pushes.
 */
public interface Observer<T> {
    void onNext(T value);
}
