/*
 * Turns cart and store JSON into domain objects. mapCart parses the text into the nested
 * CartResponse, CartItem, ProductInfo and ingredient DTOs with the caller's Gson, then maps each
 * item into a CartProduct. parseStore does the same for a StoreDto and a Store. The private
 * helpers turn DTO text fields into numbers, nulls and enums, filling gaps with fixed defaults.
 * The nested classes only mirror the JSON shape, and their field initializers supply values for
 * absent keys.
 */
package app.data.mapper

import com.google.gson.Gson
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.taltelin.orderahead.domain.models.CartProduct
import com.taltelin.orderahead.domain.models.Category
import com.taltelin.orderahead.domain.models.Department
import com.taltelin.orderahead.domain.models.DepartmentGroup
import com.taltelin.orderahead.domain.models.ImageLinks
import com.taltelin.orderahead.domain.models.Ingredient
import com.taltelin.orderahead.domain.models.IngredientGroup
import com.taltelin.orderahead.domain.models.Product
import com.taltelin.orderahead.domain.models.Store
import com.taltelin.orderahead.domain.models.Thickness
import com.taltelin.orderahead.domain.models.Weighted

object CartProductMapper {

    /**
     * Items are mapped one by one in JSON order, so the returned list keeps the cart order and has
     * exactly one CartProduct per item.
     */
    fun mapCart(gson: Gson, cartJson: String): List<CartProduct> {
        val result = ArrayList<CartProduct>()
        val cartResponse = gson.fromJson(cartJson, CartResponse::class.java)
        cartResponse.items.forEach {
            result.add(mapCartProduct(it))
        }
        return result
    }

    fun parseStore(gson: Gson, storeJson: String): Store {
        return mapStore(gson.fromJson(storeJson, StoreDto::class.java))
    }

    private fun mapCartProduct(cartItem: CartItem) : CartProduct {
        // empty strings fall back to defaults
        val specialPrice = if (cartItem.product.specialPrice.isEmpty()) 0.0 else cartItem.product.specialPrice.toDouble()
        val price = if (cartItem.product.price.isEmpty()) 0.0 else cartItem.product.price.toDouble()
        val quantity = if (cartItem.quantity.isEmpty()) 1 else cartItem.quantity.toInt()
        val note = if (cartItem.note.isEmpty()) null else cartItem.note
        val calories = if (cartItem.product.calories.isEmpty()) null else cartItem.product.calories

        // The category keeps only the item's category id, and its name is always the literal text
        // "Category".
        val product = CartProduct(cartItem.productId, cartItem.name, Category(cartItem.categoryId, "Category"))
        product.department = createDepartment(cartItem)
        product.maxOrderAllow = cartItem.maxOrderAllow
        // The JSON flag is negative ("unavailable"), so it is inverted here.
        product.isAvailable = !cartItem.unavailable
        product.longDesc = cartItem.product.longDesc
        product.shortDesc = cartItem.product.shortDesc
        product.price = price
        product.priceUnit = parsePriceUnit(cartItem)
        product.specialPrice = specialPrice
        product.calories = calories
        product.isQuantity = cartItem.product.sellByCount
        product.isWeighted = cartItem.product.weighted
        product.isThickness = cartItem.product.thickable
        // This is true whenever any ingredient group is present, even if every group's ingredient
        // list is empty.
        product.hasIngredient = !cartItem.ingredientGroups.isEmpty()
        product.isCakeBuilder = cartItem.product.cakeBuilder
        product.quantity = quantity
        product.instruction = note
        product.cakeMessage = cartItem.product.cakeMessage
        product.isAvailableAtStore = cartItem.product.availableAtStore
        product.imageLinks = mapImageLinks(cartItem.product.imageLinks)
        product.cakeShape = mapCakeShape(cartItem)
        product.weighted = createWeighted(cartItem)
        product.thickness = createThickness(cartItem)
        // Groups are flattened into one ingredient list. Each ingredient keeps a reference to the
        // single IngredientGroup object built for its group, so ingredients of the same group
        // share that instance.
        cartItem.ingredientGroups.forEach {
            val group = mapIngredientGroup(it)
            // The cast assumes CartProduct.ingredients is backed by an ArrayList, otherwise it
            // throws ClassCastException.
            it.ingredients.forEach {
                (product.ingredients as ArrayList<Ingredient>).add(mapIngredient(it, group))
            }
        }

        return product
    }

    /**
     * The department and its group get their ids from the product but fixed names. The department
     * also reuses the product's own image links.
     */
    private fun createDepartment(cartItem: CartItem): Department {
        val departmentGroup = DepartmentGroup(cartItem.product.departmentGroupId, "Department Group")
        return Department(cartItem.product.departmentId, "Department", departmentGroup, imageLinks = mapImageLinks(cartItem.product.imageLinks))
    }

