/*
 * Wraps one parsed notification page: the list of records and the reported size.
 */
package com.eldator.generalNotification

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GeneralNotifcaitonResponse(@Json(name = "record") val record: List<GeneralNotificationDto>,
   @Json(name = "size") val size: Int)
