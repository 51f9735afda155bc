/*
 * Stand-in for the accessors the Kotlin Android Extensions plugin generated for the layout
 * dialog_cookbook_edit (the plugin no longer exists): each looks its view up in the Dialog.
 */
package kotlinx.android.synthetic.main.dialog_cookbook_edit

import android.app.Dialog
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.yh.compres.sjgszhgc.R

val Dialog.rv_goods: RecyclerView
    get() = findViewById(R.id.rv_goods)

val Dialog.et_title: EditText
    get() = findViewById(R.id.et_title)

val Dialog.tv_title_count: TextView
    get() = findViewById(R.id.tv_title_count)

val Dialog.iv_close: ImageView
    get() = findViewById(R.id.iv_close)

val Dialog.iv_add_goods: ImageView
    get() = findViewById(R.id.iv_add_goods)

val Dialog.tv_save: TextView
    get() = findViewById(R.id.tv_save)
