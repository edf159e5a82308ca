/*
 * Declares an empty final class that implements AlertContent and adds no members.
 */
package app.midetra.chat;

import app.midetra.events2.AlertContent;

public final class EmptyRecordingListener implements AlertContent {
}
