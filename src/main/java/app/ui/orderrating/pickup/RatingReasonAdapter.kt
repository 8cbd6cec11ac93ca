/*
 * Shows rating reasons as tappable chips whose look follows each item's isSelected flag. The base
 * adapter's hooks supply the row layout and holder; bindViewHolder paints each chip from its item,
 * and bindItemView sets its accessibility label. A tap reports the position to the listener first,
 * then rereads that item's flag and repaints only that chip, so a selection change made by the
 * listener shows at once without a rebind.
 */
package app.ui.orderrating.pickup

import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.ViewIds
import app.store.BaseRecyclerAdapter
import com.taltelin.orderahead.owen.R

class RatingReasonAdapter(val listener: OnItemClickListener) : BaseRecyclerAdapter<PickupRatingPresenter.OrderReason>() {

    override fun getItemLayoutId(viewType: Int): Int {
        return R.layout.r_pickup_rating_reason
    }

    override fun createViewHolder(itemView: View, viewType: Int): RecyclerView.ViewHolder {
        return ReasonViewHolder(itemView)
    }

    override fun bindViewHolder(holder: RecyclerView.ViewHolder, position: Int, item: PickupRatingPresenter.OrderReason) {
        val itemView = holder.itemView
        itemView.findViewById<TextView>(ViewIds.r_pickup_rating_reason_tv_reason).setText(item.displayText)
        // Both branches set background and text color, so a recycled row never keeps the previous
        // item's style; the click handler below repeats the same two styles and must stay in step.
        if (item.isSelected) {
            itemView.findViewById<TextView>(ViewIds.r_pickup_rating_reason_tv_reason).setBackgroundResource(R.drawable.drw_bg_blue_round_rect)
            itemView.findViewById<TextView>(ViewIds.r_pickup_rating_reason_tv_reason).setTextColor(Color.WHITE)
        } else {
            itemView.findViewById<TextView>(ViewIds.r_pickup_rating_reason_tv_reason).setTextColor(ContextCompat.getColor(context, R.color.text_grey))
            itemView.findViewById<TextView>(ViewIds.r_pickup_rating_reason_tv_reason).setBackgroundResource(R.drawable.drw_bg_white_grey_border_round_rect)
        }
    }

    override fun bindItemView(view: View, item: PickupRatingPresenter.OrderReason, viewType: Int) {
        // The description includes the reason text so screen readers announce which reason the
        // chip stands for.
        view.contentDescription = context.getString(R.string.df_pickup_rating_rate_item_content_description, item.displayText)
    }

    private inner class ReasonViewHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {

        init {
            itemView.setOnClickListener {
                // The listener runs before the flag is read back, so a toggle it makes on the item
                // is what gets repainted; the row view's isSelected is set to mirror the item
                // flag.
                listener.onItemClick(adapterPosition)
                itemView.isSelected = getItems()[adapterPosition].isSelected
                if (getItems()[adapterPosition].isSelected) {
                    itemView.findViewById<TextView>(ViewIds.r_pickup_rating_reason_tv_reason).setBackgroundResource(R.drawable.drw_bg_blue_round_rect);
                    itemView.findViewById<TextView>(ViewIds.r_pickup_rating_reason_tv_reason).setTextColor(Color.WHITE);
                } else {
                    itemView.findViewById<TextView>(ViewIds.r_pickup_rating_reason_tv_reason).setTextColor(ContextCompat.getColor(context, R.color.text_grey))
                    itemView.findViewById<TextView>(ViewIds.r_pickup_rating_reason_tv_reason).setBackgroundResource(R.drawable.drw_bg_white_grey_border_round_rect)
                }
            }
        }
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }
}
