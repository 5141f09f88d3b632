/*
 * Shows one level of a region tree as a tappable list and walks the user down it, one instance of
 * this screen per level. Once the region data is loaded, the level is the root regions, or the
 * children of the region key passed as the "region" extra. Tapping an entry with sub-regions
 * starts another instance for that key with request code 1. Tapping a leaf submits its key and
 * closes the screen, and each parent closes when its child returns.
 */
package com.syvolio.live.profile.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.syvolio.live.R
import com.syvolio.live.base.activity.FKBaseActivity
import com.syvolio.live.base.utils.RegionNodeModel
import com.syvolio.live.base.utils.RegionNodeUtils
import com.syvolio.live.base.view.FKTitleBarLayout
import com.syvolio.live.profile.adapter.PlaceLocationAdapter

class ProfileLocationActivity : FKBaseProfileSpecActivity() {
    /**
     * Children of the shown region, keyed by region key. Stays null until loadRegions runs.
     */
    private var regions: Map<String, RegionNodeModel>? = null
    /**
     * Region keys in ascending order. The adapter's list is built in this same order, so a list
     * position is also an index here.
     */
    private var sortedRegionKeys: MutableList<String>? = null

    private val lazyPlaceLocationAdapter: PlaceLocationAdapter by lazy {
        PlaceLocationAdapter().apply {
            viewHolderConfig.setOnItemClickListener {
                if (it is String) selectPlace(it)
            }
        }
    }

    companion object {
        fun start(activity: Activity, region: String, profileSpecItemId: String) {
            val intent = Intent(activity, ProfileLocationActivity::class.java)
            intent.putExtra("region", region)
            intent.putExtra("PROFILE_SPEC_ID_BUNDLE_KEY", profileSpecItemId)
            activity.startActivityForResult(intent, 1)
            FKBaseActivity.setActivityTransition(activity)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_profile_location)
        initViews()
        bindClickEvent()
        // Region lists are read only in the load callback, so the list stays empty until loading
        // finishes.
        RegionNodeUtils.load(this) { loadRegions() }
    }

    fun bindClickEvent() {
        findViewById<FKTitleBarLayout>(R.id.profileLocationTitleLayout).apply {
            setLeftImageClickEvent { finish() }
        }
    }

    fun loadRegions() {
        val utils = RegionNodeUtils(this)

        val region = intent.getStringExtra("region")
        regions = if (region != null) {
            // If the key is not found, the method returns here and leaves the list empty.
            utils.findRegion(region)?.regions ?: return
        } else {
            utils.getRootRegions()
        }
        sortedRegionKeys = regions!!.keys.toMutableList().apply {
            sort()
        }

        getPlaceLocationAdapter().setData(ArrayList<String>().apply {
            sortedRegionKeys!!.forEach {
                val node = regions!![it]

                // Regions that have sub-regions are marked with "*"
                val nodes = node?.regions
                // A null or empty child map counts as a leaf, and selectPlace uses the same test.
                if (nodes != null && nodes.isNotEmpty()) {
                    add("${node!!.name}*")
                } else {
                    add(node!!.name)
                }
            }
        })
        getPlaceLocationAdapter().notifyDataSetChanged()
    }

    fun initViews() {
        findViewById<FKTitleBarLayout>(R.id.profileLocationTitleLayout).apply {
            setSingleTitle(getSpecListModel()?.name)
        }

        findViewById<RecyclerView>(R.id.profileLocationRecyclerView).apply {
            adapter = getPlaceLocationAdapter()
            layoutManager = LinearLayoutManager(context)
        }
    }

    private fun selectPlace(name: String) {
        // A displayed name maps back to its key by position, because the list was built by walking
        // sortedRegionKeys. With keys [A, B], the second entry gives index 1 and key B.
        val key = sortedRegionKeys!![getPlaceLocationAdapter().dataList.indexOf(name)]
        val regions = regions?.get(key)?.regions

        if (regions == null || regions.isEmpty()) {
            submitSpecValues(listOf(key))
            finish()
        } else {
            // The child screen reuses the spec item id, so the leaf it submits belongs to the same
            // spec.
            ProfileLocationActivity.start(this, key, getSpecItemId())
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any return from a child started with code 1 closes this level, whatever the result code.
        // Leaving the child by its back button also closes this screen.
        if (requestCode == 1) {
            finish()
        }
    }

    fun getPlaceLocationAdapter(): PlaceLocationAdapter {
        return lazyPlaceLocationAdapter
    }
}
