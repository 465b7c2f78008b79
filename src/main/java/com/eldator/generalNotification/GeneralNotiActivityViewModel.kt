/*
 * Holds the general notification list and an updating flag for a screen, loading the list through
 * a shared repository that is built from an injected API service. Call init with a user id and a
 * context first, then observe the object returned by getLocalNotifications;
 * markNotificationsAsRead forwards to the same repository.
 */
package com.eldator.generalNotification

import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.eldator.notifications.service.ApiService

import org.koin.java.KoinJavaComponent

class GeneralNotiActivityViewModel : ViewModel() {

    private val apiService: ApiService by KoinJavaComponent.inject(ApiService::class.java)
    private var userId: String? = null
    private var context: Context? = null
    var mNotifications = MutableLiveData<List<GeneralNotificationModel>>()
    private val mIsUpdating = MutableLiveData<Boolean>()
    /**
     * Reading apiService here resolves the lazy Koin injection while the view model is being
     * constructed.
     */
    private val repository = GeneralNotificationRepository.getInstance(apiService)

    fun init(userId: String, context: Context) {
        mIsUpdating.value = true
        this.userId = userId
        this.context = context
        // This replaces the LiveData object, so observers attached before init stay on the old,
        // empty instance.
        mNotifications = repository.getGeneralNotifications(userId, context)
        mIsUpdating.value = false
    }

    fun getIsUpdating(): LiveData<Boolean> {
        return mIsUpdating
    }

    fun getLocalNotifications(): MutableLiveData<List<GeneralNotificationModel>> {
        return mNotifications
    }

    fun markNotificationsAsRead(context: Context) {
        repository.markNotificationsAsRead(context)
    }
}
