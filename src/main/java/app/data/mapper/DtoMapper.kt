/*
 * Converts network DTOs into domain models for divisions, stores, departments, categories,
 * ingredients, products, cart items, orders, customers and variants. Many converters turn empty
 * strings into null and empty numeric strings into 0.0. Product and cart conversions build nested
 * models through the other converters here: a DTO's own department group, when present, replaces
 * the department passed in, and cart items also build their ingredients and variant. The object
 * holds no state, but callers must build the Category, and for ingredients the IngredientGroup,
 * before calling the converter that takes it.
 */
package app.data.mapper

import com.taltelin.orderahead.data.dto.CartProductDto
import com.taltelin.orderahead.data.dto.CategoryDto
import com.taltelin.orderahead.data.dto.CustomerDto
import com.taltelin.orderahead.data.dto.DepartmentDto
import com.taltelin.orderahead.data.dto.DepartmentGroupDto
import com.taltelin.orderahead.data.dto.DivisionDto
import com.taltelin.orderahead.data.dto.IngredientDto
import com.taltelin.orderahead.data.dto.IngredientGroupDto
import com.taltelin.orderahead.data.dto.OrderDto
import com.taltelin.orderahead.data.dto.PhoneNumberDto
import com.taltelin.orderahead.data.dto.ProductDto
import com.taltelin.orderahead.data.dto.StoreDto
import com.taltelin.orderahead.data.dto.VariantDto
import com.taltelin.orderahead.data.dto.VariantGroupDto
import com.taltelin.orderahead.domain.models.CartProduct
import com.taltelin.orderahead.domain.models.Category
import com.taltelin.orderahead.domain.models.Customer
import com.taltelin.orderahead.domain.models.Department
import com.taltelin.orderahead.domain.models.DepartmentGroup
import com.taltelin.orderahead.domain.models.Division
import com.taltelin.orderahead.domain.models.ImageLinks
import com.taltelin.orderahead.domain.models.Ingredient
import com.taltelin.orderahead.domain.models.IngredientGroup
import com.taltelin.orderahead.domain.models.Order
import com.taltelin.orderahead.domain.models.PhoneNumber
import com.taltelin.orderahead.domain.models.Product
import com.taltelin.orderahead.domain.models.Store
import com.taltelin.orderahead.domain.models.Thickness
import com.taltelin.orderahead.domain.models.Variant
import com.taltelin.orderahead.domain.models.VariantGroup
import com.taltelin.orderahead.domain.models.Weighted

import java.util.ArrayList

import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

object DtoMapper {
    fun toDivision(divisionDto: DivisionDto): Division {
        return Division(divisionDto.name, divisionDto.code, divisionDto.status)
    }

    /**
     * Each optional text field that is empty becomes null. The fourth Store argument is always
     * null, and latLng must hold at least two elements or indexing throws.
     */
    fun toStore(storeDto: StoreDto): Store {
        val address = storeDto.address?.takeIf { it.isNotEmpty() }
        val city = storeDto.city?.takeIf { it.isNotEmpty() }
        val state = storeDto.state?.takeIf { it.isNotEmpty() }
        val zipCode = storeDto.zipCode?.takeIf { it.isNotEmpty() }
        val phone = storeDto.phone?.takeIf { it.isNotEmpty() }
        val distance = storeDto.distance?.takeIf { it.isNotEmpty() }?.toDouble() ?: 0.0
        return Store(
            storeDto.name, storeDto.number.toInt(), storeDto.divisionCode, null,
            address, city, state, zipCode, phone, storeDto.isActive,
            storeDto.isNonKps, storeDto.latLng[0], storeDto.latLng[1], distance
        )
    }

    /**
     * Both descriptions are read without a null check and become null only when empty. The
     * remaining fields are copied unchanged.
     */
    fun toDepartmentGroup(departmentGroupDto: DepartmentGroupDto): DepartmentGroup {
        return DepartmentGroup(
            departmentGroupDto.id,
            departmentGroupDto.name,
            departmentGroupDto.shortDescription.takeIf { it.isNotEmpty() },
            departmentGroupDto.longDescription.takeIf { it.isNotEmpty() },
            departmentGroupDto.leadDays,
            departmentGroupDto.sortOrder,
            departmentGroupDto.allowSameDay
        )
    }

