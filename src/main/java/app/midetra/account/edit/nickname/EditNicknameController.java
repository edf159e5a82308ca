/*
 * Drives a screen that edits the user's nickname. Each change in the nickname field goes to an
 * EditNicknameViewModel, and each UserNicknameState it publishes is drawn back into the field, a
 * coloured status line and the Save and Cancel buttons. The view model is resolved lazily through
 * Koin from the controller's ViewModelStore and receives the current nickname from the arguments
 * bundle. Save calls submitNickname and is enabled only once the nickname is Verified and no save
 * is running. Views are found through a per-controller cache that clearCache empties.
 */
package app.midetra.account.edit.nickname;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import app.midetra.R;
import app.midetra.ViewIds;
import app.midetra.settings.edit.BaseEditSettingsController;
import app.midetra.nickname.UserNicknameState;
import app.midetra.screens.base.BaseController;
import app.midetra.screens.base.BaseViewModel;
import app.midetra.screens.base.ControllerExtensionsKt;
import app.midetra.screens.base.RouteNavigator;
import app.midetra.util.TextWatcherAdapter;
import app.midetra.util.ViewUtils;

import com.bluelinelabs.conductor.ControllerChangeHandler;

import io.magic.common.util.KeyboardUtils;
import io.magic.views.MagicEditText;

import java.util.HashMap;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;

import org.koin.androidx.viewmodel.ViewModelOwner;
import org.koin.androidx.viewmodel.scope.ScopeExtKt;
import org.koin.core.context.GlobalContext;
import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.parameter.DefinitionParametersKt;
import org.koin.core.scope.Scope;

public final class EditNicknameController extends BaseEditSettingsController {

    public static final Companion Companion = new Companion(null);


    /**
     * Built on the first getValue with no synchronization, so access must stay on one thread.
     */
    private final Lazy viewModelLazy;
    private final int titleRes;
    /**
     * Id-to-view cache for lookups under the container view, filled lazily by findViewById.
     */
    private HashMap viewCache;

    private final EditNicknameViewModel getEditNicknameViewModel() {
        return (EditNicknameViewModel)this.viewModelLazy.getValue();
    }

    @Override
    protected BaseViewModel getViewModel() {
        return getEditNicknameViewModel();
    }

    @Override
    protected boolean popCurrentIfNotEmpty() {
        // Hides the keyboard from the nickname field before the base class decides whether to pop;
        // the field must be present, or the null check throws.
        MagicEditText editText = (MagicEditText)this.findViewById(ViewIds.edit_nickname_field);
        Intrinsics.checkNotNullExpressionValue(editText, "edit_nickname_field");
        KeyboardUtils.hideKeyboard(editText);
        return super.popCurrentIfNotEmpty();
    }

    /**
     * Rewriting the field fires its text watcher, which sends the text back through
     * onNicknameChanged. Cancel is locked while a save runs. Save needs a Verified state and no
     * running save, so Checking or either error keeps it disabled.
     */
    private final void renderState(UserNicknameState state) {
        MagicEditText editText = (MagicEditText)this.findViewById(ViewIds.edit_nickname_field);
        Intrinsics.checkNotNullExpressionValue(editText, "edit_nickname_field");
        ViewUtils.setTextIfChanged(editText, state.getNickname());
        this.renderNicknameStatus(state.getVerificationState());
        TextView cancelButton = (TextView)this.findViewById(ViewIds.edit_settings_cancel);
        Intrinsics.checkNotNullExpressionValue(cancelButton, "edit_settings_cancel");
        cancelButton.setEnabled(true ^ state.isNicknameSaving());
        TextView saveButton = (TextView)this.findViewById(ViewIds.edit_settings_save);
        Intrinsics.checkNotNullExpressionValue(saveButton, "edit_settings_save");
        saveButton.setEnabled(state.getVerificationState() instanceof UserNicknameState.VerificationState.Verified && !state.isNicknameSaving());
    }

    private final void renderNicknameStatus(UserNicknameState.VerificationState state) {
        // BusyNickname and InvalidNickname turn both the field and the info line red; any other
        // state uses dark text and a dimmer info line.
        boolean isError = state instanceof UserNicknameState.VerificationState.NicknameError.BusyNickname
                || state instanceof UserNicknameState.VerificationState.NicknameError.InvalidNickname;

        ((MagicEditText)this.findViewById(ViewIds.edit_nickname_field)).setTextColor(ControllerExtensionsKt.color(this, isError ? R.color.red : R.color.dark));
        ((TextView)this.findViewById(ViewIds.edit_nickname_info)).setTextColor(ControllerExtensionsKt.color(this, isError ? R.color.red : R.color.dark30));
        TextView infoView = (TextView)this.findViewById(ViewIds.edit_nickname_info);
        Intrinsics.checkNotNullExpressionValue(infoView, "edit_nickname_info");
        // Picks the info text by exact state. Checking shows the progress text and the two error
        // singletons show their own messages. Every other state, Verified included, falls back to
        // the short format hint.
        int messageRes = Intrinsics.areEqual(state, UserNicknameState.VerificationState.Checking.INSTANCE) ? R.string.checking_progress : (Intrinsics.areEqual(state, UserNicknameState.VerificationState.NicknameError.InvalidNickname.INSTANCE) ? R.string.invalid_nickname : (Intrinsics.areEqual(state, UserNicknameState.VerificationState.NicknameError.BusyNickname.INSTANCE) ? R.string.error_nickname_taken : R.string.nickname_validation_format_short));
        infoView.setText(ControllerExtensionsKt.string(this, messageRes));
    }