    /**
     * Only an exact, case-sensitive match with LB's apiValue gives LB. Anything else, including an
     * empty string, gives EACH.
     */
    private fun parsePriceUnit(cartItem: CartItem): Product.PriceUnit =
        if (cartItem.priceUnit == Product.PriceUnit.LB.apiValue)
            Product.PriceUnit.LB
        else
            Product.PriceUnit.EACH

    /**
     * An empty thickness string means none was chosen and gives null. Any other text is kept as-is
     * with the flag set to true.
     */
    private fun createThickness(cartItem: CartItem) =
        if (cartItem.thickness.isEmpty())
            null
        else
            Thickness(cartItem.thickness, true)

    /**
     * The weight text is parsed as a float, so "2.5" becomes 2.5f. The unit string is passed
     * through unchecked.
     */
    private fun createWeighted(cartItem: CartItem): Weighted? {
        return if (cartItem.weight.isEmpty()) {
            null
        } else {
            Weighted(cartItem.weightUnit, cartItem.weight.toFloat(), true)
        }
    }

    /**
     * The DTO fields are passed in the order thumbnail, small, medium, large, fullSize to match
     * the ImageLinks constructor.
     */
    private fun mapImageLinks(imageLinks: ImageLinksDto): ImageLinks =
        ImageLinks(imageLinks.thumbnail, imageLinks.small, imageLinks.medium, imageLinks.large, imageLinks.fullSize)

    private fun mapCakeShape(cartItem: CartItem): Product.CakeShape =
        when (cartItem.product.cakeShape) {
            ProductInfo.CakeShapeType.CIRCLE -> Product.CakeShape.CIRCLE
            ProductInfo.CakeShapeType.RECTANGLE -> Product.CakeShape.RECTANGLE
        }

    /**
     * An empty price becomes 0.0. The sixth argument gets the inverse of enabled, so enabled=true
     * yields false there.
     */
    private fun mapIngredient(dto: IngredientDto, group: IngredientGroup): Ingredient {
        val price = if (dto.price.isEmpty()) 0.0 else dto.price.toDouble()
        return Ingredient(dto.ingredientId, dto.ingredientName, dto.defaultItem, null, price, !dto.enabled, group, dto.imageUrl, dto.description, true)
    }

    /**
     * allowNone and hidden are both inverted before they reach IngredientGroup. For example,
     * allowNone=false and hidden=false give true and true.
     */
    private fun mapIngredientGroup(dto: IngredientGroupDto): IngredientGroup =
        IngredientGroup(dto.groupId, dto.groupName, !dto.allowNone, dto.multiSelect, dto.sortOrder, !dto.hidden, mapCakePart(dto.cakePart))

    /**
     * Each DTO part has exactly one domain part. ICING maps to BASE, and the spelling CAKE_FLAVOUR
     * maps to CAKE_FLAVOR.
     */
    private fun mapCakePart(cakePartType: IngredientGroupDto.CakePartType): IngredientGroup.CakePart =
        when (cakePartType) {
            IngredientGroupDto.CakePartType.NONE -> IngredientGroup.CakePart.NONE
            IngredientGroupDto.CakePartType.CAKE_FLAVOUR -> IngredientGroup.CakePart.CAKE_FLAVOR
            IngredientGroupDto.CakePartType.ICING -> IngredientGroup.CakePart.BASE
            IngredientGroupDto.CakePartType.TOP_BORDER -> IngredientGroup.CakePart.TOP_BORDER
            IngredientGroupDto.CakePartType.BOTTOM_BORDER -> IngredientGroup.CakePart.BOTTOM_BORDER
            IngredientGroupDto.CakePartType.BALLOON -> IngredientGroup.CakePart.BALLOON
            IngredientGroupDto.CakePartType.ROSE -> IngredientGroup.CakePart.ROSE
            IngredientGroupDto.CakePartType.MESSAGE -> IngredientGroup.CakePart.MESSAGE
        }

    /**
     * Location must have at least two entries, since index 0 and then index 1 are passed in that
     * order. The default empty array would throw ArrayIndexOutOfBoundsException.
     */
    private fun mapStore(dto: StoreDto): Store =
        Store(
            dto.storeName,
            dto.storeNumber,
            dto.divisionCode,
            dto.regionCode,
            dto.address,
            dto.city,
            dto.state,
            dto.zipCode,
            dto.phone,
            dto.active,
            dto.nonKpsStore,
            dto.location[0],
            dto.location[1],
            dto.distance)

    class IngredientGroupDto {
        @Expose
        @SerializedName(value = "IngredientGroupId")
        var groupId = ""