    /**
     * firstTimeslot must be non-null and in "HH:mm" form, or the !! or the parse throws. Joda
     * fills the missing date fields with 1970-01-01 in the default time zone, so the millis are a
     * time of day offset by that zone; in UTC, "08:30" gives 30,600,000.
     */
    fun toDepartment(departmentDto: DepartmentDto, departmentGroup: DepartmentGroup): Department {
        val desc = departmentDto.description?.takeIf { it.isNotEmpty() }
        val bannerImage = departmentDto.bannerImage?.takeIf { it.isNotEmpty() }
        val firstTimeslot = DateTime.parse(
            departmentDto.firstTimeslot!!.trim(),
            DateTimeFormat.forPattern("HH:mm")
        ).millis
        // A missing cut-off time stays 0. A present one is read through toString() and parsed in
        // the same "HH:mm" way as the first timeslot.
        var cutOffTime = 0.toLong()
        if (departmentDto.cutOffTime != null) cutOffTime = DateTime.parse(
            departmentDto.cutOffTime.toString().trim(),
            DateTimeFormat.forPattern("HH:mm")
        ).millis
        // The multiplier is 60 only when the option equals the HOUR apiValue, and 1 otherwise. For
        // example, 2 with the HOUR option gives 2 × 1000 × 60 = 120,000, while 15 with any other
        // option gives 15,000.
        val slotTimeIncrement = departmentDto.slotIncrementTime * 1000L *
                (if (departmentDto.incrementTimeOption == Department.TimeUnit.HOUR.apiValue) 60 else 1)
        // Because the if-expression is the last operand, this gives the same result as the
        // parenthesised form above. A leadTime of 3 with the HOUR option gives 180,000.
        val leadTime = departmentDto.leadTime * 1000L *
                if (departmentDto.leadTimeOption == Department.TimeUnit.HOUR.apiValue) 60 else 1
        val imageLinks = toImageLinks(
            departmentDto.image150Link,
            departmentDto.image300Link,
            departmentDto.image600Link,
            departmentDto.image800Link,
            departmentDto.image1024Link
        )
        // The last argument is the negation of active, so an active department passes false.
        return Department(
            departmentDto.id, departmentDto.name, departmentGroup,
            bannerImage, desc, firstTimeslot, cutOffTime,
            slotTimeIncrement, leadTime, imageLinks, departmentDto.sortOrder,
            !departmentDto.active
        )
    }

    /**
     * Each link that is empty is stored as null, so ImageLinks never holds an empty string from
     * this path.
     */
    private fun toImageLinks(
        image150Link: String?, image300Link: String?, image600Link: String?,
        image800Link: String?, image1024Link: String?
    ): ImageLinks {
        return ImageLinks(
            image150Link?.takeIf { it.isNotEmpty() },
            image300Link?.takeIf { it.isNotEmpty() },
            image600Link?.takeIf { it.isNotEmpty() },
            image800Link?.takeIf { it.isNotEmpty() },
            image1024Link?.takeIf { it.isNotEmpty() }
        )
    }

    fun toCategory(categoryDto: CategoryDto): Category {
        return Category(categoryDto.id, categoryDto.name)
    }

    /**
     * An empty or missing price becomes 0.0. A non-empty hexColor gets a "#" prefix, so "FF0000"
     * becomes "#FF0000". Every ingredient built from one DTO group shares the IngredientGroup
     * passed in.
     */
    fun toIngredient(ingredientDto: IngredientDto, ingredientGroup: IngredientGroup): Ingredient {
        return Ingredient(
            ingredientDto.id,
            ingredientDto.name,
            ingredientDto.isDefault,
            ingredientDto.calories?.takeIf { it.isNotEmpty() },
            ingredientDto.price?.takeIf { it.isNotEmpty() }?.toDouble() ?: 0.0,
            ingredientDto.outOfStock,
            ingredientGroup,
            ingredientDto.hexColor?.takeIf { it.isNotEmpty() }?.let { "#$it" },
            ingredientDto.helpText?.takeIf { it.isNotEmpty() }
        )
    }

