package com.welvefen.safesky.core.model.weather

/** Returns the min generated time across the given params, falling back to dateGenerated when no per-param times are recorded. */
fun ParamsData.generatedTimeFor(
    vararg keys: WeatherKey,
): Long? {
    // With no per-param times the fallback applies whatever keys are passed, including none.
    if (paramGeneratedTimes.isEmpty()) return dateGenerated
    // Keys without a recorded time are skipped, so if none of them has a time the result is null,
    // not dateGenerated. Example: times {a=100, b=50} and keys a, b give 50.
    return keys
        .mapNotNull { paramGeneratedTimes[it.paramName] }
        .minOrNull()
}

/** Returns true if any of the specified param fields are null. */
fun ParamsData.hasMissingParams(keys: Collection<WeatherKey>): Boolean {
    // An empty key set never reports anything missing.
    if (keys.isEmpty()) return false

    // The when has no else branch, so every WeatherKey must be mapped here.
    return keys.any { key ->
        when (key) {
            WeatherKey.MeanCloudCover -> meanCloudCover == null
            WeatherKey.MeanCeilingHeight -> meanCeilingHeight == null
            WeatherKey.MeanCloudBase -> meanCloudBase == null
            WeatherKey.KpIndex -> kpIndex == null
            WeatherKey.WeatherSymbol -> weatherSymbol == null
            WeatherKey.PrecipProb -> precipProb == null
            WeatherKey.PrecipType -> precipType == null
            WeatherKey.IsRain -> isRain == null
            WeatherKey.IsSnow -> isSnow == null
            WeatherKey.SunriseTime -> sunriseTime == null
            WeatherKey.SunsetTime -> sunsetTime == null
            WeatherKey.MeanTemp -> meanTemp == null
            WeatherKey.MeanApparentTemp -> meanApparentTemp == null
            // Uvi is checked against the maxUvi field.
            WeatherKey.Uvi -> maxUvi == null
            WeatherKey.Visibility -> visibility == null
            WeatherKey.MeanWind -> meanWind == null
            WeatherKey.MeanWindDirection -> meanWindDirection == null
            WeatherKey.WindGust -> windGust == null
            // SatelliteCount maps to no ParamsData field here, so it never counts as missing.
            WeatherKey.SatelliteCount -> false
        }
    }
}

/**
 * Merges params from a fresh fetch into this [ParamsData].
 *
 * Only [keys] fields are replaced with values from [incoming]. Every other
 * field is preserved from [this]. [dateGenerated] becomes the latest of the
 * merged per-param generated times (or [incoming]'s when there are none), and
 * [timestamp] is taken from [incoming] when it has one.
 */
fun ParamsData.withUpdatedParams(
    incoming: ParamsData,
    keys: Collection<WeatherKey>,
): ParamsData {
    // Merge paramGeneratedTimes: keep old entries not being updated,
    // then overlay the incoming timestamps for the updated keys.
    val oldTimesKept =
        paramGeneratedTimes.filterKeys { key -> keys.none { it.paramName == key } }
    // Only incoming times for requested keys are taken. A requested key that incoming has no time
    // for loses its old time. Example: old {a=1, b=2}, incoming {a=5, c=9}, keys {a, b} gives
    // {a=5}.
    val newTimes =
        incoming.paramGeneratedTimes.filterKeys { key -> keys.any { it.paramName == key } }
    val mergedTimes = oldTimesKept + newTimes

    // Requested fields take incoming's value even when it is null. Only timestamp falls back to
    // the old value.
    return copy(
        dateGenerated = mergedTimes.values.maxOrNull() ?: incoming
            .dateGenerated,
        timestamp = incoming.timestamp ?: timestamp,
        meanCloudCover = if (WeatherKey.MeanCloudCover in keys) incoming.meanCloudCover else meanCloudCover,
        meanCeilingHeight = if (WeatherKey.MeanCeilingHeight in keys) incoming.meanCeilingHeight else meanCeilingHeight,
        meanCloudBase = if (WeatherKey.MeanCloudBase in keys) incoming.meanCloudBase else meanCloudBase,
        kpIndex = if (WeatherKey.KpIndex in keys) incoming.kpIndex else kpIndex,
        weatherSymbol = if (WeatherKey.WeatherSymbol in keys) incoming.weatherSymbol else weatherSymbol,
        precipProb = if (WeatherKey.PrecipProb in keys) incoming.precipProb else precipProb,
        precipType = if (WeatherKey.PrecipType in keys) incoming.precipType else precipType,
        isRain = if (WeatherKey.IsRain in keys) incoming.isRain else isRain,
        isSnow = if (WeatherKey.IsSnow in keys) incoming.isSnow else isSnow,
        sunriseTime = if (WeatherKey.SunriseTime in keys) incoming.sunriseTime else sunriseTime,
        sunsetTime = if (WeatherKey.SunsetTime in keys) incoming.sunsetTime else sunsetTime,
        meanTemp = if (WeatherKey.MeanTemp in keys) incoming.meanTemp else meanTemp,
        meanApparentTemp = if (WeatherKey.MeanApparentTemp in keys) incoming.meanApparentTemp else meanApparentTemp,
        maxUvi = if (WeatherKey.Uvi in keys) incoming.maxUvi else maxUvi,
        visibility = if (WeatherKey.Visibility in keys) incoming.visibility else visibility,
        meanWind = if (WeatherKey.MeanWind in keys) incoming.meanWind else meanWind,
        meanWindDirection = if (WeatherKey.MeanWindDirection in keys) incoming.meanWindDirection else meanWindDirection,
        windGust = if (WeatherKey.WindGust in keys) incoming.windGust else windGust,
        paramGeneratedTimes = mergedTimes,
    )
}
