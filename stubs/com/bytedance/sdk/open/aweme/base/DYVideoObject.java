/*
 * Stand-in for the Douyin OpenSDK's DYVideoObject (the SDK can't be had here): plain data, the videos to share.
 */
package com.bytedance.sdk.open.aweme.base;

import java.util.ArrayList;

public class DYVideoObject {

    public ArrayList<String> mVideoPaths;
}