        @Expose
        @SerializedName(value = "IngredientGroupName")
        var groupName = ""
        var multiSelect = false
        var allowNone = false
        var sortOrder = -1
        var hidden = false
        @Expose
        @SerializedName(value = "Ingredients")
        var ingredients: List<IngredientDto> = ArrayList()
        var cakePart: CakePartType = CakePartType.NONE

        // No constant carries @SerializedName, so Gson matches JSON values against the constant
        // names such as "ICING". The strings passed to the constructor take no part in that
        // matching.
        enum class CakePartType(vararg values: String) {
            NONE("none"),
            CAKE_FLAVOUR("Cake Flavor"),
            ICING("Icing Color"),
            TOP_BORDER("Top Border Color"),
            BOTTOM_BORDER("Bottom Border Color"),
            BALLOON("Balloons Color"),
            ROSE("Roses Color"),
            MESSAGE("Message Color");
        }
    }

    class IngredientDto {
        @Expose
        @SerializedName(value = "IngredientId")
        var ingredientId: String = ""
            private set

        @Expose
        @SerializedName(value = "IngredientName")
        var ingredientName = ""
        @Expose
        @SerializedName(value = "isDefaultItem")
        var defaultItem = false
        var description: String = ""
        @Expose
        @SerializedName(value = "Price")
        var price: String = ""
        var enabled = false
        var imageUrl: String = ""
    }

    class ImageLinksDto {
        var large: String = ""
        var medium: String = ""
        var small: String = ""
        var thumbnail: String = ""
        var fullSize: String = ""
    }

    class CartResponse {
        var items: List<CartItem> = ArrayList()
    }

    /**
     * Absent keys keep these initial values. For example, a missing Quantity stays "1" and a
     * missing product gets a fresh ProductInfo.
     */
    class CartItem {
        @Expose var unavailable = false
        var name: String = ""
        var priceUnit: String = ""

        @Expose @SerializedName(value = "MaxOrderAllow") var maxOrderAllow = 0
        @Expose @SerializedName(value = "ProductId") var productId: String = ""
        @Expose @SerializedName(value = "CategoryId") var categoryId: String = ""
        @Expose @SerializedName(value = "Quantity") var quantity = "1"
        @Expose @SerializedName(value = "Note") var note = ""
        @Expose @SerializedName(value = "Weight") var weight = ""
        @Expose @SerializedName(value = "Thickness") var thickness = ""
        @Expose @SerializedName(value = "IngredientGroups") var ingredientGroups: List<IngredientGroupDto> = ArrayList()
        @Expose var product: ProductInfo = ProductInfo()
        var weightUnit: String = ""
    }

    /**
     * Gson writes fields by reflection, so the private setters do not stop parsing. They only keep
     * other code from changing a parsed store.
     */
    class StoreDto {
        @SerializedName("StoreName") var storeName: String = ""
            private set
        @SerializedName("StoreNumber") var storeNumber: Int = 0
            private set
        @SerializedName("DivisionCode") var divisionCode: String = ""
            private set
        var regionCode: String = ""
            private set
        @SerializedName("Address") var address: String = ""
            private set
        @SerializedName("City") var city: String = ""
            private set
        @SerializedName("State") var state: String = ""
            private set
        @SerializedName("ZipCode") var zipCode: String = ""
            private set
        @SerializedName("Location") var location: DoubleArray = DoubleArray(0)
            private set
        @SerializedName("Phone") var phone: String = ""
            private set
        @SerializedName("Active") var active: Boolean = false
            private set
        @SerializedName("NonKpsStore") var nonKpsStore: Boolean = false
            private set
        @SerializedName("Distance") var distance: Double = 0.0
            private set
    }

    class ProductInfo {
        var sellByCount = false
        var weighted = false
        var thickable = false
        var availableAtStore = false
        var cakeBuilder = false
        var departmentId: String = ""
        var departmentGroupId: String = ""
        var longDesc: String = ""
        var shortDesc: String = ""
        var price: String = ""
        var specialPrice: String = ""
        var calories: String = ""
        var imageLinks: ImageLinksDto = ImageLinksDto()
        /**
         * RECTANGLE is the fallback when the JSON has no cakeShape key.
         */
        var cakeShape: CakeShapeType = CakeShapeType.RECTANGLE
        var cakeMessage: String = ""

        /**
         * "rectangle" or "RECTANGLE" parses to RECTANGLE, and "round" or "CIRCLE" parses to
         * CIRCLE.
         */
        enum class CakeShapeType(s: String) {
            @SerializedName(value = "rectangle", alternate = ["RECTANGLE"]) RECTANGLE("rectangle"),
            @SerializedName(value = "round", alternate = ["CIRCLE"]) CIRCLE("round");
        }
    }
}
