/*
 * Holds device, screen and carrier details as text, plus whether Wi-Fi is on; every value must be
 * passed to the constructor.
 */
package com.taltelin.orderahead.domain.models

class DeviceInfo(
    var deviceId: String,
    var operatingSystem: String,
    var operatingSystemVersion: String,
    var manufacturer: String,
    var model: String,
    var carrierProviderName: String,
    var carrierNetworkType: String,
    var screenWidth: String,
    var screenHeight: String,
    var wifiEnabled: Boolean
) : BaseModel()
