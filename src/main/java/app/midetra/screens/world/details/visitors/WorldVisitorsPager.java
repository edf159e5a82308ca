package app.midetra.screens.world.details.visitors;

import app.midetra.data.datasource.BasePagingSource;
import app.midetra.data.datasource.WorldVisitorsPagingSource;
import app.midetra.paging.base.BasePager;
import app.midetra.domain.model.UserModel;
import app.midetra.repository.user.UserRepository;

import kotlinx.coroutines.CoroutineScope;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Pager for one world's visitors; each load builds a new paging source from the given key.
 */
public final class WorldVisitorsPager extends BasePager<UserModel> {
   @NotNull
   private final String worldId;
   @NotNull
   private final UserRepository userRepository;

   @Override
   @NotNull
   public BasePagingSource<UserModel> createPagingSource(@Nullable Integer key) {
      // A null key is passed through as is to the paging source.
      return new WorldVisitorsPagingSource(this.worldId, this.userRepository, key);
   }

   public WorldVisitorsPager(@NotNull String worldId, @NotNull UserRepository userRepository, @NotNull CoroutineScope coroutineScope) {
      super(coroutineScope);
      this.worldId = worldId;
      this.userRepository = userRepository;
   }
}
