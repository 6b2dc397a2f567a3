// Stand-in for the Mapbox Maps localization extension (not served here): only the members this
// app calls. It rewrites the text of symbol layers to prefer the locale's name property.
package com.mapbox.maps.extension.localization

import com.mapbox.bindgen.Value
import com.mapbox.maps.Style
import java.util.Locale

/**
 * Each symbol layer (all of them, or those in layerIds) whose text reads a "name" property gets
 * ["coalesce", ["get", "name_<language>"], ["get", "name"]] in its place, e.g. name_zh-Hans for
 * simplified Chinese.
 */
fun Style.localizeLabels(locale: Locale, layerIds: List<String>? = null) {
    val nameKey = "name_" + languageTag(locale)
    getStyleLayers()
        .filter { it.type == "symbol" && (layerIds == null || it.id in layerIds) }
        .forEach { layer ->
            @Suppress("UNCHECKED_CAST")
            val properties = getStyleLayerProperties(layer.id).value?.contents as? Map<String, Value> ?: return@forEach
            val textField = properties["text-field"] ?: return@forEach
            val localized = localize(textField, nameKey)
            if (localized != textField) setStyleLayerProperty(layer.id, "text-field", localized)
        }
}

private fun languageTag(locale: Locale): String = when (locale.language) {
    "zh" -> if (locale.script == "Hant" || locale.country in setOf("TW", "HK", "MO")) "zh-Hant" else "zh-Hans"
    else -> locale.language
}

private fun localize(value: Value, nameKey: String): Value {
    val items = value.contents as? List<*> ?: return value
    val op = (items.firstOrNull() as? Value)?.contents
    val key = (items.getOrNull(1) as? Value)?.contents
    if (op == "get" && items.size == 2 && key is String && (key == "name" || key.startsWith("name_"))) {
        return Value(
            listOf(
                Value("coalesce"),
                Value(listOf(Value("get"), Value(nameKey))),
                Value(listOf(Value("get"), Value("name"))),
            )
        )
    }
    return Value(items.map { if (it is Value) localize(it, nameKey) else Value(it.toString()) })
}
