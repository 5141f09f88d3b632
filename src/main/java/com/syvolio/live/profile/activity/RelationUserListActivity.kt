/*
 * Carries a page index from start to RelationUserListContainerFragment: start puts it in the
 * intent, and onCreate passes it on as the fragment's argument.
 */
package com.syvolio.live.profile.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.syvolio.live.base.activity.FKBaseActivity
import com.syvolio.live.profile.fragment.RelationUserListContainerFragment

/**
 * Hosts RelationUserListContainerFragment: the friends (type 0), follow-you (1) and you-followed
 * (2) lists as pages, opened on the page of type.
 */
class RelationUserListActivity : FKBaseActivity() {

    companion object {
        private const val EXTRA_TYPE = "type"

        fun start(context: Context?, type: Int) {
            context ?: return
            // type is passed through unchecked, and a missing extra is read back as 0, the friends
            // page.
            val intent = Intent(context, RelationUserListActivity::class.java).putExtra(EXTRA_TYPE, type)
            // A context that is not an Activity needs a new task to start the activity.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On re-creation the fragment manager restores the fragment, so replacing it here would
        // drop its state.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, RelationUserListContainerFragment.newInstance(intent.getIntExtra(EXTRA_TYPE, 0)))
                .commit()
        }
    }
}
