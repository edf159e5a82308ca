/*
 * Shows one inflated overlay at a time inside a parent ViewGroup, pops it in with a spring scale
 * animation, and reports button clicks to a callback as AvatarEditEvent values. show() detaches
 * any previous overlay, inflates the layout and wires the buttons that match its layout id. It
 * then stores the view and the callback in fields that the click handlers, dismiss() and hide()
 * read later. dismiss() swaps the callback for a no-op before notifying it. hide() animates the
 * view out and removes it at the end, so isShowing() stays true during that animation.
 */
package io.magic.views;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.dynamicanimation.animation.FloatPropertyCompat;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.dynamicanimation.animation.SpringForce;

import io.magic.common.SpringAnimations;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlinx.coroutines.Job;

public final class AvatarEditOverlay implements TintablePopup {
	public static final Companion Companion = new Companion(null);
	/**
	 * This starts as a no-op, so a back press before the first show() reports nothing. show()
	 * replaces it, and dismiss() swaps in ClearedNextAction.
	 */
	private Function2<? super AvatarEditOverlay, ? super AvatarEditEvent, Unit> onNextAction = InitialNextAction.INSTANCE;
	private LayoutInflater inflater;
	/**
	 * This holds the overlay currently attached, or null. hide() clears it only in its end action,
	 * and show() stores null when the inflated root is not a ViewGroup.
	 */
	private ViewGroup overlayView;
	private TintSource tint;
	/**
	 * The toggle button reads this when it builds a Toggled event, and isEnabled() exposes it.
	 */
	private boolean enabled = true;
	private Job tintSubscription;

	public static final class Companion {
		private Companion() {
		}

		public Companion(DefaultConstructorMarker marker) {
			this();
		}
	}

	/**
	 * Each bit set in defaultsMask replaces one argument with a default. Bit 4 drops the tint, bit
	 * 8 uses NoOpNextAction and bit 0x10 uses NoOpInflateCallback. For example, a mask of 0x18
	 * keeps the tint but installs both no-op callbacks. layoutRes and parent always pass through,
	 * and marker is ignored.
	 */
	public static View show$default(AvatarEditOverlay overlay, int layoutRes, ViewGroup parent, TintSource tintSource,
			Function2 onNextAction, Function1 onInflate, int defaultsMask, Object marker) {
		return overlay.show(layoutRes, parent,
				(defaultsMask & 4) != 0 ? null : tintSource,
				(defaultsMask & 8) != 0 ? NoOpNextAction.INSTANCE : onNextAction,
				(defaultsMask & 0x10) != 0 ? NoOpInflateCallback.INSTANCE : onInflate);
	}

