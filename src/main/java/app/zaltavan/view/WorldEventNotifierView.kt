/*
 * Shows a stack of short member joined and left notices, using a fixed pool of TextViews in which
 * alpha 0 marks a free slot. Public calls put events into pendingEvents, and processNext runs them
 * one at a time under the busy flag. Each event's animation end action calls onEventFinished,
 * which clears the flag and pulls the next event. A shown member event schedules its own
 * DismissEvent 5 seconds later through the same queue. Visible notices move down one slot per new
 * notice through translationY, and the view height is recomputed from how many children are
 * visible.
 */
package app.zaltavan.view

import android.content.Context
import android.graphics.Typeface
import android.os.Handler
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.util.Log
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.view.children
import app.midetra.R
import app.midetra.util.FormatUtils
import app.zaltavan.view.WorldEventNotifierView.NotifierEvent.DismissEvent
import app.zaltavan.view.WorldEventNotifierView.NotifierEvent.MemberEvent
import app.zaltavan.view.WorldEventNotifierView.NotifierEvent.MemberEvent.MemberEventType
import io.magic.common.util.dipIntToPx
import java.util.LinkedList
import java.util.Queue
import java.util.UUID
import java.util.concurrent.ArrayBlockingQueue

class WorldEventNotifierView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Style resource passed to every created TextView; it stays 0 when no attributes are given.
     */
    private var textStyle: Int = 0

    /**
     * True from the moment an event is polled until its end action, or the immediate path in
     * dismissEvent, calls onEventFinished.
     */
    private var busy = false
    private val handler = Handler()
    private var spacing = 0f
    private var childHeight = 0
    private var maxVisible = 3
    /**
     * Keys of the notices shown most recently, at most maxVisible of them; it is created last in
     * init because its capacity comes from the attributes.
     */
    private val recentIds: Queue<String>
    private val pendingEvents: Queue<NotifierEvent> = LinkedList()

    init {
        if (attrs != null) {
            context.obtainStyledAttributes(attrs, R.styleable.WorldEventNotifier).apply {
                try {
                    maxVisible = getInteger(R.styleable.WorldEventNotifier_notifier_max_visible, 3)
                    val defaultSpacing = dipIntToPx(context, 4).toFloat()
                    spacing = getDimension(R.styleable.WorldEventNotifier_notifier_spacing, defaultSpacing)
                    textStyle = getResourceId(R.styleable.WorldEventNotifier_notifier_text_style, R.style.WorldNotificationText)
                } finally {
                    recycle()
                }
            }
        }

        // The range is inclusive, so it creates maxVisible + 1 views (4 by default), leaving a
        // free view for a new notice while the oldest one fades out.
        for (i in 0..maxVisible) {
            addView(createTextView())
        }

        recentIds = ArrayBlockingQueue<String>(maxVisible)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Every child shares the same style and layout params, so the first child's height is used
        // as the slot height; it is 0 until the first measure.
        childHeight = getChildAt(0).measuredHeight
    }

    fun onMemberJoined(nickname: String) {
        enqueueMember(nickname, MemberEventType.JOIN)
    }

    fun onMemberLeft(nickname: String) {
        enqueueMember(nickname, MemberEventType.LEFT)
    }

    private fun showMemberEvent(nextEvent: MemberEvent) {
        // When the queue is full, offer fails, so the oldest key is dropped before the new key is
        // added.
        if (!recentIds.offer(nextEvent.key)) {
            recentIds.poll()
            recentIds.add(nextEvent.key)
        }

        // A hidden view is picked again here, because the one chosen at enqueue time may have been
        // taken while earlier events ran.
        nextEvent.view = children.firstOrNull { it.alpha == 0f } as TextView
        bindText(nextEvent.view, nextEvent)

        val animation = nextEvent.view.animate().alpha(1f)
        animation.duration = 300
        // This waits 200 ms for each notice already visible, matching the stagger in shiftViews;
        // for example, 2 visible notices give a 400 ms delay.
        animation.startDelay = 200 * children.filter { it.alpha != 0f }.count().toLong()
        animation.withEndAction {
            resizeToChildren()
            (children
                .firstOrNull { it.translationY == maxVisible * (childHeight + spacing) } as? TextView)
                ?.let { resetViewState(it) }
            handler.postDelayed({
                enqueue(DismissEvent(nextEvent.key, nextEvent.view))
            }, 5000)
            onEventFinished()
        }.start()

        shiftViews()
    }

    private fun dismissEvent(eventToDismiss: DismissEvent) {
        // When the key is no longer held, a newer notice has already pushed this one out, so the
        // event only releases busy.
        if (recentIds.contains(eventToDismiss.key)) {
            val animation = eventToDismiss.view.animate().alpha(0f)
            animation.duration = 300
            animation.withEndAction {
                resetViewState(eventToDismiss.view)
                // Dismissals come 5000 ms after their own show, so they arrive in show order and
                // the head is the matching key.
                recentIds.poll()
                onEventFinished()
            }
        } else {
            onEventFinished()
        }
    }

    private fun enqueueMember(nickname: String, type: MemberEventType) {
        val uuid = UUID.randomUUID().toString()
        enqueue(
            MemberEvent(
                nickname,
                type,
                uuid,
                children.firstOrNull { it.alpha == 0f } as TextView
            )
        )
    }

    private fun processNext() {
        if (busy) return
        // On an empty queue, poll gives null and busy stays false.
        pendingEvents.poll()?.let { nextEvent ->
            busy = true
            when (nextEvent) {
                is MemberEvent -> showMemberEvent(nextEvent)
                is DismissEvent -> dismissEvent(nextEvent)
            }
        }
    }

    private fun bindText(view: TextView, nextEvent: MemberEvent) {
        val uiStringRes = when (nextEvent.type) {
            MemberEventType.JOIN -> R.string.island_user_joined
            MemberEventType.LEFT -> R.string.island_user_left
        }
        val format = try {
            view.context.resources.getString(uiStringRes)
        } catch (e: Exception) {
            Log.e("happy", "safe call caught exception")
            e.printStackTrace()
            null
        } ?: ""
        // The nickname is cut to a width of 100 dp and inserted in bold into the join or leave
        // format; an empty format is used if the lookup throws.
        val nickName = TextUtils.ellipsize(
            nextEvent.nickname,
            view.paint,
            dipIntToPx(view.context, 100).toFloat(),
            TextUtils.TruncateAt.END
        ).toString()
        val styledText = FormatUtils.formatSpans(
            SpannableString.valueOf(format),
            StyleSpan(Typeface.BOLD),
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
            nickName
        )
        view.text = styledText
    }

    private fun enqueue(event: NotifierEvent) {
        pendingEvents += event
        processNext()
    }

    private fun resetViewState(view: TextView) {
        view.translationY = 0f
        // Alpha 0 marks the view as free, and translationY 0 is the top slot.
        view.alpha = 0f
        resizeToChildren()
    }

    private fun onEventFinished() {
        busy = false
        processNext()
    }

    private fun shiftViews() {
        val visibleViews = children
            .filter { it.alpha != 0f }
            .sortedByDescending { it.translationY }
            .toList()
        visibleViews.forEachIndexed { i, view ->
            val animation = view.animate().translationYBy(childHeight + spacing)
            if (i == 0 && visibleViews.size == maxVisible) {
                animation.alpha(0f)
            }
            animation.duration = 300
            animation.startDelay = 200 * i.toLong()
            animation.start()
        }
    }

    private fun resizeToChildren() {
        val count = children.filter { it.alpha != 0f }.count()
        val params = layoutParams
        // For example, with 2 visible notices, spacing 8 and childHeight 40, the height is 2*8 +
        // 3*40 = 136.
        params.height = count * spacing.toInt() + (count + 1) * childHeight
        layoutParams = params
    }

    private fun createTextView() = TextView(context, null, 0, textStyle).apply {
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    /**
     * The key links a MemberEvent to its later DismissEvent. The view is var so that
     * showMemberEvent can reassign it.
     */
    abstract class NotifierEvent private constructor(val key: String, var view: TextView) {
        class MemberEvent(
            val nickname: String,
            val type: MemberEventType,
            key: String,
            view: TextView
        ) : NotifierEvent(key, view) {
            enum class MemberEventType { JOIN, LEFT }
        }

        class DismissEvent(key: String, view: TextView) : NotifierEvent(key, view)
    }
}
