/*
 * Hosts PraisedFeedFragment under a title bar whose left image acts as back. start launches the
 * screen and applies the shared activity transition.
 */
package com.syvolio.live.profile.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.syvolio.live.R
import com.syvolio.live.base.activity.FKBaseActivity
import com.syvolio.live.base.sensorslog.SensorPosition
import com.syvolio.live.profile.fragment.PraisedFeedFragment
import kotlinx.android.synthetic.main.activity_praised_feed.*

class PraisedFeedActivity: FKBaseActivity() {

    override val sensorPosition: SensorPosition
        get() = SensorPosition.PraisedFeed

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, PraisedFeedActivity::class.java))
            FKBaseActivity.setActivityTransition(context)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_praised_feed)

        // Sends the title bar's back image through onBackPressed, so it behaves like the system
        // back key.
        praisedFeedTitleLayout.setLeftImageClickEvent { onBackPressed() }

        // Not added to the back stack, so a back press leaves the activity instead of first
        // removing an empty container.
        showFragment(PraisedFeedFragment.newInstance(), false, R.id.content_layout)
    }

    // replace swaps whatever fragment is in containerId. An unnamed back-stack entry is pushed
    // only when addToBackStack is true.
    private fun showFragment(fragment: Fragment, addToBackStack: Boolean, containerId: Int) {
        supportFragmentManager.beginTransaction().replace(containerId, fragment)
            .apply { if (addToBackStack) addToBackStack(null) }.commit()
    }
}
