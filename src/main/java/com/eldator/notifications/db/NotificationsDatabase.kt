/*
 * Room database whose only table is notifications; DataModule builds it and takes
 * notificationsDao() from it.
 */
package com.eldator.notifications.db

import androidx.room.Database
import androidx.room.RoomDatabase

@Database(entities = [NotificationEntity::class], version = 1, exportSchema = false)
abstract class NotificationsDatabase : RoomDatabase() {
    abstract fun notificationsDao(): NotificationsDao
}
