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
import com.syvolio.live.match.event.FKMatchUserNotifyEvent
import com.syvolio.live.profile.model.User
import com.syvolio.live.push.FKPushType
import okhttp3.Request
import org.greenrobot.eventbus.EventBus

/**
 * The real-time connector. While started and a user is signed in, it polls the server's connector
 * endpoint and posts each message it receives to EventBus as its connector message type. It polls
 * every 2 s while the app is in the foreground and every 10 s in the background.
 */
object FKGRPCService {

    private const val TAG = "FKGRPCService"
    private const val POLL_PATH = "/connector/poll"

    @Volatile
    private var running = false

    @Volatile
    private var appInTheForeground = false

    private var worker: Thread? = null

    fun setAppInTheForeground(foreground: Boolean) {
        appInTheForeground = foreground
    }

    @Synchronized
    fun start() {
        if (running || LocalStore.authToken.get().isNullOrEmpty()) return
        running = true
        worker = Thread({
            while (running) {
                try {
                    poll()
                    Thread.sleep(if (appInTheForeground) 2_000L else 10_000L)
                } catch (e: InterruptedException) {
                    return@Thread
                } catch (e: Exception) {
                    Log.w(TAG, "poll failed", e)
                }
            }
        }, TAG).apply {
            isDaemon = true
            start()
        }
    }

    @Synchronized
    fun stop() {
        running = false
        worker?.interrupt()
        worker = null
    }

    private fun poll() {
        val request = Request.Builder().url(NetworkClient.baseUrl() + POLL_PATH).build()
        val body = NetworkClient.httpClient().newCall(request).execute().use { it.body?.string() } ?: return
        val type = object : TypeToken<Result<List<JsonObject>>>() {}.type
        val result: Result<List<JsonObject>> = Gson().fromJson(body, type)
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
            }
        }
    }
}
