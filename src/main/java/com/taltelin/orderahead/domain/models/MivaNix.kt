package com.taltelin.orderahead.domain.models

/**
 * An upcoming feature with its tour images.
 */
class MivaNix(var featureId: String, var images: List<Image>) : BaseModel() {

    class Image(var id: String, var sortOrder: Int, var link: String) : BaseModel()
}
