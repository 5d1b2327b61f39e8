/*
 * Shows categories as rows with a title and a checkbox. A tap on a row flips the category's
 * checked flag and saves the change through the helper's Category DAO. The list passed in is held
 * and changed in place, so the caller's list shows the new flags. getCheckedCategories filters
 * that same list for the selected entries.
 */
package org.brirelia.presentation.ui.activities.event.fragment.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import java.sql.SQLException

import org.brirelia.R
import org.brirelia.presentation.ui.activities.event.api.Category
import org.brirelia.presentation.ui.db.DatabaseHelper
import org.brirelia.presentation.ui.utils.L

class CategoriesAdapter(private val categoriesList: ArrayList<Category>,
                        private val helper: DatabaseHelper?) : RecyclerView.Adapter<CategoriesAdapter.CategoriesHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoriesHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.categories_list_item, parent, false)
        return CategoriesHolder(v)
    }

    override fun onBindViewHolder(holder: CategoriesHolder, position: Int) {
        val category = categoriesList[position]
        holder.bind(category)
        // The click is on the row container, not the checkbox itself; the flag is flipped, every
        // row is rebound so the checkbox shows it, and then the change is saved.
        holder.categoryItem.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                categoriesList[position].isChecked = !categoriesList[position].isChecked
                notifyDataSetChanged()
                updateCategory(categoriesList[position])
            }

        })
    }

    override fun getItemCount(): Int {
        return categoriesList.size
    }

    inner class CategoriesHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val categoryItem = itemView.findViewById<ConstraintLayout>(R.id.category_item)
        var title = itemView.findViewById<TextView>(R.id.title)
        var checkBox = itemView.findViewById<CheckBox>(R.id.checkBox)

        fun bind(category: Category) {
            title.text = category.name
            checkBox.isChecked = category.isChecked
        }
    }

    /**
     * With a null helper or DAO nothing is written, and a SQLException is only logged. Either way
     * the in-memory flag stays flipped even though nothing was saved.
     */
    private fun updateCategory(category: Category) {
        try {
            helper?.getDao(Category::class.java)?.update(category)
        } catch (e: SQLException) {
            L.e(e.toString())
        }
    }

    /**
     * Returns a new list in the adapter's order, empty when nothing is checked.
     */
    fun getCheckedCategories(): ArrayList<Category> {
        var checkedList: ArrayList<Category> = ArrayList()
        for (category in categoriesList) {
            if (category.isChecked) {
                checkedList.add(category)
            }
        }
        return checkedList
    }
}
