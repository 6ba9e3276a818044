/*
 * Turns a ProductInfo and ProductPlayerData into what a PlayerManager plays: main stream items for
 * one streaming protocol, subtitles, and preroll, midroll and postroll ad items. It then hands the
 * manager derived durations, a start position and a preferred language. apply does nothing unless
 * all three constructor inputs are non-null. Stream selection starts from the protocol field, DASH
 * by default, and falls back to HLS when no DASH streams are found, which changes the field for
 * later calls. Building main items can also switch the manager from LIVESTREAM to TIMESHIFT mode.
 */
package cz.pelvalin.cra.core.videoplayer;

import android.support.annotation.NonNull;
import android.util.SparseArray;

import cz.pelvalin.cra.core.models.play.ProductPlayerData;
import cz.pelvalin.cra.core.models.play.StreamInfo;
import cz.pelvalin.cra.core.models.play.StreamingProtocol;
import cz.pelvalin.cra.core.models.play.SubtitleInfo;
import cz.pelvalin.cra.core.models.prod.ProductInfo;
import cz.pelvalin.cra.core.utils.DataUtils;
import cz.pelvalin.cra.core.utils.DateUtils;
import cz.pelvalin.cra.core.utils.PrefUtils;
import cz.pelvalin.cra.core.utils.StreamUtils;
import cz.pelvalin.cra.core.videoplayer.model.AdPlayerItem;
import cz.pelvalin.cra.core.videoplayer.model.MainPlayerItem;
import cz.pelvalin.cra.core.videoplayer.model.Subtitle;

import java.util.ArrayList;
import java.util.Map;

public class ProductPlayerDataConverter {

    private ProductInfo productInfo;

    private ProductPlayerData playerData;

    private PlayerManager playerManager;

    /**
     * Protocol used to filter streams and set on every main item. setProtocol or the HLS fallback
     * in resolveStreamInfos changes it.
     */
    private StreamingProtocol protocol = StreamingProtocol.DASH;

    public ProductPlayerDataConverter(ProductInfo productInfo,
                                      ProductPlayerData playerData,
                                      PlayerManager playerManager) {
        this.productInfo = productInfo;
        this.playerData = playerData;
        this.playerManager = playerManager;
    }

    /**
     * Missing subtitles and ad lists reach the manager as null rather than as empty lists.
     */
    public void apply() {
        if (productInfo != null
                && playerData != null
                && playerManager != null) {

            playerManager.setMainItems(buildMainItems());
            playerManager.setSubtitles(buildSubtitles(playerData.getSubInfos()));
            playerManager.setPrerollItems(buildAdItems(playerData.getPreRollUrls(), "preroll"));
            playerManager.setMidrollItems(buildAdItemMap(playerData.getMidRollUrls(), "midroll"));
            playerManager.setPostrollItems(buildAdItems(playerData.getPostRollUrls(), "postroll"));

            // The three duration-based values are set only when a total duration exists. For
            // example, a total of 3600 s and an advance of 30 s give a quality index of 3570,
            // while the countdown's seconds go to setSubtitleIndex unchanged.
            if (productInfo.getTotalDuration() != null) {
                int totalDurationSec = DateUtils.Iso8601.parseDurationSeconds(productInfo.getTotalDuration());
                playerManager.applyQuality(totalDurationSec);

                int qualityIndex = totalDurationSec - DateUtils.Iso8601.parseDurationSeconds(playerData.getNextPlayAdvance());
                playerManager.setQualityIndex(qualityIndex);

                int subIndex = DateUtils.Iso8601.parseDurationSeconds(playerData.getNextPlayCountdown());
                playerManager.setSubtitleIndex(subIndex);
            }

            if (playerData.getPosition() != null) {
                // The start position is parsed in milliseconds, unlike the second-based values
                // above.
                long position = DateUtils.Iso8601.parseDurationMillis(playerData.getPosition());
                playerManager.seekMainItems(position);
            }

            if (playerData.getOriginalLanguage() != null) {
                playerManager.setPreferredLanguage(playerData.getOriginalLanguage().getKey());
            }
        }
    }

    public void setProtocol(StreamingProtocol protocol) {
        this.protocol = protocol;
    }

