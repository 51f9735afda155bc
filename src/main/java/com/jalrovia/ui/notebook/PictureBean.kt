package com.jalrovia.ui.notebook

/**
 * A note's picture: the resource id of one of the app's built-in pictures.
 */
data class PictureBean(var iconId: Int)
