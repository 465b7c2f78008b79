/*
 * Maps one notification record's JSON keys to fields; only file_attach is declared nullable.
 */
package com.eldator.generalNotification

import com.squareup.moshi.Json

data class GeneralNotificationDto(
    @Json(name = "id")
    val id: String,

    @Json(name = "anntext")
    val anntext: String,

    @Json(name = "file_attach")
    val file_attach: String?,

    @Json(name = "CreatedDate")
    val CreatedDate: String,

    @Json(name = "UpdatedDate")
    val UpdatedDate: String
)