	public final View show(int layoutRes, ViewGroup parent, TintSource tintSource,
			Function2<? super AvatarEditOverlay, ? super AvatarEditEvent, Unit> onNextAction,
			Function1<? super ViewGroup, Unit> onInflate) {
		// The tint subscription starts before any view exists. A null source leaves the current
		// tint as it is.
		if (tintSource != null) {
			applyTint(tintSource);
		}

		// The previous overlay is removed at once, with no hide animation, so only one overlay
		// sits in a parent. Its callback is then replaced without any Dismissed event.
		ViewGroup previousOverlay = this.overlayView;
		if (previousOverlay != null) {
			ViewParent previousParent = previousOverlay.getParent();
			ViewGroup previousGroup = previousParent instanceof ViewGroup ? (ViewGroup) previousParent : null;
			if (previousGroup != null) {
				previousGroup.removeView(previousOverlay);
			}

			this.overlayView = null;
		}

		// The inflater comes from the first parent's context and is reused on every later call,
		// even when a later parent differs.
		if (this.inflater == null) {
			this.inflater = LayoutInflater.from(parent.getContext());
		}

		LayoutInflater layoutInflater = this.inflater;
		if (layoutInflater == null) {
			throw new IllegalArgumentException("Required value was null.");
		}

		// attachToRoot is false, so the view can be bound and scaled before addView. parent still
		// supplies its LayoutParams.
		View view = layoutInflater.inflate(layoutRes, parent, false);
		// A root that is not a ViewGroup is neither added nor animated. null is then stored and
		// returned, so isShowing() reports false.
		ViewGroup group = view instanceof ViewGroup ? (ViewGroup) view : null;
		if (group != null) {
			// Only these six layout ids get click handlers. Any other layout is shown with no
			// buttons bound, and only onInflate can wire it.
			if (layoutRes == ResLayouts.primaryLayout) {
				this.bindPrimaryButtons(group);
			} else if (layoutRes == ResLayouts.singleLayout) {
				this.bindSingleButton(group);
			} else if (layoutRes == ResLayouts.confirmLayout) {
				this.bindConfirmButton(group);
			} else if (layoutRes == ResLayouts.actionLayout) {
				this.bindActionButtons(group);
			} else if (layoutRes == ResLayouts.secondaryLayout) {
				this.bindSecondaryButtons(group);
			} else if (layoutRes == ResLayouts.toggleLayout) {
				this.bindToggleButtons(group);
			}

			// onInflate sees the view before it is attached to parent and before its scale is set
			// to zero.
			onInflate.invoke(group);
			parent.addView(group);
			group.setScaleX(0.0F);
			group.setScaleY(0.0F);
			// Pop the overlay in from zero scale with a spring
			FloatPropertyCompat<View> property = SpringAnimations.Companion.getScaleXYProperty();
			SpringAnimations.SpringConfig springConfig = new SpringAnimations.SpringConfig.BouncySpringConfig();
			// The spring targets 1.0 on the combined scale property, so it grows the view from the
			// zero scale set above. The same 0.002 minimum visible change goes to both listeners
			// and to the animation.
			SpringAnimation springAnimation = new SpringAnimation(group, property, 1.0F);
			springAnimation.addUpdateListener(new SpringUpdateListener(group, springConfig, 0.002F, true));
			springAnimation.addEndListener(new SpringEndListener(springAnimation, group, springConfig, 0.002F, true));
			SpringForce spring = springAnimation.getSpring();
			spring.setDampingRatio(springConfig.getDampingRatio());
			spring.setStiffness(springConfig.getStiffness());
			springAnimation.setMinimumVisibleChange(0.002F);
			springAnimation.start();
		}

		// The callback is stored only after onInflate has run. Handlers bound above read it at
		// click time, so they report to this new callback.
		this.overlayView = group;
		this.onNextAction = onNextAction;
		return group;
	}

