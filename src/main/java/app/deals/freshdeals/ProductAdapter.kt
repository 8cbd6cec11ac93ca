/*
 * Binds each product in one department as a row showing its image, name, optional calories and
 * price with a unit. Every view sits inside an included layout, so each lookup goes through that
 * include first. When a special price applies, it is shown and the regular price is struck
 * through. Otherwise the special price is hidden and the strike flag is cleared, which matters
 * because holders are reused for other products. A tap calls productClickListener with the
 * holder's current adapter position and the product at that position in mutableItems.
 */
package app.deals.freshdeals

import android.graphics.Paint
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.location.AppUtils
import app.store.BaseRecyclerAdapter
import app.store.ItemClickListener
import com.taltelin.orderahead.domain.models.ImageLinks
import com.taltelin.orderahead.domain.models.Product
import com.taltelin.orderahead.owen.R
import com.taltelin.orderahead.views.AppImageView
import com.taltelin.orderahead.views.AppTextView

class ProductAdapter : BaseRecyclerAdapter<Product>() {

    /**
     * DepartmentAdapter sets this when it builds the row's holder; while it is null, taps do
     * nothing.
     */
    var productClickListener: ItemClickListener<Product>? = null

    override fun getItemLayoutId(viewType: Int): Int {
        return R.layout.r_fresh_deals_all_products
    }

    override fun createViewHolder(view: View, viewType: Int): RecyclerView.ViewHolder {
        return ProductViewHolder(view)
    }

    /**
     * Left empty; all binding is done in bindViewHolder.
     */
    override fun bindItemView(view: View, item: Product, viewType: Int) {

    }

    override fun bindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int, item: Product) {
        val productViewHolder = viewHolder as ProductViewHolder

        val imageData: ImageLinks? = item.imageLinks
        // Empty image links clear the image view; a null ImageLinks leaves it as it was.
        if (imageData != null) {
            productViewHolder.itemView
                    .findViewById<View>(R.id.r_fresh_deals_all_products_include)
                    .findViewById<AppImageView>(R.id.v_product_iv_image)
                    .loadImages(imageData)

        }

        productViewHolder.itemView
            .findViewById<View>(R.id.r_fresh_deals_all_products_include)
            .findViewById<AppTextView>(R.id.v_product_tv_name)
            .text = item.name
        // The calories and price helpers set or reset every view they touch, so a recycled holder
        // shows nothing left over from the previous product.
        bindCalories(productViewHolder, item)
        bindPrice(productViewHolder, item)
    }

    internal inner class ProductViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            itemView.setOnClickListener {
                // adapterPosition is read when the tap happens, not at bind time, so it reflects
                // any moves in the list since binding.
                productClickListener?.onItemSelected(adapterPosition, mutableItems[adapterPosition])
            }
        }
    }

    private fun bindCalories(productViewHolder: ProductViewHolder, product: Product) {
        with(productViewHolder) {
            // Null calories hide the label; any non-null string, even an empty one, shows it.
            if (product.calories != null) {
                itemView
                    .findViewById<View>(R.id.r_fresh_deals_all_products_include)
                    .findViewById<AppTextView>(R.id.v_product_tv_calories).visibility = View.VISIBLE
                itemView
                    .findViewById<View>(R.id.r_fresh_deals_all_products_include)
                    .findViewById<AppTextView>(R.id.v_product_tv_calories).text = product.calories
            } else {
                itemView
                    .findViewById<View>(R.id.r_fresh_deals_all_products_include)
                    .findViewById<AppTextView>(R.id.v_product_tv_calories).visibility = View.GONE
            }
        }
    }

    private fun bindPrice(productViewHolder: ProductViewHolder, product: Product) {
        with(productViewHolder) {
            // EACH gives the "each" unit string; any other PriceUnit falls back to the lb string.
            itemView
                .findViewById<View>(R.id.r_fresh_deals_all_products_include)
                .findViewById<AppTextView>(R.id.v_product_tv_price_unit)
                .setText(if (product.priceUnit == Product.PriceUnit.EACH)
                         R.string.r_product_list_tv_product_unit_each else R.string.r_product_list_tv_product_unit_lb)

            if (product.isSpecialPriceAvailable) {
                itemView
                    .findViewById<View>(R.id.r_fresh_deals_all_products_include)
                    .findViewById<AppTextView>(R.id.v_product_tv_special_price).visibility = View.VISIBLE

                itemView
                    .findViewById<View>(R.id.r_fresh_deals_all_products_include)
                    .findViewById<AppTextView>(R.id.v_product_tv_special_price).text =
                                                                            AppUtils.formatCurrency(product.specialPrice)
                // Assigning paintFlags replaces all of the view's flags with only the
                // strike-through flag.
                itemView
                    .findViewById<View>(R.id.r_fresh_deals_all_products_include)
                    .findViewById<AppTextView>(R.id.v_product_tv_price).paintFlags = Paint.STRIKE_THRU_TEXT_FLAG
                itemView
                    .findViewById<View>(R.id.r_fresh_deals_all_products_include)
                    .findViewById<AppTextView>(R.id.v_product_tv_price).text =
                                                                                AppUtils.formatCurrency(product.price)

            } else {
                itemView
                    .findViewById<View>(R.id.r_fresh_deals_all_products_include)
                    .findViewById<AppTextView>(R.id.v_product_tv_special_price).visibility = View.GONE
                // Resetting to 0 removes a strike left by a special-price product that used this
                // holder before.
                itemView
                    .findViewById<View>(R.id.r_fresh_deals_all_products_include)
                    .findViewById<AppTextView>(R.id.v_product_tv_price).paintFlags = 0
                itemView
                    .findViewById<View>(R.id.r_fresh_deals_all_products_include)
                    .findViewById<AppTextView>(R.id.v_product_tv_price).text =
                                                                                AppUtils.formatCurrency(product.price)

            }
        }
    }
}
