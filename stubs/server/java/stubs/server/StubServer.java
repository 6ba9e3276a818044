/*
 * Stand-in for the app's backend (not reachable here): the OTT REST API under .../api/v1/, its OAuth sign-in service
 * (token endpoint and an authorize URL that redirects straight back with a code), the image, stream and web hosts and
 * the VAST ad server. Plain JDK HttpServer + Gson, bound to 127.0.0.1 only. Every reply is computed from the request
 * and the catalogue data file (stubs/server/catalogue.json); tokens, favourites, watch list, ratings and device slots
 * are kept in memory while it runs.
 * Start: java -cp target/classes:<dependency jars> stubs.server.StubServer PORT [path/to/catalogue.json]
 * The app's first request is GET /api/v1/conf/app-setup/ (the "/api/v1" prefix is optional on every path).
 */
package stubs.server;

import com.google.gson.*;
import com.sun.net.httpserver.*;

import javax.imageio.ImageIO;
import java.awt.*;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.SecureRandom;
import java.text.Collator;
import java.text.Normalizer;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.List;
import java.util.concurrent.*;
import java.util.stream.*;

/**
 * Serves the app's whole backend from one HttpHandler. The constructor reads the catalogue file,
 * and load() expands it into product, channel and user maps. Each request then passes through
 * handle(), which normalises the path and calls route() while holding the server's monitor, so one
 * request at a time reads and changes the in-memory maps. route() dispatches on the first path
 * segment to builders that compose JSON with the o/arr/str/strs helpers; products in replies go
 * through view(), which drops internal keys. Handlers throw errors as Fail, and handle() turns
 * them into JSON error bodies with their HTTP status.
 */
public class StubServer implements HttpHandler {
	/**
	 * Shared Gson; HTML escaping is off, so characters such as <, & and = in titles and URLs are
	 * written literally instead of as unicode escapes.
	 */
	static final Gson G = new GsonBuilder().disableHtmlEscaping().create();
	static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'").withZone(ZoneOffset.UTC);
	/**
	 * HTTP-date format for the Date response header; the English locale keeps day and month names
	 * fixed whatever the JVM default is.
	 */
	static final DateTimeFormatter RFC = DateTimeFormatter.ofPattern("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.ENGLISH).withZone(ZoneOffset.UTC);
	/**
	 * One day in milliseconds; the catalogue's pub, until and slot days offsets are counted in
	 * days and scaled by this.
	 */
	static final long DAY = 86_400_000L;
	/** ProductData keys that a ProductInfo reply leaves out. */
	static final Set<String> DETAIL = Set.of("channels", "synopsis", "themes", "directors", "actors", "awards", "publicationFrom",
			"publicationTo", "lastUpdate", "relatedProducts");

	final HttpServer http;
	/**
	 * Eight worker threads accept exchanges, but route() runs inside synchronized(this), so only
	 * body reading and response writing overlap.
	 */
	final ExecutorService exec = Executors.newFixedThreadPool(8);
	/**
	 * base is the loopback root with the port actually bound, so port 0 still yields usable links;
	 * api is base plus api/v1/.
	 */
	final String base, api;
	/**
	 * The parsed catalogue; labels, filters, carousels, oauth settings and feature values are read
	 * from it, and it is never written back.
	 */
	final JsonObject cat;
	/**
	 * Server start time; load() derives every relative publication, expiry and slot date from it,
	 * so these stay fixed while the server runs.
	 */
	final long t0 = System.currentTimeMillis();
	/**
	 * Every product by id in insertion order: each catalogue product, then each of its seasons
	 * followed by that season's episodes, and finally one LIVESTREAM per channel. select() returns
	 * results in this order when no sort is asked for.
	 */
	final Map<String, JsonObject> prods = new LinkedHashMap<>();
	/**
	 * Channels keyed by their ext value, in catalogue order.
	 */
	final Map<String, JsonObject> chans = new LinkedHashMap<>();
	final Map<String, User> users = new LinkedHashMap<>();
	/**
	 * Index 0 holds the User and index 1 the expiry in epoch millis; auth() casts both back.
	 */
	final Map<String, Object[]> access = new HashMap<>();   // access token -> {user, expiry millis}
	/**
	 * Entries are never removed, so every refresh token issued stays usable.
	 */
	final Map<String, User> refresh = new HashMap<>();
	/**
	 * Codes are single use: token() removes the entry when it redeems it.
	 */
	final Map<String, Object[]> codes = new HashMap<>();    // authorization code -> {user, redirect uri}
	/**
	 * A TreeMap, so /_events lists the counter names sorted.
	 */
	final Map<String, Integer> counts = new TreeMap<>();
	/**
	 * The last 100 event lines, oldest first; note() trims it.
	 */
	final Deque<String> events = new ArrayDeque<>();
	/**
	 * Rendered PNGs keyed by id@WxH; entries are never evicted.
	 */
	final Map<String, byte[]> pngs = new HashMap<>();
	/**
	 * Source of the 18 random bytes behind each token and authorization code.
	 */
	final SecureRandom rnd = new SecureRandom();

	/**
	 * One catalogue user plus the state the server changes for them: favourites, watch history,
	 * ratings and device slots. This state is kept only in memory.
	 */
	static class User {
		/**
		 * The user's raw catalogue entry, read for profile fields, credentials, limits and
		 * purchases.
		 */
		JsonObject d;
		String id;
		final Set<String> fav = new LinkedHashSet<>();
		/**
		 * Re-inserting a key would keep its old place, so beat() removes before it puts; reversing
		 * the keys then gives the most recent first.
		 */
		final LinkedHashMap<String, String> watch = new LinkedHashMap<>(); // product -> position (null = finished), oldest first
		/**
		 * Product id to this user's own rating, 0 to 100; avgRating() blends these across all
		 * users.
		 */
		final Map<String, Integer> rating = new HashMap<>();
		final List<JsonObject> slots = new ArrayList<>();
		/**
		 * Counter for new slot ids. load() advances it once per catalogue slot, so with n
		 * catalogue slots the first slot added gets id slot-(n+1).
		 */
		int nextSlot;
	}

	/**
	 * An HTTP error thrown out of any handler up to handle(); code is the status and body is the
	 * JSON error object sent.
	 */
	static class Fail extends RuntimeException {
		final int code;
		final JsonObject body;

		Fail(int code, String errorCode, String subcode, String userMessage) {
			super(errorCode);
			this.code = code;
			// userBlame is true for 4xx and false for 5xx; message joins the error code and the
			// status, e.g. NOT_FOUND (404).
			body = o("errorCode", errorCode, "subcode", subcode, "message", errorCode + " (" + code + ")", "userMessage", userMessage,
					"userBlame", code < 500);
		}
	}

	/**
	 * A response as handle() writes it: the status (200 unless changed), the content type, an
	 * optional Location header and the body bytes.
	 */
	static class Reply {
		int code = 200;
		String type = "application/json; charset=utf-8", location;
		byte[] body;

		/**
		 * Serialises any object or JsonElement with the shared Gson as UTF-8 JSON.
		 */
		Reply(Object json) { body = G.toJson(json).getBytes(StandardCharsets.UTF_8); }

		Reply(String type, byte[] body) { this.type = type; this.body = body; }
	}

	/**
	 * The port comes from the first argument (8080 by default) and the catalogue path from the
	 * second; the server keeps serving on its non-daemon executor threads after main returns.
	 */
	public static void main(String[] args) throws IOException {
		StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
				Paths.get(args.length > 1 ? args[1] : "stubs/server/catalogue.json"));
		System.out.println("StubServer listening on " + s.base + "  setup: " + s.api + "conf/app-setup/");
	}

	public static StubServer start(int port, Path catalogue) throws IOException {
		// Headless AWT lets image() draw PNGs with BufferedImage and Graphics2D without a display;
		// the property is set before any AWT class is touched.
		System.setProperty("java.awt.headless", "true");
		return new StubServer(port, catalogue);
	}

	StubServer(int port, Path catalogue) throws IOException {
		// The whole catalogue is parsed up front, so a malformed file fails the constructor before
		// any socket is opened.
		cat = JsonParser.parseString(new String(Files.readAllBytes(catalogue), StandardCharsets.UTF_8)).getAsJsonObject();
		// Bound to the loopback address only, with the system default backlog (0).
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
		api = base + "api/v1/";
		// The maps are filled before the context is registered and the server started, so no
		// request can see a half-loaded catalogue.
		load();
		// One handler for every path; route() does all the dispatching.
		http.createContext("/", this);
		http.setExecutor(exec);
		http.start();
	}

	public int port() { return http.getAddress().getPort(); }

	public String apiUri() { return api; }

	/**
	 * Stops at once without waiting for open exchanges, then interrupts the workers.
	 */
	public void stop() {
		http.stop(0);
		exec.shutdownNow();
	}

	// ---------------------------------------------------------------- catalogue

