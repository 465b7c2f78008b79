package com.eldator.notifications.repositories

import com.eldator.notifications.helpers.ApiException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

open class BaseRepository {

    /**
     * Holds the two callbacks of one call. They can be assigned (onResponseSuccess = {}) or set
     * through setOnResponseSuccess {}.
     */
    class CallHandler<T> {
        var onResponseSuccess: (Response<T>) -> Unit = {}
        var onResponseFailure: (Throwable) -> Unit = {}

        @JvmName("setOnResponseSuccessBlock")
        fun setOnResponseSuccess(block: (Response<T>) -> Unit) {
            onResponseSuccess = block
        }

        @JvmName("setOnResponseFailureBlock")
        fun setOnResponseFailure(block: (Throwable) -> Unit) {
            onResponseFailure = block
        }
    }

    /**
     * Enqueues the call; the callbacks run on Retrofit's callback executor (the main thread). A
     * reply outside 2xx fails with ApiException; no connection fails with NoInternetException.
     */
    fun <T> makeCall(call: Call<T>, init: CallHandler<T>.() -> Unit) {
        val handler = CallHandler<T>().apply(init)
        call.enqueue(object : Callback<T> {
            override fun onResponse(call: Call<T>, response: Response<T>) {
                if (response.isSuccessful) {
                    handler.onResponseSuccess(response)
                } else {
                    handler.onResponseFailure(ApiException("${response.code()} ${response.message()}"))
                }
            }

            override fun onFailure(call: Call<T>, t: Throwable) {
                handler.onResponseFailure(t)
            }
        })
    }
}
