package com.calvafen.common.utils;

// The app's name for the picker's StatusBarUtil: one implementation serves both.
public class StatusBarUtil extends com.luck.picture.lib.tools.StatusBarUtil {
}
