/*
 * Builds a CartProductDto from one cart product JSON object. It copies each known property only
 * when the key is present and non-null, so missing keys keep whatever CartProductDto() sets.
 * Nested department, variant and ingredient groups are parsed with the Gson from
 * GsonProvider.instance, not with the passed context. Some fields depend on each other. Quantity
 * and Weight both write isQuantity, and Weight is read second so it wins. Variant data is read
 * only when IsPricingVaries is true and VariantGroups is present.
 */
package com.taltelin.orderahead.data.ds

import app.data.mapper.GsonProvider
import app.data.mapper.JsonUtils
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import com.taltelin.orderahead.data.dto.CartProductDto
import com.taltelin.orderahead.data.dto.DepartmentGroupDto
import com.taltelin.orderahead.data.dto.IngredientGroupDto
import com.taltelin.orderahead.data.dto.VariantGroupDto
import java.lang.reflect.Type
import java.util.ArrayList
import java.util.Locale

class CartProductDs : JsonDeserializer<CartProductDto> {
    /**
     * Each hasNonNullProperty guard skips only absent or null keys. A present value of the wrong
     * shape still throws from Gson's accessors; for example, asInt on "abc" throws
     * NumberFormatException, and asJsonObject throws when the input is not an object.
     */
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): CartProductDto {
        val productDto = CartProductDto()
        val jsonObject = json.asJsonObject
        if (JsonUtils.hasNonNullProperty(jsonObject, "ProductId")) {
            productDto.id = jsonObject.get("ProductId").asString
        }
        if (JsonUtils.hasNonNullProperty(jsonObject, "ProductName")) {
            productDto.name = jsonObject.get("ProductName").asString
        }
        if (JsonUtils.hasNonNullProperty(jsonObject, "DepartmentId")) {
            productDto.departmentId = jsonObject.get("DepartmentId").asString
        }
        if (JsonUtils.hasNonNullProperty(jsonObject, "CategoryId")) {
            productDto.categoryId = jsonObject.get("CategoryId").asString
        }
        if (JsonUtils.hasNonNullProperty(jsonObject, "MaxOrderAllow")) {
            productDto.maxOrderAllow = jsonObject.get("MaxOrderAllow").asInt
        }
        if (JsonUtils.hasNonNullProperty(jsonObject, "DepartmentGroupId")) {
            productDto.departmentGroupId = jsonObject.get("DepartmentGroupId").asString
        }
        if (JsonUtils.hasNonNullProperty(jsonObject, "Active")) {
            productDto.active = jsonObject.get("Active").asBoolean
        }
        if (JsonUtils.hasNonNullProperty(jsonObject, "LongDesc")) {
            productDto.longDescription = jsonObject.get("LongDesc").asString
        }
        if (JsonUtils.hasNonNullProperty(jsonObject, "ShortDesc")) {
            productDto.shortDescription = jsonObject.get("ShortDesc").asString
        }
        if (JsonUtils.hasNonNullProperty(jsonObject, "ServingSize")) {
            productDto.servingSize = jsonObject.get("ServingSize").asString
        }
        if (JsonUtils.hasNonNullProperty(jsonObject, "Price")) {
            productDto.price = jsonObject.get("Price").asDouble
        }
        if (JsonUtils.hasNonNullProperty(jsonObject, "PriceUnit")) {
            // Lowercasing uses the device's default locale, so the stored unit can differ between
            // locales for some letters.
            productDto.priceUnit = jsonObject.get("PriceUnit").asString.lowercase(Locale.getDefault())
        }
        if (JsonUtils.hasNonNullProperty(jsonObject, "SortOrder")) {
            productDto.sortOrder = jsonObject.get("SortOrder").asInt
        }
        // The string check skips "" because asDouble on an empty string would throw. A numeric
        // value passes the check because asString renders it as text, so 4.99 and "4.99" both give
        // 4.99.
        if (JsonUtils.hasNonNullProperty(jsonObject, "SpecialPrice") && jsonObject.get("SpecialPrice").asString.isNotEmpty()) {
            productDto.specialPrice = jsonObject.get("SpecialPrice").asDouble
        }
        if (JsonUtils.hasNonNullProperty(jsonObject, "OutOfStock")) {
            productDto.outOfStock = jsonObject.get("OutOfStock").asBoolean
        }
        if (JsonUtils.hasNonNullProperty(jsonObject, "IsPrivate")) {
            productDto.isPrivate = jsonObject.get("IsPrivate").asBoolean
        }
        if (JsonUtils.hasNonNullProperty(jsonObject, "IsFlexible")) {
            productDto.isFlexible = jsonObject.get("IsFlexible").asBoolean
        }
        if (JsonUtils.hasNonNullProperty(jsonObject, "Calories")) {
            productDto.calories = jsonObject.get("Calories").asString
        }
        if (JsonUtils.hasNonNullProperty(jsonObject, "Note")) {
            productDto.note = jsonObject.get("Note").asString
        }
        if (JsonUtils.hasNonNullProperty(jsonObject, "DepartmentGroups")) {
            // DepartmentGroups is read as a single DepartmentGroupDto object, so a JSON array here
            // makes Gson throw.
            productDto.departmentGroupDto = GsonProvider.instance.gson.fromJson(
                jsonObject.get("DepartmentGroups"),
                DepartmentGroupDto::class.java
            )
        }
        if (JsonUtils.hasNonNullProperty(jsonObject, "Quantity")) {
            // Quantity may be a boolean flag or a count. A boolean sets only isQuantity, a number
            // sets isQuantity true and stores the count, and a string sets nothing. asInt
            // truncates, so 2.5 becomes 2.
            val `val` = jsonObject.get("Quantity").asJsonPrimitive
            if (`val`.isBoolean) {
                productDto.isQuantity = `val`.asBoolean
            } else if (`val`.isNumber) {
                productDto.isQuantity = true
                productDto.setQuantity(`val`.asInt)
            }
        }
        // This block runs after Quantity, so a non-empty weight overrides it. For
        // {"Quantity":3,"Weight":"1.5"}, isQuantity ends false and weight is "1.5", while the
        // count 3 set earlier stays stored. Numeric or empty weights change nothing.
        if (JsonUtils.hasNonNullProperty(jsonObject, "Weight")) {
            val `val` = jsonObject.get("Weight").asJsonPrimitive
            if (`val`.isString && `val`.asString.isNotEmpty()) {
                productDto.weight = `val`.asString
                productDto.isQuantity = false
            }
        }
        if (JsonUtils.hasNonNullProperty(jsonObject, "Thickness")) {
            // Only a non-empty string is kept; a numeric Thickness is ignored.
            val `val` = jsonObject.get("Thickness").asJsonPrimitive
            if (`val`.isString && `val`.asString.isNotEmpty()) {
                productDto.thickness = `val`.asString
            }
        }
        if (JsonUtils.hasNonNullProperty(jsonObject, "Available")) {
            productDto.available = jsonObject.get("Available").asBoolean
        }
        if (JsonUtils.hasNonNullProperty(jsonObject, "IsPricingVaries")) {
            // If IsPricingVaries is false, or VariantGroups is missing, then isPricingVaries,
            // variantGroupDto and variantId all keep their defaults. VariantId is read only inside
            // this branch, so it is dropped whenever variant groups are not loaded.
            if (jsonObject.get("IsPricingVaries").asBoolean && JsonUtils.hasNonNullProperty(jsonObject, "VariantGroups")) {
                // Inside this branch the value is always true.
                productDto.isPricingVaries = jsonObject.get("IsPricingVaries").asBoolean
                productDto.variantGroupDto = GsonProvider.instance.gson.fromJson(
                    jsonObject.get("VariantGroups"),
                    VariantGroupDto::class.java
                )
                if (JsonUtils.hasNonNullProperty(jsonObject, "VariantId")) {
                    productDto.variantId = jsonObject.get("VariantId").asString
                }
            }
        }
        if (JsonUtils.hasNonNullProperty(jsonObject, "IsAvailableAtStore")) {
            productDto.isAvailableAtStore = jsonObject.get("IsAvailableAtStore").asBoolean
        }
        if (JsonUtils.hasNonNullProperty(jsonObject, "CakeShape")) {
            productDto.cakeShape = jsonObject.get("CakeShape").asString
        }
        if (JsonUtils.hasNonNullProperty(jsonObject, "CakeBuilder")) {
            productDto.isCakeBuilder = jsonObject.get("CakeBuilder").asBoolean
        }
        if (JsonUtils.hasNonNullProperty(jsonObject, "IsCakeMessage")) {
            productDto.isCake = jsonObject.get("IsCakeMessage").asBoolean
        }
        if (JsonUtils.hasNonNullProperty(jsonObject, "CakeMessage")) {
            productDto.cakeMessage = jsonObject.get("CakeMessage").asString
        }
        if (JsonUtils.hasNonNullProperty(jsonObject, "IngredientGroups")) {
            // asJsonArray throws if IngredientGroups is not an array. The cast to ArrayList relies
            // on Gson building an ArrayList for a List type, which is its default collection
            // handling.
            productDto.ingredientGroupDtoList = GsonProvider.instance.gson.fromJson<List<IngredientGroupDto>>(
                jsonObject.get("IngredientGroups").asJsonArray,
                object : TypeToken<List<IngredientGroupDto?>?>() {}.type
            ) as ArrayList<IngredientGroupDto>
        }
        if (JsonUtils.hasNonNullProperty(jsonObject, "Image1024")) {
            productDto.image1024Link = jsonObject.get("Image1024").asString
        }
        if (JsonUtils.hasNonNullProperty(jsonObject, "Image800")) {
            productDto.image800Link = jsonObject.get("Image800").asString
        }
        if (JsonUtils.hasNonNullProperty(jsonObject, "Image600")) {
            productDto.image600Link = jsonObject.get("Image600").asString
        }
        if (JsonUtils.hasNonNullProperty(jsonObject, "Image300")) {
            productDto.image300Link = jsonObject.get("Image300").asString
        }
        if (JsonUtils.hasNonNullProperty(jsonObject, "Image150")) {
            productDto.image150Link = jsonObject.get("Image150").asString
        }
        if (JsonUtils.hasNonNullProperty(jsonObject, "DropDownForIngredients")) {
            productDto.isIngredientFlexible = jsonObject.get("DropDownForIngredients").asBoolean
        }
        if (JsonUtils.hasNonNullProperty(jsonObject, "UPC")) {
            productDto.upc = jsonObject.get("UPC").asString
        }
        // Lookups happen in a fixed order but are independent of each other, apart from the
        // Quantity/Weight and IsPricingVaries/VariantGroups pairs.
        return productDto
    }
}
