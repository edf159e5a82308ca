/*
 * Declares four constants, EDIT, DELETE, MUTE and UNMUTE, in that order.
 */
package app.midetra.worlds.list.item;

public enum WorldAction {
    EDIT,
    DELETE,
    MUTE,
    UNMUTE
}
