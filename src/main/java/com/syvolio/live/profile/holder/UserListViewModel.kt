/*
 * Wraps a User together with a mutable list-or-grid flag, which defaults to list, and a nullable
 * sort order that defaults to Newest.
 */
package com.syvolio.live.profile.holder

import com.syvolio.live.profile.fragment.UserListOrder
import com.syvolio.live.profile.model.User

class UserListViewModel(val user: User, var isGridLayout: Boolean = false, var order: UserListOrder? = UserListOrder.Newest)
