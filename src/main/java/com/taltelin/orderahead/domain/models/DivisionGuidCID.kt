package com.taltelin.orderahead.domain.models

/**
 * The GUID and CID the sign-in returned for one division.
 */
class DivisionGuidCID(var guid: String, var cid: String, var divisionCode: String) : BaseModel()
