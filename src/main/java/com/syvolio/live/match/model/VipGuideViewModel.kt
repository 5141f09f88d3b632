/*
 * Declares a class with no properties or members.
 */
package com.syvolio.live.match.model

class VipGuideViewModel
