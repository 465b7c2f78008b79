/*
 * Downloads the file at the attachmentUrl input into the filePath input as a WorkManager job,
 * copying it in 1024-byte chunks. Any exception, such as a missing input or a failed connection,
 * returns retry, so WorkManager runs the job again.
 */
package com.eldator.notifications.workers

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import java.io.BufferedInputStream
import java.io.FileOutputStream
import java.net.URL

class DownLoadFileWorker(context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {

    override fun doWork(): Result {
        try {
            val filePath = inputData.getString("filePath")
            // Each whitespace character becomes %20, so a URL with spaces still parses.
            val url = URL(inputData.getString("attachmentUrl")?.replace("\\s".toRegex(), "%20"))
            url.openConnection().connect()
            // use closes both streams, also when a read or write fails.
            BufferedInputStream(url.openStream(), DEFAULT_BUFFER_SIZE).use { input ->
                FileOutputStream(filePath).use { output ->

                    val buffer = ByteArray(1024)

                    var bytesRead: Int

                    // A read that returns -1 marks the end of the stream.
                    while (input.read(buffer).also { bytesRead = it } != -1) {
                        output.write(buffer, 0, bytesRead)
                    }

                    output.flush()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return Result.retry()
        }
        return Result.success()
    }
}
