/*
 * Reports video playback to the Nielsen AppSdk from a background JobIntentService. Callers use the
 * companion functions, which build an Intent carrying an action string and, where needed, a JSON
 * payload turned into text, then enqueue it. onHandleWork later parses the payload back and
 * forwards it to the NielsenManager singleton that owns the AppSdk instance. Init must be enqueued
 * before the other calls, or they throw NotInitializedException and are dropped. The player mode
 * is shared state set directly by setPlayerMode, and it changes which fields loadProductMetadata
 * fills in.
 */
package cz.pelvalin.cra.core.services

import android.content.Context
import android.content.Intent
import android.support.v4.app.JobIntentService
import android.util.Log
import com.nielsen.app.sdk.AppSdk
import com.nielsen.app.sdk.IAppNotifier
import cz.pelvalin.cra.core.models.prod.ProductCategory
import cz.pelvalin.cra.core.models.prod.ProductData
import cz.pelvalin.cra.core.utils.DateUtils
import cz.pelvalin.cra.core.videoplayer.PlayerMode
import cz.pelvalin.cra.core.videoplayer.model.AdPlayerItem
import cz.pelvalin.cra.data.NielsenConfiguration
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale
import org.json.JSONObject

class NielsenAtoService : JobIntentService() {

    companion object Actions {

        /**
         * Produces text of the same shape as the fallback "19700101 00:00:01" below: date digits,
         * a space, then 24-hour time.
         */
        private val dateFormat = SimpleDateFormat("yyyyMMdd HH:mm:ss", Locale.getDefault())

        fun init(context: Context) {
            if (!isEnabled()) {
                return
            }
            val intent = Intent(context, NielsenAtoService::class.java).apply { action = "action_init" }
            enqueue(context, intent)
        }

        fun setPlayheadPosition(context: Context?, position: Long) {
            if (!isEnabled() || !hasContext(context)) {
                return
            }
            val intent = Intent(context!!, NielsenAtoService::class.java).apply {
                action = "action_set_playhead_position"
                putExtra("extra_position", position)
            }
            enqueue(context, intent)
        }

        fun loadProductMetadata(context: Context?, productData: ProductData) {
            if (!isEnabled() || !hasContext(context)) {
                return
            }
            val airDate: Date
            // Kept when the mode is not LIVESTREAM and publicationFrom is null.
            var airDateText = "19700101 00:00:01"
            // For livestreams the air date is today at midnight in the device time zone, because
            // the three-argument GregorianCalendar constructor zeroes the time, so the text always
            // ends in 00:00:00.
            if (NielsenManager.playerMode == PlayerMode.LIVESTREAM) {
                val currentDate = GregorianCalendar.getInstance()
                airDate = GregorianCalendar(currentDate.get(Calendar.YEAR), currentDate.get(Calendar.MONTH), currentDate.get(Calendar.DAY_OF_MONTH)).getTime()
                airDateText = dateFormat.format(airDate)
            } else if (productData.publicationFrom != null) {
                val publicationDate = DateUtils.Iso8601.parseIsoDate(productData.publicationFrom!!)
                airDate = GregorianCalendar(publicationDate.get(Calendar.YEAR), publicationDate.get(Calendar.MONTH), publicationDate.get(Calendar.DAY_OF_MONTH)).getTime()
                airDateText = dateFormat.format(airDate)
            }
            val intent = Intent(context!!, NielsenAtoService::class.java).apply {
                action = "action_load_metadata"
                putExtra("extra_nielsen_json_data", JSONObject().apply {
                    put("type", "content")
                    // Falls back from series title to parent product title to local title, then to
                    // an empty string.
                    put("program", productData.seriesTitle ?: productData.parentProductTitle ?: productData.localTitle ?: "")
                    put("assetid", productData.id ?: "")
                    put("crossId1", if (NielsenManager.playerMode != PlayerMode.LIVESTREAM) productData.externalId ?: "" else "")
                    put("title", productData.localTitle ?: "")
                    // Any mode other than NORMAL reports a fixed 86400 seconds; NORMAL parses
                    // totalDuration into seconds.
                    put("length", if (NielsenManager.playerMode != PlayerMode.NORMAL) 86400 else DateUtils.Iso8601.parseDurationSeconds(productData.totalDuration))
                    put("adloadtype", "2")
                    // Only MOVIE, SIMULCAST and EPISODE count as full episodes ("y"); every other
                    // category, including null, gives "n".
                    put("isfullepisode", if (productData.productCategory == ProductCategory.MOVIE ||
                            productData.productCategory == ProductCategory.SIMULCAST ||
                            productData.productCategory == ProductCategory.EPISODE) "y" else "n")
                    put("airdate", airDateText)
                    put("hasAds", "1")
                    put("mediaUrl", "")
                    // In LIVESTREAM mode the channel code is appended, e.g. externalId "Prima
                    // COOL" gives "p1,10"; in other modes the value is just "p1,".
                    put("nol_c1", "p1," + (if (NielsenManager.playerMode == PlayerMode.LIVESTREAM) getChannelCode(productData.externalId) else ""))
                    put("nol_c2", "p2,")
                    put("segB", "")
                    // Marked "TVOD" whenever the product has distribution data, whatever its
                    // price.
                    put("segC", (if (productData.tvodDistributionData != null) "TVOD" else ""))
                }.toString())
            }
            enqueue(context, intent)
        }

        /**
         * Uses the same action as product metadata, so onHandleWork sends both kinds to
         * loadMetadata; only the JSON fields differ.
         */
        fun loadAdMetadata(context: Context?, adPlayerItem: AdPlayerItem) {
            if (!isEnabled() || !hasContext(context)) {
                return
            }

            val intent = Intent(context!!, NielsenAtoService::class.java).apply {
                action = "action_load_metadata"
                putExtra("extra_nielsen_json_data", JSONObject().apply {
                    put("type", adPlayerItem.dataSource ?: "")
                    put("assetid", adPlayerItem.creativeId ?: "")
                    put("title", adPlayerItem.eventTrackers ?: "")
                    put("length", adPlayerItem.skipOffset)
                    // String concatenation writes the text "null" after the prefix when
                    // clickTrackers or dataSource is null.
                    put("nol_c4", "p4," + " " + adPlayerItem.clickTrackers)
                    put("nol_c5", "p5,")
                    put("nol_c6", "p6," + " " + adPlayerItem.dataSource)
                }.toString())
            }
            enqueue(context, intent)
        }

        /**
         * The payload carries only the channel name.
         */
        fun play(context: Context?, channelName: String) {
            if (!isEnabled() || !hasContext(context)) {
                return
            }
            val intent = Intent(context!!, NielsenAtoService::class.java).apply {
                action = "action_play"
                putExtra("extra_nielsen_json_data", JSONObject().apply {
                    put("channelName", channelName)
                }.toString())
            }
            enqueue(context, intent)
        }

        /**
         * Runs on the caller's thread without enqueuing, so it takes effect at once for later
         * loadProductMetadata calls and should come before them.
         */
        fun setPlayerMode(playerMode: PlayerMode) {
            NielsenManager.playerMode = playerMode
        }

        fun stop(context: Context?) {
            if (!isEnabled() || !hasContext(context)) {
                return
            }
            val intent = Intent(context!!, NielsenAtoService::class.java).apply { action = "action_stop" }
            enqueue(context, intent)
        }

        fun end(context: Context?) {
            if (!isEnabled() || !hasContext(context)) {
                return
            }
            val intent = Intent(context!!, NielsenAtoService::class.java).apply { action = "action_end" }
            enqueue(context, intent)
        }

        private fun isEnabled(): Boolean {
            return true
        }

        /**
         * Returns whether the context is non-null and logs a warning otherwise; return@apply
         * leaves only the lambda, and apply still yields the Boolean.
         */
        private fun hasContext(context: Context?): Boolean {
            return (context != null).apply {
                if (this) {
                    return@apply
                }
                Log.w("NielsenAtoService", "Context is null")
            }
        }

        /**
         * Every request uses job ID 8157, as enqueueWork expects one fixed ID per service class;
         * the service then handles queued intents one at a time on a background thread.
         */
        private fun enqueue(context: Context, intent: Intent) {
            JobIntentService.enqueueWork(context, NielsenAtoService::class.java, 8157, intent)
        }

        /**
         * Maps a live channel's externalId to its code; a null or unknown id gives "9999".
         */
        private fun getChannelCode(externalId: String?): String {
            return when (externalId) {
                "Prima" -> "4"
                "Prima COOL" -> "10"
                "Prima LOVE" -> "12"
                "Prima KRIMI" -> "66"
                "Prima ZOOM" -> "17"
                "Prima MAX" -> "54"
                else -> "9999"
            }
        }
    }

