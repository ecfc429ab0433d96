/*
 * Stand-in for the Douyin OpenSDK's DYMediaContent: plain data, the media of a share request.
 */
package com.bytedance.sdk.open.aweme.base;

public class DYMediaContent {

    public DYVideoObject mMediaObject;
}
