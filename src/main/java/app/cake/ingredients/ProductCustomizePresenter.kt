/*
 * Drives a product customization screen. bindProduct wraps or reuses the product as a CartProduct
 * and pushes its fixed details to the view. When the product has quantity, ingredients or
 * variants, it loads the full cart product on the io scheduler and delivers the result on the main
 * thread. Loaded ingredients are grouped into sections held in displayIngredientGroups, and
 * variants are fetched only after that load succeeds. User actions change cartProduct and re-show
 * the total. saveCartProduct checks required groups and the cake message, then updates the cart
 * entry at cartPosition or adds a new one. bindProduct must run before any other public method,
 * because cartProduct is lateinit.
 */
package app.cake.ingredients

import app.base.presenter.BasePresenter
import app.domain.scheduler.SchedulerProvider
import app.location.AppUtils
import app.usecase.AnalyticsUseCase
import app.usecase.CartUseCase
import app.usecase.GetCartProductUseCase
import app.usecase.SessionAnalyticsTracker
import app.usecase.VariantsUseCase
import com.taltelin.orderahead.domain.models.CartProduct
import com.taltelin.orderahead.domain.models.Ingredient
import com.taltelin.orderahead.domain.models.IngredientGroup
import com.taltelin.orderahead.domain.models.MLAnalyticEvent
import com.taltelin.orderahead.domain.models.Product
import com.taltelin.orderahead.domain.models.Thickness
import com.taltelin.orderahead.domain.models.Variant
import com.taltelin.orderahead.domain.models.Weighted
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable
import javax.inject.Inject

/**
 * Every view update goes through model, which getModel returns as the injected view.
 */
