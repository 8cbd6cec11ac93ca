/*
 * Binds each cart product of a past order into a row showing its image, title, availability,
 * ingredient or weight line, calories, price and optional instruction. bindViewHolder does all the
 * binding by calling the private View extension helpers in turn, while bindItemView stays empty.
 * Each helper sets both the shown and the hidden state of its views, so a recycled row does not
 * keep another product's look. Add-to-cart and edit taps go from ProductViewHolder to the
 * CartActionListener set with setActionListener; with none set, those taps do nothing.
 */
package app.orders.recent

import android.graphics.Paint
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.location.AppUtils
import app.store.BaseRecyclerAdapter
import com.taltelin.orderahead.domain.models.CartProduct
import com.taltelin.orderahead.domain.models.Product
import com.taltelin.orderahead.owen.R
import kotlinx.android.synthetic.main.r_recent_order_product.view.*

class RecentOrderProductAdapter : BaseRecyclerAdapter<CartProduct>() {
  // Receives add-to-cart and edit taps; null means they are ignored.
  private var actionListener: CartActionListener? = null

  override fun getItemLayoutId(viewType: Int): Int {
    return R.layout.r_recent_order_product
  }

  override fun createViewHolder(view: View, viewType: Int): RecyclerView.ViewHolder {
    return ProductViewHolder(view)
  }

  override fun bindItemView(view: View, item: CartProduct, viewType: Int) {
  }

  override fun bindViewHolder(holder: RecyclerView.ViewHolder, position: Int, item: CartProduct) {
    item.imageLinks?.let { holder.itemView.r_recent_order_product_iv_product_img.loadImages(it) }

    holder.itemView.r_recent_order_product_tv_product_title.text = if (item.isQuantity) {
      context.getString(R.string.r_recent_order_product_tv_product_title_with_quantity, item.name, item.quantity)
    } else {
      item.name
    }

    when {
      // Store availability is checked first. A product not at the store is dimmed to 0.1 alpha
      // with the at-store message, even if isAvailable is true. Only a product that is both at the
      // store and available shows at full opacity with the label hidden.
      item.isAvailableAtStore -> {
        when {
          item.isAvailable -> {
            holder.itemView.r_recent_order_product_ll_main.alpha = 1f
            holder.itemView.r_recent_order_product_tv_unavailable.visibility = View.GONE
          }
          else -> {
            holder.itemView.r_recent_order_product_ll_main.alpha = 0.1f
            holder.itemView.r_recent_order_product_tv_unavailable.visibility = View.VISIBLE
            holder.itemView.r_recent_order_product_tv_unavailable.text = context.getString(R.string.r_recent_order_product_tv_unavailable)
          }
        }
      }
      else -> {
        holder.itemView.r_recent_order_product_ll_main.alpha = 0.1f
        holder.itemView.r_recent_order_product_tv_unavailable.visibility = View.VISIBLE
        holder.itemView.r_recent_order_product_tv_unavailable.text = context.getString(R.string.r_recent_order_product_tv_unavailable_at_store)
      }
    }

    // These four helpers touch separate views, so their order does not change the result.
    holder.itemView.bindIngredient(item)

    holder.itemView.bindCalories(item)

    holder.itemView.bindPrice(item)

    holder.itemView.bindInstruction(item)
  }

  // The label is made visible first and hidden only in the fallback branch. Priority runs from the
  // comma-joined ingredient list, to weight, to thickness alone. For example, a weighted and thick
  // product shows the combined thickness-weight string and never reaches the thickness-only
  // branch. The !! reads rely on isWeighted and isThickness holding only when weighted and
  // thickness are set.
  private fun View.bindIngredient(product: CartProduct) {
    this@bindIngredient.r_recent_order_product_tv_product_ingredient.visibility = View.VISIBLE
    when {
      product.hasIngredient -> {
        this@bindIngredient.r_recent_order_product_tv_product_ingredient.text = AppUtils.joinWithCommaSpaces(product.ingredients.map { it.name })
      }
      product.isWeighted -> {
        this@bindIngredient.r_recent_order_product_tv_product_ingredient.text = when {
          product.isThickness -> this@RecentOrderProductAdapter.context.getString(R.string.r_recent_order_product_thickness_weight,
              product.thickness!!.name, product.weighted!!.name)
          else -> product.weighted!!.name
        }
      }
      product.isThickness -> {
        this@bindIngredient.r_recent_order_product_tv_product_ingredient.text = product.thickness!!.name
      }
      else -> {
        this@bindIngredient.r_recent_order_product_tv_product_ingredient.visibility = View.GONE
      }
    }
  }

