/*
 * Shows a list of ingredients as checkbox rows and enforces a selection limit for the group.
 * Binding copies each item's name, selected state, price/calorie detail and help-text availability
 * into its row. Each row's holder toggles `isSelected` directly on the shared `items` list, checks
 * the group limit, and then either reverts the change or refreshes the row. Results go out through
 * the optional listener.
 */
package app.cake.ingredients

import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.ViewIds.r_ingredient_multi_select_cb
import app.ViewIds.r_ingredient_multi_select_iv_help_text
import app.ViewIds.r_ingredient_multi_select_tv_detail
import app.store.BaseRecyclerAdapter
import com.taltelin.orderahead.domain.models.Ingredient
import com.taltelin.orderahead.owen.R
import com.taltelin.orderahead.views.AppTextView

class MultiSelectAdapter : BaseRecyclerAdapter<Ingredient>() {
    /**
     * When null, every click is still applied to `items`, but no callback runs.
     */
    var listener: IngredientNameListener? = null

    override fun getItemLayoutId(viewType: Int) = R.layout.r_ingredient_multi_select

    /**
     * Rows are filled in bindViewHolder, so this hook does nothing.
     */
    override fun bindItemView(view: View, item: Ingredient, viewType: Int) = Unit

    override fun createViewHolder(view: View, viewType: Int) = MultiSelectViewHolder(view)

    override fun bindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int, item: Ingredient) {
        (viewHolder as MultiSelectViewHolder).apply {
            // Ingredient name
            itemView.findViewById<CheckBox>(r_ingredient_multi_select_cb).text = item.name
            // Selected ingredient
            itemView.findViewById<CheckBox>(r_ingredient_multi_select_cb).isChecked = item.isSelected
            // Ingredient detail
            val ingredientPrice = item.price
            val ingredientCalories = item.calories
            // Reset to visible first so that a recycled row hidden by the else branch shows its
            // detail again.
            itemView.findViewById<AppTextView>(r_ingredient_multi_select_tv_detail).visibility = View.VISIBLE
            // Null calories count as empty via orEmpty. For example, price 1.5 with "200" uses the
            // combined string, price 0 with "200" uses the zero-price string, price 2.0 with null
            // uses the no-calorie string, and price 0 with null hides the detail.
            when {
                ingredientPrice > 0.0 && ingredientCalories.orEmpty().isNotEmpty() -> {
                    itemView.findViewById<AppTextView>(r_ingredient_multi_select_tv_detail).text = this@MultiSelectAdapter.context.getString(R.string.r_ingredient_tv_detail,
                            ingredientPrice,
                            ingredientCalories
                    )
                }
                ingredientCalories.orEmpty().isNotEmpty() -> {
                    itemView.findViewById<AppTextView>(r_ingredient_multi_select_tv_detail).text = this@MultiSelectAdapter.context.getString(R.string.r_ingredient_tv_detail_zero_price,
                            ingredientCalories
                    )
                }
                ingredientPrice > 0.0 -> {
                    itemView.findViewById<AppTextView>(r_ingredient_multi_select_tv_detail).text = this@MultiSelectAdapter.context.getString(R.string.r_ingredient_tv_detail_no_calorie,
                            ingredientPrice
                    )
                }
                else -> {
                    itemView.findViewById<AppTextView>(r_ingredient_multi_select_tv_detail).visibility = View.GONE
                }
            }

            // The icon is shown only for non-null help text, which the `!!` in the click handler
            // depends on.
            itemView.findViewById<ImageView>(r_ingredient_multi_select_iv_help_text).visibility =
                    if (item.helpText == null) { View.GONE } else { View.VISIBLE }
        }
    }

    inner class MultiSelectViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            itemView.findViewById<CheckBox>(r_ingredient_multi_select_cb).setOnClickListener {
                // Toggling before counting makes the count include the new state.
                items[adapterPosition].isSelected = !items[adapterPosition].isSelected

                val selectedItems = items.filter { it.isSelected }.size
                // The limit is read from the first item's group and applied to the whole list.
                val ingredientGroup = items.first().ingredientGroup

                // A limit of -1 means unlimited. With limit 2 and two boxes checked, checking a
                // third gives 3 > 2, so the toggle is undone and the box is unchecked. Unchecking
                // can never exceed the limit.
                if (ingredientGroup.multiSelectLimit != -1 && selectedItems > ingredientGroup.multiSelectLimit) {
                    items[adapterPosition].isSelected = !items[adapterPosition].isSelected
                    (it as? CheckBox)?.isChecked = false
                    listener?.onSelectLimitReached(ingredientGroup.name, ingredientGroup.multiSelectLimit)
                } else {
                    // Only an accepted change redraws the row and is reported as a selection.
                    notifyItemChanged(adapterPosition)
                    listener?.onItemSelected(adapterPosition, items[adapterPosition])
                }
            }

            itemView.findViewById<ImageView>(r_ingredient_multi_select_iv_help_text).setOnClickListener {
                listener?.onHelpTextClicked(items[adapterPosition].helpText!!)
            }
        }
    }
}
