/*
 * Groups display options for one user's mini profile into a Serializable value.
 */
package com.syvolio.live.liveshow.view.miniprofile

import com.syvolio.live.base.sensorslog.SensorsLogMatch
import java.io.Serializable

/**
 * Only userId is required; by default the ban option shows, watching others stays hidden, and the
 * position is null.
 */
data class ShowLiveMiniProfileViewModel(val userId: String,
                                        val showBanUser: Boolean = true,
                                        val showWatchOthersLiveShow: Boolean = false,
                                        val alohaGetPosition: SensorsLogMatch.AlohaGetPosition? = null) : Serializable
