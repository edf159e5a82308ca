/*
 * Creates the controller and session objects used to run the networks.
 */
package app.midetra.avatars.cnn;

/**
 * Фабрика компонентов нейросети
 */
public interface NetFactory {
    NetController createController();
    SessionJob createSession();
}
