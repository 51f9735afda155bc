/*
 * Stand-in for the ad SDK's request listener, told when a config request has finished.
 */
package com.androidx.basis.fore.linser

abstract class NetListener {
    abstract fun onFinish()
}
