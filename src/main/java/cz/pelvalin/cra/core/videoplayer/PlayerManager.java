/*
 * Decides what the player plays next and keeps the playback state around it: the selected main
 * item, the quality and subtitle indices, the mode and the ad breaks. The constructor runs the
 * converter, which receives this manager, and then picks a main item by language. play() drives a
 * queue by its current video type: a fresh queue goes to preroll or main, preroll and midroll
 * return to the selected main item, main goes to postroll, and postroll ends playback.
 * checkMidrollAt swaps a midroll break into the queue. Each transition sends play, stop, end or
 * metadata actions to the tracking service, and two flags keep the play and end reports from
 * repeating.
 */
package cz.pelvalin.cra.core.videoplayer;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.Log;
import android.util.SparseArray;

import cz.pelvalin.cra.core.models.EnumeratedString;
import cz.pelvalin.cra.core.models.VideoType;
import cz.pelvalin.cra.core.models.play.ProductPlayerData;
import cz.pelvalin.cra.core.models.play.StreamingProtocol;
import cz.pelvalin.cra.core.models.prod.ProductData;
import cz.pelvalin.cra.core.services.NielsenAtoService;
import cz.pelvalin.cra.core.utils.ABasePrefUtils;
import cz.pelvalin.cra.core.utils.DataUtils;
import cz.pelvalin.cra.core.utils.VASTXmlParser;
import cz.pelvalin.cra.core.videoplayer.callbacks.PlayerManagerCallback;
import cz.pelvalin.cra.core.videoplayer.model.AdPlayerItem;
import cz.pelvalin.cra.core.videoplayer.model.MainPlayerItem;
import cz.pelvalin.cra.core.videoplayer.model.PlayerItem;
import cz.pelvalin.cra.core.videoplayer.model.PlayerQueue;
import cz.pelvalin.cra.core.videoplayer.model.Quality;
import cz.pelvalin.cra.core.videoplayer.model.Subtitle;
import cz.pelvalin.cra.core.videoplayer.trackers.GATracker;
import cz.pelvalin.cra.core.videoplayer.trackers.VastTracker;

import java.util.ArrayList;

/**
 * Manages the player queue and UI state of the player (qualityIndex, preroll, ad positions...)
 * This is the brain of playback.
 */
public class PlayerManager {
    private PlayerManagerCallback callback;
    private ProductData product;
    /**
     * Set only by the caller through setPlaybackState.
     */
    private boolean playbackStarted;
    /**
     * Computed once in the constructor from whether any ad list is non-null; lists set later
     * through the setters do not change it.
     */
    private boolean hasAdBreaks;
    /**
     * Last media position in seconds passed to setPlaybackState. checkMidrollAt uses it as the
     * exclusive lower bound of the screen-off search.
     */
    private int mediaPosition;
    private PlayerQueue queue;
    private int qualityIndex;
    private int subtitleIndex;
    private ArrayList<Quality> qualities;
    private ArrayList<Subtitle> subtitles;
    private ArrayList<AdPlayerItem> prerollItems;
    /**
     * Keyed by break position in seconds. SparseArray keeps its keys ascending, so every loop here
     * visits the earliest break first.
     */
    private SparseArray<ArrayList<AdPlayerItem>> midrollItems;
    private ArrayList<AdPlayerItem> postrollItems;
    private ArrayList<MainPlayerItem> mainItems;
    private ProductPlayerData playerData;
    private ProductPlayerDataConverter converter;
    /**
     * Index into mainItems of the chosen language variant, used whenever play() returns to main
     * content.
     */
    private int selectedIndex;
    private PlayerMode mode;
    private String preferredLanguage;
    private Context context;
    /**
     * Cleared at the start of every play() call and set once product metadata has been sent for
     * that call.
     */
    private boolean nielsenPlayReported = false;
    /**
     * Set once the end action is sent and never cleared after construction, so end is reported at
     * most once per manager.
     */
    private boolean nielsenEndReported = false;

    public PlayerManager(Context context, ProductData product, ProductPlayerData data, PlayerManagerCallback callback, PlayerMode mode) {
        this.product = product;
        this.playerData = data;
        this.converter = new ProductPlayerDataConverter(product, data, this);
        this.callback = callback;
        this.context = context;
        this.mode = mode;

        // Runs before applyPreferredSelection and hasAdItems read mainItems and the ad lists.
        converter.apply();
        queue = new PlayerQueue();

        EnumeratedString defaultAudio = data.getPreferredLanguages() != null ? data.getPreferredLanguages().getAudio() : null;
        // callback is already assigned at this point, so an empty mainItems reaches onError here.
        applyPreferredSelection(defaultAudio);

        hasAdBreaks = hasAdItems();
        qualities = null;
        nielsenEndReported = false;

        NielsenAtoService.Actions.setPlayerMode(mode);
    }

