/*
 * Exposes one user's notifications for a school as LiveData, fetched through a shared repository
 * instance built around a Koin-injected ApiService. init must run first: it stores the ids that
 * markNotificationsAsRead and getData read, and swaps in the repository's LiveData. getData then
 * refreshes that same LiveData from local storage off the main thread, adding a header before the
 * value is set.
 */
package com.eldator.notifications.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.eldator.notifications.helpers.addHeader
import com.eldator.notifications.models.NotificationModel
import com.eldator.notifications.repositories.NotificationsRepository
import com.eldator.notifications.service.ApiService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.java.KoinJavaComponent

class NotificationsActivityViewModel: ViewModel() {
    private lateinit var userId: String
    private lateinit var schoolId: String
    var mNotifications: MutableLiveData<List<NotificationModel>> =
        MutableLiveData<List<NotificationModel>>()
    private val mIsUpdating: MutableLiveData<Boolean> = MutableLiveData()
    private val apiService: ApiService by KoinJavaComponent.inject(ApiService::class.java)
    /**
     * Initialised at construction, so this first access triggers the Koin lookup of apiService.
     */
    private val repository: NotificationsRepository = NotificationsRepository.getInstance(apiService)
    fun init(userId: String, schoolId: String) {
        mIsUpdating.value = true
        this.userId = userId
        this.schoolId = schoolId
        // Replaces the LiveData object itself, so anything observing the earlier instance stops
        // receiving updates.
        mNotifications = repository.getNotifications(userId, schoolId)
        mIsUpdating.value = false

    }

    fun markNotificationsAsRead(){
        // toLong throws if userId is not a whole number.
        repository.markNotificationsAsRead(userId.toLong(), schoolId)
    }

    fun getLocalNotifications(): MutableLiveData<List<NotificationModel>> {
        return mNotifications
    }

    val isUpdating: LiveData<Boolean> get() = mIsUpdating

    // Loads the stored notifications on IO and posts them, with a header, on the main thread
    fun getData(): MutableLiveData<List<NotificationModel>>{
        CoroutineScope(Dispatchers.IO).launch {
            val models = repository.getLocalNotifications(userId)
            withContext(Dispatchers.Main) {
                // If the repository's LiveData holds no value yet, null is set.
                mNotifications.value = models.value?.let {
                    addHeader(it)
                }
            }
        }
        return mNotifications
    }
}
