/*
 * Holds a reassignable list of users for a chat friend view.
 */
package com.syvolio.live.chat.model

import com.syvolio.live.profile.model.User

data class ChatFriendViewModel(var userList: List<User>)
