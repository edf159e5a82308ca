/*
 * Builds a Koin module that makes an ObjectBox store's per-entity boxes available for injection.
 * buildBoxModule receives a BoxStore, and every definition captures that one instance. Twenty Box
 * singles are each keyed by a string qualifier and made with boxFor on one entity class. One
 * unqualified DatabaseBoxes single gathers all twenty by looking them up through the same
 * qualifiers. Every box is registered under the raw Box class, so the qualifier string is the only
 * thing that tells them apart, and the names used in the lookups must match the names on the
 * definitions exactly.
 */
package app.midetra.di;

import org.koin.core.qualifier.Qualifier;
import org.koin.core.qualifier.QualifierKt;
import app.midetra.data.database.DatabaseBoxes;
import app.midetra.data.model.AdvertData;
import app.midetra.data.model.AttachmentData;
import app.midetra.data.model.AvatarAsset;
import app.midetra.data.model.AvatarData;
import app.midetra.data.model.AvatarSceneData;
import app.midetra.data.model.AvatarStateData;
import app.midetra.data.model.AvatarTrackData;
import app.midetra.data.model.BuildTemplateData;
import app.midetra.data.model.Conversation;
import app.midetra.data.model.DraftMessageData;
import app.midetra.data.model.Message;
import app.midetra.data.model.MessageQuote;
import app.midetra.data.model.NotificationData;
import app.midetra.data.model.PersonalizationData;
import app.midetra.data.model.Sticker;
import app.midetra.data.model.StickerAsset;
import app.midetra.data.model.StickerOrder;
import app.midetra.data.model.User;
import app.midetra.data.model.WorldData;
import app.midetra.data.model.WorldTemplateData;

import io.objectbox.Box;
import io.objectbox.BoxStore;

import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import org.koin.core.definition.BeanDefinition;
import org.koin.core.definition.Definitions;
import org.koin.core.definition.Kind;
import org.koin.core.definition.Options;
import org.koin.core.definition.Properties;
import org.koin.core.module.Module;
import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

/**
 * Holds only the static builder and has no fields, so the returned module's definitions reach the
 * store only through the captured parameter.
 */
