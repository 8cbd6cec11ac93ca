package com.taltelin.orderahead.domain.models

/**
 * An upcoming feature with its tour images.
 */
class UpcomingFeature(var featureId: String, var images: List<Image>) : BaseModel() {

    class Image(var id: String, var sortOrder: Int, var link: String) : BaseModel()
}
