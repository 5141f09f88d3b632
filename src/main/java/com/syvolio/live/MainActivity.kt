package com.syvolio.live

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.syvolio.live.base.activity.FKBaseActivity
import com.syvolio.live.base.extension.Size
import com.syvolio.live.base.extension.getScreenHeight
import com.syvolio.live.base.fragment.FKBaseMainPagerFragment
import com.syvolio.live.base.network.NetworkClient
import com.syvolio.live.base.network.handle
import com.syvolio.live.base.permission.EasyPermissionsHelper
import com.syvolio.live.base.router.UrlRouter
import com.syvolio.live.base.sensorslog.SensorPosition
import com.syvolio.live.base.sensorslog.SensorsLogOpenDrawer
import com.syvolio.live.base.utils.FKScreenShotListener
import com.syvolio.live.base.utils.storage.LocalStore
import com.syvolio.live.chat.fragment.ContactSessionContainerFragment
import com.syvolio.live.main.MainBottomTabLayout
import com.syvolio.live.main.event.RefreshSpecifyTabUnreadCountEvent
import com.syvolio.live.feed.fragment.FeedContainerFragment
import com.syvolio.live.liveshow.fragment.FKLiveContainerFragment
import com.syvolio.live.match.event.FKMatchUserNotifyEvent
import com.syvolio.live.match.fragment.FKMatchContainerFragment
import com.syvolio.live.match.view.FKMatchSuccessLayout
import com.syvolio.live.notify.fragment.NotifyContainerFragment
import com.syvolio.live.push.event.RouterUrlJumperSelectMainTabEvent
import com.syvolio.live.push.event.RouterUrlJumperSelectSecondTabEvent
import com.syvolio.live.setting.view.FKSettingLayout
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The app's main screen: one page per bottom tab (Match, Feed, Live, Chat, Notify) above the
 * bottom tab bar, and a drawer on the left that the pages' avatar opens.
 *
 * The intent names the tab to show (a MainPagerType pageName), the inner page of that tab, and
 * optionally an app link that is opened once the screen shows.
 */
class MainActivity : FKBaseActivity() {

    /** The bottom tabs; pageIndex is the tab's position in the bar, pageName its name in links. */
    enum class MainPagerType(val pageName: String, val pageIndex: Int) {
        Match("Match", 0),
        Feed("Feed", 1),
        Live("Live", 2),
        Chat("Chat", 3),
        Notify("Notify", 4)
    }

    /**
     * The page of each tab. A tab whose page is not listed shows nothing. To join a page, add one
     * entry, e.g. `MainPagerType.Match to ::FKMatchContainerFragment`.
     */
    private val pageFactories: Map<MainPagerType, () -> FKBaseMainPagerFragment> = mapOf(
        MainPagerType.Match to ::FKMatchContainerFragment,
        MainPagerType.Feed to ::FeedContainerFragment,
        MainPagerType.Live to ::FKLiveContainerFragment,
        MainPagerType.Chat to ::ContactSessionContainerFragment,
        MainPagerType.Notify to ::NotifyContainerFragment
    )

    /**
     * The drawer's content (the user's setting page, FKSettingLayout). While it is null the
     * drawer stays closed and locked.
     */
    private val drawerContentFactory: ((Context) -> View)? = ::FKSettingLayout

    private val permissionRequester = EasyPermissionsHelper()

    private var drawerLayout: DrawerLayout? = null
    private var drawerContainer: ViewGroup? = null
    private var bottomTabLayout: MainBottomTabLayout? = null
    private var currentPage: MainPagerType? = null
    private var screenShotListener: FKScreenShotListener? = null

    /** Whether the drawer being opened was opened by onAvatarClick (else by a swipe). */
    private var drawerOpenedByClick = false

    override val sensorPosition: SensorPosition
        get() = currentFragment()?.sensorPosition ?: SensorPosition.Unknown

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        created++
        // The screen height the pages size themselves by (the match cards and dialogs read it).
        Size.setCustomHeight(getScreenHeight())
        setContentView(R.layout.activity_main)

