/*
 * Reuses the nickname view model's saving flow and changes only what follows a successful save.
 * onNicknameSaved pushes an AvatarDefaultState into the shared events queue for whatever observes
 * it. All four dependencies are null-checked and then passed to the parent unchanged.
 */
package app.midetra.onboarding.nickname;

import android.app.Application;

import app.midetra.data.SmsCallRepository;
import app.midetra.interactors.PersBundleLoader;
import app.midetra.data.repository.UserRepo;
import app.midetra.nickname.NicknameViewModel;

import kotlin.jvm.internal.Intrinsics;

public final class AvatarLoaderController extends NicknameViewModel {
    public AvatarLoaderController(Application application, PersBundleLoader persBundleLoader, UserRepo userRepo, SmsCallRepository smsCallRepository) {
        super(application, persBundleLoader, userRepo, smsCallRepository);
        Intrinsics.checkNotNullParameter(application, "application");
        Intrinsics.checkNotNullParameter(persBundleLoader, "bundleLoader");
        Intrinsics.checkNotNullParameter(userRepo, "userRepo");
        Intrinsics.checkNotNullParameter(smsCallRepository, "authenticateRepository");
    }

    @Override // app.midetra.nickname.NicknameViewModel
    public void onNicknameSaved() {
        getEvents().enqueue(new AvatarDefaultState());
    }
}
