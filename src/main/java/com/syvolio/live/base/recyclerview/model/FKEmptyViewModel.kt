package com.syvolio.live.base.recyclerview.model

import android.text.style.ClickableSpan
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * The empty-list prompt: an image drawn above a text. A string resource wins over [emptyText].
 * With [keywordsModel], its keywords inside the text get its color and click spans.
 */
data class FKEmptyViewModel(
    @DrawableRes val emptyImage: Int? = null,
    @StringRes val emptyTextRes: Int? = null,
    val emptyText: String? = null,
    val keywordsModel: FKEmptyKeywordsModel? = null
)

/** Keywords of the empty prompt, each paired by index with its click span. */
data class FKEmptyKeywordsModel(
    val keywords: List<String>,
    val keywordColor: Int?,
    val clickableSpans: List<ClickableSpan>
)