        drawerLayout = findViewById(R.id.mainRootDrawerLayout)
        drawerContainer = findViewById(R.id.mainDrawerContainerLayout)
        bottomTabLayout = findViewById<MainBottomTabLayout>(R.id.bottomTabLayout).also { tabs ->
            tabs.setOnTabClickListener { selectPage(it, refreshIfCurrent = true) }
        }
        setupDrawer()
        // The server's constants, kept for the pages that read them (and for the next start's splash).
        NetworkClient.uploadService.getConstants().handle(this, { LocalStore.constantsResult.set(it) })

        val restoredPage = pagerTypeOf(savedInstanceState?.getString(STATE_CURRENT_PAGE))
        selectPage(restoredPage ?: pagerTypeOf(intent.getStringExtra(EXTRA_PAGE)) ?: DEFAULT_PAGE, false)
        if (savedInstanceState == null) {
            selectSecondPage(intent)
            openIntentUrl(intent)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        created--
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        pagerTypeOf(intent.getStringExtra(EXTRA_PAGE))?.let { selectPage(it, false) }
        selectSecondPage(intent)
        openIntentUrl(intent)
    }

    override fun onResume() {
        super.onResume()
        currentFragment()?.resumeFeed()
        screenShotListener = (screenShotListener ?: FKScreenShotListener.newInstance(this).also {
            it.setListener(object : FKScreenShotListener.OnScreenShotListener {
                override fun onScreenShot(path: String, isScreenCast: Boolean) {
                    currentFragment()?.logScreenShot(!isScreenCast)
                }
            })
        }).also { it.startListen() }
    }

