/*
 * Stand-in for the Zego streaming SDK (com.zego.zegoliveroom), which no registry serves; it renders
 * nothing. One stream of a room.
 */
package com.zego.zegoliveroom.entity;

public class ZegoStreamInfo {
    public String userID = "";
    public String streamID = "";
}
