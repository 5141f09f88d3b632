/*
 * A full-screen overlay is added on top of a parent view group. It slides a content view up from
 * the parent's bottom edge while fading in a cover layer, then slides it back down and removes
 * itself. Setup calls chain on the instance, and then attachToParent adds the overlay; the first
 * global layout after that computes the slide distance and starts the animator. One animator
 * serves both directions: start shows and reverse hides, and the state field (-1 new, 0 shown, 1
 * hiding) tells the end listener which way it ran.
 */
package com.syvolio.live.base.view

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.Window
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.syvolio.live.R
import com.syvolio.live.base.extension.inflate
import com.syvolio.live.base.extension.onSingleClick
import com.syvolio.live.base.extension.getStatusBarHeight

class FKAppDialog : FrameLayout{

    /**
     * Each frame of this animator sets both the container's y and the cover's alpha from one scale
     * value.
     */
    private var animator: ValueAnimator? = null
    /**
     * Only the parent-taking constructor sets this, so views built through the attribute
     * constructors must assign it before attachToParent or any animation frame, since both read
     * it.
     */
    lateinit var parentView: ViewGroup
    /**
     * Pixels the container sits above the parent's bottom at scale 1; updateSlideDistance
     * recomputes it before each show.
     */
    private var slideDistance = 0.0f
    var contentView: View? = null
    /**
     * Consulted only when position is neither 0 nor 1; it receives the content's measured height
     * and returns the slide distance.
     */
    var positionCalculate: AppDialogPositionCalculatePositionInterface? = null
    var changeSubViewCallback: ((View) -> Unit)? = null
    /**
     * Checked first on every pre-IME key event, not only back; returning true leaves the event
     * unconsumed and skips the back-press hide.
     */
    var onBackPressCallback: (() -> Boolean)? = null
    var hideAnimationEnd: (() -> Unit)? = null
    var displayAnimationEnd: (() -> Unit)? = null
    /**
     * Asked before a back-press or background-tap hide, and returning false cancels it; forceHide
     * never consults it.
     */
    var hideBySelfCallback: (() -> Boolean)? = null

    private var viewCache: HashMap<Int, View?>? = null
    /**
     * attachToParent sets this so that only the first global layout after attaching starts the
     * show animation.
     */
    private var needsLayout = true
    private var layoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    var hideByClick = true
    var hideByBackPress = true

    var position = -1
    private var state = -1

    companion object {
        fun createFromWindow(window: Window): FKAppDialog {
            val dialogWindow = window.findViewById<ViewGroup>(android.R.id.content)
            return FKAppDialog(dialogWindow.context, dialogWindow)
        }

        fun createFromViewGroup(dialogGroup: ViewGroup): FKAppDialog {
            return FKAppDialog(dialogGroup.context, dialogGroup)
        }
    }

    constructor(context: Context, attr: AttributeSet?, def: Int) : super(context, attr, def) {
        initView()
    }

    constructor(context: Context, parent: ViewGroup) : super(context) {
        this.parentView = parent
        initView()
    }

    constructor(context: Context, attr: AttributeSet?) : super(context, attr) {
        initView()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The observer belongs to the attached window, so the listener is registered here and
        // removed on detach.
        layoutListener?.let { viewTreeObserver.addOnGlobalLayoutListener(it) }
    }

    override fun onDetachedFromWindow() {
        layoutListener?.let { viewTreeObserver.removeOnGlobalLayoutListener(it) }
        super.onDetachedFromWindow()
    }

    override fun dispatchKeyEventPreIme(event: KeyEvent?): Boolean {
        if (onBackPressCallback?.invoke() == true) {
            return false
        }

        if (!hideByBackPress) {
            return false
        }

        // Only the key-down half of back triggers hide, and the event is consumed so the window
        // does not also handle back.
        if (event?.keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
            hide()
            return true
        }

        return super.dispatchKeyEventPreIme(event)
    }

    fun attachToParent(): FKAppDialog {
        // The view is already shown; a second call would re-add it and restart the show.
        if (state == 0) {
            return this
        }
        state = 0

        // This removes any earlier attachment, for example one still mid-hide, so addView does not
        // fail; adding at childCount puts the overlay above every sibling.
        parentView.removeView(this)
        val widthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        val heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        needsLayout = true
        this.measure(widthSpec, heightSpec)
        val params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        parentView.addView(this, parentView.childCount, params)
        // Focus is needed for dispatchKeyEventPreIme to receive key events.
        this.isFocusable = true
        this.isFocusableInTouchMode = true
        this.requestFocus()
        return this
    }

    private fun show() {
        // Heights are read after a layout pass, so the distance matches the laid-out content.
        updateSlideDistance()
        animator?.start()
    }

    fun setContentLayoutId(layoutId: Int): FKAppDialog {
        val containLayout = findCachedView(R.id.containerLayout) as RelativeLayout
        setContent(containLayout.inflate(layoutId, false))
        return this
    }

    fun setCoverColor(color: Int): FKAppDialog {
        val coverLayout = findCachedView(R.id.coverLayout) as FrameLayout
        coverLayout.setBackgroundColor(color)
        return this
    }

    fun initView() {
        this.inflate(R.layout.layout_app_dialog, true)
        val containerLayout = findCachedView(R.id.containerLayout) as RelativeLayout
        // This is only a starting offset; the first animation frame replaces y with a value
        // derived from the parent's height.
        containerLayout.y = context.getStatusBarHeight().toFloat()

        initAnimator()
        layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
            if (needsLayout) {
                needsLayout = false
                show()
            }
        }

