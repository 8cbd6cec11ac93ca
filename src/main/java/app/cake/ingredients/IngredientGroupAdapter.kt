/*
 * Lists ingredient groups, one row per IngredientGroupSection, and sums up each group's current
 * choice. The header uses a format string for required groups and the plain name otherwise. When
 * some ingredient in the group is selected, the row shows its colour as a tinted swatch for colour
 * parts, or its name for the NONE part; when none is selected, both views are hidden. Clicks pass
 * the row position and its section to the inherited item click listener.
 */
package app.cake.ingredients

import android.graphics.Color
import android.graphics.PorterDuff
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.ViewIds
import app.store.BaseRecyclerAdapter
import com.taltelin.orderahead.domain.models.Ingredient
import com.taltelin.orderahead.domain.models.IngredientGroup
import com.taltelin.orderahead.owen.R
import com.taltelin.orderahead.views.AppTextView
import app.cake.ingredients.ProductCustomizePresenter.IngredientGroupSection

class IngredientGroupAdapter : BaseRecyclerAdapter<IngredientGroupSection>() {
    override fun getItemLayoutId(viewType: Int): Int {
        return R.layout.r_cake_ingredient_group
    }

    override fun createViewHolder(view: View, viewType: Int): RecyclerView.ViewHolder {
        return IngredientGroupViewHolder(view)
    }

    override fun bindViewHolder(viewHolder: RecyclerView.ViewHolder,
            position: Int, item: IngredientGroupSection) {
        // Required groups get the name wrapped by the r_cake_ingredient_group_name format string,
        // for example to mark them as mandatory.
        viewHolder.itemView.findViewById<AppTextView>(ViewIds.r_cake_ingredient_group_name).text =
                if (item.ingredientGroup.isRequired) {
                    context.getString(R.string.r_cake_ingredient_group_name, item.ingredientGroup.name)
                } else {
                    item.ingredientGroup.name
                }

        // Only the first selected ingredient is shown, even if more than one is flagged.
        val selectedIngredient = findSelectedIngredient(item.ingredients)
        if (selectedIngredient != null) {
            applySelectionColor(viewHolder.itemView, item, selectedIngredient)
        } else {
            // Hiding both the swatch and the name view resets recycled rows that showed an earlier
            // choice.
            viewHolder.itemView.findViewById<ImageView>(ViewIds.r_cake_ingredient_group_select_color).visibility =
                    View.GONE
            viewHolder.itemView.findViewById<AppTextView>(ViewIds.r_cake_ingredient_group_ingredient_name).visibility =
                    View.GONE
        }
    }

    /**
     * Colour parts show the tinted swatch and hide the name. NONE hides the swatch and shows the
     * ingredient name.
     */
    private fun applySelectionColor(view: View, groupItem: IngredientGroupSection,
            ingredient: Ingredient) {
        when (groupItem.ingredientGroup.cakePart) {
            IngredientGroup.CakePart.CAKE_FLAVOR, IngredientGroup.CakePart.BASE, IngredientGroup.CakePart.TOP_BORDER,
            IngredientGroup.CakePart.BOTTOM_BORDER, IngredientGroup.CakePart.BALLOON,
            IngredientGroup.CakePart.ROSE, IngredientGroup.CakePart.MESSAGE -> {
                view.findViewById<ImageView>(ViewIds.r_cake_ingredient_group_select_color).visibility = View.VISIBLE
                view.findViewById<AppTextView>(ViewIds.r_cake_ingredient_group_ingredient_name).visibility = View.GONE
                // A null hexColor falls back to white; an unreadable colour string makes
                // Color.parseColor throw.
                view.findViewById<ImageView>(ViewIds.r_cake_ingredient_group_select_color).setColorFilter(
                        Color.parseColor(ingredient.hexColor ?: "#FFFFFF"),
                        PorterDuff.Mode.SRC_IN)
            }
            // Parts without a colour show the chosen ingredient's name as text instead of a
            // swatch.
            IngredientGroup.CakePart.NONE -> {
                view.findViewById<ImageView>(ViewIds.r_cake_ingredient_group_select_color).visibility = View.GONE
                view.findViewById<AppTextView>(ViewIds.r_cake_ingredient_group_ingredient_name).text = ingredient.name
                view.findViewById<AppTextView>(ViewIds.r_cake_ingredient_group_ingredient_name).visibility =
                        View.VISIBLE
            }
            else -> {

            }
        }
    }

    /**
     * Returns null both for an empty list and for a list with no selected ingredient, so the
     * caller handles both cases the same way.
     */
    private fun findSelectedIngredient(ingredientList: List<Ingredient>): Ingredient? {
        return if (!ingredientList.isEmpty()) {
            ingredientList.firstOrNull { it.isSelected }
        } else {
            null
        }
    }

    override fun bindItemView(view: View, item: IngredientGroupSection, viewType: Int) {

    }

    private inner class IngredientGroupViewHolder(itemView: View) :
            RecyclerView.ViewHolder(itemView) {
        init {
            itemView.setOnClickListener {
                // Reports the section object itself, so the receiver can open that group, for
                // example in CakeIngredientDialog together with this position.
                itemClickListener?.onItemSelected(adapterPosition, items[adapterPosition])
            }
        }
    }
}
