package com.syvolio.live.base.router

/** Posted on the EventBus once a purchase succeeded and the stored user was refreshed. */
class PurchaseSuccessEvent
