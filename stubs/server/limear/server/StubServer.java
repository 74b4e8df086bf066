/*
 * Stand-in for the app's API and streaming servers, which can't be had here. It works from its data
 * file (data.txt beside this file) and each request: tech data, client settings, playlist token,
 * info banner, pack details, playlist (paid packs locked unless the request carries a purchase),
 * programme guide, accounts (register, login, reset password, logout), favourites, reports,
 * statistics pings (recorded), channel logos, and HLS streams whose segments it makes itself.
 *
 * Run alone: java stubs/server/limear/server/StubServer.java [port]   (from the project root)
 * and start the app with -Dlimear.server=http://127.0.0.1:PORT.
 */
package limear.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public final class StubServer {
    /**
     * A fixed +3 offset with no daylight rule. Programme times in the data file are read in it,
     * and it is the default zone when a guide request gives no tz.
     */
    static final ZoneOffset MOSCOW = ZoneOffset.ofHours(3);
    /**
     * Segment N covers Unix seconds 4N up to 4N+4. For example, second 1,000,001 falls in segment
     * 250,000.
     */
    static final int SEGMENT_SECONDS = 4;
    /**
     * Index v here and in VARIANT_SIZES describes the same variant, served as v.m3u8, so both
     * arrays must keep the same length and order.
     */
    static final int[] VARIANT_BITRATES = {400_000, 1_200_000, 2_500_000};
    static final int[][] VARIANT_SIZES = {{426, 240}, {854, 480}, {1280, 720}};
    /**
     * Seconds a playlist token stays valid. The token call sets its expiry to the current Unix
     * second plus 3600.
     */
    static final long TOKEN_LIFETIME_S = 3600;
    /**
     * Added to the request time in milliseconds to give valid_until, six hours later (21,600,000
     * ms).
     */
    static final long PLAYLIST_VALID_MS = 6 * 3600_000L;

    private final HttpServer http;
    /**
     * One entry per data line that is neither blank nor starts with #, split on "|". Field 0 names
     * the kind that of() filters on.
     */
    private final List<String[]> records = new ArrayList<>();
    /** email -> password, email -> favourite ids, user token -> email, playlist token -> expiry (s). */
    private final Map<String, String> passwords = new ConcurrentHashMap<>();
    private final Map<String, List<Long>> favourites = new ConcurrentHashMap<>();
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    private final Map<String, Long> playlistTokens = new ConcurrentHashMap<>();
    /**
     * Maps each kind to its values in arrival order. The lists are copy-on-write because handler
     * threads add to them while another thread may read them through recorded().
     */
    private final Map<String, List<String>> recorded = new ConcurrentHashMap<>();

    public static void main(String[] args) throws IOException {
        // The port comes from the first argument, or 8080 if there is none. A non-numeric argument
        // throws before anything starts.
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stub server on " + server.baseUrl());
    }

    /** Starts on 127.0.0.1 and the given port (0: any free one), with the data file of limear.data. */
    public static StubServer start(int port) throws IOException {
        // A relative path resolves against the working directory, which is why the default only
        // works when started from the project root.
        String data = System.getProperty("limear.data", "stubs/server/limear/server/data.txt");
        return new StubServer(port, Files.readAllLines(Paths.get(data), StandardCharsets.UTF_8));
    }

    private StubServer(int port, List<String> dataLines) throws IOException {
        for (String line : dataLines) {
            // The limit of -1 keeps trailing empty fields, so "a|b||" gives four fields and fixed
            // indexes such as c[11] exist even when blank.
            if (!line.isEmpty() && !line.startsWith("#")) records.add(line.split("\\|", -1));
        }
        // A backlog of 0 lets the system choose its default queue length.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // A single context at "/" receives every path, and handle() does all the routing by
        // prefix.
        http.createContext("/", this::handle);
        // A cached pool lets requests run at once, which is why all the shared maps and lists are
        // concurrent ones.
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
    }

    public String baseUrl() {
        // The port is read back from the bound socket, so a server started on port 0 reports the
        // port actually chosen.
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** What the server recorded of one kind: "monit", "mediascope", "vitrina", "report", "favorites". */
    public List<String> recorded(String kind) {
        // An unknown kind gives an empty, unmodifiable list that is not stored in the map.
        return recorded.getOrDefault(kind, Collections.emptyList());
    }

    private void record(String kind, String value) {
        // The first value of a kind creates its list atomically, so two threads recording the same
        // new kind share one list.
        recorded.computeIfAbsent(kind, k -> new CopyOnWriteArrayList<>()).add(value);
    }

    // ---------------------------------------------------------------- routing

    private void handle(HttpExchange ex) throws IOException {
        try {
            // The raw path is not percent-decoded, so the ping branch below decodes it itself.
            String path = ex.getRequestURI().getRawPath();
            // Query parameters are read first. For a POST, form fields from the body are then
            // merged in and win over any query parameter of the same name.
            Map<String, String> query = form(ex.getRequestURI().getRawQuery());
            if ("POST".equals(ex.getRequestMethod())) {
                query.putAll(form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            }
            // A missing header becomes the string "null", because a ConcurrentHashMap rejects a
            // null key. That string matches no UUID session token, so user stays null.
            String user = sessions.get(String.valueOf(ex.getRequestHeaders().getFirst("X-Token")));
            if (path.startsWith("/V13a")) {
                String ping = URLDecoder.decode(path.substring(1), StandardCharsets.UTF_8);
                // The ping is the decoded path without its leading slash. One that contains
                // "catid:" is filed as mediascope, and any other as monit.
                record(ping.contains("catid:") ? "mediascope" : "monit", ping);
                send(ex, 200, "text/plain", new byte[0]);
            } else if (path.equals("/post")) {
                // The query is stored undecoded, exactly as sent.
                record("vitrina", ex.getRequestURI().getRawQuery());
                send(ex, 200, "text/plain", new byte[0]);
            } else if (path.startsWith("/api/v1/")) {
                api(ex, path.substring("/api/v1/".length()), query, user);
            } else if (path.startsWith("/images/")) {
                // For example, "/images/7.png" gives logo("7"), and the banner image link
                // "/images/banner3.png" gives logo("banner3").
                send(ex, 200, "image/png", logo(path.substring("/images/".length()).replace(".png", "")));
            } else if (path.startsWith("/live/") || path.startsWith("/archive/")) {
                stream(ex, path, query);
            } else if (path.startsWith("/web/")) {
                // The page only shows field 2 of the channel row, its name. The id is everything
                // after "/web/".
                send(ex, 200, "text/html; charset=utf-8", ("<html><body><h1>" + channel(Long.parseLong(path.substring(5)))[2]
                        + "</h1></body></html>").getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain", new byte[0]);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            // Any runtime failure while serving, such as a number field that does not parse,
            // becomes a 400 whose body is the exception text.
            send(ex, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            // Closing in finally ends the exchange even when send() itself threw an IOException.
            ex.close();
        }
    }

    private void api(HttpExchange ex, String call, Map<String, String> in, String user) throws IOException {
        // One timestamp is taken per call, so every time in a response agrees.
        long now = System.currentTimeMillis();
        switch (call) {
            case "tech":
                // Echoes the caller's address and User-Agent, and makes a fresh random
                // advertising_id on every call.
                json(ex, obj("client_ip", ex.getRemoteAddress().getAddress().getHostAddress(), "name_server", "stub",
                        "date_time_server", String.valueOf(now), "user_agent", ex.getRequestHeaders().getFirst("User-Agent"),
                        "org", "stub", "location", "local", "mac", "00:00:00:00:00:00", "advertising_id", UUID.randomUUID().toString()));
                return;
            case "settings": {
                Map<String, Object> settings = new LinkedHashMap<>();
                // Rows of the form setting|key|value. The value is written out verbatim through
                // Raw, so it must already be valid JSON, for example 5 or "text" with its quotes.
                for (String[] r : of("setting")) settings.put(r[1], new Raw(r[2]));
                json(ex, settings);
                return;
            }
            case "token": {
                String token = UUID.randomUUID().toString();
                // For example, a request at 10,000,500 ms gives an expiry of 10,000 + 3600 =
                // 13,600.
                long expires = now / 1000 + TOKEN_LIFETIME_S;
                playlistTokens.put(token, expires);
                json(ex, obj("token", token, "expires", expires));
                return;
            }
            case "info-banner": {
                List<String[]> banners = of("banner");
                if (banners.isEmpty()) {
                    json(ex, obj("banner", null));
                    return;
                }
                // Only the first banner row is ever served. With no banner row the reply is
                // {"banner":null}.
                String[] b = banners.get(0);
                // Fields b[1] to b[10] are read in a fixed order, and an empty numeric field
                // becomes 0 through num().
                json(ex, obj("banner", obj("id", num(b[1]), "type", num(b[2]), "title", b[3], "description", b[4],
                        "show_checkbox", num(b[5]), "pack_id", num(b[6]), "url", b[7], "window_id", num(b[8]),
                        "window_params", num(b[9]), "delay", num(b[10]), "image", baseUrl() + "/images/banner" + b[1] + ".png")));
                return;
            }
            case "playlist":
                playlist(ex, in, now);
                return;
            case "epg":
                epg(ex, in);
                return;
            case "register": {
                String email = in.get("email"), password = in.get("password");
                // putIfAbsent is atomic, so if two requests register the same email at once only
                // one succeeds. A successful registration also returns a session token, as a login
                // would.
                if (email == null || password == null) json(ex, obj("success", false, "message", "Заполните все поля"));
                else if (passwords.putIfAbsent(email, password) != null) json(ex, obj("success", false, "message", "Этот email уже зарегистрирован"));
                else json(ex, obj("success", true, "token", newSession(email)));
                return;
            }
            case "login": {
                String email = in.get("email"), password = in.get("password");
                // A missing password fails. A missing email looks up the key "null" instead of
                // passing null to the concurrent map.
                if (password != null && password.equals(passwords.get(String.valueOf(email)))) json(ex, obj("success", true, "token", newSession(email)));
                else json(ex, obj("success", false, "message", "Неверный email или пароль"));
                return;
            }
            case "reset-password":
                // Only reports whether the email is registered; the stored password is left
                // unchanged.
                if (passwords.containsKey(String.valueOf(in.get("email")))) json(ex, obj("success", true));
                else json(ex, obj("success", false, "message", "Пользователь с таким email не найден"));
                return;
            case "logout":
                // Reports success only when the header's token was a live session. Once it is
                // removed, later requests with that token get user null.
                json(ex, obj("success", user != null && sessions.remove(ex.getRequestHeaders().getFirst("X-Token")) != null));
                return;
            case "favorites":
                if (user == null) {
                    json(ex, obj("success", false, "message", "Нужен вход"));
                    return;
                }
                // Favourites are kept per email, so every session of one user shares a single
                // list.
                List<Long> favs = favourites.computeIfAbsent(user, k -> new CopyOnWriteArrayList<>());
                // data is a JSON array such as [{"act":"add","id":42}]. The member that is not
                // "act" gives the channel id; if there are several, the last one read wins.
                for (Map<String, String> change : objects(in.get("data"))) {
                    Long id = null;
                    for (Map.Entry<String, String> e : change.entrySet()) if (!e.getKey().equals("act")) id = Long.valueOf(e.getValue());
                    // id is a Long object, so this is remove(Object), not removal by index.
                    // Removing before adding means re-adding moves an id to the end without
                    // duplicating it: [1,2] with add 1 becomes [2,1]. Any act other than "add"
                    // only removes.
                    favs.remove(id);
                    if ("add".equals(change.get("act"))) favs.add(id);
                }
                record("favorites", user + ":" + favs);
                json(ex, obj("success", true, "favorites", favs));
                return;
            case "report":
                // The four fields are joined with "|", and an absent one appears as "null".
                record("report", in.get("source") + "|" + in.get("message") + "|" + in.get("email") + "|" + in.get("rating"));
                json(ex, obj("success", true));
                return;
            default:
                if (call.startsWith("packs/")) {
                    // The part after "packs/" is matched as text against field 1 of each pack row.
                    // With no match the switch falls through to the 404 below.
                    String[] p = pack(call.substring("packs/".length()));
                    if (p == null) break;
                    List<Object> channels = new ArrayList<>();
                    // Field 9 is a comma list of channel ids, and each is looked up for its name.
                    for (String id : p[9].split(",")) channels.add(obj("id", num(id), "name_ru", channel(Long.parseLong(id))[2]));
                    json(ex, obj("name_ru", p[3], "identifier", p[2], "price", p[5], "duration", p[6], "adult", num(p[7]), "channels", channels));
                    return;
                }
        }
        // Reached by an unknown call name or an unknown pack id.
        send(ex, 404, "application/json", "{}".getBytes(StandardCharsets.UTF_8));
    }

    private String newSession(String email) {
        // Every login makes a new token without removing older ones, so one email can hold several
        // sessions at once.
        String token = UUID.randomUUID().toString();
        sessions.put(token, email);
        return token;
    }

    // ---------------------------------------------------------------- playlist

    private void playlist(HttpExchange ex, Map<String, String> in, long now) throws IOException {
        // An absent or empty token skips the check. An unknown one gives 403, and an expired one
        // 410. The expiry second itself still counts as valid: expiry 13,600 with now 13,600,999
        // ms passes.
        String token = in.getOrDefault("token", "");
        if (!token.isEmpty()) {
            Long expires = playlistTokens.get(token);
            if (expires == null) {
                send(ex, 403, "application/json", "{\"error\":\"unknown token\"}".getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (expires < now / 1000) {
                send(ex, 410, "application/json", "{\"error\":\"token expired\"}".getBytes(StandardCharsets.UTF_8));
                return;
            }
        }
        // a purchase is {"<sku key>": sku, "token": purchase token}; every other key's value is the SKU
        List<String> bought = new ArrayList<>();
        for (Map<String, String> purchase : objects(in.getOrDefault("subs", "[]"))) {
            // A purchase without a token, or with an empty one, unlocks nothing.
            if (purchase.getOrDefault("token", "").isEmpty()) continue;
            for (Map.Entry<String, String> e : purchase.entrySet()) if (!e.getKey().equals("token")) bought.add(e.getValue());
        }
        // Only an all-digit region is used. Anything else becomes 0, which turns off the regional
        // filter.
        int region = in.containsKey("region") && in.get("region").matches("\\d+") ? Integer.parseInt(in.get("region")) : 0;

        List<Object> regions = new ArrayList<>(), categories = new ArrayList<>(), channels = new ArrayList<>(), packs = new ArrayList<>();
        // An empty channel field in a region row is sent as JSON null.
        for (String[] r : of("region")) regions.add(obj("id", num(r[1]), "name", r[2], "channel", r[3].isEmpty() ? null : r[3]));
        for (String[] c : of("category")) categories.add(obj("id", num(c[1]), "identifier", c[2], "name_ru", c[3], "name_en", c[4], "sort", num(c[5])));
        // Channel row fields, in order: 1 id, 2 name, 3 categories, 4 pack SKUs, 5 region, 6
        // promo, 7 foreign, 8 archive days, 9 guide flag, 10 sort, 11 web flag.
        for (String[] c : of("channel")) {
            int regional = c[5].isEmpty() ? 0 : Integer.parseInt(c[5]);
            // A regional channel is dropped only when both sides name a region and they differ.
            // For example, regional 5 with region 7 is skipped, while region 0 keeps it.
            if (regional != 0 && region != 0 && regional != region) continue;
            List<String> skus = c[4].isEmpty() ? Collections.emptyList() : Arrays.asList(c[4].split(","));
            List<String> packNames = new ArrayList<>();
            // packBySku throws for an SKU that has no pack row, which turns the whole playlist
            // request into a 400.
            for (String sku : skus) packNames.add(packBySku(sku)[3]);
            // A channel with no SKUs is free. Otherwise one bought SKU from its list is enough to
            // unlock it.
            boolean available = skus.isEmpty() || skus.stream().anyMatch(bought::contains);
            long id = Long.parseLong(c[1]);
            boolean web = "1".equals(c[11]);
            Map<String, Object> ch = obj("id", id, "name_ru", c[2], "address", "ch" + id, "categories", ints(c[3]), "packs", skus,
                    "packs_name", packNames, "available", available ? 1 : 0, "regional", regional, "promo", "1".equals(c[6]),
                    "isForeing", "1".equals(c[7]), "withArchive", !c[8].isEmpty(), "day_archive", num(c[8]),
                    "hasEpg", "1".equals(c[9]), "sort", num(c[10]), "aspectRatio", 16.0 / 9, "url_image", baseUrl() + "/images/" + id + ".png",
                    "quality", Arrays.asList(0, 1, 2, 3), "soundPath", "");
            // Stream links are added only to available channels, so a locked channel carries no
            // URL and its soundPath stays "". Web channels get a page link in place of HLS paths
            // and no sound path.
            if (available) {
                ch.put(web ? "hrefPath" : "livePath", baseUrl() + (web ? "/web/" + id : "/live/" + id + "/variable.m3u8"));
                if (!c[8].isEmpty()) ch.put("archivePath", baseUrl() + "/archive/" + id + "/variable.m3u8");
                if (!web) ch.put("soundPath", baseUrl() + "/live/" + id + "/a.m3u8");
            }
            String[] onAir = onAir(id, Instant.ofEpochMilli(now));
            // current is left out when the Moscow schedule has no item covering this moment.
            if (onAir != null) ch.put("current", obj("begin", onAir[0], "end", onAir[1], "title", onAir[2]));
            channels.add(ch);
        }
        for (String[] p : of("pack")) {
            // paid is true when this pack's SKU appears among the purchases sent with the request.
            packs.add(obj("id", num(p[1]), "sku", p[2], "name", p[3], "description", p[4], "price", p[5], "duration", p[6],
                    "adult", num(p[7]), "hidden", num(p[8]), "channels", ints(p[9]), "paid", bought.contains(p[2])));
        }
        json(ex, obj("valid_until", now + PLAYLIST_VALID_MS, "regions", regions, "categories", categories,
                "channels", channels, "packs", packs, "packs_complex", Collections.emptyList()));
    }

    // ---------------------------------------------------------------- programme guide

    /** Items of one channel and day (in the zone asked for): {begin s, end s, title, description}. */
    private List<String[]> day(long channelId, LocalDate date, ZoneOffset zone) {
        List<String[]> daily = new ArrayList<>();
        // Programme rows are programme|channel|HH:mm|title|description. They keep their file
        // order, and each row ends where the next one begins.
        for (String[] p : of("programme")) if (Long.parseLong(p[1]) == channelId) daily.add(p);
        List<String[]> items = new ArrayList<>();
        // Bounds of the requested day in the requested zone, in Unix seconds.
        long dayStart = date.atStartOfDay(zone).toEpochSecond(), dayEnd = dayStart + 86400;
        // the schedule is in Moscow time: take the Moscow days that overlap this day
        for (int shift = -1; shift <= 1; shift++) {
            LocalDate mskDate = date.plusDays(shift);
            for (int i = 0; i < daily.size(); i++) {
                // The same rows repeat on every Moscow day. The last row of a day ends at the
                // following Moscow midnight.
                long begin = mskDate.atTime(LocalTime.parse(daily.get(i)[2])).toEpochSecond(MOSCOW);
                long end = i + 1 < daily.size() ? mskDate.atTime(LocalTime.parse(daily.get(i + 1)[2])).toEpochSecond(MOSCOW)
                        : mskDate.plusDays(1).atStartOfDay(MOSCOW).toEpochSecond();
                // Items are kept whole if they overlap the day at all, so a 23:00–01:00 item
                // appears on both days.
                if (begin < dayEnd && end > dayStart) items.add(new String[]{String.valueOf(begin), String.valueOf(end), daily.get(i)[3], daily.get(i)[4]});
            }
        }
        // Sorting on the begin second as a number keeps the order correct even though items come
        // from three passes.
        items.sort((a, b) -> Long.compare(Long.parseLong(a[0]), Long.parseLong(b[0])));
        return items;
    }

    private String[] onAir(long channelId, Instant now) {
        // Scans today's Moscow schedule for the item with begin ≤ now < end.
        for (String[] item : day(channelId, now.atOffset(MOSCOW).toLocalDate(), MOSCOW)) {
            if (Long.parseLong(item[0]) <= now.getEpochSecond() && now.getEpochSecond() < Long.parseLong(item[1])) return item;
        }
        return null;
    }

    private void epg(HttpExchange ex, Map<String, String> in) throws IOException {
        // A missing or non-numeric id throws, which handle() turns into a 400.
        long id = Long.parseLong(in.get("id"));
        String[] channel = channel(id);
        // Gives 404 both for an unknown id and for a channel whose guide flag (field 9) is not
        // "1".
        if (channel == null || !"1".equals(channel[9])) {
            send(ex, 404, "application/json", "{}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        // msk=1 forces Moscow time. Otherwise tz is a whole-hour offset, defaulting to 3, and an
        // offset beyond ±18 throws and gives a 400.
        ZoneOffset zone = "1".equals(in.get("msk")) ? MOSCOW : ZoneOffset.ofHours(Integer.parseInt(in.getOrDefault("tz", "3")));
        // curdate is a date in eight-digit yyyyMMdd form. When it is 0 or absent, every day is
        // returned.
        int curdate = Integer.parseInt(in.getOrDefault("curdate", "0"));
        LocalDate today = LocalDate.now(zone);
        if (curdate != 0) {
            json(ex, epgDay(id, LocalDate.parse(String.valueOf(curdate), DateTimeFormatter.BASIC_ISO_DATE), zone));
            return;
        }
        // all days: the archive depth back, today, and tomorrow
        int archive = channel[8].isEmpty() ? 0 : Integer.parseInt(channel[8]);
        List<Object> days = new ArrayList<>();
        // For example, an archive depth of 3 gives days −3 to +1: five day objects, oldest first.
        for (int d = -archive; d <= 1; d++) days.add(epgDay(id, today.plusDays(d), zone));
        json(ex, days);
    }

    private Map<String, Object> epgDay(long id, LocalDate date, ZoneOffset zone) {
        // The displayed times use the requested zone, while begin and end stay as Unix seconds.
        DateTimeFormatter hm = DateTimeFormatter.ofPattern("HH:mm");
        List<Object> data = new ArrayList<>();
        for (String[] item : day(id, date, zone)) {
            ZonedDateTime begin = Instant.ofEpochSecond(Long.parseLong(item[0])).atZone(zone);
            ZonedDateTime end = Instant.ofEpochSecond(Long.parseLong(item[1])).atZone(zone);
            data.add(obj("title", item[2], "desc", item[3], "begin", Long.parseLong(item[0]), "end", Long.parseLong(item[1]),
                    "time", hm.format(begin) + " - " + hm.format(end)));
        }
        // name is a Russian short weekday plus dd.MM. date is the same day as a yyyyMMdd integer.
        return obj("name", date.format(DateTimeFormatter.ofPattern("EE dd.MM", new Locale("ru"))),
                "date", Integer.parseInt(date.format(DateTimeFormatter.BASIC_ISO_DATE)), "data", data);
    }

    // ---------------------------------------------------------------- streams

    /**
     * HLS: /live/ID/variable.m3u8 lists the variants (a.m3u8: sound only); /live/ID/V.m3u8 is a sliding window of the last
     * segments by the clock; /archive/ID/V.m3u8?start=S plays from Unix second S. Segments
     * /live/ID/V/N.ts are MPEG-TS made here, N counting SEGMENT_SECONDS from the epoch.
     */
    private void stream(HttpExchange ex, String path, Map<String, String> in) throws IOException {
        // "/live/7/1.m3u8" splits into "", "live", "7", "1.m3u8". A segment path
        // "/live/7/1/250.ts" adds parts[4] = "250.ts".
        String[] parts = path.split("/");
        long id = Long.parseLong(parts[2]);
        String[] channel = channel(id);
        if (channel == null) {
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        boolean archive = parts[1].equals("archive");
        // Carrying start into the variant links lets an archive master playlist lead to variant
        // playlists that keep the same start point.
        String query = in.containsKey("start") ? "?start=" + in.get("start") : "";
        StringBuilder m3u8 = new StringBuilder("#EXTM3U\n");
        if (parts[3].equals("variable.m3u8")) {
            // Writes one STREAM-INF entry per variant, each linking to v.m3u8 relative to this
            // master.
            for (int v = 0; v < VARIANT_BITRATES.length; v++) {
                m3u8.append("#EXT-X-STREAM-INF:BANDWIDTH=").append(VARIANT_BITRATES[v]).append(",RESOLUTION=")
                        .append(VARIANT_SIZES[v][0]).append('x').append(VARIANT_SIZES[v][1])
                        .append(",CODECS=\"avc1.42c01e,mp4a.40.2\"\n").append(v).append(".m3u8").append(query).append('\n');
            }
        } else if (parts[3].endsWith(".m3u8")) {
            long nowSegment = System.currentTimeMillis() / 1000 / SEGMENT_SECONDS;
            // Live playback starts three segments back. Archive playback starts at the segment
            // holding the start second, or at the same live point when no start is given.
            long first = archive && in.containsKey("start") ? Long.parseLong(in.get("start")) / SEGMENT_SECONDS : nowSegment - 3;
            // The archive runs for at most 900 segments (3600 / 4, one hour) and never past now. A
            // start in the future leaves the list empty. In both cases last is exclusive, so the
            // current segment is never listed.
            long last = archive ? Math.min(first + 3600 / SEGMENT_SECONDS, nowSegment) : nowSegment;
            m3u8.append("#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:").append(SEGMENT_SECONDS)
                    .append("\n#EXT-X-MEDIA-SEQUENCE:").append(first).append('\n');
            String variant = parts[3].replace(".m3u8", "");
            for (long n = first; n < last; n++) {
                m3u8.append("#EXTINF:").append(SEGMENT_SECONDS).append(".0,\n").append(variant).append('/').append(n).append(".ts\n");
            }
            // ENDLIST marks an archive playlist as complete. Live playlists leave it out so
            // players reload them.
            if (archive) m3u8.append("#EXT-X-ENDLIST\n");
        } else {
            long n = Long.parseLong(parts[4].replace(".ts", ""));
            // Variant "a" is sound only: width 0 makes the segment carry no video. A variant
            // number outside the table throws and gives a 400.
            int[] size = parts[3].equals("a") ? new int[]{0, 0} : VARIANT_SIZES[Integer.parseInt(parts[3])];
            // The segment starts at Unix second n × 4, so its timestamps follow the wall clock.
            send(ex, 200, "video/mp2t", TransportStream.segment(size[0], size[1], n * SEGMENT_SECONDS, SEGMENT_SECONDS));
            return;
        }
        send(ex, 200, "application/vnd.apple.mpegurl", m3u8.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** A 64x64 logo of one colour, made from the channel id or banner name. */
    private static byte[] logo(String name) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        // The same name always gives the same colour. Masking with 0xBFBFBF clears bit 6 of each
        // colour byte, and OR 0x404040 sets it again, so each byte lands in 0x40–0x7F or
        // 0xC0–0xFF.
        int rgb = 0x404040 | (name.hashCode() * 0x9E3779B1 & 0xBFBFBF);
        for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) image.setRGB(x, y, rgb);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    /** MPEG-TS segments: one H.264 video (none for width 0: sound only) and one AAC audio stream, PTS following the clock. */
    static final class TransportStream {
        private final ByteArrayOutputStream out = new ByteArrayOutputStream();
        /**
         * Holds one continuity counter per possible 13-bit PID, raised for each packet sent on
         * that PID.
         */
        private final int[] continuity = new int[0x2000];

        static byte[] segment(int width, int height, long startSecond, int seconds) {
            TransportStream ts = new TransportStream();
            ts.psi(0, new byte[]{0, 1, (byte) 0xE1, 0x00}, 0x00); // PAT: program 1 -> PMT on PID 0x100
            boolean video = width > 0;
            ts.psi(0x100, video ? new byte[]{(byte) 0xE1, 0x01, (byte) 0xF0, 0x00, 0x1B, (byte) 0xE1, 0x01, (byte) 0xF0, 0x00,
                    0x0F, (byte) 0xE1, 0x02, (byte) 0xF0, 0x00} // PMT: PCR 0x101, H.264 on 0x101, AAC on 0x102
                    : new byte[]{(byte) 0xE1, 0x02, (byte) 0xF0, 0x00, 0x0F, (byte) 0xE1, 0x02, (byte) 0xF0, 0x00}, 0x02);
            // PTS counts 90 kHz ticks wrapped to 33 bits. For example, start second 1000 gives
            // 90,000,000.
            long pts0 = (startSecond * 90_000L) & 0x1FFFFFFFFL;
            // Makes 25 frames a second, so a 4 s segment has 100 video frames; a sound-only
            // segment has none.
            for (int frame = 0; video && frame < seconds * 25; frame++) {
                // Adds 3600 ticks per frame, which is 90,000 / 25.
                long pts = pts0 + frame * 3600L;
                ByteArrayOutputStream au = new ByteArrayOutputStream();
                // Frames 0, 25, 50 and 75 repeat the sequence parameter set from H264.sps ahead of
                // their other units. Every other frame carries only the short fixed group.
                if (frame % 25 == 0) {
                    au.writeBytes(new byte[]{0, 0, 0, 1, 9, (byte) 0xF0});
                    au.writeBytes(H264.sps(width, height));
                    au.writeBytes(new byte[]{0, 0, 0, 1, 0x68, (byte) 0xCE, 0x38, (byte) 0x80});
                    au.writeBytes(new byte[]{0, 0, 0, 1, 0x65, (byte) 0x88, (byte) 0x84, 0x00, 0x33, (byte) 0xFF});
                } else {
                    au.writeBytes(new byte[]{0, 0, 0, 1, 9, (byte) 0xF0, 0, 0, 0, 1, 0x41, (byte) 0x9A, 0x02, 0x0C, (byte) 0xFF});
                }
                // Only the first video frame of a segment also carries a PCR.
                ts.pes(0x101, 0xE0, pts, au.toByteArray(), frame == 0);
            }
            // Each AAC frame holds 1024 samples at 44,100 Hz, so 4 s gives 176,400 / 1024 = 172
            // frames after integer division.
            int frames = seconds * 44100 / 1024;
            // Frames go out in groups of 8 per PES, so 172 frames make 22 PES, the last holding 4.
            for (int f = 0; f < frames; f += 8) {
                ByteArrayOutputStream adts = new ByteArrayOutputStream();
                for (int k = f; k < Math.min(frames, f + 8); k++) {
                    // Each ADTS frame is 13 bytes. Its length is split over header bytes 3 to 5 as
                    // bits 12–11, 10–3 and 2–0.
                    int length = 7 + 6;
                    adts.writeBytes(new byte[]{(byte) 0xFF, (byte) 0xF1, 0x50, (byte) (0x80 | (length >> 11)),
                            (byte) (length >> 3), (byte) (((length & 7) << 5) | 0x1F), (byte) 0xFC,
                            0x21, 0x10, 0x04, 0x60, (byte) 0x8C, 0x1C});
                }
                // For example, group f = 8 starts 8 × 1024 × 90,000 / 44,100 = 16,718 ticks after
                // pts0. Audio carries the PCR only when there is no video.
                ts.pes(0x102, 0xC0, pts0 + f * 1024L * 90_000 / 44100, adts.toByteArray(), !video && f == 0);
            }
            return ts.out.toByteArray();
        }

        private void psi(int pid, byte[] body, int tableId) {
            // table id, section length, id, version/current, section numbers, body, CRC
            byte[] section = new byte[8 + body.length + 4];
            section[0] = (byte) tableId;
            // The section length counts the 5 header bytes after it, the body and the CRC. The
            // PAT's 4-byte body gives 13, filling a 16-byte section with the first 3 bytes.
            int length = 5 + body.length + 4;
            section[1] = (byte) (0xB0 | (length >> 8));
            section[2] = (byte) length;
            // Bytes 3–4 give id 1 and byte 5 the version/current flags. Bytes 6–7, the section
            // numbers, stay 0.
            section[3] = 0;
            section[4] = 1;
            section[5] = (byte) 0xC1;
            System.arraycopy(body, 0, section, 8, body.length);
            // The CRC covers everything before its own 4 bytes and is stored most significant byte
            // first.
            int crc = crc32(section, section.length - 4);
            for (int i = 0; i < 4; i++) section[section.length - 4 + i] = (byte) (crc >>> (24 - 8 * i));
            // The leading 0 of the pointer field says the section starts right after it.
            byte[] payload = new byte[section.length + 1]; // pointer field
            System.arraycopy(section, 0, payload, 1, section.length);
            packets(pid, payload, true, -1);
        }

        private void pes(int pid, int streamId, long pts, byte[] data, boolean pcr) {
            ByteArrayOutputStream pes = new ByteArrayOutputStream();
            // A video PES gives length 0, meaning unbounded. An audio PES counts its 3 flag bytes,
            // 5 PTS bytes and the data.
            int length = streamId == 0xE0 ? 0 : 8 + data.length;
            // The 33-bit PTS is spread over five bytes as bits 32–30, 29–15 and 14–0, each group
            // ending in a marker bit.
            pes.writeBytes(new byte[]{0, 0, 1, (byte) streamId, (byte) (length >> 8), (byte) length, (byte) 0x80, (byte) 0x80, 5,
                    (byte) (0x21 | ((pts >> 29) & 0x0E)), (byte) (pts >> 22), (byte) (((pts >> 14) & 0xFE) | 1),
                    (byte) (pts >> 7), (byte) (((pts << 1) & 0xFE) | 1)});
            pes.writeBytes(data);
            packets(pid, pes.toByteArray(), true, pcr ? pts : -1);
        }

        private void packets(int pid, byte[] payload, boolean unitStart, long pcr) {
            int offset = 0;
            while (offset < payload.length) {
                byte[] packet = new byte[188];
                // Pre-filling with 0xFF makes any unused adaptation bytes come out as stuffing.
                Arrays.fill(packet, (byte) 0xFF);
                packet[0] = 0x47;
                // The unit-start flag goes only on the first packet of a payload.
                packet[1] = (byte) ((offset == 0 && unitStart ? 0x40 : 0) | (pid >> 8));
                packet[2] = (byte) pid;
                int header = 4;
                int room = 184;
                byte[] adaptation = null;
                // The PCR adaptation field goes only on the first packet. The 33-bit base is
                // followed by six reserved bits and a zero extension.
                if (offset == 0 && pcr >= 0) {
                    adaptation = new byte[]{7, 0x10, (byte) (pcr >> 25), (byte) (pcr >> 17), (byte) (pcr >> 9), (byte) (pcr >> 1), (byte) ((pcr << 7) | 0x7E), 0};
                }
                int left = payload.length - offset;
                int adaptationLength = adaptation != null ? adaptation.length : 0;
                // For example, 100 bytes left with no PCR give an adaptation length of 84: a
                // length byte of 83, a flags byte of 0 and 82 stuffing bytes, then the payload at
                // offsets 88 to 187. With 183 bytes left, only the single length byte 0 is
                // written.
                if (left < room - adaptationLength) adaptationLength = room - left; // stuff the last packet
                int chunk = Math.min(left, room - adaptationLength);
                // 0x30 means adaptation field plus payload, and 0x10 payload only. The counter's
                // low 4 bits wrap every 16 packets.
                packet[3] = (byte) ((adaptationLength > 0 ? 0x30 : 0x10) | (continuity[pid]++ & 0x0F));
                if (adaptationLength > 0) {
                    packet[4] = (byte) (adaptationLength - 1);
                    if (adaptationLength > 1) packet[5] = (byte) (adaptation != null ? 0x10 : 0);
                    // The six PCR bytes always sit at offsets 6–11, and any extra adaptation room
                    // after them stays 0xFF.
                    if (adaptation != null) System.arraycopy(adaptation, 2, packet, 6, 6);
                    header += adaptationLength;
                }
                System.arraycopy(payload, offset, packet, header, chunk);
                offset += chunk;
                out.writeBytes(packet);
            }
        }

        private static int crc32(byte[] data, int length) {
            // Runs the MPEG-2 CRC-32: all-ones start, polynomial 0x04C11DB7, most significant bit
            // first, no final XOR.
            int crc = 0xFFFFFFFF;
            for (int i = 0; i < length; i++) {
                crc ^= (data[i] & 0xFF) << 24;
                for (int b = 0; b < 8; b++) crc = (crc & 0x80000000) != 0 ? (crc << 1) ^ 0x04C11DB7 : crc << 1;
            }
            return crc;
        }
    }

    /** The H.264 sequence parameter set of a baseline stream of the given size. */
    static final class H264 {
        /**
         * bits collects written bits and count is their total; every eighth bit flushes one byte
         * to out.
         */
        private long bits;
        private int count;
        private final ByteArrayOutputStream out = new ByteArrayOutputStream();

        static byte[] sps(int width, int height) {
            H264 w = new H264();
            // Sizes round up to whole 16-pixel macroblocks: 426×240 gives 27×15, 854×480 gives
            // 54×30, 1280×720 gives 80×45.
            int mbWidth = (width + 15) / 16, mbHeight = (height + 15) / 16;
            w.u(66, 8).u(0xC0, 8).u(30, 8); // baseline, constraints, level 3.0
            w.ue(0).ue(0).ue(0).ue(0).ue(1).u(0, 1); // sps id, log2 frame num, poc type 0, log2 poc lsb, ref frames, gaps
            w.ue(mbWidth - 1).ue(mbHeight - 1).u(1, 1).u(1, 1); // size in macroblocks, frame_mbs_only, direct_8x8
            // Cropping is in 2-pixel units: 432 − 426 = 6 gives cropRight 3, and 864 − 854 = 10
            // gives 5. 720p needs none and writes the flag 0.
            int cropBottom = (mbHeight * 16 - height) / 2, cropRight = (mbWidth * 16 - width) / 2;
            if (cropBottom > 0 || cropRight > 0) w.u(1, 1).ue(0).ue(cropRight).ue(0).ue(cropBottom);
            else w.u(0, 1);
            w.u(0, 1).u(1, 1); // no VUI, stop bit
            while (w.count % 8 != 0) w.u(0, 1);
            ByteArrayOutputStream nal = new ByteArrayOutputStream();
            nal.writeBytes(new byte[]{0, 0, 0, 1, 0x67});
            byte[] rbsp = w.out.toByteArray();
            int zeros = 0;
            for (byte b : rbsp) {
                // After two zero bytes, a byte of 3 or less gets a 03 inserted before it, so 00 00
                // 01 becomes 00 00 03 01 and no start code appears inside the unit.
                if (zeros == 2 && (b & 0xFF) <= 3) {
                    nal.write(3);
                    zeros = 0;
                }
                nal.write(b);
                zeros = b == 0 ? zeros + 1 : 0;
            }
            return nal.toByteArray();
        }

        /**
         * Writes the low n bits of value, most significant first.
         */
        private H264 u(long value, int n) {
            for (int i = n - 1; i >= 0; i--) {
                bits = (bits << 1) | ((value >> i) & 1);
                if (++count % 8 == 0) out.write((int) (bits & 0xFF));
            }
            return this;
        }

        private H264 ue(int value) {
            // Exp-Golomb: n is the bit length of value + 1, written after n − 1 zeros. For
            // example, 26 becomes 27 = 11011, written as 0000 11011.
            int n = 32 - Integer.numberOfLeadingZeros(value + 1);
            return u(0, n - 1).u(value + 1, n);
        }
    }

    // ---------------------------------------------------------------- data and JSON

    private List<String[]> of(String kind) {
        List<String[]> found = new ArrayList<>();
        // Scans every record on each call, so edits to the data file take effect only after a
        // restart.
        for (String[] r : records) if (r[0].equals(kind)) found.add(r);
        return found;
    }

    private String[] channel(long id) {
        for (String[] c : of("channel")) if (Long.parseLong(c[1]) == id) return c;
        return null;
    }

    private String[] pack(String id) {
        for (String[] p : of("pack")) if (p[1].equals(id)) return p;
        return null;
    }

    private String[] packBySku(String sku) {
        for (String[] p : of("pack")) if (p[2].equals(sku)) return p;
        // Throws where the other lookups return null. Inside a request that means a 400.
        throw new IllegalStateException("no pack " + sku);
    }

    private static Long num(String s) {
        // An empty field means 0. Other text that is not a number throws.
        return s.isEmpty() ? 0L : Long.valueOf(s);
    }

    private static List<Long> ints(String csv) {
        List<Long> values = new ArrayList<>();
        // Empty pieces are skipped, so "" gives [] and "1,,2" gives [1,2].
        for (String s : csv.split(",")) if (!s.isEmpty()) values.add(Long.valueOf(s));
        return values;
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> values = new HashMap<>();
        if (encoded == null || encoded.isEmpty()) return values;
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            // A pair without "=" is dropped, and a later pair with the same name replaces an
            // earlier one. URLDecoder also turns "+" into a space.
            if (eq < 0) continue;
            values.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return values;
    }

    /** The flat objects of a JSON array such as [{"act":"add","id":42}] as string maps. */
    static List<Map<String, String>> objects(String json) {
        List<Map<String, String>> list = new ArrayList<>();
        if (json == null) return list;
        // Matches only innermost {...} groups that contain no braces, so nested objects are never
        // read as a whole.
        java.util.regex.Matcher object = java.util.regex.Pattern.compile("\\{([^{}]*)\\}").matcher(json);
        // A key is a quoted string. A value is either a quoted string (group 3, escapes kept as
        // written) or a bare token such as 42 or true (group 2), so {"act":"add","id":42} becomes
        // act=add and id=42.
        java.util.regex.Pattern member = java.util.regex.Pattern.compile("\"((?:[^\"\\\\]|\\\\.)*)\"\\s*:\\s*(\"((?:[^\"\\\\]|\\\\.)*)\"|[^,}\\s]+)");
        while (object.find()) {
            Map<String, String> map = new LinkedHashMap<>();
            java.util.regex.Matcher m = member.matcher(object.group(1));
            while (m.find()) map.put(m.group(1), m.group(3) != null ? m.group(3) : m.group(2));
            list.add(map);
        }
        return list;
    }

    private static Map<String, Object> obj(Object... keyValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        // Arguments alternate key then value. A later duplicate key replaces the earlier one, and
        // the LinkedHashMap keeps JSON keys in the order given.
        for (int i = 0; i < keyValues.length; i += 2) map.put((String) keyValues[i], keyValues[i + 1]);
        return map;
    }

    /** A value already written as JSON. */
    private static final class Raw {
        /**
         * Written into the output unchanged, with no quoting or checking.
         */
        final String json;

        Raw(String json) {
            this.json = json;
        }
    }

    private static void write(StringBuilder sb, Object value) {
        if (value == null) sb.append("null");
        else if (value instanceof Raw) sb.append(((Raw) value).json);
        else if (value instanceof Number || value instanceof Boolean) sb.append(value);
        else if (value instanceof Map) {
            sb.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                if (!first) sb.append(',');
                first = false;
                // Map keys are stringified and then quoted like any other string.
                write(sb, String.valueOf(e.getKey()));
                sb.append(':');
                write(sb, e.getValue());
            }
            sb.append('}');
        } else if (value instanceof List) {
            sb.append('[');
            for (int i = 0; i < ((List<?>) value).size(); i++) {
                if (i > 0) sb.append(',');
                write(sb, ((List<?>) value).get(i));
            }
            sb.append(']');
        } else {
            sb.append('"');
            for (char c : value.toString().toCharArray()) {
                if (c == '"' || c == '\\') sb.append('\\').append(c);
                else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
                else sb.append(c);
            }
            sb.append('"');
        }
    }

    private static void json(HttpExchange ex, Object value) throws IOException {
        StringBuilder sb = new StringBuilder();
        write(sb, value);
        send(ex, 200, "application/json; charset=utf-8", sb.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // A length of −1 sends no body at all; otherwise Content-Length is set to the exact size.
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
    }
}
