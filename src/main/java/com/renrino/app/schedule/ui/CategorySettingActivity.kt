/*
 * Lets the user pick a schedule category from a three-column grid and returns the choice to the
 * launching screen as an activity result. actionStart stores the current id and label in companion
 * fields. Grid taps and the confirm button read and change those same fields, and the adapter is
 * given the id so it can mark the selection. The list is six built-in entries followed by
 * categories from ScheduleRepository, and the add and edit dialogs write through that repository
 * before the adapter is refreshed.
 */
package com.renrino.app.schedule.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.quamerel.app.birthday.ScheduleRepository
import com.quamerel.app.birthday.CategoryItem
import com.renrino.calendar.schedule.adapter.CategoryAdapter
import com.torvaria.uuydiuiajz.saaoslzz.dialog.CategoryDialog
import com.torvaria.uuydiuiajz.saaoslzz.dialog.CategoryEditDialog
import com.app.core.base.BaseActivity
import com.ads.loader.loadFull
import com.ads.loader.loadGGNative
import com.common.util.ClickUtils
import com.common.util.LayoutHelper
import com.yh.compres.app.R

import org.greenrobot.eventbus.EventBus

class CategorySettingActivity: BaseActivity() {

    private var updateCategoryDialog: CategoryEditDialog? = null
    private var customCategoryDialog: CategoryDialog? = null
    /**
     * Single list behind the grid: index 0 is the add-custom entry, indexes 1 to 5 are built-in
     * categories, and later indexes are user categories.
     */
    var categorySettingAdapter: CategoryAdapter = CategoryAdapter()
    var categorySettingList: MutableList<CategoryItem> = mutableListOf()
    override fun setLayoutId(): Int {
        return R.layout.activity_category_setting
    }

    override fun initView(savedInstanceState: Bundle?) {
        LayoutHelper.setPaddingSmart(this, findViewById(R.id.category_title_bar))
        LayoutHelper.darkMode(this,true)
        loadGGNative(this,findViewById(R.id.category_ad_container))
        findViewById<TextView>(R.id.category_back).setOnClickListener {
            finish()
        }
        // The result is set, with the companion id and label as extras, and the screen closed only
        // once the full-screen ad loader runs its callback.
        ClickUtils.doubleClick(findViewById(R.id.category_confirm),object : ClickUtils.OnEvent{
            override fun onEventClick() {
                loadFull(this@CategorySettingActivity) {
                    val intent = Intent()
                    intent.putExtra("categoryId", categoryId)
                    intent.putExtra("categoryString", categoryString)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }

            }
        })
        findViewById<RecyclerView>(R.id.category_list).layoutManager = GridLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.category_list).adapter = categorySettingAdapter
        categorySettingAdapter.setCategoryId(categoryId)
        categorySettingAdapter.setOnItemClickListener { adapter, view, position ->
            if (position==0){
                // The dialog is refused once the list holds more than 20 items; for example, 6
                // fixed entries plus 15 custom ones gives 21, and only the limit toast shows.
                if (categorySettingList.size>20){
                    Toast.makeText(this,"自定义已达上限",Toast.LENGTH_SHORT).show()
                }else{
                    customCategoryDialog = CategoryDialog(this)
                    customCategoryDialog?.listener = object : CategoryDialog.OnSelectButtonListener{
                        override fun sure(category: String) {
                            // The new id equals the list size before adding, so it matches the
                            // item's index; the first custom category gets id 6.
                            val categoryItem = CategoryItem(categorySettingList.size,R.mipmap.ic_category_custom,category)
                            ScheduleRepository.insertCategory(categoryItem)
                            categorySettingList.add(categoryItem)
                            categorySettingAdapter.setList(categorySettingList)
                        }
                    }
                    customCategoryDialog?.show()
                    categorySettingAdapter.notifyItemChanged(position)
                }
            }else{
                // The grid position doubles as the category id, so tapping the third cell stores
                // id 2 and that cell's label.
                categoryId=position
                categoryString=categorySettingAdapter.data[position].data
                categorySettingAdapter.setCategoryId(categoryId)
                categorySettingAdapter.notifyDataSetChanged()
            }
        }
        categorySettingAdapter.setOnItemLongClickListener { adapter, view, position ->
            // Only user-created categories (after the six built-in ones) can be edited
            if (position>5){
                updateCategoryDialog = CategoryEditDialog(this, categorySettingAdapter.data[position])
                updateCategoryDialog?.listener = object : CategoryEditDialog.OnSelectButtonListener{
                    override fun sure(category: CategoryItem) {
                        ScheduleRepository.updateCategory(category)
                        // After the edit is saved, the list is rebuilt from the same six fixed
                        // entries plus the repository's categories, so it reflects the stored
                        // state.
                        categorySettingList.clear()
                        categorySettingList.add(CategoryItem(0, R.mipmap.ic_category_custom, "自定义"))
                        categorySettingList.add(CategoryItem(1, R.mipmap.ic_category_life, "生活"))
                        categorySettingList.add(CategoryItem(2, R.mipmap.ic_category_birthday, "生日"))
                        categorySettingList.add(CategoryItem(3, R.mipmap.ic_category_work, "工作"))
                        categorySettingList.add(CategoryItem(4, R.mipmap.ic_category_study, "学习"))
                        categorySettingList.add(CategoryItem(5, R.mipmap.ic_category_entertainment, "娱乐"))
                        categorySettingList.addAll(ScheduleRepository.categoryList)
                        // The edited item becomes the selection, and the changed category is
                        // posted on the default EventBus.
                        categoryId=position
                        categoryString=categorySettingAdapter.data[position].data
                        categorySettingAdapter.setCategoryId(categoryId)
                        categorySettingAdapter.setList(categorySettingList)
                        EventBus.getDefault().post(category)
                    }

                }
                updateCategoryDialog?.show()
            }
            false
        }
    }

    override fun initData() {
        categorySettingList.add(CategoryItem(0, R.mipmap.ic_category_custom, "自定义"))
        categorySettingList.add(CategoryItem(1, R.mipmap.ic_category_life, "生活"))
        categorySettingList.add(CategoryItem(2, R.mipmap.ic_category_birthday, "生日"))
        categorySettingList.add(CategoryItem(3, R.mipmap.ic_category_work, "工作"))
        categorySettingList.add(CategoryItem(4, R.mipmap.ic_category_study, "学习"))
        categorySettingList.add(CategoryItem(5, R.mipmap.ic_category_entertainment, "娱乐"))
        categorySettingList.addAll(ScheduleRepository.categoryList)
        categorySettingAdapter.setList(categorySettingList)
    }

    companion object {
        /**
         * Shared across instances and set by actionStart; -1 and the empty label mean nothing
         * chosen, and confirm returns whatever these hold at that moment.
         */
        var categoryId = -1
        var categoryString = ""

        /**
         * The screen reads its starting selection only from these fields, so launch it through
         * this method; the result arrives under the given request code.
         */
        fun actionStart(activity: Activity,code :Int, categoryId: Int, category: String) {
            this.categoryId = categoryId
            this.categoryString = category
            activity.startActivityForResult(Intent(activity, CategorySettingActivity::class.java),code)
        }
    }
}