    /**
     * Unknown actions are ignored. Any exception, such as NotInitializedException when init has
     * not run yet or a JSON parse error, is caught and printed, so that request is lost while
     * later ones still run.
     */
    override fun onHandleWork(intent: Intent) {
        try {
            when (intent.action) {
                "action_init" -> NielsenManager.init(applicationContext, NielsenConfiguration(), false)
                "action_set_playhead_position" -> NielsenManager.setPlayheadPosition(intent.getLongExtra("extra_position", 0))
                "action_load_metadata" -> NielsenManager.loadMetadata(JSONObject(intent.getStringExtra("extra_nielsen_json_data")))
                "action_play" -> NielsenManager.play(JSONObject(intent.getStringExtra("extra_nielsen_json_data")))
                "action_stop" -> NielsenManager.stop()
                "action_end" -> NielsenManager.end()
            }
        } catch (e: Exception) {
            e.printStackTrace() // nothing to do
        }
    }

    /**
     * Process-wide singleton: sdk lives as long as the process, and playerMode is written by
     * setPlayerMode on the caller's thread and read while building metadata.
     */
    private object NielsenManager {

        private var sdk: AppSdk? = null
        var playerMode: PlayerMode = PlayerMode.NORMAL

        /**
         * Each call replaces any existing AppSdk. The event listener is attached only in debug,
         * and onHandleWork always passes false.
         */
        fun init(context: Context, configuration: NielsenConfiguration, debug: Boolean) {
            sdk = AppSdk(context, configuration, if (debug) NielsenEventListener() else null)
        }

