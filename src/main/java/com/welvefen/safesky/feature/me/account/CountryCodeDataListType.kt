/*
 * Gson type token keeping List<CountryCodeData> for deserializing JSON arrays.
 */
package com.welvefen.safesky.feature.me.account

import com.welvefen.safesky.core.model.CountryCodeData
import com.google.gson.reflect.TypeToken

class CountryCodeDataListType : TypeToken<List<CountryCodeData>>()