	void load() {
		// Live start times are counted from t0 rounded down to a whole hour of epoch time; e.g. t0
		// at 10:47 gives 10:00.
		long hour = t0 - t0 % 3_600_000L;
		// Channels go in first, because product() looks up each product's ch keys in chans to fill
		// its channels array.
		for (JsonElement e : cat.getAsJsonArray("channels")) {
			JsonObject c = e.getAsJsonObject();
			chans.put(str(c, "ext"), c);
		}
		for (JsonElement e : cat.getAsJsonArray("products")) {
			JsonObject c = e.getAsJsonObject();
			JsonObject p = product(c, str(c, "id"), str(c, "cat"), str(c, "title"));
			if (c.has("start")) {
				// start and len are minutes after that hour; e.g. start 30 and len 90 give a
				// stream from 10:30 to 12:00 when the hour is 10:00.
				p.addProperty("streamStart", iso(hour + c.get("start").getAsLong() * 60_000));
				p.addProperty("streamEnd", ISO.format(Instant.ofEpochMilli(hour + (c.get("start").getAsLong() + c.get("len").getAsLong()) * 60_000)));
			}
			// Only entries with seasons expand further; each season is an array of episode titles.
			if (!c.has("seasons")) continue;
			JsonArray seasonIds = new JsonArray();
			int n = 0;
			for (JsonElement s : c.getAsJsonArray("seasons")) {
				// Season ids append a 1-based number to the series id, e.g. S-2. The title fills
				// the _season label's format with that number; if the label is missing, label()
				// returns the key and the title is just _season.
				String sid = p.get("id").getAsString() + "-" + (++n), stitle = String.format(label("_season"), n);
				seasonIds.add(sid);
				// Seasons and episodes are built from the series entry c, so they inherit its
				// genres, year, rating, ads, price and other fields.
				JsonObject sp = product(c, sid, "SEASON", stitle);
				JsonArray epIds = new JsonArray();
				int k = 0;
				for (JsonElement t : s.getAsJsonArray()) {
					// Episode ids extend the season id with a 1-based number, e.g. S-1-3 for the
					// third episode of season one; epIds is built with the same formula.
					JsonObject ep = product(c, sid + "-" + (++k), "EPISODE", t.getAsString());
					// Every episode takes the series' epDur as its length, replacing the dur that
					// product() copied.
					ep.addProperty("totalDuration", str(c, "epDur"));
					ep.addProperty("episodeNumber", String.valueOf(k));
					// An episode's parent is its season and its series is p.
					parent(ep, sp, p, n, stitle);
					ep.add("relatedProducts", o("relations", o("series", arr(p.get("id")), "season", arr(sid))));
					epIds.add(sid + "-" + k);
				}
				// For a season, both the parent and the series are the series product itself.
				parent(sp, p, p, n, stitle);
				sp.add("relatedProducts", o("relations", o("episodes", epIds, "series", arr(p.get("id")))));
			}
			// The series lists its seasons; seasons() and select() with a relType read these
			// relation lists.
			p.add("relatedProducts", o("relations", o("seasons", seasonIds)));
		}
		for (JsonObject c : chans.values()) {
			// Each channel also becomes a free LIVESTREAM product in the LIVE section. It is
			// stored under the channel's id, linked to the channel's own ext key, and its
			// annotation is the channel name.
			JsonObject p = product(o("sec", arr("LIVE"), "ch", arr(c.get("ext")), "ann", c.get("name"), "free", true), str(c, "id"), "LIVESTREAM", str(c, "name"));
			p.add("images", o("cover169", str(c, "id"), "splash169", str(c, "id")));
		}
		for (JsonElement e : cat.getAsJsonArray("users")) {
			User u = new User();
			u.d = e.getAsJsonObject();
			u.id = str(u.d, "id");
			strs(u.d, "fav").forEach(u.fav::add);
			// The watch object's entry order becomes the history order, oldest first.
			u.d.getAsJsonObject("watch").entrySet().forEach(w -> u.watch.put(w.getKey(), w.getValue().getAsString()));
			for (JsonElement s : u.d.getAsJsonArray("slots")) {
				JsonObject c = s.getAsJsonObject(), slot = c.deepCopy();
				// days is an offset from t0, e.g. -3 is three days before start; the same instant
				// fills registered, lastChanged and lastUsed.
				String at = iso(t0 + c.get("days").getAsLong() * DAY);
				// The internal days key is removed so it never reaches a reply.
				slot.remove("days");
				slot.addProperty("registered", at);
				slot.addProperty("lastChanged", at);
				slot.addProperty("lastUsed", at);
				slot.addProperty("deleted", false);
				u.slots.add(slot);
				u.nextSlot++;
			}
			users.put(u.id, u);
		}
	}

	/** Builds the full ProductData JSON of one catalogue entry; "_" keys are internal and never sent. */
	JsonObject product(JsonObject c, String id, String category, String title) {
		// pub is a day offset from t0 and defaults to -1, one day before start; the language
		// defaults to cs below.
		long pub = t0 + (c.has("pub") ? c.get("pub").getAsLong() : -1) * DAY;
		int age = c.has("age") ? c.get("age").getAsInt() : 0;
		String lang = c.has("lang") ? str(c, "lang") : "cs";
		// Seasons and episodes of a SERIES take their own title as original title; other products
		// use orig when given. Underscore keys carry sorting, access, ad and stream-profile data
		// for the handlers. Every key list goes through es(), which builds key/title objects.
		JsonObject p = o("id", id, "externalId", id, "productCategory", category, "requestedStatus", "PUBLISHED", "localTitle", title,
				"originalTitle", "SERIES".equals(str(c, "cat")) && !"SERIES".equals(category) ? title : c.has("orig") ? str(c, "orig") : title,
				"broadcastDate", iso(pub), "publicationFrom", iso(pub),
				"productSubcategories", es(strs(c, "sub")), "productSections", c.get("sec"), "annotation", str(c, "ann"), "synopsis", str(c, "ann"),
				"keywords", c.get("kw"), "year", c.get("year"), "countries", es(strs(c, "country")), "language", es(List.of(lang)).get(0),
				"videoLanguages", es(List.of(lang)), "subtitles", es(List.of("cs")), "aspectRatio", "16:9", "totalDuration", str(c, "dur"),
				"genres", es(strs(c, "genres")), "themes", es(strs(c, "themes")), "geoLock", "WORLD",
				"ageRating", o("certification", age + "+", "age", age, "inappropriate", age >= 18, "title", age + "+", "key", "age-" + age),
				"slug", id, "avgRating", c.get("rating"), "images", o("cover169", id, "splash169", id),
				"directors", es(strs(c, "dir")), "actors", es(strs(c, "actors")), "lastUpdate", iso(t0),
				"channels", new JsonArray(), "_pub", pub, "_pop", c.has("pop") ? c.get("pop") : 0, "_votes", c.has("votes") ? c.get("votes") : 0,
				"_free", c.has("free") && c.get("free").getAsBoolean(), "_ads", c.has("ads") ? c.get("ads") : new JsonArray(),
				"_profiles", c.has("profiles") ? c.get("profiles") : arr("480p", "720p"));
		// until is also a day offset; _until keeps the millis for the last-chance availability
		// test.
		if (c.has("until")) {
			long until = t0 + c.get("until").getAsLong() * DAY;
			p.addProperty("publicationTo", iso(until));
			p.addProperty("_until", until);
		}
		// A price makes the product TVOD: play() then requires the id in the user's purchased
		// list.
		if (c.has("price")) p.add("tvodDistributionData", o("price", o("amount", c.get("price"))));
		// Channel keys not present in chans are skipped.
		for (String ch : strs(c, "ch"))
			if (chans.containsKey(ch)) p.getAsJsonArray("channels").add(o("key", ch, "title", str(chans.get(ch), "name")));
		// Every product, season and episode enters prods here; a repeated id replaces the earlier
		// object but keeps the first position in the LinkedHashMap.
		prods.put(id, p);
		return p;
	}

	/**
	 * Copies the parent's and series' id and title, and the parent's category, onto a season or
	 * episode; the season number is stored as a string.
	 */
	void parent(JsonObject p, JsonObject parent, JsonObject series, int season, String seasonTitle) {
		p.add("parentProductId", parent.get("id"));
		p.add("parentProductTitle", parent.get("localTitle"));
		p.add("parentProductCategory", parent.get("productCategory"));
		p.add("seriesId", series.get("id"));
		p.add("seriesTitle", series.get("localTitle"));
		p.addProperty("seasonNumber", String.valueOf(season));
		p.addProperty("seasonTitle", seasonTitle);
	}

	/**
	 * Display text for a key from the catalogue's labels; an unknown key comes back unchanged, so
	 * a missing label shows its key instead of failing.
	 */
	String label(String key) {
		JsonElement l = cat.getAsJsonObject("labels").get(key);
		return l == null ? key : l.getAsString();
	}

	/**
	 * Builds key/title objects: the key is lowercased with spaces turned into hyphens, and the
	 * title is label() of the original key; e.g. Sci Fi gives the key sci-fi.
	 */
	JsonArray es(List<String> keys) {
		JsonArray a = new JsonArray();
		for (String k : keys) a.add(o("key", k.toLowerCase(Locale.ROOT).replace(' ', '-'), "title", label(k)));
		return a;
	}

	// ---------------------------------------------------------------- HTTP

	@Override
	public void handle(HttpExchange x) throws IOException {
		Reply r;
		// Runs of slashes collapse to one, so //api//v1/x routes like /api/v1/x.
		String path = x.getRequestURI().getRawPath().replaceAll("/+", "/");
		try {
			// The body is read outside the lock, so a slow upload does not hold up other requests.
			byte[] in = x.getRequestBody().readAllBytes();
			// The leading slash and the optional api/v1/ prefix are stripped, so route() sees
			// paths such as products/id-x.
			synchronized (this) {
				r = route(x, path.replaceFirst("^/(api/v1/)?", ""), query(x.getRequestURI().getRawQuery()), new String(in, StandardCharsets.UTF_8));
			}
		} catch (Fail f) {
			r = new Reply(f.body);
			r.code = f.code;
		} catch (ArrayIndexOutOfBoundsException e) {
			r = new Reply(new Fail(404, "NOT_FOUND", "PATH", "Nenalezeno: " + path).body);
			r.code = 404;
		} catch (IllegalArgumentException | IllegalStateException | JsonParseException | DateTimeException e) {
			r = new Reply(new Fail(400, "INVALID_REQUEST", "FORMAT", "Neplatný požadavek.").body);
			r.code = 400;
		} catch (RuntimeException e) {
			e.printStackTrace();
			r = new Reply(new Fail(500, "INTERNAL_ERROR", "SERVER", "Chyba serveru.").body);
			r.code = 500;
		}
		Headers h = x.getResponseHeaders();
		h.set("Content-Type", r.type);
		h.set("Cache-Control", "no-store");
		h.set("Date", RFC.format(Instant.now()));
		if (r.location != null) h.set("Location", r.location);
		System.out.println(x.getRequestMethod() + " " + x.getRequestURI() + " -> " + r.code);
		// -1 is HttpServer's marker for no response body, used by the empty 302 and tracking
		// replies; any other body has its exact length declared.
		x.sendResponseHeaders(r.code, r.body.length == 0 ? -1 : r.body.length);
		try (OutputStream os = x.getResponseBody()) {
			os.write(r.body);
		}
	}

