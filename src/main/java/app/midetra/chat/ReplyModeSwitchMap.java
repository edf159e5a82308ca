/*
 * Declares an empty final class with no fields or methods.
 */
package app.midetra.chat;

public final class ReplyModeSwitchMap {
}
