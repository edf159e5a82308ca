/*
 * Reads, writes and deletes world template records in the local database and maps them to domain
 * models. Fetching from the network is left to a background download work that onAuthorized
 * enqueues. fetchContacts returns the stored templates, fetchContact looks one up by id,
 * saveWorldTemplate stores one record and checkWorldTemplateExists deletes by id. Single lookups
 * report a miss through a NotFoundError result rather than by throwing.
 */
package app.midetra.data.repository;

import app.midetra.data.ContactsApi;
import app.midetra.data.database.DatabaseBoxes;
import app.midetra.data.model.WorldTemplateData;
import app.midetra.data.model.WorldTemplateDataEntityInfo;
import app.midetra.data.works.WorldTemplatesDownloadWork;
import app.midetra.domain.model.EmptyModel;
import app.midetra.domain.model.Result;
import app.midetra.domain.model.WorldTemplateModel;
import app.midetra.domain.model.AppError.NotFoundError;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.Boxing;
import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class WorldTemplateRepository implements ContactsApi {
   @NotNull
   private final DatabaseBoxes box;

   public WorldTemplateRepository(@NotNull DatabaseBoxes box) {
      this.box = box;
   }

   /**
    * Null flags in a stored record are read as deprecated and not locked, so a record saved
    * without these flags is treated as deprecated. The name and type fields are not carried into
    * the model.
    */
   private final WorldTemplateModel toDomain(WorldTemplateData data) {
      Boolean isDeprecated = data.getIsDeprecated();
      Boolean isLocked = data.getIsLocked();
      return new WorldTemplateModel(data.getId(), data.getThumbUrl(), data.getAsset(),
            isDeprecated != null ? isDeprecated.booleanValue() : true,
            isLocked != null ? isLocked.booleanValue() : false);
   }

   @Override
   public Object fetchContacts(@NotNull Continuation<? super List<WorldTemplateModel>> $completion) {
      // Calls queryWorldTemplates with its default arguments, so any filter or order comes from
      // that method, not from here.
      Iterable templates = DatabaseBoxes.queryWorldTemplates(this.box, null, 1, null).find();
      // Sized to the template count, or to 10 when the count is unknown.
      Collection destination = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(templates, 10));
      for (WorldTemplateData template : (Iterable<WorldTemplateData>)templates) {
         destination.add(this.toDomain(template));
      }

      return destination;
   }

   @Override
   public Object fetchContact(@NotNull final String id, @NotNull Continuation<? super Result<WorldTemplateModel>> $completion) {
      WorldTemplateData data = (WorldTemplateData)this.box.queryWorldTemplate(builder -> {
         // Matches the id exactly; findFirst returns one record even if several share the id.
         builder.equal(WorldTemplateDataEntityInfo.idProperty, id);
         return Unit.INSTANCE;
      }).findFirst();
      if (data != null) {
         Result.Companion companion = Result.Companion;
         WorldTemplateModel model = this.toDomain(data);
         companion.success(model);
         if (model != null) {
            return Result.box(model);
         }
      }

      Result.Companion companion = Result.Companion;
      NotFoundError error = new NotFoundError();
      companion.failure(error);
      return Result.box(error);
   }

   /**
    * The name argument is matched against the id field, not the name. The method removes the
    * matching rows and returns EmptyModel when it removed at least one.
    */
   public Object checkWorldTemplateExists(@NotNull final String name, @NotNull Continuation<? super Result<EmptyModel>> $completion) {
      Object result;
      if (this.box.queryWorldTemplate(builder -> {
         builder.equal(WorldTemplateDataEntityInfo.idProperty, name);
         return Unit.INSTANCE;
      }).remove() > 0L) {
         Result.Companion companion = Result.Companion;
         EmptyModel empty = EmptyModel.INSTANCE;
         result = empty;
         companion.success(empty);
      } else {
         Result.Companion companion = Result.Companion;
         NotFoundError error = new NotFoundError();
         result = error;
         companion.failure(error);
      }

      return Result.box(result);
   }

   @Nullable
   public final Object saveWorldTemplate(@NotNull String id, @NotNull String name, @NotNull String asset, @NotNull String thumbUrl, @NotNull String type, boolean isDeprecated, boolean isLocked, @NotNull Continuation<? super Unit> $completion) {
      this.box.putAndGetId(new WorldTemplateData(id, name, asset, thumbUrl, type, Boxing.boxBoolean(isDeprecated), Boxing.boxBoolean(isLocked)));
      return Unit.INSTANCE;
   }

   @Override
   @Nullable
   public Object onAuthorized(boolean force, long delayInSeconds, @NotNull Continuation<? super Unit> $completion) {
      // Ignores force and delayInSeconds: every call just enqueues the download work and returns
      // without waiting for it.
      WorldTemplatesDownloadWork.Companion.enqueue();
      return Unit.INSTANCE;
   }
}
