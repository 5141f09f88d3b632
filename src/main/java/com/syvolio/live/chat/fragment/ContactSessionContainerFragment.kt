package com.syvolio.live.chat.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.syvolio.live.MainActivity
import com.syvolio.live.R
import com.syvolio.live.appdialog.layout.FKAppRatingLayout
import com.syvolio.live.appdialog.model.BottomTabName
import com.syvolio.live.appdialog.model.RateScene
import com.syvolio.live.base.extension.AlertDialogExtension
import com.syvolio.live.base.extension.Size
import com.syvolio.live.base.extension.joinUrl
import com.syvolio.live.base.extension.createShow
import com.syvolio.live.base.fragment.FKBaseMainPagerFragment
import com.syvolio.live.base.network.NetworkClient
import com.syvolio.live.base.network.RequestDisposableCallback
import com.syvolio.live.base.network.ResultDataHandler
import com.syvolio.live.base.network.ResultErrorHandler
import com.syvolio.live.base.network.model.ViewProfilePrefer
import com.syvolio.live.base.recyclerview.FKLoadMoreListener
import com.syvolio.live.base.recyclerview.model.FKFooterViewModel
import com.syvolio.live.base.router.UrlRouter
import com.syvolio.live.base.router.jumper.OpenNewMatchProfileEvent
import com.syvolio.live.base.sensorslog.FKSensorContext
import com.syvolio.live.base.sensorslog.ProfileSensorContext
import com.syvolio.live.base.sensorslog.SensorPosition
import com.syvolio.live.base.sensorslog.SensorScene
import com.syvolio.live.base.sensorslog.SensorsLogAppViewScreen
import com.syvolio.live.base.sensorslog.SensorsLogKeyButtonClick
import com.syvolio.live.base.sensorslog.SensorsLogScreenShot
import com.syvolio.live.base.utils.UrlUtils
import com.syvolio.live.base.utils.storage.LocalStore
import com.syvolio.live.base.view.FKSwipeRefreshLayout
import com.syvolio.live.base.view.FKTitleBarLayout
import com.syvolio.live.base.view.NestingRecyclerView
import com.syvolio.live.chat.activity.ChatActivity
import com.syvolio.live.chat.activity.UnMatchSessionListActivity
import com.syvolio.live.chat.adapter.ContactSessionAdapter
import com.syvolio.live.chat.event.OpenChatWindowEvent
import com.syvolio.live.chat.model.ChatConnectorMessage
import com.syvolio.live.chat.model.ChatFriendViewModel
import com.syvolio.live.chat.model.ContactSessionTitleViewModel
import com.syvolio.live.chat.model.InboxSessionType
import com.syvolio.live.chat.model.InboxSessionViewModel
import com.syvolio.live.chat.service.ContactSessionService
import com.syvolio.live.chat.service.InboxSessionModel
import com.syvolio.live.chat.service.UpdateContactSessionListListener
import com.syvolio.live.main.PageAttributeInterface
import com.syvolio.live.main.event.RefreshSpecifyTabUnreadCountEvent
import com.syvolio.live.profile.activity.RelationUserListActivity
import com.syvolio.live.profile.activity.UserProfileActivity
import com.syvolio.live.profile.model.User
import com.syvolio.live.push.FKPushNotificationManager
import com.syvolio.live.push.FKPushType
import com.syvolio.live.push.event.RouterUrlJumperSelectSecondTabEvent
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ContactSessionContainerFragment: FKBaseMainPagerFragment(), UpdateContactSessionListListener {

    // 解决刚 create 就又要 resume 的特殊情况
    private var skipNextResume = false

    private var cursorId: String? = null
    private var newMatchCount: Int = 0
    private val loadMoreListener by lazy {
        FKLoadMoreListener {
            if (cursorId.isNullOrEmpty()) {
                return@FKLoadMoreListener
            }
            fetchInboxSessionsPage(cursorId!!)
        }
    }

    private val contactSessionAdapter by lazy {
        val adapter = ContactSessionAdapter()
        adapter.viewHolderConfig.setOnItemClickListener {
            if (it is InboxSessionViewModel) {
                handleSessionClick(it)
            }
        }
        adapter.viewHolderConfig.setOnItemLongClickListener {
            if (it is InboxSessionViewModel) {
                showDeleteSessionDialog(it)
            }
        }
        adapter
    }

    private fun findFirstVisibleItem(): Any? {
        val manager = contactSessionRecyclerView?.layoutManager as? LinearLayoutManager
        val first = manager?.findFirstVisibleItemPosition() ?: 0
        if (first >= 0 && contactSessionAdapter.dataSize > first) {
            return contactSessionAdapter.dataList[first]
        }
        return null
    }

    private val gson = Gson()

    private val contactSessionRecyclerView: NestingRecyclerView?
        get() = view?.findViewById(R.id.contactSessionRecyclerView)

    private val titleContactSessionBarLayout: FKTitleBarLayout?
        get() = view?.findViewById(R.id.contactSessionTitleBarLayout)

    private val messageSwipeRefresh: FKSwipeRefreshLayout?
        get() = view?.findViewById(R.id.messageRefresh)

    private fun buildMessagesTitle(): String {
        return if (LocalStore.chatUnreadCount > 0) {
            getString(R.string.messages_count, LocalStore.chatUnreadCount)
        } else {
            getString(R.string.messages)
        }
    }

    private fun buildFriendsTitle(): String {
        return if (newMatchCount > 0) {
            getString(R.string.friends_count, newMatchCount)
        } else {
            getString(R.string.friends)
        }
    }

    override val sensorPosition: SensorPosition get() {
        return SensorPosition.Message
    }

    override val titleBarLayout: FKTitleBarLayout? get() {
        return titleContactSessionBarLayout
    }

    override fun onPageRefresh() {
        contactSessionRecyclerView!!.scrollToPosition(0)
        loadInboxSessions()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // 1031：打开聊天页时使用的 requestCode
        if (requestCode == 1031) {
            val sent = data?.getBooleanExtra(ChatActivity.sendSuccessExtraKey, false) ?: false
            val cxt = context

            if (Activity.RESULT_OK == resultCode && sent && cxt != null) {
                FKAppRatingLayout(cxt).show(RateScene.LeaveMessageDetail)
            }
        }
    }

    private fun initView() {

        contactSessionRecyclerView!!.apply {
            adapter = contactSessionAdapter
            layoutManager = LinearLayoutManager(context, LinearLayoutManager
                    .VERTICAL, false)
            addOnScrollListener(loadMoreListener)
        }

        messageSwipeRefresh!!.setOnRefreshListener {
            loadInboxSessions()
        }

        contactSessionRecyclerView!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (findFirstVisibleItem() is InboxSessionViewModel) {
                    titleContactSessionBarLayout!!.setSingleTitle(buildMessagesTitle())
                } else {
                    val header = contactSessionAdapter.dataList
                            .filterIsInstance<ChatFriendViewModel>().firstOrNull()
                    header?.let {
                        titleContactSessionBarLayout!!.setSingleTitle(buildFriendsTitle())
                    }
                }
            }
        })

        ContactSessionService.instance.addListener(this)
        val titleBarLayout = titleContactSessionBarLayout!!
        refreshTitleBar()
        titleBarLayout.setRightImageClickEvent {

            SensorsLogKeyButtonClick.Message.AllMatchUser.click()
            RelationUserListActivity.start(titleBarLayout.context, 0)
        }
        titleBarLayout.setAvatarClickEvent {
            (activity as? MainActivity)?.onAvatarClick()
        }
    }

    companion object {
        fun createIntent(context: Context, jumpParam: String? = null): Intent {
            val type = UrlUtils.joinUrlPath(ContactType.Contact.pageName, jumpParam)
            return MainActivity.createMainIntent(context, MainActivity.MainPagerType.Chat, type)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // initial loading from LocalStore
        skipNextResume = true
        initView()
        restoreCachedSessions()
        loadInboxSessions()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState:
    Bundle?) : View? {
        return inflater.inflate(R.layout.fragment_contact_session_container, container, false)
    }

    override fun onResume() {
        super.onResume()
        if (skipNextResume) {
            skipNextResume = false
        } else {
            fetchInboxSessions()
        }
        FKPushNotificationManager.instance.cancelNotification(FKPushType.InboxMessageNew)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            fetchMatchUsers()
        }
    }

    private fun loadInboxSessions() {
        addDisposable(NetworkClient.contactService.getInboxSessionList(unmatch = false)
                .compose(ResultDataHandler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({

                    LocalStore.saveMessageCount(it.messageCount)
                    cursorId = it.nextCursorId

                    messageSwipeRefresh?.setRefreshing(false)
                    loadMoreListener.setLoading(false)

                    // 移除所有消息会话
                    val filteredList = contactSessionAdapter.dataList
                            .filterIsInstance<InboxSessionViewModel>()
                    if (filteredList.isNotEmpty()) {
                        contactSessionAdapter.dataList.removeAll(filteredList)
                        ContactSessionService.instance.clearSessions()
                    }

                    // 没有会话时显示空提示并清空本地缓存
                    if (it.list.isNullOrEmpty() || toSessionViewModels(it.list!!).isEmpty()) {
                        updateEmptyPrompt(true)
                        LocalStore.inboxSessionCache(LocalStore.currentUser.get()?.userId()).set(null)
                    } else {
                        updateEmptyPrompt(false)
                    }

                    if (!it.list.isNullOrEmpty()) {
                        val listJson = gson.toJson(it.list)
                        LocalStore.inboxSessionCache(LocalStore.currentUser.get()?.userId()).set(listJson)

                        contactSessionAdapter.removeFooter()
                        contactSessionAdapter.addFooter(FKFooterViewModel())

                        contactSessionAdapter.addData(toSessionViewModels(it.list!!))

                        // 没有更多数据时移除 footer
                        if (cursorId.isNullOrEmpty()) {
                            contactSessionAdapter.removeFooter()
                        }

                        // 更新列表里的数据
                        ContactSessionService.instance.addSessions(toSessionViewModels(it.list!!))
                    }

                    contactSessionAdapter.notifyDataSetChanged()
                    fetchMatchUsers()
                    EventBus.getDefault().post(RefreshSpecifyTabUnreadCountEvent(MainActivity.MainPagerType.Chat))

                }, disposedErrorHandler(callback = this)))
    }

    private fun fetchInboxSessions() {
        addDisposable(NetworkClient.contactService.getInboxSessionList(unmatch = false)
                .compose(ResultDataHandler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({

                    LocalStore.saveMessageCount(it.messageCount)
                    EventBus.getDefault().post(RefreshSpecifyTabUnreadCountEvent(MainActivity.MainPagerType.Chat))

                    messageSwipeRefresh?.setRefreshing(false)
                    loadMoreListener.setLoading(false)

                    if (!it.list.isNullOrEmpty()) {
                        val listJson = gson.toJson(it.list)
                        LocalStore.inboxSessionCache(LocalStore.currentUser.get()?.userId()).set(listJson)

                        val oldHeaderView = contactSessionAdapter.dataList
                                .filterIsInstance<ChatFriendViewModel>().firstOrNull()
                        val oldFriendTitle = contactSessionAdapter.dataList
                                .filterIsInstance<ContactSessionTitleViewModel>().firstOrNull()

                        // 会话插入位置要跳过顶部的 header 和标题
                        var headerCount = 1
                        if (oldHeaderView == null) {
                            headerCount = 0
                        }
                        if (oldFriendTitle != null) {
                            headerCount++
                        }

                        val oldSessions = contactSessionAdapter.dataList
                                .filterIsInstance<InboxSessionViewModel>()
                        toSessionViewModels(it.list!!).forEachIndexed { index, session ->
                            val oldSession = oldSessions.firstOrNull { old -> old.itemId == session.itemId }
                            oldSession?.let { old ->
                                contactSessionAdapter.dataList.remove(old)
                            }
                            contactSessionAdapter.dataList.add(index + headerCount, session)
                        }

                        ContactSessionService.instance.clearSessions()
                        ContactSessionService.instance.addSessions(contactSessionAdapter.dataList
                                .filterIsInstance<InboxSessionViewModel>())
                        contactSessionAdapter.notifyDataSetChanged()
                    }

                    fetchMatchUsers()

                }, disposedErrorHandler(callback = this)))
    }

    private fun restoreCachedSessions() {
        val cachedJson = LocalStore
                .inboxSessionCache(LocalStore.currentUser.get()?.userId()).get()
        if (!cachedJson.isNullOrEmpty()) {

            val type = object: TypeToken<List<InboxSessionModel>>(){}.type
            val cachedList = gson.fromJson<List<InboxSessionModel>>(cachedJson, type)

            contactSessionAdapter.addData(toSessionViewModels(cachedList))
            contactSessionAdapter.notifyDataSetChanged()
            ContactSessionService.instance.addSessions(toSessionViewModels(cachedList))
        }
    }

    private fun fetchInboxSessionsPage(lastCursor: String) {
        addDisposable(NetworkClient.contactService.getInboxSessionList(lastCursor, unmatch = false)
                .compose(ResultDataHandler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    LocalStore.saveMessageCount(it.messageCount)

                    loadMoreListener.setLoading(false)

                    cursorId = it.nextCursorId
                    it.list?.let {
                        contactSessionAdapter.addData(toSessionViewModels(it))
                        ContactSessionService.instance.addSessions(toSessionViewModels(it))
                    }

                    if (cursorId == null) {
                        contactSessionAdapter.removeFooter()
                    }

                    contactSessionAdapter.notifyDataSetChanged()

                }, disposedErrorHandler(callback = this)))
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEvent(event: RouterUrlJumperSelectSecondTabEvent) {
        if (event.type == ContactType.Contact.pageName) {
            EventBus.getDefault().removeStickyEvent(event)
            RelationUserListActivity.start(context, 0)
        }
    }

    // 新消息到达：刷新会话列表和未读数
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ChatConnectorMessage) {
        fetchInboxSessions()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: OpenChatWindowEvent) {
        val user = event.user

        // 本地构造一个新会话并打开聊天
        val session = InboxSessionModel(user.userId(), System.currentTimeMillis(),
                sender = user, type = InboxSessionType.InboxSession.type)
        openChatFromSession(InboxSessionViewModel(session), SensorScene.NewMatchList)

        addDisposable(NetworkClient.userService.clearNewMatch(event.user.userId())
                .compose(ResultDataHandler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({

                }, disposedErrorHandler(callback = this)))
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEvent(event: OpenNewMatchProfileEvent) {
        EventBus.getDefault().removeStickyEvent(event)
        event.userId?.let {
            addDisposable(NetworkClient.userService.getUserProfile(it)
                    .compose(ResultDataHandler())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        val preference = ViewProfilePrefer.MatchPushToProfile.value
                        val sensorContext = ProfileSensorContext(preference, null, it.user?.me == true,
                                SensorPosition.MatchSuccess, SensorPosition.MatchSuccess, null, null)
                        UserProfileActivity.start(context, it.user, sensorContext)
                    }, disposedErrorHandler(callback = this)))
        }
    }

    override fun onSessionListLoaded(sessionList: List<InboxSessionViewModel>) {
        context?.let {

            updateTitleBar()

            // 更新列表显示
            val oldList = contactSessionAdapter.dataList
                    .filterIsInstance<InboxSessionViewModel>()
            if (oldList.isNotEmpty()) {
                contactSessionAdapter.dataList.removeAll(oldList)
            }

            contactSessionAdapter.addData(sessionList)
            contactSessionAdapter.notifyDataSetChanged()

            val allInboxSessions = contactSessionAdapter.dataList
                    .filterIsInstance<InboxSessionViewModel>()
            updateEmptyPrompt(allInboxSessions.isEmpty())
        }
    }

    override fun onTabSelected(context: Context) {
        SensorsLogAppViewScreen.trackAppViewScreen(SensorPosition.Message)
        FKPushNotificationManager.instance.cancelNotification(FKPushType.InboxMessageNew)

        if (LocalStore.appRatingShowCount == 0) {
            val rateDialog = FKAppRatingLayout(context)
            rateDialog.show(RateScene.LeaveNotify)
        }
        checkAppDialog(BottomTabName.Inbox)
    }

    override fun logScreenShot(isScreenShot: Boolean) {
        SensorsLogScreenShot.appScreenShot(SensorPosition.Message, isScreenShot)
    }

    override fun logScreenShotRange(startTime: Long, endTime: Long) {
        SensorsLogScreenShot.screenRecordEnd(startTime, endTime, SensorPosition.Message)
    }

    private fun fetchMatchUsers() {
        addDisposable(NetworkClient.userService.getMatchUserList()
                .compose(ResultDataHandler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({

                    val messageList = contactSessionAdapter.dataList
                            .filterIsInstance<InboxSessionViewModel>()
                    val messageUserIds = messageList.map { it.inboxSession.sender }
                            .toMutableList()

                    if (messageUserIds.size > 25) {
                        messageUserIds.subList(0, 25)
                    }

                    var newUserList: MutableList<User> = ArrayList()
                    val list = it.list
                    if (!list.isNullOrEmpty()) {

                        // 过滤掉已在消息会话列表中的用户
                        if (messageUserIds.isEmpty()) {
                            newUserList.addAll(list)
                        } else {
                            list.forEach { newUser ->
                                if (newUser.userId().isEmpty()) {
                                    return@forEach
                                }
                                if (!messageUserIds.map { it.userId() }.contains(newUser.userId())) {
                                    newUserList.add(newUser)
                                } else {
                                    // 已有会话且仍标记为 newMatch 的用户，通知服务端
                                    if (newUser.newMatch) {
                                        addDisposable(NetworkClient.userService.clearNewMatch(newUser.userId())
                                                .compose(ResultDataHandler())
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .subscribe({

                                                }, disposedErrorHandler(callback = this)))
                                    }
                                }
                            }
                        }
                    }

                    // 没有新用户时移除 header
                    val oldHeaderView = contactSessionAdapter.dataList
                            .filterIsInstance<ChatFriendViewModel>().firstOrNull()
                    val oldFriendTitle = contactSessionAdapter.dataList
                            .filterIsInstance<ContactSessionTitleViewModel>().firstOrNull()

                    if (newUserList.isEmpty()) {
                        oldHeaderView?.let {
                            contactSessionAdapter.dataList.remove(it)
                        }
                        oldFriendTitle?.let {
                            contactSessionAdapter.dataList.remove(it)
                        }
                    } else {
                        newMatchCount = newUserList.filter { user -> user.newMatch }.size
                        LocalStore.saveNewMatchCount(newMatchCount)
                        EventBus.getDefault().post(RefreshSpecifyTabUnreadCountEvent(
                                MainActivity.MainPagerType.Chat))

                        if (oldHeaderView == null) {
                            contactSessionAdapter.dataList.add(0, ChatFriendViewModel(newUserList))
                        } else {
                            oldHeaderView.userList = newUserList
                        }

                        if (oldFriendTitle == null) {
                            contactSessionAdapter.dataList.add(1, ContactSessionTitleViewModel(buildMessagesTitle()))
                        } else {
                            oldFriendTitle.titleText = buildMessagesTitle()
                        }
                    }

                    contactSessionAdapter.notifyDataSetChanged()
                    val currentTitle = findFirstVisibleItem()
                    val title = if (currentTitle is InboxSessionViewModel || newUserList.isEmpty()) {
                        buildMessagesTitle()
                    } else {
                        buildFriendsTitle()
                    }
                    titleContactSessionBarLayout!!.setSingleTitle(title)

                }, disposedErrorHandler(callback = this)))
    }

    private fun handleSessionClick(viewModel: InboxSessionViewModel) {
        FKPushNotificationManager.instance.cancelNotification(FKPushType.InboxMessageNew)

        when (viewModel.inboxSession.type) {
            InboxSessionType.InboxSession.type -> {
                openChatFromSession(viewModel, SensorScene.Chat)
                clearUnreadCount(viewModel)
            }
            InboxSessionType.UrlSession.type -> {
                UrlRouter.openUrl(context, viewModel.inboxSession.url)
                clearUnreadCount(viewModel)
            }
            InboxSessionType.UnmatchPlaceholderSession.type -> {
                LocalStore.reduceChatUnreadCount(viewModel.unread)
                UnMatchSessionListActivity.open(
                        activity,
                        viewModel.inboxSession.itemId,
                        viewModel.unread,
                        ContactSessionService.instance.unreadCountExcept(viewModel.itemId))
            }
            InboxSessionType.VisitorSession.type -> {
                UrlRouter.openUrl(context, viewModel.inboxSession.visitorInfo?.jumpUrl?.
                        joinUrl("entranceContent", viewModel.lastMessage ?: ""))
            }
        }
    }

    private fun showDeleteSessionDialog(viewModel: InboxSessionViewModel) {
        if (viewModel.inboxSession.type == InboxSessionType.UnmatchPlaceholderSession.type
                || viewModel.inboxSession.type == InboxSessionType.VisitorSession.type) {
            return
        }

        AlertDialogExtension.createBuilder(context)
                .setMessage(R.string.delete_session)
                .setPositiveButton(R.string.confirm, { _, _ ->
                    addDisposable(NetworkClient.contactService.deleteSession(viewModel.inboxSession.itemId)
                            .compose(ResultDataHandler())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({
                                if (contactSessionAdapter.dataList.contains(viewModel)) {

                                    // 减去该会话的未读数量
                                    LocalStore.reduceChatUnreadCount(viewModel.unread)

                                    contactSessionAdapter.dataList.remove(viewModel)
                                    contactSessionAdapter.notifyDataSetChanged()

                                    val currentMessageList = contactSessionAdapter.dataList
                                            .filterIsInstance<InboxSessionViewModel>()
                                    updateEmptyPrompt(currentMessageList.isEmpty())

                                    // 更新 title bar
                                    updateTitleBar()

                                    // 更新 MainActivity tab display
                                    EventBus.getDefault().post(RefreshSpecifyTabUnreadCountEvent(
                                            MainActivity.MainPagerType.Chat))
                                }

                                ContactSessionService.instance.removeSession(viewModel)

                            }, disposedErrorHandler(callback = this)))
                })
                .setNegativeButton(R.string.cancel, null)
                .createShow()
    }

    private fun updateTitleBar() {
        contactSessionAdapter.dataList
                .filterIsInstance<ContactSessionTitleViewModel>().firstOrNull()?.let {
                    it.titleText = buildMessagesTitle()
                    contactSessionAdapter.notifyItemChanged(contactSessionAdapter.dataList.indexOf(it))
                }

        val title = if (findFirstVisibleItem() is InboxSessionViewModel) {
            buildMessagesTitle()
        } else {
            buildFriendsTitle()
        }

        titleContactSessionBarLayout!!.setSingleTitle(title)
    }

    private fun clearUnreadCount(viewModel: InboxSessionViewModel) {

        // 清除缓存会话的未读数
        val removeInboxModel = ContactSessionService.instance
                .getSession(viewModel.inboxSession.itemId)
        removeInboxModel?.inboxSession?.let {
            it.unread = 0
        }

        //通过服务器去更新 message unread
        addDisposable(NetworkClient.contactService.clearUnread(viewModel.inboxSession.itemId)
                .compose(ResultDataHandler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    //同步减少 LocalStore 当前消息的未读数
                    LocalStore.reduceChatUnreadCount(viewModel.unread)
                    EventBus.getDefault().post(RefreshSpecifyTabUnreadCountEvent(MainActivity.MainPagerType.Chat))
                }, disposedErrorHandler(callback = this)))

        //通知消息列表更新
        if (contactSessionAdapter.dataList.contains(viewModel)) {
            val indexViewModel = contactSessionAdapter.dataList.indexOf(viewModel)
            val currentViewModel = contactSessionAdapter.dataList[indexViewModel]
                    as? InboxSessionViewModel
            currentViewModel?.inboxSession?.unread = 0

            contactSessionAdapter.notifyItemChanged(indexViewModel)
        }
    }

    private fun openChatFromSession(viewModel: InboxSessionViewModel, openScene: SensorScene) {
        viewModel.sender?.let { user ->
            user.userId()?.let { userId ->
                val sensorContext = FKSensorContext(SensorPosition.MessageDetail,
                        SensorPosition.Message, SensorPosition.Message, openScene)

                val sender = ContactSessionService.instance.getSession(userId) ?:
                        InboxSessionViewModel(InboxSessionModel(userId, System.currentTimeMillis(),
                                sender = viewModel.sender,
                                type = InboxSessionType.InboxSession.type))
                val otherSenders = ContactSessionService.instance.unreadCountExcept(viewModel.itemId)
                ChatActivity.startChatForResult(activity, sender, otherSenders, 1031,
                        true, sender.type, sensorContext)
            }
        }
    }

    private fun updateEmptyPrompt(show: Boolean) {
        val promptTextView = view?.findViewById<TextView>(R.id.chatEmptyPromptTextView)!!
        if (show) {
            val params = promptTextView.layoutParams as? RelativeLayout.LayoutParams
            params?.bottomMargin = Size.getHeight() / 3
            promptTextView.layoutParams = params

            promptTextView.visibility = View.VISIBLE
            promptTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.icon_empty_contact_message, 0, 0)
            promptTextView.text = getString(R.string.empty_chat_session_prompt)
        } else {
            promptTextView.visibility = View.GONE
        }
    }

    private fun toSessionViewModels(sessionList: List<InboxSessionModel>): List<InboxSessionViewModel> {
        return sessionList
                // 过滤掉 GreetPlaceholderSession
                .filter { it.type != InboxSessionType.GreetPlaceholderSession.type }
                .map { InboxSessionViewModel(it) }
    }

    // 请求出错时交给 ResultErrorHandler 处理
    private fun disposedErrorHandler(callback: RequestDisposableCallback?): Consumer<Throwable> {
        return Consumer {
            ResultErrorHandler.instance.handle(it, callback?.startApiRequestContext)
        }
    }

    enum class ContactType(override val pageName: String, override val pageIndex: Int) :
            PageAttributeInterface {
        Contact("Contact", 0)
    }

}
