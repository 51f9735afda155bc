/*
 * A template for the app's dialogs. onCreate sets the child's layout and sizes the window to
 * setWidthScale of the screen width, with the height following the content. It then calls init, so
 * init can already find views. show and dismiss play the child's animations.
 */
package com.base.dialog

import android.animation.AnimatorSet
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.WindowManager
import com.yh.compres.sjgszhgc.R

/**
 * The animations are typed Any? so that a child may return AnimatorSet? or Void?; only an
 * AnimatorSet is played.
 */
abstract class BaseDialog(context: Context) : Dialog(context, R.style.CustomDialog) {

    abstract fun init()

    abstract fun getContentViewId(): Int

    abstract fun setEnterAnim(): Any?

    abstract fun setExitAnim(): Any?

    abstract fun setWidthScale(): Float

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getContentViewId())
        window?.let {
            val params = it.attributes
            // For example, a scale of 0.8 on a 1080 px wide screen gives 864 px.
            params.width = (context.resources.displayMetrics.widthPixels * setWidthScale()).toInt()
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
            it.attributes = params
        }
        init()
    }

    override fun show() {
        // The enter animation starts only after super.show, once the window is up.
        super.show()
        (setEnterAnim() as? AnimatorSet)?.start()
    }

    override fun dismiss() {
        (setExitAnim() as? AnimatorSet)?.start()
        super.dismiss()
    }
}
