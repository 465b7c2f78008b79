/*
 * Request body naming the server function, serialized by Moshi as fun_name.
 */
package com.eldator.generalNotification

import com.squareup.moshi.Json

data class GeneralNotificationRequest(@Json(name = "fun_name")
                                      var fun_name: String)
