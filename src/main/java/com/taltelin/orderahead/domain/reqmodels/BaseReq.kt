/*
 * Serializable base the order, product and app-rating request bodies extend.
 */
package com.taltelin.orderahead.domain.reqmodels

import java.io.Serializable

open class BaseReq : Serializable