    /**
     * Returns one item per resolved stream, in order, and an empty list rather than null when
     * there are none.
     */
    public ArrayList<MainPlayerItem> buildMainItems() {
        StreamInfo[] playerStreamInfo = resolveStreamInfos();

        ArrayList<MainPlayerItem> mainPlayerItems
                = new ArrayList<>();

        if (playerStreamInfo == null || playerStreamInfo.length == 0) {
            return mainPlayerItems;
        }

        for (int i = 0; i < playerStreamInfo.length; i++) {
            MainPlayerItem mainPlayerItem = new MainPlayerItem();

            // if is livestream show timeshift URL if user has timeshift enabled
            if ((playerManager.getMode() == PlayerMode.LIVESTREAM
                    || playerManager.getMode() == PlayerMode.TIMESHIFT)
                    && PrefUtils.getTimeshiftEnabled()
                    && PrefUtils.getTimeshiftOffset() > 0) {

                // With timeshift enabled and a positive offset, a stream with a timeshift URL uses
                // it and turns LIVESTREAM into TIMESHIFT, which then stays set for later streams.
                // A stream without one keeps its normal URL.
                if (DataUtils.hasText(playerStreamInfo[i].getTimeshiftUrl())) {
                    if (playerManager.getMode() == PlayerMode.LIVESTREAM) {
                        playerManager.setMode(PlayerMode.TIMESHIFT);
                    }
                    mainPlayerItem.setUrl(playerStreamInfo[i].getTimeshiftUrl());
                } else {
                    mainPlayerItem.setUrl(playerStreamInfo[i].getUrl());
                }
            } else {
                mainPlayerItem.setUrl(playerStreamInfo[i].getUrl());
            }

            mainPlayerItem.setCategory(playerStreamInfo[i].getLang());
            mainPlayerItem.setDrmInfo(playerStreamInfo[i].getDrmInfo());
            mainPlayerItem.setProtocol(protocol);
            // The profiles become the item's tags, which selectQualities in PlayerUtils reads from
            // the current item as quality labels.
            mainPlayerItem.setTags(playerStreamInfo[i].getProfiles());

            mainPlayerItems.add(mainPlayerItem);
        }

        return mainPlayerItems;
    }

    /**
     * When DASH yields no streams, the field switches to HLS and this method runs once more. The
     * second pass stops because the protocol is no longer DASH, and HLS stays selected afterwards.
     */
    private StreamInfo[] resolveStreamInfos() {
        StreamInfo[] playerStreamInfo = null;

        if (playerData != null
                && playerData.getStreamInfos() != null) {
            // select only preferred protocol for this instance
            playerStreamInfo = StreamUtils.filterByProtocol(playerData.getStreamInfos(), protocol);

            // stream info is empty, try to use HLS
            if ((playerStreamInfo == null || playerStreamInfo.length == 0)
                    && protocol == StreamingProtocol.DASH) {
                protocol = StreamingProtocol.HLS;
                playerStreamInfo = resolveStreamInfos();
            }
        }

        return playerStreamInfo;
    }

    /**
     * Each subtitle's label is set from its URL and its language from the source's language.
     * Returns null for a null or empty input.
     */
    private ArrayList<Subtitle> buildSubtitles(SubtitleInfo[] subtitleInfos) {
        if (subtitleInfos == null || subtitleInfos.length == 0) {
            return null;
        }

        ArrayList<Subtitle> subtitles = new ArrayList<>();
        for (int i = 0; i < subtitleInfos.length; i++) {
            Subtitle subtitle = new Subtitle();
            subtitle.setLabel(subtitleInfos[i].getUrl());
            subtitle.setLanguage(subtitleInfos[i].getLang());
            subtitles.add(subtitle);
        }

        return subtitles;
    }

    /**
     * Keeps each map key and skips null or empty URL arrays. It returns null when nothing remains,
     * so a map whose arrays are all empty yields null. Every item is HLS, uses its URL as the ad
     * id and is tagged with dataSource.
     */
    private SparseArray<ArrayList<AdPlayerItem>> buildAdItemMap(Map<Integer, String[]> adItemMap, @NonNull String dataSource) {
        if (adItemMap == null || adItemMap.size() == 0) {
            return null;
        }

        SparseArray<ArrayList<AdPlayerItem>> midrollItems = new SparseArray<>();
        for (Integer key : adItemMap.keySet()) {
            String[] value = adItemMap.get(key);
            if (value == null || value.length == 0) {
                continue;
            }

            ArrayList<AdPlayerItem> adPlayerItems = new ArrayList<>();
            for (String url : value) {
                AdPlayerItem adPlayerItem = new AdPlayerItem();
                adPlayerItem.setAdId(url);
                adPlayerItem.setProtocol(StreamingProtocol.HLS);
                adPlayerItem.setDataSource(dataSource);
                adPlayerItems.add(adPlayerItem);
            }
            midrollItems.put(key, adPlayerItems);
        }
        return midrollItems.size() > 0 ? midrollItems : null;
    }

    /**
     * Same conversion for a flat URL array, keeping order, with null for a null or empty array.
     */
    private ArrayList<AdPlayerItem> buildAdItems(String[] adUrls, String dataSource) {

        if (adUrls == null || adUrls.length == 0) {
            return null;
        }

        ArrayList<AdPlayerItem> adPlayerItems = new ArrayList<>();
        for (int i = 0; i < adUrls.length; i++) {
            AdPlayerItem adPlayerItem = new AdPlayerItem();
            adPlayerItem.setAdId(adUrls[i]);
            adPlayerItem.setProtocol(StreamingProtocol.HLS);
            adPlayerItem.setDataSource(dataSource);
            adPlayerItems.add(adPlayerItem);
        }

        return adPlayerItems;
    }
}
