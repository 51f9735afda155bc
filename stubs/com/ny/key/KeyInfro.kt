/*
 * Stand-in for the key service that hands out the app's account keys. No keys come back: the
 * callback is never called.
 */
package com.ny.key

object KeyInfro {

    fun getAcccount(app: String, flag: Boolean, company: String, callBack: AccountCallBack) {}
}
