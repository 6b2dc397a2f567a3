/*
 * Adds no members, so every behavior comes from the JPush library's JCommonService.
 */
package com.welvefen.safesky;

import cn.jpush.android.service.JCommonService;

public final class SsfJPushService extends JCommonService {}
