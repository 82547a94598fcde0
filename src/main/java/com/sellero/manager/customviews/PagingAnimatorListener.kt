/*
 * Implements three animator callbacks as empty bodies, so subclasses only need to implement
 * onAnimationEnd.
 */
package com.sellero.manager.customviews

import android.animation.Animator

abstract class PagingAnimatorListener: Animator.AnimatorListener {

    override fun onAnimationRepeat(animator: Animator) {}
    override fun onAnimationCancel(animator: Animator) {}
    override fun onAnimationStart(animator: Animator) {}
}
