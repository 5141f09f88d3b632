package com.syvolio.live.base.web

/**
 * How the web screen opens: a normal screen sliding in from the side, a card floating over a dim
 * backdrop, or a screen rising from the bottom.
 */
enum class WebStyleEnum {
    NormalStyle,
    CardStyle,
    BottomToTopStyle,
}