    /**
     * Adds or removes the offsetSeconds param to or from the link
     * @param url source url
     * @param timeOffset seconds
     * @return source url with added or removed offsetSeconds param
     */
    private String buildTimeshiftUrl(String url, int timeOffset) {
        // Only the offsetSeconds parameter is handled; removal drops the parameter and
        // everything after it, including any parameters following it.
        String tmpUrl = url;
        // Example: "a.m3u8?t=1" with offset 30 becomes "a.m3u8?t=1&offsetSeconds=30"; with offset
        // 0, "a.m3u8?t=1&offsetSeconds=30" goes back to "a.m3u8?t=1".
        if (timeOffset == 0) {
            //remove parameter
            if (tmpUrl.contains("&offsetSeconds=")) {
                tmpUrl = tmpUrl.split("&offsetSeconds=")[0];
            } else if (tmpUrl.contains("?offsetSeconds=")) {
                tmpUrl = tmpUrl.split("\\?offsetSeconds=")[0];
            }
        } else {
            if (!tmpUrl.contains("?")) {
                //add offset parameter
                tmpUrl += "?offsetSeconds=" + timeOffset;
            } else if (tmpUrl.contains("?offsetSeconds=")) {
                // Keeps only the part before "?", so "a?offsetSeconds=10&x=1" with offset 20
                // becomes "a?offsetSeconds=20".
                String[] split = tmpUrl.split("\\?");
                tmpUrl = split[0] + "?offsetSeconds=" + timeOffset;
            } else if (tmpUrl.contains("&offsetSeconds=")) {
                //replace offset parameter
                String[] split = tmpUrl.split("&offsetSeconds=");
                tmpUrl = split[0] + "&offsetSeconds=" + timeOffset;
            } else {
                //add offset parameter
                tmpUrl += "&offsetSeconds=" + timeOffset;
            }
            // A zero offset removes the parameter whether it is the first parameter or a later
            // one.
            Log.v("TimeshiftUrl", tmpUrl);
        }
        return tmpUrl;
    }

    /**
     * Chooses selectedIndex in this order: the audio language saved for the current user, then the
     * play data's preferred audio, then preferredLanguage, else index 0. With no main items it
     * reports onError and leaves selectedIndex as it was.
     */
    private void applyPreferredSelection(@Nullable EnumeratedString preferredAudioLanguage) {
        if (mainItems == null || mainItems.size() == 0) {
            if (callback != null) {
                callback.onError(new Exception());
            }
            return;
        }

        final String lastSelected = ABasePrefUtils.getPreferredAudioLanguage(ABasePrefUtils.getUserId());
        if (DataUtils.hasText(lastSelected) &&
                selectItemByKey(lastSelected)) {
            return;
        }

        if (preferredAudioLanguage != null) {
            String audioLanguageKey = preferredAudioLanguage.getKey();
            if (DataUtils.hasText(audioLanguageKey) &&
                    selectItemByKey(audioLanguageKey)) {
                return;
            }
        }

        if (DataUtils.hasText(preferredLanguage) &&
                selectItemByKey(preferredLanguage)) {
            return;
        }

        selectedIndex = 0;
    }

