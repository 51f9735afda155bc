/*
 * Lets code in this package refer to CookbookActivity by the name TargetActivity.
 */
package com.app.home.fragment

typealias TargetActivity = com.lornerix.list.CookbookActivity
