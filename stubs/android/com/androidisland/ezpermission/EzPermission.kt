// Stand-in for the EzPermission library (com.androidisland.ezpermission), which is not served:
// reports which of the asked permissions are granted; it never shows the system dialog.
package com.androidisland.ezpermission

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

class EzPermission private constructor(private val context: Context) {
    private var permissions: Set<String> = emptySet()

    fun permissions(vararg permissions: String): EzPermission {
        this.permissions = permissions.toSet()
        return this
    }

    fun request(callback: (granted: Set<String>, denied: Set<String>, permanentlyDenied: Set<String>) -> Unit) {
        val granted = permissions.filter {
            ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
        }.toSet()
        callback(granted, permissions - granted, emptySet())
    }

    companion object {
        fun with(context: Context) = EzPermission(context)
    }
}
