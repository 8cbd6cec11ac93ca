/*
 * Feeds a RecyclerView with product rows followed by one trailing row for requesting a product.
 * addItems copies the incoming list into products, appends a blank placeholder Product so the
 * extra row has a position, and passes the list to the base adapter through setItems. View type 2
 * marks the last index and selects the request layout and holder, while type 1 covers every
 * product row. Product rows show image, name, calories and price, clicks go to the optional
 * listener, and getSectionStarts reports where each category's group begins.
 */
package app.productlist

import android.graphics.Paint
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.location.AppUtils
import app.store.BaseRecyclerAdapter
import com.taltelin.orderahead.domain.models.Category
import com.taltelin.orderahead.domain.models.Product
import com.taltelin.orderahead.owen.R
import kotlinx.android.synthetic.main.r_product_list.view.*
import kotlinx.android.synthetic.main.r_request_product.view.*
import kotlinx.android.synthetic.main.v_product.view.*

class ProductListAdapter : BaseRecyclerAdapter<Product>(), SectionedList<Product> {

    // Holds the shown products plus the trailing placeholder, and getItem, binding and click
    // handling all index into it.
    private val products = ArrayList<Product>()

    // The last position holds the "request a product" row
    override fun getItemViewType(position: Int): Int {
        // With three products added, the list holds four entries, so position 3 is type 2 and
        // positions 0 to 2 are type 1.
        return if (position == items.lastIndex) {
            2
        } else {
            1
        }
    }

    override fun getItem(position: Int): Product = products[position]
    private var listener: ProductListener? = null

    fun setListener(listener: ProductListener?) {
        this.listener = listener
    }

    override fun createViewHolder(view: View, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            2 -> RequestProductViewHolder(view)
            else -> ProductViewHolder(view)
        }
    }

    fun getListener(): ProductListener? {
        return this.listener
    }

    // Returns the first index of each distinct category id in list order.
    override fun getSectionStarts(): List<Int> {
        val seenCategories = mutableListOf<String>()
        val sectionStarts = mutableListOf<Int>()

        for (i in 0 until products.size) {
            // Skipping the last index keeps the placeholder from starting a section. For example,
            // categories A, A, B plus the placeholder yield [0, 2].
            if (!seenCategories.contains(products[i].category.id) && i != products.size - 1) {
                sectionStarts.add(i)
                seenCategories.add(products[i].category.id)
            }
        }
        return sectionStarts
    }

    // Clearing first makes each call replace the list rather than append to it, and every call
    // adds exactly one placeholder at the end.
    override fun addItems(items: List<Product>) {
        products.clear()
        products.addAll(items)
        // Placeholder entry backing the trailing request-product row
        products.add(Product("", "", Category("", "")))
        setItems(products)
        notifyDataSetChanged()
    }

    override fun bindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int, item: Product) {
        // Only product rows are bound, because the request row has no per-item data.
        if (getItemViewType(position) == 1) {
            val holder = viewHolder as ProductViewHolder
            holder.itemView.r_product_list.apply {
                val product = products[position]
                product.imageLinks?.let {
                    v_product_iv_image.loadImages(it)
                }
                v_product_tv_name.text = product.name
                bindCalories(holder, product)
                bindPrice(holder, product)
            }
        }
    }

    private fun bindCalories(holder: ProductViewHolder, product: Product) {
        holder.itemView.run {
            r_product_list.apply {
                if (product.calories != null) {
                    this.v_product_tv_calories.text = product.calories
                    this.v_product_tv_calories.visibility = View.VISIBLE
                } else {
                    this.v_product_tv_calories.visibility = View.GONE
                }
            }
        }
    }

    private fun bindPrice(holder: ProductViewHolder, product: Product) {
        holder.itemView.run {
            r_product_list.apply {
                // Products priced EACH show the each-unit string, and every other unit shows the
                // lb string.
                this.v_product_tv_price_unit.setText(if (product.priceUnit == Product.PriceUnit.EACH) R.string.r_product_list_tv_product_unit_each else R.string.r_product_list_tv_product_unit_lb)
                if (product.isSpecialPriceAvailable) {
                    this.v_product_tv_special_price.visibility = View.VISIBLE
                    this.v_product_tv_special_price.text = AppUtils.formatCurrency(product.specialPrice)
                    // This replaces the price view's paint flags with strike-through alone. The
                    // else branch sets them to 0, so a recycled row loses the strike.
                    this.v_product_tv_price.paintFlags = Paint.STRIKE_THRU_TEXT_FLAG
                    this.v_product_tv_price.text = AppUtils.formatCurrency(product.price)
                } else {
                    this.v_product_tv_special_price.visibility = View.GONE
                    this.v_product_tv_price.paintFlags = 0
                    this.v_product_tv_price.text = AppUtils.formatCurrency(product.price)
                }
            }
        }
    }

    override fun bindItemView(view: View, item: Product, viewType: Int) {
        // Only product rows get a content description, built from the product's toString.
        if (viewType == 1) {
            view.contentDescription = item.toString()
        }
    }

    override fun getItemLayoutId(viewType: Int): Int {
        return when (viewType) {
            2 -> R.layout.r_request_product
            else -> R.layout.r_product_list
        }
    }

    // A click looks up the product at the holder's current adapter position, then forwards it to
    // the listener if one is set.
    private inner class ProductViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            itemView.setOnClickListener {
                listener?.onProductClick(products[adapterPosition])
            }
        }
    }

    private inner class RequestProductViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            // Only the button inside the request row triggers the callback, not the whole row.
            itemView.r_request_product_btn_request_product.setOnClickListener {
                listener?.onRequestProduct()
            }
        }
    }

    // Callbacks for a product row tap and for the request button.
    interface ProductListener {
        fun onProductClick(product: Product)
        fun onRequestProduct()
    }
}
