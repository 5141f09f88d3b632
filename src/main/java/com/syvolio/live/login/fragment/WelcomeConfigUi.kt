/*
 * Enumerates two welcome configuration choices, Permission and Default, carrying no data.
 */
package com.syvolio.live.login.fragment

enum class WelcomeConfigUi {
    Permission, Default
}
