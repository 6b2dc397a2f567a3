/*
 * Maps identifier prefixes to display names and resolves an input string by scanning the map for
 * the first key that the input starts with.
 */
package unnamed

object ProductNameResolver {
    /**
     * Keys run from 8 to 12 characters, and several keys map to the same name. Because resolve
     * takes the first key that prefixes the input, a new key that is itself a prefix of an
     * existing key would shadow that key only if it were placed earlier.
     */
    val productNames: Map<String, String> = mapOf(
        "1581F6N8" to "DJI Air 3", "1581F987" to "DJI Air 3S 车载版",
        "1581F9DE" to "DJI Mini 5 Pro", "1581F3YT" to "DJI Air 2S",
        "1581F3N3" to "DJI Air 2", "1581F1WN" to "DJI Air 2",
        "1581FOK1" to "DJI Air", "1581F8DB" to "DJI Matrice 400",
        "1581F6Z9" to "DJI Mini 4 Pro", "1581F6W8" to "DJI Avata 2",
        "1581F67Q" to "DJI Mavic 3 Pro", "1581F6YQ" to "DJI Mini 2 SE",
        "1581F5YH" to "DJI Mini 3", "1581F6Q8" to "DJI M3TD",
        "1581F5FH" to "DJI M3E", "1581F5BK" to "DJI M30T",
        "6CDCKBF0" to "DJI Mini 2 SE", "6CDCKBP0" to "DJI Mini 2 SE",
        "1581F6CD" to "DJI Mini 2 SE", "1581F67P" to "DJI Mavic 3 Classic",
        "6CDCKBB0" to "DJI Mini 2 SE", "1581F8PJ" to "DJI Mini 4K",
        "1581FANL" to "DJI Mini 5 Pro 图传增强",
        "1581F5BM" to "经纬M30T机场版", "1581F6GK" to "Matrice 350 RTK",
        "1581F5FK" to "DJI M3M", "1581F5FJ" to "DJI M3T",
        "1581F87L" to "DJI Neo", "1581F6MK" to "DJI Mavic 3 Pro Cine",
        "1581F6QA" to "DJI M3D", "1581F5BL" to "经纬M30机场版",
        "1581F895" to "DJI Air 3S", "1581F7V2" to "DJI Flip",
        "1581F7C6" to "DJI FlyCart 30(航电板模块)",
        "1581FAN4" to "DJI FlyCart 100(航电板模块)", "1581F4BN" to "经纬M30",
        "1581F7K3" to "DJI Matrice 4T", "1581F8HG" to "DJI Matrice 4TD",
        "1581F7FV" to "DJI Matrice 4E", "1581F9HY" to "DJI Matrice 4E BD",
        "1581F8LQ" to "DJI Mavic 4 Pro", "1581F8HH" to "DJI Matrice 4D",
        "1581F986" to "DJI Mavic 4 Pro 512GB",
        // Mavic 3 系列
        "1581F45T" to "DJI Mavic 3",
        "1581F4QZ" to "DJI Mavic 3 Cine",
        // Mavic 2 系列
        "1581F163" to "DJI Mavic 2 Pro",
        "1581F0M6" to "DJI Mavic 2 Zoom",
        // 专业系列
        "1581F08R" to "DJI Pro",
        "1581F08Q" to "DJI Pro Platinum",
        // Inspire 系列
        "1581F4Z4" to "DJI Inspire 3",
        // 道通智能
        "1748FEV2HL" to "EVO II V3(道通智能)",
        "1748FEV5LTE" to "EVO Lite(道通智能)",
        "1748FEV3HMA" to "EVO Max(道通智能)",
        // 其他品牌
        "1787F04BM" to "BlueMark db120",
        "1971F4A19" to "飞米 X8 tele",
        "2051FEABPT" to "EabloPilot Tag",
        "1910F141Y50E" to "Potensic ATOM 2",
        "2137FDE1" to "影翼 A1",
        // 极飞
        "1863FPEG8219" to "极飞 P100 Pro",
        "1863FPEG8218" to "极飞 P100",
        "1863F251" to "极飞 P150",
        "1863F242" to "极飞 P60",
    )

    // Returns the name of the first entry whose key prefixes the input.
    fun resolve(input: String): String? {
        // mapOf keeps insertion order, so keys are tried in the order listed and each lookup is
        // linear in the number of entries; for an input starting with 1581F45T, the scan returns
        // the name stored under that key.
        for ((k, v) in productNames) {
            if (input.startsWith(k)) return v
        }
        // Reached when no key prefixes the input, for example an input shorter than eight
        // characters.
        return null
    }

}
