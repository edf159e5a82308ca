/*
 * Exposes network events as a flow of strings, started with a Context.
 */
package app.midetra.m.session;

import android.content.Context;

import kotlinx.coroutines.flow.Flow;

public interface NetworkEvents {

    Flow<String> events();

    void start(Context context);
}