	Reply route(HttpExchange x, String p, Map<String, String> q, String body) {
		String m = x.getRequestMethod();
		// split drops trailing empty strings, so user/ gives one segment, and the s.length checks
		// decide which branch applies.
		String[] s = p.split("/");
		String ver = x.getRequestHeaders().getFirst("X-OTT-App-Version");
		// the app checks its version after setup, on the init's reply
		if (ver != null && !p.startsWith("conf/app-setup") && compareVersions(ver, str(cat, "minAppVersion")) < 0) {
			// compareVersions reads leading digits and treats missing parts as 0, so 2.10 is newer
			// than 2.9. An older app gets 403, with the catalogue's message and store link
			// replacing the generic ones.
			JsonObject forced = cat.getAsJsonObject("forceUpdate");
			Fail update = new Fail(403, "APP_VERSION_MISMATCH", "UPDATE", "Aktualizujte prosím aplikaci.");
			update.body.add("message", forced.get("message"));
			update.body.add("actions", o("shop", o("actUri", forced.get("storeUrl"))));
			throw update;
		}
		// Image paths are matched anywhere in the path and before the segment switch, so img/
		// under any prefix is served as a PNG.
		if (p.contains("img/")) return png(p.substring(p.indexOf("img/") + 4));
		switch (s[0]) {
			case "conf":
				// conf/app-setup returns the bootstrap setup; any other conf path returns the init
				// codebooks.
				return new Reply(s.length > 1 && s[1].equals("app-setup") ? setup() : init());
			case "_version":
				return new Reply(o("version", str(cat, "apiVersion"), "started", iso(t0)));
			case "_events":
				return new Reply(o("counts", G.toJsonTree(counts), "last", G.toJsonTree(events)));
			// Sets every access token's expiry to 0, so the next authenticated call gets
			// TOKEN_EXPIRED until a refresh.
			case "_expire":
				access.values().forEach(a -> a[1] = 0L);
				return new Reply(o("expired", access.size()));
			case "oauth":
				// Anything under oauth other than authorize is the token endpoint, which reads its
				// form fields from the body.
				return s.length > 1 && s[1].equals("authorize") ? authorize(q) : token(query(body));
			case "user":
				return user(x, m, s, q, body);
			case "products":
				return products(x, s, q, body);
			case "search":
				// Search runs select() with an empty filter and the query, with 10 as the default
				// page size.
				return new Reply(page(select(new JsonObject(), q.getOrDefault("query", "")), q, auth(x, false), null, 10));
			case "codebook":
				// codebook/<x>/<id>: the season list of a series; the ser- prefix on the id is
				// optional.
				return new Reply(o("result", seasons(find(s[2].replaceFirst("^ser-", "")))));
			case "lists":
				// lists/<x>/prod-<id> gives a product's related carousels; any other third segment
				// names a section's carousels.
				return new Reply(s[2].startsWith("prod-") ? related(find(s[2].substring(5)), auth(x, false)) : carousels(s[2], auth(x, false)));
			case "epg":
				return new Reply(epg(s[1]));
			case "stats":
				// stats/<kind>-beat; the -beat suffix is dropped to name the event kind.
				return beat(x, s[1].replace("-beat", ""), body);
			case "vast":
				return vast(s.length > 1 ? s[1] : "", q);
			case "media":
			case "live":
				// media and live share one stream-file builder, which tells them apart by s[0].
				return media(s, q);
			case "web":
				return page(p);
		}
		throw new Fail(404, "NOT_FOUND", "PATH", "Nenalezeno: " + p);
	}

	// ---------------------------------------------------------------- config

	JsonObject setup() {
		// Every configured redirect key maps to the same web base URL, and the authorize URL
		// points back at this server.
		JsonObject oa = cat.getAsJsonObject("oauth"), webs = new JsonObject();
		oa.getAsJsonObject("redirectUris").keySet().forEach(k -> webs.addProperty(k, base + "web/"));
		return o("baseUri", api, "baseWebUris", webs, "oauth", o("authorizeUri", base + "oauth/authorize", "clientId", oa.get("clientId"),
				"clientRedirectUris", oa.get("redirectUris"), "providers", oa.get("providers"), "authMethodUrlParamName", oa.get("paramName")));
	}

	/**
	 * Builds codebooks per section from the products actually in it: genres, themes and channels
	 * unique and sorted by key, and decades newest first.
	 */
	JsonObject init() {
		JsonObject years = new JsonObject(), genres = new JsonObject(), themes = new JsonObject(), channels = new JsonObject();
		for (String sec : List.of("MOVIES", "SERIES", "DOCUMENTS", "KIDS", "LIVE", "HOME")) {
			List<JsonObject> in = prods.values().stream().filter(p -> strs(p, "productSections").contains(sec)).collect(Collectors.toList());
			TreeMap<String, JsonElement> g = new TreeMap<>(), t = new TreeMap<>(), c = new TreeMap<>();
			TreeSet<Integer> dec = new TreeSet<>(Comparator.reverseOrder());
			for (JsonObject p : in) {
				// Keyed maps drop duplicates; a key seen twice keeps the object of the last
				// product.
				p.getAsJsonArray("genres").forEach(e -> g.put(str(e.getAsJsonObject(), "key"), e));
				p.getAsJsonArray("themes").forEach(e -> t.put(str(e.getAsJsonObject(), "key"), e));
				p.getAsJsonArray("channels").forEach(e -> c.put(str(e.getAsJsonObject(), "key"), e));
				// Years become decades, e.g. 1987 gives 1980, listed with key 1980-1989; inYears()
				// reads such keys as ranges.
				if (p.has("year")) dec.add(p.get("year").getAsInt() / 10 * 10);
			}
			JsonArray y = new JsonArray();
			dec.forEach(d -> y.add(o("key", d + "-" + (d + 9), "title", d + "–" + (d + 9))));
			years.add(sec, o("result", y));
			genres.add(sec, o("result", G.toJsonTree(g.values())));
			themes.add(sec, o("result", G.toJsonTree(t.values())));
			channels.add(sec, o("result", G.toJsonTree(c.values())));
		}
		return o("baseUri", api, "uriConf", o("baseWebUri", base + "web/", "baseImgUri", base),
				"codebook", o("years", years, "channels", channels, "genres", genres, "themes", themes),
				"messages", cat.get("messages"), "platformFeatures", cat.get("features"));
	}

	// ---------------------------------------------------------------- sign-in

	Reply authorize(Map<String, String> q) {
		JsonObject oa = cat.getAsJsonObject("oauth");
		String redirect = q.get("redirect_uri");
		// client_id, response_type=code and a redirect_uri equal to one of the configured ones are
		// all required; otherwise the reply is 400 with no redirect.
		if (!str(oa, "clientId").equals(q.get("client_id")) || !"code".equals(q.get("response_type"))
				|| !oa.getAsJsonObject("redirectUris").entrySet().stream().anyMatch(e -> e.getValue().getAsString().equals(redirect)))
			throw new Fail(400, "INVALID_REQUEST", "OAUTH", "Neplatný požadavek na přihlášení.");
		// The provider named by the configured parameter picks the first user whose social list
		// contains it; no form is shown, and the browser is sent straight back.
		String provider = q.get(str(oa, "paramName"));
		User u = users.values().stream().filter(v -> strs(v.d, "social").contains(provider)).findFirst().orElse(null);
		// A redirect that already has a query gets &code=..., otherwise ?code=....
		StringBuilder to = new StringBuilder(redirect).append(redirect.contains("?") ? '&' : '?');
		if (u == null) {
			// With no user for that provider, the OAuth access_denied error goes back instead of a
			// code.
			to.append("error=access_denied");
		} else {
			// The code is stored with its redirect, so token() can insist on the same
			// redirect_uri.
			String code = newToken();
			codes.put(code, new Object[]{u, redirect});
			to.append("code=").append(code);
		}
		if (q.get("state") != null) to.append("&state=").append(enc(q.get("state")));
		// The ui parameter is passed on as catalogue unless the redirect already carries one.
		if (q.get("ui") != null && !redirect.contains("catalogue=")) to.append("&catalogue=").append(enc(q.get("ui")));
		Reply r = new Reply("text/plain; charset=utf-8", new byte[0]);
		// A 302 with an empty body; handle() writes the Location header.
		r.code = 302;
		r.location = to.toString();
		return r;
	}

	/**
	 * f is the form body, parsed like a query string.
	 */
	Reply token(Map<String, String> f) {
		String grant = f.getOrDefault("grant_type", "");
		User u;
		switch (grant) {
			case "password":
				if (f.getOrDefault("username", "").isEmpty() || f.getOrDefault("password", "").isEmpty())
					throw new Fail(400, "INVALID_REQUEST", "CREDENTIALS_MISSING", "Vyplňte e-mail a heslo.");
				// The login is matched ignoring case; the password must match exactly.
				u = users.values().stream().filter(v -> str(v.d, "login").equalsIgnoreCase(f.get("username"))
						&& str(v.d, "password").equals(f.get("password"))).findFirst().orElse(null);
				if (u == null) throw new Fail(400, "INVALID_GRANT", "BAD_CREDENTIALS", "Nesprávný e-mail nebo heslo.");
				break;
			case "authorization_code":
				// remove() makes the code single use even when the redirect check then fails.
				Object[] c = codes.remove(f.getOrDefault("code", ""));
				// redirect_uri is checked only when the request sends one.
				if (c == null || f.get("redirect_uri") != null && !f.get("redirect_uri").equals(c[1]))
					throw new Fail(400, "INVALID_GRANT", "BAD_CODE", "Přihlášení se nezdařilo, zkuste to znovu.");
				u = (User) c[0];
				break;
			case "refresh_token":
				// a refresh token stays valid: the app's web-tab refresh passes the new pair on without storing it
				u = refresh.get(f.getOrDefault("refresh_token", ""));
				if (u == null) throw new Fail(400, "INVALID_GRANT", "BAD_REFRESH_TOKEN", "Přihlášení vypršelo, přihlaste se znovu.");
				break;
			default:
				throw new Fail(400, "UNSUPPORTED_GRANT_TYPE", "GRANT", "Nepodporovaný způsob přihlášení.");
		}
		// tokenTtl is in seconds; the stored expiry is now plus ttl*1000, e.g. 3600 gives one
		// hour.
		int ttl = cat.get("tokenTtl").getAsInt();
		// Every grant issues a fresh pair; the user's older access tokens stay valid until they
		// expire.
		String at = newToken(), rt = newToken();
		access.put(at, new Object[]{u, System.currentTimeMillis() + ttl * 1000L});
		refresh.put(rt, u);
		return new Reply(o("access_token", at, "refresh_token", rt, "expires_in", ttl, "token_type", "bearer"));
	}

