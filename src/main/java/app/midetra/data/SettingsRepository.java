/*
 * Declares, beside AvatarSyncScheduler, a suspending read of UserSettings, two suspending writes
 * and a Flow of UserSettings. saveSettings yields Unit, while updateSettings yields a Result of
 * EmptyModel.
 */
package app.midetra.data;

import app.midetra.avatars.storage.AvatarSyncScheduler;
import app.midetra.domain.model.EmptyModel;
import app.midetra.domain.model.Result;
import app.midetra.domain.model.UserSettings;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

public interface SettingsRepository extends AvatarSyncScheduler {
    Object getSettings(Continuation<? super UserSettings> continuation);

    Object saveSettings(UserSettings userSettings, Continuation<? super Unit> continuation);

    Object updateSettings(UserSettings userSettings, Continuation<? super Result<EmptyModel>> continuation);

    Flow<UserSettings> observeSettings();
}
