/*
 * Holds one VipPurchaseGuideType; as a plain class it lacks generated equals, copy and toString.
 */
package com.syvolio.live.match.event

import com.syvolio.live.vip.wrapper.VipPurchaseGuideType

class ShowVipPurchaseGuide(val guideType: VipPurchaseGuideType)
