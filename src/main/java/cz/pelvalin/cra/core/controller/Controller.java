/*
 * Builds request URLs for the app's REST API and image server and hands each request to Requester,
 * together with a NetEvent that carries the result back to subscribers. Most request methods
 * follow one path: they resolve the base API address through buildApiUrl or
 * PrefUtils.getBaseApiUri, create the matching event, tag it with a slot id when the caller gives
 * one, and then fetch, post or delete through Requester. When no base address is set, the event is
 * marked with code -3 and posted straight to the default EventBus, so subscribers get the failure
 * on the same event type as a response. The image helpers return URL strings or GlideUrl objects
 * that share one header provider. All members are static, and the class keeps no mutable state of
 * its own.
 */
package cz.pelvalin.cra.core.controller;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;
import android.widget.Toast;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.Headers;
import com.google.gson.Gson;

import cz.pelvalin.cra.ABaseApp;
import cz.pelvalin.cra.core.events.NetEvent;
import cz.pelvalin.cra.core.managers.AppRatingManager;
import cz.pelvalin.cra.core.models.InitData;
import cz.pelvalin.cra.core.models.RatingContainer;
import cz.pelvalin.cra.core.models.SlotContainer;
import cz.pelvalin.cra.core.models.appRating.AppRatingConfig;
import cz.pelvalin.cra.core.models.appRating.AppRatingStats;
import cz.pelvalin.cra.core.models.epg.EpgChannelData;
import cz.pelvalin.cra.core.models.messengers.FilterMessenger;
import cz.pelvalin.cra.core.models.messengers.SearchMessenger;
import cz.pelvalin.cra.core.models.play.Beat;
import cz.pelvalin.cra.core.models.play.ProductPlayerData;
import cz.pelvalin.cra.core.models.prod.CarouselContent;
import cz.pelvalin.cra.core.models.prod.CarouselsData;
import cz.pelvalin.cra.core.models.prod.CodebookResult;
import cz.pelvalin.cra.core.models.prod.MainProductFilter;
import cz.pelvalin.cra.core.models.prod.PlayNextData;
import cz.pelvalin.cra.core.models.prod.ProductData;
import cz.pelvalin.cra.core.models.prod.ProductInfo;
import cz.pelvalin.cra.core.models.prod.ResultList;
import cz.pelvalin.cra.core.models.user.DeviceSlot;
import cz.pelvalin.cra.core.models.user.PinVerification;
import cz.pelvalin.cra.core.models.user.SetupData;
import cz.pelvalin.cra.core.models.user.SubProfileData;
import cz.pelvalin.cra.core.models.user.UserAccount;
import cz.pelvalin.cra.core.models.user.UserProfileData;
import cz.pelvalin.cra.core.net.Requester;
import cz.pelvalin.cra.core.net.URLBuilder;
import cz.pelvalin.cra.core.utils.AccountUtils;
import cz.pelvalin.cra.core.utils.DebugLog;
import cz.pelvalin.cra.core.utils.PrefUtils;
import cz.pelvalin.cra.core.utils.UriUtils;
import cz.pelvalin.cra.core.utils.VASTXmlParser;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

public class Controller {
	public static final String TAG = Controller.class.getSimpleName();
	/**
	 * Header provider shared by every GlideUrl built here. getHeaders reads
	 * Requester.defaultHeaders at call time, so image loads send whatever default headers
	 * Requester holds at that moment.
	 */
	private static final Headers headers = new Headers() {
		@Override
		public Map<String, String> getHeaders() {
			return Requester.defaultHeaders;
		}
	};

	/*
	 * PRODUCT DETAIL
	 */

	public static void requestProductDetail(final String productId) {
		requestProductDetailEvent(productId, new NetEvent.ProductDetail());
	}

	/**
	 * Same detail request, but the event carries slotId so the subscriber can tell which screen
	 * slot asked for it.
	 */
	public static void requestProductDetailWithId(final String productId, int slotId) {
		final NetEvent.ProductDetail productDetail = new NetEvent.ProductDetail();
		productDetail.setSlotId(slotId);
		requestProductDetailEvent(productId, productDetail);
	}