    @Override
    protected void navigateTo(BaseController controller, ControllerChangeHandler changeHandler) {
        Intrinsics.checkNotNullParameter(controller, "controller");
        RouteNavigator.DefaultImpls.routeTo$default(this, controller, null, null, null, false, false, 62, null);
    }

    @Override
    protected void onViewReady(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewReady(view);
        EditText editText = (MagicEditText)this.findViewById(ViewIds.edit_nickname_field);
        // setInputType with a password variation switches the field to a monospace typeface, and
        // the next line restores the default, so these two lines must stay in this order.
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        editText.setTypeface(Typeface.DEFAULT);
        // Each change sends the field's full text, not only the edited part.
        editText.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Intrinsics.checkNotNullParameter(s, "s");
                getViewModelFor(EditNicknameController.this).onNicknameChanged(s.toString());
            }
        });
    }

    @Override
    protected void observeDefaultEvents() {
        super.observeDefaultEvents();
        // Only UserNicknameState values are rendered; nulls and other types are skipped.
        this.getEditNicknameViewModel().getNicknameState().observe(this, new Observer<Object>() {
            @Override
            public final void onChanged(Object it) {
                UserNicknameState state = (UserNicknameState) (!(it instanceof UserNicknameState) ? null : it);
                if (state != null) {
                    renderStateFor(EditNicknameController.this, state);
                }

            }
        });
    }

    @Override
    public int getTitleResId() {
        return this.titleRes;
    }

    @Override
    public void onSaveClicked() {
        // Save taps are forwarded as submitNickname and nothing else.
        this.getEditNicknameViewModel().submitNickname();
    }

    public EditNicknameController(Bundle bundle) {
        super(R.layout.controller_edit_nickname, "EditNicknameController", bundle);
        final EditNicknameController.ParamsFactory paramsFactory = new EditNicknameController.ParamsFactory();
        // The lambda resolves EditNicknameViewModel from Koin's root scope with this controller's
        // ViewModelStore as owner, so one instance serves the controller while the store lives.
        // ParamsFactory supplies the constructor arguments. None of it runs until the view model
        // is first requested.
        this.viewModelLazy = LazyKt.lazy(LazyThreadSafetyMode.NONE, new Function0<ViewModel>() {
            @Override
            public final ViewModel invoke() {
                Scope scope = GlobalContext.INSTANCE.get().getScopeRegistry().getRootScope();
                KClass viewModelClass = Reflection.getOrCreateKotlinClass(EditNicknameViewModel.class);

                final class StoreOwnerProvider extends Lambda<ViewModelOwner> implements Function0<ViewModelOwner> {
                    @Override
                    public final ViewModelOwner invoke() {
                        return ViewModelOwner.Companion.from(EditNicknameController.this.getViewModelStore(), null);
                    }

                    StoreOwnerProvider() {
                        super(0);
                    }
                }

                return ScopeExtKt.getViewModel(scope, null, null, new StoreOwnerProvider(), viewModelClass, paramsFactory);
            }
        });
        this.titleRes = R.string.edit_nickname;
    }

    /**
     * Static bridges give the anonymous listeners access to the private view model getter and
     * renderState.
     */
    public static final EditNicknameViewModel getViewModelFor(EditNicknameController controller) {
        return controller.getEditNicknameViewModel();
    }

    public static final void renderStateFor(EditNicknameController controller, UserNicknameState state) {
        controller.renderState(state);
    }

    @Override
    public View findViewById(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(i);
        if (view == null) {
            View containerView = this.getContainerView();
            if (containerView == null) {
                return null;
            } else {
                view = containerView.findViewById(i);
                this.viewCache.put(i, view);
                return view;
            }
        } else {
            return view;
        }
    }

    @Override
    public void clearCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }

    }

    /**
     * Passes the current_nickname string from the arguments as the only parameter. A missing key
     * gives null, which the view model's null check then rejects.
     */
    private final class ParamsFactory extends Lambda<DefinitionParameters> implements Function0<DefinitionParameters> {
        @Override
        public final DefinitionParameters invoke() {
            return DefinitionParametersKt.parametersOf(EditNicknameController.this.getArgs().getString("current_nickname"));
        }

        ParamsFactory() {
            super(0);
        }
    }


    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
