/*
 * Supplies BasePager with paging sources for a world's recent visitors. Each call to
 * createPagingSource builds a new RecentVisitorsPagingSource from the stored world id and
 * repository, starting at the given key, which may be null. The coroutine scope goes to the base
 * pager.
 */
package app.midetra.screens.world.details.visitors;

import app.midetra.data.datasource.BasePagingSource;
import app.midetra.data.datasource.RecentVisitorsPagingSource;
import app.midetra.paging.base.BasePager;
import app.midetra.domain.model.UserModel;
import app.midetra.data.OrderRepository;

import kotlinx.coroutines.CoroutineScope;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class WorldVisitorsPager extends BasePager<UserModel> {
   @NotNull
   private final String worldId;
   @NotNull
   private final OrderRepository userRepository;

   @Override
   @NotNull
   public BasePagingSource<UserModel> createPagingSource(@Nullable Integer key) {
      return new RecentVisitorsPagingSource(this.worldId, this.userRepository, key);
   }

   public WorldVisitorsPager(@NotNull String worldId, @NotNull OrderRepository userRepository, @NotNull CoroutineScope coroutineScope) {
      super(coroutineScope);
      this.worldId = worldId;
      this.userRepository = userRepository;
   }
}
