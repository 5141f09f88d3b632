/*
 * Stand-in for the Zego streaming SDK (com.zego.zegoliveroom), which no registry serves; it renders
 * and publishes nothing. The quality report of a published stream.
 */
package com.zego.zegoliveroom.entity;

public class ZegoPublishStreamQuality {
}