    private void notifyItemChanged(boolean hasAdBreaks, VideoType curType) {
        if (callback != null) {
            callback.onItemStarted(queue.getCurrentItem(),
                    hasAdBreaks, curType);
        }
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Set the quality of the new main (non ad) stream
     *
     * @param quality quality index
     */
    public void applyQuality(int quality) {
        // Passes the index to setDuration on every main item and recomputes that item's
        // milestones; qualityIndex itself is stored separately by setQualityIndex.
        if (mainItems != null) {
            for (MainPlayerItem item : mainItems) {
                item.setDuration(quality);
                item.computeMilestones();
            }
        }
    }

    /**
     * The first match wins and items without a category are skipped; selectedIndex changes only on
     * a match.
     */
    private boolean selectItemByKey(String key) {
        boolean found = false;
        for (int i = 0; i < mainItems.size(); i++) {
            if (mainItems.get(i).getCategory() != null && mainItems.get(i).getCategory().getKey().equals(key)) {
                selectedIndex = i;
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * time is the playback second. With the screen off it takes the earliest break after
     * mediaPosition and at or before time, so a break passed while the screen was off still plays:
     * keys 60 and 300, mediaPosition 50 and time 320 pick 60. Otherwise only a break exactly at
     * time matches.
     */
    public void checkMidrollAt(int time, boolean screenOff) {
        if (midrollItems != null && midrollItems.size() != 0) {
            boolean found = false;
            int holder = -1;
            for (int i = 0; i < midrollItems.size(); i++) {
                holder = midrollItems.keyAt(i);
                if (screenOff) {
                    if (mediaPosition < holder && holder <= time) {
                        found = true;
                        break;
                    }
                } else {
                    if (holder == time) {
                        found = true;
                        break;
                    }
                }
            }

            // holder is the key where the loop stopped, which is the matched break only when found
            // is true.
            if (found && holder >= 0) {
                // Main items resume 1.1 s past the check second: time 300 gives 301100 ms, which
                // is a later second than the break itself.
                seekMainItems((time * 1000) + 1100);
                GATracker.getOrCreateInstance(context).trackAction("Auto Pause");
                // The queue now holds only this break. Once that MIDROLL queue is finished, play()
                // goes back to the selected main item.
                queue.setItems(midrollItems.get(holder), VideoType.MIDROLL);
                play();
            }
        }
    }

    public void seekMainItems(long newPosition) {
        if (mainItems != null) {
            for (MainPlayerItem item : mainItems) {
                item.setPosition(newPosition);
            }
        }
    }

    private boolean hasAdItems() {
        return prerollItems != null || midrollItems != null || postrollItems != null;
    }

    /**
     * Resets every ad of every midroll break, not only the break that just ended; null lists and
     * null items are skipped.
     */
    private void resetAdItems() {
        if (midrollItems != null) {
            for (int i = 0; i < midrollItems.size(); i++) {
                final int k = midrollItems.keyAt(i);
                final ArrayList<AdPlayerItem> items = midrollItems.get(k);
                if (items != null) {
                    for (AdPlayerItem item : items) {
                        if (item != null) {
                            item.reset();
                        }
                    }
                }
            }
        }
    }

    public void setMidrollItems(SparseArray<ArrayList<AdPlayerItem>> midrollItems) {
        this.midrollItems = midrollItems;
    }

    /**
     * @return Midroll positions in seconds, or null when there are none
     */
    public int[] getMidrollPositions() {
        // Returns the keys in ascending order, and null rather than an empty array when there are
        // no breaks.
        if (midrollItems != null && midrollItems.size() != 0) {
            int[] positions = new int[midrollItems.size()];
            for (int i = 0; i < midrollItems.size(); i++) {
                positions[i] = midrollItems.keyAt(i);
            }
            return positions;
        }
        return null;
    }

    public PlayerItem getCurrentItem() {
        return queue.getCurrentItem();
    }

    /**
     * Counterpart to play(). When play() meets an ad without a VAST parser it only sends
     * onItemReady; this method attaches the parser and sends the onItemStarted that play() held
     * back. It does nothing when the current item is not an ad.
     */
    public void applyVastAd(VASTXmlParser vastXml) {
        final PlayerItem curItem = queue.getCurrentItem();
        if (curItem != null &&
                curItem instanceof AdPlayerItem) {
            ((AdPlayerItem) curItem).setVastParser(vastXml);
            // For a midroll, the content report is stopped before the ad's metadata is loaded.
            if ("midroll".equals(((AdPlayerItem) curItem).getDataSource())) {
                NielsenAtoService.Actions.stop(context);
            }
            NielsenAtoService.Actions.loadAdMetadata(context, (AdPlayerItem) curItem);
            notifyItemChanged(false, queue.getVideoType());
        }
    }

    public int getSelectedDuration() {
        // Checks selectedIndex against the list size, and returns 0 when there is no selected item
        // to measure.
        return mainItems != null && !mainItems.isEmpty() && selectedIndex < mainItems.size() ?
                mainItems.get(selectedIndex).getDuration() : 0;
    }

    public boolean isPlaybackStarted() {
        return playbackStarted;
    }

    /**
     * Switch between timeshift, live and normal playback
     *
     * @param mode value from PlayerMode
     */
    public void setMode(PlayerMode mode) {
        this.mode = mode;
        if (callback != null) {
            callback.onModeChanged(mode);
        }
    }

    public PlayerMode getMode() {
        return mode;
    }

    public void setPreferredLanguage(String preferredLanguage) {
        this.preferredLanguage = preferredLanguage;
    }

    public void setQualities(ArrayList<Quality> qualities) {
        this.qualities = qualities;
    }

    public ArrayList<Quality> getQualities() {
        return qualities;
    }

    public void setSubtitles(ArrayList<Subtitle> subtitles) {
        this.subtitles = subtitles;
    }

    public ArrayList<Subtitle> getSubtitles() {
        return subtitles;
    }

    public void setMainItems(ArrayList<MainPlayerItem> mainItems) {
        this.mainItems = mainItems;
    }

    public ArrayList<MainPlayerItem> getMainItems() {
        return mainItems;
    }

    public void selectItem(int index) {
        this.selectedIndex = index;
        // Replaces the queue with just this item as MAIN, without starting it.
        queue.setItem(mainItems.get(selectedIndex), VideoType.MAIN);
    }

    /**
     * Called when state of playback changes
     * @param loading true while the player is loading
     */
    public void onBufferingChanged(boolean loading) {
        // Only the start of loading stops the report; the end of loading sends nothing here.
        if (loading) {
            NielsenAtoService.Actions.stop(context);
        }
    }

    public void setQualityIndex(int qualityIndex) {
        this.qualityIndex = qualityIndex;
    }

    public void setPlaybackState(boolean playbackStarted, int mediaPosition) {
        this.playbackStarted = playbackStarted;
        this.mediaPosition = mediaPosition;
    }

    /**
     * Rewrites every main item's URL; an offset of 0 removes the offsetSeconds parameter, as in
     * buildTimeshiftUrl.
     */
    public void setTimeshiftOffset(int timeshiftOffset) {
        if (mainItems != null) {
            for (MainPlayerItem item : mainItems) {
                item.setUrl(buildTimeshiftUrl(item.getUrl(), timeshiftOffset));
            }
        }
    }

    public int getQualityIndex() {
        return qualityIndex;
    }

    public int getSubtitleIndex() {
        return subtitleIndex;
    }

    public boolean isSelectedLive() {
        // A non-zero start time marks the selected item as live.
        return mainItems != null && !mainItems.isEmpty() ?
                mainItems.get(selectedIndex).getStartTime() != 0 : false;
    }

    public void seekCurrentAd(long newPosition) {
        if (getCurrentItem() != null &&
                getCurrentItem() instanceof AdPlayerItem) {
            getCurrentItem().setPosition(newPosition);
        }
    }

    /**
     * Moves the queue to the next item, switching between preroll, main content, midroll and postroll.
     *
     * @return False when there is nothing more to play
     */
    public boolean play() {
        // Cleared on every call, so the final branch sends product metadata when this call has not
        // already done so.
        nielsenPlayReported = false;

        // The group changes only once the current queue is used up; otherwise the call just moves
        // to the next item of the same group.
        if (queue.isQueueFinished()) {
            // UNKNOWN means nothing has been queued yet, which is the first call.
            if (queue.getVideoType() == VideoType.UNKNOWN) {
                if (callback != null) {
                    callback.onReady();
                }
                // Preroll is chosen when ads were present at construction and the preroll list is
                // non-empty; otherwise the selected main item starts directly.
                if (hasAdBreaks && DataUtils.isNotEmptyList(prerollItems)) {
                    NielsenAtoService.Actions.play(context, "Demo Channel");
                    NielsenAtoService.Actions.loadProductMetadata(context, product);
                    nielsenPlayReported = true;

                    queue.setItems(prerollItems,
                            VideoType.PREROLL);
                } else if (mainItems != null && !mainItems.isEmpty()) {
                    NielsenAtoService.Actions.play(context, "Demo Channel");
                    NielsenAtoService.Actions.loadProductMetadata(context, product);
                    nielsenPlayReported = true;

                    queue.setItem(mainItems.get(selectedIndex),
                            VideoType.MAIN);
                    if (callback != null) {
                        // onCompleted is sent here and at the end of preroll, so the caller gets
                        // it once, just before main content starts, on either path.
                        callback.onCompleted();
                    }
                } else {
                    // There is no preroll and no main item, so there is nothing to play.
                    return false;
                }
            } else if (queue.getVideoType() == VideoType.MAIN) {
                // Main content has ended; end is reported only once for the whole manager.
                if (!nielsenEndReported) {
                    NielsenAtoService.Actions.end(context);
                    nielsenEndReported = true;
                }

                if (hasAdBreaks && DataUtils.isNotEmptyList(postrollItems)) {
                    queue.setItems(
                            postrollItems,
                            VideoType.POSTROLL);
                } else {
                    return false;
                }
            } else if (queue.getVideoType() == VideoType.MIDROLL) {
                // A midroll has ended. The midroll items are reset and the selected main item,
                // which checkMidrollAt already moved past the break, is queued again.
                NielsenAtoService.Actions.stop(context);
                resetAdItems();
                GATracker.getOrCreateInstance(context).trackAction("Auto Resume");
                queue.setItem(mainItems.get(selectedIndex),
                        VideoType.MAIN);
            } else if (queue.getVideoType() == VideoType.PREROLL) {
                if (callback != null) {
                    callback.onCompleted();
                }
                NielsenAtoService.Actions.stop(context);
                queue.setItem(mainItems.get(selectedIndex),
                        VideoType.MAIN);
            } else if (queue.getVideoType() == VideoType.POSTROLL) {
                // A finished postroll ends playback.
                NielsenAtoService.Actions.stop(context);
                return false;
            }
        }

        final PlayerItem curItem = queue.nextItem();
        // Resets the VastTracker state for each item taken from the queue.
        VastTracker.resetState();
        // An ad that still lacks its VAST parser gets onItemReady only; applyVastAd sends the
        // start later.
        if (curItem instanceof AdPlayerItem
                && ((AdPlayerItem) curItem).getVastParser() == null) {
            if (callback != null) {
                callback.onItemReady(curItem);
            }
        } else if (curItem instanceof AdPlayerItem) {
            NielsenAtoService.Actions.stop(context);
            NielsenAtoService.Actions.loadAdMetadata(context, (AdPlayerItem) curItem);
            notifyItemChanged(false, queue.getVideoType());
        } else {
            // Main content: product metadata is loaded unless this call already did so in the
            // UNKNOWN branch.
            if (!nielsenPlayReported) {
                NielsenAtoService.Actions.loadProductMetadata(context, product);
                nielsenPlayReported = true;
            }

            notifyItemChanged(false, queue.getVideoType());
        }
        return true;
    }

    public void setSubtitleIndex(int subtitleIndex) {
        this.subtitleIndex = subtitleIndex;
    }

    public void advanceQueue() {
        queue.advance();
    }

    public void setPrerollItems(ArrayList<AdPlayerItem> prerollItems) {
        this.prerollItems = prerollItems;
    }

    public void setPostrollItems(ArrayList<AdPlayerItem> postrollItems) {
        this.postrollItems = postrollItems;
    }

    /**
     * Rebuilds the main items for HLS, queues all of them, moves to the first, and notifies with
     * ad breaks flagged true. selectedIndex is left unchanged. Returns false when no items are
     * built, and mainItems then holds that empty or null result.
     */
    public boolean loadPlaylist() {
        converter.setProtocol(StreamingProtocol.HLS);
        mainItems = converter.buildMainItems();
        if (mainItems != null && mainItems.size() != 0) {
            queue.setItems(mainItems, VideoType.MAIN);
            queue.nextItem();
            notifyItemChanged(true, queue.getVideoType());
            return true;
        }
        return false;
    }

    public boolean hasPendingItem() {
        // An item counts as pending while the queue reports that an ad is playing.
        return queue.isAdPlaying();
    }

    public void reportNielsenEnd() {
        // End is not reported while an ad plays, and it is reported at most once per manager.
        if (!hasPendingItem()) {
            if (!nielsenEndReported) {
                NielsenAtoService.Actions.end(context);
                nielsenEndReported = true;
            }
        }
    }

    public void reportNielsenPlay() {
        if (!nielsenPlayReported) {
            NielsenAtoService.Actions.loadProductMetadata(context, product);

            // If an ad is playing but the current item is not an ad, the method returns before
            // setting the flag, so the next call sends product metadata again.
            if (hasPendingItem()) {
                PlayerItem item = queue.getCurrentItem();
                if (item == null || !(item instanceof AdPlayerItem)) {
                    return;
                }
                NielsenAtoService.Actions.loadAdMetadata(context, (AdPlayerItem) item);
            }

            nielsenPlayReported = true;
        }
    }

    public void notifyNielsenPosition(long currentPosition) {
        NielsenAtoService.Actions.setPlayheadPosition(context, currentPosition);
    }

    @Nullable
    public ProductPlayerData getPlayerData() {
        return playerData;
    }

    /**
     * Whether playback resumes a started title (the play data carries a resume position, as for the
     * continue-watching list); the heartbeats then report they come from it.
     */
    public boolean getHeartbeatInfo() {
        return playerData != null && playerData.getPosition() != null;
    }
}