public final class ObjectBoxModuleKt {
   // Registers one named box per entity, plus a DatabaseBoxes single built from those named boxes.
   public static final Module buildBoxModule(BoxStore objectBox) {
      // A null store fails here, before any definition exists. Without this check, the module
      // would be returned holding a null store and would fail only later, when the first box is
      // resolved.
      Intrinsics.checkNotNullParameter(objectBox, "objectBox");
      // The two false flags turn off created-at-start and override for the whole module.
      // Definitions are therefore built only when first requested, and a second definition with
      // the same type and qualifier is rejected rather than replacing the first.
      return org.koin.dsl.ModuleKt.module(false, false, new Function1() {
         // Fills the receiver module with bean definitions only. Neither the store nor any box is
         // touched while this runs; all store access happens later, inside the factories.
         public final void invoke(Module module) {
            Intrinsics.checkNotNullParameter(module, "$receiver");
            // Factory for the aggregate. It resolves each entity box from the calling scope by
            // qualifier instead of calling boxFor itself, so DatabaseBoxes receives the same
            // cached singles that other classes get when they inject a box by name.
            Function2 definition = new Function2<Scope, DefinitionParameters, DatabaseBoxes>() {
               @Override
               public final DatabaseBoxes invoke(Scope scope, DefinitionParameters it) {
                  // The Kotlin runtime rejects a null scope or parameter holder. The injection
                  // parameters are otherwise unused, so any values a caller passes when resolving
                  // DatabaseBoxes have no effect.
                  Intrinsics.checkNotNullParameter(scope, "$receiver");
                  Intrinsics.checkNotNullParameter(it, "it");
                  // The same store captured from buildBoxModule becomes the first constructor
                  // argument, ahead of the twenty boxes that were opened from it.
                  BoxStore store = objectBox;
                  // Each lookup asks for the raw Box class plus a string qualifier. The Box type
                  // argument is erased, so Koin can tell the boxes apart only by name. A name with
                  // no matching definition makes resolution throw, and DatabaseBoxes is not
                  // created. The cast is unchecked, so a name that exists but is wrong still
                  // yields a Box, just one for another entity.
                  Box conversationBox = (Box) scope.get(Reflection.getOrCreateKotlinClass(Box.class), QualifierKt.named("conv"), null);
                  Box userBox = (Box) scope.get(Reflection.getOrCreateKotlinClass(Box.class), QualifierKt.named("user"), null);
                  Box personalizationBox = (Box) scope.get(Reflection.getOrCreateKotlinClass(Box.class), QualifierKt.named("pers"), null);
                  Box messageBox = (Box) scope.get(Reflection.getOrCreateKotlinClass(Box.class), QualifierKt.named("mes"), null);
                  Box attachmentBox = (Box) scope.get(Reflection.getOrCreateKotlinClass(Box.class), QualifierKt.named("attach"), null);
                  Box avatarBox = (Box) scope.get(Reflection.getOrCreateKotlinClass(Box.class), QualifierKt.named("avatar"), null);
                  Box avatarAssetBox = (Box) scope.get(Reflection.getOrCreateKotlinClass(Box.class), QualifierKt.named("avatar_asset"), null);
                  Box stickerBox = (Box) scope.get(Reflection.getOrCreateKotlinClass(Box.class), QualifierKt.named("sticker"), null);
                  Box stickerAssetBox = (Box) scope.get(Reflection.getOrCreateKotlinClass(Box.class), QualifierKt.named("sticker_asset"), null);
                  Box stickerOrderBox = (Box) scope.get(Reflection.getOrCreateKotlinClass(Box.class), QualifierKt.named("sticker_order"), null);
                  // "quote" is registered after "sticker" but before "sticker_asset" in the
                  // definitions below, yet it is the twelfth constructor argument here.
                  // Registration order does not matter, but argument order does: every box is a
                  // raw Box, so swapping two would still compile.
                  Box quoteBox = (Box) scope.get(Reflection.getOrCreateKotlinClass(Box.class), QualifierKt.named("quote"), null);
                  Box avatarSceneBox = (Box) scope.get(Reflection.getOrCreateKotlinClass(Box.class), QualifierKt.named("avatar_scene"), null);
                  Box avatarTrackBox = (Box) scope.get(Reflection.getOrCreateKotlinClass(Box.class), QualifierKt.named("avatar_track"), null);
                  Box avatarStatesBox = (Box) scope.get(Reflection.getOrCreateKotlinClass(Box.class), QualifierKt.named("avatar_states"), null);
                  Box draftMessageBox = (Box) scope.get(Reflection.getOrCreateKotlinClass(Box.class), QualifierKt.named("draft_message"), null);
                  Box worldTemplateBox = (Box) scope.get(Reflection.getOrCreateKotlinClass(Box.class), QualifierKt.named("world_template"), null);
                  Box notificationBox = (Box) scope.get(Reflection.getOrCreateKotlinClass(Box.class), QualifierKt.named("notification"), null);
                  Box worldBox = (Box) scope.get(Reflection.getOrCreateKotlinClass(Box.class), QualifierKt.named("world"), null);
                  Box buildTemplateBox = (Box) scope.get(Reflection.getOrCreateKotlinClass(Box.class), QualifierKt.named("build_template"), null);
                  // Twenty-one arguments in total: the store, then twenty boxes in a fixed order,
                  // with the last one, "advert", looked up inline. Adding an entity means adding a
                  // named definition below and a lookup here, placed in the argument position
                  // DatabaseBoxes expects.
                  return new DatabaseBoxes(store, conversationBox, userBox, personalizationBox, messageBox, attachmentBox, avatarBox, avatarAssetBox, stickerBox, stickerAssetBox, stickerOrderBox, quoteBox, avatarSceneBox, avatarTrackBox, avatarStatesBox, draftMessageBox, worldTemplateBox, notificationBox, worldBox, buildTemplateBox, (Box) scope.get(Reflection.getOrCreateKotlinClass(Box.class), QualifierKt.named("advert"), null));
               }
            };
            // Both extra flags are false, so this bean keeps the module's own settings: it is
            // built lazily and cannot replace an existing definition.
            Options options = module.makeOptions(false, false);
            // Definitions sit in the root scope, so any scope can resolve them. The named lookups
            // inside the aggregate factory also find the boxes there.
            Qualifier scopeQualifier = module.getRootScope();
            // With no secondary types, DatabaseBoxes can be resolved only as DatabaseBoxes itself,
            // not through any supertype it may have.
            List secondaryTypes = CollectionsKt.emptyList();
            Definitions definitions = Definitions.INSTANCE;
            // Single kind: the factory runs on the first request and the instance is reused for
            // every later one, so the twenty lookups also happen only once per Koin instance.
            Kind kind = Kind.Single;
            // The null qualifier makes this the only unqualified definition in the module, so
            // callers obtain DatabaseBoxes by type alone, with no name.
            BeanDefinition beanDefinition = new BeanDefinition<>(scopeQualifier, Reflection.getOrCreateKotlinClass(DatabaseBoxes.class), null, definition, kind, secondaryTypes, options, new Properties());
            // With override off, a second unqualified DatabaseBoxes definition added to this same
            // definition set would throw here instead of silently replacing this one.
            org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), beanDefinition);
            // The definition variable is reused for every box factory. Each factory is captured by
            // its own BeanDefinition before the variable is reassigned, so reusing it does not
            // change earlier registrations.
            definition = new Function2<Scope, DefinitionParameters, Box<Conversation>>() {
               @Override
               public final Box<Conversation> invoke(Scope scope, DefinitionParameters it) {
                  Intrinsics.checkNotNullParameter(scope, "$receiver");
                  Intrinsics.checkNotNullParameter(it, "it");
                  BoxStore store = objectBox;
                  // boxFor returns the Conversation box of the shared store. The check that
                  // follows turns an unexpected null into an immediate exception naming the call,
                  // instead of caching a null single.
                  Box<Conversation> box = store.boxFor(Conversation.class);
                  Intrinsics.checkNotNullExpressionValue(box, "boxFor(clazz.java)");
                  return box;
               }
            };
            options = module.makeOptions(false, false);
            scopeQualifier = module.getRootScope();
            secondaryTypes = CollectionsKt.emptyList();
            kind = Kind.Single;
            // Registered as a raw Box under "conv", the first box registered and the second
            // DatabaseBoxes argument, right after the store.
            beanDefinition = new BeanDefinition<>(scopeQualifier, Reflection.getOrCreateKotlinClass(Box.class), QualifierKt.named("conv"), definition, kind, secondaryTypes, options, new Properties());
            org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), beanDefinition);
            definition = new Function2<Scope, DefinitionParameters, Box<User>>() {
               @Override
               public final Box<User> invoke(Scope scope, DefinitionParameters it) {
                  Intrinsics.checkNotNullParameter(scope, "$receiver");
                  Intrinsics.checkNotNullParameter(it, "it");
                  BoxStore store = objectBox;
                  // The User box comes from the same store as every other box, so all of them
                  // share one underlying database.
                  Box<User> box = store.boxFor(User.class);
                  Intrinsics.checkNotNullExpressionValue(box, "boxFor(clazz.java)");
                  return box;
               }
            };
            options = module.makeOptions(false, false);
            scopeQualifier = module.getRootScope();
            secondaryTypes = CollectionsKt.emptyList();
            kind = Kind.Single;
            // Qualifier "user" is the third DatabaseBoxes argument. Like every box here, it is a
            // lazy single, so boxFor runs at most once for it.
            beanDefinition = new BeanDefinition<>(scopeQualifier, Reflection.getOrCreateKotlinClass(Box.class), QualifierKt.named("user"), definition, kind, secondaryTypes, options, new Properties());
            org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), beanDefinition);
            definition = new Function2<Scope, DefinitionParameters, Box<PersonalizationData>>() {
               @Override
               public final Box<PersonalizationData> invoke(Scope scope, DefinitionParameters it) {
                  Intrinsics.checkNotNullParameter(scope, "$receiver");
                  Intrinsics.checkNotNullParameter(it, "it");
                  BoxStore store = objectBox;
                  // Same pattern for PersonalizationData. Only the entity class and the qualifier
                  // differ from the neighbouring factories.
                  Box<PersonalizationData> box = store.boxFor(PersonalizationData.class);
                  Intrinsics.checkNotNullExpressionValue(box, "boxFor(clazz.java)");
                  return box;
               }
            };
            options = module.makeOptions(false, false);
            scopeQualifier = module.getRootScope();
            secondaryTypes = CollectionsKt.emptyList();
            kind = Kind.Single;
            // Qualifier "pers" is the fourth DatabaseBoxes argument. The name must stay identical
            // to the lookup string in the aggregate factory, or that lookup finds no definition.
            beanDefinition = new BeanDefinition<>(scopeQualifier, Reflection.getOrCreateKotlinClass(Box.class), QualifierKt.named("pers"), definition, kind, secondaryTypes, options, new Properties());
            org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), beanDefinition);
            definition = new Function2<Scope, DefinitionParameters, Box<Message>>() {
               @Override
               public final Box<Message> invoke(Scope scope, DefinitionParameters it) {
                  Intrinsics.checkNotNullParameter(scope, "$receiver");
                  Intrinsics.checkNotNullParameter(it, "it");
                  BoxStore store = objectBox;
                  // The Message box is built only when something first asks for "mes", either
                  // directly or through DatabaseBoxes.
                  Box<Message> box = store.boxFor(Message.class);
                  Intrinsics.checkNotNullExpressionValue(box, "boxFor(clazz.java)");
                  return box;
               }
            };
            options = module.makeOptions(false, false);
            scopeQualifier = module.getRootScope();
            secondaryTypes = CollectionsKt.emptyList();
            kind = Kind.Single;
            // Qualifier "mes" is the fifth DatabaseBoxes argument, the fourth box registered.
            beanDefinition = new BeanDefinition<>(scopeQualifier, Reflection.getOrCreateKotlinClass(Box.class), QualifierKt.named("mes"), definition, kind, secondaryTypes, options, new Properties());
            org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), beanDefinition);
            definition = new Function2<Scope, DefinitionParameters, Box<AttachmentData>>() {
               @Override
               public final Box<AttachmentData> invoke(Scope scope, DefinitionParameters it) {
                  Intrinsics.checkNotNullParameter(scope, "$receiver");
                  Intrinsics.checkNotNullParameter(it, "it");
                  BoxStore store = objectBox;
                  // The AttachmentData box follows the same lazy, null-checked construction as the
                  // others.
                  Box<AttachmentData> box = store.boxFor(AttachmentData.class);
                  Intrinsics.checkNotNullExpressionValue(box, "boxFor(clazz.java)");
                  return box;
               }
            };
            options = module.makeOptions(false, false);
            scopeQualifier = module.getRootScope();
            secondaryTypes = CollectionsKt.emptyList();
            kind = Kind.Single;
            // Qualifier "attach" is the sixth DatabaseBoxes argument.
            beanDefinition = new BeanDefinition<>(scopeQualifier, Reflection.getOrCreateKotlinClass(Box.class), QualifierKt.named("attach"), definition, kind, secondaryTypes, options, new Properties());
            org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), beanDefinition);
            definition = new Function2<Scope, DefinitionParameters, Box<AvatarData>>() {
               @Override
               public final Box<AvatarData> invoke(Scope scope, DefinitionParameters it) {
                  Intrinsics.checkNotNullParameter(scope, "$receiver");
                  Intrinsics.checkNotNullParameter(it, "it");
                  BoxStore store = objectBox;
                  // The AvatarData box. Its qualifier "avatar" is a prefix of several other names,
                  // but qualifiers match whole strings, so those names do not collide with it.
                  Box<AvatarData> box = store.boxFor(AvatarData.class);
                  Intrinsics.checkNotNullExpressionValue(box, "boxFor(clazz.java)");
                  return box;
               }
            };
            options = module.makeOptions(false, false);
            scopeQualifier = module.getRootScope();
            secondaryTypes = CollectionsKt.emptyList();
            kind = Kind.Single;
            // Qualifier "avatar" is the seventh DatabaseBoxes argument.
            beanDefinition = new BeanDefinition<>(scopeQualifier, Reflection.getOrCreateKotlinClass(Box.class), QualifierKt.named("avatar"), definition, kind, secondaryTypes, options, new Properties());
            org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), beanDefinition);
            definition = new Function2<Scope, DefinitionParameters, Box<AvatarAsset>>() {
               @Override
               public final Box<AvatarAsset> invoke(Scope scope, DefinitionParameters it) {
                  Intrinsics.checkNotNullParameter(scope, "$receiver");
                  Intrinsics.checkNotNullParameter(it, "it");
                  BoxStore store = objectBox;
                  // The AvatarAsset box, built from the captured store.
                  Box<AvatarAsset> box = store.boxFor(AvatarAsset.class);
                  Intrinsics.checkNotNullExpressionValue(box, "boxFor(clazz.java)");
                  return box;
               }
            };
            options = module.makeOptions(false, false);
            scopeQualifier = module.getRootScope();
            secondaryTypes = CollectionsKt.emptyList();
            kind = Kind.Single;
            // Qualifier "avatar_asset" is the eighth DatabaseBoxes argument.
            beanDefinition = new BeanDefinition<>(scopeQualifier, Reflection.getOrCreateKotlinClass(Box.class), QualifierKt.named("avatar_asset"), definition, kind, secondaryTypes, options, new Properties());
            org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), beanDefinition);
            definition = new Function2<Scope, DefinitionParameters, Box<Sticker>>() {
               @Override
               public final Box<Sticker> invoke(Scope scope, DefinitionParameters it) {
                  Intrinsics.checkNotNullParameter(scope, "$receiver");
                  Intrinsics.checkNotNullParameter(it, "it");
                  BoxStore store = objectBox;
                  // The Sticker box, built from the captured store.
                  Box<Sticker> box = store.boxFor(Sticker.class);
                  Intrinsics.checkNotNullExpressionValue(box, "boxFor(clazz.java)");
                  return box;
               }
            };
            options = module.makeOptions(false, false);
            scopeQualifier = module.getRootScope();
            secondaryTypes = CollectionsKt.emptyList();
            kind = Kind.Single;
            // Qualifier "sticker" is the ninth DatabaseBoxes argument and the eighth box
            // registered.
            beanDefinition = new BeanDefinition<>(scopeQualifier, Reflection.getOrCreateKotlinClass(Box.class), QualifierKt.named("sticker"), definition, kind, secondaryTypes, options, new Properties());
            org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), beanDefinition);
            definition = new Function2<Scope, DefinitionParameters, Box<MessageQuote>>() {
               @Override
               public final Box<MessageQuote> invoke(Scope scope, DefinitionParameters it) {
                  Intrinsics.checkNotNullParameter(scope, "$receiver");
                  Intrinsics.checkNotNullParameter(it, "it");
                  BoxStore store = objectBox;
                  // The MessageQuote box. It is registered here, ahead of the sticker asset and
                  // order boxes, although DatabaseBoxes takes it after them.
                  Box<MessageQuote> box = store.boxFor(MessageQuote.class);
                  Intrinsics.checkNotNullExpressionValue(box, "boxFor(clazz.java)");
                  return box;
               }
            };
            options = module.makeOptions(false, false);
            scopeQualifier = module.getRootScope();
            secondaryTypes = CollectionsKt.emptyList();
            kind = Kind.Single;
            // Qualifier "quote" is the ninth box registered but the twelfth DatabaseBoxes
            // argument. Registration order and argument order are independent.
            beanDefinition = new BeanDefinition<>(scopeQualifier, Reflection.getOrCreateKotlinClass(Box.class), QualifierKt.named("quote"), definition, kind, secondaryTypes, options, new Properties());
            org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), beanDefinition);
            definition = new Function2<Scope, DefinitionParameters, Box<StickerAsset>>() {
               @Override
               public final Box<StickerAsset> invoke(Scope scope, DefinitionParameters it) {
                  Intrinsics.checkNotNullParameter(scope, "$receiver");
                  Intrinsics.checkNotNullParameter(it, "it");
                  BoxStore store = objectBox;
                  // The StickerAsset box, built from the captured store.
                  Box<StickerAsset> box = store.boxFor(StickerAsset.class);
                  Intrinsics.checkNotNullExpressionValue(box, "boxFor(clazz.java)");
                  return box;
               }
            };
            options = module.makeOptions(false, false);
            scopeQualifier = module.getRootScope();
            secondaryTypes = CollectionsKt.emptyList();
            kind = Kind.Single;
            // Qualifier "sticker_asset" is the tenth DatabaseBoxes argument.
            beanDefinition = new BeanDefinition<>(scopeQualifier, Reflection.getOrCreateKotlinClass(Box.class), QualifierKt.named("sticker_asset"), definition, kind, secondaryTypes, options, new Properties());
            org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), beanDefinition);
            definition = new Function2<Scope, DefinitionParameters, Box<StickerOrder>>() {
               @Override
               public final Box<StickerOrder> invoke(Scope scope, DefinitionParameters it) {
                  Intrinsics.checkNotNullParameter(scope, "$receiver");
                  Intrinsics.checkNotNullParameter(it, "it");
                  BoxStore store = objectBox;
                  // The StickerOrder box, built from the captured store.
                  Box<StickerOrder> box = store.boxFor(StickerOrder.class);
                  Intrinsics.checkNotNullExpressionValue(box, "boxFor(clazz.java)");
                  return box;
               }
            };
            options = module.makeOptions(false, false);
            scopeQualifier = module.getRootScope();
            secondaryTypes = CollectionsKt.emptyList();
            kind = Kind.Single;
            // Qualifier "sticker_order" is the eleventh DatabaseBoxes argument.
            beanDefinition = new BeanDefinition<>(scopeQualifier, Reflection.getOrCreateKotlinClass(Box.class), QualifierKt.named("sticker_order"), definition, kind, secondaryTypes, options, new Properties());
            org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), beanDefinition);
            definition = new Function2<Scope, DefinitionParameters, Box<AvatarSceneData>>() {
               @Override
               public final Box<AvatarSceneData> invoke(Scope scope, DefinitionParameters it) {
                  Intrinsics.checkNotNullParameter(scope, "$receiver");
                  Intrinsics.checkNotNullParameter(it, "it");
                  BoxStore store = objectBox;
                  // The AvatarSceneData box, built from the captured store.
                  Box<AvatarSceneData> box = store.boxFor(AvatarSceneData.class);
                  Intrinsics.checkNotNullExpressionValue(box, "boxFor(clazz.java)");
                  return box;
               }
            };
            options = module.makeOptions(false, false);
            scopeQualifier = module.getRootScope();
            secondaryTypes = CollectionsKt.emptyList();
            kind = Kind.Single;
            // Qualifier "avatar_scene" is the thirteenth DatabaseBoxes argument.
            beanDefinition = new BeanDefinition<>(scopeQualifier, Reflection.getOrCreateKotlinClass(Box.class), QualifierKt.named("avatar_scene"), definition, kind, secondaryTypes, options, new Properties());
            org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), beanDefinition);
            definition = new Function2<Scope, DefinitionParameters, Box<AvatarTrackData>>() {
               @Override
               public final Box<AvatarTrackData> invoke(Scope scope, DefinitionParameters it) {
                  Intrinsics.checkNotNullParameter(scope, "$receiver");
                  Intrinsics.checkNotNullParameter(it, "it");
                  BoxStore store = objectBox;
                  // The AvatarTrackData box, built from the captured store.
                  Box<AvatarTrackData> box = store.boxFor(AvatarTrackData.class);
                  Intrinsics.checkNotNullExpressionValue(box, "boxFor(clazz.java)");
                  return box;
               }
            };
            options = module.makeOptions(false, false);
            scopeQualifier = module.getRootScope();
            secondaryTypes = CollectionsKt.emptyList();
            kind = Kind.Single;
            // Qualifier "avatar_track" is the fourteenth DatabaseBoxes argument.
            beanDefinition = new BeanDefinition<>(scopeQualifier, Reflection.getOrCreateKotlinClass(Box.class), QualifierKt.named("avatar_track"), definition, kind, secondaryTypes, options, new Properties());
            org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), beanDefinition);
            definition = new Function2<Scope, DefinitionParameters, Box<AvatarStateData>>() {
               @Override
               public final Box<AvatarStateData> invoke(Scope scope, DefinitionParameters it) {
                  Intrinsics.checkNotNullParameter(scope, "$receiver");
                  Intrinsics.checkNotNullParameter(it, "it");
                  BoxStore store = objectBox;
                  // The AvatarStateData box. Note the plural qualifier "avatar_states" it is
                  // registered under, which the lookup must repeat exactly.
                  Box<AvatarStateData> box = store.boxFor(AvatarStateData.class);
                  Intrinsics.checkNotNullExpressionValue(box, "boxFor(clazz.java)");
                  return box;
               }
            };
            options = module.makeOptions(false, false);
            scopeQualifier = module.getRootScope();
            secondaryTypes = CollectionsKt.emptyList();
            kind = Kind.Single;
            // Qualifier "avatar_states" is the fifteenth DatabaseBoxes argument.
            beanDefinition = new BeanDefinition<>(scopeQualifier, Reflection.getOrCreateKotlinClass(Box.class), QualifierKt.named("avatar_states"), definition, kind, secondaryTypes, options, new Properties());
            org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), beanDefinition);
            definition = new Function2<Scope, DefinitionParameters, Box<DraftMessageData>>() {
               @Override
               public final Box<DraftMessageData> invoke(Scope scope, DefinitionParameters it) {
                  Intrinsics.checkNotNullParameter(scope, "$receiver");
                  Intrinsics.checkNotNullParameter(it, "it");
                  BoxStore store = objectBox;
                  // The DraftMessageData box, built from the captured store.
                  Box<DraftMessageData> box = store.boxFor(DraftMessageData.class);
                  Intrinsics.checkNotNullExpressionValue(box, "boxFor(clazz.java)");
                  return box;
               }
            };
            options = module.makeOptions(false, false);
            scopeQualifier = module.getRootScope();
            secondaryTypes = CollectionsKt.emptyList();
            kind = Kind.Single;
            // Qualifier "draft_message" is the sixteenth DatabaseBoxes argument.
            beanDefinition = new BeanDefinition<>(scopeQualifier, Reflection.getOrCreateKotlinClass(Box.class), QualifierKt.named("draft_message"), definition, kind, secondaryTypes, options, new Properties());
            org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), beanDefinition);
            definition = new Function2<Scope, DefinitionParameters, Box<WorldTemplateData>>() {
               @Override
               public final Box<WorldTemplateData> invoke(Scope scope, DefinitionParameters it) {
                  Intrinsics.checkNotNullParameter(scope, "$receiver");
                  Intrinsics.checkNotNullParameter(it, "it");
                  BoxStore store = objectBox;
                  // The WorldTemplateData box, built from the captured store.
                  Box<WorldTemplateData> box = store.boxFor(WorldTemplateData.class);
                  Intrinsics.checkNotNullExpressionValue(box, "boxFor(clazz.java)");
                  return box;
               }
            };
            options = module.makeOptions(false, false);
            scopeQualifier = module.getRootScope();
            secondaryTypes = CollectionsKt.emptyList();
            kind = Kind.Single;
            // Qualifier "world_template" is the seventeenth DatabaseBoxes argument.
            beanDefinition = new BeanDefinition<>(scopeQualifier, Reflection.getOrCreateKotlinClass(Box.class), QualifierKt.named("world_template"), definition, kind, secondaryTypes, options, new Properties());
            org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), beanDefinition);
            definition = new Function2<Scope, DefinitionParameters, Box<NotificationData>>() {
               @Override
               public final Box<NotificationData> invoke(Scope scope, DefinitionParameters it) {
                  Intrinsics.checkNotNullParameter(scope, "$receiver");
                  Intrinsics.checkNotNullParameter(it, "it");
                  BoxStore store = objectBox;
                  // The NotificationData box, built from the captured store.
                  Box<NotificationData> box = store.boxFor(NotificationData.class);
                  Intrinsics.checkNotNullExpressionValue(box, "boxFor(clazz.java)");
                  return box;
               }
            };
            options = module.makeOptions(false, false);
            scopeQualifier = module.getRootScope();
            secondaryTypes = CollectionsKt.emptyList();
            kind = Kind.Single;
            // Qualifier "notification" is the eighteenth DatabaseBoxes argument.
            beanDefinition = new BeanDefinition<>(scopeQualifier, Reflection.getOrCreateKotlinClass(Box.class), QualifierKt.named("notification"), definition, kind, secondaryTypes, options, new Properties());
            org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), beanDefinition);
            definition = new Function2<Scope, DefinitionParameters, Box<WorldData>>() {
               @Override
               public final Box<WorldData> invoke(Scope scope, DefinitionParameters it) {
                  Intrinsics.checkNotNullParameter(scope, "$receiver");
                  Intrinsics.checkNotNullParameter(it, "it");
                  BoxStore store = objectBox;
                  // The WorldData box. Its qualifier "world" is distinct from "world_template",
                  // because names are compared as whole strings.
                  Box<WorldData> box = store.boxFor(WorldData.class);
                  Intrinsics.checkNotNullExpressionValue(box, "boxFor(clazz.java)");
                  return box;
               }
            };
            options = module.makeOptions(false, false);
            scopeQualifier = module.getRootScope();
            secondaryTypes = CollectionsKt.emptyList();
            kind = Kind.Single;
            // Qualifier "world" is the nineteenth DatabaseBoxes argument.
            beanDefinition = new BeanDefinition<>(scopeQualifier, Reflection.getOrCreateKotlinClass(Box.class), QualifierKt.named("world"), definition, kind, secondaryTypes, options, new Properties());
            org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), beanDefinition);
            definition = new Function2<Scope, DefinitionParameters, Box<BuildTemplateData>>() {
               @Override
               public final Box<BuildTemplateData> invoke(Scope scope, DefinitionParameters it) {
                  Intrinsics.checkNotNullParameter(scope, "$receiver");
                  Intrinsics.checkNotNullParameter(it, "it");
                  BoxStore store = objectBox;
                  // The BuildTemplateData box, built from the captured store.
                  Box<BuildTemplateData> box = store.boxFor(BuildTemplateData.class);
                  Intrinsics.checkNotNullExpressionValue(box, "boxFor(clazz.java)");
                  return box;
               }
            };
            options = module.makeOptions(false, false);
            scopeQualifier = module.getRootScope();
            secondaryTypes = CollectionsKt.emptyList();
            kind = Kind.Single;
            // Qualifier "build_template" is the twentieth DatabaseBoxes argument.
            beanDefinition = new BeanDefinition<>(scopeQualifier, Reflection.getOrCreateKotlinClass(Box.class), QualifierKt.named("build_template"), definition, kind, secondaryTypes, options, new Properties());
            org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), beanDefinition);
            definition = new Function2<Scope, DefinitionParameters, Box<AdvertData>>() {
               @Override
               public final Box<AdvertData> invoke(Scope scope, DefinitionParameters it) {
                  Intrinsics.checkNotNullParameter(scope, "$receiver");
                  Intrinsics.checkNotNullParameter(it, "it");
                  BoxStore store = objectBox;
                  // The AdvertData box, the last factory.
                  Box<AdvertData> box = store.boxFor(AdvertData.class);
                  Intrinsics.checkNotNullExpressionValue(box, "boxFor(clazz.java)");
                  return box;
               }
            };
            options = module.makeOptions(false, false);
            scopeQualifier = module.getRootScope();
            secondaryTypes = CollectionsKt.emptyList();
            kind = Kind.Single;
            // Qualifier "advert" is the twentieth box registered and the final DatabaseBoxes
            // argument, fetched inline in the constructor call.
            beanDefinition = new BeanDefinition<>(scopeQualifier, Reflection.getOrCreateKotlinClass(Box.class), QualifierKt.named("advert"), definition, kind, secondaryTypes, options, new Properties());
            org.koin.core.module.ModuleKt.addDefinition(module.getDefinitions(), beanDefinition);
         }

         // Untyped bridge for the raw Function1 interface. It casts the receiver to Module, so
         // anything else fails with a ClassCastException, and it returns Unit as a Kotlin lambda
         // with no result must.
         @Override
         public Object invoke(Object receiver) {
            invoke((Module) receiver);
            return Unit.INSTANCE;
         }
      });
   }
}
