/*
 * Holds the result string Moshi reads from a status update reply's "result" field.
 */
package com.eldator.notifications.models

import com.squareup.moshi.Json

data class StatusUpdateResponse (
    @Json(name = "result")
    val result: String
)