class ProductCustomizePresenter @Inject constructor(
    private val view: ProductDetailView,
    private val getProductDetailUseCase: GetCartProductUseCase,
    private val getVariantUseCase: VariantsUseCase,
    private val cartUseCase: CartUseCase,
    private val sendAnalyticsEventUseCase: AnalyticsUseCase,
    private val sendMLAnalyticsEventUseCase: SessionAnalyticsTracker,
    private val schedulerProvider: SchedulerProvider
) : BasePresenter<ProductDetailView>(view) {

    override fun getModel(): ProductDetailView {
        return view
    }

    /**
     * Assigned only in bindProduct, so any method that reads it before bindProduct throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var cartProduct: CartProduct
    /**
     * Sections are filled by applyIngredients in group first-appearance order, and
     * refreshIngredients indexes this list by position, so that order must match what the view
     * shows.
     */
    private var displayIngredientGroups = ArrayList<IngredientGroupSection>()
    /**
     * selectVariant indexes this list, so positions must follow the list passed to showVariants.
     */
    private var variants = ArrayList<Variant>()
    /**
     * A value of -1 means a new item; 0 or more is the index of the cart entry being edited.
     * bindProduct sets it and onDestroy resets it.
     */
    private var cartPosition = -1
    /**
     * Sent as the "Item Added From" attribute on add to cart; it stays "Browsing" unless
     * setProductFrom is called.
     */
    private var productFrom = "Browsing"

    /**
     * Returns true only when every required group has at least one selected ingredient. For
     * example, if required groups "Size" and "Filling" both have nothing selected, the view gets
     * one message naming both and the method returns false.
     */
    private fun areRequiredIngredientsSelected(): Boolean {
        val requiredGroups = ArrayList<String>()
        val groups = displayIngredientGroups
            .filter { it.ingredientGroup.isRequired && it.ingredients.none { i -> i.isSelected } }
        for (group in groups) {
            requiredGroups.add(group.ingredientGroup.name)
        }
        if (requiredGroups.isNotEmpty()) {
            model.showRequiredIngredientsMessage(AppUtils.joinWithCommaSpaces(requiredGroups))
        }
        return groups.isEmpty()
    }

    /**
     * Sends two events: a named "Add To Cart" event with department (if any), item name and
     * source, and an "ADD_TO_CART" ML event whose product list holds just this cart product.
     */
    private fun trackAddToCart() {
        val attributes = HashMap<String, String>()
        cartProduct.department?.let {
            attributes["Department Name"] = it.name
        }
        attributes["Item Name"] = cartProduct.name
        attributes["Item Added From"] = productFrom
        sendAnalyticsEventUseCase.execute(AnalyticsUseCase.AnalyticEventParams("Add To Cart", attributes))

        val event = sendMLAnalyticsEventUseCase.createEvent("ADD_TO_CART")

        // The cast on the next line holds because productList was just set to this ArrayList.
        event.productList = ArrayList<MLAnalyticEvent.Product>()
        (event.productList as ArrayList<MLAnalyticEvent.Product>).add(
            sendMLAnalyticsEventUseCase.cartProductToAnalyticsProduct(cartProduct)
        )
        sendMLAnalyticsEventUseCase.execute(SessionAnalyticsTracker.EventWrapper(event))
    }

    /**
     * Unlike the add event, the update event carries no source attribute and no ML event.
     */
    private fun trackUpdateItem() {
        val attributes = HashMap<String, String>()
        cartProduct.department?.let {
            attributes["Department Name"] = it.name
        }
        attributes["Item Name"] = cartProduct.name
        sendAnalyticsEventUseCase.execute(AnalyticsUseCase.AnalyticEventParams("Update Item", attributes))
    }

    /**
     * Called only for cake builders. It hides BASE sections that have nothing selected and passes
     * every other section, selected or not, to showSelectedOption.
     */
    private fun showIngredientGroups() {
        val groupSections = displayIngredientGroups
            .filterNot {
                it.ingredientGroup.cakePart == IngredientGroup.CakePart.BASE &&
                        it.ingredients.none { i -> i.isSelected }
            }

        for (section in groupSections) {
            model.showSelectedOption(section)
        }
    }

    /**
     * When both descriptions exist, they are joined with a newline; otherwise whichever one exists
     * is shown, and null is passed when neither does.
     */
    private fun showDescription() {
        val shortDesc = cartProduct.shortDesc
        val longDesc = cartProduct.longDesc
        if (shortDesc != null && longDesc != null) {
            model.showDescription(shortDesc + "\n" + longDesc)
        } else if (longDesc != null) {
            model.showDescription(longDesc)
        } else if (shortDesc != null) {
            model.showDescription(shortDesc)
        } else {
            model.showDescription(null)
        }
    }

    private fun showInstruction() {
        val inst = cartProduct.instruction
        if (inst != null) {
            model.showInstruction(inst)
        }
    }

    /**
     * The quantity control appears only for quantity-enabled products and receives the per-order
     * maximum as its cap.
     */
    private fun showQuantity() {
        if (cartProduct.isQuantity) {
            model.setQuantity(cartProduct.quantity, cartProduct.maxAllowQuantityPerOrder())
        }
    }

    /**
     * A stored thickness must equal an entry of getThicknessList, since its indexOf result is used
     * directly as an index. Without a stored value, the default is written into cartProduct, and
     * the list's own selection flags are left as returned.
     */
    private fun showThickness() {
        if (cartProduct.isThickness) {
            val thicknessList = Thickness.getThicknessList()
            if (cartProduct.thickness != null) {
                for (thickness in thicknessList) {
                    thickness.isSelected = false
                }
                thicknessList[thicknessList.indexOf(cartProduct.thickness!!)].isSelected = true
            } else {
                cartProduct.thickness = Thickness.default
            }
            model.showThicknessOptions(thicknessList)
        }
    }

    /**
     * Follows the same rules as showThickness: a stored weight must equal a list entry, and a
     * missing one is set to Weighted.default.
     */
    private fun showWeighted() {
        if (cartProduct.isWeighted) {
            val customList = Weighted.getWeightedList()
            if (cartProduct.weighted != null) {
                for (weighted in customList) {
                    weighted.isSelected = false
                }
                customList[customList.indexOf(cartProduct.weighted!!)].isSelected = true
            } else {
                cartProduct.weighted = Weighted.default
            }
            model.showWeightedOptions(customList)
        }
    }

    /**
     * The position indexes a fresh getWeightedList, so it must follow the order shown by
     * showWeightedOptions.
     */
    fun selectWeighted(position: Int) {
        cartProduct.weighted = Weighted.getWeightedList()[position]
        model.showTotal(cartProduct.totalPrice)
    }

    /**
     * Unlike selectWeighted, this does not re-show the total.
     */
    fun selectThickness(position: Int) {
        cartProduct.thickness = Thickness.getThicknessList()[position]
    }

    fun setProductFrom(productFrom: String) {
        this.productFrom = productFrom
    }

    /**
     * When cartProduct already has a variant, only the entry with the same id is marked selected.
     * With no stored variant, the flags stay as delivered.
     */
    private fun applyVariants(variants: List<Variant>) {
        this.variants.addAll(variants)
        val variant = cartProduct.variant
        if (variant != null) {
            for (v in this.variants) {
                v.isSelected = v.id == variant.id
            }
        }
        model.showVariants(this.variants)
        model.showTotal(cartProduct.totalPrice)
    }

    /**
     * An empty string is stored as null, so showInstruction shows nothing on the next bind.
     */
    fun setInstruction(instruction: String) {
        cartProduct.instruction =
            if (instruction.isEmpty()) null else instruction
    }

    fun selectVariant(position: Int) {
        cartProduct.variant = variants[position]
        model.showTotal(cartProduct.totalPrice)
    }

    /**
     * Blocks only cake builders whose MESSAGE group has a selected ingredient while cakeMessage is
     * null. It returns true when there is no MESSAGE group.
     */
    private fun isCakeMessageValid(): Boolean {
        val cakeMsgGroup = displayIngredientGroups.firstOrNull {
            it.ingredientGroup.cakePart == IngredientGroup.CakePart.MESSAGE
        }

        if (cartProduct.isCakeBuilder && cakeMsgGroup?.ingredients?.any { it.isSelected } == true) {
            if (cartProduct.cakeMessage == null) {
                model.showCakeMessageRequired()
                return false
            }
        }
        return true
    }

    override fun onDestroy() {
        cartPosition = -1
        super.onDestroy()
    }

    /**
     * Required groups are checked first, so the cake-message prompt appears only after that check
     * passes. Both success paths write to the cart, track the event and then leave the screen.
     */
    fun saveCartProduct() {

        if (!areRequiredIngredientsSelected()) {
            return
        }

        if (!isCakeMessageValid()) {
            return
        }

        // When editing, the limit is checked here: quantity 5 with a maximum of 4 shows the limit
        // message. When adding, the check goes to exceedsLimit.
        if (cartPosition >= 0) {
            if (cartProduct.quantity <= cartProduct.maxAllowQuantityPerOrder()) {
                val action = CartUseCase.UpdateQuantityAction(cartPosition, cartProduct)
                cartUseCase.execute(CartUseCase.CartActionWrapper(action))
                trackUpdateItem()
                model.goBack()
            } else {
                model.showMaxQuantityLimit(cartProduct.name, cartProduct.maxAllowQuantityPerOrder())
            }
        } else {
            // The add goes through only when exceedsLimit returns false; otherwise the view gets
            // the name and maximum quantity.
            if (!cartUseCase.exceedsLimit(cartProduct)) {
                val action = CartUseCase.AddProductAction(cartProduct)
                cartUseCase.execute(CartUseCase.CartActionWrapper(action))
                trackAddToCart()
                model.goBack()
            } else {
                model.showMaxQuantityLimit(cartProduct.name, cartProduct.maxAllowQuantityPerOrder())
            }
        }
    }

    /**
     * A plain Product is wrapped in a new CartProduct, while a CartProduct is edited in place. The
     * view is filled synchronously here, and the async load refreshes ingredients, variants and
     * total when it returns.
     */
    fun bindProduct(product: Product, cartPosition: Int) {
        cartProduct = if (product is CartProduct) product else CartProduct(product)
        this.cartPosition = cartPosition
        if (product.isQuantity || product.hasIngredient || product.isVariant) {
            loadCartProduct(product)
        }
        model.showTitle(product.name)
        val imageLinks = product.imageLinks
        if (imageLinks != null) {
            model.showImage(imageLinks)
        }
        showDescription()
        val dept = product.department
        // A closed or inactive department shows its hours and an unavailable state, but saving is
        // not blocked here.
        if (dept != null && (!dept.isOpen || dept.isInactive)) {
            model.showAvailableTime(dept.getOpenTime(), dept.getCloseTime())
            model.showUnavailable()
        }
        model.showPrice(cartProduct.price, cartProduct.specialPrice, cartProduct.priceUnit)
        model.showCakeShape(cartProduct.cakeShape)
        model.showServingSize(cartProduct.servingSize)
        showThickness()
        showWeighted()
        showQuantity()
        showInstruction()
        cartProduct.cakeMessage?.let { model.showCakeMessage(it) }
        if (cartProduct.isCake) {
            model.showCakeMessageField()
        }
        model.showTotal(cartProduct.totalPrice)
        cartProduct.instruction?.let { model.showInstruction(it) }
    }

    /**
     * The quantity is stored without clamping; the view gets the maximum, and saveCartProduct
     * enforces it only when editing.
     */
    fun changeQuantity(quantity: Int) {
        cartProduct.quantity = quantity
        model.setQuantity(cartProduct.quantity, cartProduct.maxAllowQuantityPerOrder())
        model.showTotal(cartProduct.totalPrice)
    }

    /**
     * An empty result is ignored and errors are swallowed, so the view keeps no variant options.
     * The disposable is registered through addDisposable.
     */
    private fun loadVariants(id: String) {
        getVariantUseCase.execute(VariantsUseCase.VariantsParams(id))
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.mainThread())
            .subscribe(object : SingleObserver<List<Variant>> {
                override fun onSuccess(variantList: List<Variant>) {
                    if (variantList.isEmpty()) {
                        return
                    }
                    applyVariants(variantList)
                }

                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }

                override fun onError(throwable: Throwable) {
                    // nothing
                }
            })
    }

    fun showHelpText(helpText: String) {
        model.showHelpText(helpText)
    }

    /**
     * Marks each loaded ingredient whose id matches one already in the cart, then groups by
     * ingredientGroup in first-appearance order. For example, A(g1), B(g2), C(g1) gives sections
     * g1:[A,C] and g2:[B]. The sections hold the same ingredient objects, so later isSelected
     * changes are visible here.
     */
    private fun applyIngredients(ingredients: List<Ingredient>) {
        for (ingredient in cartProduct.ingredients) {
            val id = ingredient.id
            val match = ingredients.firstOrNull { it.id == id }
            match?.isSelected = true
        }

        ingredients.groupByTo(LinkedHashMap()) {
            it.ingredientGroup
        }.map {
            IngredientGroupSection(it.key, it.value)
        }.let {
            displayIngredientGroups.addAll(it)
        }

        if (displayIngredientGroups.any { it.ingredientGroup.isRequired }) {
            model.showRequiredLegend()
        }
    }

    /**
     * Rebuilds cartProduct.ingredients from the selected ingredients of all sections, in section
     * order; the cast needs that list to be an ArrayList. For cake builders, the section at
     * position is re-shown, unless it is CAKE_FLAVOR while a BASE ingredient is selected.
     */
    fun refreshIngredients(position: Int) {
        (cartProduct.ingredients as ArrayList).clear()
        for (section in displayIngredientGroups) {
            (cartProduct.ingredients as ArrayList).addAll(
                section.ingredients.filter { i -> i.isSelected })
        }
        model.showTotal(cartProduct.totalPrice)

        if (cartProduct.isCakeBuilder) {
            val section = displayIngredientGroups[position]
            val shouldShowSelectedOption = (section.ingredientGroup.cakePart == IngredientGroup.CakePart.CAKE_FLAVOR
                    && cartProduct.ingredients.any { it.ingredientGroup.cakePart == IngredientGroup.CakePart.BASE })
                    .not()
            if (shouldShowSelectedOption) {
                model.showSelectedOption(section)
            }
        }
    }

    fun showIngredientSelectLimit(ingredientGroupName: String, limit: Int) {
        model.showIngredientSelectLimit(ingredientGroupName, limit)
    }

    fun setCakeMessage(cakeMsg: String) {
        cartProduct.cakeMessage = if (cakeMsg.isEmpty()) null else cakeMsg
    }

    /**
     * New non-cake-builder items get their default ingredients preselected and added to the cart.
     * Edited items and cake builders keep their existing ingredients. The loading indicator is
     * hidden on both success and error.
     */
    private fun loadCartProduct(product: Product) {

        model.showLoading()
        getProductDetailUseCase.execute(GetCartProductUseCase.CartProductParams(product))
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.mainThread())
            .subscribe(object : SingleObserver<CartProduct> {
                override fun onSuccess(newCartProduct: CartProduct) {
                    model.hideLoading()
                    // This flag is copied even when the loaded product has no ingredients.
                    cartProduct.isIngredientFlexible = newCartProduct.isIngredientFlexible
                    if (newCartProduct.hasIngredient) {
                        cartProduct.hasIngredient = newCartProduct.hasIngredient

                        if (!cartProduct.isCakeBuilder && cartPosition < 0) {
                            for (ingredient in newCartProduct.ingredients) {
                                ingredient.isSelected = ingredient.isDefault
                                if (ingredient.isSelected) {
                                    (cartProduct.ingredients as ArrayList).add(ingredient)
                                }
                            }
                        }

                        applyIngredients(newCartProduct.ingredients)
                        if (cartProduct.isCakeBuilder) {
                            showIngredientGroups()
                        }
                        model.showIngredientGroups(displayIngredientGroups, cartProduct.isIngredientFlexible)
                    }

                    // Variants load only after this success, so a failed detail load shows no
                    // variants.
                    if (cartProduct.isVariant) {
                        loadVariants(cartProduct.id)
                    }
                    model.showTotal(cartProduct.totalPrice)
                }

                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }

                override fun onError(throwable: Throwable) {
                    model.hideLoading()
                }
            })
    }

    fun onStart() {
        // nothing
    }

    /**
     * Pairs a group with its ingredients. Selection flags on these shared objects are what
     * refreshIngredients and the checks before saving read.
     */
    class IngredientGroupSection(var ingredientGroup: IngredientGroup, var ingredients: List<Ingredient>)
}
