/*
 * Shows one deal's image and plays a shake animation on it, either when the accelerometer reports
 * a strong enough jolt or when the menu's shake action is picked. onCreate looks up the sensor,
 * the animation and the shared image loader. onCreateView picks a density-matched image URL from
 * the deal argument and loads it, falling back to showErrorText on any miss. The listener is
 * registered in onResume and removed in onPause, so sensor shakes only arrive while the fragment
 * is resumed. The timer field is a 1.5 second cooldown: while it is non-null, sensor events are
 * ignored, and the Timer task clears it from its own thread, so it is volatile and changed under
 * the fragment's lock.
 */
package com.evrovia.allpointsrewards.view.parentDeal

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.ProgressBar

import com.android.volley.VolleyError
import com.android.volley.toolbox.ImageLoader
import com.evrovia.allpointsrewards.core.common.Globals
import com.evrovia.allpointsrewards.model.DealDetails
import com.evrovia.allpointsrewards.view.launcher.AllPointRewardsApplication
import com.evrovia.pitstop.R

import java.util.Timer
import java.util.TimerTask

import kotlin.math.sqrt

class ShakeScreenFragment : Fragment(), SensorEventListener {
    private var dealImage: ImageView? = null
    private var progressBar: ProgressBar? = null
    private var sensorManager: SensorManager? = null
    private var accelerometer: Sensor? = null
    private var animation: Animation? = null
    /**
     * setTimer can also set this from outside; a non-null value left here blocks sensor shakes
     * until shake() replaces it.
     */
    @Volatile private var timer: Timer? = null
    private var imageLoader: com.android.volley.toolbox.ImageLoader? = null
    /**
     * Kept so onDestroy can cancel the load; stays null when no URL matched or the loader was
     * missing.
     */
    private var imageRequest: ImageLoader.ImageContainer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        // Null on a device without an accelerometer; onResume then registers nothing, and only the
        // menu action can shake.
        accelerometer = sensorManager?.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
        animation = AnimationUtils.loadAnimation(context, R.anim.shake_deal)

