package com.taltelin.orderahead.domain.models

/**
 * Values of the app build that the data layer needs; the host fills them through
 * AppSettingsDataSource.setBuildConfigs.
 */
class AppBuildConfigs : BaseModel() {
    var versionCode: Int = 0
    var appVersion: String = ""
    var osVersion: String = ""
    var deviceName: String = ""
    var sectionName: String = ""
    var initialUserName: String = ""
    var initialPassword: String = ""
    var initialClientId: String = ""
    var initialClientSecret: String = ""
    var tokenGrantType: String = ""
}
