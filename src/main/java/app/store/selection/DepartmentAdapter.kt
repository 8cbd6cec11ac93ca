/*
 * Binds each Department to one row: the name always, the description shown or hidden, and an
 * availability line that depends on same-day pickup. The holder class carries no state, so
 * bindViewHolder looks each view up with findViewById on every bind.
 */
package app.store.selection

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.ViewIds
import app.store.BaseRecyclerAdapter
import com.taltelin.orderahead.domain.models.Department
import com.taltelin.orderahead.owen.R
import com.taltelin.orderahead.views.AppTextView

class DepartmentAdapter : BaseRecyclerAdapter<Department>() {

    inner class DepartmentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun bindItemView(view: View, item: Department, viewType: Int) {
    }

    override fun getItemLayoutId(viewType: Int): Int = R.layout.r_store_detail_department

    override fun bindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int, item: Department) {
        val departmentName = viewHolder.itemView.findViewById<AppTextView>(ViewIds.r_store_detail_department_tv_name)
        departmentName.text = item.name
        // Both branches set visibility because rows are recycled, so a row that showed one
        // department's description must hide it when bound to a department without one.
        if (item.description != null) {
            val departmentDescription = viewHolder.itemView.findViewById<AppTextView>(ViewIds.r_store_detail_department_tv_desc)
            departmentDescription.text = item.description
            departmentDescription.visibility = View.VISIBLE
        } else {
            val departmentDescription = viewHolder.itemView.findViewById<AppTextView>(ViewIds.r_store_detail_department_tv_desc)
            departmentDescription.visibility = View.GONE
        }
        val departmentAvailableTime = viewHolder.itemView.findViewById<AppTextView>(ViewIds.r_store_detail_department_tv_available_time)
        // Same-day pickup fills the format string with getOpenTime then getCloseTime, in that
        // order; any other department gets the fixed 24-hours text, which takes no arguments.
        if (item.isSameDayPickup) {
            departmentAvailableTime.text = context.getString(R.string.r_store_detail_department_tv_available_time, item.getOpenTime(), item.getCloseTime())
        } else {
            departmentAvailableTime.text = context.getString(R.string.f_store_detail_available_time_24hours)
        }
    }

    override fun createViewHolder(view: View, viewType: Int): RecyclerView.ViewHolder {
        return DepartmentViewHolder(view)
    }
}
