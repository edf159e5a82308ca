/*
 * Empty marker interface that declares no methods or constants.
 */
package app.midetra.onboarding;

public interface ControllerContract {
}
