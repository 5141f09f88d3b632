/*
 * Holds one nullable, reassignable RegionModel, with data-class equality and copy generated from
 * it.
 */
package com.syvolio.live.match.event

import com.syvolio.live.match.model.RegionModel

data class ChooseAreaResultEvent(var region: RegionModel?)
