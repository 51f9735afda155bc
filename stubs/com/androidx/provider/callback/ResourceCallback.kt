/*
 * Stand-in for the ad SDK's callback for a shown ad.
 */
package com.androidx.provider.callback

interface ResourceCallback {
    fun onClose()

    fun onShow()
}