	String newToken() {
		// 18 bytes encode to exactly 24 URL-safe Base64 characters, so there is never padding to
		// drop.
		byte[] b = new byte[18];
		rnd.nextBytes(b);
		return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
	}

	/** The user of the request's access token; a missing token is a guest unless required, an unknown or expired one is 401. */
	User auth(HttpExchange x, boolean required) {
		String t = x.getRequestHeaders().getFirst("X-OTT-Access-Token");
		if (t == null || t.isEmpty()) {
			if (required) throw new Fail(401, "UNAUTHORIZED", "TOKEN_MISSING", "Přihlaste se prosím.");
			return null;
		}
		Object[] a = access.get(t);
		// An unknown token and an expired one get the same 401 with different subcodes; expiry is
		// checked against the clock on each call.
		if (a == null || (Long) a[1] < System.currentTimeMillis())
			throw new Fail(401, "UNAUTHORIZED", a == null ? "TOKEN_INVALID" : "TOKEN_EXPIRED", "Přihlášení vypršelo.");
		return (User) a[0];
	}

	// ---------------------------------------------------------------- user

	Reply user(HttpExchange x, String m, String[] s, Map<String, String> q, String body) {
		String what = s.length > 1 ? s[1] : "", arg = s.length > 2 ? s[2] : "";
		// Avatars need no token: the size is clamped to 16 through 512 (1000 gives 512, 5 gives
		// 16), and s[3] is the avatar id. Everything else under user requires a signed-in user.
		if (what.equals("profile") && arg.equals("avatar")) {
			int size = Math.max(16, Math.min(512, Integer.parseInt(q.getOrDefault("size", "120"))));
			return image(s[3], size, size);
		}
		User u = auth(x, true);
		JsonObject d = u.d;
		switch (what) {
			case "profile":
				if (arg.equals("parental-control")) {
					// status is true only for a non-null pin equal to the user's; an empty body
					// counts as {}.
					JsonElement pin = JsonParser.parseString(body.isEmpty() ? "{}" : body).getAsJsonObject().get("pin");
					return new Reply(o("status", pin != null && !pin.isJsonNull() && pin.getAsString().equals(str(d, "pin"))));
				}
				JsonObject av = new JsonObject();
				// Variant ids are the user's avatar id plus the size, e.g. a-120, for the avatar
				// path above.
				for (int size : new int[]{60, 90, 120, 180, 240}) av.addProperty(String.valueOf(size), str(d, "avatar") + "-" + size);
				// The subscription is always valid and paid until 30 days after server start.
				return new Reply(o("userId", u.id, "user", o("sub", u.id, "firstname", d.get("firstname"), "surname", d.get("surname"),
						"email", d.get("login"), "gender", d.get("gender"), "birthday", d.get("birthday"), "registrationCountry", "CZ",
						"registrationCatalogue", d.get("catalogue"), "avatarVariants", av),
						"slots", G.toJsonTree(u.slots), "admittance", "ADMITTED", "level", d.get("level"),
						"parentalControl", o("ageRating", d.get("ageRating"), "pinAvailable", d.has("pin")),
						"settings", o("uiLanguage", d.get("uiLanguage"), "regCatalogue", d.get("catalogue"), "maxSubProfiles", d.get("maxSubProfiles"),
								"maxSlotsCount", d.get("maxSlots")),
						"packageType", d.get("level"), "subscription", o("level", d.get("level"),
								"validUntil", iso(t0 + 30 * DAY), "paidUntil", iso(t0 + 30 * DAY))));
			case "subprofile":
				return new Reply(d.get("subProfiles"));
			case "slots":
				// POST adds a slot, or returns the existing one for the same device UID.
				if (m.equals("POST")) return new Reply(addSlot(u, JsonParser.parseString(body.isEmpty() ? "{}" : body).getAsJsonObject()));
				if (!arg.isEmpty()) {
					// Slot paths are id-<slotId>. GET returns a one-element array, and DELETE
					// removes the slot and replies with the remaining list.
					JsonObject slot = u.slots.stream().filter(v -> ("id-" + str(v, "slotId")).equals(arg)).findFirst()
							.orElseThrow(() -> new Fail(404, "USER_SLOT_NOT_FOUND", "SLOT", "Zařízení nebylo nalezeno."));
					if (!m.equals("DELETE")) return new Reply(arr(slot));
					u.slots.remove(slot);
				}
				return new Reply(u.slots);
			case "watch":
				// Newest first: the history map is oldest first, so its keys are reversed; ids not
				// in prods are skipped.
				List<String> ids = new ArrayList<>(u.watch.keySet());
				Collections.reverse(ids);
				return new Reply(page(ids.stream().filter(prods::containsKey).map(prods::get).collect(Collectors.toList()), q, u, null, 20));
			case "fav":
				if (arg.isEmpty())
					return new Reply(page(u.fav.stream().filter(prods::containsKey).map(prods::get).collect(Collectors.toList()), q, u, null, 20));
				// Accepts prod-<id> or <id>, with 404 for an unknown product. Any method other
				// than DELETE adds, and adding twice changes nothing because fav is a set.
				String id = find(arg.replaceFirst("^prod-", "")).get("id").getAsString();
				if (m.equals("DELETE")) u.fav.remove(id);
				else u.fav.add(id);
				return new Reply(o("productId", id, "favorite", u.fav.contains(id)));
			case "rating":
				String rid = find(arg.replaceFirst("^prod-", "")).get("id").getAsString();
				JsonElement r = JsonParser.parseString(body.isEmpty() ? "{}" : body).getAsJsonObject().get("rating");
				// Ratings must be 0 to 100; the reply's avgRating already includes the new value.
				if (r == null || r.getAsInt() < 0 || r.getAsInt() > 100) throw new Fail(400, "INVALID_RATING", "RATING", "Neplatné hodnocení.");
				u.rating.put(rid, r.getAsInt());
				return new Reply(o("productId", rid, "rating", r.getAsInt(), "avgRating", avgRating(prods.get(rid))));
			case "mob-app-rating":
				return new Reply(appRating(JsonParser.parseString(body.isEmpty() ? "{}" : body).getAsJsonObject()));
		}
		throw new Fail(404, "NOT_FOUND", "PATH", "Nenalezeno.");
	}

	JsonObject addSlot(User u, JsonObject c) {
		String uid = str(c, "deviceUID"), title = str(c, "title");
		if (title == null || title.trim().isEmpty()) throw new Fail(400, "USER_SLOT_TITLE_MISSING", "SLOT", "Zadejte název zařízení.");
		if (uid == null || uid.isEmpty()) throw new Fail(400, "USER_SLOT_ID_MISSING", "SLOT", "Chybí identifikátor zařízení.");
		// Registering a known deviceUID returns that slot unchanged, without checking the limit.
		for (JsonObject slot : u.slots) if (uid.equals(str(slot, "deviceUID"))) return slot;
		// The limit counts current slots, so deleting one frees room.
		if (u.slots.size() >= u.d.get("maxSlots").getAsInt())
			throw new Fail(409, "USER_SLOT_MAX_LIMIT", "SLOT", "Máte registrován nejvyšší povolený počet zařízení.");
		String now = ISO.format(Instant.now());
		// The title is trimmed and the type defaults to ANDROID.
		JsonObject slot = o("slotId", "slot-" + (++u.nextSlot), "registered", now, "lastChanged", now, "lastUsed", now, "title", title.trim(),
				"deviceUID", uid, "type", c.has("slotType") ? c.get("slotType") : "ANDROID", "deleted", false);
		u.slots.add(slot);
		return slot;
	}

	JsonObject appRating(JsonObject stats) {
		JsonObject cfg = cat.getAsJsonObject("appRating"), last = stats.has("lastAction") ? stats.getAsJsonObject("lastAction") : null;
		String action = last == null ? null : str(last, "performedAction");
		// The prompt shows once at least minAssets were opened, never after RATED or
		// SENT_FEEDBACK, and after SNOOZED only while the snooze count is below maxSnoozes. E.g.
		// with minAssets 5 and maxSnoozes 2: 6 opened and snoozed once gives true, snoozed twice
		// gives false.
		boolean show = (stats.has("numberOfAssetsOpened") ? stats.get("numberOfAssetsOpened").getAsInt() : 0) >= cfg.get("minAssets").getAsInt()
				&& !"RATED".equals(action) && !"SENT_FEEDBACK".equals(action)
				&& (!"SNOOZED".equals(action) || last.get("numOfOccurrences").getAsInt() < cfg.get("maxSnoozes").getAsInt());
		return o("showRatingPrompt", show, "applicationStoreUrl", cfg.get("storeUrl"), "feedbackEmail", cfg.get("feedbackEmail"));
	}

	// ---------------------------------------------------------------- catalogue queries

