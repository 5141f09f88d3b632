/*
 * Declares a class with no state or members, so its instances carry only their type.
 */
package com.syvolio.live.feed.model

class FeedDetailNoCommentModel
