/*
 * Feedback request body with the sender's contact details, the message, device and app details,
 * and image strings.
 */
package com.taltelin.orderahead.domain.reqmodels

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

class FeedBackReq :BaseReq(){
 @SerializedName("Email") var email = ""
 @SerializedName("Name") var name = ""
 @SerializedName("Feedback") var feedback = ""
 @SerializedName("OSVersion") var osVersion = ""
 @SerializedName("Device") var device = ""
 @SerializedName("AppVersion") var appVersion = ""
 /**
  * Starts as an empty list rather than null.
  */
 @SerializedName("Images") var images: List<String> = ArrayList()
}
