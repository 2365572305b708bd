/*
 * Runs one of several unrelated actions, chosen by kind and applied to target, which each branch
 * casts to the type it needs. The branches cover small UI adjustments (popup state, layout,
 * carousel, card corner radius, soft keyboard) and sharing a view rendered as a JPEG. Others reset
 * a bandwidth meter when the network type changes, handle player and audio-session messages, or
 * set a stats interval flag. A target of the wrong type for its kind fails with a
 * ClassCastException when run, and kinds above 10 fall to the keyboard branch.
 */
package app.tasks

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.os.SystemClock
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.cardview.widget.CardView
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector
import app.audio.AudioSessions
import app.bandwidth.NetworkTypeListener
import app.common.MessageHandler
import app.common.PlayerLog
import app.common.SessionTask
import app.common.SignalPoller
import app.device.DeviceUtils
import app.files.StreamWrapper
import app.media.StatsSink
import app.media.StatsTracker
import app.player.AudioSessionHolder
import app.player.ExoPlaybackException
import app.player.ExoPlayerImplInternal
import app.player.PlaybackController
import app.player.PlayerMessage
import app.share.ShareImageTask
import app.system.FileRoots
import app.system.SystemServices
import app.ui.CardHolder
import com.google.android.material.carousel.CarouselLayoutManager
import com.google.android.material.textfield.TextInputLayout
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.util.Locale
import meteor.test.and.grade.internet.connection.speed.R

class DispatchRunnable(val target: Any, val kind: Int) : Runnable {
    /**
     * Builds the kind 7 runnable with the message as target, so run() hands it to
     * ExoPlayerImplInternal.deliverMessage.
     */
    constructor(owner: ExoPlayerImplInternal, message: PlayerMessage) : this(message, 7)