	/**
	 * Takes the event from the caller so both entry points share one URL rule. For productId "42"
	 * the path is "/products/id-42/detail", joined onto the base API address.
	 */
	public static void requestProductDetailEvent(final String productId, final NetEvent.ANetEvent productDetail) {
		final String url = buildApiUrl("/products/" + "id-" + productId + "/detail");
		if (url != null) {
			Requester.fetch(url, productDetail, ProductData.class);
		} else {
			// Failure convention used throughout the class: the event object that would have
			// carried the response is given code -3 and the message, then posted at once, so
			// subscribers handle the error on their normal path.
			productDetail.withNameAndCode(-3, "ERROR: No API URI");
			EventBus.getDefault().post(productDetail);
		}
	}

	/*
	 * PLAYBACK
	 */

	public static void requestPlayerWithAccessToken(final String productId, @Nullable final String playAccessToken) {
		requestPlayerData(productId, null, playAccessToken);
	}

	/**
	 * productCache is stored in the PlayerData event, so the subscriber gets the cached product
	 * back together with the play response.
	 */
	public static void requestPlayerData(final String productId,
	                                     @Nullable final ProductData productCache,
	                                     @Nullable final String playAccessToken) {
		String url = buildApiUrl("/products/" + "id-" + productId + "/play");
		// The access token is appended as the only query parameter and only when a URL exists.
		// Without a token the plain ".../play" address is requested.
		if (url != null && playAccessToken != null) {
			url += "?playAccessToken=" + playAccessToken;
		}

		final NetEvent.PlayerData playerData = new NetEvent.PlayerData(productCache);
		if (url != null) {
			Requester.fetch(url, playerData, ProductPlayerData.class);
		} else {
			playerData.withNameAndCode(-3, "ERROR: No API URI");
			EventBus.getDefault().post(playerData);
		}
	}

	/*
	 * CAROUSELS
	 */

	public static void requestCarousels(final CarouselContent.Type carouselType, int slotId) {
		final String url = buildApiUrl("/lists/" + "carousels/");
		final NetEvent.CarouselList carouselList = new NetEvent.CarouselList();
		carouselList.setSlotId(slotId);
		if (url != null) {
			// The carousel type's toString value becomes the last path segment. It is appended
			// only after the null check, because concatenating onto a null URL would produce the
			// text "null" plus the type.
			Requester.fetch(url + carouselType.toString(), carouselList, CarouselsData.class);
		} else {
			carouselList.withNameAndCode(-3, "ERROR: No API URI");
			EventBus.getDefault().post(carouselList);
		}
	}

	/*
	 * GET IMAGE URL -------------------------------------------------------------------------------
	 */

	public static GlideUrl getImageGlideUrl(final Map<String, String> images, final boolean cover, final boolean active) {
		final String url = buildImageUrl(images, cover, active);
		if (url == null) {
			return null;
		} else {
			DebugLog.logDebugWithTag(TAG, "Image request to: " + url);
			return new GlideUrl(url, headers);
		}
	}

	/**
	 * Returns null when the map is missing or lacks the chosen key. cover selects the "cover169"
	 * id and otherwise "splash169" is used. The orientation check below runs before the key check
	 * but does not affect a null result.
	 */
	public static String buildImageUrl(final Map<String, String> images, final boolean cover, final boolean active) {
		if (images == null) {
			DebugLog.logErrorWithTag(TAG, "images = null");
			return null;
		}

		final String imageId;
		if (cover) {
			imageId = images.get("cover169");
		} else {
			imageId = images.get("splash169");
		}

		// only an active image follows the device orientation, otherwise the portrait variant is used
		final boolean landscape = active
				&& ABaseApp.getContext().getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT;
		if (imageId == null) {
			DebugLog.logErrorWithTag(TAG, "images does not contain cover169 or splash169");
			return null;
		}
		return composeImageUrl(cover, landscape, imageId);
	}

	/**
	 * Returns null for a null or empty profileId and when no base API address exists. The size is
	 * sent as a query parameter, for example "/user/profile/avatar/id-7?size=128".
	 */
	public static GlideUrl buildAvatarUrl(final String profileId, int size) {
		if (profileId == null || profileId.isEmpty()) {
			return null;
		} else {
			String url = buildApiUrl(String.format(Locale.getDefault(), "/user/profile/avatar/id-%s?size=%d", profileId, size));
			if (url != null) {
				DebugLog.logDebugWithTag(TAG, "Image request to: " + url);
				return new GlideUrl(url, headers);
			} else {
				return null;
			}
		}
	}

