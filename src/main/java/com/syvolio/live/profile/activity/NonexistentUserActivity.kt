/*
 * Opens a screen for one relation's gone users. start puts the RelationType in the intent, and
 * onCreate sets up the title bar, reads the type back and hands it to NonexistentUserFragment in
 * the container.
 */
package com.syvolio.live.profile.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.syvolio.live.R
import com.syvolio.live.base.activity.FKBaseActivity
import com.syvolio.live.profile.holder.RelationType
import kotlinx.android.synthetic.main.activity_nonexistent_user.*

/**
 * Hosts NonexistentUserFragment: the users of one relation list whose accounts are gone, opened
 * from the entry row at the end of that list.
 */
class NonexistentUserActivity : FKBaseActivity() {

    companion object {
        private const val EXTRA_RELATION_TYPE = "relationType"

        fun start(context: Context?, relationType: RelationType) {
            // A null context opens nothing.
            context ?: return
            val intent = Intent(context, NonexistentUserActivity::class.java)
                .putExtra(EXTRA_RELATION_TYPE, relationType)
            // When started from a context that is not an Activity, the activity needs a new task
            // to start in.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_nonexistent_user)
        nonexistentUserTitleBarLayout.setSingleTitle(getString(R.string.nonexistent_users_title))
        nonexistentUserTitleBarLayout.setLeftImageClickEvent { finish() }

        val relationType = intent.getSerializableExtra(EXTRA_RELATION_TYPE) as? RelationType
        // Without a type there is no list to show, so the screen closes at once.
        if (relationType == null) {
            finish()
            return
        }
        // On re-creation the fragment manager restores the fragment it already holds, and adding
        // it again would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.nonexistentUserContainerLayout, NonexistentUserFragment.newInstance(relationType))
                .commit()
        }
    }
}
