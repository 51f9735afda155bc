/*
 * Stand-in for the ad SDK's listener for setting up the ad providers.
 */
package com.androidx.provider.callback

abstract class ClassifyListener {
    abstract fun success()

    abstract fun error(msg: String?)
}