  // With an instruction, the container shows and the text's visibility follows the expand icon's
  // selected state, which ProductViewHolder toggles. Without one, both are hidden so a recycled
  // row drops the previous text.
  private fun View.bindInstruction(product: CartProduct) {
    product.instruction?.let {
      this@bindInstruction.r_recent_order_product_ll_instruction.visibility = View.VISIBLE
      this@bindInstruction.r_recent_order_product_tv_show_hide_instruction.text = product.instruction
      this@bindInstruction.r_recent_order_product_tv_show_hide_instruction.visibility = when {
        this@bindInstruction.r_recent_order_product_iv_instruction.isSelected -> View.VISIBLE
        else -> View.GONE
      }
    } ?: run {
      this@bindInstruction.r_recent_order_product_ll_instruction.visibility = View.GONE
      this@bindInstruction.r_recent_order_product_tv_show_hide_instruction.visibility = View.GONE
    }
  }

  // A special price shows beside the regular price, which gets a strike-through. Otherwise
  // paintFlags is reset to 0 so a recycled row loses the strike-through. The unit label is "each"
  // only for EACH; any other unit gets the lbs string.
  private fun View.bindPrice(product: CartProduct) {
    when {
      product.isSpecialPriceAvailable -> {
        this@bindPrice.r_recent_order_product_tv_product_special_price.visibility = View.VISIBLE
        this@bindPrice.r_recent_order_product_tv_product_price.paintFlags = Paint.STRIKE_THRU_TEXT_FLAG
        this@bindPrice.r_recent_order_product_tv_product_special_price.text = AppUtils.formatCurrency(product.specialPrice)
        this@bindPrice.r_recent_order_product_tv_product_price.text = AppUtils.formatCurrency(product.price)
      }
      else -> {
        this@bindPrice.r_recent_order_product_tv_product_price.paintFlags = 0
        this@bindPrice.r_recent_order_product_tv_product_special_price.visibility = View.GONE
        this@bindPrice.r_recent_order_product_tv_product_price.text = AppUtils.formatCurrency(product.price)
      }
    }

    this@bindPrice.r_recent_order_product_tv_product_price_unit.setText(when {
      product.priceUnit == Product.PriceUnit.EACH -> R.string.r_recent_order_product_price_unit_each
      else -> R.string.r_recent_order_product_price_unit_lbs
    })
  }

  // Calories, when present, are shown as given; null hides the label.
  private fun View.bindCalories(product: CartProduct) {
    this@bindCalories.r_recent_order_product_tv_product_calorie.apply {
      product.calories?.let {
        this@bindCalories.r_recent_order_product_tv_product_calorie.text = it
        visibility = View.VISIBLE
      } ?: run { visibility = View.GONE }
    }
  }

  fun getActionListener(): CartActionListener? {
    return actionListener
  }

  fun setActionListener(actionListener: RecentOrderProductAdapter.CartActionListener?) {
    this.actionListener = actionListener
  }

  // Listeners are attached once per holder here, not on each bind.
  inner class ProductViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    init {
      // Toggles the expanded state of the instruction text
      itemView.r_recent_order_product_iv_instruction.setOnClickListener {
        // The selected flag stores the expanded state, and bindInstruction reads it when the row
        // is rebound.
        itemView.r_recent_order_product_iv_instruction.isSelected = !itemView.r_recent_order_product_iv_instruction.isSelected
        if (itemView.r_recent_order_product_iv_instruction.isSelected) {
          itemView.r_recent_order_product_iv_instruction.setImageResource(R.drawable.ic_collapse_info)
          itemView.r_recent_order_product_tv_show_hide_instruction.visibility = View.VISIBLE
        } else {
          itemView.r_recent_order_product_iv_instruction.setImageResource(R.drawable.ic_expand_info)
          itemView.r_recent_order_product_tv_show_hide_instruction.visibility = View.GONE
        }
      }

      // Position and item are read at click time from adapterPosition, not captured at bind, so
      // they follow later moves. A tap while the row has no position (being removed or rebound)
      // does nothing.
      itemView.r_recent_order_product_tv_product_add_to_cart.setOnClickListener { _ ->
        if (adapterPosition != RecyclerView.NO_POSITION) getActionListener()?.onAddToCart(adapterPosition, items[adapterPosition])
      }

      // Uses the same position guard as add-to-cart.
      itemView.r_recent_order_product_tv_product_edit.setOnClickListener { _ ->
        if (adapterPosition != RecyclerView.NO_POSITION) getActionListener()?.onEditProduct(adapterPosition, items[adapterPosition])
      }
    }
  }

  // Both callbacks receive the adapter position at tap time and the item at that position.
  interface CartActionListener {
    fun onAddToCart(position: Int, product: CartProduct)

    fun onEditProduct(position: Int, product: CartProduct)
  }
}
