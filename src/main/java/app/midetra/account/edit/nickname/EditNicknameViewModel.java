/*
 * Adapts the shared nickname flow to editing an existing nickname. It starts the nickname state
 * from the nickname passed in, and queues an ExitEvent whenever onNicknameSaved is called.
 */
package app.midetra.account.edit.nickname;

import android.app.Application;

import app.midetra.data.SmsCallRepository;
import app.midetra.interactors.PersBundleLoader;
import app.midetra.data.repository.UserRepo;
import app.midetra.events2.ExitEvent;
import app.midetra.nickname.NicknameViewModel;
import app.midetra.nickname.UserNicknameState;

import kotlin.jvm.internal.Intrinsics;

public final class EditNicknameViewModel extends NicknameViewModel {

    public EditNicknameViewModel(String currentNickname, Application application, PersBundleLoader bundleLoader, UserRepo userRepo, SmsCallRepository authenticateRepository) {
        super(application, bundleLoader, userRepo, authenticateRepository);
        Intrinsics.checkNotNullParameter(currentNickname, "currentNickname");
        Intrinsics.checkNotNullParameter(application, "application");
        Intrinsics.checkNotNullParameter(bundleLoader, "bundleLoader");
        Intrinsics.checkNotNullParameter(userRepo, "userRepo");
        Intrinsics.checkNotNullParameter(authenticateRepository, "authenticateRepository");
        // Replaces only the nickname. Mask 6 marks the null verification state and the false
        // saving flag as unset, in the same bit scheme EditNameState.copy$default uses, so their
        // current values stay. The state must already hold a value, since copy$default reads from
        // it.
        this.getNicknameState().setValue(UserNicknameState.copy$default((UserNicknameState) this.getNicknameState().getValue(), currentNickname, (UserNicknameState.VerificationState) null, false, 6, (Object) null));
    }

    @Override
    public void onNicknameSaved() {
        this.getEvents().enqueue(ExitEvent.INSTANCE);
    }
}
