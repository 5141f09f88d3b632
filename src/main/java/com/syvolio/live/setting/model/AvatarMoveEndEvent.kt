/*
 * Declares a field-free class whose instances carry nothing beyond their type.
 */
package com.syvolio.live.setting.model

class AvatarMoveEndEvent
