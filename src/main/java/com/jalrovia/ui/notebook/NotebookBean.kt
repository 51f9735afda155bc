package com.jalrovia.ui.notebook

/**
 * One note. An id of 0 marks a note not yet saved; time is [year, month (1-12), day].
 * The defaults give Gson a no-arg constructor.
 */
class NotebookBean(
    var id: Int = 0,
    var time: IntArray? = null,
    var title: String? = null,
    var content: String? = null,
    var pictureBean: PictureBean? = null,
)
