/*
 * Stand-in for the Umeng social SDK: a share to QZone.
 */
package com.umeng.socialize.media;

public class QZoneShareContent extends ShareContent {
}
