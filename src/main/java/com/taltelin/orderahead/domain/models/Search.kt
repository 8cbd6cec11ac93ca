package com.taltelin.orderahead.domain.models

/**
 * Holds the departments and products of a search result
 */
class Search(val departments: List<Department> = ArrayList(), val products: List<Product> = ArrayList())
