/*
 * Shows a full-screen swipe hint: a tip text, a direction image and a hand icon that sweeps left
 * and then right from the screen centre. showSwipeGuide places the views in screen coordinates and
 * starts a six-part AnimatorSet. The set's end callback starts the same set again, so the hint
 * repeats until stopped. stopSwipeAnimation breaks that loop; it runs when the overlay is touched,
 * when the view is detached, and before each new run.
 */
package com.syvolio.live.mediapicker.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.syvolio.live.R
import com.syvolio.live.base.extension.dpToPx
import com.syvolio.live.base.extension.inflate
import com.syvolio.live.base.extension.getScreenHeight
import com.syvolio.live.base.extension.getScreenWidth

class ShortVideoGuideLayout : FrameLayout {

    private var firstAnimatorSet = AnimatorSet()
    private var secondAnimatorSet = AnimatorSet()
    private var swipeAnimatorSet= AnimatorSet()

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    private fun initView() {
        // Every findViewById in this class depends on the ids this layout supplies.
        inflate(R.layout.layout_short_video_guide, true)
    }

    fun showSwipeGuide(tipRes: Int) {
        val guideTextView = findViewById<TextView>(R.id.guideTextView)
        val guideDirection = findViewById<ImageView>(R.id.guideDirection)
        val shortVideoGuideTitle = findViewById<ImageView>(R.id.shortVideoGuideMoreButton)
        val firstGuideHandImageView = findViewById<ImageView>(R.id.firstGuideHandImageView)
        val secondGuideHandImageView = findViewById<ImageView>(R.id.secondGuideHandImageView)

        guideTextView.text = context.getString(tipRes)
        guideDirection.setImageResource(R.mipmap.short_video_slide_left_right)


        // Positions are taken from half the screen size rather than from this view's own size.
        val posX = (context.getScreenWidth() / 2).toFloat()
        val posY = (context.getScreenHeight() / 2).toFloat()

        // The direction image sits 100dp left of and 30dp above the screen centre. The hand starts
        // at the centre, at the same height.
        guideDirection.x = posX - context.dpToPx(100)
        guideDirection.y = posY - context.dpToPx(30)

        guideTextView.y = context.dpToPx(80) + posY
        guideDirection.visibility = View.VISIBLE
        shortVideoGuideTitle.visibility = View.INVISIBLE

        firstGuideHandImageView.visibility = View.VISIBLE
        secondGuideHandImageView.visibility = View.INVISIBLE

        firstGuideHandImageView.x = posX
        firstGuideHandImageView.y = posY - context.dpToPx(30)

        firstAnimatorSet.cancel()
        firstAnimatorSet.removeAllListeners()
        secondAnimatorSet.cancel()
        secondAnimatorSet.removeAllListeners()
        // By the time this callback runs, swipeAnimatorSet is the set built inside
        // startSwipeAnimation. Its end listener stays attached, so each finished pass starts
        // another one.
        startSwipeAnimation {
            swipeAnimatorSet.start()
        }
    }

    private fun startSwipeAnimation(onFinish: (() -> Unit)? = null) {
        // The previous set is stopped first, so an old loop never keeps driving the hand alongside
        // the new one.
        stopSwipeAnimation()
        swipeAnimatorSet = AnimatorSet()
        val fisrtGuideHandSlideLeftAlphaAnim =
            ObjectAnimator.ofFloat(
                findViewById(R.id.firstGuideHandImageView),
                ALPHA,
                0f,
                1f
            ).apply {
                duration = 240
            }

        val fisrtGuideHandSlideLeftXAnim =
            ObjectAnimator.ofFloat(
                findViewById(R.id.firstGuideHandImageView),
                TRANSLATION_X,
                (context.getScreenWidth() / 2).toFloat(),
                (context.getScreenWidth() / 2).toFloat() - context.dpToPx(100)
            ).apply {
                startDelay = 240
                duration = 480
            }

        val fisrtGuideHandSlideLeftCloseAnim =
            ObjectAnimator.ofFloat(
                findViewById(R.id.firstGuideHandImageView),
                ALPHA,
                1f,
                0f
            ).apply {
                startDelay = 720
                duration = 240

                addListener(
                    object : AnimatorListenerAdapter() {
                        // Puts the hand back at the screen centre after the left pass fades out,
                        // so the right pass begins from the middle.
                        override fun onAnimationEnd(animation: Animator?) {
                            findViewById<ImageView>(R.id.firstGuideHandImageView)
                                .x = (context.getScreenWidth() / 2).toFloat()
                        }
                    }
                )
            }

        val fisrtGuideHandSlideRightAlphaAnim =
            ObjectAnimator.ofFloat(
                findViewById(R.id.firstGuideHandImageView),
                ALPHA,
                0f,
                1f
            ).apply {
                startDelay = 960
                duration = 240
            }

        val fisrtGuideHandSlideRightXAnim =
            ObjectAnimator.ofFloat(
                findViewById(R.id.firstGuideHandImageView),
                TRANSLATION_X,
                (context.getScreenWidth() / 2).toFloat(),
                (context.getScreenWidth() / 2).toFloat() + context.dpToPx(100)
            ).apply {
                startDelay = 1200
                duration = 480
            }

        val fisrtGuideHandSlideRightCloseAnim =
            ObjectAnimator.ofFloat(
                findViewById(R.id.firstGuideHandImageView),
                ALPHA,
                1f,
                0f
            ).apply {
                startDelay = 1680
                duration = 240
            }

        // All six animators start together and are staggered by startDelay. The hand fades in over
        // 0–240 ms, slides left over 240–720, and fades out over 720–960. It then fades in over
        // 960–1200, slides right over 1200–1680, and fades out over 1680–1920, so one pass lasts
        // 1920 ms.
        swipeAnimatorSet.play(fisrtGuideHandSlideLeftAlphaAnim)
            .with(fisrtGuideHandSlideLeftXAnim)
            .with(fisrtGuideHandSlideLeftCloseAnim)
            .with(fisrtGuideHandSlideRightAlphaAnim)
            .with(fisrtGuideHandSlideRightXAnim)
            .with(fisrtGuideHandSlideRightCloseAnim)

        swipeAnimatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                onFinish?.invoke()
            }
        })

        swipeAnimatorSet.start()
    }

    /**
     * While the overlay is visible, any touch it receives hides it, stops the loop and is
     * consumed. Once it is gone, touches fall through to the default handling.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (visibility == View.VISIBLE) {
            visibility = View.GONE
            stopSwipeAnimation()

            return true
        }

        return super.onTouchEvent(event)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops the loop so the set does not keep restarting after the view leaves the window.
        stopSwipeAnimation()
    }

    private fun stopSwipeAnimation() {
        // Listeners are removed first because cancel also reports onAnimationEnd, which would
        // otherwise run onFinish and start the set again.
        swipeAnimatorSet.removeAllListeners()
        swipeAnimatorSet.cancel()
    }

}
