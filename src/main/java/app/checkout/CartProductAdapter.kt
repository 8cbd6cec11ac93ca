/*
 * Binds each CartProduct into a row of the checkout product layout, showing its name, its quantity
 * or weighted option, its price unit and its prices. bindViewHolder fills the text fields and
 * passes the price fields to bindPrices. createViewHolder wraps the row in a holder with no fields
 * of its own, so every bind looks its views up with findViewById.
 */
package app.checkout

import android.graphics.Paint
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.ViewIds
import app.location.AppUtils
import app.store.BaseRecyclerAdapter
import com.taltelin.orderahead.domain.models.CartProduct
import com.taltelin.orderahead.domain.models.Product
import com.taltelin.orderahead.owen.R
import com.taltelin.orderahead.views.AppTextView

class CartProductAdapter : BaseRecyclerAdapter<CartProduct>() {

    override fun bindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int, item: CartProduct) {
        val productViewHolder = viewHolder as CartProductViewHolder
        productViewHolder.itemView.findViewById<AppTextView>(ViewIds.r_checkout_product_tv_name).text = item.name
        // When isQuantity is false, item.weighted must not be null, or the !! throws a
        // NullPointerException.
        productViewHolder.itemView.findViewById<AppTextView>(ViewIds.r_checkout_product_tv_quantity)
                .text = if (item.isQuantity) context.getString(R.string.r_checkout_product_quantity, item.quantity)
        else item.weighted!!.name
        bindPrices(productViewHolder.itemView, item)
    }

    private fun bindPrices(itemView: View, item: CartProduct) {
        val priceUnit = itemView.findViewById<AppTextView>(ViewIds.r_checkout_product_tv_product_price_unit)
        // Any unit other than EACH gets the per-pound label.
        priceUnit.setText(if (item.priceUnit == Product.PriceUnit.EACH) R.string.r_checkout_product_tv_product_price_unit_each else R.string.r_checkout_product_tv_product_price_unit_lb)
        val regularPrice = itemView.findViewById<AppTextView>(ViewIds.r_checkout_product_tv_prize)
        val salePrice = itemView.findViewById<AppTextView>(ViewIds.r_checkout_product_tv_special_prize)
        if (item.isSpecialPriceAvailable) {
            salePrice.visibility = View.VISIBLE
            // Assigning the field replaces all existing paint flags with strike-through alone.
            regularPrice.paintFlags = Paint.STRIKE_THRU_TEXT_FLAG
            salePrice.text = AppUtils.formatCurrency(item.effectivePrice)
        } else {
            // Rows are recycled, so the strike-through and the sale price have to be cleared for
            // items without a special price.
            regularPrice.paintFlags = 0
            salePrice.visibility = View.GONE
        }
        // The regular price is set in both branches, so it shows as the struck-out original
        // whenever a sale price is shown.
        regularPrice.text = AppUtils.formatCurrency(item.price)
    }

    override fun createViewHolder(itemView: View, viewType: Int): RecyclerView.ViewHolder {
        return CartProductViewHolder(itemView)
    }

    override fun bindItemView(view: View, item: CartProduct, viewType: Int) {

    }

    override fun getItemLayoutId(viewType: Int): Int {
        return R.layout.r_checkout_product
    }

    internal class CartProductViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
