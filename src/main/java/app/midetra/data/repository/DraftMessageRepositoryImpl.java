/*
 * Converts draft messages between DraftMessageModel and the stored DraftMessageData, and reads,
 * writes and removes stored drafts in the DatabaseBoxes store by dialog id. fetchAccount builds
 * its query with KeyFilter and deleteAccount with KeyCountFilter, while updateAccount stores
 * whatever toData produces. Each operation returns Result.box of its outcome: the found model,
 * EmptyModel, or a NotFoundError when no draft matched.
 */
package app.midetra.data.repository;

import app.midetra.data.AccountApi;
import app.midetra.data.database.DatabaseBoxes;
import app.midetra.data.model.DraftMessageData;
import app.midetra.domain.model.DraftMessageModel;
import app.midetra.domain.model.EmptyModel;
import app.midetra.domain.model.Result;
import app.midetra.domain.model.AppError.NotFoundError;

public final class DraftMessageRepositoryImpl implements AccountApi {

    /**
     * Database access used by all three operations; the constructor rejects a null value before
     * storing it.
     */
    private final DatabaseBoxes box;

    public DraftMessageRepositoryImpl(DatabaseBoxes box) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(box, "box");
        this.box = box;
    }

    private final DraftMessageData toData(DraftMessageModel draftMessage) {
        String text = draftMessage.getReplyingUuid();
        return new DraftMessageData(draftMessage.getDialogId(), draftMessage.getBody(), text == null ? "" : text);
    }

    private final DraftMessageModel toDomain(DraftMessageData draftMessageData) {
        String dialogId = draftMessageData.getDialogId();
        String userId = draftMessageData.getBody();
        String text = draftMessageData.getReplyingUuid();
        boolean hasText = true;
        if (text.length() <= 0) {
            hasText = false;
        }
        // An empty stored text means the draft has no text
        return new DraftMessageModel(dialogId, userId, hasText ? text : null);
    }

    @Override
    public Object fetchAccount(String dialogId, kotlin.coroutines.Continuation<? super Result<DraftMessageModel>> $completion) {
        // Takes the first draft whose dialogId equals the argument; a null result is treated as no
        // match, and only one draft is returned even if several match.
        DraftMessageData first = (DraftMessageData) box.queryDraftMessage(new KeyFilter(dialogId)).findFirst();
        Object o;
        if (first != null) {
            Result.Companion companion = Result.Companion;
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(first, "it");
            DraftMessageModel model = toDomain(first);
            o = model;
            companion.success(model);
            if (o != null) {
                return Result.box(o);
            }
        }
        // Reached when no draft matched, giving a NotFoundError.
        Result.Companion companion = Result.Companion;
        NotFoundError error = new NotFoundError();
        companion.failure(error);
        o = error;
        return Result.box(o);
    }

    @Override
    public Object updateAccount(DraftMessageModel draftMessage, kotlin.coroutines.Continuation<? super Result<EmptyModel>> $completion) {
        DraftMessageData data = toData(draftMessage);
        // Stores the converted draft; the id returned by putAndGetId is boxed and not used
        // further.
        kotlin.coroutines.jvm.internal.Boxing.boxLong(box.putAndGetId(data));
        EmptyModel empty = EmptyModel.INSTANCE;
        Result.Companion.success(empty);
        return Result.box(empty);
    }

    @Override
    public Object deleteAccount(String dialogId, kotlin.coroutines.Continuation<? super Result<EmptyModel>> $completion) {
        // Removes the drafts whose dialogId matches; KeyCountFilter applies the same condition as
        // KeyFilter.
        long l = box.queryDraftMessage(new KeyCountFilter(dialogId)).remove();
        // Removing none is reported as NotFoundError, and removing any gives EmptyModel.
        boolean z2 = l > 0 ? true : false;
        Object o;
        if (z2) {
            EmptyModel empty = EmptyModel.INSTANCE;
            o = empty;
            Result.Companion.success(empty);
        } else {
            NotFoundError error = new NotFoundError();
            Result.Companion.failure(error);
            o = error;
        }
        return Result.box(o);
    }
}
