/*
 * Drives a screen that edits a user's first and last name. Each keystroke in either field goes to
 * an EditNameViewModel, and each EditNameState the view model publishes is drawn back into the
 * fields and the Save and Cancel buttons. The view model is created lazily through Koin from the
 * controller's own ViewModelStore. It is seeded with the user id and current names read from the
 * controller's arguments bundle. Views are looked up through a per-controller cache, so repeated
 * renders reuse the same view objects. Save hands off to the view model's onNextClick and is
 * enabled only when canSaveName accepts both verification states and no save is running.
 */
package app.midetra.account.edit.name;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import app.midetra.R;
import app.midetra.ViewIds;
import app.midetra.settings.edit.BaseEditSettingsController;
import app.midetra.username.UserNameState;
import app.midetra.screens.base.BaseController;
import app.midetra.screens.base.BaseViewModel;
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

public final class EditNameController extends BaseEditSettingsController {

    public static final Companion Companion = new Companion(null);


    /**
     * Holds the view model, built on the first getValue with no synchronization
     * (LazyThreadSafetyMode.NONE), so it must be touched from one thread only, as the main-thread
     * callbacks here are.
     */
    private final Lazy viewModelLazy;
    /**
     * String resource id for the screen title, set to R.string.edit_name in the constructor.
     */
    private final int titleRes;
    /**
     * Maps view ids to views found under the container view; created on the first lookup and
     * emptied by clearCache.
     */
    private HashMap viewCache;

    /**
     * The first call runs the Koin lookup set up in the constructor; later calls return that same
     * instance.
     */
    private final EditNameViewModel getEditNameViewModel() {
        return (EditNameViewModel)this.viewModelLazy.getValue();
    }

    @Override
    protected BaseViewModel getViewModel() {
        return getEditNameViewModel();
    }

    @Override
    protected boolean popCurrentIfNotEmpty() {
        // Hides the keyboard for both name fields before the base class decides whether to pop, so
        // neither field keeps it open. Both fields must exist in the current view, or the null
        // checks throw.
        MagicEditText firstNameField = (MagicEditText)this.findViewById(ViewIds.edit_first_name_field);
        Intrinsics.checkNotNullExpressionValue(firstNameField, "edit_first_name_field");
        KeyboardUtils.hideKeyboard(firstNameField);
        MagicEditText lastNameField = (MagicEditText)this.findViewById(ViewIds.edit_last_name_field);
        Intrinsics.checkNotNullExpressionValue(lastNameField, "edit_last_name_field");
        KeyboardUtils.hideKeyboard(lastNameField);
        return super.popCurrentIfNotEmpty();
    }

    /**
     * Accepts the pair when one side is Valid and the other is not Invalid; any other state counts
     * as neither. For example, first Valid with last in some other state gives true, first Invalid
     * with last Valid gives false, and two states that are neither Valid nor Invalid give false.
     */
    private final boolean canSaveName(UserNameState.VerificationState firstName, UserNameState.VerificationState lastName) {
        boolean firstValid = (firstName instanceof UserNameState.VerificationState.Valid);
        boolean firstInvalid = (firstName instanceof UserNameState.VerificationState.Invalid);
        boolean lastValid = (lastName instanceof UserNameState.VerificationState.Valid);
        boolean lastNotInvalid = !(lastName instanceof UserNameState.VerificationState.Invalid);
        return (firstValid && lastNotInvalid) || (lastValid && !firstInvalid);
    }

    /**
     * Writes the names from the state back into the fields. Changing a field's text fires its text
     * watcher, which sends that text straight back to the view model.
     */
    private final void renderState(EditNameState state) {
        MagicEditText firstNameField = (MagicEditText)this.findViewById(ViewIds.edit_first_name_field);
        Intrinsics.checkNotNullExpressionValue(firstNameField, "edit_first_name_field");
        ViewUtils.setTextIfChanged(firstNameField, state.getFirstNameState().getName());
        MagicEditText lastNameField = (MagicEditText)this.findViewById(ViewIds.edit_last_name_field);
        Intrinsics.checkNotNullExpressionValue(lastNameField, "edit_last_name_field");
        ViewUtils.setTextIfChanged(lastNameField, state.getLastNameState().getName());
        TextView cancelButton = (TextView)this.findViewById(ViewIds.edit_settings_cancel);
        Intrinsics.checkNotNullExpressionValue(cancelButton, "edit_settings_cancel");
        // Cancel stays locked while a save is running.
        cancelButton.setEnabled(true ^ state.isNameSaving());
        TextView saveButton = (TextView)this.findViewById(ViewIds.edit_settings_save);
        Intrinsics.checkNotNullExpressionValue(saveButton, "edit_settings_save");
        // Save needs both a passing canSaveName and no save in progress.
        saveButton.setEnabled(canSaveName(state.getFirstNameState().getVerificationState(), state.getLastNameState().getVerificationState()) && !state.isNameSaving());
    }

