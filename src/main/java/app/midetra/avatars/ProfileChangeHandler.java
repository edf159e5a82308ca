package app.midetra.avatars;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;

import androidx.annotation.Keep;
import androidx.transition.ChangeTransform;
import androidx.transition.Transition;
import androidx.transition.TransitionSet;

import androidx.transition.Slide;

import com.bluelinelabs.conductor.changehandler.androidxtransition.SharedElementTransitionChangeHandler;

/**
 * Переход в профиль пользователя с общим элементом-аватаром.
 */
@Keep
public final class ProfileChangeHandler extends SharedElementTransitionChangeHandler {

    /**
     * Имя разделяемого компонента перехода.
     */
    public static final String SHARED_ELEMENT_NAME = "profile_shared_avatar";

    /**
     * Объект-компаньон.
     */
    public static final Companion Companion = new Companion();

    /**
     * Для создания обработчика передачи.
     *
     */
    public ProfileChangeHandler() {
        // Conductor recreates change handlers through a public no-argument constructor, and @Keep
        // keeps the class through shrinking.
        super();
    }

    /**
     * Both screens must give the avatar view this transition name; the transition waits until the
     * destination view carrying it is laid out.
     */
    @Override
    public void configureSharedElements(@androidx.annotation.NonNull ViewGroup container, View from, View to, boolean isPush) {

        // Добавляем общие элементы.
        addSharedElement(SHARED_ELEMENT_NAME);

        // Ожидаем появления общего элемента.
        waitOnSharedElementNamed(SHARED_ELEMENT_NAME);
    }

    /**
     * Применяет к анимации интерполяцию и длительность.
     *
     * @return та же анимация.
     */
    private Transition applyParams(Transition transition) {
        // Shared element and push enter animations both run for 300 ms with an overshoot of
        // tension 0.75.
        transition.setInterpolator(INTERPOLATOR);
        transition.setDuration(DURATION);
        return transition;
    }

    /**
     * Возвращает анимацию перелета разделяемого элемента.
     *
     * @param isPush true при переходе вперед.
     * @return анимация перелета разделяемого элемента.
     */
    @Override
    public Transition getSharedElementTransition(@androidx.annotation.NonNull ViewGroup container, View from, View to, boolean isPush) {
            TransitionSet transitionSet = new TransitionSet();
            // Both transitions in the set share the one interpolator and duration applied to the
            // set.
            transitionSet.addTransition(new androidx.transition.ChangeBounds());
            transitionSet.addTransition(new ChangeTransform());
            return applyParams(transitionSet);
    }

    /**
     * Возвращает анимацию появления нового экрана.
     *
     * @param isPush true при переходе вперед.
     * @return анимация появления нового экрана.
     */
    @Override
    public Transition getEnterTransition(@androidx.annotation.NonNull ViewGroup container, View from, View to, boolean isPush) {
        // Only the push enter animation gets the custom timing; the pop enter and every exit use a
        // new Fade with its default settings.
        return isPush ? applyParams(new Slide()) : new androidx.transition.Fade();
    }

    /**
     * Возвращает анимацию исчезновения экрана.
     *
     * @param isPush true при переходе вперед.
     * @return анимация исчезновения экрана.
     */
    @Override
    public androidx.transition.Fade getExitTransition(@androidx.annotation.NonNull ViewGroup container, View from, View to, boolean isPush) {
            return new androidx.transition.Fade();
    }

    /**
     * Интерполяция анимации.
     */
    private static final OvershootInterpolator INTERPOLATOR = new OvershootInterpolator(0.75F);

    /**
     * Длительность анимации.
     */
    private static final long DURATION = 300L;

    /**
     * Объект-компаньон {@link ProfileChangeHandler}.
     */
    public static final class Companion {
        private Companion() {
        }
    }
}