    /**
     * multiSelectLimit becomes -1 when it is null, empty or "0"; otherwise it is parsed, so "3"
     * gives 3 and a non-numeric value throws. cakeComponent is compared in turn with each
     * CakePart's apiValue, and any value that matches none becomes NONE.
     */
    fun toIngredientGroup(ingredientGroupDto: IngredientGroupDto): IngredientGroup {
        return IngredientGroup(
            ingredientGroupDto.id, ingredientGroupDto.name, ingredientGroupDto.isRequired,
            ingredientGroupDto.allowMultiSelect,
            ingredientGroupDto.multiSelectLimit?.takeIf { it.isNotEmpty() && it != "0" }?.toInt()
                ?: -1, ingredientGroupDto.available,
            when (ingredientGroupDto.cakeComponent) {
                IngredientGroup.CakePart.BASE.apiValue -> IngredientGroup.CakePart.BASE
                IngredientGroup.CakePart.CAKE_FLAVOR.apiValue -> IngredientGroup.CakePart.CAKE_FLAVOR
                IngredientGroup.CakePart.TOP_BORDER.apiValue -> IngredientGroup.CakePart.TOP_BORDER
                IngredientGroup.CakePart.BOTTOM_BORDER.apiValue -> IngredientGroup.CakePart.BOTTOM_BORDER
                IngredientGroup.CakePart.BALLOON.apiValue -> IngredientGroup.CakePart.BALLOON
                IngredientGroup.CakePart.ROSE.apiValue -> IngredientGroup.CakePart.ROSE
                IngredientGroup.CakePart.MESSAGE.apiValue -> IngredientGroup.CakePart.MESSAGE
                else -> IngredientGroup.CakePart.NONE
            }
        )
    }

    /**
     * The Product is built from id, name and category, and every other property is assigned
     * afterwards from the DTO. hasIngredient is set only from whether ingredient groups exist; the
     * ingredients themselves are not mapped here.
     */
    fun toProduct(
        productDto: ProductDto, category: Category,
        department: Department?
    ): Product {
        val longDesc = productDto.longDescription.takeIf { it.isNotEmpty() }
        val shortDesc = productDto.shortDescription.takeIf { it.isNotEmpty() }
        val servingSize = productDto.servingSize.takeIf { it.isNotEmpty() }
        val calories = productDto.calories.takeIf { it.isNotEmpty() }
        // An item counts as available only when the DTO is both available and active.
        val available = productDto.available && productDto.active
        // The compare ignores case, so "Each" or "EACH" gives EACH. Any other value, including an
        // empty string, gives LB.
        val priceUnit = if (productDto.priceUnit.equals(
                Product.PriceUnit.EACH.apiValue, true
            )
        ) Product.PriceUnit.EACH else Product.PriceUnit.LB
        // CIRCLE needs an exact, case-sensitive match. An empty shape or any other value gives
        // RECTANGLE.
        val cakeShape = when {
            productDto.cakeShape.isNotEmpty() ->
                if (productDto.cakeShape == Product.CakeShape.CIRCLE.apiValue) Product.CakeShape.CIRCLE
                else Product.CakeShape.RECTANGLE
            else -> Product.CakeShape.RECTANGLE
        }
        // Unlike toImageLinks, these links are passed as they are, so empty strings stay empty
        // rather than becoming null.
        val imageLinks = ImageLinks(
            productDto.image150Link, productDto.image300Link, productDto.image600Link,
            productDto.image800Link, productDto.image1024Link
        )
        val productDepartmentGroup = productDto.departmentGroupDto
        // When the product carries its own department group, the first department in that group is
        // converted and replaces the department argument. An empty departmentDtoList makes first()
        // throw NoSuchElementException.
        val updatedDepartment =
            if (productDepartmentGroup != null) toDepartment(
                productDepartmentGroup.departmentDtoList.first(),
                toDepartmentGroup(productDepartmentGroup)
            ) else department
        val product = Product(
            productDto.id,
            productDto.name,
            category
        )
        product.department = updatedDepartment
        product.maxOrderAllow = productDto.maxOrderAllow
        product.isAvailable = available
        product.longDesc = longDesc
        product.shortDesc = shortDesc
        product.servingSize = servingSize
        product.price = productDto.price
        product.specialPrice = productDto.specialPrice
        product.hasIngredient = productDto.ingredientGroupDtoList.isNotEmpty()
        product.priceUnit = priceUnit
        product.isOutOfStock = productDto.outOfStock
        product.calories = calories
        // isQuantity is true when the DTO says so, or when the product is neither weighted nor
        // sold by thickness. For example, isQuantity=false, isWeighted=false and isThickness=false
        // still gives true.
        product.isQuantity = productDto.isQuantity || (!productDto.isWeighted && !productDto.isThickness)
        product.isWeighted = productDto.isWeighted
        product.isThickness = productDto.isThickness
        product.imageLinks = imageLinks
        product.isCakeBuilder = productDto.isCakeBuilder
        product.cakeShape = cakeShape
        product.isVariant = productDto.isPricingVaries
        product.isIngredientFlexible = productDto.isIngredientFlexible
        // A cake builder product is always treated as a cake, even when isCake is false.
        product.isCake = productDto.isCake || productDto.isCakeBuilder
        product.upc = productDto.upc?.takeIf { it.isNotEmpty() }
        return product
    }

