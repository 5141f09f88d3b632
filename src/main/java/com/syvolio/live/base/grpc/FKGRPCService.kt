/*
 * Between start() and stop() one background worker thread repeats a round: an optional heartbeat
 * through send(), then poll(), then a sleep. The state it uses is shared through volatile fields.
 * onEvent stores the latest InLiveShowHeartBeatEvent, setAppInTheForeground sets the interval flag
 * from any thread, and the worker reads both at the start of each round. poll() fetches one batch,
 * picks a decoder for each entry by its "type" string and posts the decoded object, so subscribers
 * match on the posted class. start() and stop() are synchronized, so they never run at the same
 * time.
 */
package com.syvolio.live.base.grpc

import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.syvolio.live.base.network.NetworkClient
import com.syvolio.live.base.network.model.Result
import com.syvolio.live.base.utils.storage.LocalStore
import com.syvolio.live.chat.model.ChatConnectorMessage
import com.syvolio.live.chat.model.ChatReadConnectorMessage
import com.syvolio.live.liveshow.fragment.GrpcMessageIdCounterFactory
import com.syvolio.live.match.event.FKMatchUserNotifyEvent
import com.syvolio.live.profile.model.User
import com.syvolio.live.push.FKPushType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * The real-time connector. While started and a user is signed in, it polls the server's connector
 * endpoint and posts each message it receives to EventBus as its connector message type. It polls
 * every 2 s while the app is in the foreground and every 10 s in the background. While the user is in
 * a live show (InLiveShowHeartBeatEvent) each round also sends a heartbeat for it.
 */
object FKGRPCService {

    private const val TAG = "FKGRPCService"
    /**
     * Both paths are appended to NetworkClient.baseUrl() on every request, so a new base URL takes
     * effect from the next round.
     */
    private const val POLL_PATH = "/connector/poll"
    private const val SEND_PATH = "/connector/send"

    /** The live room's messages: each type's entity is read as its connector message class. */
    private val liveMessageTypes: Map<String, Class<*>> = mapOf(
        "liveShow" to LiveShowConnectorMessage::class.java,
        "liveEnd" to LiveEndConnectorMessage::class.java,
        "userEntry" to UserEntryConnectorMessage::class.java,
        "viewerLeave" to ViewerLeaveConnectorMessage::class.java,
        "liveBroadcast" to LiveBroadcastConnectorMessage::class.java,
        "newConnectRequest" to NewLiveConnectRequestConnectorMessage::class.java,
        "connectAccept" to LiveConnectAcceptConnectorMessage::class.java,
        "connectEnd" to LiveConnectEndConnectorMessage::class.java,
        "connectPushStreamStart" to LiveConnectPushStreamStartMessage::class.java,
        "pkMatch" to LivePkMatchConnectorMessage::class.java,
        "pkStart" to LivePkStartConnectorMessage::class.java,
        "pkUpdate" to LivePkUpdateConnectorMessage::class.java,
        "pkEnd" to LivePkEndConnectorMessage::class.java,
        "pkIconStatus" to LivePkIconStatusConnectorMessage::class.java,
        "pkChat" to LivePkChatConnectorMessage::class.java,
        "shake" to LiveShowShakeConnectorMessage::class.java,
        "liveComment" to LiveCommentConnectorMessage::class.java,
        "liveGift" to LiveGiftConnectorMessage::class.java,
    )

    /**
     * Supplies each sent message's messageId through next(); send is called only from the worker
     * thread.
     */
    private val messageIds = GrpcMessageIdCounterFactory()

    /**
     * Written on the EventBus posting thread and read by the worker, hence volatile. The last
     * event wins, and an event with inLiveShow false stops heartbeats without clearing the field.
     */
    @Volatile
    private var heartBeat: InLiveShowHeartBeatEvent? = null

    /**
     * stop() sets this to false; the worker checks it only at the top of each round.
     */
    @Volatile
    private var running = false

    /**
     * Read by the worker in every round, both for the heartbeat and for the length of the sleep.
     */
    @Volatile
    private var appInTheForeground = false

    /**
     * Touched only inside the synchronized start() and stop().
     */
    private var worker: Thread? = null

    fun setAppInTheForeground(foreground: Boolean) {
        appInTheForeground = foreground
    }

