/*
 * Declares a push-style source that hands values of type T to a subscribed observer.
 */
package app.reactive;

public interface Observable<T> {
    void subscribe(Observer<? super T> observer);
}