	/**
	 * Confirm reports Confirmed and then hides. It leaves the callback in place, so a second tap
	 * during the 300 ms hide reports Confirmed again.
	 */
	private void bindConfirmButton(ViewGroup viewGroup) {
		viewGroup.findViewById(ResIds.confirmButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View view) {
				onNextAction.invoke(AvatarEditOverlay.this, AvatarEditEvent.Confirmed.instance);
				hide();
			}
		});
	}

	private void bindActionButtons(ViewGroup viewGroup) {
		viewGroup.findViewById(ResIds.actionConfirmButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View view) {
				onNextAction.invoke(AvatarEditOverlay.this, AvatarEditEvent.Confirmed.instance);
				hide();
			}
		});
		// The alternative button reports Deleted but does not hide, so the overlay stays up.
		viewGroup.findViewById(ResIds.actionAlternativeButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View view) {
				onNextAction.invoke(AvatarEditOverlay.this, AvatarEditEvent.Deleted.instance);
			}
		});
	}

	/**
	 * Confirm hides without swapping the callback, while the dismiss button goes through
	 * dismiss(), which also sends Dismissed.
	 */
	private void bindSecondaryButtons(ViewGroup viewGroup) {
		viewGroup.findViewById(ResIds.secondaryConfirmButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View view) {
				onNextAction.invoke(AvatarEditOverlay.this, AvatarEditEvent.Confirmed.instance);
				hide();
			}
		});
		viewGroup.findViewById(ResIds.secondaryDismissButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View view) {
				dismiss();
			}
		});
	}

	/**
	 * The next button reports Confirmed but leaves the overlay on screen.
	 */
	private void bindPrimaryButtons(ViewGroup viewGroup) {
		viewGroup.findViewById(ResIds.primaryDismissButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View view) {
				dismiss();
			}
		});
		viewGroup.findViewById(ResIds.primaryNextButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View view) {
				onNextAction.invoke(AvatarEditOverlay.this, AvatarEditEvent.Confirmed.instance);
			}
		});
	}

	/**
	 * This layout's only button sends Dismissed and hides.
	 */
	private void bindSingleButton(ViewGroup viewGroup) {
		viewGroup.findViewById(ResIds.singleDismissButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View view) {
				dismiss();
			}
		});
	}

	/**
	 * The toggle reports Toggled and keeps the overlay up. The second button dismisses it.
	 */
	private void bindToggleButtons(ViewGroup viewGroup) {
		viewGroup.findViewById(ResIds.toggleButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View view) {
				onNextAction.invoke(AvatarEditOverlay.this, new AvatarEditEvent.Toggled(enabled));
			}
		});
		viewGroup.findViewById(ResIds.toggleDismissButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View view) {
				dismiss();
			}
		});
	}

	/**
	 * The callback is replaced before Dismissed is sent to it, so a callback that dismisses again
	 * and later clicks during the hide animation report nothing.
	 */
	public final void dismiss() {
		Function2<? super AvatarEditOverlay, ? super AvatarEditEvent, Unit> action = onNextAction;
		onNextAction = ClearedNextAction.INSTANCE;
		action.invoke(this, AvatarEditEvent.Dismissed.instance);
		// If the callback throws, hide() is not reached, but the callback has already been
		// cleared.
		hide();
	}

	@Override
	public void hide() {
		// The tint is cleared first, even when no overlay is attached.
		TintablePopup.DefaultImpls.clearTint(this);
		ViewGroup overlay = this.overlayView;
		ViewParent overlayParent = overlay != null ? overlay.getParent() : null;
		ViewGroup parent = overlayParent instanceof ViewGroup ? (ViewGroup) overlayParent : null;
		// With no overlay, or one with no ViewGroup parent, nothing animates and overlayView keeps
		// its value.
		if (parent != null) {
			ViewGroup ov = this.overlayView;
			if (ov != null) {
				// Shrinks the view to zero scale and fades it to zero alpha over 300 ms, and
				// removes it only when the animation ends.
				ov.animate()
						.scaleX(0.0f)
						.scaleY(0.0f)
						.alpha(0.0f)
						.setDuration(300L)
						.withEndAction(new Runnable() {
							@Override
							public final void run() {
								// Removes the view it animated, and clears the field only if no
								// show() has replaced it in between.
								parent.removeView(ov);
								if (AvatarEditOverlay.this.overlayView == ov) {
									AvatarEditOverlay.this.overlayView = null;
								}
							}
						})
						.start();
			}
		}
	}

	@Override
	public TintSource getTint() {
		return tint;
	}

	@Override
	public Job getTintSubscription() {
		return tintSubscription;
	}

	public final boolean isEnabled() {
		return enabled;
	}

	public final boolean isShowing() {
		return overlayView != null;
	}

	public void applyTint(TintSource tintSource) {
		TintablePopup.DefaultImpls.subscribeToTint(this, tintSource);
	}

	/**
	 * A back press behaves like dismiss(): the callback receives Dismissed and the overlay hides.
	 */
	@Override
	public void onBackPressed() {
		dismiss();
	}

	@Override
	public void setTint(TintSource tintSource) {
		tint = tintSource;
	}

	@Override
	public void setTintSubscription(Job job) {
		tintSubscription = job;
	}
}
