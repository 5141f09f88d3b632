package com.syvolio.live.feed.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.syvolio.live.R
import com.syvolio.live.base.activity.FKBaseActivity
import com.syvolio.live.base.sensorslog.SensorPosition
import kotlinx.android.synthetic.main.activity_feed_liked_user_list.*

/**
 * Hosts FeedLikedUserListFragment: the users who liked a post, opened from the like row of the
 * post's detail screen.
 */
class FeedLikedUserListActivity : FKBaseActivity() {

    companion object {
        private const val EXTRA_POST_ID = "postId"

        fun start(context: Context?, postId: String) {
            context ?: return
            val intent = Intent(context, FeedLikedUserListActivity::class.java).putExtra(EXTRA_POST_ID, postId)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    override val sensorPosition: SensorPosition
        get() = SensorPosition.FeedDetail

    override fun onCreate(savedInstanceState: Bundle?) {
        // The fragment takes the post id in its constructor, so it is not restored: a new one is
        // added below each time.
        super.onCreate(null)
        setContentView(R.layout.activity_feed_liked_user_list)
        likedUserListTitleBarLayout.setSingleTitle(getString(R.string.feed_liked_users_title))
        likedUserListTitleBarLayout.setLeftImageClickEvent { finish() }

        val postId = intent.getStringExtra(EXTRA_POST_ID)
        if (postId.isNullOrEmpty()) {
            finish()
            return
        }
        supportFragmentManager.beginTransaction()
            .replace(R.id.likedUserListContainerLayout, FeedLikedUserListFragment(postId))
            .commit()
    }
}
