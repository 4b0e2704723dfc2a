/*
 * Sends one diagnostic event as a JSON POST when run, so it can be handed to a thread or executor.
 * The endpoint comes from a system property with a built-in default, the constructor values fill
 * the payload, and any exception is swallowed so reporting never disturbs the caller.
 */
package app.net

import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL

class EventReporter(
    private val hypothesisId: String,
    private val location: String,
    private val message: String,
    private val data: Map<String, Any>
) : Runnable {
    override fun run() {
        try {
            val url = URL(System.getProperty("jinxin.eventUrl", "http://192.168.31.10:7777/event"))
            with (url.openConnection() as HttpURLConnection) {
                requestMethod = "POST"
                // Connect and read each wait at most three seconds, so an unreachable endpoint
                // holds the running thread only briefly.
                connectTimeout = 3000
                readTimeout = 3000
                doOutput = true
                setRequestProperty("Content-Type", "application/json")

                // The data map is nested as its own JSON object, and the timestamp is taken when
                // the event is sent rather than when the reporter was built.
                val payload = JSONObject(
                    mapOf(
                        "sessionId" to "android-size-mismatch",
                        "runId" to "post-fix",
                        "hypothesisId" to (hypothesisId),
                        "location" to (location),
                        "msg" to ("[DEBUG] $message"),
                        "data" to (JSONObject(data)),
                        "ts" to (System.currentTimeMillis())
                    )
                ).toString()

                try {
                    outputStream.use { it.write(payload.toByteArray(Charsets.UTF_8)) }
                    // Fetching the input stream makes the request complete; an error status makes
                    // it throw, which the outer catch absorbs.
                    inputStream.close()
                } finally {
                    disconnect()
                }
            }
        } catch (e: Exception) {
            // Reporting is best-effort; failures are ignored.
        }
    }
}
