/*
 * Carries a sponsor's nullable text, color strings and URLs as one Java-serializable value.
 */
package com.syvolio.live.feed.model

import java.io.Serializable

data class SponsorModel(
    val title: String?,
    val label: String?,
    val url: String?,
    val viewReportUrl: String?,
    val foregroundColor: String?,
    val backgroundColor: String?,
    val clickReportUrl: String?,
) : Serializable
