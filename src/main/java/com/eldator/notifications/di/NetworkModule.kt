package com.eldator.notifications.di

import androidx.core.content.ContextCompat
import com.eldator.notifications.helpers.NoInternetException
import com.eldator.notifications.helpers.isOnline
import com.eldator.notifications.service.ApiService
import com.eldator.utility.Utility
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

val networkModule = module {
    single {
        // Fails the call with NoInternetException before it reaches the network when offline.
        val context = androidContext()
        OkHttpClient.Builder()
            .addInterceptor(Interceptor { chain ->
                if (!isOnline(context)) throw NoInternetException("No internet connection")
                chain.proceed(chain.request())
            })
            .build()
    }
    // Classes annotated @JsonClass(generateAdapter = true) use their checked-in *JsonAdapter.
    single { Moshi.Builder().add(KotlinJsonAdapterFactory()).build() }
    single {
        Retrofit.Builder()
            .baseUrl(Utility.getServerUrl(androidContext()))
            .client(get())
            // Callbacks set LiveData values, so they must run on the main thread.
            .callbackExecutor(ContextCompat.getMainExecutor(androidContext()))
            .addConverterFactory(MoshiConverterFactory.create(get()))
            .build()
    }
    single { get<Retrofit>().create(ApiService::class.java) }
}
