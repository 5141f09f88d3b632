package com.syvolio.live.appdialog.model

/**
 * The kinds of dialog the server can ask the app to show; type is the JSON "windowType" value
 * that AppDialogJsonDeserializer maps to a model class.
 */
enum class WindowType(val type: String) {
    AppRate("appRate"),
    FakeAvatar("fakeAvatar"),
    Web("web")
}
