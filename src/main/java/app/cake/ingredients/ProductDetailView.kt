/*
 * Declares the screen-side operations for a product detail and customisation page, on top of
 * MessageView's messaging. Each method asks the view to show or change one part of the page.
 * Ingredient groups are passed as ProductCustomizePresenter.IngredientGroupSection values.
 */
package app.cake.ingredients

import app.base.presenter.MessageView
import com.taltelin.orderahead.domain.models.ImageLinks
import com.taltelin.orderahead.domain.models.Product
import com.taltelin.orderahead.domain.models.Thickness
import com.taltelin.orderahead.domain.models.Variant
import com.taltelin.orderahead.domain.models.Weighted

interface ProductDetailView : MessageView {

    fun showTitle(title: String)

    fun showAvailableTime(openTime: String, closeTime: String)

    fun showHelpText(helpText: String)

    /**
     * isIngredientFlexible is passed with the whole list of groups, so it applies to every group
     * rather than to one group.
     */
    fun showIngredientGroups(groups : List<ProductCustomizePresenter.IngredientGroupSection>, isIngredientFlexible: Boolean)

    fun showWeightedOptions(weightedOptions : List<Weighted>)

    fun showThicknessOptions(thicknessOptions : List<Thickness>)

    fun showRequiredLegend()

    fun showRequiredIngredientsMessage(ingredientGroupNames: String)

    /**
     * A null description is allowed, and so is a null servingSize below, so implementations must
     * handle a missing value.
     */
    fun showDescription(description: String?)

    fun showIngredientSelectLimit(ingredientGroupName: String, limit: Int)

    fun showCakeMessage(cakeMessage: String)

    fun showServingSize(servingSize: String?)

    fun showTotal(total: Double)

    fun showImage(imageLinks: ImageLinks)

    /**
     * Passes the current quantity together with its upper bound, so the view can limit what the
     * user selects.
     */
    fun setQuantity(quantity: Int, maxQuantity: Int)

    fun showPrice(price: Double, specialPrice: Double, priceUnit: Product.PriceUnit)

    fun showInstruction(instruction: String)

    fun showCakeShape(cakeShape: Product.CakeShape)

    fun showVariants(variants: List<Variant>)

    /**
     * Receives a whole group section, so the view can redraw that group's chosen option alone.
     */
    fun showSelectedOption(group: ProductCustomizePresenter.IngredientGroupSection)

    fun showUnavailable()

    fun goBack()

    fun showCakeMessageRequired()

    fun showMaxQuantityLimit(productName: String, maxQuantity: Int)

    fun showCakeMessageField()
}
