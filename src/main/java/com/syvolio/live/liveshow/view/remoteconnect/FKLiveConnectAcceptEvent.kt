/*
 * Carries a connect-accept result and the user it concerns, and either one may be null.
 */
package com.syvolio.live.liveshow.view.remoteconnect

import com.syvolio.live.liveshow.model.LiveConnectAcceptResult
import com.syvolio.live.profile.model.User

data class FKLiveConnectAcceptEvent(val connectResult: LiveConnectAcceptResult?, val connectUser: User?)
