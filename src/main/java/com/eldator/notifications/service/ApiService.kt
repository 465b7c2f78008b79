/*
 * Retrofit interface that NetworkModule turns into an implementation against the configured server
 * URL. Each method returns an unstarted Call, which the caller must enqueue or execute.
 */
package com.eldator.notifications.service

import com.eldator.generalNotification.GeneralNotifcaitonResponse
import com.eldator.generalNotification.GeneralNotificationRequest
import com.eldator.notifications.models.NotificationsRequest
import com.eldator.notifications.models.NotificationsResponse
import com.eldator.notifications.models.StatusUpdateRequest
import com.eldator.notifications.models.StatusUpdateResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Every call posts its request as JSON to the same endpoint; the request's fun_name picks the
 * server function.
 */
interface ApiService {
    @POST("api/notifications")
    fun getNotifications(@Body request: NotificationsRequest): Call<NotificationsResponse>

    @POST("api/notifications")
    fun updateStatus(@Body request: StatusUpdateRequest): Call<StatusUpdateResponse>

    /**
     * This call uses the same path as the two above; only the request body's type and the Moshi
     * type of the reply differ.
     */
    @POST("api/notifications")
    fun getGeneralNotification(@Body request: GeneralNotificationRequest): Call<GeneralNotifcaitonResponse>
}
