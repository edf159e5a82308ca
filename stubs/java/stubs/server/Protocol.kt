/*
 * Stand-in for the messenger server (not in the tree): the socket protocol. Each request the
 * client's protocol modules send (app/midetra/protocol/modules) is answered from the Store with the
 * reply the client reads, carrying the request's id; events go to the other users concerned, and
 * to the user's other sessions (an accepted dialog's to all of them: the client marks it accepted on
 * the event). Replies are sent with Envelope.enabled false, pushed events with
 * it true (the client's in-stream packets, whose last id it sends back on AuthenticationRequest so
 * that a resumed session gets what it missed).
 */
package stubs.server

import app.auth.AuthenticationRequest
import app.auth.AuthenticationResponse
import app.auth.DeleteAccountResponse
import app.auth.RegistrationConfirmRequest
import app.auth.RegistrationConfirmResponse
import app.auth.RegistrationMethod
import app.auth.RegistrationRequest
import app.auth.RegistrationResponse
import app.chat.attachment.UploadLinkRequest
import app.chat.attachment.UploadLinkResponse
import app.chat.event.MessageDeliveredEvent
import app.chat.event.MessageDisplayedEvent
import app.chat.event.MessageEditedEvent
import app.chat.event.MessageRecordingAudioEvent
import app.chat.event.MessageRecordingChumojiEvent
import app.chat.event.MessageRemovedEvent
import app.chat.event.MessageSendingFileEvent
import app.chat.event.MessageSendingPhotoEvent
import app.chat.event.MessageSendingVideoEvent
import app.chat.event.MessageSentEvent
import app.chat.event.MessageTypingEvent
import app.chat.history.MessageHistoryRequest
import app.chat.history.MessageHistoryResponse
import app.contacts.AddContactsRequest
import app.contacts.AddContactsResponse
import app.contacts.ContactsResponse
import app.contacts.RemoveContactsRequest
import app.contacts.RemoveContactsResponse
import app.contacts.UpdateContactsRequest
import app.contacts.UpdateContactsResponse
import app.contacts.events.ContactsAddedEvent
import app.contacts.events.ContactsRemovedEvent
import app.contacts.events.ContactsUpdatedEvent
import app.customskin.event.CustomSkinCreatedEvent
import app.customskin.event.CustomSkinRemovedEvent
import app.customskin.event.CustomSkinUpdatedEvent
import app.device.RemoveSessionRequest
import app.device.RemoveSessionResponse
import app.device.SubscribeNotificationRequest
import app.device.SubscribeNotificationResponse
import app.dialog.event.DialogAcceptedEvent
import app.dialog.event.DialogCreatedEvent
import app.dialog.event.DialogRemovedEvent
import app.dialog.proto.AcceptDialogRequest
import app.dialog.proto.AcceptDialogResponse
import app.dialog.proto.CreateDialogRequest
import app.dialog.proto.CreateDialogResponse
import app.dialog.proto.Dialog2
import app.dialog.proto.DialogInfo
import app.dialog.proto.DialogsRequest
import app.dialog.proto.DialogsResponse
import app.dialog.proto.GetDialogByRecipientRequest
import app.dialog.proto.GetDialogByRecipientResponse
import app.dialog.proto.RemoveDialogRequest
import app.dialog.proto.RemoveDialogResponse
import app.dialog.proto.SearchDialogsRequest
import app.dialog.proto.SearchDialogsResponse
import app.dialog.proto.StickerOrderData
import app.dialog.proto.StickerOrderRequest
import app.dialog.proto.StickerOrderResponse
import app.evvovan.CreateEvvoVanTemplateRequest
import app.evvovan.CreateEvvoVanTemplateResponse
import app.evvovan.EvvoVanTemplate
import app.evvovan.EvvoVanTemplatesRequest
import app.evvovan.EvvoVanTemplatesResponse
import app.evvovan.RemoveEvvoVanTemplateRequest
import app.evvovan.RemoveEvvoVanTemplateResponse
import app.evvovan.SearchEvvoVanTemplatesRequest
import app.evvovan.SearchEvvoVanTemplatesResponse
import app.message.EditMessageRequest
import app.message.EditMessageResponse
import app.message.Message
import app.message.MessageResponse
import app.message.RemoveMessageRequest
import app.message.RemoveMessageResponse
import app.message.ScrapeUrlInfoRequest
import app.message.ScrapeUrlInfoResponse
import app.presence.UserState
import app.profile.BlacklistResponse
import app.profile.BlockUserRequest
import app.profile.BlockUserResponse
import app.profile.CheckNicknameRequest
import app.profile.CheckNicknameResponse
import app.profile.CreateCustomSkinRequest
import app.profile.CreateCustomSkinResponse
import app.profile.CustomSkinData
import app.profile.CustomSkinResponse
import app.profile.FaceUploadLinkResponse
import app.profile.GetProfileRequest
import app.profile.GetProfileResponse
import app.profile.LastOnlineResponse
import app.profile.NearbyRequest
import app.profile.NearbyResponse
import app.profile.ProfilePhotoUploadLinkResponse
import app.profile.RemoveCustomSkinRequest
import app.profile.RemoveCustomSkinResponse
import app.profile.SearchProfilesRequest
import app.profile.SearchProfilesResponse
import app.profile.UnblockUserRequest
import app.profile.UnblockUserResponse
import app.profile.UpdateCustomSkinRequest
import app.profile.UpdateCustomSkinResponse
import app.profile.UpdateProfileFinishRequest
import app.profile.UpdateProfileFinishResponse
import app.profile.UpdateProfileRequest
import app.profile.UpdateProfileResponse
import app.profile.events.ProfileRemovedEvent
import app.profile.events.ProfileUpdatedEvent
import app.promo.PromoAdRequest
import app.promo.PromoAdResponse
import app.proto.wrapper.Int64Value
import app.protocol.Envelope
import app.protocol.Envelope.MessageType
import app.protocol.Error
import app.protocol.Pong
import app.protocol.profile.LastOnlineRequest
import app.session.SessionUnauthenticatedEvent
import app.storage.Storage
import app.storage.UploadLink
import app.user.blocking.UserBlockedEvent
import app.user.blocking.UserUnblockedEvent
import app.world.CreateWorldRequest
import app.world.CreateWorldResponse
import app.world.EditWorldRequest
import app.world.EditWorldResponse
import app.world.InviteWorldUsersRequest
import app.world.InviteWorldUsersResponse
import app.world.MyFeaturedWorldResponse
import app.world.RemoveWorldRequest
import app.world.RemoveWorldResponse
import app.world.SearchWorldsRequest
import app.world.SearchWorldsResponse
import app.world.ShareWorldRequest
import app.world.ShareWorldResponse
import app.world.UpdateWorldNotificationSettingsRequest
import app.world.UpdateWorldNotificationSettingsResponse
import app.world.UploadWorldThumbnailRequest
import app.world.UploadWorldThumbnailResponse
import app.world.UserWorldsRequest
import app.world.UserWorldsResponse
import app.world.World
import app.world.WorldCreatorsRequest
import app.world.WorldCreatorsResponse
import app.world.WorldRequest
import app.world.JoinWorldRequest
import app.world.JoinWorldResponse
import app.world.WorldResponse
import app.world.WorldVisitorsRequest
import app.world.WorldVisitorsResponse
import app.world.WorldsRequest
import app.world.WorldsResponse
import app.world.event.WorldCreatedEvent
import app.world.event.WorldMemberJoinedEvent
import app.world.event.WorldMemberLeftEvent
import app.world.event.WorldRemovedEvent
import app.world.event.WorldUpdatedEvent
import java.lang.reflect.Constructor
import java.lang.reflect.Modifier
import java.net.HttpURLConnection
import java.net.URL
import okio.ByteString
import template.events.EvvoVanTemplateCreatedEvent
import template.events.EvvoVanTemplateRemovedEvent

