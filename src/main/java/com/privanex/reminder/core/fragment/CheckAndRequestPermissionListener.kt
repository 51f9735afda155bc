package com.privanex.reminder.core.fragment

import com.torvaria.uuydiuiajz.saaoslzz.dialog.ConfirmDialog2

/**
 * ConfirmDialog2's buttons after the storage permissions were refused: open asks for them again
 * (and saves once they are granted), cancel leaves the birthday unsaved.
 */
class CheckAndRequestPermissionListener(private val fragment: BirthdayEditFragment) : ConfirmDialog2.Linsten {

    override fun open() {
        fragment.addBirthday()
    }

    override fun cancel() {
    }
}
