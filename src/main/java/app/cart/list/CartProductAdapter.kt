/*
 * Binds cart products into rows of the r_cart_product layout for a RecyclerView. bindViewHolder
 * sets the image and title, then hands the row to four helpers that fill the quantity or
 * ingredient line, calories, price and instruction. Each helper sets visibility and paint state in
 * every branch, because rows are recycled and would otherwise keep stale values. The view holder
 * wires row clicks, delete, the quantity stepper and the instruction toggle, and reports adapter
 * positions to listener. Instruction expansion is one flag shared by the whole adapter, so
 * toggling it in one row changes how other rows with instructions are bound.
 */
package app.cart.list

import android.graphics.Paint
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.ViewIds
import app.store.BaseRecyclerAdapter
import app.location.AppUtils
import com.taltelin.orderahead.domain.models.CartProduct
import com.taltelin.orderahead.domain.models.Product
import com.taltelin.orderahead.owen.R
import com.taltelin.orderahead.views.AppRoundedImageView
import com.taltelin.orderahead.views.AppTextView
import com.taltelin.orderahead.views.QuantityStepper

class CartProductAdapter : BaseRecyclerAdapter<CartProduct>() {

    /**
     * One flag for all rows, read by bindInstruction. A toggle in one row changes the expanded
     * state that other rows get when they are next bound.
     */
    private var instructionExpanded: Boolean = false

    /**
     * Callbacks receive only adapter positions. While listener is null, click, delete and quantity
     * events are dropped.
     */
    var listener: CartItemListener? = null

    interface CartItemListener {
        fun onItemDelete(position: Int)
        fun onQuantityChanged(position: Int)
        fun onItemClick(position: Int)

    }

    /**
     * Left empty, because rows are bound in bindViewHolder instead.
     */
    override fun bindItemView(view: View, item: CartProduct, viewType: Int) {

    }

    override fun createViewHolder(view: View, viewType: Int): RecyclerView.ViewHolder {
        return CartItemViewHolder(view)
    }

    override fun getItemLayoutId(viewType: Int): Int {
        return R.layout.r_cart_product
    }


