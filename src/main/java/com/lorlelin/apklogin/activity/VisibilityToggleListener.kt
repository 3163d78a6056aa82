/*
 * On animation end, hides the view with GONE, restores alpha to 1 so it reappears opaque when
 * shown again, then runs the optional callback.
 */
package com.lorlelin.apklogin.activity

import android.animation.Animator
import android.view.View

class VisibilityToggleListener(
    private val view: View,
    private val callback: (() -> Unit)?
) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {}

    override fun onAnimationEnd(animation: Animator) {
        view.visibility = View.GONE
        view.alpha = 1f
        callback?.invoke()
    }

    override fun onAnimationCancel(animation: Animator) {}

    override fun onAnimationRepeat(animation: Animator) {}
}
