/*
 * Base for alerts built from an inflated layout that holds a tint backdrop and an alert body.
 * Attaching to a window fades the tint in and springs the body from scale 0 up to 1. Tapping the
 * tint leads through onCloseRequested to dismiss. dismiss shrinks the body to gone while the tint
 * fades out, then removes this view from its parent. Subclasses choose the body views and may
 * override the close, hide and shown hooks.
 */
package app.midetra.view;

import android.animation.Animator;
import android.content.Context;
import android.view.View;

import androidx.dynamicanimation.animation.FloatPropertyCompat;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.dynamicanimation.animation.SpringForce;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import app.midetra.ViewIds;
import io.magic.common.SpringAnimations;
import io.magic.views.TintView;

import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class BaseAlertView extends FrameLayout {
    public static final Companion Companion = new Companion(null);
    /**
     * findCachedView creates this map lazily; it maps view ids to the views found for them.
     */
    private HashMap viewCache;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public BaseAlertView(Context context, int layoutResId) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
        // Inflation must come before bindCloseClick, which looks up the tint view in this layout.
        // The layout must contain that id, or the click binding fails on a null view.
        FrameLayout.inflate(context, layoutResId, this);
        bindCloseClick();
    }

    /**
     * A hit returns the stored view, and a miss calls findViewById and stores the result. A null
     * result is stored too, but it reads as a miss, so the lookup repeats on every call.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view == null) {
            View findViewById = findViewById(id);
            this.viewCache.put(Integer.valueOf(id), findViewById);
            return findViewById;
        }
        return view;
    }

    public abstract View getAlertBodyForHide();

    public abstract View getAlertBodyForShow();

    protected void hideAlertBody(View view) {
        Intrinsics.checkNotNullParameter(view, "alertBody");
        // Shrinks both axes and the alpha to 0 over 300 ms, after which HideAlertBodyAction sets
        // the body GONE.
        view.animate().scaleX(0.0f).scaleY(0.0f).alpha(0.0f).setDuration(300).withEndAction(new HideAlertBodyAction(view)).start();
    }

    /**
     * AlertBodyEndListener calls this hook once the show spring ends; it is empty here.
     */
    protected void onAlertBodyShown(View view) {
        Intrinsics.checkNotNullParameter(view, "alertBody");
    }

    protected final void showAlertBody(View view) {
        Intrinsics.checkNotNullParameter(view, "alertBody");
        // Starts from scale 0 at full opacity and visible, so the animation
        // grows the body toward scale 1.0.
        view.setScaleX(0.0f);
        view.setScaleY(0.0f);
        view.setAlpha(1.0f);
        view.setVisibility(View.VISIBLE);
        FloatPropertyCompat<View> scaleProperty = SpringAnimations.Companion.getScaleXYProperty();
        SpringAnimations.SpringConfig bouncySpringConfig = new SpringAnimations.SpringConfig.BouncySpringConfig();
        // Targets a scale of 1.0, starting from the 0 set above.
        SpringAnimation springAnimation = new SpringAnimation(view, scaleProperty, 1.0f);
        springAnimation.addUpdateListener(new AlertBodyUpdateListener(view, bouncySpringConfig, 0.002f, true, this, view));
        springAnimation.addEndListener(new AlertBodyEndListener(springAnimation, view, bouncySpringConfig, 0.002f, true, this, view));
        // The bouncy damping ratio and stiffness are copied onto the spring before start, so they
        // apply from the first frame.
        SpringForce springForce = springAnimation.getSpring();
        Intrinsics.checkNotNullExpressionValue(springForce, "it");
        springForce.setDampingRatio(bouncySpringConfig.getDampingRatio());
        springForce.setStiffness(bouncySpringConfig.getStiffness());
        // 0.002 is the smallest scale change counted as visible, which decides when the spring can
        // settle.
        springAnimation.setMinimumVisibleChange(0.002f);
        springAnimation.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Every attach replays the show animation.
        showAlert();
    }

    protected void onCloseRequested() {
        dismiss();
    }

    public final void dismiss() {
        // The body and the tint animate in parallel, each over 300 ms.
        hideAlertBody(getAlertBodyForHide());
        TintView tintView = (TintView) findCachedView(ViewIds.tintView);
        if (tintView != null) {
            Animator fadeOut = tintView.fadeOut(300);
            // Removal from the parent happens only in this listener. With no tint view or no
            // animator, the alert stays attached with its body hidden.
            if (fadeOut != null) {
                // Once the tint has faded out, detach this view from its parent.
                fadeOut.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        Intrinsics.checkNotNullParameter(animator, "animator");
                        ViewParent parent = BaseAlertView.this.getParent();
                        // A parent that is not a ViewGroup yields null, and then nothing is
                        // removed.
                        ViewGroup group = (ViewGroup) (!(parent instanceof ViewGroup) ? null : parent);
                        if (group != null) {
                            group.removeView(BaseAlertView.this);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                        Intrinsics.checkNotNullParameter(animator, "animator");
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                        Intrinsics.checkNotNullParameter(animator, "animator");
                    }

                    @Override
                    public void onAnimationStart(Animator animator) {
                        Intrinsics.checkNotNullParameter(animator, "animator");
                    }
                });
            }
        }
    }

    /**
     * Routes a tap on the tint through onCloseRequested, so subclasses can change what closing
     * does; the constructor calls this.
     */
    protected void bindCloseClick() {
        ((TintView) findCachedView(ViewIds.tintView)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                BaseAlertView.this.onCloseRequested();
            }
        });
    }

    protected final void showAlert() {
        TintView tintView = (TintView) findCachedView(ViewIds.tintView);
        if (tintView != null) {
            tintView.fadeIn(300);
        }
        showAlertBody(getAlertBodyForShow());
    }
}
