package app.cake.ingredients

import com.taltelin.orderahead.domain.models.Ingredient
import app.store.ItemClickListener

/**
 * Adds name-change callbacks to item clicks. One overload also carries an Int tag.
 */
interface IngredientNameListener : ItemClickListener<Ingredient> {
    fun onNameChanged(name: String, tag: Int)
    fun onNameChanged(name: String)
}
