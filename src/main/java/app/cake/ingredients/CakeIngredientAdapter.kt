/*
 * Shows one row per ingredient in a RecyclerView: its name, a price line only when the price is
 * positive, a colour swatch for colour-bearing cake parts, and a selection mark. The row's click
 * handler flips the clicked ingredient's selection flag, clears the one that was selected before,
 * and then reports the click through the inherited item click listener. Selection is kept in the
 * Ingredient objects themselves, so whoever holds the same list sees the change.
 */
package app.cake.ingredients

import android.graphics.Color
import android.graphics.PorterDuff
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.ViewIds
import app.store.BaseRecyclerAdapter
import com.taltelin.orderahead.domain.models.Ingredient
import com.taltelin.orderahead.domain.models.IngredientGroup
import com.taltelin.orderahead.owen.R
import com.taltelin.orderahead.views.AppTextView

class CakeIngredientAdapter : BaseRecyclerAdapter<Ingredient>() {
    override fun getItemLayoutId(viewType: Int): Int {
        return R.layout.r_cake_ingredient
    }

    override fun createViewHolder(view: View, viewType: Int): RecyclerView.ViewHolder {
        return CakeIngredientViewHolder(view)
    }

    override fun bindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int,
            item: Ingredient) {
        viewHolder.itemView.findViewById<AppTextView>(ViewIds.r_cake_ingredient_name).text = item.name

        viewHolder.itemView.findViewById<AppTextView>(ViewIds.r_cake_ingredient_price).apply {
            // A price of zero or below hides the price view entirely, so free ingredients show no
            // amount.
            if (item.price > 0) {
                text = this@CakeIngredientAdapter.context.getString(R.string.r_cake_ingredient_price, item.price)
                visibility = View.VISIBLE
            } else {
                visibility = View.GONE
            }
        }

        // Swatch visibility and tint depend on the ingredient's group cake part, not on the
        // ingredient itself.
        applyCakePartColor(viewHolder.itemView, item)

        // A selected row shows the check image and puts the circular background behind the swatch;
        // an unselected row removes both, which resets a recycled view.
        if (item.isSelected) {
            viewHolder.itemView.findViewById<ImageView>(ViewIds.r_cake_ingredient_tv_select).visibility = View.VISIBLE
            viewHolder.itemView.findViewById<LinearLayout>(ViewIds.r_cake_ingredient_ll_color).background =
                    ContextCompat.getDrawable(context, R.drawable.drw_circle_bg)
        } else {
            viewHolder.itemView.findViewById<ImageView>(ViewIds.r_cake_ingredient_tv_select).visibility = View.GONE
            viewHolder.itemView.findViewById<LinearLayout>(ViewIds.r_cake_ingredient_ll_color).background = null
        }
    }

    /**
     * For colour parts the swatch image is tinted with SRC_IN, so only the image's shape keeps its
     * pixels and they take the ingredient's colour.
     */
    private fun applyCakePartColor(view: View, ingredient: Ingredient) {
        when (ingredient.ingredientGroup.cakePart) {
            IngredientGroup.CakePart.CAKE_FLAVOR, IngredientGroup.CakePart.BASE, IngredientGroup.CakePart.TOP_BORDER,
            IngredientGroup.CakePart.BOTTOM_BORDER, IngredientGroup.CakePart.BALLOON,
            IngredientGroup.CakePart.ROSE, IngredientGroup.CakePart.MESSAGE -> {
                view.findViewById<LinearLayout>(ViewIds.r_cake_ingredient_ll_color).visibility = View.VISIBLE
                // A null hexColor falls back to white; a non-null value that Color.parseColor
                // cannot read throws IllegalArgumentException during binding.
                view.findViewById<ImageView>(ViewIds.r_cake_ingredient_color).setColorFilter(
                        Color.parseColor(ingredient.hexColor ?: "#FFFFFF"),
                        PorterDuff.Mode.SRC_IN)
            }
            // Groups with no cake part show no swatch at all.
            IngredientGroup.CakePart.NONE -> {
                view.findViewById<LinearLayout>(ViewIds.r_cake_ingredient_ll_color).visibility = View.GONE
            }
            else -> {

            }
        }
    }

    override fun bindItemView(view: View, item: Ingredient, viewType: Int) {

    }

    private inner class CakeIngredientViewHolder(itemView: View) :
            RecyclerView.ViewHolder(itemView) {
        init {
            // Finds the first selected item before toggling, so the old selection can be cleared
            // afterwards.
            itemView.setOnClickListener {
                var selectedIndex = -1
                for ((index, item) in items.withIndex()) {
                    if (item.isSelected) {
                        selectedIndex = index
                        break
                    }
                }
                // Toggle the clicked ingredient and clear the previously selected one
                items[adapterPosition].isSelected = !items[adapterPosition].isSelected
                // Example: A at 0 is selected and B at 1 is clicked; B becomes selected and A is
                // cleared. Clicking A again only toggles it off, leaving nothing selected.
                if (selectedIndex != -1 && selectedIndex != adapterPosition) {
                    items[selectedIndex].isSelected = false
                }
                // The listener receives the item after its flag has already been changed.
                itemClickListener?.onItemSelected(adapterPosition, items[adapterPosition])
            }
        }
    }
}
