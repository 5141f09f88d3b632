/*
 * Declares an empty class with no properties, methods or constructor arguments.
 */
package com.syvolio.live.liveshow.view.giftpicker

class OpenLiveGiftEvent