	Reply products(HttpExchange x, String[] s, Map<String, String> q, String body) {
		User u = auth(x, false);
		String a = s.length > 1 ? s[1] : "";
		// The body is a filter JSON, applied and echoed back in the page.
		if (a.equals("filter")) {
			JsonObject f = body.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
			return new Reply(page(select(f, null), q, u, f, 20));
		}
		if (a.startsWith("ids-")) {
			JsonArray out = new JsonArray();
			// ids-a,b,c returns short views of the known ids in the order requested, skips unknown
			// ones and does no paging.
			for (String id : a.substring(4).split(",")) if (prods.containsKey(id)) out.add(view(prods.get(id), false, u));
			return new Reply(out);
		}
		// id-<id> followed by detail, play or next; anything else after the id gives the short
		// view.
		if (a.startsWith("id-")) {
			JsonObject p = find(a.substring(3));
			String more = s.length > 2 ? s[2] : "";
			if (more.equals("detail")) return new Reply(view(p, true, u));
			if (more.equals("play")) return new Reply(play(x, p, u));
			if (more.equals("next")) return new Reply(next(p, u));
			return new Reply(view(p, false, u));
		}
		JsonObject f = new JsonObject();
		// Query parameters become filter fields. section, theme, availability, channel and the rel
		// keys stay single strings; the others split on commas, e.g. genre=drama,comedy gives two
		// genres.
		for (String k : List.of("category", "section", "subcategory", "genre", "theme", "year", "availability", "relProduct", "relType", "order", "channel"))
			if (q.containsKey(k)) f.add(k, k.equals("section") || k.equals("theme") || k.equals("availability") || k.startsWith("rel") || k.equals("channel")
					? new JsonPrimitive(q.get(k)) : G.toJsonTree(q.get(k).split(",")));
		// filter names a preset from the catalogue's filters, merged in select().
		if (q.containsKey("filter")) f.addProperty("filterName", q.get("filter"));
		return new Reply(page(select(f, null), q, u, f, 20));
	}

	JsonObject find(String id) {
		JsonObject p = prods.get(id);
		if (p == null) throw new Fail(404, "PRODUCT_NOT_FOUND", "PRODUCT", "Titul nebyl nalezen.");
		return p;
	}

	/** Products matching a MainProductFilter (and a search query), in the filter's order. */
	List<JsonObject> select(JsonObject f, String query) {
		// Copied because the named preset's fields are merged into it.
		f = f.deepCopy();
		JsonObject named = str(f, "filterName") == null ? null : cat.getAsJsonObject("filters").getAsJsonObject(str(f, "filterName"));
		if (str(f, "filterName") != null && named == null) throw new Fail(400, "UNKNOWN_FILTER", "FILTER", "Neznámý filtr.");
		// Fields given explicitly win over the preset's.
		if (named != null) for (Map.Entry<String, JsonElement> e : named.entrySet()) if (!f.has(e.getKey())) f.add(e.getKey(), e.getValue());
		List<String> cats = strs(f, "category"), subs = strs(f, "subcategory"), genres = strs(f, "genre"), years = strs(f, "year");
		String sec = str(f, "section"), theme = str(f, "theme"), avail = str(f, "availability"), rel = str(f, "relProduct"), chan = str(f, "channel");
		List<String> relIds = null;
		// With both relProduct and relType, only ids in that relation list of the related product
		// match. With relProduct alone, its children match, by parent or series id.
		if (rel != null && str(f, "relType") != null) {
			JsonObject rp = find(rel);
			relIds = rp.has("relatedProducts") ? strs(rp.getAsJsonObject("relatedProducts").getAsJsonObject("relations"), str(f, "relType")) : List.of();
		}
		String nq = query == null ? null : norm(query.trim());
		List<JsonObject> out = new ArrayList<>();
		long now = System.currentTimeMillis();
		for (JsonObject p : prods.values()) {
			String c = str(p, "productCategory"), id = str(p, "id");
			// Without a category or relation, seasons and episodes are left out, and live streams
			// too unless searching or in the LIVE section.
			if (cats.isEmpty() && rel == null && (c.equals("EPISODE") || c.equals("SEASON")
					|| c.equals("LIVESTREAM") && nq == null && !"LIVE".equals(sec))) continue;
			if (!cats.isEmpty() && !cats.contains(c)) continue;
			if (sec != null && !strs(p, "productSections").contains(sec)) continue;
			// Subcategories and genres match when any key overlaps; theme and channel need that
			// exact key.
			if (!subs.isEmpty() && Collections.disjoint(keys(p, "productSubcategories"), subs)) continue;
			if (!genres.isEmpty() && Collections.disjoint(keys(p, "genres"), genres)) continue;
			if (theme != null && !keys(p, "themes").contains(theme)) continue;
			if (chan != null && !keys(p, "channels").contains(chan)) continue;
			if (!years.isEmpty() && years.stream().noneMatch(y -> inYears(p, y))) continue;
			if (avail != null && !available(p, avail, now)) continue;
			if (rel != null && (relIds != null ? !relIds.contains(id) : !rel.equals(str(p, "parentProductId")) && !rel.equals(str(p, "seriesId"))))
				continue;
			// Search ignores case and accents: norm() strips combining marks after NFD, so Pohádka
			// matches pohadka.
			if (nq != null && !norm(str(p, "localTitle")).contains(nq) && !norm(str(p, "originalTitle")).contains(nq)) continue;
			out.add(p);
		}
		List<String> order = strs(f, "order");
		// Title order follows Czech collation rules.
		Collator coll = Collator.getInstance(new Locale("cs"));
		Comparator<JsonObject> cmp = null;
		// Only the first order value counts. An unknown or empty order keeps the prods order, and
		// List.sort is stable, so ties keep it too.
		switch (order.isEmpty() ? "" : order.get(0)) {
			case "latest": cmp = Comparator.comparingLong((JsonObject p) -> p.get("_pub").getAsLong()).reversed(); break;
			case "popular": cmp = Comparator.comparingInt((JsonObject p) -> p.get("_pop").getAsInt()).reversed(); break;
			// Unrated products sort as -1, after every rated one.
			case "rating": cmp = Comparator.comparingInt((JsonObject p) -> avgRating(p) == null ? -1 : avgRating(p)).reversed(); break;
			case "title": cmp = (a, b) -> coll.compare(str(a, "localTitle"), str(b, "localTitle")); break;
			case "year": cmp = Comparator.comparingInt((JsonObject p) -> p.has("year") ? p.get("year").getAsInt() : 0).reversed(); break;
		}
		if (cmp != null) out.sort(cmp);
		return out;
	}

	/**
	 * span is from-to or a single year: 1980-1989 accepts 1980 through 1989, and 1995 accepts only
	 * 1995. Products without a year never match.
	 */
	static boolean inYears(JsonObject p, String span) {
		if (!p.has("year")) return false;
		int y = p.get("year").getAsInt();
		String[] r = span.split("-");
		return y >= Integer.parseInt(r[0].trim()) && y <= Integer.parseInt(r[r.length - 1].trim());
	}

	/**
	 * new means published in the last 30 days; last means leaving within 14 days, which products
	 * with no end never are. catchUp means linked to any channel and trial means free. all or
	 * empty keeps everything, and any other value keeps nothing.
	 */
	static boolean available(JsonObject p, String a, long now) {
		switch (a) {
			case "new": return p.get("_pub").getAsLong() > now - 30 * DAY;
			case "last": return p.has("_until") && p.get("_until").getAsLong() < now + 14 * DAY;
			case "catchUp": return p.getAsJsonArray("channels").size() > 0;
			case "trial": return p.get("_free").getAsBoolean();
			case "all": case "": return true;
		}
		return false;
	}

	/**
	 * null gives an empty string.
	 */
	static String norm(String s) {
		return s == null ? "" : Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
	}

	/** A ResultList page (offset/limit from the query). */
	JsonObject page(List<JsonObject> all, Map<String, String> q, User u, JsonObject filter, int defLimit) {
		// offset and limit come from the query, and totalSize counts the whole list; e.g. offset
		// 20 and limit 20 of 45 return items 21 to 40 with totalSize 45. A negative value throws
		// in skip or limit and ends as 400.
		int off = Integer.parseInt(q.getOrDefault("offset", "0")), lim = Integer.parseInt(q.getOrDefault("limit", String.valueOf(defLimit)));
		JsonArray res = new JsonArray();
		all.stream().skip(off).limit(lim).forEach(p -> res.add(view(p, false, u)));
		return o("result", res, "offset", off, "totalSize", all.size(), "filter", filter);
	}

	/** The reply form of a product: internal keys dropped, detail keys only in detail, userData for a signed-in user. */
	JsonObject view(JsonObject p, boolean detail, User u) {
		JsonObject v = p.deepCopy();
		// Works on a deep copy so the stored product keeps its internal and detail keys.
		v.keySet().removeIf(k -> k.startsWith("_") || !detail && DETAIL.contains(k));
		Integer avg = avgRating(p);
		// The blended average, which includes user ratings, replaces the catalogue value.
		if (avg != null) v.addProperty("avgRating", avg);
		String id = str(p, "id");
		// o() drops nulls, so continuePosition is absent when the product was never watched or was
		// finished. history is true for any watched entry, and rating is 0 when unrated.
		if (u != null) v.add("userData", o("continuePosition", u.watch.get(id), "rating", u.rating.getOrDefault(id, 0),
				"favorite", u.fav.contains(id), "history", u.watch.containsKey(id)));
		return v;
	}

	/** The catalogue rating averaged with the users' own ratings. */
	Integer avgRating(JsonObject p) {
		// Weights the catalogue average by _votes and counts each user rating once. E.g. 80 with 4
		// votes plus one user rating of 30 gives round((320+30)/5) = 70; with neither, the result
		// is null.
		int votes = p.get("_votes").getAsInt(), n = 0, sum = 0;
		for (User u : users.values()) {
			Integer r = u.rating.get(str(p, "id"));
			if (r != null) { n++; sum += r; }
		}
		if (!p.has("avgRating") && n == 0) return null;
		int avg = p.has("avgRating") ? p.get("avgRating").getAsInt() : 0;
		return Math.round((avg * (float) votes + sum) / (votes + n));
	}

	/**
	 * Season keys and titles from the series' relations; a product without relations gives an
	 * empty list.
	 */
	JsonArray seasons(JsonObject series) {
		JsonArray out = new JsonArray();
		if (series.has("relatedProducts"))
			for (String sid : strs(series.getAsJsonObject("relatedProducts").getAsJsonObject("relations"), "seasons"))
				out.add(o("key", sid, "title", prods.get(sid).get("localTitle")));
		return out;
	}

