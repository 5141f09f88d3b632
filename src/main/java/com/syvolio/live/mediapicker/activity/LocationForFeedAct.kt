/*
 * Lets the user pick a place for a post. It loads places on create, on each search and on cancel,
 * and returns the tapped one to the caller. The search box drives three views: the clear icon
 * follows its text, and its focus shows both the cover over the list and the cancel button.
 * loadLocations calls LocationUtils.requestLocation, sends the keyword and any usable coordinate
 * to the server, and puts the reply in the list adapter.
 */
package com.syvolio.live.mediapicker.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import butterknife.Unbinder
import com.syvolio.live.R
import com.syvolio.live.base.activity.FKBaseActivity
import com.syvolio.live.base.extension.hideKeyboard
import com.syvolio.live.base.network.NetworkClient
import com.syvolio.live.base.network.handle
import com.syvolio.live.base.utils.LocationUtils
import com.syvolio.live.base.view.FKTitleBarLayout
import com.syvolio.live.mediapicker.adapter.LocationForFeedAdapter
import com.syvolio.live.mediapicker.model.Location

/**
 * 选择动态位置: the places near the device, or those matching the search; the chosen one is the
 * result (extra [EXTRA_LOCATION]).
 */
class LocationForFeedAct : FKBaseActivity() {

    @JvmField var mList: ListView? = null
    @JvmField var titleBarLayout: FKTitleBarLayout? = null
    @JvmField var mSearch: EditText? = null
    @JvmField var mDeleteImg: ImageView? = null
    @JvmField var mCanceled: TextView? = null
    @JvmField var mListCover: FrameLayout? = null

    private var unbinder: Unbinder? = null
    /**
     * Built once, on first use in onCreate, and shared by the list and its item-click handler.
     */
    private val adapter by lazy { LocationForFeedAdapter(this, null) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_location_for_feed)
        unbinder = LocationForFeedAct_ViewBinding(this, window.decorView)

        titleBarLayout?.apply {
            setSingleTitle(getString(R.string.feed_publish_location_title))
            setLeftImageClickEvent { finish() }
        }
        mList?.adapter = adapter
        // Rows whose item is not a Location are ignored.
        mList?.setOnItemClickListener { _, _, position, _ ->
            (adapter.getItem(position) as? Location)?.let { chooseLocation(it) }
        }
        // Tapping the dimming cover ends the search without reloading, so the list keeps its last
        // results.
        mListCover?.setOnClickListener { endSearch() }
        mSearch?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Clearing the text, as the clear and cancel buttons do, hides the clear icon
                // again through this watcher.
                mDeleteImg?.visibility = if (s.isNullOrEmpty()) View.GONE else View.VISIBLE
            }
        })
        loadLocations(null)
    }

    override fun onDestroy() {
        unbinder?.unbind()
        super.onDestroy()
    }

    fun onClick(view: View) {
        when (view.id) {
            R.id.search -> mCanceled?.visibility = View.VISIBLE
            R.id.ivDeleteEt -> mSearch?.setText("")
            R.id.cancel -> {
                // Cancel drops the keyword and reloads the list without it, as at start.
                mSearch?.setText("")
                endSearch()
                loadLocations(null)
            }
        }
    }

    fun onEditorAction(view: TextView, actionId: Int, event: KeyEvent?): Boolean {
        // Either the keyboard's search action or an Enter key event runs the search. Returning
        // true consumes it, while false lets other actions pass.
        if (actionId == EditorInfo.IME_ACTION_SEARCH || event?.keyCode == KeyEvent.KEYCODE_ENTER) {
            // A blank or whitespace-only query becomes null, so it loads the same list as cancel;
            // for example "  " becomes null.
            loadLocations(view.text?.toString()?.trim()?.takeIf { it.isNotEmpty() })
            endSearch()
            return true
        }
        return false
    }

    fun onFocusChange(view: View, hasFocus: Boolean) {
        // While typing, the list is dimmed by the cover and the cancel button shows.
        mListCover?.visibility = if (hasFocus) View.VISIBLE else View.GONE
        mCanceled?.visibility = if (hasFocus) View.VISIBLE else View.GONE
    }

    private fun endSearch() {
        hideKeyboard(mSearch)
        mSearch?.clearFocus()
    }

    private fun loadLocations(keyword: String?) {
        LocationUtils.requestLocation(this)
        // The coordinate is sent only while needRefreshLocation(Long.MAX_VALUE) is false.
        // Otherwise latitude and longitude go as null and the search runs without a position.
        val coordinate = LocationUtils.currentCoordinate().takeUnless { LocationUtils.needRefreshLocation(Long.MAX_VALUE) }
        NetworkClient.feedService.searchLocations(keyword, coordinate?.latitude, coordinate?.longitude)
            .handle(this, {
                // A reply without a list is shown as an empty list.
                adapter.setItems(it.list?.toMutableList() ?: mutableListOf())
            })
    }

    private fun chooseLocation(location: Location) {
        // The caller receives the Location under EXTRA_LOCATION with RESULT_OK. Closing by the
        // title bar's back sets no result, so the caller sees RESULT_CANCELED.
        setResult(Activity.RESULT_OK, Intent().putExtra(EXTRA_LOCATION, location))
        finish()
    }

    companion object {
        const val EXTRA_LOCATION = "LOCATION"

        fun start(activity: Activity, requestCode: Int) {
            activity.startActivityForResult(Intent(activity, LocationForFeedAct::class.java), requestCode)
        }
    }
}