    /**
     * This follows the same mapping as toProduct, and adds weight, thickness, ingredients, the
     * chosen variant, the note, the cake message and the cart quantity. It also writes isCake =
     * true into the DTO it is given whenever a cake message is present.
     */
    fun toCartProduct(
        cartProductDto: CartProductDto,
        category: Category, department: Department?,
    ): CartProduct {
        val longDesc = cartProductDto.longDescription.takeIf { it.isNotEmpty() }
        val instruction = cartProductDto.note.takeIf { it.isNotEmpty() }
        val shortDesc = cartProductDto.shortDescription.takeIf { it.isNotEmpty() }
        val servingSize = cartProductDto.servingSize.takeIf { it.isNotEmpty() }
        val calories = cartProductDto.calories.takeIf { it.isNotEmpty() }
        val weight = cartProductDto.weight.takeIf { it.isNotEmpty() }
        val thickness = cartProductDto.thickness.takeIf { it.isNotEmpty() }
        val available = cartProductDto.available && cartProductDto.active
        val priceUnit = if (cartProductDto.priceUnit.equals(
                Product.PriceUnit.EACH.apiValue, true
            )
        ) Product.PriceUnit.EACH else Product.PriceUnit.LB
        val cakeShape = when {
            cartProductDto.cakeShape.isNotEmpty() ->
                if (cartProductDto.cakeShape == Product.CakeShape.CIRCLE.apiValue) Product.CakeShape.CIRCLE
                else Product.CakeShape.RECTANGLE
            else -> Product.CakeShape.RECTANGLE
        }
        val imageLinks = ImageLinks(
            cartProductDto.image150Link, cartProductDto.image300Link, cartProductDto.image600Link,
            cartProductDto.image800Link, cartProductDto.image1024Link
        )
        val productDepartmentGroup = cartProductDto.departmentGroupDto
        val updatedDepartment =
            if (productDepartmentGroup != null) toDepartment(
                productDepartmentGroup.departmentDtoList.first(),
                toDepartmentGroup(productDepartmentGroup)
            ) else department
        val cartProduct = CartProduct(
            cartProductDto.id,
            cartProductDto.name,
            category
        )
        // Here the raw weight string is checked, so weight is never null inside this block. A
        // non-numeric weight makes toFloat throw. The value must equal an entry's value exactly as
        // a Float, or Weighted.default is used.
        if (cartProductDto.weight.isNotEmpty()) {
            cartProduct.isWeighted = true
            if (weight != null) {
                cartProduct.weighted =
                    Weighted.getWeightedList().firstOrNull { it.value == weight.toFloat() }
                        ?: Weighted.default
            }
        }

        // Thickness is matched against each entry's name exactly, with Thickness.default when
        // nothing matches.
        if (cartProductDto.thickness.isNotEmpty()) {
            cartProduct.isThickness = true
            if (thickness != null) {
                cartProduct.thickness =
                    Thickness.getThicknessList().firstOrNull { it.name == thickness } ?: Thickness.default
            }
        }

        // The ingredients list must be an ArrayList at runtime, or the cast throws
        // ClassCastException. Each group is converted once and shared by all of its ingredients,
        // which are appended in DTO order after anything already in the list.
        if (cartProductDto.ingredientGroupDtoList.isNotEmpty()) {
            cartProduct.hasIngredient = true
            cartProductDto.ingredientGroupDtoList.forEach {
                val ingredientGroup =
                    toIngredientGroup(it)
                (cartProduct.ingredients as ArrayList<Ingredient>).addAll(
                    it.ingredientDtoList.map { ingredient ->
                        toIngredient(ingredient, ingredientGroup)
                    }
                )
            }
        }

        // A variant is set only when variantId is non-empty, a variant group is present and one of
        // its variants has that id. In every other case cartProduct.variant keeps whatever value
        // the constructor gave it.
        if (!cartProductDto.variantId.isNullOrEmpty()) {
            if (cartProductDto.variantGroupDto != null)
                cartProductDto.variantGroupDto.variantsDto.find { it.id == cartProductDto.variantId }
                    ?.let { variant ->
                        cartProduct.variant =
                            toVariant(
                                variant,
                                toVariantGroup(
                                    cartProductDto.variantGroupDto,
                                    cartProductDto.id
                                )
                            )
                    }
        }

        // customMessage stays null when the DTO's message is null or empty.
        var customMessage: String? = null
        if (!cartProductDto.cakeMessage.isNullOrEmpty()) {
            // flags the dto so the cake flag set below includes it
            cartProductDto.isCake = true
            customMessage = cartProductDto.cakeMessage
        }

        cartProduct.department = updatedDepartment
        cartProduct.maxOrderAllow = cartProductDto.maxOrderAllow
        cartProduct.isAvailable = available
        cartProduct.longDesc = longDesc
        cartProduct.shortDesc = shortDesc
        cartProduct.servingSize = servingSize
        cartProduct.price = cartProductDto.price
        cartProduct.specialPrice = cartProductDto.specialPrice
        cartProduct.priceUnit = priceUnit
        cartProduct.isOutOfStock = cartProductDto.outOfStock
        cartProduct.calories = calories
        // This uses the DTO's isWeighted and isThickness flags, not the values set on cartProduct
        // from weight and thickness above.
        cartProduct.isQuantity = cartProductDto.isQuantity || (!cartProductDto.isWeighted && !cartProductDto.isThickness)
        cartProduct.quantity = cartProductDto.quantity
        cartProduct.imageLinks = imageLinks
        cartProduct.isCakeBuilder = cartProductDto.isCakeBuilder
        cartProduct.cakeShape = cakeShape
        cartProduct.isAvailableAtStore = cartProductDto.isAvailableAtStore
        cartProduct.isVariant = cartProductDto.isPricingVaries
        cartProduct.instruction = instruction
        cartProduct.isIngredientFlexible = cartProductDto.isIngredientFlexible
        // Because of the message step above, a cart item with a cake message always ends up with
        // isCake true here.
        cartProduct.isCake = cartProductDto.isCake || cartProductDto.isCakeBuilder
        cartProduct.cakeMessage = customMessage
        cartProduct.upc = cartProductDto.upc?.takeIf { it.isNotEmpty() }
        return cartProduct
    }

