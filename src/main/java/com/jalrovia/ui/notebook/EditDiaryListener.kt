package com.jalrovia.ui.notebook

/**
 * Told by EditNotebookActivity when a note has been saved; type says what happened ("add").
 */
interface EditDiaryListener {
    fun edit(type: String)
}
