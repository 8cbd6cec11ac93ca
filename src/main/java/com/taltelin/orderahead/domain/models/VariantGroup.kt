package com.taltelin.orderahead.domain.models

/**
 * productId ties the group to the product whose variants it holds.
 */
class VariantGroup(var name: String, var productId: String) : BaseModel()
