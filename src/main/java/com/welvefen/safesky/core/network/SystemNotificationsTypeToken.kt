/*
 * Keeps the full List<SystemNotificationApiModel> type at runtime, so Gson can parse a JSON array
 * into that list.
 */
package com.welvefen.safesky.core.network

import com.welvefen.safesky.core.model.apimodel.SystemNotificationApiModel
import com.google.gson.reflect.TypeToken

class SystemNotificationsTypeToken : TypeToken<List<SystemNotificationApiModel>>()
