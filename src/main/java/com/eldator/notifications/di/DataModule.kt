/*
 * Koin module that provides one Room database file named notifications.db and one NotificationsDao
 * taken from it, each built once on first request.
 */
package com.eldator.notifications.di

import androidx.room.Room
import com.eldator.notifications.db.NotificationsDatabase
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

val dataModule = module {
    single {
        Room.databaseBuilder(androidContext(), NotificationsDatabase::class.java, "notifications.db")
            .build()
    }
    single { get<NotificationsDatabase>().notificationsDao() }
}