	/**
	 * Result is the image server URL for the kind and id, followed by "l_" or "p_" and the app's
	 * image folder. For a landscape cover it is imageUrl(base, "cover169", id) + "l_" +
	 * imageFolder. It returns null when no image base address is known.
	 */
	private static String composeImageUrl(final boolean cover, final boolean landscape, final String imageId) {
		final String baseUrl = UriUtils.getImageBaseUrl();
		return baseUrl == null ? null : URLBuilder.imageUrl(baseUrl, (cover? "cover169" : "splash169"), imageId) + (landscape? "l_" : "p_") + ABaseApp.imageFolder;
	}

	/**
	 * light picks both the path segment and the map key ("light" or "dark"). Logos always use the
	 * "p_" variant. null is returned when the map is missing or the image base address is unknown.
	 */
	public static String buildChannelLogoUrl(final Map<String, String> images, final boolean light) {
		String url = null;
		if (images == null) {
			DebugLog.logErrorWithTag(TAG, "images = null");
		} else {
			final String baseUrl = UriUtils.getImageBaseUrl();
			if (baseUrl != null) {
				final String theme = light? "light" : "dark";
				final String imageId = light? images.get("light") : images.get("dark");
				url = URLBuilder.imageUrl(baseUrl, theme, imageId) + "p_" + ABaseApp.imageFolder;
			}
		}
		if (url == null) {
			return null;
		} else {
			DebugLog.logDebugWithTag(TAG, "Channel logo request to: " + url);
			return url;
		}
	}

	/*
	 * PLAY NEXT
	 */

	public static void requestNextPlay(String productId) {
		// The productId is placed in the path as "/products/id-<id>/next", and the response is
		// parsed as PlayNextData.
		final String url = buildApiUrl("/products/" + "id-" + productId + "/next");
		Requester.fetch(url, new NetEvent.PlayNext(), PlayNextData.class);
	}

	/*
	 * SEARCH --------------------------------------------------------------------------------------
	 */

