/*
 * Lists the startup media kinds with their string values.
 */
package com.syvolio.live.startup.helper

enum class StartupMediaType(val value: String) {

  Image("image"),
  Video("video"),
  GdtSplashAd("gdtSplashAd");
}