    /**
     * Any status value that matches none of the four constants becomes PLACED. pickupDate must
     * have exactly three millisecond digits and a literal trailing Z, or parse throws
     * IllegalArgumentException. It is read as UTC, so the millis are epoch time independent of the
     * device zone.
     */
    fun toOrder(orderDto: OrderDto, cartProducts: List<CartProduct>): Order {
        return Order(
            orderDto.id,
            orderDto.orderNo,
            orderDto.orderSequence,
            orderDto.storeNo,
            when (orderDto.status) {
                Order.STATUS.PLACED.value -> Order.STATUS.PLACED
                Order.STATUS.ACKNOWLEDGED.value -> Order.STATUS.ACKNOWLEDGED
                Order.STATUS.COMPLETED.value -> Order.STATUS.COMPLETED
                Order.STATUS.CANCELLED.value -> Order.STATUS.CANCELLED
                else -> Order.STATUS.PLACED
            },
            DateTime.parse(
                orderDto.pickupDate,
                DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZoneUTC()
            ).millis,
            cartProducts
        )
    }

    /**
     * Phone numbers keep their DTO order. The card number is null when there is no loyalty card.
     */
    fun toCustomer(customerDto: CustomerDto): Customer {
        return Customer(
            customerDto.id, customerDto.firstName, customerDto.lastName,
            customerDto.email, customerDto.phoneNumbers.map { toPhoneNumber(it) },
            customerDto.loyaltyCard?.cardNumber
        )
    }

    private fun toPhoneNumber(phoneNumber: PhoneNumberDto): PhoneNumber {
        return PhoneNumber(phoneNumber.type, phoneNumber.value)
    }

    /**
     * Both price and specialPrice become 0.0 when they are null or empty, and a non-numeric value
     * throws NumberFormatException.
     */
    fun toVariant(variantDto: VariantDto, variantGroup: VariantGroup): Variant {
        return Variant(
            variantDto.id,
            variantDto.name,
            variantGroup,
            variantDto.price?.takeIf { it.isNotEmpty() }?.toDouble() ?: 0.0,
            variantDto.specialPrice?.takeIf { it.isNotEmpty() }?.toDouble() ?: 0.0,
            variantDto.sortOrder,
            variantDto.isDefault
        )
    }

    /**
     * Only the group name is kept from the DTO. The product id passed in ties the group to its
     * product.
     */
    fun toVariantGroup(variantGroupDto: VariantGroupDto, productId: String): VariantGroup {
        return VariantGroup(variantGroupDto.name, productId)
    }
}
