/*
 * Stores avatar track files on disk and their name and version records in the database, and looks
 * them up. saveAvatarFile copies a non-empty source file to the path getTracksFile gives for the
 * name and version, then records the name, path and version. findTrack and requireAvatarTrack both
 * read back through buildQuery, so both follow its -1 rule for the latest version. findTrack
 * reports a missing entry as a NotFoundError result, while requireAvatarTrack throws instead.
 */
package app.midetra.data.repository;

import app.midetra.avatars.data.AppDirs;
import app.midetra.data.TrackRepository;
import app.midetra.data.database.DatabaseBoxes;
import app.midetra.data.model.AvatarTrackData;
import app.midetra.data.model.AvatarTrackDataEntityInfo;
import app.midetra.domain.model.AvatarTrack;
import app.midetra.domain.model.Result;
import app.midetra.domain.model.AppError.NotFoundError;
import app.midetra.mapper.AvatarTrackMapper;

import io.objectbox.query.Query;
import io.objectbox.query.QueryBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.io.ByteStreamsKt;
import kotlin.io.CloseableKt;
import kotlin.io.ConstantsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AvatarTrackRepository implements TrackRepository {
   @NotNull
   private final DatabaseBoxes box;
   @NotNull
   private final AvatarTrackMapper modelMapper;

   public AvatarTrackRepository(@NotNull DatabaseBoxes box, @NotNull AvatarTrackMapper modelMapper) {
      this.box = box;
      this.modelMapper = modelMapper;
   }

   /**
    * Finds the entry matching a name exactly, case included, and one version; a version of -1
    * takes the name's highest version.
    */
   private final Query<AvatarTrackData> buildQuery(String name, int version) {
      return this.box.queryAvatarTrack(builder -> {
         builder.equal(AvatarTrackDataEntityInfo.nameProperty, name, QueryBuilder.StringOrder.CASE_SENSITIVE);
         // a version of -1 takes the name's entries of any version, highest version first
         if (version == -1) {
            builder.orderDesc(AvatarTrackDataEntityInfo.versionProperty);
         } else {
            builder.equal(AvatarTrackDataEntityInfo.versionProperty, version);
         }
         return Unit.INSTANCE;
      });
   }

   /**
    * Resolves the track path for the name and version and creates its parent directories so a
    * later FileOutputStream can open it. A path with no parent is returned as is, and the file
    * itself is not created here.
    */
   private final File ensureAvatarFile(String name, int version) {
      File file = AppDirs.StickerDirs.INSTANCE.getTracksFile(name, version);
      File parentFile = file.getParentFile();
      if (parentFile != null) {
         parentFile.mkdirs();
      }

      return file;
   }

   @Override
   @Nullable
   public Object findTrack(@NotNull String name, int version, @NotNull Continuation<? super Result<AvatarTrack>> $completion) {
      // findFirst takes the first match, which for version -1 is the highest version because of
      // the descending order.
      AvatarTrackData result = this.buildQuery(name, version).findFirst();
      if (result != null) {
         Result.Companion companion = Result.Companion;
         AvatarTrack data = this.modelMapper.toDomain(result);
         companion.success(data);
         if (data != null) {
            return Result.box(data);
         }
      }

      Result.Companion companion = Result.Companion;
      NotFoundError error = new NotFoundError();
      return Result.box(companion.failure(error));
   }

   @Nullable
   public final Object requireAvatarTrack(@NotNull String name, int version, @NotNull Continuation<? super AvatarTrackData> $completion) {
      // Same lookup as findTrack, but it returns the raw stored record, and a missing entry raises
      // IllegalArgumentException rather than a failure result.
      AvatarTrackData track = this.buildQuery(name, version).findFirst();
      if (track != null) {
         return track;
      } else {
         throw new IllegalArgumentException("Required value was null.");
      }
   }

   @Nullable
   public final Object saveAvatarFile(@NotNull String name, @NotNull File file, int version, @NotNull Continuation<? super Unit> $completion) throws FileNotFoundException {
      // An empty or absent source is refused before anything is written, because File.length()
      // returns 0 for a file that does not exist.
      if (file.length() <= 0L) {
         throw new IllegalArgumentException("Failed requirement.");
      }

      File target = this.ensureAvatarFile(name, version);
      // The streams are nested so the output is closed before the input. closeFinally passes on
      // the first error, so a failure while closing does not hide a copy failure.
      FileInputStream src = new FileInputStream(file);
      Throwable srcError = null;
      try {
         File parentFile = target.getParentFile();
         if (parentFile != null) {
            parentFile.mkdirs();
         }

         FileOutputStream dst = new FileOutputStream(target);
         Throwable dstError = null;
         try {
            // Copies in DEFAULT_BUFFER_SIZE chunks, overwriting any earlier file at the same path.
            ByteStreamsKt.copyTo(src, dst, ConstantsKt.DEFAULT_BUFFER_SIZE);
         } catch (Throwable e) {
            dstError = e;
            throw e;
         } finally {
            CloseableKt.closeFinally(dst, dstError);
         }
      } catch (Throwable e) {
         srcError = e;
         throw e;
      } finally {
         CloseableKt.closeFinally(src, srcError);
      }

      // The record is stored only after the copy has finished, so a copy that throws adds no row.
      this.box.putAndGetId(new AvatarTrackData(name, target, version));
      return Unit.INSTANCE;
   }
}
