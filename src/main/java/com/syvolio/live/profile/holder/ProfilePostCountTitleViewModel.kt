/*
 * Carries the post count that selects the heading text.
 */
package com.syvolio.live.profile.holder

class ProfilePostCountTitleViewModel(val postCount: Int)
