/*
 * Declares an empty interface with no members yet.
 */
package com.welvefen.safesky.core.network

interface SafeSkyDataSource {

}
