/*
 * Lists the alignment targets of a scroll: start, center or end.
 */
package com.syvolio.live.base.view

enum class ScrollTo {
    Start,
    Center,
    End,
}
