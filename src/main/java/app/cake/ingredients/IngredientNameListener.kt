package app.cake.ingredients

import com.taltelin.orderahead.domain.models.Ingredient
import app.store.ItemClickListener

/**
 * Adds to ingredient clicks a callback for a group's selection limit being passed and one for a
 * help icon tap.
 */
interface IngredientNameListener : ItemClickListener<Ingredient> {
    fun onSelectLimitReached(ingredientGroupName: String, limit: Int)
    fun onHelpTextClicked(helpText: String)
}
