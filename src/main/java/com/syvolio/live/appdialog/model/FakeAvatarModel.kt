package com.syvolio.live.appdialog.model

/**
 * The WindowType.FakeAvatar dialog; it carries nothing beyond its windowType.
 */
class FakeAvatarModel : AppDialogModel(WindowType.FakeAvatar.type)
