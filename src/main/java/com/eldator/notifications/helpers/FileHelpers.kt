/*
 * Works out file names, extensions and a storage folder for files. openFile then hands a file to
 * another app through a FileProvider content URI.
 */
package com.eldator.notifications.helpers

import android.content.Context
import android.content.Intent
import android.os.Environment
import android.webkit.MimeTypeMap
import android.widget.Toast

import androidx.core.content.FileProvider

import com.eldator.constants.Constants

import java.io.File

import org.apache.commons.io.FilenameUtils

fun getFileName(path: String): String {
    // With no slash, lastIndexOf gives -1, so the whole path is returned.
    return path.substring(path.lastIndexOf("/") + 1)
}

fun getFileExt(path: String): String {
    // With no dot the whole path comes back, and a dot found only in a folder name yields the text
    // after it.
    return path.substring(path.lastIndexOf(".") + 1)
}

fun generateFilePath(fileName: String): String {
    val dirPath = Environment.getExternalStorageDirectory().path + Constants.appDir
    val f = File(dirPath)
    // Creates the folder on first use; the path string is returned even if mkdirs fails.
    if (!f.exists()) {
        f.mkdirs()
    }
    return dirPath + "/$fileName"
}

fun openFile(context: Context, path: String) {
    try {
        val ext = FilenameUtils.getExtension(path)
        val intent = Intent()
        intent.action = Intent.ACTION_VIEW
        // NEW_TASK is needed because context may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val mime = MimeTypeMap.getSingleton()
        // Lowercased because MimeTypeMap expects lowercase extensions; an unknown extension gives
        // a null type.
        val type = mime.getMimeTypeFromExtension(ext.toLowerCase())
        intent.setDataAndType(
            FileProvider.getUriForFile(
                context,
                context.applicationContext.packageName + ".provider", File(path)
            ), type
        )
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        context.startActivity(intent)
    } catch (e: Exception) {
        e.printStackTrace()
        Toast.makeText(
            context, "Please check internet connection", Toast.LENGTH_LONG
        ).show()
    }
}
