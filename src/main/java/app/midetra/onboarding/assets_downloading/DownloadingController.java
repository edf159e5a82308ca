/*
 * Screen that shows asset download progress and consumes the back press. The constructor sets up a
 * lazy view model that Koin resolves from the root scope. It is bound to this controller's
 * ViewModelStore and receives the asset name list and the only_download flag from the controller's
 * arguments. It also sets up lazy lookups of the "downloading" and megabyte labels.
 * observeDefaultEvents subscribes to the view model's progress LiveData. handleState turns each
 * DownloadingState into status text and a progress bar value. Views are fetched through an
 * id-keyed cache that clearCache empties.
 */
package app.midetra.onboarding.assets_downloading;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import app.midetra.R;
import app.midetra.ViewIds;
import app.midetra.screens.base.BaseController;
import app.midetra.screens.base.BaseViewModel;
import app.midetra.screens.base.ControllerExtensionsKt;

import io.magic.views.progress.HorizontalProgressView;

import org.jetbrains.annotations.NotNull;

import java.util.HashMap;
import java.util.Locale;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;
import kotlin.math.MathKt;

import org.koin.androidx.viewmodel.ViewModelOwner;
import org.koin.androidx.viewmodel.scope.ScopeExtKt;
import org.koin.core.context.GlobalContext;
import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.parameter.DefinitionParametersKt;
import org.koin.core.scope.Scope;

public final class DownloadingController extends app.midetra.onboarding.controller.BaseController {
    public static final DownloadingController.Companion Companion = new DownloadingController.Companion(null);

    /**
     * Created with LazyThreadSafetyMode.NONE, so the first access must not race between threads.
     */
    private final Lazy viewModelLazy;
    private final Lazy downloadingText;
    private final Lazy megaByteText;

    /**
     * Koin passes these as positional definition parameters, so the list-then-flag order must
     * match what the view model definition reads.
     */
    class ArgsProvider extends Lambda<DefinitionParameters> implements Function0<DefinitionParameters> {
        @NotNull
        @Override
        public final DefinitionParameters invoke() {
            // getArgs is read only when the view model is first resolved, not at construction; a
            // missing only_download key yields false.
            return DefinitionParametersKt.parametersOf(DownloadingController.this.getArgs().getStringArrayList("asset_names"),
                    DownloadingController.this.getArgs().getBoolean("only_download", false));
        }

        ArgsProvider() {
            super(0);
        }
    }

    class DownloadingTextProvider extends Lambda<String> implements Function0<String> {
        @NotNull
        @Override
        public final String invoke() {
            return ControllerExtensionsKt.string(DownloadingController.this, R.string.downloading);
        }

        DownloadingTextProvider() {
            super(0);
        }
    }

    class MegaByteTextProvider extends Lambda<String> implements Function0<String> {
        @NotNull
        @Override
        public final String invoke() {
            return ControllerExtensionsKt.string(DownloadingController.this, R.string.mega_byte);
        }

        MegaByteTextProvider() {
            super(0);
        }
    }

    public DownloadingController(Bundle args) {
        // The layout id and tag are handed to the base controller together with the arguments
        // bundle.
        super(R.layout.controller_shared_dowloading, "AssetsDownloadingController", args);

        ArgsProvider argsProvider = new ArgsProvider();
        this.viewModelLazy = LazyKt.lazy(LazyThreadSafetyMode.NONE, new DownloadingViewModelFactory(this, argsProvider));

        // The default lazy is synchronized; the label string is fetched once, on first use, and
        // then reused.
        this.downloadingText = LazyKt.lazy(new DownloadingTextProvider());
        this.megaByteText = LazyKt.lazy(new MegaByteTextProvider());
    }

    /**
     * Static bridge that lets the anonymous observer below call the private handleState.
     */
    public static final void access$handleState(DownloadingController controller, DownloadingState state) {
        controller.handleState(state);
    }

