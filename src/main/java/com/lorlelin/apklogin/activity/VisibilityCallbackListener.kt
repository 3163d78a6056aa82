/*
 * Runs the optional callback when an animation ends, skipping it when null; the start, cancel and
 * repeat events are ignored.
 */
package com.lorlelin.apklogin.activity

import android.animation.Animator

class VisibilityCallbackListener(private val callback: (() -> Unit)?) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {}

    override fun onAnimationEnd(animation: Animator) {
        callback?.invoke()
    }

    override fun onAnimationCancel(animation: Animator) {}

    override fun onAnimationRepeat(animation: Animator) {}
}