	JsonObject carousels(String section, User u) {
		// A section's carousel specs from the catalogue; each takes its items from the watch
		// history, a fixed id list or a filter.
		JsonArray specs = cat.getAsJsonObject("carousels").getAsJsonArray(section);
		if (specs == null) throw new Fail(404, "NOT_FOUND", "SECTION", "Neznámá sekce.");
		JsonArray out = new JsonArray();
		int i = 0;
		for (JsonElement e : specs) {
			JsonObject c = e.getAsJsonObject();
			List<JsonObject> items;
			if ("watch".equals(str(c, "source"))) {
				// Guests get no watch carousel.
				if (u == null) continue;
				List<String> ids = new ArrayList<>(u.watch.keySet());
				Collections.reverse(ids);
				items = ids.stream().filter(prods::containsKey).map(prods::get).collect(Collectors.toList());
			} else if (c.has("ids")) {
				items = strs(c, "ids").stream().filter(prods::containsKey).map(prods::get).collect(Collectors.toList());
			} else {
				items = select(c.getAsJsonObject("filter"), null);
			}
			// Empty carousels are dropped without using an index, so instance ids stay
			// consecutive, e.g. home-0, home-1.
			if (!items.isEmpty()) out.add(carousel(section + "-" + i++, str(c, "type"), label(str(c, "title")), items, c.getAsJsonObject("filter"), u));
		}
		return o("result", out);
	}

	JsonObject carousel(String instance, String type, String title, List<JsonObject> items, JsonObject filter, User u) {
		JsonArray res = new JsonArray();
		// FILTER carousels carry at most 10 items and others at most 50, while totalSize gives the
		// full count.
		items.stream().limit(type.equals("FILTER") ? 10 : 50).forEach(p -> res.add(view(p, false, u)));
		return o("instance", instance, "type", type, "title", title, "result", res, "offset", 0, "totalSize", items.size(), "filter", filter);
	}

	/** Related carousels of a product: the other episodes of its season and titles sharing a genre with it. */
	JsonObject related(JsonObject p, User u) {
		JsonArray out = new JsonArray();
		String id = str(p, "id"), c = str(p, "productCategory");
		if (c.equals("EPISODE")) {
			// relProduct alone matches children of the season, which includes this episode, so it
			// is removed next.
			List<JsonObject> eps = select(o("relProduct", p.get("parentProductId")), null);
			eps.removeIf(e -> str(e, "id").equals(id));
			if (!eps.isEmpty()) out.add(carousel("prod-" + id + "-episodes", "MANUAL", label("_episodes"), eps, null, u));
		}
		List<String> g = keys(p, "genres");
		if (!g.isEmpty()) {
			// Similar titles share any genre, most popular first; the product itself and its
			// series are removed.
			JsonObject f = o("genre", G.toJsonTree(g), "order", arr("popular"));
			List<JsonObject> sim = select(f, null);
			sim.removeIf(e -> str(e, "id").equals(id) || str(e, "id").equals(str(p, "seriesId")));
			if (!sim.isEmpty()) out.add(carousel("prod-" + id + "-similar", "FILTER", label("_similar"), sim, f, u));
		}
		return o("result", out);
	}

	JsonObject next(JsonObject p, User u) {
		if (str(p, "productCategory").equals("EPISODE")) {
			// All episodes of the series in prods order, season by season. The one after this
			// episode plays next, found by identity because select() returns the stored objects.
			List<JsonObject> eps = select(o("category", arr("EPISODE"), "relProduct", p.get("seriesId")), null);
			for (int i = 0; i + 1 < eps.size(); i++)
				if (eps.get(i) == p) return o("resultType", "PLAY_NEXT", "result", arr(view(eps.get(i + 1), false, u)));
		}
		// Otherwise, including after the last episode, up to three previews from the similar
		// (FILTER) carousel.
		JsonArray res = new JsonArray();
		for (JsonElement e : related(p, u).getAsJsonArray("result"))
			if (str(e.getAsJsonObject(), "type").equals("FILTER"))
				e.getAsJsonObject().getAsJsonArray("result").forEach(v -> { if (res.size() < 3) res.add(v); });
		return o("resultType", "PREVIEW", "result", res);
	}

	// ---------------------------------------------------------------- playback

	JsonObject play(HttpExchange x, JsonObject p, User u) {
		String id = str(p, "id"), c = str(p, "productCategory");
		// Series and seasons cannot be played themselves.
		if (c.equals("SERIES") || c.equals("SEASON")) throw new Fail(400, "PRODUCT_NOT_PLAYABLE", "CATEGORY", "Vyberte díl k přehrání.");
		// Free products skip every check. Paid ones need a user and an X-OTT-Device header naming
		// one of the user's slots by slotId or deviceUID; a priced product also needs a purchase.
		if (!p.get("_free").getAsBoolean()) {
			if (u == null) throw new Fail(403, "PLAY_ADMIT_INVALID", "REGISTERED", "Pro přehrání se přihlaste.");
			String dev = x.getRequestHeaders().getFirst("X-OTT-Device");
			if (dev == null || dev.isEmpty()) throw new Fail(403, "PLAY_SLOT_REQUIRED", "SLOT", "Zaregistrujte toto zařízení.");
			JsonObject slot = u.slots.stream().filter(v -> dev.equals(str(v, "slotId")) || dev.equals(str(v, "deviceUID"))).findFirst()
					.orElseThrow(() -> new Fail(403, "PLAY_SLOT_NOT_FOUND", "SLOT", "Zařízení není registrováno."));
			// A matched slot gets lastUsed updated even if the purchase check then refuses.
			slot.addProperty("lastUsed", ISO.format(Instant.now()));
			if (p.has("tvodDistributionData") && !strs(u.d, "purchased").contains(id))
				throw new Fail(403, "PLAY_ADMIT_INVALID", "TVOD", "Titul si můžete zapůjčit za "
						+ p.getAsJsonObject("tvodDistributionData").getAsJsonObject("price").get("amount") + " Kč.");
		}
		// language is the product's key/title object; subtitles always use the cs entry.
		JsonObject lang = p.getAsJsonObject("language"), cs = es(List.of("cs")).get(0).getAsJsonObject();
		JsonObject d = o("videoProfileGroup", "default", "clickLink", base + "web/r/p/" + id, "originalLanguage", lang,
				"preferredLanguages", o("audio", lang, "subtitles", cs));
		if (c.equals("LIVESTREAM")) {
			// Live streams use the first channel key, or the product id when it has none, in both
			// the live and the timeshift URLs.
			String ch = keys(p, "channels").isEmpty() ? id : keys(p, "channels").get(0);
			d.add("streamInfos", arr(o("url", base + "live/" + ch + "/index.m3u8", "timeshiftUrl", base + "live/" + ch + "/index.m3u8?timeshift=1",
					"type", "HLS", "drmInfo", o("drmType", "NONE"), "profiles", arr("720p"), "lang", lang)));
			d.add("timeshiftSeconds", cat.getAsJsonObject("features").getAsJsonObject("timeshiftFeature").get("maxOffsetSeconds"));
			return d;
		}
		// totalDuration is ISO-8601, e.g. PT1H30M gives 5400 seconds; without one it is 0.
		int dur = seconds(str(p, "totalDuration"));
		d.add("subInfos", arr(o("lang", cs, "url", base + "media/" + id + "/sub-cs.vtt")));
		d.add("streamInfos", arr(o("url", base + "media/" + id + "/index.m3u8", "type", "HLS", "drmInfo", o("drmType", "NONE"),
						"profiles", p.get("_profiles"), "lang", lang),
				o("url", base + "media/" + id + ".mp4", "type", "MP4", "drmInfo", o("drmType", "NONE"), "profiles", arr("480p"), "lang", lang)));
		d.addProperty("videoStartPos", "PT0S");
		// The end position is 30 s before the end, e.g. 5400 gives PT5370S, and short items are
		// clamped at PT0S.
		d.addProperty("videoEndPos", "PT" + Math.max(0, dur - 30) + "S");
		// A resume position is sent only for an unfinished watch entry, since a finished one is
		// stored as null.
		if (u != null && u.watch.get(id) != null) d.addProperty("position", u.watch.get(id));
		d.addProperty("nextPlayAdvance", "PT30S");
		d.addProperty("nextPlayCountdown", "PT10S");
		List<String> ads = strs(p, "_ads");
		// %s is filled with pre, mid or post; [CACHEBUSTING] is the VAST macro that the player
		// replaces.
		String vast = base + "vast/%s?prod=" + id + "&cb=[CACHEBUSTING]";
		d.addProperty("adsEnabled", !ads.isEmpty());
		d.addProperty("adSection", strs(p, "productSections").get(0).toLowerCase(Locale.ROOT));
		d.add("adKeywords", G.toJsonTree(keys(p, "genres")));
		d.addProperty("videoAdsPreRoll", ads.contains("pre") ? 1 : 0);
		d.addProperty("videoAdsMidRoll", ads.contains("mid") ? 1 : 0);
		d.addProperty("videoAdsPostRoll", ads.contains("post") ? 1 : 0);
		if (ads.contains("pre")) d.add("preRollUrls", arr(String.format(vast, "pre")));
		if (ads.contains("mid")) {
			// The one mid-roll sits at half the duration, e.g. 5400 gives 2700, used both as the
			// position and as the key of its URL list.
			d.add("videoAdsMidRollPositions", arr(dur / 2));
			d.add("midRollPosToUrls", o(String.valueOf(dur / 2), arr(String.format(vast, "mid"))));
		}
		if (ads.contains("post")) d.add("postRollUrls", arr(String.format(vast, "post")));
		return d;
	}

	/**
	 * Whole seconds of an ISO-8601 duration; null gives 0, and a malformed value throws
	 * DateTimeParseException, which handle() answers with 400.
	 */
	static int seconds(String iso) {
		if (iso == null) return 0;
		Duration d = Duration.parse(iso);
		return (int) d.getSeconds();
	}

