/*
 * Displays the rating reasons as toggleable chips, styling each by its selected flag. A click goes
 * to the ReasonClickListener first, which toggles the shared reason. The holder then restyles
 * itself from the item's new value instead of waiting for a full rebind.
 */
package app.rating.ui

import android.graphics.Color
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.store.BaseRecyclerAdapter
import com.taltelin.orderahead.owen.R
import kotlinx.android.synthetic.main.r_app_rating_reason.view.*

class ReasonAdapter(val reasonClickListener: ReasonAdapter.ReasonClickListener) : BaseRecyclerAdapter<RatingPresenter.AppReason>() {

  override fun createViewHolder(view: View,
                                viewType: Int): RecyclerView.ViewHolder {
    return ReasonViewHolder(view)
  }

  // Uses the same two styles as the click handler, so a rebind after notifyItemChanged or
  // notifyDataSetChanged shows the same state the click showed.
  override fun bindViewHolder(viewHolder: RecyclerView.ViewHolder,
                              position: Int, item: RatingPresenter.AppReason) {
    viewHolder.itemView.r_app_rating_reason_tv_reason.text = item.displayText
    if (item.selected) {
      viewHolder.itemView.r_app_rating_reason_tv_reason.setBackgroundResource(R.drawable.drw_bg_blue_round_rect)
      viewHolder.itemView.r_app_rating_reason_tv_reason.setTextColor(Color.WHITE)
    } else {
      viewHolder.itemView.r_app_rating_reason_tv_reason.setTextColor(ContextCompat.getColor(context, R.color.text_grey))
      viewHolder.itemView.r_app_rating_reason_tv_reason.setBackgroundResource(R.drawable.drw_bg_white_grey_border_round_rect)
    }
  }

  // Sets an accessibility description that includes the reason text.
  override fun bindItemView(view: View, item: RatingPresenter.AppReason, viewType: Int) {
    view.contentDescription = context
        .getString(R.string.df_app_rating_rate_item_content_description, item.displayText)
  }

  override fun getItemLayoutId(viewType: Int): Int {
    return R.layout.r_app_rating_reason
  }

  private inner class ReasonViewHolder(itemView: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView) {
    init {
      itemView.setOnClickListener(object : View.OnClickListener {
        override fun onClick(v: View) {
          // The listener must run first, because the item is read back afterwards so that
          // isSelected and the style reflect the toggled value.
          reasonClickListener.onItemSelected(adapterPosition)
          itemView.isSelected = this@ReasonAdapter.mutableItems[adapterPosition].selected
          if (this@ReasonAdapter.mutableItems[adapterPosition].selected) {
            itemView.r_app_rating_reason_tv_reason.setBackgroundResource(R.drawable.drw_bg_blue_round_rect)
            itemView.r_app_rating_reason_tv_reason.setTextColor(Color.WHITE)
          } else {
            itemView.r_app_rating_reason_tv_reason.setTextColor(ContextCompat.getColor(context, R.color.text_grey))
            itemView.r_app_rating_reason_tv_reason.setBackgroundResource(R.drawable.drw_bg_white_grey_border_round_rect)
          }
        }
      })
    }
  }

  // Receives the adapter position of a tapped reason.
  interface ReasonClickListener {
    fun onItemSelected(position: Int)
  }
}
