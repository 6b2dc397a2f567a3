/*
 * Subclasses the JPush message receiver without overriding anything, so base behavior applies.
 */
package com.welvefen.safesky

import cn.jpush.android.service.JPushMessageReceiver

class SsfJPushReceiver: JPushMessageReceiver() {

}
