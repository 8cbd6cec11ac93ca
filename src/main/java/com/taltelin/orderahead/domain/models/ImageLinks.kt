package com.taltelin.orderahead.domain.models

/**
 * Links to one image in five widths; a null link is missing.
 */
class ImageLinks(
    var image150Link: String? = null,
    var image300Link: String? = null,
    var image600Link: String? = null,
    var image800Link: String? = null,
    var image1024Link: String? = null
) : BaseModel() {

    /**
     * The links present, smallest first, so the last one is the largest.
     */
    val imageLinkList: List<String>
        get() = listOfNotNull(image150Link, image300Link, image600Link, image800Link, image1024Link)
            .filter { it.isNotEmpty() }
}
