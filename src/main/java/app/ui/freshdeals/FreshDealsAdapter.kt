/*
 * Shows each fresh-deals item as a grid cell with its department's image, name, preparation time,
 * availability and product count. BaseRecyclerAdapter calls getItemLayoutId, createViewHolder and
 * bindViewHolder, and bindItemView is left empty. Each DepartmentViewHolder sets its own click
 * listener, which passes the tapped position and its item from mutableItems to itemClickListener.
 */
package app.ui.freshdeals

import android.os.Build
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.taltelin.orderahead.domain.models.FreshDealsItem
import app.store.BaseRecyclerAdapter
import com.taltelin.orderahead.owen.R
import kotlinx.android.synthetic.main.r_fresh_deals_dept.view.*

class FreshDealsAdapter : BaseRecyclerAdapter<FreshDealsItem>() {

    override fun getItemLayoutId(viewType: Int): Int {
        return R.layout.r_fresh_deals_dept
    }

    override fun createViewHolder(view: View, viewType: Int): RecyclerView.ViewHolder {
        return DepartmentViewHolder(view)
    }

    override fun bindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int, item: FreshDealsItem) {
        val holder = viewHolder as DepartmentViewHolder
        val department = item.department
        // clipToOutline exists only from API 21, so on older devices the cell's content is not
        // clipped to its background outline.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            holder.itemView.r_fresh_deals_dept_cl_main.clipToOutline = true
        }
        holder.itemView.r_fresh_deals_dept_iv_image.loadImages(department.imageLinks)
        holder.itemView.r_fresh_deals_dept_tv_name.text = department.name
        // Same-day pickup departments show their own preparation time, and all others show the
        // fixed 24-hour string.
        holder.itemView.r_fresh_deals_dept_tv_preparation_time.text =
                if (department.isSameDayPickup) department.preparationTimeForSameDayPickup() else context.getString(R.string.r_fresh_deals_dept_tv_preparation_time_24_hours)
        holder.itemView.r_fresh_deals_dept_tv_unavailable.visibility =
                if (department.isOpen) View.GONE else View.VISIBLE
        // Counts above 99 show the "more" string instead of a number: 120 products show that
        // string, while 99 shows "99".
        holder.itemView.r_fresh_deals_dept_tv_count.text =
                if (item.products.size > 99) context.getString(R.string.r_fresh_deals_dept_tv_count_more) else item.products.size.toString()
    }

    // All binding is done in bindViewHolder; clicks are handled by the holder's own listener below.
    override fun bindItemView(view: View, item: FreshDealsItem, viewType: Int) {
        // do nothing
    }

    /**
     * A holder class for department.
     *
     * @param itemView department view.
     */
    inner class DepartmentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // adapterPosition is read at tap time, so the item matches where the holder
                    // sits now rather than where it was first bound.
                    itemClickListener?.onItemSelected(adapterPosition, mutableItems[adapterPosition])
                }
            })
        }
    }
}
