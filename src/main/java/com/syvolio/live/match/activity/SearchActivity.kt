/*
 * Finds nearby users by name. search trims the keyword and checks for a located position. Then
 * loadPage chains nearby requests, passing each answer's cursor to the next, and collects the
 * users whose names contain the keyword. When the cursors run out or MAX_PAGES pages are read, the
 * list goes to showResult, which fills the grid and the status line. currentKeyword ties answers
 * to the search that asked for them, so stale answers are dropped.
 */
package com.syvolio.live.match.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.recyclerview.widget.GridLayoutManager
import com.syvolio.live.R
import com.syvolio.live.base.activity.FKBaseActivity
import com.syvolio.live.base.extension.dpToPx
import com.syvolio.live.base.network.NetworkClient
import com.syvolio.live.base.network.handle
import com.syvolio.live.base.recyclerview.decoration.MutableColumnDecoration
import com.syvolio.live.base.sensorslog.SensorPosition
import com.syvolio.live.base.utils.CoordinateModel
import com.syvolio.live.base.utils.LocationUtils
import com.syvolio.live.match.adapter.FKNearByAdapter
import com.syvolio.live.match.fragment.FKNearByFragment
import com.syvolio.live.match.model.NearbyUserModel
import kotlinx.android.synthetic.main.activity_search.*

/**
 * Searches the people nearby by name: the nearby list (MatchService.nearby, from the last located
 * position) is read page by page, up to MAX_PAGES, and the users whose name contains the keyword
 * are shown in the nearby grid. Hidden users come without a name to members without VIP, so they
 * are never found by them.
 */
class SearchActivity : FKBaseActivity() {

    companion object {
        /**
         * Users asked for per page.
         */
        private const val SEARCH_PAGE_COUNT = 50
        /**
         * With 50 per page, one search reads at most 500 users.
         */
        private const val MAX_PAGES = 10

        fun start(context: Context?) {
            // A null context starts nothing.
            context ?: return
            context.startActivity(Intent(context, SearchActivity::class.java))
            setActivityTransition(context)
        }
    }

    private val resultAdapter = FKNearByAdapter()

    /** The keyword of the search running or shown; answers for an older keyword are dropped. */
    private var currentKeyword: String? = null

    override val sensorPosition: SensorPosition
        get() = SensorPosition.Nearby

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)

        // Only NearbyUserModel rows open a profile; other rows ignore clicks.
        resultAdapter.viewHolderConfig.setOnItemClickListener {
            (it as? NearbyUserModel)?.let { model -> FKNearByFragment.openUserProfile(this, this, model) }
        }
        // Span sizes come from the adapter, so one row can span several columns.
        searchResultListView.layoutManager = GridLayoutManager(this, resultAdapter.getSpanCount()).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int = resultAdapter.getSpanSize(position)
            }
        }
        searchResultListView.addItemDecoration(MutableColumnDecoration(resultAdapter, dpToPx(1)))
        searchResultListView.adapter = resultAdapter

        // Both the search and done keys start a search; returning true consumes the action.
        searchEditText.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
                search(searchEditText.text.toString())
                true
            } else {
                false
            }
        }
        searchEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // The clear button shows only while there is text.
                clearSearchButton.visibility = if (s.isNullOrEmpty()) View.GONE else View.VISIBLE
            }
        })
        // Clearing currentKeyword makes the answers of any running search be dropped.
        clearSearchButton.setOnClickListener {
            searchEditText.setText("")
            currentKeyword = null
            showResult(emptyList(), null)
        }
        cancelSearchButton.setOnClickListener { finish() }
        // Asks for a position at once, so one may be ready by the first search.
        LocationUtils.requestLocation(this)
    }

    /** Starts a search for keyword (trimmed); an empty one clears the results. */
    fun search(keyword: String) {
        val word = keyword.trim()
        // An empty keyword is stored as null, so no pending answer can match it.
        currentKeyword = word.ifEmpty { null }
        if (word.isEmpty()) {
            showResult(emptyList(), null)
            return
        }
        val coordinate = LocationUtils.currentCoordinate()
        // A coordinate equal to a freshly built CoordinateModel counts as no position; no request
        // is sent.
        if (coordinate == CoordinateModel()) {
            showResult(emptyList(), getString(R.string.nearby_search_no_location))
            return
        }
        // Old results are cleared and the searching status stays until the chain ends.
        showResult(emptyList(), getString(R.string.nearby_search_searching))
        // Null cursor, page 0 and an empty list start the chain.
        loadPage(word, coordinate, null, 0, mutableListOf())
    }

    private fun loadPage(
        keyword: String,
        coordinate: CoordinateModel,
        cursor: String?,
        pages: Int,
        found: MutableList<NearbyUserModel>
    ) {
        NetworkClient.matchService.nearby(coordinate.latitude, coordinate.longitude, SEARCH_PAGE_COUNT, cursor)
            .handle(this, { result ->
                if (keyword != currentKeyword) return@handle
                // Matching ignores case; users with a null name never match.
                found.addAll(result.list.orEmpty().filter { it.name?.contains(keyword, ignoreCase = true) == true })
                val next = result.nextCursorId
                // Example: after page index 8 (the 9th page), 9 < 10 loads one more; after index 9
                // the result is shown.
                if (!next.isNullOrEmpty() && pages + 1 < MAX_PAGES) {
                    loadPage(keyword, coordinate, next, pages + 1, found)
                } else {
                    showResult(found, if (found.isEmpty()) getString(R.string.nearby_search_no_result) else null)
                }
            }, {
                // A failed page drops the whole search, including any users found so far.
                if (keyword == currentKeyword) showResult(emptyList(), null)
                false
            })
    }

    private fun showResult(users: List<NearbyUserModel>, status: String?) {
        // The same row building as the nearby page, so the grid looks the same.
        resultAdapter.setData(FKNearByFragment.toRows(users))
        resultAdapter.notifyDataSetChanged()
        searchStatusTextView.text = status
        searchStatusTextView.visibility = if (status == null) View.GONE else View.VISIBLE
    }
}