class Protocol(private val server: MessengerServer) {
    private val store = server.store

    class Failure(val code: Error.ErrorCode, text: String, val body: Error.Body? = null) : Exception(text)

    private fun fail(code: Error.ErrorCode, text: String): Nothing = throw Failure(code, text)

    /** One request, with who sent it once the connection is signed in. */
    private class Call(val connection: Connection, val envelope: Envelope, val user: User, val session: Session) {
        val uid get() = user.id
    }

    fun handle(connection: Connection, envelope: Envelope) {
        try {
            // Fetching a page for its preview must not hold up everyone else.
            val answer = if (envelope.type == MessageType.ScrapeUrlInfoRequest) {
                synchronized(store) { signedIn(connection) }
                scrape(envelope.msg())
            } else {
                synchronized(store) { dispatch(connection, envelope) }
            }
            if (answer != null) reply(connection, envelope, answer)
        } catch (e: Failure) {
            reply(connection, envelope, Error(code = e.code, text = e.message.orEmpty(), body = e.body))
        } catch (e: Exception) {
            e.printStackTrace()
            reply(connection, envelope, Error(code = Error.ErrorCode.INTERNAL_SERVER_ERROR, text = e.toString()))
        }
    }

    fun disconnected(connection: Connection) = synchronized(store) {
        server.forget(connection)
        val session = connection.session ?: return@synchronized
        connection.session = null
        if (session.connection === connection) session.connection = null
        val user = store.users[session.userId] ?: return@synchronized
        if (!user.online) {
            user.lastOnline = store.now()
            presence(user, UserState.UserStatus.OFFLINE)
        }
    }

    private fun signedIn(connection: Connection): Pair<User, Session> {
        val session = connection.session ?: fail(Error.ErrorCode.UNAUTHORIZED, "not signed in")
        val user = store.users[session.userId] ?: fail(Error.ErrorCode.UNAUTHORIZED, "no such user")
        return user to session
    }

    private fun dispatch(connection: Connection, envelope: Envelope): com.squareup.wire.Message<*, *>? {
        when (envelope.type) {
            MessageType.Ping -> return Pong()
            MessageType.Pong, MessageType.SessionSyncResponse -> return null
            MessageType.RegistrationRequest -> return register(envelope.msg())
            MessageType.RegistrationConfirmRequest -> return confirm(envelope.msg())
            MessageType.AuthenticationRequest -> return authenticate(connection, envelope, envelope.msg())
            MessageType.GoogleAuthenticationRequest, MessageType.AppleAuthenticationRequest,
            MessageType.MiAuthenticationRequest ->
                fail(Error.ErrorCode.FORBIDDEN, "sign-in through ${envelope.type} is not available on this server")
            else -> {}
        }
        val (user, session) = signedIn(connection)
        val c = Call(connection, envelope, user, session)
        return when (envelope.type) {
            MessageType.RemoveSessionRequest -> removeSessions(c, envelope.msg())
            MessageType.DeleteAccountRequest -> deleteAccount(c)
            MessageType.SubscribeNotificationRequest -> subscribe(c, envelope.msg())
            MessageType.UserState -> userState(c, envelope.msg())

            MessageType.AddContactsRequest -> addContacts(c, envelope.msg())
            MessageType.ContactsRequest -> ContactsResponse(contacts = user.contacts.values.map { store.contact(user, it) })
            MessageType.RemoveContactsRequest -> removeContacts(c, envelope.msg())
            MessageType.UpdateContactsRequest -> updateContacts(c, envelope.msg())

            MessageType.GetProfileRequest -> getProfile(c, envelope.msg())
            MessageType.UpdateProfileRequest -> updateProfile(c, envelope.msg())
            MessageType.UpdateProfileFinishRequest -> finishProfile(c, envelope.msg())
            MessageType.SearchProfilesRequest -> searchProfiles(c, envelope.msg())
            MessageType.LastOnlineRequest -> lastOnline(envelope.msg())
            MessageType.CheckNicknameRequest -> CheckNicknameResponse(available = nicknameFree(envelope.msg<CheckNicknameRequest>().nickname, user))
            MessageType.NearbyRequest -> nearby(c, envelope.msg())
            MessageType.WorldCreatorsRequest -> creators(c, envelope.msg())
            MessageType.WorldVisitorsRequest -> visitors(c, envelope.msg())

            MessageType.BlacklistRequest -> BlacklistResponse(users = user.blocked.keys.mapNotNull { store.users[it] }.map { store.profile(it, c.uid) })
            MessageType.BlockUserRequest -> block(c, envelope.msg())
            MessageType.UnblockUserRequest -> unblock(c, envelope.msg())

            MessageType.MessageAttachmentUploadLinkRequest -> attachmentLinks(envelope.msg())
            MessageType.ProfilePhotoUploadLinkRequest -> ProfilePhotoUploadLinkResponse(link = uploadLink())
            MessageType.FaceUploadLinkRequest -> FaceUploadLinkResponse(link = uploadLink())

            MessageType.DialogsRequest -> dialogs(c, envelope.msg())
            MessageType.CreateDialogRequest -> createDialog(c, envelope.msg())
            MessageType.GetDialogByRecipientRequest -> dialogByRecipient(c, envelope.msg())
            MessageType.RemoveDialogRequest -> removeDialog(c, envelope.msg())
            MessageType.AcceptDialogRequest -> acceptDialog(c, envelope.msg())
            MessageType.SearchDialogsRequest -> searchDialogs(c, envelope.msg())
            MessageType.StickerOrderRequest -> stickerOrder(c, envelope.msg())

            MessageType.Message -> sendMessage(c, envelope.msg())
            MessageType.MessageDeliveredEvent -> delivered(c, envelope.msg())
            MessageType.MessageDisplayedEvent -> displayed(c, envelope.msg())
            MessageType.MessageTypingEvent, MessageType.MessageRecordingAudioEvent,
            MessageType.MessageRecordingChumojiEvent, MessageType.MessageSendingPhotoEvent,
            MessageType.MessageSendingVideoEvent, MessageType.MessageSendingFileEvent -> activity(c, envelope.msg())
            MessageType.EditMessageRequest -> editMessage(c, envelope.msg())
            MessageType.RemoveMessageRequest -> removeMessage(c, envelope.msg())
            MessageType.MessageHistoryRequest -> history(c, envelope.msg())

            MessageType.WorldsRequest -> worlds(c, envelope.msg())
            MessageType.CreateWorldRequest -> createWorld(c, envelope.msg())
            MessageType.EditWorldRequest -> editWorld(c, envelope.msg())
            MessageType.RemoveWorldRequest -> removeWorld(c, envelope.msg())
            MessageType.InviteWorldUsersRequest -> invite(c, envelope.msg())
            MessageType.ShareWorldRequest -> share(c, envelope.msg())
            MessageType.SearchWorldsRequest -> searchWorlds(c, envelope.msg())
            MessageType.WorldRequest -> world(c, envelope.msg())
            MessageType.JoinWorldRequest -> envelope.msg<JoinWorldRequest>().let { JoinWorldResponse(world = world(c, WorldRequest(world_id = it.world_id, token = it.token)).world) }
            MessageType.UserWorldsRequest -> userWorlds(c, envelope.msg())
            MessageType.UploadWorldThumbnailRequest -> thumbnail(c, envelope.msg())
            MessageType.MyFeaturedWorldRequest -> MyFeaturedWorldResponse(world = store.featuredWorld(c.uid)?.let { store.world(it, c.uid) })
            MessageType.UpdateWorldNotificationSettingsRequest -> worldNotifications(c, envelope.msg())

            MessageType.CustomSkinRequest -> CustomSkinResponse(custom_skins = user.skins.values.toList())
            MessageType.CreateCustomSkinRequest -> saveSkin(c, envelope.msg<CreateCustomSkinRequest>().custom_skin, created = true)
            MessageType.UpdateCustomSkinRequest -> saveSkin(c, envelope.msg<UpdateCustomSkinRequest>().customSkin, created = false)
            MessageType.RemoveCustomSkinRequest -> removeSkin(c, envelope.msg())

            MessageType.EvvoVanTemplatesRequest -> templates(c, envelope.msg())
            MessageType.CreateEvvoVanTemplateRequest -> createTemplate(c, envelope.msg())
            MessageType.RemoveEvvoVanTemplateRequest -> removeTemplate(c, envelope.msg())
            MessageType.SearchEvvoVanTemplatesRequest -> SearchEvvoVanTemplatesResponse(
                templates = store.users.values.flatMap { it.templates.values }
                    .filter { it.hash == envelope.msg<SearchEvvoVanTemplatesRequest>().hash },
            )
            MessageType.PromoAdRequest -> envelope.msg<PromoAdRequest>().let { r ->
                PromoAdResponse(promo_ads = store.promoAds.drop(r.page * r.page_size).take(r.page_size))
            }
            else -> fail(Error.ErrorCode.BAD_REQUEST, "unsupported request ${envelope.type}")
        }
    }

