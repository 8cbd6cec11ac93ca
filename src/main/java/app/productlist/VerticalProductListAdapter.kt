/*
 * Binds products to vertical rows built from r_product_list_vertical, filling in image, name,
 * calories and price. A special price, and a struck-through regular price, appear only when a
 * special price applies. Each row's see-details button passes its current position and item to the
 * adapter's itemClickListener.
 */
package app.productlist

import android.graphics.Paint
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.ViewIds
import app.location.AppUtils
import app.store.BaseRecyclerAdapter
import com.taltelin.orderahead.domain.models.Product
import com.taltelin.orderahead.owen.R
import com.taltelin.orderahead.views.AppButton
import com.taltelin.orderahead.views.AppImageView
import com.taltelin.orderahead.views.AppTextView

class VerticalProductListAdapter : BaseRecyclerAdapter<Product>() {

    override fun createViewHolder(view: View, viewType: Int): RecyclerView.ViewHolder {
        return ProductViewHolder(view)
    }

    override fun bindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int, item: Product) {
        val productViewHolder = viewHolder as ProductViewHolder

        // The image is loaded only when the product has image links.
        val imageLinks = item.imageLinks
        if (imageLinks != null) {
            productViewHolder.itemView.findViewById<AppImageView>(ViewIds.v_product_vertical_iv_image).loadImages(imageLinks)
        }

        val productName = productViewHolder.itemView.findViewById<AppTextView>(ViewIds.v_product_vertical_tv_name)
        productName.text = item.name

        productViewHolder.bindCalories(item)
        productViewHolder.bindPrice(item)

    }

    override fun bindItemView(view: View, item: Product, viewType: Int) {
        // The row's content description is the product's toString text.
        view.contentDescription = item.toString()
    }

    override fun getItemLayoutId(viewType: Int): Int {
        return R.layout.r_product_list_vertical
    }

    private inner class ProductViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * The listener is set once per holder and reads adapterPosition at click time, so it uses
         * the row's current position. With no itemClickListener set, a tap does nothing.
         */
        init {
            itemView.findViewById<AppButton>(ViewIds.v_product_vertical_btn_see_details).setOnClickListener { v ->
                if (itemClickListener != null) {
                    itemClickListener!!.onItemSelected(adapterPosition, mutableItems[adapterPosition])
                }
            }
        }

        fun bindCalories(product: Product) {
            // Visibility is set on every bind, in both cases, because holders are reused and would
            // otherwise keep the last product's state.
            var visibility = View.GONE
            if (product.calories != null) {
                itemView.findViewById<AppTextView>(ViewIds.v_product_vertical_tv_calories).text = product.calories
                visibility = View.VISIBLE
            }
            itemView.findViewById<AppTextView>(ViewIds.v_product_vertical_tv_calories).visibility = visibility
        }

        fun bindPrice(product: Product) {

            // EACH selects the each label, and any other unit selects the lb label.
            if (product.priceUnit === Product.PriceUnit.EACH) {
                itemView.findViewById<AppTextView>(ViewIds.v_product_vertical_tv_price_unit).setText(R.string.r_product_list_tv_product_unit_each)
            } else {
                itemView.findViewById<AppTextView>(ViewIds.v_product_vertical_tv_price_unit).setText(R.string.r_product_list_tv_product_unit_lb)
            }

            // Example: a price of 4.99 with a special price of 3.99 shows the formatted 3.99 and
            // strikes through the formatted 4.99.
            if (product.isSpecialPriceAvailable) {
                itemView.findViewById<AppTextView>(ViewIds.v_product_vertical_tv_special_price).setVisibility(View.VISIBLE)
                itemView.findViewById<AppTextView>(ViewIds.v_product_vertical_tv_special_price).setText(AppUtils.formatCurrency(product.specialPrice))
                itemView.findViewById<AppTextView>(ViewIds.v_product_vertical_tv_price).setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG)
                itemView.findViewById<AppTextView>(ViewIds.v_product_vertical_tv_price).setText(AppUtils.formatCurrency(product.price))
            } else {
                // Paint flags are replaced with 0 here, which removes any strike-through a reused
                // row kept from a special-priced product.
                itemView.findViewById<AppTextView>(ViewIds.v_product_vertical_tv_special_price).visibility = View.GONE
                itemView.findViewById<AppTextView>(ViewIds.v_product_vertical_tv_price).setPaintFlags(0)
                itemView.findViewById<AppTextView>(ViewIds.v_product_vertical_tv_price).setText(AppUtils.formatCurrency(product.price))
            }
        }
    }
}