	Reply beat(HttpExchange x, String kind, String body) {
		User u = auth(x, false);
		JsonObject b = body.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
		String id = str(b, "product");
		// Every beat is logged, for guests too, before any history change.
		note("beat:" + kind, id + " " + str(b, "position") + (u == null ? " guest" : " " + u.id));
		JsonObject p = id == null ? null : prods.get(id);
		// Only beats from signed-in users on known non-live products change the history.
		if (u != null && p != null && !str(p, "productCategory").equals("LIVESTREAM")) {
			String pos = str(b, "position");
			// A beat without a position keeps the stored one. A position within 60 s of the end
			// marks the product finished (null), e.g. 5350 of 5400 s.
			if (pos == null) pos = u.watch.get(id);
			else if (seconds(pos) >= seconds(str(p, "totalDuration")) - 60) pos = null; // watched to the end
			// Remove then put moves the product to the newest end of the LinkedHashMap.
			u.watch.remove(id);
			u.watch.put(id, pos);
		}
		return new Reply(new JsonObject());
	}

	/**
	 * Counts per event name and keeps only the last 100 lines.
	 */
	void note(String what, String detail) {
		counts.merge(what, 1, Integer::sum);
		events.addLast(what + " " + detail);
		if (events.size() > 100) events.removeFirst();
	}

	// ---------------------------------------------------------------- EPG

	/** EPG by day (yyyy-MM-dd: every channel, that day) or by channel key (that channel, today and the next two days). */
	JsonArray epg(String key) {
		// Days and programme times use the server's default time zone.
		ZoneId zone = ZoneId.systemDefault();
		JsonArray out = new JsonArray();
		LocalDate day;
		try {
			// A key that parses as an ISO date selects that day for all channels. Any other key is
			// looked up as a channel ext or id, with 404 if none matches.
			day = LocalDate.parse(key);
		} catch (RuntimeException e) {
			JsonObject c = chans.values().stream().filter(v -> key.equals(str(v, "ext")) || key.equals(str(v, "id"))).findFirst()
					.orElseThrow(() -> new Fail(404, "NOT_FOUND", "EPG", "Neznámý kanál nebo den."));
			LocalDate today = LocalDate.now(zone);
			out.add(channel(c, Stream.of(today, today.plusDays(1), today.plusDays(2)), zone));
			return out;
		}
		for (JsonObject c : chans.values()) out.add(channel(c, Stream.of(day), zone));
		return out;
	}

	JsonObject channel(JsonObject c, Stream<LocalDate> days, ZoneId zone) {
		JsonArray ds = new JsonArray();
		days.forEach(d -> ds.add(o("day", d.toString(), "programs", programs(c, d, zone))));
		return o("id", c.get("id"), "externalId", c.get("ext"), "name", c.get("name"),
				"images", o("light", str(c, "ext") + "-light", "dark", str(c, "ext") + "-dark"), "days", ds);
	}

	/** One day of a channel's programmes from its daily schedule; a slot listing several titles rotates them by day. */
	JsonArray programs(JsonObject c, LocalDate day, ZoneId zone) {
		JsonArray sched = c.getAsJsonArray("schedule"), out = new JsonArray();
		for (int i = 0; i < sched.size(); i++) {
			JsonArray slot = sched.get(i).getAsJsonArray();
			// Each schedule entry holds a time, a title or title list, and an optional genre
			// label. A programme ends when the next entry starts; the last one ends at the first
			// entry's time on the next day.
			Instant start = day.atTime(LocalTime.parse(slot.get(0).getAsString())).atZone(zone).toInstant();
			Instant next = (i + 1 < sched.size() ? day : day.plusDays(1))
					.atTime(LocalTime.parse(sched.get((i + 1) % sched.size()).getAsJsonArray().get(0).getAsString())).atZone(zone).toInstant();
			JsonElement what = slot.get(1);
			// A title list rotates by epoch day, so three titles repeat every three days; floorMod
			// keeps the index non-negative.
			String t = what.isJsonArray() ? what.getAsJsonArray().get((int) Math.floorMod(day.toEpochDay(), what.getAsJsonArray().size())).getAsString()
					: what.getAsString();
			// A title starting with @ names a catalogue product whose data fills the programme; an
			// unknown id is shown as a plain title, @ included.
			JsonObject p = t.startsWith("@") ? prods.get(t.substring(1)) : null;
			String ext = str(c, "ext") + "-" + day.toString().replace("-", "") + "-" + slot.get(0).getAsString().replace(":", "");
			// footage is the slot length in whole minutes, e.g. 06:30 to 08:00 gives PT90M.
			JsonObject prog = o("id", p == null ? null : p.get("id"), "externalId", ext, "start", ISO.format(start), "end", ISO.format(next),
					"startNext", ISO.format(next), "footage", "PT" + Duration.between(start, next).toMinutes() + "M", "premiere", false,
					"hiddenSubtitles", false, "audioDescription", false, "videoFormat", "16:9", "audioModulation", "stereo", "year", day.getYear(),
					"images", o("splash169", p == null ? ext : str(p, "id"), "cover169", p == null ? ext : str(p, "id")));
			if (p == null) {
				prog.addProperty("localTitle", t);
				prog.addProperty("originalTitle", t);
				prog.addProperty("annotation", t + " (" + day + ")");
				prog.add("genres", slot.size() > 2 ? arr(label(slot.get(2).getAsString())) : new JsonArray());
			} else {
				// An episode, recognised by its seriesTitle, is listed under the series title,
				// with season, number and episode title as its episode line.
				boolean ep = p.has("seriesTitle");
				prog.add("localTitle", ep ? p.get("seriesTitle") : p.get("localTitle"));
				prog.add("originalTitle", p.get("originalTitle"));
				if (ep) prog.addProperty("localEpisodeTitle", str(p, "seasonTitle") + ", " + str(p, "episodeNumber") + ". " + str(p, "localTitle"));
				prog.add("annotation", p.get("annotation"));
				prog.add("synopsis", p.get("synopsis"));
				prog.add("year", p.get("year"));
				prog.add("genres", G.toJsonTree(titles(p, "genres")));
				prog.add("directors", G.toJsonTree(titles(p, "directors")));
				prog.add("actors", G.toJsonTree(titles(p, "actors")));
				prog.add("countries", G.toJsonTree(titles(p, "countries")));
			}
			out.add(prog);
		}
		return out;
	}

	// ---------------------------------------------------------------- VAST, media, images, web

