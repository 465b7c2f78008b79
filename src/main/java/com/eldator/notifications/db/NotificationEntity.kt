package com.eldator.notifications.db

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One stored notification of a student; createdDate is epoch milliseconds.
 */
@Entity(tableName = "notifications")
data class NotificationEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Long?,
    val studentId: Long,
    val anText: String,
    val anType: Int,
    val fileAttach: String?,
    val createdDate: Long,
    var isRead: Boolean,
    val serverId: Long,
    var isSynced: Boolean
)
