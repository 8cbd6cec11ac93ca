package com.taltelin.orderahead.domain.models

/**
 * The fresh-deal products of one department.
 */
class FreshDealsItem(var products: MutableList<Product>, var department: Department) : BaseModel()
