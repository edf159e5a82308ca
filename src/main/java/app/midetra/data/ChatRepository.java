/*
 * Declares data access for worlds: paged queries taking an offset and a limit, single-world
 * lookups, edits, membership actions, and flows that push updates. Each method taking a
 * Continuation is a Kotlin suspend function seen from Java, so its Object return is either the
 * result or the suspension marker, with the value delivered through the continuation. Most results
 * come wrapped in Result. deleteWorld, renameWorld, markWorldRead, saveWorldImage, joinWorld and
 * saveWorld complete with Unit, and getWorldLink completes with a bare String.
 */
package app.midetra.data;

import app.midetra.domain.model.EditWorldModel;
import app.midetra.domain.model.EmptyModel;
import app.midetra.domain.model.ReadOnlyModelList;
import app.midetra.domain.model.Result;
import app.midetra.domain.model.WorldGateway;
import app.midetra.domain.model.WorldModel;
import app.midetra.domain.model.WorldShareModel;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

public interface ChatRepository {

    /**
     * Completes with Unit, so unlike leaveWorld it hands the caller no Result to check.
     */
    Object deleteWorld(String worldId, Continuation<? super Unit> continuation);

    /** Одна страница миров. */
    Object getWorldsPage(int offset, int limit, Continuation<? super Result<ReadOnlyModelList<WorldModel>>> continuation);

    /**
     * Pages by the same offset and limit pair as getWorldsPage.
     */
    Object getJoinedWorldsPage(int offset, int limit, Continuation<? super Result<ReadOnlyModelList<WorldModel>>> continuation);

    Object getWorldGateway(String worldId, Continuation<? super Result<WorldGateway>> continuation);

    Object renameWorld(String worldId, String title, Continuation<? super Unit> continuation);

    /**
     * Unlike observeWorld, this flow takes no id and emits plain strings.
     */
    Flow<String> observeWorldUpdates();

    Object findWorld(String worldId, String key, Continuation<? super Result<WorldModel>> continuation);

    Object leaveWorld(String worldId, Continuation<? super Result<EmptyModel>> continuation);

    Object markWorldRead(String worldId, Continuation<? super Unit> continuation);

    /**
     * Completes with Unit, so a failed write is not reported back as a Result.
     */
    Object saveWorldImage(String worldId, boolean isPreview, byte[] imageData, Continuation<? super Unit> continuation);

    /**
     * The user is given by a numeric long id, while worlds are addressed by String ids.
     */
    Object getUserWorldsPage(long userId, int offset, int limit, Continuation<? super Result<ReadOnlyModelList<WorldModel>>> continuation);

    Object getEditableWorld(String worldId, Continuation<? super Result<EditWorldModel>> continuation);

    Object getDefaultWorld(Continuation<? super Result<WorldModel>> continuation);

    Object joinWorld(String worldId, Continuation<? super Unit> continuation);

    Object getWorldShare(String worldId, Continuation<? super Result<WorldShareModel>> continuation);

    Object saveWorld(WorldModel world, Continuation<? super Unit> continuation);

    /**
     * Yields a bare String rather than a Result, so the value carries no error case.
     */
    Object getWorldLink(String worldId, Continuation<? super String> continuation);

    /**
     * Takes the same title, privacy type and public flag as createWorld. createWorld also takes a
     * description and returns a WorldModel rather than EmptyModel.
     */
    Object editWorld(String worldId, String title, WorldModel.PrivacyType type, boolean isPublic,
            Continuation<? super Result<EmptyModel>> continuation);

    Object getOwnWorldsPage(int offset, int limit, Continuation<? super Result<ReadOnlyModelList<WorldModel>>> continuation);

    /**
     * User ids are Longs, matching the numeric user id of getUserWorldsPage.
     */
    Object inviteUsers(String worldId, List<Long> userIds, Continuation<? super Result<EmptyModel>> continuation);

    Object setWorldMuted(String worldId, boolean muted, Continuation<? super Result<EmptyModel>> continuation);

    /** Поиск миров по строке запроса. */
    Object searchWorldsPage(int offset, int limit, String query,
            Continuation<? super Result<ReadOnlyModelList<WorldModel>>> continuation);

    /**
     * Filters the page by the same WorldModel.PrivacyType enum that editWorld and createWorld
     * accept.
     */
    Object getWorldsPageByType(int offset, int limit, WorldModel.PrivacyType type,
            Continuation<? super Result<ReadOnlyModelList<WorldModel>>> continuation);

    /**
     * Keyed by world id, unlike observeWorldUpdates, which takes no key.
     */
    Flow<WorldModel> observeWorld(String worldId);

    Object createWorld(String title, String description, WorldModel.PrivacyType type, boolean isPublic,
            Continuation<? super Result<WorldModel>> continuation);

}
