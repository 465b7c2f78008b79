/*
 * Carries three mutable string fields, serialized by Moshi under the keys fun_name, uid and sid.
 */
package com.eldator.notifications.models

import com.squareup.moshi.Json

data class NotificationsRequest(

    @Json(name = "fun_name")
    var fun_name: String,
    @Json(name = "uid")
    var uid: String,
    @Json(name = "sid")
    var sid: String,
)
