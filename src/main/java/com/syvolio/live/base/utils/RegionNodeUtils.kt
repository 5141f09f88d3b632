package com.syvolio.live.base.utils

import android.content.Context
import com.google.gson.Gson
import com.syvolio.live.base.activity.FKBaseActivity
import com.syvolio.live.base.network.NetworkClient
import com.syvolio.live.base.network.handle
import java.io.File

/**
 * The region tree the server serves (countries > provinces > cities, by region key), read at once
 * by the screens that drill it down: the tree fetched in this run, else the copy a run before kept
 * in the app's files, else an empty tree.
 */
class RegionNodeUtils(context: Context) {

    private val root: RegionNodeModel? = tree ?: readKept(context)

    fun getRootRegions(): Map<String, RegionNodeModel> = root?.regions ?: emptyMap()

    /** The region under key at any depth of the tree, or null. */
    fun findRegion(key: String): RegionNodeModel? = find(getRootRegions(), key)

    private fun find(regions: Map<String, RegionNodeModel>, key: String): RegionNodeModel? {
        regions[key]?.let { return it }
        for (node in regions.values) {
            node.regions?.let { find(it, key) }?.let { return it }
        }
        return null
    }

    companion object {
        private const val FILE_NAME = "regions.json"

        private var tree: RegionNodeModel? = null

        /**
         * Fetches the tree once a run (kept for the next runs), then calls onLoaded; a failed fetch
         * calls it too, and the kept copy is read.
         */
        fun load(activity: FKBaseActivity, onLoaded: () -> Unit) {
            if (tree != null) {
                onLoaded()
                return
            }
            NetworkClient.profileService.getRegionTree().handle({
                tree = it
                File(activity.filesDir, FILE_NAME).writeText(Gson().toJson(it))
                onLoaded()
            }, {
                onLoaded()
                false
            }, activity)
        }

        private fun readKept(context: Context): RegionNodeModel? {
            val file = File(context.filesDir, FILE_NAME)
            if (!file.exists()) return null
            return try {
                Gson().fromJson(file.readText(), RegionNodeModel::class.java)
            } catch (e: Exception) {
                null
            }
        }
    }
}