    override fun run() {
        when (kind) {
            0 -> {
                val popup = target as PopupHolder
                // The popup visibility is read once and the same value goes to both updateState
                // and the stored flag, so the two cannot disagree.
                val shown = popup.spinner.isPopupShowing
                popup.updateState(shown)
                popup.popupShowing = shown
            }
            // The !! throws if no edit text is attached to the layout.
            1 -> (target as TextInputLayout).editText!!.requestLayout()
            2 -> {
                val task = target as ShareImageTask
                val view = task.view
                val context = task.context
                val w = task.width
                val h = task.height
                var jpeg: File? = null
                // A zero width or height skips rendering and leaves jpeg null. Nothing is shared
                // in that case, but the views are still cleared at the end.
                if (w != 0 && h != 0) {
                    // The bitmap is filled with white before the view is drawn, so transparent
                    // areas come out white in the JPEG, which has no alpha channel.
                    val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
                    val canvas = Canvas(bitmap)
                    canvas.drawColor(Color.WHITE)
                    view.draw(canvas)
                    val dir = context.cacheDir
                    // The file name is fixed, so each share overwrites the previous image in the
                    // cache directory.
                    jpeg = File(dir, "OpenSignal_SpeedTest.jpg")
                    try {
                        // use closes the wrapped stream even if compress throws. Quality 70 is on
                        // the 0 to 100 JPEG scale.
                        StreamWrapper.wrap(FileOutputStream(jpeg), jpeg).use { output ->
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, output)
                            output.flush()
                        }
                    } catch (e: FileNotFoundException) {
                        io.sentry.config.a_2.q(e, "NewShareImage")
                        jpeg = null
                    } catch (e: IOException) {
                        io.sentry.config.a_2.q(e, "NewShareImage")
                        jpeg = null
                    }
                }
                if (jpeg != null && jpeg.exists()) {
                    val provider = FileRoots.pathStrategy(context, "meteor.test.and.grade.internet.connection.speed")
                    // The canonical path resolves "." and ".." segments and symlinks, so the root
                    // prefix test compares real locations.
                    val canonicalPath = try {
                        jpeg.canonicalPath
                    } catch (e: IOException) {
                        throw IllegalArgumentException("Failed to resolve canonical path for $jpeg")
                    }
                    // Pick the longest configured root that contains the file.
                    var match: Map.Entry<*, *>? = null
                    // Example: with roots /x/cache and /x/cache/img, the file /x/cache/img/a.jpg
                    // lies under both, and the longer /x/cache/img is kept.
                    for (candidate in provider.roots.entries) {
                        val rootPath = (candidate.value as File).path
                        if (FileRoots.isUnderRoot(canonicalPath, rootPath)
                            && (match == null || rootPath.length > (match.value as File).path.length)
                        ) {
                            match = candidate
                        }
                    }
                    // If no root contains the file, this throws instead of sharing, so the cache
                    // directory must lie under one of the provider's configured roots.
                    if (match == null) {
                        throw IllegalArgumentException(
                            kotlin.collections.StringHelpers.join("Failed to find configured root that contains ", canonicalPath)
                        )
                    }
                    val rootPath = (match.value as File).path
                    // Drops the root and its separator: root /x/cache with file /x/cache/a.jpg
                    // gives a.jpg. A root that already ends in "/" has no extra character to drop.
                    val relativePath = if (rootPath.endsWith("/")) canonicalPath.substring(rootPath.length)
                    else canonicalPath.substring(rootPath.length + 1)
                    // The root's key, not its path, becomes the first URI segment. The relative
                    // path is encoded with "/" left as is, so subdirectories survive.
                    val rootedPath = Uri.encode(match.key as String) + "/" + Uri.encode(relativePath, "/")
                    val uri = Uri.Builder().scheme("content").authority(provider.authority).encodedPath(rootedPath).build()
                    val shareIntent = Intent(Intent.ACTION_SEND)
                    shareIntent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.text_share))
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.subject_share))
                    // Lets the receiving app read the content URI, which it could not open
                    // otherwise.
                    shareIntent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                    shareIntent.setDataAndType(uri, "image/*")
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
                    val pm = context.packageManager
                    // The chooser is started only if some activity can handle ACTION_SEND.
                    if (shareIntent.resolveActivity(pm) != null) {
                        val title = context.getString(R.string.share_chooser_title)
                        context.startActivity(Intent.createChooser(shareIntent, title))
                    }
                }
                // Clears the container whether or not an image was shared. A view that is not a
                // ViewGroup fails the cast, and that error is caught and reported.
                try {
                    (view as ViewGroup).removeAllViews()
                } catch (e: Exception) {
                    io.sentry.config.a_2.q(e, "NewShareImage")
                }
            }
            3 -> {
                val poller = target as SignalPoller
                // A null listener skips the whole update.
                val recorder = poller.listener.get() as NetworkTypeListener?
                if (recorder != null) {
                    val newType = poller.clock.currentType()
                    val meter = recorder.state
                    // Holding the meter's lock makes the check and the reset one step for any
                    // other code that synchronizes on the meter.
                    synchronized(meter) {
                        val currentType = meter.networkType
                        // Updates the meter only if its type is 0 or it resets on type change, and
                        // only if the type changed or no country is known. For example,
                        // currentType 2, resetOnTypeChange false and newType 3 change nothing.
                        if ((currentType == 0 || meter.resetOnTypeChange) && (currentType != newType || meter.country == null)) {
                            meter.networkType = newType
                            // For types 1, 0 and 8 only the new type is recorded. The country,
                            // estimate and sample reset below run for every other type.
                            if (newType != 1 && newType != 0 && newType != 8) {
                                if (meter.country == null) {
                                    val deviceContext = meter.context
                                    // The country comes from the network ISO code. It falls back
                                    // to the default locale's country if telephony is missing or
                                    // reports an empty code, is upper-cased either way, and is
                                    // looked up only once.
                                    val telephony = deviceContext?.getSystemService("phone") as TelephonyManager?
                                    val networkCountryIso = telephony?.networkCountryIso
                                    meter.country = if (!TextUtils.isEmpty(networkCountryIso)) {
                                        DeviceUtils.toUpperCase(networkCountryIso)
                                    } else {
                                        DeviceUtils.toUpperCase(Locale.getDefault().country)
                                    }
                                }
                                // The estimate restarts from the initial value for the new type,
                                // dropping what was learned on the previous network.
                                meter.bitrateEstimate = meter.initialBitrateEstimate(newType)
                                val elapsedRealtime = SystemClock.elapsedRealtime()
                                // Time is counted only while at least one stream is open;
                                // otherwise 0 ms is reported.
                                val sampleElapsedMs = if (meter.streamCount > 0) {
                                    (elapsedRealtime - meter.sampleStartMs).toInt()
                                } else {
                                    0
                                }
                                val sampleBytes = meter.sampleBytes
                                val estimate = meter.bitrateEstimate
                                // A sample is reported only if something changed: time passed,
                                // bytes arrived, or the estimate differs from the last one
                                // reported. For example, 0 ms, 0 bytes and the same estimate send
                                // nothing.
                                if (sampleElapsedMs != 0 || sampleBytes != 0L || estimate != meter.lastReportedEstimate) {
                                    meter.lastReportedEstimate = estimate
                                    meter.events.notifySample(sampleElapsedMs, sampleBytes, estimate)
                                }
                                // Restart sampling for the new network type.
                                meter.sampleStartMs = elapsedRealtime
                                meter.sampleBytes = 0L
                                meter.totalBytes = 0L
                                meter.totalElapsedMs = 0L
                                // Clearing the percentile samples along with the totals means
                                // later estimates use only samples from the new network type.
                                val percentile = meter.percentile
                                percentile.samples.clear()
                                percentile.sortOrder = -1
                                percentile.nextSampleIndex = 0
                                percentile.totalWeight = 0
                            }
                        }
                    }
                }
            }
            4 -> (target as CarouselLayoutManager).n0()
            5 -> {
                val controller = target as PlaybackController
                val state = controller.state
                if (state.registered) {
                    val owner = controller.owner
                    owner.player.dispatchCommand(3, false)
                }
            }
            6 -> {
                val sessionHolder = target as AudioSessionHolder
                val holder = sessionHolder.holder
                val context = sessionHolder.context
                // The new session id is stored on the holder before the task is built, so the task
                // carries the id the holder now reports.
                holder.sessionId = AudioSessions.get(context).generateAudioSessionId()
                val task = SessionTask(holder, holder.sessionId, 0)
                val messages = holder.handler as MessageHandler
                // Nothing is posted once the handler's looper thread has died.
                if (messages.handler.looper.thread.isAlive) {
                    messages.post(task)
                }
            }
            7 -> {
                val msg = target as PlayerMessage
                // A checked playback error is logged and rethrown as an unchecked exception, since
                // run() cannot declare it. It then propagates on whichever thread runs this
                // runnable.
                try {
                    ExoPlayerImplInternal.deliverMessage(msg)
                } catch (e: ExoPlaybackException) {
                    PlayerLog.error("ExoPlayerImplInternal", "Unexpected error delivering message on external thread.", e)
                    throw RuntimeException(e)
                }
            }
            8 -> {
                val collector = target as DefaultAnalyticsCollector
                DefaultAnalyticsCollector.R(collector)
            }
            9 -> {
                val tracker = target as StatsTracker
                // Once elapsedSinceReset reaches 300000, the sink is flagged and the counter
                // restarts. A value of 299999 leaves both unchanged.
                if (tracker.elapsedSinceReset >= 300000L) {
                    (tracker.owner.sink as StatsSink).intervalElapsed = true
                    tracker.elapsedSinceReset = 0L
                }
            }
            10 -> {
                // Reads the card height through the nullable state and binding chain. A null
                // anywhere, or a height of 0, leaves r at 0 and skips the radius change.
                val cardHolder = target as CardHolder
                var r = 0
                var state = cardHolder.state
                if (state != null) {
                    val binding = state.binding
                    if (binding != null) {
                        val card = binding.t as CardView?
                        if (card != null) {
                            r = card.height
                        }
                    }
                }
                // Re-reads the chain, so the radius goes to whichever card is bound now. The
                // radius is half the height: a card 120 pixels tall gets 60, which rounds its ends
                // fully.
                if (r > 0) {
                    state = cardHolder.state
                    if (state != null) {
                        val binding = state.binding
                        if (binding != null) {
                            val card = binding.t as CardView?
                            card?.setRadius(r / 2.0f)
                        }
                    }
                }
            }
            else -> {
                // Every kind not listed above, 11 and up included, shows the soft keyboard for the
                // view with the implicit flag.
                val view = target as View
                val imm = SystemServices.get(view.context, InputMethodManager::class.java)
                imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
            }
        }
    }
}
