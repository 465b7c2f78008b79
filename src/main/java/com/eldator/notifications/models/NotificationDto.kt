/*
 * Mirrors one notification record as a JSON object, mapping snake_case keys to camelCase
 * properties. Every value, including flags, counts and dates, is kept as a String, and only
 * fileAttach may be null.
 */
package com.eldator.notifications.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * With generateAdapter set, Moshi uses NotificationDtoJsonAdapter for this class, so a renamed key
 * or property must be changed in both places.
 */
@JsonClass(generateAdapter = true)
data class NotificationDto(
    @Json(name = "acad_id")
    val acadId: String,
    @Json(name = "an_app")
    val anApp: String,
    @Json(name = "an_email")
    val anEmail: String,
    @Json(name = "an_sms")
    val anSms: String,
    @Json(name = "an_type")
    val anType: String,
    @Json(name = "an_web")
    val anWeb: String,
    @Json(name = "anntext")
    val anntext: String,
    @Json(name = "classdiv_id")
    val classdivId: String,
    @Json(name = "created")
    val created: String,
    @Json(name = "file_attach")
    val fileAttach: String?,
    @Json(name = "id")
    val id: String,
    @Json(name = "sms_estimate")
    val smsEstimate: String,
    @Json(name = "updated_date")
    val updatedDate: String,
    @Json(name = "is_read")
    val isRead: String
)