	public static void requestSearch(SearchMessenger mes, int slotId) {
		final String prefix = PrefUtils.getBaseApiUri();
		final NetEvent.SearchedResultList searchedResultList = new NetEvent.SearchedResultList();
		searchedResultList.setSlotId(slotId);
		if (prefix != null) {
			try {
				// URLEncoder form-encodes the query, so "big cat" becomes "big+cat". UTF-8 is
				// always supported by Java, so the catch block is practically unreachable.
				String query = URLEncoder.encode(mes.getQuery(), "UTF-8");
				// Results are paged 20 at a time starting at the messenger's offset. appendParams
				// then adds the common request parameters to the full URL.
				String url = "search/products?query=" + query + "&offset=" + mes.getOffset() + "&limit=20";
				Requester.fetch(URLBuilder.appendParams(URLBuilder.toBaseUrl(prefix) + url), searchedResultList, ResultList.class);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else {
			searchedResultList.withNameAndCode(-3, "ERROR: No API URI");
			EventBus.getDefault().post(searchedResultList);
		}
	}

	/*
	 * EPISODE SEARCH ------------------------------------------------------------------------------
	 */

	public static void requestEpisodeSearch(SearchMessenger mes, int slotId) {
		final String prefix = PrefUtils.getBaseApiUri();
		final NetEvent.SearchedResultList searchedResultList = new NetEvent.SearchedResultList();
		searchedResultList.setSlotId(slotId);
		if (prefix != null) {
			try {
				String id = URLEncoder.encode(mes.getQuery(), "UTF-8");
				// Here the messenger's query is a related product id, not search text. The request
				// lists EPISODE products linked to that id, paged 20 at a time like the text
				// search.
				String url = "products?category=EPISODE&relProduct=" + id + "&offset=" + mes.getOffset() + "&limit=20";
				Requester.fetch(URLBuilder.appendParams(URLBuilder.toBaseUrl(prefix) + url), searchedResultList, ResultList.class);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else {
			searchedResultList.withNameAndCode(-3, "ERROR: No API URI");
			EventBus.getDefault().post(searchedResultList);
		}
	}

	/*
	 * HINTS ---------------------------------------------------------------------------------------
	 */

	public static void requestHints(String query, int skippedCharacters) {
		final String prefix = PrefUtils.getBaseApiUri();
		final NetEvent.SearchedHints searchedResultList = new NetEvent.SearchedHints();
		// skippedCharacters travels in the event's slot id field and comes back to the subscriber
		// with the hint results.
		searchedResultList.setSlotId(skippedCharacters);
		if (prefix != null) {
			try {
				query = URLEncoder.encode(query, "UTF-8");
				final String url = URLBuilder.toBaseUrl(prefix) + "search/products?query=" + query;
				// Hints use a tagged GET with no paging parameters and no appendParams, unlike the
				// full search.
				Requester.getWithTag(url, searchedResultList, ResultList.class, "searchForHints");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else {
			searchedResultList.withNameAndCode(-3, "ERROR: No API URI");
			EventBus.getDefault().post(searchedResultList);
		}
	}

	/*
	 * FILTER --------------------------------------------------------------------------------------
	 */

	public static void requestFilter(String filter) {
		// The filter string is sent as the request body, and the response is parsed as a
		// ResultList. This event carries no slot id.
		final String url = buildApiUrl("/products/filter/");
		final NetEvent.SearchedResultList searchedResultList = new NetEvent.SearchedResultList();
		if (url != null) {
			Requester.sendWithBody(url, filter, searchedResultList, ResultList.class);
		} else {
			searchedResultList.withNameAndCode(-3, "ERROR: No API URI");
			EventBus.getDefault().post(searchedResultList);
		}
	}

	public static void requestFilteredProducts(FilterMessenger messenger) {
		// Paging goes into the query string while the filter itself is sent as the JSON body from
		// the messenger.
		String urlFilter = "/products/filter/?offset=" + messenger.getOffset() + "&limit=20";
		final String url = buildApiUrl(urlFilter);
		final NetEvent.SearchedResultList searchedResultList = new NetEvent.SearchedResultList();
		if (url != null) {
			String stringUrl = URLBuilder.appendParams(url);
			Requester.sendWithBody(stringUrl, messenger.getFilterJson(), searchedResultList, ResultList.class);
		} else {
			searchedResultList.withNameAndCode(-3, "ERROR: No API URI");
			EventBus.getDefault().post(searchedResultList);
		}
	}

	/*
	 * SUBPROFILES
	 */

	public static void requestSubProfiles() {
		final String url = buildApiUrl("/user/subprofile/");
		final NetEvent.SubProfiles subProfiles = new NetEvent.SubProfiles();
		if (url != null) {
			Requester.fetch(url, subProfiles, SubProfileData[].class);
		} else {
			subProfiles.withNameAndCode(-3, "ERROR: No API URI");
			EventBus.getDefault().post(subProfiles);
		}
	}

	/*
	 * ACCOUNT MANAGEMENT --------------------------------------------------------------------------
	 */

	public static void requestLogin(final String username, final String password) {
		final String prefix = PrefUtils.getBaseApiUri();
		// The true flag passed to Account here differs from the false used for token refresh, so
		// subscribers can tell a login result from a refresh result.
		final NetEvent.Account accountEvent = new NetEvent.Account(true);
		if (prefix != null) {
			final String url = URLBuilder.toBaseUrl(prefix) + "oauth/token";
			// passwordLogin form-encodes both values itself
			Requester.passwordLogin(url, username, password, accountEvent, UserAccount.class);
		} else {
			accountEvent.withNameAndCode(-3, "ERROR: No API URI");
			EventBus.getDefault().post(accountEvent);
		}
	}

	/**
	 * Exchanges a JWT at the same "oauth/token" endpoint as password login, and the result arrives
	 * as the same kind of Account event.
	 */
	public static void requestAccountLogin(Context context, final String jwt) {
		final String prefix = PrefUtils.getBaseApiUri();
		final NetEvent.Account accountEvent = new NetEvent.Account(true);
		if (prefix != null) {
			final String url = URLBuilder.toBaseUrl(prefix) + "oauth/token";
			Requester.requestAuthCode(context, url, jwt, accountEvent, UserAccount.class);
		} else {
			accountEvent.withNameAndCode(-3, "ERROR: No API URI");
			EventBus.getDefault().post(accountEvent);
		}
	}

	public static void requestTokenRefresh() {
		final String prefix = PrefUtils.getBaseApiUri();
		final NetEvent.Account accountEvent = new NetEvent.Account(false);
		if (prefix != null) {
			final String url = URLBuilder.toBaseUrl(prefix) + "oauth/token";
			if (DebugLog.debugEnabled) {
				// Toast.show needs a thread with a Looper, so in debug builds this method must be
				// called from such a thread, normally the main thread.
				Toast.makeText(ABaseApp.getContext(), "Access token is refreshing", Toast.LENGTH_LONG).show();
			}
			Requester.refreshToken(url, accountEvent, UserAccount.class, false);
		} else {
			accountEvent.withNameAndCode(-3, "ERROR: No API URI");
			EventBus.getDefault().post(accountEvent);
		}
	}

	public static void requestWebTokenRefresh() {
		final String prefix = PrefUtils.getBaseApiUri();
		final NetEvent.WebAccount accountEvent = new NetEvent.WebAccount();
		if (prefix != null) {
			final String url = URLBuilder.toBaseUrl(prefix) + "oauth/token";
			if (DebugLog.debugEnabled) {
				Toast.makeText(ABaseApp.getContext(), "Access token is refreshing", Toast.LENGTH_LONG).show();
			}
			// Differs from requestTokenRefresh only in the WebAccount event and the final true
			// flag passed to refreshToken.
			Requester.refreshToken(url, accountEvent, UserAccount.class, true);
		} else {
			accountEvent.withNameAndCode(-3, "ERROR: No API URI");
			EventBus.getDefault().post(accountEvent);
		}
	}

	/**
	 * The URL is used as given, without the base API address, and the reply goes into a
	 * DummyEvent.
	 */
	public static void requestRaw(String url) {
		Requester.getRaw(url, new NetEvent.DummyEvent());
	}

	public static void requestSetupConfig() {
		final NetEvent.Setup setup = new NetEvent.Setup();
		// the base comes from the API base preference; the production address is its default
		final String url = URLBuilder.join(PrefUtils.getBaseApiUri(), "/conf/app-setup/");
		Requester.getWithFlags(url, false, true, setup, SetupData.class);
	}

	/**
	 * Init and RefreshInit hit the same endpoint and parse the same InitData. Only the event class
	 * differs, so subscribers can tell the first load from a refresh.
	 */
	public static void requestInitConfig() {
		final String prefix = PrefUtils.getBaseApiUri();
		final NetEvent.Init setup = new NetEvent.Init();
		final String url = URLBuilder.join(prefix, "/conf/app-init/");
		Requester.getWithFlags(url, false, true, setup, InitData.class);
	}

	public static void requestRefreshInitConfig() {
		final String prefix = PrefUtils.getBaseApiUri();
		final NetEvent.RefreshInit refreshInit = new NetEvent.RefreshInit();
		final String url = URLBuilder.join(prefix, "/conf/app-init/");
		Requester.getWithFlags(url, false, true, refreshInit, InitData.class);
	}

	public static void requestUserProfile() {
		final String prefix = PrefUtils.getBaseApiUri();
		final NetEvent.UserProfile userProfileEvent = new NetEvent.UserProfile();
		if (prefix != null) {
			final String url = URLBuilder.toBaseUrl(prefix) + "user/profile";
			final String token = PrefUtils.getAccessToken();
			// The access-token header is always sent. When no token is stored, its value is the
			// literal text "null".
			Pair<String, String> header = new Pair<>("X-OTT-Access-Token", token == null ? "null" : token);
			Requester.getWithHeader(url, header, userProfileEvent, UserProfileData.class);
		} else {
			userProfileEvent.withNameAndCode(-3, "ERROR: No API URI");
			EventBus.getDefault().post(userProfileEvent);
		}
	}

	/*
	 * APP CONFIG ----------------------------------------------------------------------------------
	 */

	public static void requestApiVersion() {
		final String prefix = PrefUtils.getBaseApiUri();
		final NetEvent.VersionOfApi versionOfApiEvent = new NetEvent.VersionOfApi();
		if (prefix != null) {
			// The version is fetched raw onto the VersionOfApi event, with no model parsing.
			Requester.getRaw(URLBuilder.join(prefix, "_version"), versionOfApiEvent);
		} else {
			versionOfApiEvent.withNameAndCode(-3, "ERROR: No API URI");
			EventBus.getDefault().post(versionOfApiEvent);
		}
	}

	/*
	 * PINS ----------------------------------------------------------------------------------------
	 */

	public static void verifyPin(String pin) {
		final String url = buildApiUrl("/user/profile/parental-control/pin/verify/");
		final NetEvent.Pin pinEvent = new NetEvent.Pin();
		if (url != null) {
			// The pin is placed inside a JSON body, so pin "1234" sends {"pin":"1234"}.
			Requester.sendWithBody(url, "{\"pin\":\"" + pin + "\"}", pinEvent, PinVerification.class);
		} else {
			pinEvent.withNameAndCode(-3, "ERROR: No API URI");
			EventBus.getDefault().post(pinEvent);
		}
	}

	/*
	 * Watched -------------------------------------------------------------------------------------
	 */

	public static void requestWatchList(int slotId) {
		final String url = buildApiUrl("/user/watch/");
		final NetEvent.SearchedResultList searchedResultList = new NetEvent.SearchedResultList();
		searchedResultList.setSlotId(slotId);
		if (url != null) {
			Requester.fetch(url, searchedResultList, ResultList.class);
		} else {
			searchedResultList.withNameAndCode(-3, "ERROR: No API URI");
			EventBus.getDefault().post(searchedResultList);
		}
	}

	/*
	 * Favorites -----------------------------------------------------------------------------------
	 */

	public static void requestFavorites(int slotId) {
		final String url = buildApiUrl("/user/fav/");
		final NetEvent.SearchedResultList searchedResultList = new NetEvent.SearchedResultList();
		searchedResultList.setSlotId(slotId);
		if (url != null) {
			Requester.fetch(url, searchedResultList, ResultList.class);
		} else {
			searchedResultList.withNameAndCode(-3, "ERROR: No API URI");
			EventBus.getDefault().post(searchedResultList);
		}
	}

	/**
	 * Adding and removing a favourite use the same "/user/fav/prod-<id>" URL. Adding posts with a
	 * null body and removing sends a DELETE, and both report on a Fav event carrying slotId.
	 */
	public static void requestAddFavorite(String productId, int slotId) {
		final String url = buildApiUrl("/user/fav/" + "prod-" + productId);
		final NetEvent.Fav favEvent = new NetEvent.Fav();
		favEvent.setSlotId(slotId);
		if (url != null) {
			Requester.postRaw(url, null, favEvent);
		} else {
			favEvent.withNameAndCode(-3, "ERROR: No API URI");
			EventBus.getDefault().post(favEvent);
		}
	}

	public static void requestRemoveFavorite(String productId, int slotId) {
		final String url = buildApiUrl("/user/fav/" + "prod-" + productId);
		final NetEvent.Fav favEvent = new NetEvent.Fav();
		favEvent.setSlotId(slotId);
		if (url != null) {
			Requester.deleteRaw(url, favEvent);
		} else {
			favEvent.withNameAndCode(-3, "ERROR: No API URI");
			EventBus.getDefault().post(favEvent);
		}
	}

	/*
	 * Codebooks -----------------------------------------------------------------------------------
	 */

	public static void requestSeasonCodebook(String selectedSeriesId, int slotId) {
		// appendParams is applied to the joined codebook URL before the null check below.
		final String url = URLBuilder.appendParams(buildApiUrl("/codebook/seasons/ser-" + selectedSeriesId));
		final NetEvent.SeriesCodebookEvent seriesCodebookEvent = new NetEvent.SeriesCodebookEvent();
		seriesCodebookEvent.setSlotId(slotId);
		if (url != null) {
			Requester.fetch(url, seriesCodebookEvent, CodebookResult.class);
		} else {
			seriesCodebookEvent.withNameAndCode(-3, "ERROR: No API URI");
			EventBus.getDefault().post(seriesCodebookEvent);
		}
	}

	/*
	 * Product detail + carousels ------------------------------------------------------------------
	 */

	public static void requestProductInfo(String productId) {
		final String url = buildApiUrl("/products/id-" + productId);
		final NetEvent.ProductInfoData productInfoData = new NetEvent.ProductInfoData();
		if (url != null) {
			Requester.fetch(url, productInfoData, ProductInfo.class);
		} else {
			productInfoData.withNameAndCode(-3, "ERROR: No API URI");
			EventBus.getDefault().post(productInfoData);
		}
	}

	public static void requestProductsByIds(String[] productIds) {
		requestProductsByIdsFiltered(productIds, null);
	}

	/**
	 * Rejects a null array, an empty array, or a single empty id with a RuntimeException before
	 * any request is made.
	 */
	public static void requestProductsByIdsFiltered(String[] productIds, FilterContainer filter) {
		if (productIds == null || productIds.length == 0 || (productIds.length == 1 && productIds[0].equals(""))) {
			throw new RuntimeException("Undefined products!");
		}

		String idsArray = "";
		// Joins the ids with commas and no trailing comma: ["a","b","c"] gives "a,b,c". For a
		// single id the loop runs zero times and only that id is appended.
		for (int i = 0; i < productIds.length - 1; i++) {
			idsArray += productIds[i] + ",";
		}
		idsArray += productIds[productIds.length - 1];
		final String url = buildApiUrl("/products/" + "ids-" + idsArray);
		final NetEvent.ProductInfoList productInfoList = new NetEvent.ProductInfoList();
		if (url != null) {
			Requester.fetch(url, productInfoList, ProductInfo[].class);
		} else {
			productInfoList.withNameAndCode(-3, "ERROR: No API URI");
			EventBus.getDefault().post(productInfoList);
		}
	}

	public static void requestProductCarousels(String productId, int slotId) {
		String url = buildApiUrl("lists/carousels/" + "prod-" + productId);
		final NetEvent.ProductCarouselList carouselList = new NetEvent.ProductCarouselList();
		carouselList.setSlotId(slotId);
		if (url != null) {
			Requester.fetch(url, carouselList, CarouselsData.class);
		} else {
			carouselList.withNameAndCode(-3, "ERROR: No API URI");
			EventBus.getDefault().post(carouselList);
		}
	}

	/**
	 * A named filter is requested with GET as "/products/?filter=<name>" and keeps slotId. Without
	 * a name, the whole filter object is serialized with Gson and sent through requestFilter,
	 * whose event has no slot id.
	 */
	public static void requestProductsByFilter(MainProductFilter filter, int slotId) {
		if (filter.getFilterName() != null && !filter.getFilterName().isEmpty()) {
			String url = buildApiUrl("/products/?filter=" + filter.getFilterName());
			final NetEvent.SearchedResultList searchedResultList = new NetEvent.SearchedResultList();
			searchedResultList.setSlotId(slotId);
			if (url != null) {
				url = URLBuilder.appendParams(url);
				Requester.fetch(url, searchedResultList, ResultList.class);
			} else {
				searchedResultList.withNameAndCode(-3, "ERROR: No API URI");
				EventBus.getDefault().post(searchedResultList);
			}
		} else {
			requestFilter(new Gson().toJson(filter));
		}
	}

	/*
	 * Rating --------------------------------------------------------------------------------------
	 */

	public static void requestRating(RatingContainer rating, int slotId) {
		final String url = buildApiUrl("/user/rating/prod-" + rating.getProductId());
		final NetEvent.Rating ratingEvent = new NetEvent.Rating();
		ratingEvent.setSlotId(slotId);
		if (url != null) {
			// For rating 4 the body is {"rating":4}.
			final String content = "{\"rating\":" + rating.getRating() + "}";
			Requester.postRaw(url, content, ratingEvent);
		} else {
			ratingEvent.withNameAndCode(-3, "ERROR: No API URI");
			EventBus.getDefault().post(ratingEvent);
		}
	}

	/**
	 * Sends nothing unless stats exist and the account validates. The stats are serialized with
	 * their declared type, and the reply is parsed as an AppRatingConfig.
	 */
	public static void sendAppRatingStats() {
		final AppRatingStats stats = AppRatingManager.getStats();
		if (stats != null && AccountUtils.validateAccount()) {
			final String url = buildApiUrl("/user/mob-app-rating/update/");
			final NetEvent.AppRatingEvent appRatingEvent = new NetEvent.AppRatingEvent();
			if (url != null) {
				Requester.postJsonBody(url, new Gson().toJson(stats, AppRatingStats.class), appRatingEvent, AppRatingConfig.class);
			}
		}
	}

	/*
	 * Notifications -------------------------------------------------------------------------------
	 */

	public static void storeNotificationToken(@NonNull String token, @NonNull String deviceId) {
		DebugLog.logDebug("Storing notification token skipped. Notification are disabled in Build Config");
	}

	public static void removeNotificationToken(@NonNull String token) {
		DebugLog.logDebug("Removing notification token skipped. Notification are disabled in Build Config");
	}

	/*
	 * Postslots
	 */

	public static void postSlots(SlotContainer container) {
		final String prefix = PrefUtils.getBaseApiUri();
		final NetEvent.Slot slotEvent = new NetEvent.Slot();
		if (prefix != null) {
			final String url = URLBuilder.toBaseUrl(prefix) + "user/slots";
			Gson gson = new Gson();
			String bodyReq = gson.toJson(container);
			Requester.postWithBody(url, bodyReq, slotEvent, DeviceSlot.class);
		} else {
			slotEvent.withNameAndCode(-3, "ERROR: No API URI");
			EventBus.getDefault().post(slotEvent);
		}
	}

	public static void requestSlots() {
		String url = buildApiUrl("/user/slots/");
		final NetEvent.SlotList slotList = new NetEvent.SlotList();
		if (url != null) {
			Requester.fetch(url, slotList, DeviceSlot[].class);
		} else {
			slotList.withNameAndCode(-3, "ERROR: No API URI");
			EventBus.getDefault().post(slotList);
		}
	}

	/**
	 * The delete reply is parsed as a DeviceSlot array and posted as the same SlotList event type
	 * as requestSlots, so one subscriber path handles both.
	 */
	public static void removeSlot(String id) {
		String url = buildApiUrl("/user/slots/id-" + id);
		final NetEvent.SlotList slotList = new NetEvent.SlotList();
		if (url != null) {
			Requester.delete(url, slotList, DeviceSlot[].class);
		} else {
			slotList.withNameAndCode(-3, "ERROR: No API URI");
			EventBus.getDefault().post(slotList);
		}
	}

	/**
	 * Every API request that guards on a null URL relies on this method. It returns null exactly
	 * when the base API preference is unset, and otherwise joins the base address and urlEnd
	 * through URLBuilder.
	 */
	private static String buildApiUrl(String urlEnd) {
		final String prefix = PrefUtils.getBaseApiUri();
		return prefix == null? null : URLBuilder.join(prefix, urlEnd);
	}

	/*
	 * BEATS ---------------------------------------------------------------------------------------
	 */

	public static void sendStartBeat(Beat beat) {
		String url = buildApiUrl("/stats/start-beat/");
		final NetEvent.Beat beatEvent = new NetEvent.Beat();
		if (url != null) {
			Requester.postBeat(url, beat, beatEvent, Object.class);
		} else {
			beatEvent.withNameAndCode(-3, "ERROR: No API URI");
			EventBus.getDefault().post(beatEvent);
		}
	}

	public static void sendViewBeat(Beat beat) {
		String url = buildApiUrl("/stats/view-beat/");
		final NetEvent.Beat beatEvent = new NetEvent.Beat();
		if (url != null) {
			Requester.postBeat(url, beat, beatEvent, Object.class);
		} else {
			beatEvent.withNameAndCode(-3, "ERROR: No API URI");
			EventBus.getDefault().post(beatEvent);
		}
	}

	public static void sendHeartBeat(Beat beat) {
		String url = buildApiUrl("/stats/heart-beat/");
		final NetEvent.Beat beatEvent = new NetEvent.Beat();
		if (url != null) {
			Requester.postBeat(url, beat, beatEvent, Object.class);
		} else {
			beatEvent.withNameAndCode(-3, "ERROR: No API URI");
			EventBus.getDefault().post(beatEvent);
		}
	}

	public static void sendPreRollBeat(Beat beat) {
		String url = buildApiUrl("/stats/pre-roll-beat/");
		final NetEvent.Beat beatEvent = new NetEvent.Beat();
		if (url != null) {
			Requester.postBeat(url, beat, beatEvent, Object.class);
		} else {
			beatEvent.withNameAndCode(-3, "ERROR: No API URI");
			EventBus.getDefault().post(beatEvent);
		}
	}

	/*
	 * EPG -----------------------------------------------------------------------------------------
	 */

	@SuppressLint("SimpleDateFormat")
	public static void requestEpgForDate(Calendar calendar) {
		// The date is formatted as yyyy-MM-dd in the default time zone of SimpleDateFormat, not
		// the calendar's own zone. The resulting text becomes the EPG path segment through
		// requestEpgChannel.
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		requestEpgChannel(df.format(calendar.getTime()));
	}

	/**
	 * The parameter is used only as the "/epg/<value>/" path segment. The cached GET is given the
	 * true flag, and the reply is parsed as an array of EpgChannelData.
	 */
	public static void requestEpgChannel(String productId) {
		String url = buildApiUrl("/epg/" + productId + "/");
		final NetEvent.EpgChannelEvent epgChannelEvent = new NetEvent.EpgChannelEvent();
		if (url != null) {
			Requester.getCached(url, true, epgChannelEvent, EpgChannelData[].class);
		} else {
			epgChannelEvent.withNameAndCode(-3, "ERROR: No API URI");
			EventBus.getDefault().post(epgChannelEvent);
		}
	}

	/*
	 * VAST SUPPORT --------------------------------------------------------------------------------
	 */

	public static void requestVast(String vastUrl) {
		// If cache busting rejects the URL with IllegalArgumentException, the original URL is
		// loaded unchanged.
		try {
			vastUrl = VASTXmlParser.cacheBust(vastUrl);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		Requester.loadVast(vastUrl, new NetEvent.Vast());
	}
}
