/*
 * Declares the client contract for the protocol layer as feature-grouped sub-interfaces of one
 * sealed root. Most suspend methods return their reply wrapped in ProtocolResult, but a few return
 * plain values or nothing. Every module inherits observe(), so besides awaiting direct replies a
 * caller can collect the shared stream of incoming Envelope payloads. Six modules declare no
 * methods of their own and only give that stream a typed handle.
 */
package app.midetra.protocol

import app.midetra.protocol.modules.BaseModule
import app.midetra.protocol.result.ProtocolResult
import app.proto.wrapper.StringValue
import app.protocol.Envelope
import app.auth.AuthenticationRequest
import app.auth.RegistrationConfirmRequest
import app.auth.RegistrationRequest
import app.device.Device
import app.message.Message as Message2
import app.message.RemoveMessageRequest
import app.dialog.proto.Dialog2
import app.chat.history.MessageHistoryRequest
import app.presence.UserState
import app.profile.CustomSkinData
import app.profile.Profile
import app.storage.UploadLink
import app.world.WorldsRequest
import kotlinx.coroutines.flow.Flow

sealed interface ProtocolModule  {
    /**
     * Casts the receiver to BaseModule and returns its responseFlow, so every implementing object
     * must extend BaseModule for this default to work.
     */
    fun observe(): Flow<Envelope.Payload> = (this as BaseModule).responseFlow




    /**
     * Both OAuth sign-in and confirmRegistration resolve to the same
     * RegistrationConfirmResponseBody payload type.
     */
    interface AccountModule : ProtocolModule {
        suspend fun signInWithOAuth(
            accessToken: String,
            provider: String,
            device: Device,
            appVersion: String,
        ): ProtocolResult<Envelope.Payload.RegistrationConfirmResponseBody>

        suspend fun confirmRegistration(request: RegistrationConfirmRequest): ProtocolResult<Envelope.Payload.RegistrationConfirmResponseBody>

        suspend fun deleteAccount(): ProtocolResult<Envelope.Payload.DeleteAccountResponse>

        suspend fun removeSession(sessionId: String): ProtocolResult<Envelope.Payload.RemoveSessionResponse>
        /**
         * voipToken is nullable, so a subscription can be made with only a push token; provider
         * travels as a plain string.
         */
        suspend fun subscribeNotifications(
            pushToken: String,
            voipToken: String?,
            provider: String,
        ): ProtocolResult<Envelope.Payload.SubscribeNotificationResponse>

        suspend fun signIn(request: AuthenticationRequest): ProtocolResult<Envelope.Payload.AuthenticationResponse>

        /**
         * Returns a Flow rather than a suspend result, so it is collected over time instead of
         * awaited once.
         */
        fun observeResumed(): Flow<Boolean>
        suspend fun register(request: RegistrationRequest): ProtocolResult<Envelope.Payload.RegistrationResponseBody>

    }

    interface WorldsModule : ProtocolModule {
        /**
         * page and pageSize are not checked here; privacyType falls back to ANY when a caller
         * leaves it out.
         */
        suspend fun getWorlds(
            page: Int,
            pageSize: Int,
            filter: WorldsRequest.Filter,
            privacyType: WorldsRequest.PrivacyType = WorldsRequest.PrivacyType.ANY
        ): ProtocolResult<Envelope.Payload.WorldsResponsePayload>
    }

    interface ItemModule : ProtocolModule {
        suspend fun createCustomSkin(item: CustomSkinData): ProtocolResult<Envelope.Payload.CreateCustomSkinResponsePayload>
        suspend fun removeCustomSkin(key: String): ProtocolResult<Envelope.Payload.RemoveCustomSkinResponsePayload>

        suspend fun updateCustomSkin(item: CustomSkinData): ProtocolResult<Envelope.Payload.UpdateCustomSkinResponsePayload>

