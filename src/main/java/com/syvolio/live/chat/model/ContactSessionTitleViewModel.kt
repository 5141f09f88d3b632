/*
 * Holds a single mutable title string for a contact session view.
 */
package com.syvolio.live.chat.model

data class ContactSessionTitleViewModel(var titleText: String)
