/*
 * Binds each Order into a row showing its number and pickup time: a time-only text when pickup
 * falls on today's date, and month, day and time otherwise.
 */
package app.ui.orderconfirmation

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.ViewIds
import app.store.BaseRecyclerAdapter
import com.taltelin.orderahead.domain.models.Order
import com.taltelin.orderahead.owen.R
import com.taltelin.orderahead.views.AppTextView
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

class OrderDetailsAdapter : BaseRecyclerAdapter<Order>() {

    /**
     * Captured once when the adapter is made, so rows bound after midnight still compare against
     * the earlier date.
     */
    private val today = DateTime()

    override fun getItemLayoutId(viewType: Int): Int {
        return R.layout.r_order_confirmation_order_detail
    }

    override fun bindItemView(view: View, item: Order, viewType: Int) {

    }

    override fun createViewHolder(view: View, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(view)
    }

    override fun bindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int, item: Order) {

        viewHolder.itemView.findViewById<AppTextView>(ViewIds.r_order_confirmation_order_detail_tv_order_no).text =
                context.getString(R.string.r_order_confirmation_order_detail_tv_order_no,
                        item.number)

        viewHolder.itemView.findViewById<AppTextView>(ViewIds.r_order_confirmation_order_detail_tv_pickup_time).text =
                if (DateTime(item.pickUpDate).toLocalDate() == today.toLocalDate()) {
                    context.getString(R.string.r_order_confirmation_order_detail_tv_pickup_time_today,
                            DateTimeFormat.forPattern("hh:mm a").print(item.pickUpDate))
                } else {
                    context.getString(R.string.r_order_confirmation_order_detail_tv_pickup_time_any,
                            DateTimeFormat.forPattern("MMM dd").print(item.pickUpDate),
                            DateTimeFormat.forPattern("hh:mm a").print(item.pickUpDate))
                }

    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
