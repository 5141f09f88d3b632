/*
 * Pairs a startup media file path with its media config.
 */
package com.syvolio.live.startup.model

import com.syvolio.live.base.network.model.StartupMediaConfigModel
import java.io.File
import java.io.Serializable

data class StartupAdHelperModel(val path: String?, val startupMediaModel: StartupMediaConfigModel?) : Serializable {
    /**
     * True only if the file exists on disk and the config is present.
     */
    fun canStart(): Boolean {
        return !(path.isNullOrEmpty() || !File(path).exists() || startupMediaModel == null)
    }
}
