/*
 * A marker class with no fields; as a plain class, its instances compare by identity.
 */
package com.syvolio.live.match.model

class NearbyLocationFailedViewModel