    // ---- sign-up, sign-in and sessions ----

    private fun register(r: RegistrationRequest): RegistrationResponse {
        val digits = r.msisdn.toString().length
        val phoneError = when {
            r.msisdn <= 0 -> Error.PhoneError.UNKNOWN
            digits < 8 -> Error.PhoneError.TOO_SHORT
            digits > 15 -> Error.PhoneError.TOO_LONG
            else -> null
        }
        if (phoneError != null) {
            throw Failure(Error.ErrorCode.INVALID_PHONE_NUMBER, "invalid phone number", Error.Body.Phone_error(phoneError))
        }
        store.registrations.values.removeIf { it.msisdn == r.msisdn }
        val registration = Registration(store.newId(), r.msisdn, store.code())
        store.registrations[registration.regId] = registration
        println("[server] one-time code for +${r.msisdn}: ${registration.code}")
        return RegistrationResponse(
            regId = registration.regId,
            method = if (r.method == RegistrationMethod.VOICE) RegistrationMethod.VOICE else RegistrationMethod.SMS,
            smsRequestDelay = 30,
            callRequestDelay = 60,
        )
    }

    private fun confirm(r: RegistrationConfirmRequest): RegistrationConfirmResponse {
        val registration = store.registrations[r.reg_id] ?: fail(Error.ErrorCode.NOT_FOUND, "unknown registration")
        if (registration.code != r.code.trim()) fail(Error.ErrorCode.FORBIDDEN, "wrong code")
        store.registrations.remove(registration.regId)
        val existing = store.userByMsisdn(registration.msisdn)
        val user = existing ?: store.newUser(registration.msisdn).also {
            it.updated = store.now()
            it.lastOnline = it.updated
        }
        if (existing == null) {
            // Those who had the number as a contact now see a registered user.
            store.users.values.forEach { owner ->
                val entry = owner.contacts[user.msisdn.toString()] ?: return@forEach
                push(listOf(owner.id)) { ContactsUpdatedEvent(contact = listOf(store.contact(owner, entry))) }
            }
        }
        val token = store.secret()
        user.tokens += token
        return RegistrationConfirmResponse(user_id = user.id, token = token, msisdn = user.msisdn, new_user = existing == null)
    }

    private fun authenticate(connection: Connection, envelope: Envelope, r: AuthenticationRequest): Nothing? {
        val user = store.users[r.user_id]
        if (user == null || r.password !in user.tokens) fail(Error.ErrorCode.FORBIDDEN, "wrong user id or password")
        val resumed = user.sessions[r.session_id]
        val session = resumed ?: Session(store.newId(), user.id).also { user.sessions[it.id] = it }
        connection.session?.let { old -> if (old.connection === connection) old.connection = null }
        session.connection?.takeIf { it !== connection }?.let { old ->
            old.session = null
            old.close()
        }
        val wasOnline = user.online
        session.connection = connection
        connection.session = session
        reply(connection, envelope, AuthenticationResponse(session_id = session.id, resumed = resumed != null))

        // What the session missed: the kept events after the last one the client saw, then those queued.
        val sent = session.recent.indexOfLast { it.first.requestId == r.last_packet_id }
        val missed = if (resumed == null) emptyList() else session.recent.drop(sent + 1).filter { it.second }.map { it.first }
        (missed + session.pending).forEach { send(session, it, true) }
        session.pending.clear()

        if (!wasOnline) presence(user, UserState.UserStatus.ONLINE)
        val online = store.concerned(user).filter { store.users[it]?.online == true }
        if (online.isNotEmpty()) send(session, event(UserState(type = UserState.UserStatus.ONLINE, user_id = online)), false)
        return null
    }

    private fun removeSessions(c: Call, r: RemoveSessionRequest): RemoveSessionResponse {
        val ids = r.session_ids.filter { it.isNotEmpty() }.ifEmpty { listOf(c.session.id) }
        ids.forEach { id ->
            val session = c.user.sessions.remove(id) ?: return@forEach
            session.connection?.let { signOut(it, true) }
        }
        if (!c.user.online) {
            c.user.lastOnline = store.now()
            presence(c.user, UserState.UserStatus.OFFLINE)
        }
        return RemoveSessionResponse()
    }

    private fun signOut(connection: Connection, notify: Boolean) {
        if (notify) connection.send(event(SessionUnauthenticatedEvent()))
        connection.session = null
    }

    private fun deleteAccount(c: Call): DeleteAccountResponse {
        val concerned = store.concerned(c.user)
        store.users.remove(c.uid)
        c.user.sessions.values.forEach { s -> s.connection?.let { signOut(it, it !== c.connection) } }
        store.dialogs.values.forEach { it.members.remove(c.uid) }
        store.dialogs.values.removeIf { it.members.isEmpty() }
        store.worlds.values.filter { it.owner == c.uid }.forEach { w ->
            store.worlds.remove(w.id)
            push(w.members) { WorldRemovedEvent(worldId = w.id) }
        }
        // the account's member worlds lose it: their other members hear that it left
        store.worlds.values.filter { it.members.remove(c.uid) }.forEach { w ->
            push(w.members) { WorldMemberLeftEvent(world_id = w.id, user = store.profile(c.user, it)) }
        }
        push(concerned) { ProfileRemovedEvent(userId = c.uid) }
        return DeleteAccountResponse()
    }