    @Synchronized
    fun start() {
        // With no token nothing starts, so start() must be called again after sign-in. A second
        // call while running is ignored, so there is never a second worker.
        if (running || LocalStore.authToken.get().isNullOrEmpty()) return
        running = true
        // Registration lets InLiveShowHeartBeatEvent reach onEvent; the check keeps a restart from
        // registering twice.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        worker = Thread({
            while (running) {
                try {
                    heartBeat?.takeIf { it.inLiveShow }?.let {
                        // A fresh request is built each round with the current time in ms and the
                        // values from the stored event.
                        send(HeartbeatRequestModel(System.currentTimeMillis(), it.liveShowId, it.viewer, appInTheForeground))
                    }
                    poll()
                } catch (e: Exception) {
                    // Any failure is logged and the loop goes on to sleep and try again. Because
                    // the heartbeat and the poll share one try, a failed heartbeat also skips that
                    // round's poll.
                    Log.w(TAG, "poll failed", e)
                }
                try {
                    // The flag is read only here, so a change waits for the current sleep to end.
                    // For example, coming to the foreground 1 s into a 10 s sleep still waits
                    // about 9 s more before the next round.
                    Thread.sleep(if (appInTheForeground) 2_000L else 10_000L)
                } catch (e: InterruptedException) {
                    // stop() interrupts the sleep, and the thread ends without another round.
                    return@Thread
                }
            }
        }, TAG).apply {
            // A daemon thread does not hold the process open on its own.
            isDaemon = true
            start()
        }
    }

    @Synchronized
    fun stop() {
        // running is cleared before the interrupt, so the worker exits wherever it is: at once if
        // it is sleeping, or when it next checks the flag.
        running = false
        // heartBeat is not reset here, so a later start() resumes heartbeats for the last stored
        // event if it had inLiveShow set.
        EventBus.getDefault().unregister(this)
        worker?.interrupt()
        worker = null
    }

    @Subscribe
    fun onEvent(event: InLiveShowHeartBeatEvent) {
        // With EventBus's default thread mode this runs on the posting thread.
        heartBeat = event
    }

    /** Sends a message on the connector: {"messageId", "messageType", "message"}. */
    private fun send(model: BaseGrpcRequestModel) {
        val json = JsonObject().apply {
            addProperty("messageId", messageIds.next())
            addProperty("messageType", model.messageType.name)
            add("message", Gson().toJsonTree(model))
        }
        val request = Request.Builder().url(NetworkClient.baseUrl() + SEND_PATH)
            .post(json.toString().toRequestBody("application/json".toMediaType())).build()
        // The reply body is never read. Only failures that make execute throw reach the worker's
        // catch; an HTTP error status does not.
        NetworkClient.httpClient().newCall(request).execute().close()
    }

    private fun poll() {
        val request = Request.Builder().url(NetworkClient.baseUrl() + POLL_PATH).build()
        // use closes the response. A missing body ends the round with nothing posted.
        val body = NetworkClient.httpClient().newCall(request).execute().use { it.body?.string() } ?: return
        // The TypeToken keeps the generic element type, which plain class literals lose to
        // erasure.
        val type = object : TypeToken<Result<List<JsonObject>>>() {}.type
        val result: Result<List<JsonObject>> = Gson().fromJson(body, type)
        // A null data field posts nothing. An exception from one entry ends the rest of this
        // batch.
        result.data?.forEach { message ->
            when (message.get("type")?.asString) {
                "notify" -> {
                    val entity: Map<String, String> = Gson().fromJson(
                        message.get("entity"), object : TypeToken<Map<String, String>>() {}.type
                    )
                    EventBus.getDefault().post(NotifyConnectorMessage(entity))
                }
                "match" -> {
                    // A mutual like: the matched user and the push extra (initiativeMatch).
                    val entity = message.getAsJsonObject("entity")
                    val user = Gson().fromJson(entity.get("user"), User::class.java)
                    // A missing or JSON-null extra becomes null.
                    val extra = entity.get("extra")?.takeIf { !it.isJsonNull }?.asString
                    EventBus.getDefault().post(FKMatchUserNotifyEvent(user, extra))
                }
                "chat" -> {
                    // A message stored for this user in a session (its id: the other user's
                    // userId); type is a FKPushType's type string, others are left out.
                    val entity = message.getAsJsonObject("entity")
                    val type = FKPushType.values().firstOrNull { it.type == entity.get("type")?.asString }
                    if (type != null) {
                        EventBus.getDefault().post(ChatConnectorMessage(type,
                                entity.get("sessionId").asString, entity.get("messageId").asString))
                    }
                }
                "chatRead" -> {
                    // The other user of the session read these messages this user sent.
                    val entity = message.getAsJsonObject("entity")
                    val ids: List<String> = Gson().fromJson(entity.get("messageIds"),
                            object : TypeToken<List<String>>() {}.type)
                    EventBus.getDefault().post(ChatReadConnectorMessage(entity.get("sessionId").asString, ids))
                }
                else -> liveMessageTypes[message.get("type")?.asString]?.let {
                    // A type that is missing or not in liveMessageTypes is skipped. Otherwise the
                    // entity is decoded into the mapped class and posted as that class.
                    EventBus.getDefault().post(Gson().fromJson(message.get("entity"), it))
                }
            }
        }
    }
}