    override fun onPause() {
        screenShotListener?.stopListen()
        currentFragment()?.pauseFeed()
        super.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        currentPage?.let { outState.putString(STATE_CURRENT_PAGE, it.pageName) }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        permissionRequester.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        val drawer = drawerLayout
        if (drawer != null && drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START)
            return
        }
        super.onBackPressed()
    }

    /** An app link names the tab to show. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: RouterUrlJumperSelectMainTabEvent) {
        selectPage(event.type, false)
    }

    /** A page changed its unread count: the Chat tab shows the unread messages and new matches. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: RefreshSpecifyTabUnreadCountEvent) {
        if (event.type == MainPagerType.Chat) {
            bottomTabLayout?.updateUnreadCount(MainPagerType.Chat, LocalStore.chatUnreadCount + LocalStore.newMatchCount)
        }
    }

    /** Someone matched with the user (over the connector): the match-success card shows. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: FKMatchUserNotifyEvent) {
        FKMatchSuccessLayout(this).showMatchSuccess(event.user, event.data)
    }

    /** The pageIndex of the tab shown, or -1 before any tab shows. */
    fun currentPageIndex(): Int = currentPage?.pageIndex ?: -1

    /** The pages' avatar was tapped: opens the drawer when it has content. */
    fun onAvatarClick() {
        val drawer = drawerLayout ?: return
        if (drawerContainer?.childCount == 0 || drawer.isDrawerOpen(GravityCompat.START)) return
        drawerOpenedByClick = true
        drawer.openDrawer(GravityCompat.START)
    }

    /** The permission helper whose requests from this screen get their results. */
    fun getPermissionRequester(): EasyPermissionsHelper = permissionRequester

    /** The bottom tab bar, once the screen's view exists. */
    fun getBottomTabLayout(): MainBottomTabLayout? = bottomTabLayout

    private fun setupDrawer() {
        val drawer = drawerLayout ?: return
        val content = drawerContentFactory?.invoke(this)
        if (content == null) {
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
            return
        }
        drawerContainer?.addView(content)
        drawer.addDrawerListener(object : DrawerLayout.SimpleDrawerListener() {
            override fun onDrawerOpened(drawerView: View) {
                SensorsLogOpenDrawer.showDrawerSettingPage(sensorPosition, !drawerOpenedByClick)
                drawerOpenedByClick = false
            }
        })
    }

    /**
     * Shows the page of type. Selecting the tab already shown refreshes its page when
     * refreshIfCurrent is set (a tap on the selected tab) and does nothing otherwise.
     */
    private fun selectPage(type: MainPagerType, refreshIfCurrent: Boolean) {
        if (type == currentPage) {
            if (refreshIfCurrent) currentFragment()?.onPageRefresh()
            return
        }
        currentFragment()?.hideFeed()

        val fragmentManager = supportFragmentManager
        val transaction = fragmentManager.beginTransaction()
        MainPagerType.values().filter { it != type }.forEach { other ->
            fragmentManager.findFragmentByTag(pageTag(other))?.let { transaction.hide(it) }
        }
        var page = fragmentManager.findFragmentByTag(pageTag(type)) as? FKBaseMainPagerFragment
        if (page != null) {
            transaction.show(page)
        } else {
            page = pageFactories[type]?.invoke()
            page?.let { transaction.add(R.id.mainFragmentContainerLayout, it, pageTag(type)) }
        }
        transaction.commitNowAllowingStateLoss()

        currentPage = type
        bottomTabLayout?.setSelectedTab(type)
        page?.apply {
            onTabSelected(this@MainActivity)
            showBottomTab()
            showFeed()
        }
    }

    private fun currentFragment(): FKBaseMainPagerFragment? {
        val page = currentPage ?: return null
        return supportFragmentManager.findFragmentByTag(pageTag(page)) as? FKBaseMainPagerFragment
    }

    /** Tells the tab's page which of its pages the intent names (sticky: a page made later still gets it). */
    private fun selectSecondPage(intent: Intent) {
        intent.getStringExtra(EXTRA_SECOND_PAGE)?.let { EventBus.getDefault().postSticky(RouterUrlJumperSelectSecondTabEvent(it)) }
    }

    /** Opens the app link the intent carries (once: it is removed from the intent). */
    private fun openIntentUrl(intent: Intent?) {
        val url = intent?.data?.toString() ?: return
        intent.data = null
        UrlRouter.openUrl(this, url)
    }

    companion object {
        private const val EXTRA_PAGE = "MAIN_PAGER_TYPE"
        private const val EXTRA_SECOND_PAGE = "MAIN_PAGER_SECOND_TYPE"
        private const val STATE_CURRENT_PAGE = "MAIN_CURRENT_PAGE"
        private val DEFAULT_PAGE = MainPagerType.Match

        /** The main screens created and not yet destroyed. */
        private var created = 0

        private fun pageTag(type: MainPagerType) = "MainPager:${type.pageName}"

        private fun pagerTypeOf(pageName: String?): MainPagerType? =
            MainPagerType.values().firstOrNull { it.pageName == pageName }

        /**
         * Starts the main screen (or brings it back, closing the screens above it). pageName
         * names the tab to show (a MainPagerType pageName; null keeps the current one) and uri an
         * app link to open once it shows. A null context does nothing.
         */
        @JvmStatic
        fun start(context: Context?, uri: Uri? = null, pageName: String? = null) {
            context ?: return
            val intent = createMainIntent(context, pagerTypeOf(pageName))
            // With no main screen yet (a sign-in, the profile completion) the pages below it close,
            // as the startup clears the task after a logout.
            if (created == 0) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            intent.data = uri
            startWithIntent(context, intent)
        }

        /** Starts the main screen with an intent made by createMainIntent. */
        @JvmStatic
        fun startWithIntent(context: Context?, intent: Intent) {
            context ?: return
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }

        /**
         * The intent that shows the main screen on the tab pagerType (null keeps the current
         * tab); secondType names the page inside that tab (a pageName of the tab's own pages,
         * possibly followed by a path).
         */
        @JvmStatic
        fun createMainIntent(context: Context, pagerType: MainPagerType?, secondType: String? = null): Intent {
            return Intent(context, MainActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                pagerType?.let { putExtra(EXTRA_PAGE, it.pageName) }
                secondType?.let { putExtra(EXTRA_SECOND_PAGE, it) }
            }
        }
    }
}
