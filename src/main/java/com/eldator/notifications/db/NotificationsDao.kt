package com.eldator.notifications.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

@Dao
abstract class NotificationsDao {
    @Query("SELECT * FROM notifications WHERE studentId = :studentId")
    abstract suspend fun getNotificationsForStudent(studentId: Long): List<NotificationEntity>

    @Query("SELECT * FROM notifications WHERE serverId = :serverId")
    abstract suspend fun selectUsingServerId(serverId: Long): NotificationEntity?

    @Insert
    abstract suspend fun insert(notification: NotificationEntity)

    /**
     * The repository passes entities without a primary key, so the row is found by serverId, like
     * selectUsingServerId. A row marked read stays read.
     */
    suspend fun update(n: NotificationEntity) =
        update(n.serverId, n.anText, n.anType, n.fileAttach, n.createdDate, n.isRead, n.isSynced)

    @Query("UPDATE notifications SET anText = :anText, anType = :anType, fileAttach = :fileAttach, createdDate = :createdDate, isRead = (isRead OR :isRead), isSynced = :isSynced WHERE serverId = :serverId")
    protected abstract suspend fun update(serverId: Long, anText: String, anType: Int, fileAttach: String?,
                                          createdDate: Long, isRead: Boolean, isSynced: Boolean)

    @Update
    abstract suspend fun updateAll(notifications: List<NotificationEntity>)

    /**
     * Unread rows of the user created after the given time (epoch milliseconds).
     */
    @Query("SELECT * FROM notifications WHERE studentId = :userId AND isRead = 0 AND createdDate > :time")
    abstract suspend fun getAllUnreadNotifications(userId: Long, time: Long): List<NotificationEntity>
}
