/*
 * Defines a fixed message event from the items_maximum plurals resource, with 30 supplied twice as
 * its arguments.
 */
package app.midetra.media.picker;

import app.midetra.R;
import app.midetra.events2.MessageEvent;

public final class MaxItemsController extends MessageEvent {

    public MaxItemsController() {
        super(R.plurals.items_maximum, new Object[]{30, 30}, null, 4, null);
    }
}
