/*
 * Stand-in for the Douyin OpenSDK's Share: plain data, a share request (nothing sends it).
 */
package com.bytedance.sdk.open.aweme.share;

import com.bytedance.sdk.open.aweme.base.DYMediaContent;

public class Share {

    public static class Request {
        public DYMediaContent mMediaContent;
        public String mState;
        public int mTargetApp;
    }
}
