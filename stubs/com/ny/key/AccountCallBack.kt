/*
 * Stand-in for the key service's callback; each method receives one provider's key pair.
 */
package com.ny.key

abstract class AccountCallBack {
    open fun zijieInfro(ak: String?, sk: String?) {}

    open fun baiduInfro(ak: String?, sk: String?) {}
}
