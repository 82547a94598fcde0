/*
 * Turns flings and confirmed single taps on a RecyclerView into row-level click, left-swipe and
 * right-swipe callbacks. Every intercepted touch event is fed to a gesture detector that is built
 * lazily, but interception always returns false, so the RecyclerView still scrolls and its
 * children still get their touches. The detector finds the row under the point where the gesture
 * started and passes that view and its layout position to the supplied listener. The two swipe
 * flags are read only when a fling finishes, so either direction can be switched off at any time.
 */
package com.sellero.manager

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

import androidx.core.view.GestureDetectorCompat
import androidx.recyclerview.widget.RecyclerView

import kotlin.math.abs

import timber.log.Timber

class RecyclerViewHorzSwipeListener(val onTouchActionListener: OnTouchActionListener) :
    RecyclerView.OnItemTouchListener {
    companion object

    /**
     * Stays null until the first intercepted event, because building it needs the RecyclerView's
     * context.
     */
    private var gestureDetector: GestureDetectorCompat? = null
    var enableRightSwipe: Boolean = true
    var enableLeftSwipe: Boolean = true

    /**
     * onClick has an empty default body, so an implementer only has to handle the two swipes.
     */
    interface OnTouchActionListener {
        fun onClick(view: View, position: Int) {
        }

        fun onRightSwipe(view: View, position: Int)

        fun onLeftSwipe(view: View, position: Int)
    }

    /**
     * Because this returns false, the listener never claims the gesture, and RecyclerView
     * therefore never routes events to onTouchEvent below.
     */
    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        if (null == gestureDetector) {
            initGestureDetector(rv.context, rv)
        }
        gestureDetector?.onTouchEvent(e)
        return false
    }

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}
    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}

    private fun initGestureDetector(context: Context, recyclerView: RecyclerView) {
        gestureDetector =
            GestureDetectorCompat(context, object : GestureDetector.SimpleOnGestureListener() {

                // This fires only after the double-tap timeout has passed. A tap that falls
                // between rows, where findChildViewUnder returns null, is ignored.
                override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                    val childView = recyclerView.findChildViewUnder(e.x, e.y)
                    if (null != childView) {
                        val pos = recyclerView.getChildLayoutPosition(childView)
                        onTouchActionListener.onClick(childView, pos)
                    }
                    return false
                }

                override fun onFling(
                    e1: MotionEvent,
                    e2: MotionEvent,
                    velocityX: Float,
                    velocityY: Float
                ): Boolean {
                    // This is the vertical distance, in the units returned by convertPxToDp,
                    // between the fling's start and end points. Anything above 150 is treated as a
                    // scroll, and nothing is reported.
                    val yMovement =
                        abs(context.convertPxToDp(e1.rawY) - context.convertPxToDp(e2.rawY))
                    if (yMovement > 150) return false // This is vertical scrolling, not horizontal swipe
                    // The row is picked using the start point's view-relative x and y, while the
                    // distances use raw screen coordinates.
                    val childView = recyclerView.findChildViewUnder(e1.x, e1.y)
                    if (null != childView) {
                        val pos = recyclerView.getChildLayoutPosition(childView)
                        // The value is positive when the finger moved left. For example, a start
                        // at 380 and an end at 100 give 280, which is over 200. That counts as a
                        // left swipe only if the start lies within 150 of the width from
                        // getDpDisplayWidth and the horizontal speed is over 200.
                        val deltaX =
                            context.convertPxToDp(e1.rawX) - context.convertPxToDp(e2.rawX)
                        // Swiped from Right side > Left side (i.e. Left Swipe) AND the 1st action had to be on the right 150dp
                        if (deltaX > 200 &&
                            context.convertPxToDp(e1.rawX) > context.getDpDisplayWidth() - 150 &&
                            abs(velocityX) > 200 && enableLeftSwipe
                        ) {
                            onTouchActionListener.onLeftSwipe(childView, pos)
                        }
                        // Swiped from Left side > Right side (i.e. Right Swipe) AND the 1st action had to be on the left 150dp
                        else if (deltaX < -200 &&
                            context.convertPxToDp(e1.rawX) < 150 &&
                            abs(velocityX) > 200 && enableRightSwipe
                        ) {
                            onTouchActionListener.onRightSwipe(childView, pos)
                        }
                    } else {
                        Timber.w("Invalid swipe, recyclerView childView is null!")
                    }
                    return false
                }
            })
    }
}
