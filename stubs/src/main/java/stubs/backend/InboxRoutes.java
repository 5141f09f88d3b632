// Stand-in for the app's backend server: chat (the app's SessionAPI and the session list of
// ContactService / inboxService). Messages are kept in memory, oldest first; a session, seen by
// user A, is A's conversation with user B and its id is B's userId. A message sent to a user is
// unread for them until they mark it read (POST /inbox/message/markRead/v2; clearing the
// session's unread count reads them all; the sender then gets the connector message "chatRead"),
// or, for a snap, until they unpack it (which also starts its countdown; past it the snap is gone
// for the reader, and a read snap is gone for its sender). A session's unread count is its
// messages still unread that came after the reader last cleared it. A recalled message is sent as
// a notice in its place (cancel true).
// Each stored message queues the connector message "chat" for the other user, with the type
// string of the app's FKPushType. Snap payloads are encrypted with AES/CBC/PKCS5Padding, the key
// the SHA-256 of the full password (the app puts R.string.lalala in place of the first 8
// characters of the password it is sent), a random IV before the ciphertext; a snap text is sent
// as Base64 of that, a snap image's url (/snap/{messageId}) serves it. Plain images are kept by
// Store and served at /image/{imageId}. A session with a user who is no match and whom the reader
// never wrote to is "unmatched": it is listed with unmatch=true, and the main list shows one
// placeholder for them all. GET /user/match/list gives the matched users (mutual follows), newest
// match first, each new until POST /user/match/new/clear.
package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class InboxRoutes {
    static final int PAGE_COUNT = 21;
    /** How long after sending a message its sender may recall it (snaps: any time). */
    static final long RECALL_MILLIS = 120_000L;
    /** data.error of a recall the server refuses (the app's "message can not cancel"). */
    static final int CANNOT_CANCEL = 2000536;
    /** The app's R.string.lalala: what it puts in place of the first 8 characters of a password. */
    static final String LALALA = "sv7q2kzm";
    static final String TEXT = "inboxMessageText";
    static final String IMAGE = "inboxMessageImage";
    static final String SNAP_TEXT = "inboxMessageSnapText";
    static final String SNAP_IMAGE = "inboxMessageSnapImage";
    static final String NOTICE = "inboxMessageNotice";
    static final String SCREEN_CAPTURE = "inboxMessageScreenCaptureNotice";

    private static final class Message {
        final String id;
        final User from;
        final User to;
        final String type;
        final long time;
        /** Text: the text; snap text: Base64 of its encryption; notices: as the sender reads it. */
        String text;
        /** Notices: as the receiver reads it. */
        String toText;
        /** Image: the ImageModel; snap image: its imageId, width and height. */
        Map<String, Object> image;
        int countdownSeconds;
        /** Snaps: the password as sent (its first 8 characters stand for LALALA). */
        String password;
        /** Snaps: when the receiver unpacked it (0: not yet). */
        long unpackedAt;
        boolean unread = true;
        boolean cancel;
        final Set<User> deletedBy = new HashSet<>();

        Message(String id, User from, User to, String type, long time) {
            this.id = id;
            this.from = from;
            this.to = to;
            this.type = type;
            this.time = time;
        }

        boolean snap() {
            return type.equals(SNAP_TEXT) || type.equals(SNAP_IMAGE);
        }

        User other(User me) {
            return from == me ? to : from;
        }
    }

    private final Store store;
    private final Supplier<String> baseUrl;
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final List<Message> messages = new ArrayList<>();          // oldest first
    private final Map<String, Message> byId = new HashMap<>();
    private final Map<String, byte[]> snapFiles = new HashMap<>();     // encrypted, by message id
    /** By "me>other": before when me deleted the session (its older messages are gone for me). */
    private final Map<String, Long> deletedAt = new HashMap<>();
    /** By "me>other": when me last cleared the session's unread count. */
    private final Map<String, Long> clearedAt = new HashMap<>();
    /** "me>other" of the matches me has seen (no longer new). */
    private final Set<String> seenMatches = new HashSet<>();
    private int nextMessageId = 1;
    private long lastTime;

    private InboxRoutes(Store store, Supplier<String> baseUrl) {
        this.store = store;
        this.baseUrl = baseUrl;
    }

    static InboxRoutes install(Map<String, BackendServer.Route> routes, Store store, Supplier<String> baseUrl) {
        InboxRoutes inbox = new InboxRoutes(store, baseUrl);
        // SessionAPI's answers are the chat Result, which is OK only with status 200.
        Map<String, BackendServer.Route> chat = new LinkedHashMap<>();
        chat.put("GET /inbox/session/message/v3", inbox::history);
        chat.put("POST /v1/inbox/message/delete", inbox::deleteMessage);
        chat.put("POST /inbox/message/markRead/v2", inbox::markRead);
        chat.put("POST /inbox/send/text/v3", r -> inbox.sendText(r, false));
        chat.put("POST /inbox/send/snapText/v3", r -> inbox.sendText(r, true));
        chat.put("POST /inbox/send/image/v3", r -> inbox.sendImage(r, false));
        chat.put("POST /inbox/send/snapImage/v3", r -> inbox.sendImage(r, true));
        chat.put("POST /inbox/message/cancel", inbox::cancel);
        chat.put("POST /inbox/message/snap/unpack", inbox::unpack);
        chat.put("POST /inbox/send/screenCapture/v3", inbox::screenCapture);
        chat.put("POST /inbox/message/snap/capture", inbox::snapCapture);
        chat.forEach((path, route) -> routes.put(path, r -> new BackendServer.Answer(route.handle(r), 200)));
        routes.put("GET /inbox/session/list", inbox::sessionList);
        routes.put("GET /inbox/session", inbox::session);
        routes.put("POST /inbox/session/delete", r -> inbox.deleteSession(r, true));
        routes.put("POST /inbox/session/unread/clear", r -> inbox.deleteSession(r, false));
        routes.put("GET /user/match/list", inbox::matchList);
        routes.put("POST /user/match/new/clear", inbox::clearNewMatch);
        return inbox;
    }

    // ---- messages ----

    private synchronized Object history(BackendServer.Request r) {
        User me = store.userOfToken(r.token());
        User other = store.userById(r.require("sessionId"));
        int count = r.get("count") == null ? PAGE_COUNT : Math.max(1, Integer.parseInt(r.get("count")));
        Message before = r.get("cursor") == null ? null : known(r.get("cursor"));
        Message after = r.get("endCursor") == null ? null : known(r.get("endCursor"));
        List<Message> shown = new ArrayList<>();
        for (Message m : messages) {
            if (between(m, me, other) && visible(me, m)
                    && (before == null || m.time < before.time) && (after == null || m.time > after.time)) {
                shown.add(m);
            }
        }
        List<Message> page = shown.subList(Math.max(0, shown.size() - count), shown.size());
        return result(me, page, page.size() < shown.size() ? page.get(0).id : null);
    }

    private synchronized Object sendText(BackendServer.Request r, boolean snap) {
        User me = store.userOfToken(r.token());
        String text = r.get("text");
        if (text == null || text.isBlank()) {
            throw new ApiError(ApiError.PARAM_ERROR, "Empty message");
        }
        Message m = add(me, receiver(me, r.require("toUserId")), snap ? SNAP_TEXT : TEXT);
        if (snap) {
            m.countdownSeconds = countdown(r.get("countdownSeconds"));
            m.password = newPassword();
            m.text = Base64.getEncoder().encodeToString(encrypt(text.getBytes(StandardCharsets.UTF_8), m.password));
        } else {
            m.text = text;
        }
        return result(me, List.of(m), null);
    }

    private synchronized Object sendImage(BackendServer.Request r, boolean snap) {
        User me = store.userOfToken(r.token());
        byte[] file = r.files().get("image");
        if (file == null) {
            throw new ApiError(ApiError.PARAM_ERROR, "Missing image");
        }
        User to = receiver(me, part(r, "toUserId"));
        Message m = snap ? addSnapImage(me, to, file, countdown(part(r, "countdownSeconds")))
                : add(me, to, IMAGE);
        if (!snap) {
            m.image = store.saveImage(file);
        }
        return result(me, List.of(m), null);
    }

    /** Recalls (or, for a snap, destroys) one's own message: the other user's copy shows it cancelled. */
    private synchronized Object cancel(BackendServer.Request r) {
        User me = store.userOfToken(r.token());
        Message m = byId.get(r.require("messageId"));
        if (m == null || (m.from != me && m.to != me) || !visible(me, m)) {
            throw new ApiError(404, "No such message");
        }
        if (m.from != me || (!m.snap() && System.currentTimeMillis() - m.time >= RECALL_MILLIS)) {
            return Map.of("error", CANNOT_CANCEL, "errorMessage", "This message can no longer be recalled");
        }
        if (!m.cancel) {
            m.cancel = true;
            queueChat(m.to, m.snap() ? "inbox_message_destroy" : "inbox_message_cancel", me, m.id);
        }
        return Map.of("error", 0);
    }

    /** The message is gone for the requester only (the app sends a reason in sessionId). */
    private synchronized Object deleteMessage(BackendServer.Request r) {
        User me = store.userOfToken(r.token());
        Message m = mine(me, r.require("messageId"));
        m.deletedBy.add(me);
        return Map.of("error", 0);
    }

    /** The given messages the other user sent are read; clearUnreadCount also clears the session's count. */
    private synchronized Object markRead(BackendServer.Request r) {
        User me = store.userOfToken(r.token());
        User other = store.userById(r.require("sessionId"));
        List<String> read = new ArrayList<>();
        String ids = r.get("messageId");
        for (String id : ids == null ? new String[0] : ids.split("\n")) {
            Message m = byId.get(id);
            if (m != null && m.to == me && m.from == other && m.unread && !m.snap()) {
                m.unread = false;
                read.add(m.id);
            }
        }
        if (Boolean.parseBoolean(r.get("clearUnreadCount"))) {
            clearedAt.put(key(me, other), now());
        }
        queueRead(other, me, read);
        return Map.of("error", 0);
    }

    /** The receiver opens a snap: it is read, its countdown starts, and the answer has its password. */
    private synchronized Object unpack(BackendServer.Request r) {
        User me = store.userOfToken(r.token());
        Message m = mine(me, r.require("messageId"));
        if (!m.snap() || m.to != me || m.cancel) {
            throw new ApiError(ApiError.PARAM_ERROR, "Not a snap to unpack");
        }
        if (m.unpackedAt == 0) {
            m.unpackedAt = now();
            m.unread = false;
            queueRead(m.from, me, List.of(m.id));
        }
        return result(me, List.of(m), null);
    }

    /** The requester took a screenshot of the chat: a notice to both. */
    private synchronized Object screenCapture(BackendServer.Request r) {
        User me = store.userOfToken(r.token());
        Message m = add(me, receiver(me, r.require("toUserId")), SCREEN_CAPTURE);
        m.text = "You took a screenshot of the chat";
        m.toText = name(me) + " took a screenshot of the chat";
        return result(me, List.of(m), null);
    }

    /** The requester took a screenshot of a snap ownerId sent them: a notice to both. */
    private synchronized Object snapCapture(BackendServer.Request r) {
        User me = store.userOfToken(r.token());
        Message snap = mine(me, r.require("messageId"));
        if (!snap.snap() || snap.to != me || !snap.from.id.equals(r.require("ownerId"))) {
            throw new ApiError(ApiError.PARAM_ERROR, "Not a snap sent to you");
        }
        Message m = add(me, snap.from, NOTICE);
        m.text = "You took a screenshot of a snap";
        m.toText = name(me) + " took a screenshot of your snap";
        return Map.of("error", 0);
    }

    // ---- sessions ----

    private synchronized Object sessionList(BackendServer.Request r) {
        User me = store.userOfToken(r.token());
        boolean unmatch = Boolean.parseBoolean(r.get("unmatch"));
        List<Map<String, Object>> list = new ArrayList<>();
        List<Map<String, Object>> unmatched = new ArrayList<>();
        int messageCount = 0;
        for (User other : partners(me)) {
            Map<String, Object> session = session(me, other);
            messageCount += (int) session.get("unread");
            (session.get("type").equals("unmatchSession") ? unmatched : list).add(session);
        }
        if (unmatch) {
            list = unmatched;
        } else if (!unmatched.isEmpty()) {
            Map<String, Object> newest = unmatched.get(0);
            JsonObject sender = ((JsonObject) newest.get("sender")).deepCopy();  // the newest one's avatar
            sender.addProperty("id", "unmatch");
            sender.addProperty("name", "Unmatched messages");
            Map<String, Object> placeholder = new LinkedHashMap<>(newest);
            placeholder.put("itemId", "unmatch");
            placeholder.put("type", "unmatchPlaceholderSession");
            placeholder.put("sender", sender);
            placeholder.put("unread", unmatched.stream().mapToInt(s -> (int) s.get("unread")).sum());
            placeholder.put("lastMessage", "Unmatched conversations: " + unmatched.size());
            list.add(placeholder);
            list.sort((a, b) -> Long.compare((long) b.get("updateTimeMillis"), (long) a.get("updateTimeMillis")));
        }
        Map<String, Object> page = BackendServer.page(list, r.get("cursor"));
        page.put("messageCount", messageCount);
        page.put("hasPrivilege", null);
        return page;
    }

    /** The one session with sessionId (also when it has no messages yet). */
    private synchronized Object session(BackendServer.Request r) {
        User me = store.userOfToken(r.token());
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("list", List.of(session(me, store.userById(r.require("sessionId")))));
        result.put("nextCursorId", null);
        result.put("hasPrivilege", null);
        return result;
    }

    /**
     * Deletes the session for the requester (its messages so far are gone for them), or clears its
     * unread count: every message the other user sent is read then (snaps stay to be unpacked).
     */
    private synchronized Object deleteSession(BackendServer.Request r, boolean delete) {
        User me = store.userOfToken(r.token());
        User other = store.userById(r.require("sessionId"));
        long now = now();
        if (delete) {
            deletedAt.put(key(me, other), now);
        } else {
            readAll(me, other);
        }
        clearedAt.put(key(me, other), now);
        return null;
    }

    private synchronized Object matchList(BackendServer.Request r) {
        User me = store.userOfToken(r.token());
        List<User> matched = new ArrayList<>();
        for (User other : store.allUsers()) {
            if (other != me && !other.removed && matched(me, other)) {
                matched.add(other);
            }
        }
        matched.sort((a, b) -> matchOrder(me, b) - matchOrder(me, a));
        List<JsonObject> list = new ArrayList<>();
        int newCount = 0;
        for (User other : matched) {
            JsonObject json = userJson(me, other);
            newCount += json.get("newMatch").getAsBoolean() ? 1 : 0;
            list.add(json);
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("list", list);
        result.put("nextCursorId", null);
        result.put("newMatchCount", String.valueOf(newCount));
        return result;
    }

    private synchronized Object clearNewMatch(BackendServer.Request r) {
        User me = store.userOfToken(r.token());
        seenMatches.add(key(me, store.userById(r.require("userId"))));
        return null;
    }

    // ---- test hooks ----

    /** The reader reads the plain messages the other user sent, as the chat's markRead does. */
    synchronized void readAll(User reader, User other) {
        List<String> read = new ArrayList<>();
        for (Message m : messages) {
            if (m.to == reader && m.from == other && m.unread && !m.snap()) {
                m.unread = false;
                read.add(m.id);
            }
        }
        queueRead(other, reader, read);
    }

    synchronized String sendText(User from, User to, String text, int snapCountdownSeconds) {
        Message m = add(from, to, snapCountdownSeconds > 0 ? SNAP_TEXT : TEXT);
        m.text = text;
        if (snapCountdownSeconds > 0) {
            m.countdownSeconds = snapCountdownSeconds;
            m.password = newPassword();
            m.text = Base64.getEncoder().encodeToString(encrypt(text.getBytes(StandardCharsets.UTF_8), m.password));
        }
        return m.id;
    }

    synchronized String sendImage(User from, User to, boolean snap) {
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        try {
            java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(60, 80, java.awt.image.BufferedImage.TYPE_INT_RGB);
            image.getGraphics().fillRect(0, 0, 30, 80);
            javax.imageio.ImageIO.write(image, "png", png);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        if (snap) {
            return addSnapImage(from, to, png.toByteArray(), 5).id;
        }
        Message m = add(from, to, IMAGE);
        m.image = store.saveImage(png.toByteArray());
        return m.id;
    }

    /** The messages between the two users that a sees, oldest first (itemId, type, text, unread, cancel...). */
    synchronized List<Map<String, Object>> messagesBetween(User a, User b) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Message m : messages) {
            if (between(m, a, b) && visible(a, m)) {
                Map<String, Object> json = json(a, m);
                if (m.type.equals(SNAP_TEXT) && !m.cancel) {
                    json.put("text", new String(decrypt(Base64.getDecoder().decode(m.text), m.password), StandardCharsets.UTF_8));
                }
                list.add(json);
            }
        }
        return list;
    }

    /** The encrypted file of a snap image, or null. */
    synchronized byte[] snapFileOf(String messageId) {
        return snapFiles.get(messageId);
    }

    // ---- helpers ----

    private Message add(User from, User to, String type) {
        Message m = new Message("msg" + (nextMessageId++), from, to, type, now());
        messages.add(m);
        byId.put(m.id, m);
        String push = switch (type) {
            case SNAP_TEXT -> "inbox_message_snap_text";
            case SNAP_IMAGE -> "inbox_message_snap_photo";
            case NOTICE -> "inbox_message_notice";
            case SCREEN_CAPTURE -> "inbox_message_screen_capture";
            default -> "inbox_message_new";
        };
        queueChat(to, push, from, m.id);
        return m;
    }

    private Message addSnapImage(User from, User to, byte[] file, int countdownSeconds) {
        java.awt.image.BufferedImage image;
        try {
            image = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(file));
        } catch (java.io.IOException e) {
            image = null;
        }
        if (image == null) {
            throw new ApiError(ApiError.PARAM_ERROR, "Not an image");
        }
        String password = newPassword();
        byte[] encrypted = encrypt(file, password);
        Message m = add(from, to, SNAP_IMAGE);
        m.countdownSeconds = countdownSeconds;
        m.password = password;
        m.image = new LinkedHashMap<>();
        m.image.put("imageId", "snap-" + m.id);
        m.image.put("width", image.getWidth());
        m.image.put("height", image.getHeight());
        m.image.put("urlPatternWidth", baseUrl.get() + "/snap/" + m.id);
        snapFiles.put(m.id, encrypted);
        return m;
    }

    private void queueChat(User to, String type, User session, String messageId) {
        Map<String, Object> entity = new LinkedHashMap<>();
        entity.put("type", type);
        entity.put("sessionId", session.id);
        entity.put("messageId", messageId);
        store.queueConnectorMessage(to, Map.of("type", "chat", "entity", entity));
    }

    private void queueRead(User to, User reader, List<String> messageIds) {
        if (!messageIds.isEmpty()) {
            store.queueConnectorMessage(to, Map.of("type", "chatRead",
                    "entity", Map.of("sessionId", reader.id, "messageIds", messageIds)));
        }
    }

    /** Strictly increasing times, so the order of messages sent in the same millisecond holds. */
    private long now() {
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        return lastTime;
    }

    /** Whether me still sees the message (not deleted by me, nor with the session, nor a snap past its life). */
    private boolean visible(User me, Message m) {
        if (m.deletedBy.contains(me) || m.time <= deletedAt.getOrDefault(key(me, m.other(me)), 0L)) {
            return false;
        }
        if (m.snap() && !m.cancel) {
            return m.from == me ? m.unread : countdownLeft(m) > 0;
        }
        return true;
    }

    private int countdownLeft(Message m) {
        if (m.unpackedAt == 0) {
            return m.countdownSeconds;
        }
        return (int) Math.max(0, m.countdownSeconds - (System.currentTimeMillis() - m.unpackedAt) / 1000);
    }

    private Message known(String id) {
        Message m = byId.get(id);
        if (m == null) {
            throw new ApiError(ApiError.PARAM_ERROR, "Bad cursor: " + id);
        }
        return m;
    }

    /** A message the user sent or received and still sees; 404 otherwise. */
    private Message mine(User me, String id) {
        Message m = byId.get(id);
        if (m == null || (m.from != me && m.to != me) || !visible(me, m)) {
            throw new ApiError(404, "No such message");
        }
        return m;
    }

    private User receiver(User me, String userId) {
        User to = store.userById(userId);
        if (to == me || to.removed) {
            throw new ApiError(ApiError.PARAM_ERROR, "Cannot send to this user");
        }
        return to;
    }

    private static int countdown(String seconds) {
        int value = seconds == null ? 0 : Integer.parseInt(seconds);
        if (value <= 0) {
            throw new ApiError(ApiError.PARAM_ERROR, "A snap needs countdownSeconds");
        }
        return value;
    }

    /** A multipart text part: the app's Gson converter sends a String part as a JSON string. */
    private static String part(BackendServer.Request r, String name) {
        String value = r.get(name);
        return value != null && value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")
                ? value.substring(1, value.length() - 1) : value;
    }

    private Map<String, Object> result(User me, List<Message> list, String nextCursorId) {
        List<Map<String, Object>> json = new ArrayList<>();
        for (Message m : list) {
            json.add(json(me, m));
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("list", json);
        result.put("nextCursorId", nextCursorId);
        result.put("error", 0);
        return result;
    }

    /** The message as the app's FKInboxMessage subclass of its type reads it, seen by me. */
    private Map<String, Object> json(User me, Message m) {
        boolean mine = m.from == me;
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("itemId", m.id);
        json.put("type", m.type);
        json.put("mine", mine);
        json.put("createTimeMillis", m.time);
        json.put("unread", !mine && m.unread);
        json.put("receiverUnread", m.unread);
        json.put("cancel", m.cancel);
        json.put("sender", userJson(me, m.from));
        json.put("user", userJson(me, m.other(me)));
        json.put("reportData", gson.toJson(Map.of("messageId", m.id, "userId", m.from.id)));
        boolean open = mine || m.unpackedAt != 0;
        if (m.cancel) {
            // A recalled message is a notice in its place, as the app puts one when it recalls it.
            json.put("type", NOTICE);
            json.put("text", summary(me, m));
            return json;
        }
        switch (m.type) {
            case TEXT -> json.put("text", m.text);
            case IMAGE -> json.put("image", m.image);
            case NOTICE, SCREEN_CAPTURE -> json.put("text", mine ? m.text : m.toText);
            case SNAP_TEXT, SNAP_IMAGE -> {
                if (m.type.equals(SNAP_TEXT)) {
                    json.put("text", open ? m.text : null);
                } else {
                    json.put("imageLarge", m.image);
                    json.put("imageThumb", m.image);
                }
                json.put("countdownSeconds", m.countdownSeconds);
                json.put("countdownLeftSeconds", countdownLeft(m));
                json.put("password", open ? m.password : null);
            }
            default -> { }
        }
        return json;
    }

    private String summary(User me, Message m) {
        if (m.cancel) {
            return m.from == me ? "You cancel the message" : "Other cancel the message";  // the app's words
        }
        return switch (m.type) {
            case TEXT -> m.text;
            case IMAGE -> "[Image]";
            case SNAP_TEXT, SNAP_IMAGE -> "[Snap]";
            default -> m.from == me ? m.text : m.toText;
        };
    }

    /** The other users me has a conversation with, latest first. */
    private List<User> partners(User me) {
        List<User> partners = new ArrayList<>();
        for (int i = messages.size() - 1; i >= 0; i--) {
            Message m = messages.get(i);
            if ((m.from == me || m.to == me) && m.from != m.to && !partners.contains(m.other(me)) && visible(me, m)) {
                partners.add(m.other(me));
            }
        }
        return partners;
    }

    /** The app's InboxSessionModel of me's session with other. */
    private Map<String, Object> session(User me, User other) {
        Message last = null;
        int unread = 0;
        boolean wrote = false;
        long cleared = clearedAt.getOrDefault(key(me, other), 0L);
        for (Message m : messages) {
            if (!between(m, me, other)) {
                continue;
            }
            wrote |= m.from == me;
            if (visible(me, m)) {
                last = m;
                if (m.to == me && m.unread && !m.cancel && m.time > cleared) {
                    unread++;
                }
            }
        }
        Map<String, Object> session = new LinkedHashMap<>();
        session.put("itemId", other.id);
        session.put("updateTimeMillis", last == null ? System.currentTimeMillis() : last.time);
        session.put("unread", unread);
        session.put("sender", userJson(me, other));
        session.put("lastMessage", last == null ? null : summary(me, last));
        session.put("type", !wrote && !matched(me, other) ? "unmatchSession" : "inboxSession");
        session.put("tempCountdownMillis", null);
        session.put("snapCountdownSeconds", null);
        session.put("url", null);
        session.put("temp", false);
        session.put("visitorInfo", null);
        return session;
    }

    private static boolean between(Message m, User a, User b) {
        return (m.from == a && m.to == b) || (m.from == b && m.to == a);
    }

    private boolean matched(User me, User other) {
        return store.follows(me, other) && store.follows(other, me);
    }

    /** When me and other matched, as Store's follow order (the later of the two follows). */
    private int matchOrder(User me, User other) {
        return Math.max(store.followOrder(me, other), store.followOrder(other, me));
    }

    /** other as the app's User, with its relation to me: aloha, alohaGet, match, newMatch. */
    private JsonObject userJson(User me, User other) {
        JsonObject json = gson.toJsonTree(other).getAsJsonObject();
        boolean aloha = store.follows(me, other);
        boolean alohaGet = store.follows(other, me);
        json.addProperty("me", me == other);
        json.addProperty("aloha", aloha);
        json.addProperty("alohaGet", alohaGet);
        json.addProperty("match", aloha && alohaGet);
        json.addProperty("newMatch", aloha && alohaGet && !seenMatches.contains(key(me, other)));
        return json;
    }

    private static String name(User user) {
        return user.name == null ? "Someone" : user.name;
    }

    private static String key(User me, User other) {
        return me.id + ">" + other.id;
    }

    /** A password as the server sends it: 8 characters the app replaces with LALALA, then 16 more. */
    private String newPassword() {
        String chars = "abcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 24; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }

    /** AES/CBC/PKCS5Padding keyed by SHA-256 of the full password; the random IV goes first. */
    private byte[] encrypt(byte[] plain, String password) {
        try {
            byte[] iv = new byte[16];
            random.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key(password), new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(plain);
            byte[] out = new byte[16 + encrypted.length];
            System.arraycopy(iv, 0, out, 0, 16);
            System.arraycopy(encrypted, 0, out, 16, encrypted.length);
            return out;
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] decrypt(byte[] data, String password) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key(password), new IvParameterSpec(data, 0, 16));
            return cipher.doFinal(data, 16, data.length - 16);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static SecretKeySpec key(String password) throws GeneralSecurityException {
        String full = LALALA + password.substring(8);
        return new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(full.getBytes(StandardCharsets.UTF_8)), "AES");
    }
}
