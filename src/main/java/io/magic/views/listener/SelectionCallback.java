/*
 * Callback interface with one no-argument notification method, onSelected, returning nothing.
 */
package io.magic.views.listener;

public interface SelectionCallback {
    void onSelected();
}