    private fun subscribe(c: Call, r: SubscribeNotificationRequest): SubscribeNotificationResponse {
        c.session.pushToken = r.push_token?.value
        return SubscribeNotificationResponse()
    }

    private fun userState(c: Call, r: UserState): Nothing? {
        if (r.type != UserState.UserStatus.UNRECOGNIZED) presence(c.user, r.type)
        return null
    }

    private fun presence(user: User, status: UserState.UserStatus) {
        push(store.concerned(user), persistent = false) { UserState(type = status, user_id = listOf(user.id)) }
    }

    // ---- contacts, profiles and the block list ----

    private fun addContacts(c: Call, r: AddContactsRequest): AddContactsResponse {
        val added = r.addContactRequest.mapNotNull { a ->
            val msisdn = if (a.msisdn > 0) a.msisdn else store.users[a.userId]?.msisdn ?: return@mapNotNull null
            val entry = c.user.contacts.getOrPut(msisdn.toString()) { ContactEntry(msisdn.toString(), msisdn, "", "") }
            entry.firstName = a.firstName
            entry.lastName = a.lastName
            store.contact(c.user, entry)
        }
        if (added.isNotEmpty()) push(listOf(c.uid)) { ContactsAddedEvent(contact = added) }
        return AddContactsResponse()
    }

    private fun removeContacts(c: Call, r: RemoveContactsRequest): RemoveContactsResponse {
        val removed = r.remove_contact_request.mapNotNull { c.user.contacts.remove(it.contact_id)?.id }
        if (removed.isNotEmpty()) push(listOf(c.uid)) { ContactsRemovedEvent(contact_id = removed) }
        return RemoveContactsResponse()
    }

    private fun updateContacts(c: Call, r: UpdateContactsRequest): UpdateContactsResponse {
        val updated = r.update_contact_request.mapNotNull { u ->
            val entry = c.user.contacts[u.contact_id] ?: return@mapNotNull null
            entry.firstName = u.first_name
            entry.lastName = u.last_name
            store.contact(c.user, entry)
        }
        if (updated.isNotEmpty()) push(listOf(c.uid)) { ContactsUpdatedEvent(contact = updated) }
        return UpdateContactsResponse()
    }

    private fun getProfile(c: Call, r: GetProfileRequest): GetProfileResponse {
        val user = store.users[r.user_id] ?: fail(Error.ErrorCode.NOT_FOUND, "no user ${r.user_id}")
        // a contact of the asker's is named as the asker keeps it, as the contact events name it
        val contact = c.user.contacts[user.msisdn.toString()]
        return GetProfileResponse(profile = contact?.let { store.contact(c.user, it).profile } ?: store.profile(user, c.uid))
    }

    private fun nicknameFree(nickname: String, user: User): Boolean {
        val wanted = nickname.trim().lowercase()
        return wanted.isNotEmpty() && store.users.values.none { it !== user && it.nickname?.lowercase() == wanted }
    }

    private fun updateProfile(c: Call, r: UpdateProfileRequest): UpdateProfileResponse {
        val p = r.profile ?: fail(Error.ErrorCode.BAD_REQUEST, "no profile")
        val user = c.user
        p.nickname?.value?.let {
            if (it.isNotBlank() && !nicknameFree(it, user)) fail(Error.ErrorCode.BAD_REQUEST, "nickname $it is taken")
            user.nickname = it.trim().ifEmpty { null }
        }
        p.firstName?.let { user.firstName = it.value }
        p.lastName?.let { user.lastName = it.value }
        p.description?.let { user.description = it.value }
        p.photoUrl?.let { user.photoUrl = downloadUri(it.value) }
        p.personalizedData?.faceMeshUrl?.let { user.faceMeshUrl = downloadUri(it.value) }
        p.avatarId?.let { user.avatarId = it.value }
        p.currentCustomSkin?.let { user.currentCustomSkin = it.value }
        p.moodData?.let { user.moodData = it.value }
        p.state?.let { user.state = it.value }
        p.settings?.let { user.settings = it }
        profileChanged(c)
        return UpdateProfileResponse(updated_timestamp = user.updated)
    }

    private fun finishProfile(c: Call, r: UpdateProfileFinishRequest): UpdateProfileFinishResponse {
        r.photo_uri?.let { c.user.photoUrl = downloadUri(it.value) }
        profileChanged(c)
        return UpdateProfileFinishResponse()
    }

    private fun profileChanged(c: Call) {
        c.user.updated = store.now()
        push(store.concerned(c.user) + c.uid, except = c.connection) { ProfileUpdatedEvent(profile = store.profile(c.user, it)) }
    }

    /** Upload links are given out for uploads; a profile keeps the link the file is read from. */
    private fun downloadUri(uri: String) = if (uri.startsWith(server.restBase + "blob/")) uri.substringBefore('?') else uri

    private fun searchProfiles(c: Call, r: SearchProfilesRequest): SearchProfilesResponse {
        val query = r.nickname.trim().removePrefix("@").lowercase()
        val found = store.users.values.filter {
            it.id != c.uid && ((r.msisdn != 0L && it.msisdn == r.msisdn) ||
                (query.isNotEmpty() && it.nickname?.lowercase()?.startsWith(query) == true))
        }
        return SearchProfilesResponse(users = found.page(r.page, r.pageSize).map { store.profile(it, c.uid) })
    }

    private fun lastOnline(r: LastOnlineRequest): LastOnlineResponse {
        val user = store.users[r.userId] ?: fail(Error.ErrorCode.NOT_FOUND, "no user ${r.userId}")
        return LastOnlineResponse(timestamp = store.profile(user, null).lastOnlineTime.toLong())
    }

    /** People to meet: users who show themselves in people, not blocked either way, the most recently online first. */
    private fun nearby(c: Call, r: NearbyRequest): NearbyResponse {
        val people = store.users.values.filter {
            it.id != c.uid && it.id !in c.user.blocked && c.uid !in it.blocked &&
                it.settings?.privacy?.show_in_people?.value != false
        }.sortedByDescending { if (it.online) Long.MAX_VALUE else it.lastOnline }
        return NearbyResponse(users = people.page(r.page, r.pageSize).map { store.profile(it, c.uid) })
    }

    private fun creators(c: Call, r: WorldCreatorsRequest): WorldCreatorsResponse {
        val public = store.worlds.values.filter { it.privacy == World.PrivacyType.PUBLIC }
        val owners = public.groupBy { it.owner }.entries.sortedByDescending { e -> e.value.sumOf { it.visits } }
        return WorldCreatorsResponse(profiles = owners.mapNotNull { store.users[it.key] }.page(r.page, r.pageSize).map { store.profile(it, c.uid) })
    }

    private fun visitors(c: Call, r: WorldVisitorsRequest): WorldVisitorsResponse {
        val world = worldFor(c, r.world_id)
        val visitors = world.lastEnter.entries.sortedByDescending { it.value }.mapNotNull { store.users[it.key] }
        return WorldVisitorsResponse(profiles = visitors.page(r.page, r.page_size).map { store.profile(it, c.uid) })
    }

    private fun block(c: Call, r: BlockUserRequest): BlockUserResponse {
        if (r.userId == c.uid || store.users[r.userId] == null) fail(Error.ErrorCode.NOT_FOUND, "no user ${r.userId}")
        val time = store.now()
        c.user.blocked[r.userId] = time
        push(listOf(c.uid), except = c.connection) { UserBlockedEvent(userId = r.userId, timestamp = time) }
        return BlockUserResponse(timestamp = time)
    }