        val rootLayout = findCachedView(R.id.rootLayout) as RelativeLayout
        rootLayout.onSingleClick {
            if(!hideByClick){
                return@onSingleClick
            }

            // Taps are ignored while an animation runs, so a tap during the slide-in does not
            // reverse it midway.
            if (animator?.isRunning() != true) {
                hide()
            }
        }
    }

    fun initAnimator() {
        animator = ValueAnimator.ofFloat(1f)
        animator?.addUpdateListener {
            val scale = it.animatedValue as Float
            val contentLayout = findCachedView(R.id.containerLayout) as RelativeLayout
            // With position 0, a 2000 px parent and 600 px content, slideDistance is 600, so y is
            // 2000 at scale 0, 1700 at 0.5 and 1400 at 1.
            contentLayout.y = parentView.measuredHeight - slideDistance * scale
            val coverLayout = findCachedView(R.id.coverLayout) as FrameLayout
            coverLayout.alpha = scale
        }
        animator?.duration = 200
        animator?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(p0: Animator?) {

            }

            override fun onAnimationEnd(p0: Animator?) {
                // State 1 means this end came from reverse (a hide); state 0 means it came from
                // start.
                if (state == 1) {
                    dismiss()
                    // hide clears this callback before reversing, so it is invoked only after
                    // forceHide.
                    hideAnimationEnd?.invoke()
                } else if (state == 0) {
                    displayAnimationEnd?.invoke()
                }
            }

            override fun onAnimationCancel(p0: Animator?) {

            }

            override fun onAnimationRepeat(p0: Animator?) {

            }
        })
    }

    fun dismiss() {
        (findCachedView(R.id.containerLayout) as RelativeLayout).removeAllViews()
        parentView.removeView(this)
    }

    fun updateSlideDistance() {
        // This stays zero when no content is set, so at position 0 the container stays at the
        // parent's bottom edge.
        var contentHeight = 0
        contentView?.let {
            contentHeight = it.measuredHeight
        }

        when (position) {
            0 -> {

                slideDistance = contentHeight.toFloat()
            }
            1 -> {
                // The content is centred in a container as tall as the parent, so the container
                // goes to the top.
                slideDistance = parentView.measuredHeight.toFloat()
            }
            else -> {
                // Falls back to 0 when no calculator is set.
                slideDistance = positionCalculate?.calculateOffset(contentHeight) ?: 0.0f
            }
        }
    }

    fun bindSubViewClickEvent(eventMap: Map<Int, ((FKAppDialog) -> Unit)>) : FKAppDialog{
        contentView?.let {
            for ((viewId, value) in eventMap) {
                val childView = it.findViewById<View>(viewId)
                // Each handler receives this dialog so it can act on it, for example by calling
                // forceHide.
                childView.onSingleClick {
                    value.invoke(this)
                }
            }
        }
        return this
    }

    fun setSubViewTexts(contentMap: Map<Int, String>) : FKAppDialog{
        contentView?.let {
            for ((viewId, text) in contentMap) {
                // A missing id or a view that is not a TextView is skipped.
                when (val childView = it.findViewById<View>(viewId)) {
                    is TextView -> {
                        // An empty string hides the view instead of showing blank text, and any
                        // other string makes it visible again.
                        if (text.isEmpty()) {
                            childView.visibility = View.GONE
                        } else {
                            childView.visibility = View.VISIBLE
                            childView.text = text
                        }
                    }
                    else -> {

                    }
                }
            }
        }
        return this
    }

    private fun hide() {
        if (state == 1) {
            return
        }

        hideBySelfCallback?.let {
            if (!it.invoke()) {
                return
            }
        }
        state = 1
        hideAnimationEnd = null
        // Reversing a running animator turns it back from its current value, so a back press
        // during the slide-in retracts from where the content is.
        animator?.reverse()
    }

    /**
     * This works like hide but skips hideBySelfCallback and keeps hideAnimationEnd, so the caller
     * can close the dialog despite a veto and still be notified after removal.
     */
    fun forceHide() {
        if (state == 1) {
            return
        }
        state = 1
        animator?.reverse()
    }

    fun positionAt(position: Int): FKAppDialog {
        this.position = position
        return this
    }

    fun setContent(view: View?, fillWidth: Boolean = false, fillHeight: Boolean = false): FKAppDialog {
        if (view != null) {
            (findCachedView(R.id.containerLayout) as RelativeLayout).removeAllViews()
            this.contentView = view

            val oldParams = view.layoutParams
            val params: RelativeLayout.LayoutParams
            if (oldParams == null) {
                val widthParam = if (fillWidth) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT
                val heightParam = if (fillHeight) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT
                params = RelativeLayout.LayoutParams(widthParam, heightParam)
            } else {
                // Only width and height are copied; margins and rules from the old params are
                // dropped so the view can be centred.
                params = RelativeLayout.LayoutParams(oldParams.width, oldParams.height)
            }
            params.addRule(RelativeLayout.CENTER_IN_PARENT)
            view.layoutParams = params
            changeSubViewCallback?.invoke(view)
            (findCachedView(R.id.containerLayout) as RelativeLayout).addView(view)
        }
        return this
    }

    // Looks up child views by id once and keeps them for later calls.
    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache?.get(id)
        // A failed lookup is stored as null, and null reads as a cache miss, so missing ids are
        // searched again on every call.
        if (view == null) {
            view = findViewById(id)
            viewCache?.put(id, view)
        }
        return view
    }

    interface AppDialogPositionCalculatePositionInterface {
        fun calculateOffset(height: Int): Float
    }
}
