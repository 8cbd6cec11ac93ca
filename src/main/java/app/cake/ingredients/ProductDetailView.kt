package app.cake.ingredients

import app.base.presenter.MessageView
import com.taltelin.orderahead.domain.models.ImageLinks
import com.taltelin.orderahead.domain.models.Product
import com.taltelin.orderahead.domain.models.Thickness
import com.taltelin.orderahead.domain.models.Variant
import com.taltelin.orderahead.domain.models.Weighted

/**
 * Contract for the product detail screen: product fields, option lists (ingredients, weights,
 * thickness, variants) and selection state. Messages come through MessageView.
 */
interface ProductDetailView : MessageView {

    fun showTitle(title: String)

    fun showTitleAndSubtitle(title: String, subtitle: String)

    fun showBrand(brand: String)

    fun showItems(groups : List<ProductCustomizePresenter.IngredientGroupSection>, continueButton: Boolean)

    fun showWeightedOptions(weightedOptions : List<Weighted>)

    fun showThicknessOptions(thicknessOptions : List<Thickness>)

    fun showEmptyState()

    fun showDescription(description: String)

    fun showSize(size: String?)

    fun showCount(count: String, characterLimit: Int)

    fun showNote(note: String)

    fun showCategory(category: String?)

    fun showWeight(weight: Double)

    fun showImage(imageLinks: ImageLinks)

    /**
     * maxQuantity is passed with quantity so the view can bound the quantity it shows.
     */
    fun setQuantity(quantity: Int, maxQuantity: Int)

    fun showPrice(price: Double, unitPrice: Double, priceUnit: Product.PriceUnit)

    fun showLabel(label: String)

    fun showCakeShape(cakeShape: Product.CakeShape)

    fun showVariants(variants: List<Variant>)

    fun showSelectedOption(group: ProductCustomizePresenter.IngredientGroupSection)

    fun clearSelections()

    fun resetView()

    fun showError()

    /**
     * Selects a variant by position; key is passed alongside it.
     */
    fun showSelectedVariant(key: String, position: Int)

    fun showCakeMessageField()
}
