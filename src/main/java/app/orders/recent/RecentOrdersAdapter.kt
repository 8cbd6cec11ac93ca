/*
 * Binds each Order into a row showing its number, a nested list of its cart products and a reorder
 * button. Each row's holder builds its own product adapter once, in init, and each bind only swaps
 * that adapter's items. productListener is handed over when a holder is built, so it must be set
 * before the list first lays out. reorderListener is read on each click, so it can be set at any
 * time.
 */
package app.orders.recent

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import app.store.BaseRecyclerAdapter
import com.taltelin.orderahead.domain.models.CartProduct
import com.taltelin.orderahead.domain.models.Order
import com.taltelin.orderahead.owen.R
import kotlinx.android.synthetic.main.r_recent_order.view.*
import lib.recyclerview.divider.HorizontalDividerItemDecoration

class RecentOrdersAdapter : BaseRecyclerAdapter<Order>() {
    /**
     * Passed to each product adapter when its holder is created, so a later assignment does not
     * reach holders that already exist.
     */
    internal var productListener: RecentOrderProductAdapter.CartActionListener? = null
    /**
     * Read at click time; while it is null, reorder clicks do nothing.
     */
    internal var reorderListener: OnReorderListener? = null

    interface OnReorderListener {
        fun onReorderClick(position: Int, order: Order)
    }

    override fun createViewHolder(view: View, viewType: Int): RecyclerView.ViewHolder =
            OrderViewHolder(view)

    override fun bindViewHolder(holder: RecyclerView.ViewHolder, position: Int, item: Order) {
        val viewHolder = holder as OrderViewHolder
        viewHolder.itemView.r_recent_order_tv_number.text =
                context.getString(R.string.r_recent_order_number, item.number)
        // Holders are reused for other orders, so the nested list is reset from this order on
        // every bind.
        viewHolder.productAdapter.setItems(item.cartProducts as ArrayList<CartProduct>)
        // Both branches set visibility, so a recycled holder never keeps the button state of the
        // order it showed before.
        if (item.isReOrderAvailable) {
            viewHolder.itemView.r_recent_order_btn_reorder.visibility = View.VISIBLE
            viewHolder.itemView.r_recent_order_btn_reorder.text =
                    context.getString(R.string.r_recent_order_btn_reorder)
        } else {
            viewHolder.itemView.r_recent_order_btn_reorder.visibility = View.GONE
        }
    }

    override fun bindItemView(view: View, item: Order, viewType: Int) {

    }

    override fun getItemLayoutId(viewType: Int): Int = R.layout.r_recent_order

    /**
     * Inner so that it can read the adapter's context, listeners and mutableItems.
     */
    inner class OrderViewHolder constructor(itemView: View) :
            RecyclerView.ViewHolder(itemView) {
        internal val productAdapter: RecentOrderProductAdapter = RecentOrderProductAdapter()

        init {

            productAdapter.setActionListener(productListener)
            itemView.r_recent_order_rv_products.layoutManager = LinearLayoutManager(context)
            itemView.r_recent_order_rv_products.addItemDecoration(
                    HorizontalDividerItemDecoration.Builder(context)
                            .color(ContextCompat.getColor(context, R.color.separator_color))
                            .build())
            // With nested scrolling off, the inner product list leaves scrolling to the outer
            // orders list.
            itemView.r_recent_order_rv_products.isNestedScrollingEnabled = false
            itemView.r_recent_order_rv_products.adapter = productAdapter


            itemView.r_recent_order_btn_reorder.setOnClickListener {
                // adapterPosition is NO_POSITION (-1) while the holder is not bound to a row, and
                // indexing mutableItems with it would fail.
                if (null != reorderListener && adapterPosition != RecyclerView.NO_POSITION) {
                    reorderListener!!.onReorderClick(adapterPosition, mutableItems[adapterPosition])
                }
            }
        }


    }
}