        fun isInitialized(): Boolean {
            return sdk != null
        }

        /**
         * This and each forwarding method below check isInitialized first and throw rather than
         * call a null sdk.
         */
        fun setPlayheadPosition(position: Long) {
            if (!isInitialized()) {
                throw NotInitializedException()
            }
            sdk!!.setPlayheadPosition(position)
        }

        fun play(nielsenData: JSONObject) {
            if (!isInitialized()) {
                throw NotInitializedException()
            }
            sdk!!.play(nielsenData)
        }

        fun loadMetadata(nielsenData: JSONObject) {
            if (!isInitialized()) {
                throw NotInitializedException()
            }
            sdk!!.loadMetadata(nielsenData)
        }

        fun stop() {
            if (!isInitialized()) {
                throw NotInitializedException()
            }
            sdk!!.stop()
        }

        fun end() {
            if (!isInitialized()) {
                throw NotInitializedException()
            }
            sdk!!.end()
        }
    }

    /**
     * Writes every SDK event to the debug log with its timestamp, code and description.
     */
    private class NielsenEventListener : IAppNotifier {

        override fun onAppSdkEvent(timestamp: Long, code: Int, description: String) {
            Log.d("NielsenAtoService", String.format(Locale.getDefault(), "Nielsen SDK Log: [timestamp: %d, code: %d, description: %s]", timestamp, code, description))
        }
    }

    /**
     * Thrown by NielsenManager before init and caught in onHandleWork.
     */
    private class NotInitializedException : RuntimeException() {}
}