    private fun unblock(c: Call, r: UnblockUserRequest): UnblockUserResponse {
        c.user.blocked.remove(r.targetUserId) ?: fail(Error.ErrorCode.NOT_FOUND, "user ${r.targetUserId} is not blocked")
        val time = store.now()
        push(listOf(c.uid), except = c.connection) { UserUnblockedEvent(userId = r.targetUserId, timestamp = time) }
        return UnblockUserResponse(timestamp = time)
    }

    // ---- uploads ----

    /** A link to put one file to (in blocks, then a block list) and to read it back from. */
    private fun uploadLink(): UploadLink {
        val blob = store.newBlob()
        val download = "${server.restBase}blob/${blob.id}"
        return UploadLink(
            upload_uri = "$download?sig=${blob.secret}",
            download_uri = download,
            expire_time = (System.currentTimeMillis() / 1000 + 3600).toInt(),
            storage = Storage(Storage.Provider.AZURE, emptyMap(), ByteString.EMPTY),
        )
    }

    private fun attachmentLinks(r: UploadLinkRequest): UploadLinkResponse {
        if (r.count !in 1..20) fail(Error.ErrorCode.BAD_REQUEST, "between 1 and 20 links may be asked for")
        return UploadLinkResponse(links = List(r.count) { uploadLink() })
    }

    // ---- dialogs ----

    private fun dialogFor(c: Call, id: String) =
        store.dialogs[id]?.takeIf { c.uid in it.members } ?: fail(Error.ErrorCode.NOT_FOUND, "no dialog $id")

    private fun dialogs(c: Call, r: DialogsRequest): DialogsResponse {
        val list = store.dialogs.values.filter { d ->
            d.visibleTo(c.uid) && (r.types.isEmpty() || d.type in r.types) &&
                when (r.filter) {
                    DialogsRequest.DialogFilter.REQUESTED -> c.uid !in d.accepted
                    DialogsRequest.DialogFilter.ACCEPTED -> c.uid in d.accepted
                    else -> true
                } &&
                !(r.excludeBlocked && d.type == Dialog2.DialogType.SINGLE && d.members.any { it in c.user.blocked })
        }.sortedByDescending { it.sortingTime }
        return DialogsResponse(
            page_count = if (r.pageSize > 0) (list.size + r.pageSize - 1) / r.pageSize else 1,
            dialogs = list.page(r.page, r.pageSize).map { store.dialog(it, c.uid) },
            total = list.size,
        )
    }

    private fun createDialog(c: Call, r: CreateDialogRequest): CreateDialogResponse {
        val others = r.members.filter { it != c.uid }.distinct()
        others.forEach { if (store.users[it] == null) fail(Error.ErrorCode.NOT_FOUND, "no user $it") }
        when (r.type) {
            Dialog2.DialogType.SINGLE -> {
                if (others.size != 1) fail(Error.ErrorCode.BAD_REQUEST, "a direct dialog has one other member")
                if (c.uid in store.users.getValue(others[0]).blocked) fail(Error.ErrorCode.FORBIDDEN, "blocked by ${others[0]}")
                store.singleDialog(c.uid, others[0])?.let { d ->
                    if (d.removed.remove(c.uid)) {
                        push(listOf(c.uid), except = c.connection) { DialogCreatedEvent(dialog = store.dialog(d, it)) }
                    }
                    return CreateDialogResponse(dialog = store.dialog(d, c.uid))
                }
            }
            Dialog2.DialogType.GROUP -> {}
            else -> fail(Error.ErrorCode.BAD_REQUEST, "unknown dialog type")
        }
        val d = DialogState(store.newId(), r.type, c.uid, store.now())
        d.members += c.uid
        d.members += others
        // A dialog from someone the member has among their contacts is no chat request.
        d.accepted += d.members.filter { m -> m == c.uid || store.users.getValue(m).contacts.containsKey(c.user.msisdn.toString()) }
        (r.params as? CreateDialogRequest.Params.GroupParamsCase)?.group_params?.let {
            d.name = it.name
            d.privacy = it.privacyType
        }
        store.dialogs[d.id] = d
        push(d.members, except = c.connection) { DialogCreatedEvent(dialog = store.dialog(d, it)) }
        return CreateDialogResponse(dialog = store.dialog(d, c.uid))
    }

    private fun dialogByRecipient(c: Call, r: GetDialogByRecipientRequest): GetDialogByRecipientResponse {
        val d = store.singleDialog(c.uid, r.recipient_id)?.takeIf { it.visibleTo(c.uid) }
            ?: fail(Error.ErrorCode.NOT_FOUND, "no dialog with ${r.recipient_id}")
        return GetDialogByRecipientResponse(dialog = store.dialog(d, c.uid))
    }

    /** A direct dialog is removed for the one who removes it, with its history so far; a group is left. */
    private fun removeDialog(c: Call, r: RemoveDialogRequest): RemoveDialogResponse {
        val d = dialogFor(c, r.dialog_id)
        if (d.type == Dialog2.DialogType.GROUP) {
            d.members.remove(c.uid)
            d.accepted.remove(c.uid)
        } else {
            d.removed += c.uid
            d.clearedBefore[c.uid] = store.now()
        }
        if (d.members.all { it in d.removed }) store.dialogs.remove(d.id)
        push(listOf(c.uid), except = c.connection) { DialogRemovedEvent(dialog_id = d.id) }
        return RemoveDialogResponse()
    }

    private fun acceptDialog(c: Call, r: AcceptDialogRequest): AcceptDialogResponse {
        val d = dialogFor(c, r.dialog_id)
        if (d.accepted.add(c.uid)) push(d.members) { DialogAcceptedEvent(dialog_id = d.id) }
        return AcceptDialogResponse()
    }

    private fun searchDialogs(c: Call, r: SearchDialogsRequest): SearchDialogsResponse {
        val query = r.query.trim().lowercase()
        val found = store.dialogs.values.filter { d ->
            d.visibleTo(c.uid) &&
                !(r.excludeBlocked && d.type == Dialog2.DialogType.SINGLE && d.members.any { it in c.user.blocked }) &&
                (listOf(d.name) + (d.members - c.uid).mapNotNull { store.users[it] }
                    .flatMap { listOf(it.firstName, it.lastName, it.nickname) }).any { it?.lowercase()?.contains(query) == true }
        }.sortedByDescending { it.sortingTime }
        return SearchDialogsResponse(dialogs = found.page(r.page, r.pageSize).map { store.dialog(it, c.uid) })
    }

    /** The stickers sent in a dialog, the most used first. */
    private fun stickerOrder(c: Call, r: StickerOrderRequest): StickerOrderResponse {
        val used = dialogFor(c, r.dialog_id).messagesFor(c.uid).flatMap { it.message.attachments }.mapNotNull(store::stickerName)
        val order = used.groupBy { it }.entries.sortedWith(
            compareByDescending<Map.Entry<Pair<String, Boolean>, List<Pair<String, Boolean>>>> { it.value.size }
                .thenByDescending { used.lastIndexOf(it.key) },
        )
        return StickerOrderResponse(stickers = order.map { (sticker, _) ->
            StickerOrderData(sticker = sticker.first, type = if (sticker.second) StickerOrderData.StickerType.DOUBLE else StickerOrderData.StickerType.SINGLE)
        })
    }