    @SuppressLint({"SetTextI18n"})
    private void handleState(DownloadingState state) {
        // While connecting, the status shows the connection text and the bar is animated back to
        // 0.
        if (state.isConnecting()) {
            TextView statusView = (TextView) findViewCached(ViewIds.downloadingStatus);
            // findViewCached returns null when no container view exists, so each view is
            // null-checked before use.
            if (statusView != null) {
                statusView.setText(ControllerExtensionsKt.string(this, R.string.connection_progress));
            }
            HorizontalProgressView progressView = (HorizontalProgressView) findViewCached(ViewIds.downloadingProgress);
            if (progressView != null) {
                progressView.animateProgress(0f);
            }
        } else {

            // Converts bytes to megabytes by dividing by 1,048,576; for example, 5,242,880 bytes
            // gives 5.0.
            double megaBytes = state.getTotalBytes() / (1024.0 * 1024);
            String progressText;

            // percent is multiplied straight into the megabyte total, so 0.5 on 5.0 MB prints
            // "2.5". Locale.US keeps the decimal separator a dot on every device locale.
            progressText = String.format(Locale.US, "%.1f", megaBytes * state.getPercent());


            TextView statusView = (TextView) findViewCached(ViewIds.downloadingStatus);
            if (statusView != null) {
                TextView downloading = statusView;
                // With the numbers above the text is the downloading label, then " 2.5/5", then
                // the megabyte label, which follows the rounded total with no space. A total of 0
                // or less shows only the downloading label.
                downloading.setText(state.getTotalBytes() > 0L ? (this.getDownloadingText() + " " + progressText + "/" + MathKt.roundToInt(megaBytes) + this.getMegaByteText()) : this.getDownloadingText());
            }

            HorizontalProgressView progressView = (HorizontalProgressView) findViewCached(ViewIds.downloadingProgress);
            if (progressView != null) {
                HorizontalProgressView downloaded = progressView;
                downloaded.animateProgress(state.getPercent());
            }

        }
    }

    @NotNull
    @Override
    protected BaseViewModel getViewModel() {
        // The first call triggers the Koin lookup held in viewModelLazy.
        return this.getStateView();
    }

    @Override
    protected void onViewReady(View view) {
        // The activity's progress indicator is shown before the base controller finishes its view
        // setup.
        this.getConductorActivity().showProgress();
        super.onViewReady(view);
    }

    @Override
    protected void observeDefaultEvents() {
        // Base events are subscribed first. The progress observer is tied to this controller's
        // lifecycle.
        super.observeDefaultEvents();

        AssetsDownloadingViewModel downloadingViewModel = this.getStateView();
        LiveData<?> updatesLiveData = downloadingViewModel.getProgressLiveData();
        updatesLiveData.observe(this, new Observer<Object>() {
            @Override
            public final void onChanged(Object it) {
                // Values that are not a DownloadingState, including null, are ignored.
                DownloadingState state = (DownloadingState) (!(it instanceof DownloadingState) ? null : it);
                if (state != null) {
                    DownloadingState downloadingState = (DownloadingState) state;
                    DownloadingController.access$handleState(DownloadingController.this, downloadingState);
                }
            }
        });
    }

    private final String getDownloadingText() {
        return (String) this.downloadingText.getValue();
    }

    private final String getMegaByteText() {
        return (String) this.megaByteText.getValue();
    }

    private final AssetsDownloadingViewModel getStateView() {
        return (AssetsDownloadingViewModel) this.viewModelLazy.getValue();
    }

    /**
     * Maps view ids to found views. A stored null reads the same as an absent key, so an id that
     * was not found is looked up again on every call.
     */
    private HashMap viewCache;

    /**
     * Finds a view in the container and caches it by id.
     */
    public View findViewCached(int viewId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(viewId);
        if (view == null) {
            View containerView = this.getContainerView();
            // With no container view, null is returned without caching, so a later call can still
            // find the view.
            if (containerView == null) {
                return null;
            }

            view = containerView.findViewById(viewId);

            this.viewCache.put(viewId, view);
        }

        return view;
    }

    @Override
    public boolean handleBack() {
        // Always reports the back press as handled, so back does not leave this screen.
        return true;
    }

    @Override
    public void clearCache() {

        // Emptying the cache forces views to be looked up again in the next container view.
        HashMap cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }
    }

    /**
     * Resolves AssetsDownloadingViewModel from Koin's global root scope. The owner is built from
     * the given controller's ViewModelStore, so the view model is kept in that store.
     */
    public static final class DownloadingViewModelFactory extends Lambda implements Function0 {
        final BaseController baseController;
        final Function0 initializer;

        @NotNull
        @Override
        public final ViewModel invoke() {

            Scope scope = GlobalContext.INSTANCE.get().getScopeRegistry().getRootScope();

            KClass clazz = Reflection.getOrCreateKotlinClass(AssetsDownloadingViewModel.class);

            final class OwnerProvider extends Lambda<ViewModelOwner> implements Function0<ViewModelOwner> {
                @Override
                public final ViewModelOwner invoke() {
                    return ViewModelOwner.Companion.from(DownloadingViewModelFactory.this.baseController.getViewModelStore(), null);
                }

                public OwnerProvider() {
                    super(0);
                }
            }

            // The two nulls are the qualifier and state arguments. The initializer supplies the
            // definition parameters built by ArgsProvider.
            return ScopeExtKt.getViewModel(scope, null, null, new OwnerProvider(), clazz, initializer);
        }

        public DownloadingViewModelFactory(BaseController baseController, Function0 initializer) {
            super(0);
            this.baseController = baseController;
            this.initializer = initializer;
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
