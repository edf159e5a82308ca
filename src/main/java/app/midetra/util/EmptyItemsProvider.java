/*
 * Supplies deep-link actions for a build that has none, always as an immutable empty list.
 */
package app.midetra.util;

import java.util.Collections;
import java.util.List;

import app.midetra.deeplink.DeepLinkAction;
import app.midetra.util.providers.ItemsSource;

public final class EmptyItemsProvider implements ItemsSource {
   public List<DeepLinkAction> getItems() {
      return Collections.emptyList();
   }
}
