package com.syvolio.live.liveshow.constants

/**
 * The state of the live show in the room: a plain show, a viewer connected to the anchor, a PK
 * between two anchors, or ended. type is the name the sensors logs use.
 */
enum class FKLiveType(val type: String) {
    Normal("normal"),
    Connection("connection"),
    PK("pk"),
    End("end")
}
