/*
 * Fills the horizontal department row of the search screen, showing each Department's image, name,
 * preparation-time text and an unavailable label. Binding happens in bindViewHolder. Taps are
 * reported through the base adapter's itemClickListener with the tapped position and item.
 */
package app.search

import android.os.Build
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.ViewIds
import app.store.BaseRecyclerAdapter
import com.taltelin.orderahead.domain.models.Department
import com.taltelin.orderahead.owen.R
import com.taltelin.orderahead.views.AppImageView
import com.taltelin.orderahead.views.AppTextView

class DepartmentAdapter : BaseRecyclerAdapter<Department>() {

    override fun getItemLayoutId(viewType: Int): Int = R.layout.r_search_department

    override fun createViewHolder(view: View, viewType: Int): RecyclerView.ViewHolder {
        return DepartmentViewHolder(view)
    }

    /**
     * Left empty because all binding is done in bindViewHolder through the DepartmentViewHolder.
     */
    override fun bindItemView(view: View, item: Department, viewType: Int) {
        //do nothing
    }

    override fun bindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int, item: Department) {
        val holder = viewHolder as DepartmentViewHolder
        // clipToOutline exists only from API 21, so older devices skip clipping the item to its
        // outline.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            holder.itemView.clipToOutline = true
        }
        holder.itemView.findViewById<AppImageView>(ViewIds.r_search_department_iv_image).loadImages(item.imageLinks)

        holder.itemView.findViewById<AppTextView>(ViewIds.r_search_department_tv_name).text = item.name
        // Same-day-pickup departments show their own computed preparation time, and all others
        // show one fixed string resource.
        holder.itemView.findViewById<AppTextView>(ViewIds.r_search_department_tv_preparation_time).text =
            if (item.isSameDayPickup) {
                item.preparationTimeForSameDayPickup()
            } else {
                context.getString(R.string.r_search_department_tv_preparation_time)
            }
        // The unavailable label is visible only when the department is not open, and hidden (GONE)
        // when it is.
        holder.itemView.findViewById<AppTextView>(ViewIds.r_search_department_tv_unavailable).visibility =
            if (item.isOpen) View.GONE else View.VISIBLE
    }

    inner class DepartmentViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        init {
            // The listener is set once per holder and reads adapterPosition when the tap happens,
            // so it reports the item now at that position even after rebinding; with no listener
            // set the tap does nothing.
            view.setOnClickListener { itemClickListener?.onItemSelected(adapterPosition, mutableItems[adapterPosition]) }
        }
    }
}
