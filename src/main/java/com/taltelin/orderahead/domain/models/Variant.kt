package com.taltelin.orderahead.domain.models

class Variant(
    var id: String,
    var name: String,
    var variantGroup: VariantGroup,
    var price: Double = 0.0,
    var specialPrice: Double = 0.0,
    var sortOrder: Int = 0,
    var isDefault: Boolean = false
) : BaseModel() {

    var isSelected: Boolean = false

    /**
     * The special price when there is one (not 0.0), else the price.
     */
    val effectivePrice: Double
        get() = if (specialPrice != 0.0) specialPrice else price
}
