/*
 * Shows a list of departments, each row holding the department name and a nested vertical list of
 * that department's products. The outer adapter binds the name and hands the product list to a
 * ProductAdapter that each row holder creates once and keeps. Product taps reach
 * productClickListener, which is copied into the nested adapter only when a holder is built, so it
 * must be set before rows are created.
 */
package app.deals.freshdeals

import android.view.View
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.store.BaseRecyclerAdapter
import app.store.ItemClickListener
import com.taltelin.orderahead.domain.models.FreshDealsItem
import com.taltelin.orderahead.domain.models.Product
import com.taltelin.orderahead.owen.R
import com.taltelin.orderahead.views.AppTextView

class DepartmentAdapter : BaseRecyclerAdapter<FreshDealsItem>() {

    /**
     * Copied into each row's ProductAdapter in the holder's init block; holders built while this
     * is null pass taps to no one.
     */
    var productClickListener: ItemClickListener<Product>? = null

    override fun getItemLayoutId(viewType: Int): Int {
        return R.layout.r_fresh_deals_all_dept
    }

    override fun createViewHolder(view: View, viewType: Int): RecyclerView.ViewHolder {
        return DepartmentViewHolder(view)
    }

    /**
     * Left empty, because binding needs the holder's nested adapter, which only bindViewHolder
     * receives.
     */
    override fun bindItemView(view: View, item: FreshDealsItem, viewType: Int) {

    }

    override fun bindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int, item: FreshDealsItem) {
        val departmentViewHolder = viewHolder as DepartmentViewHolder
        val tvName = departmentViewHolder.itemView.findViewById<AppTextView>(R.id.r_fresh_deals_all_dept_tv_name)

        tvName.text = item.department.name
        // A recycled holder keeps its nested adapter and just gets the new department's products.
        departmentViewHolder.productAdapter.setItems(item.products)
    }

    internal inner class DepartmentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * One nested adapter per holder, reused across every department bound to it.
         */
        val productAdapter = ProductAdapter()

        init {
            // Reads the listener once, when the holder is built. Setting the adapter's
            // productClickListener later does not reach existing holders.
            productAdapter.productClickListener = productClickListener

            // The same nested RecyclerView is looked up four times to set its layout manager,
            // vertical dividers, adapter and outline clipping.
            itemView.findViewById<RecyclerView>(R.id.r_fresh_deals_all_dept_rv_products)
                    .layoutManager = LinearLayoutManager(context)
            itemView.findViewById<RecyclerView>(R.id.r_fresh_deals_all_dept_rv_products)
                    .addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
            itemView.findViewById<RecyclerView>(R.id.r_fresh_deals_all_dept_rv_products)
                    .setAdapter(productAdapter)
            itemView.findViewById<RecyclerView>(R.id.r_fresh_deals_all_dept_rv_products)
                    .clipToOutline = true
        }
    }
}
