/*
 * Binds Product items from a BaseRecyclerAdapter into the r_search_product row layout for search
 * results. Each bind finds child views inside the row's r_search_product container by id. It fills
 * in the image, name, calories and price. The price views show either one price, or a
 * struck-through regular price next to a special price. A click on a row passes the item at that
 * row's position to the base adapter's itemClickListener.
 */
package app.search

import android.graphics.Paint
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.ViewIds
import app.store.BaseRecyclerAdapter
import app.location.AppUtils
import com.taltelin.orderahead.domain.models.Product
import com.taltelin.orderahead.owen.R
import com.taltelin.orderahead.views.AppImageView
import com.taltelin.orderahead.views.AppTextView

class ProductAdapter : BaseRecyclerAdapter<Product>() {

    /**
     * Every row gets a ProductViewHolder, so the cast in bindViewHolder holds for all view types.
     */
    override fun createViewHolder(view: View, viewType: Int): RecyclerView.ViewHolder = ProductViewHolder(view)

    override fun bindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int, item: Product) {
        val holder = viewHolder as ProductViewHolder
        val imageLinks = item.imageLinks
        // Images are loaded only when imageLinks is present; a null list leaves the image view as
        // it was.
        if (imageLinks != null) {
            holder.itemView.findViewById<View>(ViewIds.r_search_product)
                .findViewById<AppImageView>(ViewIds.v_product_iv_image).loadImages(imageLinks)
        }
        holder.itemView.findViewById<View>(ViewIds.r_search_product)
            .findViewById<AppTextView>(ViewIds.v_product_tv_name).text = item.name
        bindCalories(holder, item)
        bindPriceViews(holder, item)
    }


    private fun bindPriceViews(holder: ProductViewHolder, product: Product) {

        holder.itemView.findViewById<View>(ViewIds.r_search_product)
            .findViewById<AppTextView>(ViewIds.v_product_tv_price_unit).setText(when (product.priceUnit) {
                Product.PriceUnit.EACH -> R.string.r_search_product_tv_product_price_unit_each
                else -> R.string.r_search_product_tv_product_price_unit_lb
            })
        // Rows are recycled, so both branches set visibility, paint flags and text. A row that
        // showed a special price in an earlier binding therefore does not keep it.
        if (product.isSpecialPriceAvailable) {
            //show the special price text
            holder.itemView.findViewById<View>(ViewIds.r_search_product)
                .findViewById<AppTextView>(ViewIds.v_product_tv_special_price).visibility = View.VISIBLE
            holder.itemView.findViewById<View>(ViewIds.r_search_product)
                .findViewById<AppTextView>(ViewIds.v_product_tv_special_price).text = AppUtils.formatCurrency(product.specialPrice)
            holder.itemView.findViewById<View>(ViewIds.r_search_product)
                .findViewById<AppTextView>(ViewIds.v_product_tv_price).paintFlags = Paint.STRIKE_THRU_TEXT_FLAG
            holder.itemView.findViewById<View>(ViewIds.r_search_product)
                .findViewById<AppTextView>(ViewIds.v_product_tv_price).text = AppUtils.formatCurrency(product.price)
        } else {
            //don't show special price
            holder.itemView.findViewById<View>(ViewIds.r_search_product)
                .findViewById<AppTextView>(ViewIds.v_product_tv_special_price).visibility = View.GONE
            holder.itemView.findViewById<View>(ViewIds.r_search_product)
                .findViewById<AppTextView>(ViewIds.v_product_tv_price).paintFlags = 0
            holder.itemView.findViewById<View>(ViewIds.r_search_product)
                .findViewById<AppTextView>(ViewIds.v_product_tv_price).text = AppUtils.formatCurrency(product.price)
        }
    }

    override fun bindItemView(view: View, item: Product, viewType: Int) {
        // The accessibility description is whatever Product.toString returns.
        view.contentDescription = item.toString()
    }

    private fun bindCalories(holder: ProductViewHolder, product: Product) {
        // The text is written only in the non-null case; the visibility chosen here is applied
        // afterwards in one place for both cases.
        val caloriesVisibility = if (product.calories != null) {
            holder.itemView.findViewById<View>(ViewIds.r_search_product)
                .findViewById<AppTextView>(ViewIds.v_product_tv_calories).text = product.calories
            View.VISIBLE
        } else {
            View.GONE
        }
        holder.itemView.findViewById<View>(ViewIds.r_search_product)
            .findViewById<AppTextView>(ViewIds.v_product_tv_calories).visibility = caloriesVisibility
    }

    override fun getItemLayoutId(viewType: Int): Int {
        return R.layout.r_search_product
    }

    /**
     * Inner so the click handler can read the outer adapter's itemClickListener and mutableItems.
     */
    inner class ProductViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        init {
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    val listener = itemClickListener
                    // adapterPosition is read at click time, so the item passed to the listener
                    // matches the row's current position, not the position it was bound at.
                    listener?.onItemSelected(adapterPosition, mutableItems[adapterPosition])
                }
            })
        }
    }
}