    @Override
    protected void navigateTo(BaseController controller, ControllerChangeHandler changeHandler) {
        Intrinsics.checkNotNullParameter(controller, "controller");
        // The changeHandler argument is not forwarded; the target is routed through RouteNavigator
        // with this controller as navigator and null or false for the other routing options.
        RouteNavigator.DefaultImpls.routeTo$default(this, controller, null, null, null, false, false, 62, null);
    }

    @Override
    protected void onViewReady(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        // Listeners are attached only after the base class has set the view up. Each text change
        // sends the whole current text of its field, not just the edited span, to the view model.
        super.onViewReady(view);
        ((MagicEditText)this.findViewById(ViewIds.edit_first_name_field))
                .addTextChangedListener(new TextWatcherAdapter() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        Intrinsics.checkNotNullParameter(s, "s");
                        getViewModelFor(EditNameController.this).setFirstName(s.toString());
                    }
                });
        ((MagicEditText)this.findViewById(ViewIds.edit_last_name_field))
                .addTextChangedListener(new TextWatcherAdapter() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        Intrinsics.checkNotNullParameter(s, "s");
                        getViewModelFor(EditNameController.this).setLastName(s.toString());
                    }
                });
    }

    @Override
    protected void observeDefaultEvents() {
        super.observeDefaultEvents();
        // Renders each state the view model publishes while this controller is the lifecycle
        // owner; values that are null or not an EditNameState are skipped.
        this.getEditNameViewModel().getState().observe(this, new Observer<Object>() {
            @Override
            public final void onChanged(Object it) {
                EditNameState state = (EditNameState) (!(it instanceof EditNameState) ? null : it);
                if (state != null) {
                    EditNameController.renderStateFor(EditNameController.this, state);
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
        // Save taps only forward to the view model's onNextClick.
        this.getEditNameViewModel().onNextClick();
    }

    public EditNameController(Bundle bundle) {
        super(R.layout.controller_edit_name, "EditNameController", bundle);
        // Created up front but read only when the view model is first requested, so the arguments
        // bundle is consulted at that moment.
        final EditNameController.ParamsFactory paramsFactory = new EditNameController.ParamsFactory();
        // The lambda resolves EditNameViewModel from Koin's root scope. It uses this controller's
        // ViewModelStore as owner, so the same instance serves the controller while that store
        // lives, and passes ParamsFactory for its constructor arguments. None of it runs until the
        // view model is first needed.
        this.viewModelLazy = LazyKt.lazy(LazyThreadSafetyMode.NONE, new Function0<ViewModel>() {
            @Override
            public final ViewModel invoke() {
                Scope scope = GlobalContext.INSTANCE.get().getScopeRegistry().getRootScope();
                KClass viewModelClass = Reflection.getOrCreateKotlinClass(EditNameViewModel.class);

                final class StoreOwnerProvider extends Lambda<ViewModelOwner> implements Function0<ViewModelOwner> {
                    @Override
                    public final ViewModelOwner invoke() {
                        return ViewModelOwner.Companion.from(EditNameController.this.getViewModelStore(), null);
                    }

                    StoreOwnerProvider() {
                        super(0);
                    }
                }

                return ScopeExtKt.getViewModel(scope, null, null, new StoreOwnerProvider(), viewModelClass, paramsFactory);
            }
        });
        this.titleRes = R.string.edit_name;
    }

    /**
     * Static bridges let the anonymous listeners reach the private view model getter and
     * renderState.
     */
    public static final EditNameViewModel getViewModelFor(EditNameController controller) {
        return controller.getEditNameViewModel();
    }

    public static final void renderStateFor(EditNameController controller, EditNameState state) {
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
     * Supplies, in order, the long user_id and the first_name and last_name strings from the
     * controller's arguments as the view model's parameters. A missing user_id key reads as 0.
     */
    private final class ParamsFactory extends Lambda<DefinitionParameters> implements Function0<DefinitionParameters> {
        @Override
        public final DefinitionParameters invoke() {
            return DefinitionParametersKt.parametersOf(EditNameController.this.getArgs().getLong("user_id"), EditNameController.this.getArgs().getString("first_name"), EditNameController.this.getArgs().getString("last_name"));
        }

        ParamsFactory() {
            super(0);
        }
    }


    public static final class Companion {
        private Companion() {}

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
