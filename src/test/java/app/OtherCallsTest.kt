/*
 * Robolectric tests that run small app classes through their entry points and check the effect on
 * plain or stub objects. DownloadTask and ActivityResultTask pick their action from a kind
 * constant. PlatformChannelHandler takes a different role for each argument type: a view, a reply
 * handler or a class array. Both IME tests compare the received payload against the shared Uri and
 * InputContentInfo fields.
 */
package app

import D2.s_2
import android.app.Instrumentation
import android.content.ClipDescription
import android.content.IntentSender
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.view.ContentInfo
import android.view.View
import android.view.inputmethod.*
import android.widget.*
import androidx.fragment.app.M_2
import androidx.lifecycle.E_2
import app.download.*
import app.iter.GeneratorSequence
import app.lifecycle.ObserverBinding
import app.platform.*
import app.result.*
import app.splash.SplashPlatformView
import app.tasks.TaskGuard
import com.bytedance.sdk.openadsdk.CSJSplashAd
import com.bytedance.sdk.openadsdk.mediation.manager.MediationSplashManager
import com.zennoza.jinxin.Host
import d.h_2
import lines.LineIterator
import m.*
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class OtherCallsTest {
    private val context = RuntimeEnvironment.getApplication()
    private val content = Uri.parse("content://a/1")
    private val link = Uri.parse("https://b/1")
    /**
     * The IME commits the content Uri and passes the https Uri as its link, and both must come out
     * unchanged.
     */
    private val info = InputContentInfo(content, ClipDescription("image", arrayOf("image/png")), link)

    @Test
    fun lifecycleObserveBindsTheObserverToItsOwner() {
        val owner = M_2()
        val observer = object : DownloadObserver {}
        DownloadTask(DownloadTask.KIND_LIFECYCLE_OBSERVE, owner, observer).run()
        // single() fails unless run added exactly one observer, and the cast fails unless that
        // observer is wrapped in an ObserverBinding.
        val binding = owner.lifecycle.observers.single() as ObserverBinding
        assertTrue(binding.observer === observer && binding.owner === owner)
    }

    @Test
    fun guardRunnableDropsTheGuardEvenWhenItThrows() {
        val guard = TaskGuard()
        var ran = false
        DownloadTask(DownloadTask.KIND_GUARD_RUNNABLE, guard, Runnable { ran = true }).run()
        assertTrue(ran && guard.dropped)
        val failing = TaskGuard()
        // error() throws IllegalStateException, which run must pass on, yet the guard must still
        // be dropped.
        assertThrows(IllegalStateException::class.java) { DownloadTask(DownloadTask.KIND_GUARD_RUNNABLE, failing, Runnable { error("fails") }).run() }
        assertTrue(failing.dropped)
    }

    @Test
    fun bindTypefaceSetsTheViewsTypeface() {
        val view = U_2(context)
        DownloadTask(DownloadTask.KIND_BIND_TYPEFACE, view, Typeface.MONOSPACE).run()
        assertSame(Typeface.MONOSPACE, view.typeface)
    }

    @Test
    fun deliverCallsTheListener() {
        var delivered: Pair<Int, Any?>? = null
        ActivityResultTask(ResultDispatch { index, extra -> delivered = index to extra }, 3, "extra", ActivityResultTask.KIND_DELIVER).run()
        assertEquals(3 to "extra", delivered)
    }

    @Test
    fun dispatchResultReachesALaunchedCallbackOrWaits() {
        val registry = h_2()
        val results = mutableListOf<Any?>()
        registry.a_4.putAll(mapOf(1 to "launched", 2 to "unregistered"))
        registry.e["launched"] = h_2.Entry { results += it }
        registry.d += "launched"
        // Code 1 maps to a launched key with a callback, which gets the bare value, and the key
        // leaves d. Code 2 maps to a key without a callback, so its value waits in f. Code 9 maps
        // to no key and is ignored.
        for (code in listOf(1, 2, 9)) ActivityResultTask(registry, code, E_2("value$code"), ActivityResultTask.KIND_DISPATCH_RESULT).run()
        assertEquals(listOf("value1"), results)
        assertEquals(listOf(emptyList<String>(), mapOf("unregistered" to "value2")), listOf(registry.d, registry.f))
        val exception = IntentSender.SendIntentException()
        // The first delivery removed the key from d, and the stub's a skips the callback for keys
        // not in d.
        registry.d += "launched"
        ActivityResultTask(registry, 1, exception, 2).run()
        val result = results.last() as Instrumentation.ActivityResult
        // With kind 2, a SendIntentException must arrive as a canceled result (code 0) whose
        // intent carries the intent-sender action and the exception itself.
        assertEquals(listOf(0, "androidx.activity.result.contract.action.INTENT_SENDER_REQUEST"), listOf(result.resultCode, result.resultData.action))
        assertSame(exception, result.resultData.getSerializableExtra("androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION"))
    }

    @Test
    fun imeContentReachesTheViewsReceiver() {
        val view = w_2(context)
        var received: ContentInfo? = null
        view.setOnReceiveContentListener(arrayOf("image/*")) { _, payload -> received = payload; null }
        // Flag 1 asks for read permission on the URI. The listener returns null, meaning it
        // consumed everything, so commitContent must answer true.
        assertTrue(view.onCreateInputConnection(EditorInfo()).commitContent(info, 1, null))
        val payload = received!!
        assertEquals(listOf(content, link, ContentInfo.SOURCE_INPUT_METHOD), listOf(payload.clip.getItemAt(0).uri, payload.linkUri, payload.source))
        assertNotNull(payload.extras!!.getParcelable<InputContentInfo>("androidx.core.view.extra.INPUT_CONTENT_INFO"))
    }

    @Test
    fun imeContentFallsBackOrFailsOnPermission() {
        val view = w_2(context)
        // Every call on this proxy throws, and commitContentInternal must turn that into false
        // rather than let it escape.
        val denied = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(InputContent::class.java)) { _, _, _ -> error("denied") }
        assertFalse(PlatformChannelHandler(view).commitContentInternal(s_2(4, denied), 1, null))
        var wrapped = false
        val connection = object : InputConnectionWrapper(null, false) {
            override fun commitContent(info: InputContentInfo, flags: Int, opts: Bundle?) = true.also { wrapped = true }
        }
        // The call must reach the wrapped connection and return its true.
        assertTrue(ContentInputConnection(connection, PlatformChannelHandler(view)).commitContent(info, 0, null) && wrapped)
    }

    @Test
    fun keyEventReplyPassesOnHandled() {
        val handled = mutableListOf<Boolean>()
        val reply = PlatformChannelHandler(PlatformChannelHandler(L1.y_2 { handled += it }))
        // {"handled":true} maps to true, while a null reply and an object without the handled key
        // both map to false.
        listOf(JSONObject("{\"handled\":true}"), null, JSONObject()).forEach(reply::i)
        assertEquals(listOf(true, false, false), handled)
    }

    @Test
    fun viewMatchesAnyWrappedClass() {
        val match = PlatformChannelHandler(arrayOf(ImageView::class.java, TextView::class.java))
        assertTrue(match.a(EditText(context)))
        // EditText passes because it is a TextView subclass, so matching is by instance, not exact
        // class.
        assertFalse(match.a(View(context)))
    }

    @Test
    fun splashViewDisposesItsContainerAndAd() {
        val activity = Host().activity
        val splash = activity.createView("com.zennoza.jinxin/splash_ad") as SplashPlatformView
        val manager = MediationSplashManager()
        splash.splashAd = CSJSplashAd { manager }
        splash.view.addView(View(activity))
        assertSame(splash.container, splash.view)
        activity.disposeView(splash)
        // Disposing must empty the container and call destroy on the ad's mediation manager.
        assertTrue(splash.container.childCount == 0 && manager.destroyed)
        // A splash view whose splashAd was never set must dispose without throwing.
        activity.disposeView(activity.createView("com.zennoza.jinxin/splash_ad"))
    }

    @Test
    fun generatorSequenceRunsUntilNull() {
        // Trace: 1 is the initial value, 1 and 2 each give the next value, and 3 gives null, which
        // ends the sequence after three items.
        assertEquals(listOf(1, 2, 3), GeneratorSequence({ 1 }, { if (it < 3) it + 1 else null }).toList())
        val empty = GeneratorSequence<Int>({ null }, { it }).iterator()
        assertFalse(empty.hasNext())
        // An initial null makes the sequence empty.
        assertThrows(NoSuchElementException::class.java) { empty.next() }
    }

    @Test
    fun lineIteratorSplitsOnEachSeparator() {
        fun lines(text: String) = LineIterator(text).asSequence().toList()
        // \n, \r and \r\n each end a line, and \r\n counts once, so no empty line appears between
        // c and d.
        assertEquals(listOf("a", "b", "c", "d"), lines("a\nb\rc\r\nd"))
        // A trailing separator leaves an empty last line, and empty text still gives one empty
        // line.
        assertEquals(listOf("a", ""), lines("a\n"))
        assertEquals(listOf(""), lines(""))
    }
}
