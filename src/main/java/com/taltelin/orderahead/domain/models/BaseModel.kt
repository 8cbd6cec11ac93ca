package com.taltelin.orderahead.domain.models

import java.io.Serializable

/**
 * Base of the domain models; Serializable so that models can travel in Bundles.
 */
open class BaseModel : Serializable
