/*
 * When the animation ends, runs onEnd and then returns refreshIcon's rotation to 0 so a later spin
 * starts level; start, repeat and cancel do nothing.
 */
package com.lorlelin.apklogin.activity

import android.animation.Animator
import android.widget.ImageView

import com.lorlelin.apklogin.R

class ResetLoadingEndListener(
    private val onEnd: () -> Unit,
    private val activity: MainActivity
) : Animator.AnimatorListener {
    override fun onAnimationRepeat(animation: Animator) {}
    override fun onAnimationEnd(animation: Animator) {
        onEnd()
        activity.findViewById<ImageView>(R.id.refreshIcon).rotation = 0f
    }

    override fun onAnimationCancel(animation: Animator) {}
    override fun onAnimationStart(animation: Animator) {}
}
