package com.syvolio.live.main

/**
 * A page inside a main-screen tab: pageName is its name in app links and intents (the second
 * type MainActivity.createMainIntent carries), pageIndex its position among the tab's pages.
 */
interface PageAttributeInterface {
    val pageName: String
    val pageIndex: Int
}
