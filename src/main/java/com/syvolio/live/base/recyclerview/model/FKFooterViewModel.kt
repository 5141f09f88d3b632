package com.syvolio.live.base.recyclerview.model

/**
 * The footer row of a paged list. isLoading shows the spinner; false shows the end-of-list text.
 */
data class FKFooterViewModel(var isLoading: Boolean = true)
