// Stand-in for the app's backend server: an in-memory HTTP server with the paths of the app's
// Retrofit interfaces (SignInService, UserInfoService, CommonService), answering each request in
// the app's JSON envelope from the state that earlier requests built up.
package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class BackendServer {
    static final int VIDEO_MAX_SECONDS = 15;
    static final int PAGE_SIZE = 10;
    static final int MIN_AGE = 18;
    static final int MAX_AGE = 80;

    /**
     * The parsed request: query, form and multipart text fields (empty values left out), the
     * multipart file parts by name, and the token.
     */
    record Request(Map<String, String> params, String token, Map<String, byte[]> files) {
        String get(String name) {
            return params.get(name);
        }

        String require(String name) {
            String value = params.get(name);
            if (value == null) {
                throw new ApiError(ApiError.PARAM_ERROR, "Missing parameter: " + name);
            }
            return value;
        }
    }

    interface Route {
        Object handle(Request request);
    }

    /** A route's answer sent with this status in its envelope (the chat paths' Result is OK only with 200). */
    record Answer(Object data, int status) {}

    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private final Store store = new Store();
    private final Map<String, Route> routes = new HashMap<>();
    private final NearbyRoutes nearby;
    private final MatchRoutes match;
    private final WalletRoutes wallet;
    private final PostRoutes posts;
    private final InboxRoutes inbox;
    private final LiveRoutes live;
    private final LiveConnectRoutes liveConnect;
    private final LiveCommentRoutes liveComments;
    private final LiveListRoutes liveLists;
    private VisitorRoutes visitors; // not final: the profile route above its install reads it
    private ProfileRoutes profiles; // the same
    private final HttpServer server;

    private BackendServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", this::serve);

        routes.put("POST /user/auth/v3/code", r -> {
            store.sendCode(r.require("number"));
            return null;
        });
        routes.put("POST /user/auth/v3", this::userAuth);
        routes.put("POST /connect", this::connect);
        routes.put("POST /connect/check", r -> {
            store.userOfToken(r.token());
            return null;
        });
        routes.put("POST /user/active", r -> {
            store.userOfToken(r.token());
            return null;
        });
        routes.put("POST /user/entrance", r -> {
            store.userOfToken(r.token());
            return null;
        });
        routes.put("GET /tab/change", r -> {
            store.userOfToken(r.token());
            return Map.of("windows", java.util.List.of()); // this stand-in keeps no dialogs for tabs
        });
        routes.put("GET /constants/android", r -> constants());
        routes.put("GET /constants/android/manual-update", r -> constants());
        routes.put("POST /v1/constants", r -> constants());
        routes.put("GET /user/rank/get", r -> {
            User user = store.userOfToken(r.token());
            Map<String, Object> rank = new LinkedHashMap<>();
            int position = store.rankOf(user);
            rank.put("rank1", String.valueOf(position));
            rank.put("rank2", position);
            rank.put("vip", user.vip);
            rank.put("visitorEnable", user.vip);
            return rank;
        });
        routes.put("GET /user/profile", r -> {
            User me = store.userOfToken(r.token());
            String userId = r.get("userId");
            visitors.profileViewed(me, userId, r.get("visit"));
            return profiles.profile(me, userId == null ? me : store.userById(userId));
        });
        routes.put("POST /user/update", this::updateUser);
        routes.put("POST /client/setting/push-switch-status", r -> {
            store.userOfToken(r.token()).pushOpen = Boolean.parseBoolean(r.require("open"));
            return null;
        });
        routes.put("GET /profile/complement", r -> {
            store.userOfToken(r.token());
            return Map.of("list", java.util.List.of(birthdaySpec()));
        });
        routes.put("POST /profile/complete", this::completeProfile);
        routes.put("POST /file/upload/image/v2", r -> {
            store.userOfToken(r.token());
            byte[] file = r.files().get("file");
            if (file == null) {
                throw new ApiError(ApiError.PARAM_ERROR, "Missing file");
            }
            return Map.of("image", store.saveImage(file));
        });
        routes.put("POST /user/unauth", r -> {
            store.dropToken(r.token());
            return null;
        });
        routes.put("POST /lbs/unregister", r -> {
            store.userOfToken(r.token());
            return null;
        });
        for (String tunnel : new String[] {"huawei", "xiaomi", "oppo", "vivo"}) {
            routes.put("POST /v1/user/push/bind/android/" + tunnel + "/finka0a", r -> {
                User user = store.userOfToken(r.token());
                user.pushTokens.put(tunnel, r.require("token"));
                user.pushOpen = Boolean.parseBoolean(r.require("pushOpen"));
                return null;
            });
            routes.put("POST /v1/user/push/unbind/android/" + tunnel + "/finka0a", r -> {
                User user = store.userOfToken(r.token());
                String token = r.get("token");
                if (token == null || token.equals(user.pushTokens.get(tunnel))) {
                    user.pushTokens.remove(tunnel);
                }
                return null;
            });
        }
        routes.put("GET /user/match/list/nonexistent", r -> removedRelationPage(r, "match"));
        routes.put("GET /user/follower/list/nonexistent", r -> removedRelationPage(r, "follower"));
        routes.put("GET /user/following/list/nonexistent", r -> removedRelationPage(r, "following"));
        routes.put("GET /connector/poll", r -> store.takeConnectorMessages(store.userOfToken(r.token())));
        nearby = NearbyRoutes.install(routes, store);
        RelationRoutes.install(routes, store, nearby);
        wallet = WalletRoutes.install(routes, store);
        visitors = VisitorRoutes.install(routes, store);
        MatchSettingRoutes.install(routes, store);
        ProfileSpecRoutes.install(routes, store);
        match = MatchRoutes.install(routes, store);
        posts = PostRoutes.install(routes, store, this::baseUrl);
        NotifyRoutes.install(routes, store, posts);
        SettingRoutes.install(routes, store, this::baseUrl);
        profiles = ProfileRoutes.install(routes, store, posts);
        inbox = InboxRoutes.install(routes, store, this::baseUrl);
        live = LiveRoutes.install(routes, store);
        liveConnect = LiveConnectRoutes.install(routes, store, live);
        liveComments = LiveCommentRoutes.install(routes, store, live);
        LiveGiftRoutes.install(routes, store, live);
        liveLists = LiveListRoutes.install(routes, store, live, nearby);
    }

    /** Queues a message for the connector of the user of account: {"type": type, "entity": entity}. */
    public void pushConnectorMessage(String account, String type, Map<String, String> entity) {
        store.queueConnectorMessage(store.userOf(account), Map.of("type", type, "entity", entity));
    }

    /** Test hook: the user of account starts a live show; its id. */
    public String startLive(String account, String title) {
        return live.start(store.userOf(account), title);
    }

    /** Test hook: a banner ad on the first page of the live recommend list, opening adUrl; its id. */
    public String addLiveAd(String adUrl) {
        return liveLists.addAd(adUrl);
    }

    /** Test hook: the show ends; its room is told over the connector. */
    public void endLive(String liveShowId) {
        live.end(liveShowId);
    }

    /** Test hook: the live show balance of the user of account. */
    public void setBalance(String account, long balance) {
        live.setBalance(store.userOf(account), balance);
    }

    /** Test hook: the user of account enters the live show and comments in it. */
    public void liveComment(String account, String liveShowId, String text) {
        liveComments.commentAs(store.userOf(account), liveShowId, text);
    }

    /** Test hook: how many heartbeats the user of account sent while watching a show. */
    public int liveHeartbeats(String account) {
        return live.heartbeatsOf(store.userOf(account));
    }

    /** Test hook: the user of account enters the live show; the room's entry banner slides in from direction (L2R, R2L). */
    public void viewerEnters(String liveShowId, String account, String direction) {
        liveConnect.enter(live.show(liveShowId), store.userOf(account), direction);
    }

    /** Test hook: the user of account leaves the live show. */
    public void viewerLeaves(String liveShowId, String account) {
        live.leave(live.show(liveShowId), store.userOf(account));
    }

    /** Test hook: the user of account, a viewer of the show, asks its anchor to connect. */
    public void requestConnect(String liveShowId, String account) {
        liveConnect.request(live.show(liveShowId), store.userOf(account));
    }

    /** Test hook: the anchor of the show accepts the request of the user of account. */
    public void acceptConnect(String liveShowId, String account) {
        liveConnect.accept(live.show(liveShowId), store.userOf(account));
    }

    /** Test hook: the connection of the user of account to the show ends. */
    public void endConnect(String liveShowId, String account) {
        liveConnect.endConnect(live.show(liveShowId), store.userOf(account));
    }

    /** Test hook: a PK of seconds between the two shows begins; its id. */
    public String pkStart(String liveShowId, String otherLiveShowId, long seconds) {
        return liveConnect.pkStart(live.show(liveShowId), live.show(otherLiveShowId), seconds);
    }

    /** Test hook: the scores of the show's PK, its own and the other show's. */
    public void pkUpdate(String liveShowId, int score, int otherScore) {
        liveConnect.pkUpdate(live.show(liveShowId), score, otherScore);
    }

    /** Test hook: the show's PK ends with the scores it has. */
    public void pkEnd(String liveShowId) {
        liveConnect.pkEnd(live.show(liveShowId));
    }

    /** Test hook: the anchor shakes the show's room with message. */
    public void shake(String liveShowId, String message) {
        liveConnect.shake(live.show(liveShowId), message);
    }

    /** Test hook: a text message from the user of fromAccount to the user of toAccount (both created if new); its message id. */
    public String sendChatMessage(String fromAccount, String toAccount, String text) {
        return inbox.sendText(store.userOf(fromAccount), store.userOf(toAccount), text, 0);
    }

    /** Test hook: a snap text that counts down countdownSeconds once opened; its message id. */
    public String sendSnapText(String fromAccount, String toAccount, String text, int countdownSeconds) {
        return inbox.sendText(store.userOf(fromAccount), store.userOf(toAccount), text, Math.max(1, countdownSeconds));
    }

    /** Test hook: a small PNG sent as an image message (snap: a snap image of 5 seconds); its message id. */
    public String sendChatImage(String fromAccount, String toAccount, boolean snap) {
        return inbox.sendImage(store.userOf(fromAccount), store.userOf(toAccount), snap);
    }

    /** Test hook: the user of readerAccount reads what the user of withAccount sent them (the sender's connector is told). */
    public void readChat(String readerAccount, String withAccount) {
        inbox.readAll(store.userOf(readerAccount), store.userOf(withAccount));
    }

    /** Test hook: the messages between the two users that the user of account sees, oldest first (a snap text's text in plain). */
    public java.util.List<Map<String, Object>> chatMessages(String account, String withAccount) {
        return inbox.messagesBetween(store.userOf(account), store.userOf(withAccount));
    }

    /** Test hook: the posts of the user of account, oldest first, one line each (text, hashtags, location, media ids). */
    public java.util.List<String> postsOf(String account) {
        return posts.postsOf(store.userOf(account));
    }

    /** Test hook: an image post by the user of account, with the named hashtag when given; its post id. */
    public String addImagePost(String account, String text, String hashTagName) {
        return posts.addImagePost(store.userOf(account), text, hashTagName);
    }

    /** Test hook: the user of account likes the post. */
    public void likePost(String account, String postId) {
        posts.likePost(store.userOf(account), postId);
    }

    /** Test hook: the user of account comments on the post. */
    public void commentPost(String account, String postId, String text) {
        posts.commentPost(store.userOf(account), postId, text);
    }

    /** Test hook: a video post by the user of account whose video plays from url; its post id. */
    public String addVideoPost(String account, String text, String url) {
        return posts.addVideoPost(store.userOf(account), text, url);
    }

    /** Test hook: the user of fromAccount black-lists the user of toAccount (their profile shows the tip). */
    public void blackList(String fromAccount, String toAccount) {
        profiles.blackList(store.userOf(fromAccount), store.userOf(toAccount));
    }

    /** Test hook: the profile of the user of account shows this high-risk notice (null: none). */
    public void markHighRisk(String account, String notice) {
        profiles.markHighRisk(store.userOf(account), notice);
    }

    /** Test hook: the profile of the user of account shows this abnormal-account prompt (null: none). */
    public void markAbNormal(String account, String prompt) {
        profiles.markAbNormal(store.userOf(account), prompt);
    }

    /** Starts a server on 127.0.0.1 at a free port. */
    public static BackendServer start() {
        try {
            BackendServer backend = new BackendServer();
            backend.server.start();
            return backend;
        } catch (IOException e) {
            throw new IllegalStateException("Cannot start the backend stand-in", e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
    }

    /** The sign-in code most recently "sent by SMS" to the number, or null. */
    public String lastCodeSentTo(String number) {
        return store.lastCodeSentTo(number);
    }

    /** Whether the token still signs requests in (unauth drops it). */
    public boolean isTokenValid(String token) {
        return store.isTokenValid(token);
    }

    /** Test hook: gives the user of the account (created if new) this password. */
    public void setPassword(String account, String password) {
        store.setPassword(account, password);
    }

    /** Test hook: the user of fromAccount follows (alohas) the user of toAccount; both created if new. */
    public void follow(String fromAccount, String toAccount) {
        store.follow(store.userOf(fromAccount), store.userOf(toAccount));
    }

    /** Test hook: the user of the account (created if new) signs in on another device; the new token. */
    public String signIn(String account) {
        return store.newToken(store.userOf(account));
    }

    /** Test hook: the user of the account (created if new) has a complete profile with this name and birthday (yyyy-MM-dd). */
    public void completeProfile(String account, String name, String birthday) {
        store.updateProfile(store.userOf(account), name, parseBirthday(birthday).toString(), null);
    }

    /** Test hook: the user of fromAccount likes the match card of the user of toAccount (both created if new), as POST /match/like. */
    public void like(String fromAccount, String toAccount) {
        match.like(store.userOf(fromAccount), store.userOf(toAccount));
    }

    /** Test hook: how the user of fromAccount last swiped the match card of toAccount: "like", "nope" or null. */
    public String matchSwipe(String fromAccount, String toAccount) {
        return match.swipeOf(store.userOf(fromAccount), store.userOf(toAccount));
    }

    /** Test hook: the server cannot place the user of the account (created if new); its match cards then answer ErrorNoLocation. */
    public void setMatchLocationUnavailable(String account, boolean unavailable) {
        match.setLocationUnavailable(store.userOf(account), unavailable);
    }

    /** Test hook: the account is banned or deleted; its user then shows in the nonexistent lists. */
    public void removeAccount(String account) {
        store.removeAccount(account);
    }

    /** Test hook: the user of the account (created if new) last reported this location (nearby page). */
    public void setLocation(String account, double latitude, double longitude) {
        nearby.setLocation(store.userOf(account), latitude, longitude);
    }

    /** Test hook: the VIP order is paid; its buyer becomes VIP for the bought months (see WalletRoutes). */
    public void markOrderPaid(String orderId) {
        wallet.markPaid(orderId);
    }

    /** The id of the last VIP order the user of the account created, or null. */
    public String lastOrderId(String account) {
        return wallet.lastOrderId(store.userOf(account));
    }

    /** Test hook: the user of fromAccount views the profile of the user of toAccount; both created if new. */
    public void visit(String fromAccount, String toAccount) {
        visitors.visit(store.userOf(fromAccount), store.userOf(toAccount));
    }

    public static void main(String[] args) {
        System.out.println(start().baseUrl());
    }

    private Object userAuth(Request r) {
        String account = r.get("account");
        String code = r.get("code");
        String passwordMd5 = r.get("passwordMd5");
        if (account == null) {
            throw new ApiError(ApiError.PARAM_ERROR, "Missing account");
        }
        if (code == null && passwordMd5 == null) {
            // The account alone asks how it signs in: accountType 1 with a password, else 0
            // (a code by SMS). Nobody is signed in.
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("account", account);
            result.put("accountType", store.hasPassword(account) ? 1 : 0);
            return result;
        }
        if (code != null) {
            store.consumeCode(account, code);
        } else {
            store.checkPassword(account, passwordMd5);
        }
        return signIn(account, 1, account);
    }

    private Object connect(Request r) {
        String type = r.require("type");
        String uid = r.require("uid");
        r.require("accessToken");
        return signIn(type + ":" + uid, 2, uid);
    }

    private Map<String, Object> signIn(String accountKey, int accountType, String account) {
        User user = store.userOf(accountKey);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("t", store.newToken(user));
        result.put("user", user);
        result.put("accountType", accountType);
        result.put("account", account);
        return result;
    }

    private Object updateUser(Request r) {
        User user = store.userOfToken(r.token());
        String birthday = r.get("birthday");
        if (birthday != null) {
            parseBirthday(birthday);
        }
        store.updateProfile(user, r.get("name"), birthday, r.get("avatarImageId"));
        return Map.of("user", user);
    }

    private static LocalDate parseBirthday(String birthday) {
        try {
            return LocalDate.parse(birthday);
        } catch (DateTimeParseException e) {
            throw new ApiError(ApiError.PARAM_ERROR, "Birthday must be yyyy-MM-dd");
        }
    }

    /** The profile item the completion screen asks for: the birthday, for ages 18 to 80. */
    private static Map<String, Object> birthdaySpec() {
        Map<String, Object> spec = new LinkedHashMap<>();
        spec.put("itemId", "birthday");
        spec.put("name", "Birthday");
        spec.put("type", "date");
        spec.put("primary", true);
        spec.put("minValue", String.valueOf(MIN_AGE));
        spec.put("maxValue", String.valueOf(MAX_AGE));
        spec.put("labelList", java.util.List.of("20"));
        return spec;
    }

    /** The name and birthday (yyyy-MM-dd, an age of 18 to 80) of a new user's profile. */
    private Object completeProfile(Request r) {
        User user = store.userOfToken(r.token());
        String name = r.require("name");
        LocalDate birthday = parseBirthday(r.require("birthday"));
        int age = User.ageOf(birthday.toString());
        if (age < MIN_AGE || age > MAX_AGE) {
            throw new ApiError(ApiError.PARAM_ERROR, "Age must be " + MIN_AGE + " to " + MAX_AGE);
        }
        store.updateProfile(user, name, birthday.toString(), null);
        return null;
    }

    /**
     * A page of the removed users of the signed-in user's relation (see Store.removedUsers), each
     * with match set when the two follow each other.
     */
    private Object removedRelationPage(Request r, String relation) {
        User me = store.userOfToken(r.token());
        java.util.List<Object> users = new java.util.ArrayList<>();
        for (User other : store.removedUsers(me, relation)) {
            com.google.gson.JsonObject json = gson.toJsonTree(other).getAsJsonObject();
            json.addProperty("match", store.follows(me, other) && store.follows(other, me));
            users.add(json);
        }
        return page(users, r.get("cursor"));
    }

    /**
     * One page of items as the app's ListResult: the cursor is the index of the page's first item
     * (none: 0), and nextCursorId that of the next page, null after the last.
     */
    static Map<String, Object> page(java.util.List<?> items, String cursor) {
        return page(items, cursor, PAGE_SIZE);
    }

    /** The same with pages of size items. */
    static Map<String, Object> page(java.util.List<?> items, String cursor, int size) {
        int from;
        try {
            from = cursor == null ? 0 : Integer.parseInt(cursor);
        } catch (NumberFormatException e) {
            from = -1;
        }
        if (from < 0 || from > items.size()) {
            throw new ApiError(ApiError.PARAM_ERROR, "Bad cursor: " + cursor);
        }
        int to = Math.min(items.size(), from + size);
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("list", items.subList(from, to));
        page.put("nextCursorId", to < items.size() ? String.valueOf(to) : null);
        return page;
    }

    private Map<String, Object> constants() {
        Map<String, Object> urls = new LinkedHashMap<>();
        urls.put("urlLoginTrouble", baseUrl() + "/help/login-trouble");
        urls.put("urlPurchasePay", baseUrl() + "/purchase/pay");
        urls.put("urlMyLiveInfoV2Anchor", baseUrl() + "/live/info/anchor");
        urls.put("urlMyLiveInfoV2Viewer", baseUrl() + "/live/info/viewer");
        Map<String, Object> constants = new LinkedHashMap<>();
        constants.put("videoMaxSeconds", VIDEO_MAX_SECONDS);
        constants.put("urlModel", urls);
        constants.put("filterSettingChange", false);
        constants.put("startupMedia", null);
        return constants;
    }

    private void serve(HttpExchange exchange) throws IOException {
        try (exchange) {
            String path = exchange.getRequestURI().getPath();
            // Images are fetched as ImageModel.createUrl builds it: /image/{imageId}?width=..., the
            // uploaded bytes as they are; uploaded videos and snap images at the url their model gives.
            byte[] image = path.startsWith("/image/") ? store.imageBytesOf(path.substring("/image/".length()))
                    : path.startsWith("/video/") ? posts.videoBytesOf(path.substring("/video/".length()))
                    : path.startsWith("/snap/") ? inbox.snapFileOf(path.substring("/snap/".length())) : null;
            if (image != null) {
                exchange.sendResponseHeaders(200, image.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(image);
                }
                return;
            }
            Route route = routes.get(exchange.getRequestMethod() + " " + path);
            // Paths with numbers in them (e.g. /file/upload/video/w/720/h/1280) are kept with "{}" in
            // their place; the numbers reach the route as the parameters "{}0", "{}1"...
            java.util.List<String> numbers = new java.util.ArrayList<>();
            if (route == null) {
                java.util.regex.Matcher m = java.util.regex.Pattern.compile("/([0-9]+)(?=/|$)").matcher(path);
                while (m.find()) numbers.add(m.group(1));
                route = routes.get(exchange.getRequestMethod() + " " + path.replaceAll("/[0-9]+(?=/|$)", "/{}"));
            }
            int httpStatus = 200;
            Map<String, Object> envelope;
            try {
                if (route == null) {
                    httpStatus = 404;
                    throw new ApiError(404, "Not found: " + exchange.getRequestURI().getPath());
                }
                Request request = parse(exchange);
                for (int i = 0; i < numbers.size(); i++) request.params().put("{}" + i, numbers.get(i));
                Object answer = route.handle(request);
                envelope = answer instanceof Answer a ? envelope(a.data(), true, a.status(), null) : envelope(answer, true, 0, null);
            } catch (ApiError e) {
                envelope = envelope(null, false, e.status, e.getMessage());
            }
            byte[] body = gson.toJson(envelope).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(httpStatus, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static Map<String, Object> envelope(Object data, boolean success, int status, String message) {
        Map<String, Object> envelope = new LinkedHashMap<>();
        envelope.put("data", data);
        envelope.put("success", success);
        envelope.put("status", status);
        envelope.put("message", message);
        envelope.put("style", success ? null : "toast");
        envelope.put("jumpUrl", null);
        envelope.put("testList", null);
        return envelope;
    }

    private static Request parse(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        Map<String, byte[]> files = new HashMap<>();
        addFields(params, exchange.getRequestURI().getRawQuery());
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
            addFields(params, new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        } else if (contentType != null && contentType.startsWith("application/json")) {
            params.put("json", new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        } else if (contentType != null && contentType.startsWith("multipart/form-data")) {
            addParts(params, files, exchange.getRequestBody().readAllBytes(),
                    contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", ""));
        }
        String token = exchange.getRequestHeaders().getFirst("Authorization");
        return new Request(params, token == null || token.isBlank() ? null : token.trim(), files);
    }

    /** Splits a multipart body: parts with a filename go to files, the others to params. */
    private static void addParts(Map<String, String> params, Map<String, byte[]> files, byte[] body, String boundary) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        for (String part : text.split(java.util.regex.Pattern.quote(delimiter))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) {
                continue;
            }
            String content = part.substring(headerEnd + 4, part.length() - 2); // less the CRLF before the next delimiter
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (headers.contains("filename=")) {
                files.put(name.group(1), bytes);
            } else if (!content.isEmpty()) {
                params.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static void addFields(Map<String, String> params, String encoded) {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            if (!value.isEmpty()) {
                // A repeated field ("name[]", or a list such as avatarImageIds) keeps all its values, joined by newlines.
                params.merge(name, value, (old, added) -> old + "\n" + added);
            }
        }
    }
}