	/** A VAST 3 document for a pre/mid/post-roll of a product; the mid-roll comes as a Wrapper that points at its inline ad. */
	Reply vast(String kind, Map<String, String> q) {
		// track requests only record the event and get an empty body.
		if (kind.equals("track")) {
			note("vast:" + q.get("ev"), q.get("ad"));
			return new Reply("text/plain", new byte[0]);
		}
		JsonObject p = find(q.getOrDefault("prod", ""));
		// a wrapper and its inline ad are one ad of one break (pre, mid, post), under one id
		String adBreak = kind.replace("-inline", ""), id = adBreak + "-" + str(p, "id"), track = base + "vast/track?ad=" + id + "&amp;ev=";
		StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<VAST version=\"3.0\"><Ad id=\"").append(id).append("\">");
		// The mid-roll answers with a Wrapper that points at vast/mid-inline for the same product.
		// That request returns the InLine ad under the same id.
		if (kind.equals("mid")) {
			x.append("<Wrapper><AdSystem>stub</AdSystem><Impression id=\"w\">").append(track).append("wrapper-impression</Impression>")
					.append("<VASTAdTagURI>").append(base).append("vast/mid-inline?prod=").append(str(p, "id")).append("</VASTAdTagURI></Wrapper>");
		} else {
			// adDuration goes into the Duration as two-digit seconds, e.g. 15 gives 00:00:15.
			int dur = cat.get("adDuration").getAsInt();
			x.append("<InLine><AdSystem>stub</AdSystem><AdTitle>Reklama: ").append(xml(str(p, "localTitle"))).append("</AdTitle>")
					.append("<Description>").append(kind).append("</Description><Impression id=\"i\">").append(track).append("impression</Impression>")
					.append("<Creatives><Creative><Linear skipoffset=\"00:00:05\"><Duration>00:00:").append(String.format("%02d", dur)).append("</Duration><TrackingEvents>");
			for (String ev : List.of("start", "firstQuartile", "midpoint", "thirdQuartile", "complete", "skip", "pause", "resume", "mute", "unmute"))
				x.append("<Tracking event=\"").append(ev).append("\">").append(track).append(ev).append("</Tracking>");
			// The media file is media/ad-<break>.mp4, which media() answers with an MP4 of
			// adDuration seconds.
			x.append("</TrackingEvents><VideoClicks><ClickThrough>").append(base).append("web/ad/").append(id).append("</ClickThrough><ClickTracking>")
					.append(track).append("click</ClickTracking></VideoClicks><MediaFiles><MediaFile delivery=\"progressive\" type=\"video/mp4\" ")
					.append("bitrate=\"500\" width=\"640\" height=\"360\">").append(base).append("media/ad-").append(adBreak)
					.append(".mp4</MediaFile></MediaFiles></Linear></Creative></Creatives></InLine>");
		}
		note("vast:request", id);
		return new Reply("application/xml; charset=utf-8", x.append("</Ad></VAST>\n").toString().getBytes(StandardCharsets.UTF_8));
	}

	static String iso(long millis) { return ISO.format(Instant.ofEpochMilli(millis)); }

	/**
	 * Escapes & and <, which is enough for element text.
	 */
	static String xml(String s) { return s.replace("&", "&amp;").replace("<", "&lt;"); }

	/** Small stream files: MP4 stubs, HLS playlists (VOD master and media playlists, and a sliding live window), TS segments, WebVTT subtitles. */
	Reply media(String[] s, Map<String, String> q) {
		String last = s[s.length - 1];
		if (last.endsWith(".mp4")) {
			// ftyp, then a moov box whose mvhd gives the length (an ad's, or the product's) and one video track; no samples
			String n = last.substring(0, last.length() - 4);
			// ad- files take adDuration; any other name must be a product id, or the reply is 404.
			int secs = n.startsWith("ad-") ? cat.get("adDuration").getAsInt() : seconds(str(find(n), "totalDuration"));
			// 197 bytes: 24 for ftyp, 8 for the moov header, 108 for mvhd, 8 each for the trak and
			// mdia headers, and 41 for hdlr.
			java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(24 + 8 + 108 + 8 + 8 + 41);
			b.put(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1'});
			b.putInt(8 + 108 + 8 + 8 + 41).put("moov".getBytes(StandardCharsets.US_ASCII));
			// mvhd: version/flags, creation and modification times all 0, timescale 1000 and the
			// duration in milliseconds, e.g. 90 s gives 90000.
			b.putInt(108).put("mvhd".getBytes(StandardCharsets.US_ASCII)).putInt(0).putInt(0).putInt(0).putInt(1000).putInt(secs * 1000);
			// The remaining 80 mvhd bytes are left zero.
			b.position(b.position() + 80);
			b.putInt(8 + 8 + 41).put("trak".getBytes(StandardCharsets.US_ASCII)).putInt(8 + 41).put("mdia".getBytes(StandardCharsets.US_ASCII));
			// hdlr: version/flags and pre_defined are 0 and the handler type is vide; the rest of
			// its 41 bytes stay zero.
			b.putInt(41).put("hdlr".getBytes(StandardCharsets.US_ASCII)).putInt(0).putInt(0).put("vide".getBytes(StandardCharsets.US_ASCII));
			return new Reply("video/mp4", b.array());
		}
		if (last.endsWith(".ts")) {
			byte[] b = new byte[188 * 8];
			// Eight 188-byte transport-stream packets, each starting with sync byte 0x47 and
			// sharing the same header bytes; their payloads stay zero.
			for (int i = 0; i < b.length; i += 188) { b[i] = 0x47; b[i + 1] = 0x1f; b[i + 2] = (byte) 0xff; b[i + 3] = 0x10; }
			return new Reply("video/mp2t", b);
		}
		if (last.endsWith(".vtt")) {
			// One cue from 1 to 5 s showing the product's title.
			JsonObject p = find(s[1]);
			return new Reply("text/vtt; charset=utf-8", ("WEBVTT\n\n00:00:01.000 --> 00:00:05.000\n" + str(p, "localTitle") + "\n")
					.getBytes(StandardCharsets.UTF_8));
		}
		// A playlist path needs a kind, an id and a file name, e.g. media/x/index.m3u8.
		if (!last.endsWith(".m3u8") || s.length < 3) throw new Fail(404, "NOT_FOUND", "MEDIA", "Nenalezeno.");
		StringBuilder m = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n");
		if (s[0].equals("live")) {
			if (!chans.containsKey(s[1])) throw new Fail(404, "NOT_FOUND", "CHANNEL", "Neznámý kanál.");
			// The live window is 5 six-second segments, or with timeshift the configured max
			// offset in six-second segments, e.g. 3600 gives 600.
			int window = q.containsKey("timeshift")
					? cat.getAsJsonObject("features").getAsJsonObject("timeshiftFeature").get("maxOffsetSeconds").getAsInt() / 6 : 5;
			// The media sequence follows the wall clock in 6 s steps, so each reload slides the
			// window forward.
			long seq = System.currentTimeMillis() / 6000 - window;
			m.append("#EXT-X-TARGETDURATION:6\n#EXT-X-MEDIA-SEQUENCE:").append(seq).append('\n');
			for (long i = seq; i < seq + window; i++) m.append("#EXTINF:6.0,\nseg-").append(i).append(".ts\n");
		} else if (last.equals("index.m3u8")) {
			// the master playlist: one rendition a profile, each its own media playlist
			for (String r : strs(find(s[1]), "_profiles")) {
				// The height comes from the profile's digits, e.g. 720p gives 720: bandwidth
				// 720*2500 = 1800000 and width 720*16/9 = 1280.
				int h = Integer.parseInt(r.replaceAll("\\D", ""));
				m.append("#EXT-X-STREAM-INF:BANDWIDTH=").append(h * 2500).append(",RESOLUTION=").append(h * 16 / 9).append('x').append(h)
						.append('\n').append(r).append(".m3u8\n");
			}
		} else {
			int dur = seconds(str(find(s[1]), "totalDuration"));
			m.append("#EXT-X-TARGETDURATION:10\n#EXT-X-MEDIA-SEQUENCE:0\n#EXT-X-PLAYLIST-TYPE:VOD\n");
			// VOD segments are 10 s with a shorter last one, e.g. 95 s gives nine of 10 s and one
			// of 5 s; a zero duration gives no segments.
			for (int i = 0; i * 10 < dur; i++) m.append("#EXTINF:").append(Math.min(10, dur - i * 10)).append(".0,\nseg-").append(i).append(".ts\n");
			m.append("#EXT-X-ENDLIST\n");
		}
		return new Reply("application/vnd.apple.mpegurl", m.toString().getBytes(StandardCharsets.UTF_8));
	}

	/** Placeholder images at {img base}img/{kind}/{id}/{l_|p_}{density}: 16:9 covers, 2:1 channel logos. */
	Reply png(String rest) {
		String[] s = rest.split("/");
		// Paths under light/ or dark/ get 160x80 logos and all others 320x180 covers; only the
		// first two path segments form the id, so density variants share one image.
		boolean logo = s[0].equals("light") || s[0].equals("dark");
		return image(s.length > 1 ? s[0] + "/" + s[1] : rest, logo ? 160 : 320, logo ? 80 : 180);
	}

	Reply image(String id, int w, int h) {
		// Rendered once per id and size, then served from the cache.
		byte[] b = pngs.computeIfAbsent(id + "@" + w + "x" + h, k -> {
			BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = img.createGraphics();
			// The low 16 bits of the id's hash, scaled to 0 to 1, pick the hue, so one id always
			// gets the same colour.
			float hue = (id.hashCode() & 0xffff) / 65535f;
			g.setColor(Color.getHSBColor(hue, 0.55f, 0.8f));
			g.fillRect(0, 0, w, h);
			g.setColor(Color.getHSBColor(hue, 0.35f, 0.95f));
			// A lighter parallelogram reaching from the bottom-left corner to the top-right
			// corner.
			g.fillPolygon(new int[]{0, w / 2, w, w / 2}, new int[]{h, 0, 0, h}, 4);
			g.dispose();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try {
				ImageIO.write(img, "png", out);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			return out.toByteArray();
		});
		return new Reply("image/png", b);
	}

	/** The web pages (help, terms, share, buy, ad click-through) as small HTML pages naming what they are. */
	Reply page(String path) {
		String[] s = path.split("/");
		// Paths whose third segment is p and whose fourth is a known product id take that
		// product's title; any other path is its own title.
		String title = s.length > 3 && s[2].equals("p") && prods.containsKey(s[3]) ? str(prods.get(s[3]), "localTitle") : path;
		return new Reply("text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + xml(title)
				+ "</title></head><body><h1>" + xml(title) + "</h1><p>Stand-in web page: /" + xml(path) + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
	}

	// ---------------------------------------------------------------- small helpers

	static Map<String, String> query(String raw) {
		Map<String, String> q = new LinkedHashMap<>();
		// Keys and values are URL-decoded, so + becomes a space. A pair without = gets an empty
		// value, and a repeated key keeps its last value at its first position.
		if (raw != null && !raw.isEmpty())
			for (String kv : raw.split("&")) {
				int i = kv.indexOf('=');
				q.put(dec(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : dec(kv.substring(i + 1)));
			}
		return q;
	}

	static String dec(String s) { return URLDecoder.decode(s, StandardCharsets.UTF_8); }

	static String enc(String s) { return URLEncoder.encode(s, StandardCharsets.UTF_8); }

	/**
	 * Compares part by part as numbers, with missing parts as 0: 1.2 against 1.2.0 gives 0, and
	 * 1.10 against 1.9 gives a positive result.
	 */
	static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.compare(i < x.length ? num(x[i]) : 0, i < y.length ? num(y[i]) : 0);
			if (d != 0) return d;
		}
		return 0;
	}

	static int num(String s) {
		// Leading digits only: 3-beta gives 3, and rc1 gives 0.
		String d = s.replaceAll("\\D.*", "");
		return d.isEmpty() ? 0 : Integer.parseInt(d);
	}

	/** A JsonObject from key/value pairs; null values are left out. */
	static JsonObject o(Object... kv) {
		JsonObject j = new JsonObject();
		// Arguments alternate key, value. A null or JsonNull value leaves the key out entirely,
		// which is how optional fields vanish from replies; other values go through Gson, e.g. a
		// Long becomes a JSON number.
		for (int i = 0; i < kv.length; i += 2)
			if (kv[i + 1] != null && !(kv[i + 1] instanceof JsonNull)) j.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : G.toJsonTree(kv[i + 1]));
		return j;
	}

	static JsonArray arr(Object... items) {
		JsonArray a = new JsonArray();
		// Converts items the same way as o(), except that a null item is kept as JsonNull.
		for (Object i : items) a.add(i instanceof JsonElement ? (JsonElement) i : G.toJsonTree(i));
		return a;
	}

	static String str(JsonObject o, String k) {
		// A null object, a missing key and JSON null all give null; numbers and booleans come back
		// as their text.
		JsonElement e = o == null ? null : o.get(k);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	/** A string list from an array (or a single string) value. */
	static List<String> strs(JsonObject o, String k) {
		JsonElement e = o == null ? null : o.get(k);
		// Always a fresh mutable list, so callers may add to it or remove from it.
		if (e == null || e.isJsonNull()) return new ArrayList<>();
		if (!e.isJsonArray()) return new ArrayList<>(List.of(e.getAsString()));
		List<String> l = new ArrayList<>();
		e.getAsJsonArray().forEach(v -> l.add(v.getAsString()));
		return l;
	}

	/** The keys (or titles) of an EnumeratedString array. */
	static List<String> keys(JsonObject p, String k) { return field(p, k, "key"); }

	static List<String> titles(JsonObject p, String k) { return field(p, k, "title"); }

	static List<String> field(JsonObject p, String k, String f) {
		List<String> l = new ArrayList<>();
		// A missing array gives an empty list; an entry without the field adds a null item.
		if (p.has(k)) p.getAsJsonArray(k).forEach(v -> l.add(str(v.getAsJsonObject(), f)));
		return l;
	}
}
