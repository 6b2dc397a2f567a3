/*
 * Empty marker interface; implementers share a type but no members.
 */
package com.welvefen.safesky.core.model

interface ScannerListItem