        imageLoader = AllPointRewardsApplication.getInstance().imageLoader
    }

    override fun onDestroy() {
        // Cancels any pending cooldown task so the Timer thread does not outlive the fragment, and
        // the image request so it can't call back into a detached fragment.
        timer?.cancel()
        imageRequest?.cancelRequest()

        super.onDestroy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val retView = inflater.inflate(R.layout.fragment_shake_screen, container, false)
        progressBar = retView.findViewById<View>(R.id.progressBar) as ProgressBar

        setHasOptionsMenu(true)

        // Without a DEAL_DETAILS argument the whole block is skipped, so the progress bar keeps
        // showing and no error text appears.
        arguments?.getParcelable<DealDetails?>(DEAL_DETAILS)?.let {
            // pick the deal image that matches the screen density
            val regexPattern = Regex(".*[^a-zA-Z]"+ Globals.SCREEN_DENSITY.toLowerCase() +"\\.(png|jpe?g)$")
            dealImage = retView.findViewById<View>(com.evrovia.allpointsrewards.R.id.shakeDealImage) as ImageView
            arguments?.getParcelable<DealDetails>(DEAL_DETAILS)?.let {
                // Takes the first content URL ending in the density name plus .png, .jpg or .jpeg.
                // If SCREEN_DENSITY is "XHDPI", "deal_xhdpi.jpeg" matches and "deal_xxhdpi.jpeg" doesn't. No match or no contents
                // gives null and the error text.
                val image = it.dealContents?.map { it.url }?.firstOrNull { regexPattern.matches(it) }

                // Matching is case-sensitive against the lowercased density, so an upper-case URL
                // such as DEAL_XHDPI.PNG is not picked.
                if (image != null) {

                    // A cache miss makes get call onResponse at once with a null bitmap, which the
                    // let ignores, so the spinner stays until the real image arrives.
                    val request = imageLoader?.get(image, object : ImageLoader.ImageListener {
                        override fun onResponse(response: ImageLoader.ImageContainer?, isImmediate: Boolean) {
                            response?.bitmap?.let { bitmap ->
                                dealImage?.setImageBitmap(bitmap)
                                progressBar?.visibility = View.GONE
                            }
                        }

                        override fun onErrorResponse(error: VolleyError?) {
                            showErrorText(retView)
                        }
                    })
                    imageRequest = request

                    // With a null imageLoader the safe call yields null and no listener will ever
                    // fire, so the error is shown here instead.
                    if (request == null) {
                        showErrorText(retView)
                    }
                } else {
                    showErrorText(retView)
                }
            } ?: showErrorText(retView)
        }

        return retView
    }

    /**
     * Each lookup is null-safe, so a layout lacking one of these ids only skips that step.
     */
    fun showErrorText(view: View) {
        progressBar?.visibility = View.GONE
        view.findViewById<View>(com.evrovia.allpointsrewards.R.id.shakeDealText)?.visibility = View.VISIBLE
        view.findViewById<View>(com.evrovia.allpointsrewards.R.id.fragment)?.setBackgroundColor(ContextCompat.getColor(context, R.color.toolbar))
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        inflater?.inflate(R.menu.menu_shake_deal, menu)

        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when(item?.itemId) {
            com.evrovia.allpointsrewards.R.id.action_shake -> {
                shake()
            }
        }
        // The shake action is not reported as consumed; the result is whatever the superclass
        // returns.
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()

        accelerometer?.run { sensorManager?.registerListener(this@ShakeScreenFragment, accelerometer, SensorManager.SENSOR_DELAY_NORMAL) }
    }

    override fun onPause() {
        sensorManager?.unregisterListener(this)

        super.onPause()
    }

    /**
     * Values are m/s² per axis; dividing by gravity and taking the vector length gives the force
     * in g. At rest (0, 0, 9.81) gives 1.0, no shake. (20, 15, 9.81) gives about 2.04, 1.53 and
     * 1.0, squares summing to 7.50, root 2.74, which is above 2.7 and shakes.
     */
    override fun onSensorChanged(sensorEvent: SensorEvent) {
        // Skips events while a cooldown runs or when the animation did not load.
        if (animation != null && timer == null) {
            val values = sensorEvent.values
            val value = (values.fold(0.0) { acc, next ->
                val force = next.toDouble() / SensorManager.GRAVITY_EARTH
                acc + force * force
            });

            // shake threshold
            if (sqrt(value) > 2.7) {
                shake()
            }
        }
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) = Unit

    /**
     * The menu calls this even during a cooldown; it then cancels the old Timer and starts a fresh
     * 1500 ms window.
     */
    fun shake() {
        dealImage?.startAnimation(animation)

        // prevent spamming shake
        val shakeTimer = Timer()
        // Swapping under the lock pairs with the identity check in the task, so an older task
        // finishing late cannot clear a newer timer.
        synchronized(this) {
            timer?.cancel()
            timer = shakeTimer
        }
        shakeTimer.schedule(object : TimerTask() {
            override fun run() {
                // Runs on the Timer's own thread: ends that thread and, unless a newer shake
                // replaced it, clears the field so sensor shakes can trigger again.
                shakeTimer.cancel()
                synchronized(this@ShakeScreenFragment) { if (timer === shakeTimer) timer = null }
            }
        }, 1500)
    }

    fun getDealImage(): ImageView? {
        return dealImage
    }

    /**
     * Replaces the field without cancelling the previous Timer or taking the lock.
     */
    fun setTimer(timer: Timer?) {
        this.timer = timer
    }

    fun getProgressBar(): ProgressBar? {
        return progressBar
    }

    companion object {
        /**
         * Argument key under which onCreateView looks for a DealDetails parcelable.
         */
        const val DEAL_DETAILS = "dealDetails"
    }
}
