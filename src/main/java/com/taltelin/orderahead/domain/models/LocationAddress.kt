package com.taltelin.orderahead.domain.models

/**
 * Model for storing a location address.
 */
class LocationAddress(
    var latitude: Double = 0.0,
    var longitude: Double = 0.0,
    var region: String,
    var city: String,
    var country: String
) : BaseModel()
