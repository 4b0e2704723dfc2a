/*
 * Runs one deferred action picked by an integer kind, with an untyped owner and argument. The
 * first four kinds each cast owner and arg and make one call. Any other kind streams an
 * UpdateTask's URL into its file. While it does, it reports status to MainActivity at the start,
 * after each chunk and at completion, then verifies the file before starting the install. The
 * cancel flag is checked between reads and again if an exception is caught; either way the partial
 * file is deleted.
 */
package app.download

import android.graphics.Typeface
import androidx.fragment.app.M_2
import app.lifecycle.ObserverBinding
import app.net.UpdateTask
import app.tasks.TaskGuard
import com.zennoza.jinxin.MainActivity
import m.U_2
import java.net.HttpURLConnection
import java.net.URL

/**
 * Deferred work item whose [kind] selects which fields to consume.
 *
 * Kind values:
 * - [KIND_LIFECYCLE_OBSERVE] : `owner.lifecycle.a(ObserverBinding(1, observer, owner))`
 *                    where owner is an M_2 and arg is the DownloadObserver.
 * - [KIND_GUARD_RUNNABLE]    : run arg as Runnable, then `owner.drop()` in a finally block.
 * - [KIND_BIND_TYPEFACE]     : `owner.b(arg)`, where owner is `(U_2)` and arg is Typeface.
 * - [KIND_EVENT_SINK_SUCCESS]: `mainActivity.eventSink?.emit(arg)` with arg as a Map.
 * - any other value          : downloads the UpdateTask in arg for the MainActivity owner.
 */
class DownloadTask(
    val kind: Int,
    val owner: Any,
    val arg: Any,
) : Runnable {

    override fun run() {
        // Casts happen inside each branch, so a kind paired with the wrong owner or arg type fails
        // with ClassCastException only when run, not when the task is built.
        when (kind) {
            KIND_LIFECYCLE_OBSERVE -> {
                val lifecycleOwner = owner as M_2
                val observer = arg as DownloadObserver
                lifecycleOwner.lifecycle.a(ObserverBinding(1, observer, lifecycleOwner))
            }
            KIND_GUARD_RUNNABLE -> {
                val guard = owner as TaskGuard
                val runnable = arg as Runnable
                // The finally makes guard.drop() run even when the runnable throws; that exception
                // still propagates out of run.
                try {
                    runnable.run()
                } finally {
                    guard.drop()
                }
            }
            KIND_BIND_TYPEFACE -> {
                val view = owner as U_2
                view.b(arg as Typeface)
            }
            KIND_EVENT_SINK_SUCCESS -> {
                owner as MainActivity
                // With a null eventSink the safe call skips emit entirely, so arg is not even
                // cast.
                owner.eventSink?.emit(arg as Map<*, *>)
            }
            else -> {
                owner as MainActivity
                val task = arg as UpdateTask
                performTask(owner, task)
            }
        }
    }

    companion object {

        const val KIND_LIFECYCLE_OBSERVE = 0
        const val KIND_GUARD_RUNNABLE = 1
        const val KIND_BIND_TYPEFACE = 2
        const val KIND_EVENT_SINK_SUCCESS = 3

        // Downloads the task's file while reporting progress, then verifies it and starts the install.
        private fun performTask(mainActivity: MainActivity, task: UpdateTask) {
            // Declared outside the try so the finally can disconnect after any failure; it stays
            // null if URL parsing or openConnection throws.
            var connection: HttpURLConnection? = null
            try {
                mainActivity.setTaskStatus(task, "starting")
                val taskId = task.taskId
                val expectedFileSize = task.expectedFileSize
                val file = task.file
                connection = (URL(task.url).openConnection() as HttpURLConnection).apply {
                    connectTimeout = 15_000
                    readTimeout = 30_000
                    instanceFollowRedirects = true
                }
                connection.connect()
                val responseCode = connection.responseCode
                // Any status outside 200 to 299 fails the task and returns early; the finally
                // still disconnects.
                if (responseCode !in 200..299) {
                    mainActivity.failTask(task, "remote_file_unavailable", "下载地址不可用: HTTP $responseCode", true)
                    return
                }
                val contentLength = connection.contentLengthLong
                // An unknown length of -1, or 0, falls back to the task's expected size. For
                // example, contentLength -1 with expectedFileSize 5_000_000 gives 5_000_000.
                val totalBytes = if (contentLength > 0L) contentLength else expectedFileSize
                mainActivity.logEvent(
                    "H",
                    "MainActivity.performDownload",
                    "download response received",
                    mapOf(
                        "taskId" to taskId,
                        "responseCode" to responseCode,
                        "contentLength" to contentLength,
                        "expectedFileSize" to expectedFileSize,
                        "resolvedTotalBytes" to totalBytes,
                        "filePath" to file.absolutePath,
                    ),
                )
                // Stored before streaming so every downloading status update already carries the
                // total.
                task.totalBytes = totalBytes
                connection.inputStream.use { input ->
                    file.outputStream().use { output ->
                        val buffer = ByteArray(8 * 1024)
                        var downloaded = 0L
                        while (true) {
                            val bytes = input.read(buffer)
                            if (bytes == -1) break
                            // Cancellation is only seen after a read returns. That chunk is
                            // dropped unwritten, and a stalled read blocks until data arrives or
                            // the 30-second read timeout.
                            if (task.cancelSignal.get()) {
                                file.delete()
                                mainActivity.setTaskStatus(task, "canceled")
                                return
                            }
                            output.write(buffer, 0, bytes)
                            downloaded += bytes
                            task.downloadedBytes = downloaded
                            // For example, 4_096 of 8_192 bytes gives 50.0. With a total of 0 or
                            // less the progress stays 0.0, and it can pass 100 if more bytes
                            // arrive than the total.
                            task.progress = if (totalBytes > 0L) downloaded * 100.0 / totalBytes else 0.0
                            // Reported once per read, so with the 8 KiB buffer a 1 MiB file gives
                            // at least 128 status updates.
                            mainActivity.setTaskStatus(task, "downloading")
                        }
                        output.flush()
                    }
                }
                mainActivity.logEvent(
                    "G",
                    "MainActivity.performDownload",
                    "download finished before verify",
                    mapOf(
                        "taskId" to taskId,
                        "filePath" to file.absolutePath,
                        "fileExists" to file.exists(),
                        "downloadedBytes" to task.downloadedBytes,
                        "taskTotalBytes" to task.totalBytes,
                        "actualFileLength" to file.length(),
                        "expectedFileSize" to expectedFileSize,
                    ),
                )
                mainActivity.setTaskStatus(task, "download_completed")
                // The install is launched only when verification returns true.
                if (mainActivity.verifyDownloadedFile(task, true)) {
                    mainActivity.launchInstall(task)
                }
            } catch (error: Exception) {
                // An exception raised after the cancel flag was set is reported as canceled, not
                // as a failure. Otherwise a null message falls back to the fixed text.
                if (task.cancelSignal.get()) {
                    task.file.delete()
                    mainActivity.setTaskStatus(task, "canceled")
                } else {
                    mainActivity.failTask(task, "download_interrupted", error.message ?: "下载失败", true)
                }
            } finally {
                // Runs on every exit, including the early returns for a bad status code and for
                // cancellation.
                connection?.disconnect()
            }
        }
    }
}
