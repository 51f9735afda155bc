package com.common.util

import android.content.Context
import android.content.pm.PackageManager

/**
 * The channel is the manifest's meta-data CHANNEL.
 */
object ChannelUtils {
    fun getChannel(context: Context): String {
        val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        // Returns empty when there is no meta-data bundle or no CHANNEL entry. Any other value, a
        // number included, is turned into its string.
        return info.metaData?.get("CHANNEL")?.toString() ?: ""
    }
}
