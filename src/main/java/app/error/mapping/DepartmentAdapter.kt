/*
 * Shows Department items as rows in a BaseRecyclerAdapter. getItemLayoutId names the row layout,
 * createViewHolder wraps each row in a holder that reports taps, and bindViewHolder fills the row;
 * bindItemView does nothing. Each row shows images, the name, a ready time and an unavailable
 * label.
 */
package app.error.mapping

import android.os.Build
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.ViewIds
import app.store.BaseRecyclerAdapter
import com.taltelin.orderahead.domain.models.Department
import com.taltelin.orderahead.owen.R
import com.taltelin.orderahead.views.AppImageView
import com.taltelin.orderahead.views.AppTextView

/**
 * Adapter to show a department item.
 */
internal class DepartmentAdapter : BaseRecyclerAdapter<Department>() {

    override fun getItemLayoutId(viewType: Int): Int = R.layout.r_home_department

    override fun createViewHolder(view: View, viewType: Int): RecyclerView.ViewHolder {
        return DepartmentViewHolder(view)
    }

    override fun bindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int, item: Department) {
        val holder = viewHolder as DepartmentViewHolder

        // clipToOutline exists only from API 21, so older devices draw the row without outline
        // clipping.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            holder.itemView.clipToOutline = true
        }

        (holder.itemView.findViewById(ViewIds.r_home_department_iv_image) as AppImageView)
                .loadImages(item.imageLinks)

        val title = holder.itemView.findViewById(ViewIds.r_home_department_tv_name) as AppTextView
        title.text = item.name

        // Set "ready in" data where appropriate
        val timeString = if (item.isSameDayPickup) {
            // Same-day departments compute their own preparation time; all others show the fixed
            // 24-hour string resource.
            item.preparationTimeForSameDayPickup()
        } else {
            context.getString(R.string.r_home_department_tv_preparation_time_24_hours)
        }
        val time = holder.itemView.findViewById(ViewIds.r_home_department_tv_preparation_time) as AppTextView
        time.text = timeString

        val unavailable = holder.itemView.findViewById(ViewIds.r_home_group_department_tv_unavailable) as AppTextView
        // The label appears only for a closed department, and GONE also frees its space in the
        // row.
        unavailable.visibility = if (!item.isOpen) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    override fun bindItemView(view: View, item: Department, viewType: Int) {
        // NOOP
    }

    internal inner class DepartmentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            itemView.setOnClickListener {
                val itemClickListener = itemClickListener
                // adapterPosition is read at tap time, so the item matches the row's current place
                // in the list.
                itemClickListener?.onItemSelected(adapterPosition, items[adapterPosition])
            }
        }
    }
}
