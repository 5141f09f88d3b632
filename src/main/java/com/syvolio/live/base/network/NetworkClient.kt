/*
 * Builds and caches one OkHttpClient, one Retrofit and one proxy per service interface, all
 * resting on the base URL read from LocalStore when they are first built. Each service getter goes
 * through service(), which builds Retrofit on first use from newRetrofitBuilder(), and so from
 * baseUrl() and httpClient(). clear() drops all three caches together, so the next request is
 * rebuilt on whatever host is current. Getters that share an interface, such as uploadService and
 * abTestService, return the same cached proxy. The interceptor reads getHeaders() on every
 * request, so a new token applies without a rebuild.
 */
package com.syvolio.live.base.network

import android.content.Context
import com.syvolio.live.base.network.service.CommonService
import com.syvolio.live.base.network.service.ContactService
import com.syvolio.live.base.network.service.FeedService
import com.syvolio.live.base.network.service.LbsService
import com.syvolio.live.base.network.service.LiveShowService
import com.syvolio.live.base.network.service.ProfileService
import com.syvolio.live.base.network.service.SignInService
import com.syvolio.live.base.network.service.WalletService
import com.syvolio.live.base.safe.SafeServices
import com.syvolio.live.base.utils.storage.LocalStore
import com.syvolio.live.main.service.UserService
import com.syvolio.live.match.services.MatchService
import com.syvolio.live.push.service.FKPushService
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * The app's one way to its backend. The base URL is the production host unless a custom host is
 * enabled and stored in LocalStore.apiHost (the API switch dialog, or a run against a local
 * server); every request carries the signed-in user's token.
 */
object NetworkClient {

    const val DEFAULT_HOST = "https://api.app.example"

    /**
     * Passed to WXAPIFactory in getWeChatApi.
     */
    private const val WE_CHAT_APP_ID = "wx_app_id"

    /**
     * Cached until clear(); the service proxies depend on this client and on retrofit, so all
     * three must be dropped together.
     */
    private var okHttpClient: OkHttpClient? = null
    private var retrofit: Retrofit? = null
    /**
     * Keyed by interface class, so each interface gets one proxy however many getters name it.
     */
    private val services = mutableMapOf<Class<*>, Any>()

    val signInService: SignInService get() = service(SignInService::class.java)
    val userService: UserService get() = service(UserService::class.java)
    val uploadService: CommonService get() = service(CommonService::class.java)
    val abTestService: CommonService get() = service(CommonService::class.java)
    val activeService: UserService get() = service(UserService::class.java)
    val frequencyService: UserService get() = service(UserService::class.java)
    val liveShowService: LiveShowService get() = service(LiveShowService::class.java)
    val feedService: FeedService get() = service(FeedService::class.java)
    val contactService: ContactService get() = service(ContactService::class.java)
    val inboxService: ContactService get() = service(ContactService::class.java)
    val profileService: ProfileService get() = service(ProfileService::class.java)
    val lbsService: LbsService get() = service(LbsService::class.java)
    val apiService: SafeServices get() = service(SafeServices::class.java)
    val pushService: FKPushService get() = service(FKPushService::class.java)
    val walletService: WalletService get() = service(WalletService::class.java)
    val matchService: MatchService get() = service(MatchService::class.java)

    fun baseUrl(): String {
        val host = LocalStore.apiHost.get()
        // A null flag counts as off, and an enabled flag with a null or empty apiHost still falls
        // back, e.g. enabled true with apiHost "" gives DEFAULT_HOST.
        return if (LocalStore.customHostEnabled.get() == true && !host.isNullOrEmpty()) host else DEFAULT_HOST
    }

    fun setCustomHostEnabled(enabled: Boolean) {
        LocalStore.customHostEnabled.set(enabled)
        // The cached Retrofit and proxies keep the old base URL, so without clear() the switch
        // would not take effect.
        clear()
    }

    fun getHeaders(): Map<String, String> {
        val headers = mutableMapOf<String, String>()
        // A null or empty token sends no Authorization header; the stored value is sent as it is,
        // with no prefix added.
        LocalStore.authToken.get()?.takeIf { it.isNotEmpty() }?.let { headers["Authorization"] = it }
        return headers
    }

    @Synchronized
    fun httpClient(): OkHttpClient {
        // Synchronized with service() and clear(), so concurrent first calls cannot each build and
        // store a client.
        return okHttpClient ?: OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .addInterceptor { chain ->
                val request = chain.request().newBuilder()
                // header() replaces any header of the same name that the call itself set.
                getHeaders().forEach { (name, value) -> request.header(name, value) }
                chain.proceed(request.build())
            }
            .build()
            .also { okHttpClient = it }
    }

    /**
     * A builder on the current base URL and client; the caller adds its call adapter and converter.
     */
    fun newRetrofitBuilder(): Retrofit.Builder {
        return Retrofit.Builder().baseUrl(baseUrl()).client(httpClient())
    }

    fun getWeChatApi(context: Context?): IWXAPI? {
        context ?: return null
        // Null when WeChat is not installed, so callers need only check for null.
        return WXAPIFactory.createWXAPI(context, WE_CHAT_APP_ID, true)?.takeIf { it.isWXAppInstalled }
    }

    /**
     * Drops the cached client and services, so the next request is built on the current host.
     */
    @Synchronized
    fun clear() {
        // Closes idle pooled connections before the client is dropped.
        okHttpClient?.connectionPool?.evictAll()
        okHttpClient = null
        retrofit = null
        services.clear()
    }

    /**
     * The host could not be resolved: idle connections are closed and the client is built anew on
     * the next request.
     */
    fun triggerOffline() {
        clear()
    }

    @Synchronized
    private fun <T> service(type: Class<T>): T {
        // Built once with the RxJava2 adapter and Gson converter; getOrPut then creates each
        // interface proxy only on its first request.
        val retrofit = retrofit ?: newRetrofitBuilder()
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .also { retrofit = it }
        @Suppress("UNCHECKED_CAST")
        return services.getOrPut(type) { retrofit.create(type) as Any } as T
    }
}
