/*
 * Starts one activity of the app under Robolectric the way a launcher or a shell command would,
 * then prints the visible text and saves PNG screenshots of the screen it ends on. start() builds
 * the intent from the system properties "start" and "extras" and brings the activity up with
 * setup(). It then follows up to four activities that each screen starts itself, and calls
 * settle() after every launch so posted background results reach the UI. texts() and shot() then
 * dump the final window, and they dump the latest dialog as well when it is still showing.
 */
package com.evrovia.allpointsrewards

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.io.File

/** Starts the app as its host does: `mvn -q test -Dtest=StartApp [-Dstart=<Activity>] [-Dextras=k=v,...]`. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        // An empty property means the package's launcher intent. A value with a dot is taken as a
        // full class name, and any other value is a simple name that findActivity resolves.
        val name = System.getProperty("start").orEmpty()
        var intent = if (name.isEmpty()) app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        else Intent(app, Class.forName(if (name.contains('.')) name else findActivity(name)))
        // For example, "-Dextras=id=7,debug=true" gives a String extra "7" and a Boolean extra
        // true. Entries without '=' are dropped, and limit = 2 keeps any later '=' inside the
        // value.
        System.getProperty("extras").orEmpty().split(',').filter { it.contains('=') }.forEach {
            val (k, v) = it.split('=', limit = 2)
            when (v) { "true", "false" -> intent.putExtra(k, v.toBoolean()) else -> intent.putExtra(k, v) }
        }
        // setup() drives the activity through create, start, resume and visible, so the first
        // frame has been laid out before settle() runs.
        var activity: Activity = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
        settle()
        // The loop stops early when nothing new was started or when the started intent is implicit
        // and so has no component to instantiate.
        for (hop in 1..4) {
            val next = shadowOf(activity).nextStartedActivity ?: break
            if (next.component == null) break
            println("-> ${next.component!!.className}")
            activity = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup().get()
            intent = next
            settle()
        }
        println("Screen: ${activity.javaClass.name}")
        texts(activity.window.decorView).forEach { println("  $it") }
        shot(activity.window.decorView, activity.javaClass.simpleName)
        // getLatestDialog() can return a dialog that was already dismissed, so the dialog is
        // dumped only while it is still showing.
        val dialog: Dialog? = ShadowDialog.getLatestDialog()
        if (dialog != null && dialog.isShowing) {
            println("Dialog:")
            texts(dialog.window!!.decorView).forEach { println("  $it") }
            shot(dialog.window!!.decorView, activity.javaClass.simpleName + "-dialog")
        }
    }

    /**
     * The match is on the ".Name" suffix among the manifest's activities, and first() throws when
     * no activity matches.
     */
    private fun findActivity(simple: String): String {
        val pkg = RuntimeEnvironment.getApplication().packageManager.getPackageInfo(
            RuntimeEnvironment.getApplication().packageName, android.content.pm.PackageManager.GET_ACTIVITIES)
        return pkg.activities!!.first { it.name.endsWith(".$simple") }.name
    }

    /** Idles the main looper until the background (network) work has posted its results. */
    private fun settle() {
        // The loop ends after 10 consecutive idle checks, which takes at least a second with the
        // 100 ms sleeps, or after 8 seconds, whichever comes first.
        val end = System.currentTimeMillis() + 8000
        var quiet = 0
        while (System.currentTimeMillis() < end && quiet < 10) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(100)
            // Any check that finds work pending resets the quiet streak to zero.
            quiet = if (ShadowLooper.shadowMainLooper().isIdle) quiet + 1 else 0
        }
        // One more idle pass runs tasks that were posted during the last sleep.
        ShadowLooper.idleMainLooper()
    }

    /**
     * Walks the tree depth-first in child order and skips hidden subtrees. Buttons and edit fields
     * are TextViews too, and trimmed empty strings are dropped.
     */
    private fun texts(v: View): List<String> = when {
        !v.isShown -> emptyList()
        v is TextView -> listOfNotNull(v.text?.toString()?.trim()?.takeIf { it.isNotEmpty() })
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    private fun shot(root: View, name: String) {
        // A view that was never laid out has zero size, and Bitmap.createBitmap rejects zero
        // dimensions.
        if (root.width == 0 || root.height == 0) return
        val bmp = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bmp))
        // The path is relative to the working directory, and a second shot with the same name
        // overwrites the file.
        val out = File("target/screens/$name.png")
        out.parentFile.mkdirs()
        out.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: $out")
    }
}