    override fun bindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int, item: CartProduct) {
        // imageLinks is asserted non-null, so a product without it throws here.
        viewHolder.itemView.findViewById<AppRoundedImageView>(ViewIds.r_cart_product_iv_product_img).loadImages(item.imageLinks!!)
        viewHolder.itemView.findViewById<AppTextView>(ViewIds.r_cart_product_tv_product_title).text = item.name

        bindQuantityAndIngredients(viewHolder.itemView, item)
        bindCalories(viewHolder.itemView, item)
        bindPrice(viewHolder.itemView, item)
        bindInstruction(viewHolder.itemView, item)

    }


    private fun bindCalories(view: View, product: CartProduct) {
        val calorie = view.findViewById<AppTextView>(ViewIds.r_cart_product_tv_product_calorie)
        val cal: String? = product.calories
        // Defaults to GONE so that a recycled row hides its old calorie text when calories is
        // null.
        var visibility: Int = View.GONE
        if (cal != null) {
            calorie.text = cal
            visibility = View.VISIBLE
        }

        calorie.visibility = visibility
    }

    private fun bindInstruction(view: View, product: CartProduct) {
        val instruction = product.instruction
        val layout = view.findViewById<LinearLayout>(ViewIds.r_cart_product_ll_instruction)
        val tvInstruction = view.findViewById<AppTextView>(ViewIds.r_cart_product_tv_show_hide_instruction)

        if (instruction != null) {
            layout.visibility = View.VISIBLE
            tvInstruction.text = instruction
            // The instruction section stays visible, but its text shows only while the
            // adapter-wide flag is set.
            tvInstruction.visibility = when (instructionExpanded) {
                true -> View.VISIBLE
                false -> View.GONE
            }
        } else {
            layout.visibility = View.GONE
            tvInstruction.visibility = View.GONE
        }
    }

    private fun bindPrice(view: View, product: CartProduct) {
        if (product.isSpecialPriceAvailable) {
            val tvPrice = view.findViewById<AppTextView>(ViewIds.r_cart_product_tv_product_price)
            // paintFlags is replaced with strike-through alone. The other branch resets it to 0,
            // so a recycled row loses the strike.
            tvPrice.paintFlags = Paint.STRIKE_THRU_TEXT_FLAG
            val tvSpecialPrice = view.findViewById<AppTextView>(ViewIds.r_cart_product_tv_product_special_price)
            tvSpecialPrice.visibility = View.VISIBLE
            tvSpecialPrice.setBackgroundColor(ContextCompat.getColor(context, R.color.special_price))
            tvSpecialPrice.text = AppUtils.formatCurrency(product.specialPrice)
            tvPrice.text = AppUtils.formatCurrency(product.price)
        } else {
            val tvPrice = view.findViewById<AppTextView>(ViewIds.r_cart_product_tv_product_price)
            tvPrice.paintFlags = 0
            val tvSpecialPrice = view.findViewById<AppTextView>(ViewIds.r_cart_product_tv_product_special_price)
            tvSpecialPrice.visibility = View.GONE
            tvPrice.text = AppUtils.formatCurrency(product.price)
        }

        val tvPriceUnit = view.findViewById<AppTextView>(ViewIds.r_cart_product_tv_product_price_unit)
        // Any unit other than EACH uses the _lb string.
        val unitReference = when (product.priceUnit) {
            Product.PriceUnit.EACH -> R.string.r_cart_product_tv_product_price_unit_each
            else -> R.string.r_cart_product_tv_product_price_unit_lb
        }
        tvPriceUnit.setText(unitReference)
    }

    private fun bindQuantityAndIngredients(view: View, product: CartProduct) {
        val llQuantity = view.findViewById<QuantityStepper>(ViewIds.r_cart_product_quantity)
        // Both views are reset first, so every branch below starts from the same known state.
        llQuantity.visibility = View.GONE

        val tvProductIngredient = view.findViewById<AppTextView>(ViewIds.r_cart_product_tv_product_ingredient)
        tvProductIngredient.visibility = View.VISIBLE


        // Three cases apply. A quantity product shows the stepper. A weighted product shows only
        // text. Anything else hides the text. For example, a quantity product with ingredients A
        // and B and no thickness shows the stepper and AppUtils.joinWithCommaSpaces of A and B.
        if (product.isQuantity) {
            llQuantity.visibility = View.VISIBLE
            // A plain quantity product has no ingredient line.
            if (!product.hasIngredient && !product.isThickness) tvProductIngredient.visibility = View.GONE
            llQuantity.maxQty = product.maxAllowQuantityPerOrder()
            llQuantity.displayValue(product.quantity)


            if (product.hasIngredient) {
                val ingredientNames = product.ingredients.map { x -> x.name }
                tvProductIngredient.text = AppUtils.joinWithCommaSpaces(ingredientNames)

            }

            // When a product has both ingredients and a thickness, the thickness name overwrites
            // the ingredient text.
            if (product.isThickness) {
                tvProductIngredient.text = product.thickness!!.name

            }


        } else if (product.isWeighted) {
            var ingredientTitle: String
            if (product.isThickness) {
                // Both thickness and weighted are asserted non-null and formatted into one string.
                // Without a thickness, only the weighted name is shown.
                ingredientTitle = context.getString(R.string.r_cart_product_thickness_weight, product.thickness!!.name, product.weighted!!.name)
            } else {
                ingredientTitle = product.weighted!!.name
            }

            tvProductIngredient.text = ingredientTitle
        } else {
            tvProductIngredient.visibility = View.GONE
        }
    }

    inner class CartItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        init {
            view.setOnClickListener(View.OnClickListener {
                // adapterPosition can be RecyclerView.NO_POSITION during layout changes, and it is
                // passed on as is.
                listener?.onItemClick(adapterPosition)
            })

            val ivDelete = view.findViewById<ImageButton>(ViewIds.r_cart_product_iv_delete)
            ivDelete.setOnClickListener { v ->
                listener?.onItemDelete(adapterPosition)
            }

            val qty = view.findViewById<QuantityStepper>(ViewIds.r_cart_product_quantity)
            qty.quantityChanged = object : QuantityStepper.OnQuantityChangedListener {
                override fun onQuantityChanged(quantity: Int) {
                    // The adapter's own item is updated before the listener runs, so the listener
                    // reads the new quantity. The row is then rebound.
                    mutableItems[adapterPosition].quantity = quantity
                    listener?.onQuantityChanged(adapterPosition)
                    this@CartProductAdapter.notifyItemChanged(adapterPosition)
                }
            }

            view.findViewById<ImageView>(ViewIds.r_cart_product_iv_instruction).setOnClickListener {
                // Flips the shared flag and updates only this row's arrow and text directly. Other
                // rows pick up the new flag when they are rebound.
                instructionExpanded = !instructionExpanded
                view.findViewById<ImageView>(ViewIds.r_cart_product_iv_instruction).isSelected = instructionExpanded
                if (instructionExpanded) {
                    view.findViewById<ImageView>(ViewIds.r_cart_product_iv_instruction).setImageResource(R.drawable.ic_up_small)
                    view.findViewById<AppTextView>(ViewIds.r_cart_product_tv_show_hide_instruction).visibility = View.VISIBLE
                } else {
                    view.findViewById<ImageView>(ViewIds.r_cart_product_iv_instruction).setImageResource(R.drawable.ic_down_small)
                    view.findViewById<AppTextView>(ViewIds.r_cart_product_tv_show_hide_instruction).visibility = View.GONE
                }

            }
        }
    }
}