    // ---- messages ----

    private fun messageFor(c: Call, id: String) = messageFor(c.uid, id)

    private fun messageFor(uid: Long, id: String): Pair<DialogState, StoredMessage>? =
        store.dialogs.values.filter { uid in it.members }.firstNotNullOfOrNull { d ->
            d.messagesFor(uid).firstOrNull { it.id == id }?.let { d to it }
        }

    private fun sendMessage(c: Call, m: Message): Nothing? {
        val d = dialogFor(c, m.dialogInfo?.dialogId.orEmpty())
        if (d.type == Dialog2.DialogType.SINGLE && d.members.any { c.uid in store.users[it]?.blocked.orEmpty() }) {
            fail(Error.ErrorCode.FORBIDDEN, "blocked")
        }
        // A message sent again after a lost reply is answered as it was the first time.
        d.messages.firstOrNull { m.id.isNotEmpty() && it.id == m.id }?.let {
            reply(c.connection, c.envelope, MessageResponse(message_id = it.id, dialog_id = d.id, timestamp = it.time))
            return null
        }
        val time = store.now()
        val stored = StoredMessage(
            Message(
                id = m.id.ifEmpty { store.newId() }, timestamp = time, from = c.uid, text = m.text,
                dialogInfo = DialogInfo(dialogId = d.id), type = m.type, attachments = m.attachments,
            ),
        )
        d.messages += stored
        d.sortingTime = time
        d.lastRead[c.uid] = time
        reply(c.connection, c.envelope, MessageResponse(message_id = stored.id, dialog_id = d.id, timestamp = time))
        val back = d.members.filter { d.removed.remove(it) }
        push(back - c.uid) { DialogCreatedEvent(dialog = store.dialog(d, it)) }
        push(d.members - c.uid) { store.message(d, stored, it) }
        push(listOf(c.uid), except = c.connection) { MessageSentEvent(message = store.message(d, stored, it)) }
        return null
    }

    private fun delivered(c: Call, e: MessageDeliveredEvent): Nothing? = delivered(c.session, e.message_id)

    /** The message has reached a device of the session's user: the other members see it delivered, once. */
    private fun delivered(session: Session, messageId: String): Nothing? {
        val uid = session.userId
        val (d, m) = messageFor(uid, messageId) ?: return null
        if (m.message.from != uid && m.deliveredTo.add(uid)) {
            val time = store.now()
            push(d.members, except = session.connection) {
                MessageDeliveredEvent(message_id = m.id, timestamp = time, dialog_id = d.id, user_id = uid)
            }
        }
        return null
    }

    /** Marks the message and all before it as read by the user; the others see it displayed. */
    private fun displayed(c: Call, e: MessageDisplayedEvent): MessageDisplayedEvent {
        val (d, m) = messageFor(c, e.message_id) ?: fail(Error.ErrorCode.NOT_FOUND, "no message ${e.message_id}")
        d.lastRead[c.uid] = maxOf(d.lastRead[c.uid] ?: 0L, m.time)
        d.messagesFor(c.uid).filter { it.time <= m.time && it.message.from != c.uid }.forEach {
            it.deliveredTo += c.uid
            it.displayedTo += c.uid
        }
        val time = store.now()
        val view = { viewer: Long ->
            MessageDisplayedEvent(message_id = m.id, timestamp = time, dialog_info = store.dialogInfo(d, viewer), user_id = c.uid)
        }
        push(d.members, except = c.connection) { view(it) }
        return view(c.uid)
    }

    /** Typing and the other activities go on to the other members who are connected, and are not kept. */
    private fun activity(c: Call, e: com.squareup.wire.Message<*, *>): Nothing? {
        val dialogId = when (e) {
            is MessageTypingEvent -> e.dialog_id
            is MessageRecordingAudioEvent -> e.dialogId
            is MessageRecordingChumojiEvent -> e.dialogId
            is MessageSendingPhotoEvent -> e.dialog_id
            is MessageSendingVideoEvent -> e.dialog_id
            is MessageSendingFileEvent -> e.dialog_id
            else -> return null
        }
        val d = store.dialogs[dialogId]?.takeIf { c.uid in it.members } ?: return null
        val time = store.now()
        val forwarded = when (e) {
            is MessageTypingEvent -> MessageTypingEvent(timestamp = time, dialog_id = d.id, from = c.uid)
            is MessageRecordingAudioEvent -> MessageRecordingAudioEvent(timestamp = time, dialogId = d.id, from = c.uid)
            is MessageRecordingChumojiEvent -> MessageRecordingChumojiEvent(timestamp = time, dialogId = d.id, from = c.uid)
            is MessageSendingPhotoEvent -> MessageSendingPhotoEvent(timestamp = time, dialog_id = d.id, from = c.uid)
            is MessageSendingVideoEvent -> MessageSendingVideoEvent(timestamp = time, dialog_id = d.id, from = c.uid)
            else -> MessageSendingFileEvent(timestamp = time, dialog_id = d.id, from = c.uid)
        }
        push(d.members - c.uid, persistent = false) { forwarded }
        return null
    }

    private fun editMessage(c: Call, r: EditMessageRequest): EditMessageResponse {
        val x = r.msg ?: fail(Error.ErrorCode.BAD_REQUEST, "no message")
        val (d, m) = messageFor(c, x.id) ?: fail(Error.ErrorCode.NOT_FOUND, "no message ${x.id}")
        if (m.message.from != c.uid) fail(Error.ErrorCode.FORBIDDEN, "only the sender edits a message")
        val time = store.now()
        val old = m.message
        m.message = Message(
            id = old.id, timestamp = old.timestamp, from = old.from, text = x.text, dialogInfo = old.dialogInfo,
            type = old.type, attachments = x.attachments, editTimestamp = Int64Value(time),
        )
        push(d.members, except = c.connection) {
            MessageEditedEvent(messageId = m.id, text = x.text, attachments = x.attachments, editTimestamp = time, dialogId = d.id)
        }
        return EditMessageResponse(timestamp = time)
    }

    private fun removeMessage(c: Call, r: RemoveMessageRequest): RemoveMessageResponse {
        val (d, m) = messageFor(c, r.message_id) ?: fail(Error.ErrorCode.NOT_FOUND, "no message ${r.message_id}")
        val time = store.now()
        val who = if (r.type == RemoveMessageRequest.RemoveTarget.BOTH) {
            if (m.message.from != c.uid) fail(Error.ErrorCode.FORBIDDEN, "only the sender removes a message for both")
            d.messages.remove(m)
            d.members
        } else {
            m.hiddenFor += c.uid
            listOf(c.uid)
        }
        push(who, except = c.connection) { MessageRemovedEvent(messageId = m.id, timestamp = time, dialogInfo = store.dialogInfo(d, it)) }
        return RemoveMessageResponse()
    }

    private fun history(c: Call, r: MessageHistoryRequest): MessageHistoryResponse {
        val d = dialogFor(c, r.dialogId)
        // the cursor's own message is in the page: the client compares the page with its stored one, anchor included
        val all = d.messagesFor(c.uid)
        val size = if (r.pageSize > 0) r.pageSize else 50
        val picked = if (r.direction == MessageHistoryRequest.Direction.AFTER) {
            all.filter { it.time >= r.timeCursor }.take(size)
        } else {
            val cursor = if (r.timeCursor > 0) r.timeCursor else Long.MAX_VALUE
            all.filter { it.time <= cursor }.takeLast(size)
        }
        return MessageHistoryResponse(messages = picked.map { store.message(d, it, c.uid) })
    }

