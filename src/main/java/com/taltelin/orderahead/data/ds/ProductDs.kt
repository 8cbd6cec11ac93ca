/*
 * Maps one product JSON object onto a ProductDto, one key at a time, through the DTO's setters.
 * Each key is copied only when it is present and non-null. Otherwise the DTO keeps its own
 * default, except MaxOrderAllow, which falls back to 5. Nested department, variant and ingredient
 * groups are parsed with the shared GsonProvider instance instead of the supplied context.
 * Quantity and pricing variants are handled by the special rules below.
 */
package com.taltelin.orderahead.data.ds

import app.data.mapper.GsonProvider
import app.data.mapper.JsonUtils
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import com.taltelin.orderahead.data.dto.DepartmentGroupDto
import com.taltelin.orderahead.data.dto.IngredientGroupDto
import com.taltelin.orderahead.data.dto.ProductDto
import com.taltelin.orderahead.data.dto.VariantGroupDto
import java.lang.reflect.Type
import java.util.Locale

class ProductDs : JsonDeserializer<ProductDto> {

    override fun deserialize(json: JsonElement,
                             typeOfT: Type,
                             context: JsonDeserializationContext): ProductDto {
        val productDto = ProductDto()

        val jsonObject = json.asJsonObject

        if (JsonUtils.hasNonNullProperty(jsonObject, "ProductId"))
            productDto.setId(jsonObject["ProductId"].asString)

        if (JsonUtils.hasNonNullProperty(jsonObject, "ProductName"))
            productDto.setName(jsonObject["ProductName"].asString)

        if (JsonUtils.hasNonNullProperty(jsonObject, "DepartmentId"))
            productDto.setDepartmentId(jsonObject["DepartmentId"].asString)

        if (JsonUtils.hasNonNullProperty(jsonObject, "CategoryId"))
            productDto.setCategoryId(jsonObject["CategoryId"].asString)

        // A missing or null MaxOrderAllow becomes 5, so the DTO always carries an order limit.
        if (JsonUtils.hasNonNullProperty(jsonObject, "MaxOrderAllow"))
            productDto.setMaxOrderAllow(jsonObject["MaxOrderAllow"].asInt)
        else productDto.setMaxOrderAllow(5)

        if (JsonUtils.hasNonNullProperty(jsonObject, "DepartmentGroupId"))
            productDto.setDepartmentGroupId(jsonObject["DepartmentGroupId"].asString)

        if (JsonUtils.hasNonNullProperty(jsonObject, "Active"))
            productDto.setActive(jsonObject["Active"].asBoolean)

        if (JsonUtils.hasNonNullProperty(jsonObject, "LongDesc"))
            productDto.setLongDescription(jsonObject["LongDesc"].asString)

        if (JsonUtils.hasNonNullProperty(jsonObject, "ShortDesc"))
            productDto.setShortDescription(jsonObject["ShortDesc"].asString)

        if (JsonUtils.hasNonNullProperty(jsonObject, "ServingSize"))
            productDto.setServingSize(jsonObject["ServingSize"].asString)

        if (JsonUtils.hasNonNullProperty(jsonObject, "Price"))
            productDto.setPrice(jsonObject["Price"].asDouble)

        if (JsonUtils.hasNonNullProperty(jsonObject, "PriceUnit"))
            // The unit is stored lower-cased with the device's default locale, so "LB" becomes
            // "lb".
            productDto.setPriceUnit(jsonObject["PriceUnit"].asString.toLowerCase(Locale.getDefault()))

        if (JsonUtils.hasNonNullProperty(jsonObject, "SortOrder"))
            productDto.setSortOrder(jsonObject["SortOrder"].asInt)

        // The value is first read as text so that an empty string leaves the special price unset.
        // A number such as 3.5 reads as "3.5", and a string such as "4.99" still parses through
        // asDouble.
        if (JsonUtils.hasNonNullProperty(jsonObject, "SpecialPrice") && jsonObject["SpecialPrice"].asString.isNotEmpty())
            productDto.setSpecialPrice(jsonObject["SpecialPrice"].asDouble)

        if (JsonUtils.hasNonNullProperty(jsonObject, "OutOfStock"))
            productDto.setOutOfStock(jsonObject["OutOfStock"].asBoolean)

        if (JsonUtils.hasNonNullProperty(jsonObject, "IsPrivate"))
            productDto.isPrivate = jsonObject["IsPrivate"].asBoolean

        if (JsonUtils.hasNonNullProperty(jsonObject, "IsFlexible"))
            productDto.isFlexible = jsonObject["IsFlexible"].asBoolean

        if (JsonUtils.hasNonNullProperty(jsonObject, "Thickness"))
            productDto.setThickness(jsonObject["Thickness"].asBoolean)

        if (JsonUtils.hasNonNullProperty(jsonObject, "Weight"))
            productDto.setWeighted(jsonObject["Weight"].asBoolean)

        if (JsonUtils.hasNonNullProperty(jsonObject, "Calories"))
            productDto.setCalories(jsonObject["Calories"].asString)

        if (JsonUtils.hasNonNullProperty(jsonObject, "Note"))
            productDto.setNote(jsonObject["Note"].asString)

        // DepartmentGroups is parsed as a single object, not a list.
        if (JsonUtils.hasNonNullProperty(jsonObject, "DepartmentGroups")) {
            productDto.setDepartmentGroupDto(GsonProvider.instance.gson
                .fromJson(
                    jsonObject["DepartmentGroups"], DepartmentGroupDto::class.java))
        }

        // Quantity must be a JSON primitive, because an object or array makes asJsonPrimitive
        // throw. A string primitive matches neither branch and is ignored.
        if (JsonUtils.hasNonNullProperty(jsonObject, "Quantity")) {
            val quantity = jsonObject["Quantity"].asJsonPrimitive

            // A boolean only sets the quantity flag. The count stays at the DTO default.
            if (quantity.isBoolean) {
                productDto.setQuantity(quantity.asBoolean)
            } else if (quantity.isNumber) {
                // A number turns the flag on and also stores the count, so 3 gives true and 3. The
                // two setQuantity calls are separate overloads.
                productDto.setQuantity(true)
                productDto.setQuantity(quantity.asInt)
            }
        }

        if (JsonUtils.hasNonNullProperty(jsonObject, "Available"))
            productDto.setAvailable(jsonObject["Available"].asBoolean)

        // Pricing variants are read only when IsPricingVaries is true and VariantGroups is
        // present. The flag is therefore only ever set to true here, and VariantId is ignored when
        // either condition fails.
        if (JsonUtils.hasNonNullProperty(jsonObject, "IsPricingVaries")) {
            if (jsonObject["IsPricingVaries"].asBoolean) {
                if (JsonUtils.hasNonNullProperty(jsonObject, "VariantGroups")) {
                    productDto.setPricingVaries(jsonObject["IsPricingVaries"].asBoolean)

                    productDto.setVariantGroupDto(GsonProvider.instance.gson
                        .fromJson(jsonObject["VariantGroups"], VariantGroupDto::class.java))
                    if (JsonUtils.hasNonNullProperty(jsonObject, "VariantId"))
                        productDto.setVariantId(jsonObject["VariantId"].asString)
                }
            }
        }

        if (JsonUtils.hasNonNullProperty(jsonObject, "IsAvailableAtStore"))
            productDto.setAvailableAtStore(jsonObject["IsAvailableAtStore"].asBoolean)

        if (JsonUtils.hasNonNullProperty(jsonObject, "CakeShape"))
            productDto.setCakeShape(jsonObject["CakeShape"].asString)

        if (JsonUtils.hasNonNullProperty(jsonObject, "CakeBuilder"))
            productDto.setCakeBuilder(jsonObject["CakeBuilder"].asBoolean)

        if (JsonUtils.hasNonNullProperty(jsonObject, "IsCakeMessage"))
            productDto.setCake(jsonObject["IsCakeMessage"].asBoolean)

        if (JsonUtils.hasNonNullProperty(jsonObject, "IngredientGroups")) {
            val jsonArray = jsonObject["IngredientGroups"].asJsonArray

            val ingredientGroupListType = object : TypeToken<List<IngredientGroupDto>>() {}.type
            // The cast relies on Gson building an ArrayList for a List target type.
            productDto.ingredientGroupDtoList =
                GsonProvider.instance.gson
                    .fromJson<List<IngredientGroupDto>>(jsonArray, ingredientGroupListType) as ArrayList<IngredientGroupDto>
        }

        if (JsonUtils.hasNonNullProperty(jsonObject, "Image1024"))
            productDto.setImage1024Link(jsonObject["Image1024"].asString)

        if (JsonUtils.hasNonNullProperty(jsonObject, "Image800"))
            productDto.setImage800Link(jsonObject["Image800"].asString)

        if (JsonUtils.hasNonNullProperty(jsonObject, "Image600"))
            productDto.setImage600Link(jsonObject["Image600"].asString)

        if (JsonUtils.hasNonNullProperty(jsonObject, "Image300"))
            productDto.setImage300Link(jsonObject["Image300"].asString)

        if (JsonUtils.hasNonNullProperty(jsonObject, "Image150"))
            productDto.setImage150Link(jsonObject["Image150"].asString)

        // DropDownForIngredients feeds the ingredient-flexible flag, which is separate from the
        // IsFlexible flag read earlier.
        if (JsonUtils.hasNonNullProperty(jsonObject, "DropDownForIngredients"))
            productDto.setIngredientFlexible(jsonObject["DropDownForIngredients"].asBoolean)
        
        if (JsonUtils.hasNonNullProperty(jsonObject, "UPC"))
            productDto.setUpc(jsonObject["UPC"].asString)

        return productDto
    }
}
