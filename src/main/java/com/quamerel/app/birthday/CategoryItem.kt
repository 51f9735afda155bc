package com.quamerel.app.birthday

/**
 * A schedule category: imageString is its icon's resource id, data its name.
 */
data class CategoryItem(var id: Int, var imageString: Int, var data: String)