    private fun scrape(r: ScrapeUrlInfoRequest): ScrapeUrlInfoResponse {
        val html = try {
            (URL(r.url).openConnection() as HttpURLConnection).run {
                connectTimeout = 5000
                readTimeout = 5000
                instanceFollowRedirects = true
                inputStream.use { String(it.readNBytes(512 * 1024)) }
            }
        } catch (e: Exception) {
            fail(Error.ErrorCode.NOT_FOUND, "cannot read ${r.url}: $e")
        }
        fun meta(name: String) = Regex("<meta[^>]+(?:property|name)=[\"']$name[\"'][^>]*>", RegexOption.IGNORE_CASE).find(html)
            ?.let { Regex("content=[\"']([^\"']*)[\"']", RegexOption.IGNORE_CASE).find(it.value)?.groupValues?.get(1) }
        val title = meta("og:title") ?: Regex("<title[^>]*>([^<]*)</title>", RegexOption.IGNORE_CASE).find(html)?.groupValues?.get(1)?.trim()
        val sv = { s: String? -> s?.let { app.proto.wrapper.StringValue(it) } }
        val int = { s: String? -> s?.toIntOrNull()?.let { app.proto.wrapper.Int32Value(it) } }
        return ScrapeUrlInfoResponse(
            attachment = app.chat.attachment.MessageOGPAttachment(
                title = sv(title), image = sv(meta("og:image")), url = r.url, description = sv(meta("og:description")),
                site_name = sv(meta("og:site_name")), image_width = int(meta("og:image:width")), image_height = int(meta("og:image:height")),
            ),
        )
    }

    // ---- worlds ----

    private fun worldFor(c: Call, id: String) =
        store.worlds[id]?.takeIf { it.visibleTo(c.uid) } ?: fail(Error.ErrorCode.NOT_FOUND, "no world $id")

    private fun ownWorld(c: Call, id: String) =
        worldFor(c, id).also { if (it.owner != c.uid) fail(Error.ErrorCode.FORBIDDEN, "only the owner changes world $id") }

    private fun worlds(c: Call, r: WorldsRequest): WorldsResponse {
        val visible = store.worlds.values.filter {
            it.visibleTo(c.uid) && when (r.privacyType) {
                WorldsRequest.PrivacyType.PRIVATE -> it.privacy == World.PrivacyType.PRIVATE
                WorldsRequest.PrivacyType.PUBLIC -> it.privacy == World.PrivacyType.PUBLIC
                else -> true
            }
        }
        val list = when (r.filter) {
            WorldsRequest.Filter.RECENT -> visible.filter { c.uid in it.lastEnter }.sortedByDescending { it.lastEnter[c.uid] }
            WorldsRequest.Filter.MY -> visible.filter { it.owner == c.uid || c.uid in it.members }.sortedByDescending { it.created }
            WorldsRequest.Filter.MOST_VISITED -> visible.filter { it.privacy == World.PrivacyType.PUBLIC }.sortedByDescending { it.visits }
            WorldsRequest.Filter.TOP_BUILDINGS -> visible.filter { it.privacy == World.PrivacyType.PUBLIC && it.buildingAllowed }.sortedByDescending { it.visits }
            else -> visible.sortedByDescending { it.created }
        }
        return WorldsResponse(worlds = list.page(r.page, r.page_size).map { store.world(it, c.uid) })
    }

    private fun createWorld(c: Call, r: CreateWorldRequest): CreateWorldResponse {
        if (r.name.isBlank()) fail(Error.ErrorCode.BAD_REQUEST, "a world needs a name")
        val w = WorldState(store.newId(), c.uid, store.now(), r.templateId)
        w.name = r.name.trim()
        w.privacy = if (r.privacyType == World.PrivacyType.PUBLIC) World.PrivacyType.PUBLIC else World.PrivacyType.PRIVATE
        w.buildingAllowed = r.allowBuildingForMembers?.value ?: false
        w.thumbnailUri = server.templateThumbnail(r.templateId)
        w.members += c.uid
        store.worlds[w.id] = w
        push(listOf(c.uid), except = c.connection) { WorldCreatedEvent(world = store.world(w, it)) }
        return CreateWorldResponse(world = store.world(w, c.uid))
    }

    private fun editWorld(c: Call, r: EditWorldRequest): EditWorldResponse {
        val w = ownWorld(c, r.world_id)
        r.name?.value?.takeIf { it.isNotBlank() }?.let { w.name = it.trim() }
        if (r.privacy_type != World.PrivacyType.UNRECOGNIZED) w.privacy = r.privacy_type
        r.allow_building_for_members?.let { w.buildingAllowed = it.value }
        worldChanged(c, w)
        return EditWorldResponse()
    }

    private fun worldChanged(c: Call, w: WorldState) =
        push(w.members + w.owner, except = c.connection) { WorldUpdatedEvent(world = store.world(w, it)) }

    private fun removeWorld(c: Call, r: RemoveWorldRequest): RemoveWorldResponse {
        val w = ownWorld(c, r.world_id)
        store.worlds.remove(w.id)
        push(w.members + w.owner, except = c.connection) { WorldRemovedEvent(worldId = w.id) }
        return RemoveWorldResponse()
    }

    private fun join(w: WorldState, user: User) {
        if (w.members.add(user.id)) {
            push(w.members) { WorldMemberJoinedEvent(world_id = w.id, user = store.profile(user, it)) }
        }
    }

    private fun invite(c: Call, r: InviteWorldUsersRequest): InviteWorldUsersResponse {
        val w = worldFor(c, r.world_id)
        if (c.uid !in w.members) fail(Error.ErrorCode.FORBIDDEN, "only members invite to world ${w.id}")
        r.user_ids.mapNotNull { store.users[it] }.forEach { join(w, it) }
        return InviteWorldUsersResponse()
    }

    private fun share(c: Call, r: ShareWorldRequest): ShareWorldResponse {
        val w = worldFor(c, r.world_id)
        val token = w.token ?: store.secret().also { w.token = it }
        return ShareWorldResponse(token = token, uri = "midetra://world?world_id=${w.id}&world_token=$token")
    }

    /** A world is read by its members, by anyone when public, and by whoever holds its share token, who joins it. */
    private fun world(c: Call, r: WorldRequest): WorldResponse {
        val w = store.worlds[r.world_id] ?: fail(Error.ErrorCode.NOT_FOUND, "no world ${r.world_id}")
        if (r.token.isNotEmpty() && r.token == w.token) {
            join(w, c.user)
            w.lastEnter[c.uid] = store.now()
        } else if (!w.visibleTo(c.uid)) {
            fail(Error.ErrorCode.FORBIDDEN, "world ${w.id} is private")
        }
        return WorldResponse(world = store.world(w, c.uid))
    }

    private fun searchWorlds(c: Call, r: SearchWorldsRequest): SearchWorldsResponse {
        val query = r.name.trim().lowercase()
        val found = store.worlds.values.filter { it.visibleTo(c.uid) && it.name.lowercase().contains(query) }
            .sortedByDescending { it.visits }
        return SearchWorldsResponse(worlds = found.page(r.page, r.page_size).map { store.world(it, c.uid) })
    }