        /**
         * Unlike the other item calls, this returns the list directly, so failures cannot show up
         * as a ProtocolResult.
         */
        suspend fun getCustomSkins(): List<CustomSkinData>
    }
    interface WorldModule : ProtocolModule{
        suspend fun getDialogByRecipient(recipientId: Long): ProtocolResult<Envelope.Payload.GetDialogByRecipientResponsePayload>
        suspend fun getDialogs(page: Int, pageSize: Int): ProtocolResult<Envelope.Payload.DialogsResponse> // Диалоги
        /**
         * members holds Long ids, the same type getDialogByRecipient uses for recipientId.
         */
        suspend fun createDialog(type: Dialog2.DialogType, members: List<Long>): ProtocolResult<Envelope.Payload.CreateDialogResponse>
        suspend fun searchDialogs(query:String, page: Int, pageSize: Int): ProtocolResult<Envelope.Payload.SearchDialogsResponsePayload> //Поиск диалогов
        suspend fun removeDialog(dialogId: String): ProtocolResult<Envelope.Payload.RemoveDialogResponse>
    }
    interface ProfileModule : ProtocolModule {
        suspend fun getProfile(userId: Long): ProtocolResult<Envelope.Payload.GetProfileResponse>
        suspend fun updateProfile(profile: Profile): ProtocolResult<Envelope.Payload.UpdateProfileResponse>
        /**
         * photo is nullable, so the update can be finished without passing a photo value.
         */
        suspend fun finishProfileUpdate(photo: StringValue?): ProtocolResult<Envelope.Payload.UpdateProfileFinishResponseVariant>


    }

    interface EventModule: ProtocolModule {
        /**
         * Neither suspends nor returns anything, so the caller has no outcome to await or check.
         */
        fun postEvent(status: UserState.UserStatus)
    }

    interface CountModule : ProtocolModule {
        suspend fun getPromoAds(page: Int, pageSize: Int): ProtocolResult<Envelope.Payload.PromoAdResponsePayload>
    }

    /**
     * All four getters return plain values instead of ProtocolResult: a list for attachments and a
     * nullable UploadLink for each single link.
     */
    interface ListModule : ProtocolModule {
        suspend fun getAttachmentLinks(count: Int): List<UploadLink>
        suspend fun getStickerThumbnailLink(): UploadLink?
        suspend fun getFaceUploadLink(): UploadLink?
        suspend fun getProfilePhotoUploadLink(): UploadLink?
    }

    // Modules that only expose the shared payload stream.
    interface ListenerModule : ProtocolModule
    interface ObserverModule : ProtocolModule
    interface StreamModule : ProtocolModule
    interface ContactsModule : ProtocolModule
    interface BlockModule : ProtocolModule
    interface TemplateModule : ProtocolModule
    /**
     * Covers per-message work: send, edit, remove, receipts, link previews and history paging.
     */
    interface SessionModule : ProtocolModule{
        suspend fun sendMessage(message: Message2): ProtocolResult<Envelope.Payload.MessageResponse>

        /**
         * Its result is typed as the MessageDisplayedEvent payload rather than a response body.
         */
        suspend fun markDisplayed(
            messageId: String,
            dialogId: String,
            timestamp: Long
        ): ProtocolResult<Envelope.Payload.MessageDisplayedEvent>
        /**
         * Takes the same arguments as markDisplayed but returns no result, so the caller cannot
         * check the outcome.
         */
        suspend fun markDelivered(messageId: String,
                                  dialogId: String,
                                  timestamp: Long);
        suspend fun editMessage(message: Message2): ProtocolResult<Envelope.Payload.EditMessageResponsePayload>

        suspend fun scrapeUrlInfo(url: String): ProtocolResult<Envelope.Payload.ScrapeUrlInfoResponseCase>
        /**
         * target selects the removal scope through RemoveMessageRequest.RemoveTarget.
         */
        suspend fun removeMessage(
            messageId: String,
            target: RemoveMessageRequest.RemoveTarget
        ): ProtocolResult<Envelope.Payload.RemoveMessageResponse>

        /**
         * Takes the dialog's id and a separate cursor message id; keep them apart when calling.
         */
        suspend fun getHistory(
            dialogId: String,
            direction: MessageHistoryRequest.Direction,
            timeCursor: Long,
            cursorId: String,
            limit: Int
        ): ProtocolResult<Envelope.Payload.MessageHistoryResponse>
    }
}
