package com.common.util

import java.util.UUID

object DeviceUtils {
    /**
     * Made once and kept, so the same install always reports the same id.
     */
    fun getUniqueDeviceId(): String {
        var id = PreferenceUtil.getString("unique_device_id")
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString().replace("-", "")
            PreferenceUtil.set("unique_device_id", id)
        }
        return id
    }
}
