/*
 * Runs MainActivity's update channel end to end through Host, against a local HttpServer on a free
 * port. The server has three paths: /update.apk serves the APK that -Dupdate.apk names, /slow
 * stalls on the release latch halfway through, and /event records posted report bodies. start()
 * calls startUpdateDownload with a default url and taskId t1, then settles. The tests check Host's
 * collected events and the files under cacheDir/updates.
 */
package com.zennoza.jinxin

import com.sun.net.httpserver.HttpServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.InetSocketAddress
import java.security.MessageDigest
import java.util.concurrent.CountDownLatch

@RunWith(RobolectricTestRunner::class)
class UpdateFlowTest {
    private val apk = File(System.getProperty("update.apk")).readBytes()
    /**
     * Lowercase hex SHA-256. Each expected pair is a value that verification must match, and
     * verificationFailuresDeleteTheFile breaks each one in turn.
     */
    private val sha = MessageDigest.getInstance("SHA-256").digest(apk).joinToString("") { "%02x".format(it) }
    private val expected = arrayOf("sha256" to sha, "fileSize" to apk.size, "packageName" to "com.zennoza.jinxin", "versionName" to "2.1.0", "buildNumber" to "42")
    private val release = CountDownLatch(1)
    private val reports = mutableListOf<String>()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/update.apk") { it.sendResponseHeaders(200, apk.size.toLong()); it.responseBody.use { body -> body.write(apk) } }
        // A length of 0 makes HttpServer send the body chunked. The client gets one copy, then
        // nothing until release counts down, then a second copy.
        createContext("/slow") { it.sendResponseHeaders(200, 0); it.responseBody.use { body -> body.write(apk); body.flush(); release.await(); body.write(apk) } }
        createContext("/event") { reports += String(it.requestBody.readBytes()); it.sendResponseHeaders(200, -1); it.close() }
        start()
    }
    private val base = "http://127.0.0.1:${server.address.port}"
    private val host = Host()

    @After
    fun stop() = server.stop(0)

    /**
     * Later map entries win, so start("url" to "$base/missing") replaces the default url and keeps
     * taskId t1.
     */
    private fun start(vararg args: Pair<String, Any?>): Any? =
        host.call("startUpdateDownload", mapOf("url" to "$base/update.apk", "taskId" to "t1", *args)).also { host.settle() }

    private fun last(key: String) = host.events.last()[key]

    private fun file(taskId: String) = File(host.activity.cacheDir, "updates/$taskId.apk")

    /**
     * Writes the real APK, so the cached file passes the size and checksum checks.
     */
    private fun cache(taskId: String) = file(taskId).apply { parentFile!!.mkdirs(); writeBytes(apk) }

    @Test
    fun answersOnItsUpdateChannel() {
        assertNull(host.call("queryUpdateTask"))
        assertEquals(NOT_IMPLEMENTED, host.call("noSuchMethod"))
    }

    @Test
    fun startUpdateDownloadInstallsOncePermitted() {
        start(*expected)
        // Host starts without the install permission, so the flow stops at
        // install_permission_required and opens the unknown-sources settings for this package.
        assertEquals(listOf("pending", "starting", "downloading", "download_completed", "verifying", "install_launching", "install_permission_required"), host.events.map { it["status"] })
        // events[2] is the downloading event: progress is a Double, and the byte counts are Longs.
        assertEquals(listOf(100.0, apk.size.toLong(), apk.size.toLong()), host.events[2].let { listOf(it["progress"], it["downloadedBytes"], it["totalBytes"]) })
        val settings = host.startedActivities().single()
        assertEquals(listOf("android.settings.MANAGE_UNKNOWN_APP_SOURCES", "package:com.zennoza.jinxin"), listOf(settings.action, settings.dataString))
        host.events.clear()
        // Coming back with the permission must retry the install and send a VIEW intent for the
        // cached APK.
        host.comeBack(true)
        assertEquals(listOf("install_launching", "install_intent_sent"), host.events.map { it["status"] })
        val install = host.startedActivities().single()
        assertEquals(listOf("android.intent.action.VIEW", "content://com.zennoza.jinxin.fileprovider/updates/t1.apk", "application/vnd.android.package-archive"), listOf(install.action, install.dataString, install.type))
    }

    @Test
    fun startUpdateDownloadReusesAVerifiedFile() {
        cache("t1")
        // The cached file verifies, so /missing is never fetched and no starting event is sent.
        assertEquals("install_permission_required", (start("url" to "$base/missing", *expected) as Map<*, *>)["status"])
        assertFalse(host.events.any { it["status"] == "starting" })
    }

    @Test
    fun startUpdateDownloadErrorsAndQueryUpdateTask() {
        // A blank url and a taskId with path segments each answer with an error string.
        assertTrue((start("url" to " ") as String).startsWith("error url_missing"))
        assertTrue((start("taskId" to "../x") as String).startsWith("error task_id_invalid"))
        // The server answers 404 for /missing, so the task ends failed with
        // remote_file_unavailable.
        start("url" to "$base/missing")
        val failed = host.call("queryUpdateTask") as Map<*, *>
        assertEquals(listOf("failed", "remote_file_unavailable"), listOf(failed["status"], failed["errorCode"]))
        val previous = host.activity.currentTask
        start("taskId" to "t2")
        // Starting another task must set the cancel signal of the task it replaces.
        assertTrue(previous.cancelSignal.get())
    }

    @Test
    fun checkUpdateTaskAdoptsAVerifiedFile() {
        cache("t1")
        // A matching checksum makes the cached file the current task, reported as completed at
        // 100.
        val found = host.call("checkUpdateTask", mapOf("taskId" to "t1", "sha256" to sha)) as Map<*, *>
        assertEquals(listOf("download_completed", 100.0), listOf(found["status"], found["progress"]))
        assertEquals("t1", host.activity.currentTask.taskId)
    }

    @Test
    fun checkUpdateTaskKeepsAnotherTaskAndAnswersNullWithoutAGoodFile() {
        start("url" to "$base/missing", "taskId" to "other")
        cache("t1")
        // The file for t1 is found, but the task for "other" stays current.
        assertNotNull(host.call("checkUpdateTask", mapOf("taskId" to "t1")))
        assertEquals("other", host.activity.currentTask.taskId)
        file("empty").createNewFile()
        // No taskId, a blank one, a missing file and an empty file each give null, and a wrong
        // checksum also deletes the file.
        for (taskId in listOf(null, " ", "none", "empty")) assertNull(host.call("checkUpdateTask", mapOf("taskId" to taskId)))
        assertNull(host.call("checkUpdateTask", mapOf("taskId" to "t1", "sha256" to "00")))
        assertFalse(file("t1").exists())
    }

    @Test
    fun cancelUpdateDownloadStopsTheDownload() {
        assertNull(host.call("cancelUpdateDownload"))
        host.call("startUpdateDownload", mapOf("url" to "$base/slow", "taskId" to "t1"))
        // The slow server holds the body, so the test thread polls until the download has begun.
        while (host.activity.currentTask.status != "downloading") Thread.sleep(10)
        assertEquals("canceled", (host.call("cancelUpdateDownload") as Map<*, *>)["status"])
        // Releasing the latch lets the stalled response finish, yet the last event must still be
        // canceled and the file gone.
        release.countDown()
        host.settle()
        assertEquals("canceled", last("status"))
        assertFalse(file("t1").exists())
    }

    @Test
    fun eventStreamReplaysAndStopsOnCancel() {
        start("url" to "$base/missing")
        val replayed = mutableListOf<Any>()
        host.activity.listen(EVENTS) { replayed += it }
        host.settle()
        // Listening after the task has ended replays its last event once.
        assertEquals("failed", (replayed.single() as Map<*, *>)["status"])
        host.activity.cancel(EVENTS)
        host.call("cancelUpdateDownload")
        host.settle()
        // Once the stream is cancelled, no further event reaches that listener.
        assertEquals(1, replayed.size)
    }

    @Test
    fun verificationFailuresDeleteTheFile() {
        val failures = listOf("fileSize" to 1, "sha256" to "0".repeat(64), "packageName" to "other", "versionName" to "2.0", "buildNumber" to "41")
        for ((failure, code) in failures.zip(listOf("file_size", "checksum", "package_name", "version_name", "version_code"))) {
            start(*expected, failure)
            // Each mismatch code is the field name plus _mismatch, and each mismatch deletes the
            // file. Only a package name mismatch is not retryable.
            assertEquals(listOf("${code}_mismatch", code != "package_name"), listOf(last("errorCode"), last("retryable")))
            assertFalse(file("t1").exists())
        }
        // An uppercase checksum still verifies, and a download with no expected values also
        // reaches the install step.
        start("taskId" to "upper", "sha256" to sha.uppercase())
        assertEquals("install_permission_required", last("status"))
        start("taskId" to "unchecked")
        assertEquals("install_permission_required", last("status"))
    }

    @Test
    fun nativeConfigComesFromTheManifest() {
        val channel = "com.zennoza.jinxin/native_config"
        val keys = listOf("platformId", "platformKey", "isOfficialPackage", "autoUpdateOnStartup")
        // With unchanged meta-data, the manifest gives platform id 1000, key official and both
        // flags true.
        assertEquals(keys.zip(listOf(1000, "official", true, true)).toMap(), host.call("getNativeAppConfig", channel = channel))
        val meta = "com.jingxinshang.android."
        shadowOf(host.activity.packageManager).getInternalMutablePackageInfo("com.zennoza.jinxin").applicationInfo!!.metaData.apply {
            putInt(meta + "PLATFORM_ID", 7)
            // The surrounding spaces must be trimmed, leaving "key".
            putString(meta + "PLATFORM_KEY", " key ")
            putBoolean(meta + "IS_OFFICIAL_PACKAGE", false)
            putBoolean(meta + "AUTO_UPDATE_ON_STARTUP", false)
        }
        assertEquals(keys.zip(listOf(7, "key", false, false)).toMap(), host.call("getNativeAppConfig", channel = channel))
        assertEquals(NOT_IMPLEMENTED, host.call("other", channel = channel))
    }

    @Test
    fun eventReportsArriveAtTheSetting() {
        // setProperty returns the previous value, and the finally block puts it back.
        val setting = System.setProperty("jinxin.eventUrl", "$base/event")
        try {
            // Checking a task that has no file still posts a debug report, and settle waits for it
            // to be sent.
            host.call("checkUpdateTask", mapOf("taskId" to "x"))
            host.settle()
        } finally {
            System.setProperty("jinxin.eventUrl", setting)
        }
        val report = JSONObject(reports.single())
        val fields = listOf("sessionId", "hypothesisId", "location", "msg").map { report[it] } + report.getJSONObject("data")["taskId"]
        assertEquals(listOf("android-size-mismatch", "B", "MainActivity.handleCheckUpdateTask", "[DEBUG] check existing update task", "x"), fields)
        assertTrue(report.getLong("ts") > 0)
    }
}
