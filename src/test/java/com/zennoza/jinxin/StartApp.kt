package com.zennoza.jinxin

import android.content.Intent
import android.os.Looper
import channel.MethodResult
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

const val UPDATE = "com.zennoza.jinxin/update"
const val EVENTS = "com.zennoza.jinxin/update_events"
const val NOT_IMPLEMENTED = "not implemented"

/** Plays the host and the Dart side for MainActivity under Robolectric. */
class Host {
    val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    val activity: MainActivity = controller.get()
    val events = mutableListOf<Map<*, *>>()

    init {
        activity.listen(EVENTS) { events += it as Map<*, *> }
        // Robolectric keeps this across tests.
        shadowOf(activity.packageManager).setCanRequestPackageInstalls(false)
    }

    /** The reply: a value, "error <code>: <message>" or [NOT_IMPLEMENTED]. */
    fun call(method: String, args: Map<String, Any?> = emptyMap(), channel: String = UPDATE): Any? {
        var reply: Any? = null
        activity.invokeMethod(channel, method, args, object : MethodResult {
            override fun success(value: Any?) { reply = value }
            override fun error(code: String, message: String?, details: Any?) { reply = "error $code: $message" }
            override fun notImplemented() { reply = NOT_IMPLEMENTED }
        })
        return reply
    }

    /** The user comes back, with the install permission or not. */
    fun comeBack(canInstall: Boolean) {
        shadowOf(activity.packageManager).setCanRequestPackageInstalls(canInstall)
        controller.pause().resume()
        settle()
    }

    /** Waits for background work, then runs what was posted to the main looper. */
    fun settle() {
        activity.backgroundExecutor.submit {}.get()
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun startedActivities(): List<Intent> =
        generateSequence { shadowOf(activity).nextStartedActivity }.toList()
}

/** The start: plays each JSON line of the file that -Dlines names (see README). */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        val host = Host()
        host.activity.listen(EVENTS) { println("event: $it") }
        File(System.getProperty("lines")).forEachLine { text ->
            println("> $text")
            val line = JSONObject(text)
            when {
                line.has("resume") -> host.comeBack(line.getBoolean("resume"))
                line.has("view") -> {
                    val view = host.activity.createView(line.getString("view"))
                    println("view: ${view.view}")
                    host.activity.disposeView(view)
                }
                else -> {
                    val args = line.optJSONObject("args") ?: JSONObject()
                    val map = args.keys().asSequence().associateWith { args.get(it) }
                    println("reply: " + host.call(line.getString("method"), map, line.optString("channel", UPDATE)))
                }
            }
            host.settle()
            host.startedActivities().forEach { println("started: ${it.action} ${it.data} ${it.type}") }
        }
    }
}
