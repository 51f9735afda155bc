package app.ui.callback

/**
 * What a splash or ad screen ([app.ui.screen.BaseScreen]) reports to its caller.
 */
interface ScreenCallback {
    fun onShow()

    fun onClose()
}
