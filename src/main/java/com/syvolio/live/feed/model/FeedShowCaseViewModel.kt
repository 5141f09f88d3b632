/*
 * Wraps one FeedModel in a plain class, so equality is by identity, not by content.
 */
package com.syvolio.live.feed.model

class FeedShowCaseViewModel(val feedModel: FeedModel)
