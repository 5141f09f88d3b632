/*
 * Enumerates three list orderings, each pairing a numeric index with a string resource and an
 * image resource for display.
 */
package com.syvolio.live.profile.fragment

import com.syvolio.live.R

enum class UserListOrder(val index: Int, val textRes: Int, val imageRes: Int) {
    Newest(0, R.string.order_by_newest, R.mipmap.user_order_add_time),
    Active(1, R.string.order_by_activity, R.mipmap.user_order_act_time),
    Location(2, R.string.order_by_location, R.mipmap.user_order_location);

}
