/*
 * Gson reads the one product in Data as a cart product, default when absent.
 */
package com.taltelin.orderahead.data.resmodels

import com.google.gson.annotations.SerializedName
import com.taltelin.orderahead.data.dto.CartProductDto

class ProductDetailRes {
    @SerializedName("Data") var cartProductDto: CartProductDto = CartProductDto()
}
