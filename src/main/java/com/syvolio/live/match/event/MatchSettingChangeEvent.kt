/*
 * Wraps one non-null MatchSettingResult; equality and hashing come from that value.
 */
package com.syvolio.live.match.event

import com.syvolio.live.match.model.MatchSettingResult

data class MatchSettingChangeEvent(val matchSettingResult: MatchSettingResult)