    private fun userWorlds(c: Call, r: UserWorldsRequest): UserWorldsResponse {
        val owned = store.worlds.values.filter { it.owner == r.userId && it.visibleTo(c.uid) }.sortedByDescending { it.created }
        return UserWorldsResponse(worlds = owned.page(r.page, r.pageSize).map { store.world(it, c.uid) })
    }

    private fun thumbnail(c: Call, r: UploadWorldThumbnailRequest): UploadWorldThumbnailResponse {
        val w = ownWorld(c, r.worldId)
        val data = r.data?.toByteArray() ?: fail(Error.ErrorCode.BAD_REQUEST, "no image")
        val png = data.size > 4 && data[1] == 'P'.code.toByte() && data[2] == 'N'.code.toByte()
        w.thumbnailUri = server.restBase + "blob/" + store.storeBlob(data, if (png) "image/png" else "image/jpeg").id
        w.customThumbnail = r.isCustomThumbnail
        worldChanged(c, w)
        return UploadWorldThumbnailResponse()
    }

    private fun worldNotifications(c: Call, r: UpdateWorldNotificationSettingsRequest): UpdateWorldNotificationSettingsResponse {
        worldFor(c, r.world_id).notifications[c.uid] = r.is_online_notification_enabled?.value ?: true
        return UpdateWorldNotificationSettingsResponse()
    }

    // ---- custom skins and build templates ----

    private fun saveSkin(c: Call, skin: CustomSkinData?, created: Boolean): com.squareup.wire.Message<*, *> {
        skin ?: fail(Error.ErrorCode.BAD_REQUEST, "no skin")
        if (!created && skin.skin_id !in c.user.skins) fail(Error.ErrorCode.NOT_FOUND, "no skin ${skin.skin_id}")
        val time = store.now()
        val saved = CustomSkinData(
            skin_id = skin.skin_id.ifEmpty { store.newId() }, avatar_id = skin.avatar_id, photo_url = downloadUri(skin.photo_url),
            face_mesh_url = downloadUri(skin.face_mesh_url), updated_timestamp = time,
        )
        c.user.skins[saved.skin_id] = saved
        return if (created) {
            push(listOf(c.uid), except = c.connection) { CustomSkinCreatedEvent(custom_skin = saved) }
            CreateCustomSkinResponse(updated_timestamp = time)
        } else {
            push(listOf(c.uid), except = c.connection) { CustomSkinUpdatedEvent(custom_skin = saved) }
            UpdateCustomSkinResponse(updatedTimestamp = time)
        }
    }

    private fun removeSkin(c: Call, r: RemoveCustomSkinRequest): RemoveCustomSkinResponse {
        val skin = c.user.skins.remove(r.skinId) ?: fail(Error.ErrorCode.NOT_FOUND, "no skin ${r.skinId}")
        push(listOf(c.uid), except = c.connection) { CustomSkinRemovedEvent(skin_id = skin.skin_id, avatar_id = skin.avatar_id) }
        return RemoveCustomSkinResponse()
    }

    private fun templates(c: Call, r: EvvoVanTemplatesRequest) = EvvoVanTemplatesResponse(
        templates = c.user.templates.values.sortedByDescending { it.create_timestamp }.page(r.page, r.page_size),
    )

    private fun createTemplate(c: Call, r: CreateEvvoVanTemplateRequest): CreateEvvoVanTemplateResponse {
        val data = r.data ?: fail(Error.ErrorCode.BAD_REQUEST, "no template data")
        val blob = { bytes: ByteString, type: String -> server.restBase + "blob/" + store.storeBlob(bytes.toByteArray(), type).id }
        val template = EvvoVanTemplate(
            id = r.id.ifEmpty { store.newId() }, owner_id = c.uid, name = r.name,
            data_uri = blob(data, "application/octet-stream"),
            thumbnail_uri = r.thumbnail?.let { blob(it, "image/png") }.orEmpty(),
            create_timestamp = store.now(), hash = r.hash,
        )
        c.user.templates[template.id] = template
        push(listOf(c.uid), except = c.connection) { EvvoVanTemplateCreatedEvent(template = template) }
        return CreateEvvoVanTemplateResponse(template = template)
    }

    private fun removeTemplate(c: Call, r: RemoveEvvoVanTemplateRequest): RemoveEvvoVanTemplateResponse {
        c.user.templates.remove(r.templateId) ?: fail(Error.ErrorCode.NOT_FOUND, "no template ${r.templateId}")
        push(listOf(c.uid), except = c.connection) { EvvoVanTemplateRemovedEvent(template_id = r.templateId) }
        return RemoveEvvoVanTemplateResponse()
    }

    // ---- sending ----

    private fun <T> List<T>.page(page: Int, size: Int) = if (size <= 0) this else drop(maxOf(page, 0) * size).take(size)

    /** The request's own message, whatever its payload case calls it. */
    @Suppress("UNCHECKED_CAST")
    private fun <T> Envelope.msg(): T {
        val body = body ?: fail(Error.ErrorCode.BAD_REQUEST, "no payload")
        val field = body.javaClass.declaredFields.first { !Modifier.isStatic(it.modifiers) }
        field.isAccessible = true
        return field.get(body) as T
    }

    private fun reply(connection: Connection, request: Envelope, value: com.squareup.wire.Message<*, *>) =
        connection.send(Envelope(request.requestId, typeOf(value), false, payloadOf(value)))

    private fun event(value: com.squareup.wire.Message<*, *>) = Envelope(store.newId(), typeOf(value), true, payloadOf(value))

    /**
     * Sends an event, built for each user who sees it, to each of their sessions but [except] (the
     * connection that asked, which learns from the reply). Kept events wait for sessions that are
     * not connected; the others go only to connected ones.
     */
    private fun push(
        userIds: Iterable<Long>,
        except: Connection? = null,
        persistent: Boolean = true,
        value: (Long) -> com.squareup.wire.Message<*, *>,
    ) {
        for (id in userIds.toSet()) {
            val user = store.users[id] ?: continue
            val message = value(id)
            for (session in user.sessions.values) {
                val connection = session.connection
                if (connection != null && connection === except) continue
                if (connection == null && !persistent) continue
                val envelope = event(message)
                if (connection == null) session.pending.add(envelope) else send(session, envelope, persistent)
            }
        }
    }

    private fun send(session: Session, envelope: Envelope, persistent: Boolean) {
        session.connection?.send(envelope) ?: return
        session.recent.addLast(envelope to persistent)
        while (session.recent.size > 500) session.recent.removeFirst()
        // The client stores a received message with the server's state and does not answer it, so
        // handing it to a connection of the recipient is its delivery.
        (envelope.body as? Envelope.Payload.Message2)?.let { delivered(session, it.id.id) }
    }

    companion object {
        private val payloads = HashMap<Class<*>, Constructor<*>>()

        fun typeOf(value: Any): MessageType =
            if (value is UploadLinkResponse) MessageType.MessageAttachmentUploadLinkResponse else MessageType.valueOf(value.javaClass.simpleName)

        /** The payload case that carries [value]'s message class. */
        fun payloadOf(value: Any): Envelope.Payload = synchronized(payloads) {
            payloads.getOrPut(value.javaClass) {
                Envelope.Payload::class.java.declaredClasses.asSequence().flatMap { it.constructors.asSequence() }
                    .first { it.parameterCount == 1 && it.parameterTypes[0] == value.javaClass }
            }
        }.newInstance(value) as Envelope.Payload
    }
}
