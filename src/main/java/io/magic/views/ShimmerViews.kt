package io.magic.views

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.View

/** Pulses placeholder views while their content loads; the animators are pooled for reuse. */
object ShimmerViews {
    private val pool = ArrayDeque<ObjectAnimator>()
    private var repeatCount = ValueAnimator.INFINITE

    /** Makes [count] animators ready ahead of the views that will need them. */
    @JvmStatic
    fun preload(count: Int) {
        while (pool.size < count) pool.add(newAnimator())
    }

    @JvmStatic
    fun prepare(count: Int) = preload(count)

    /** How often later shimmers repeat; INFINITE until set. */
    @JvmStatic
    fun setRepeatCount(count: Int) {
        repeatCount = count
    }

    @JvmStatic
    fun start(view: View?) {
        view ?: return
        stop(view)
        val animator = pool.removeFirstOrNull() ?: newAnimator()
        animator.target = view
        animator.repeatCount = repeatCount
        view.setTag(R.id.shimmer_animator, animator)
        animator.start()
    }

    @JvmStatic
    fun stop(view: View?) {
        val animator = view?.getTag(R.id.shimmer_animator) as? ObjectAnimator ?: return
        view.setTag(R.id.shimmer_animator, null)
        animator.cancel()
        animator.target = null
        view.alpha = 1f
        pool.add(animator)
    }

    private fun newAnimator() = ObjectAnimator().apply {
        setPropertyName("alpha")
        setFloatValues(1f, 0.4f)
        duration = 800L
        repeatMode = ValueAnimator.REVERSE
    }

    /** The same under the names the list holders use. */
    object Animations {
        @JvmStatic
        fun registerViews(count: Int) = preload(count)

        @JvmStatic
        fun start(view: View?) = ShimmerViews.start(view)

        @JvmStatic
        fun stop(view: View?) = ShimmerViews.stop(view)

        @JvmStatic
        fun startShimmer(view: View?) = ShimmerViews.start(view)

        @JvmStatic
        fun stopShimmer(view: View?) = ShimmerViews.stop(view)
    }
}
