/*
 * Marks one notification as delivered for a user and school by calling the repository's
 * updateStatus from a WorkManager job. Any throwable, such as a missing userId or schoolId, ends
 * the work as failure with no retry.
 */
package com.eldator.notifications.workers

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.eldator.constants.Constants
import com.eldator.notifications.repositories.NotificationsRepository
import com.eldator.notifications.service.ApiService
import org.koin.java.KoinJavaComponent

class StatusUpdateWorker(ctx: Context, params: WorkerParameters) :
	Worker(ctx, params) {

	override fun doWork(): Result =
			try {
				println("inside worker")
				val userId:String = inputData.getString("userId")!!
				val schoolId:String = inputData.getString("schoolId")!!
				val notificationId:String? = inputData.getString("notificationId")
				// Koin's inject resolves ApiService lazily, on its first use in the repository
				// call below.
				val apiService: ApiService by KoinJavaComponent.inject(ApiService::class.java)
				NotificationsRepository.getInstance(apiService).updateStatus(
						userId,
						schoolId,
						listOf(notificationId) as List<String>,
						ArrayList(),
						Constants.NOTIFICATION_STATUS_TYPE.DELIVERED
				)
				println("worker success")
				Result.success()
			} catch (throwable: Throwable) {
				println("worker failed")
				Result.failure()
			}
}
