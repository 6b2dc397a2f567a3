/*
 * Turns short identifier codes from drone identification data into display labels: aircraft
 * category, registration type, ID type, broadcast mode, operator class and drone category. Each
 * lookup either branches over exact, case-sensitive strings or indexes into one of the two public
 * label arrays. The array getters return those same mutable arrays, so writing into one changes
 * what the lookup methods return afterwards.
 */
package unnamed

/**
 * 无人机航空器标签管理类
 * 提供将航空器属性标识符转换为可读标签的工具方法
 */
object UasLabels {

    /**
     * 航空器类型分类标签
     * 索引对应航空器类型的标识符值
     */
    @JvmField
    val aircraftCategories = arrayOf(
        "无/未公布",           // 0
        "固定翼飞机",          // 1
        "直升机或多旋翼",      // 2
        "旋翼机",              // 3
        "垂起固定翼",          // 4
        "扑翼机",              // 5
        "滑翔机",              // 6
        "风筝",                // 7
        "自由气球",            // 8
        "系留气球",            // 9
        "小型飞艇",            // 10 (A)
        "自由落体/降落伞(无动力)",    // 11 (B)
        "火箭",                // 12 (C)
        "系留航空器",          // 13 (D)
        "地面障碍物",          // 14 (E)
        "其他"                 // 15 (F)
    )

    /**
     * 民航局注册类型标签
     * 索引对应注册类型的标识符值
     */
    @JvmField
    val registrationTypes = arrayOf(
        "无",                  // 0
        "序列号",              // 1
        "民航局注册号",        // 2
        "无人机交通管理平台注册号",  // 3
        "特别识别码"           // 4
    )

    /**
     * 根据标识类型获取对应的中文名称
     *
     * @param idType 标识类型，支持 "UAS ID" 或 "Operator ID"
     * @return 对应的中文名称，如果类型未知则返回空字符串
     */
    @JvmStatic
    fun getIdTypeName(idType: String): String {
        // Matching is exact, so "uas id" or a padded "UAS ID " falls through to the empty string.
        return when (idType) {
            "UAS ID" -> "民用无人机产品识别码"
            "Operator ID" -> "无人机操控员注册号"
            else -> ""
        }
    }

    /**
     * 根据航空器类型标识获取对应的标签名称
     *
     * @param category 航空器类型标识符 (0-9, A-F)
     * @return 对应的航空器类型名称，如果标识无效则返回 "--"
     */
    @JvmStatic
    fun getAircraftCategory(category: String): String {
        // Only the single characters 0-9 and uppercase A-F match; "A" maps to index 10, while "a"
        // or "10" returns "--".
        return when (category) {
            "0" -> aircraftCategories[0]
            "1" -> aircraftCategories[1]
            "2" -> aircraftCategories[2]
            "3" -> aircraftCategories[3]
            "4" -> aircraftCategories[4]
            "5" -> aircraftCategories[5]
            "6" -> aircraftCategories[6]
            "7" -> aircraftCategories[7]
            "8" -> aircraftCategories[8]
            "9" -> aircraftCategories[9]
            "A" -> aircraftCategories[10]
            "B" -> aircraftCategories[11]
            "C" -> aircraftCategories[12]
            "D" -> aircraftCategories[13]
            "E" -> aircraftCategories[14]
            "F" -> aircraftCategories[15]
            else -> "--"
        }
    }

    /**
     * 根据注册类型标识获取对应的标签名称
     *
     * @param registrationType 注册类型标识符 ("0"-"4" 或 "--")
     * @return 对应的注册类型名称，输入非数字时返回 "--"
     */
    @JvmStatic
    fun getRegistrationType(registrationType: String): String {
        // "--" is checked first, so a placeholder passed through returns itself without any
        // parsing.
        return if (registrationType == "--") {
            "--"
        } else {
            try {
                // The string is parsed as a decimal index, so "2" selects index 2; "x" or " 2"
                // make toInt throw NumberFormatException, and that exception is turned into "--".
                registrationTypes[registrationType.toInt()]
            } catch (e: NumberFormatException) {
                "--"  // 转换失败时返回默认值
            }
        }
    }

    /**
     * 获取所有注册类型的标签数组
     *
     * @return 注册类型标签数组
     */
    @JvmStatic
    fun getRegistrationTypes(): Array<String> = registrationTypes

    /**
     * 获取所有航空器类型的标签数组
     *
     * @return 航空器类型标签数组
     */
    @JvmStatic
    fun getAircraftCategories(): Array<String> = aircraftCategories

    /**
     * 将 0-15 转换为十六进制字符，其他值返回 "G"
     */
    @JvmStatic
    fun intToHexDigit(num: Int):String{
        // The output uses uppercase letters, so intToHexDigit(12) gives "C", which
        // getAircraftCategory maps back to index 12; "G" is not among that method's keys, so it
        // ends up as "--" there.
        return when(num){
            0 -> "0"
            1 -> "1"
            2 -> "2"
            3 -> "3"
            4 -> "4"
            5 -> "5"
            6 -> "6"
            7 -> "7"
            8 -> "8"
            9 -> "9"
            10 -> "A"
            11 -> "B"
            12 -> "C"
            13 -> "D"
            14 -> "E"
            15 -> "F"
            else -> "G"
        }
    }

    /**
     * 获取广播模式名称
     * @param mode 广播模式值（可能为null）
     * @return 广播模式名称：1 为"BLE5"，null 为"未知"，其他值为"WIFI"
     */
    @JvmStatic
    fun getBroadcastMode(mode: Int?): String{
        // Mode 2 and every other non-null value except 1 give "WIFI", so 5 also yields "WIFI";
        // only null gives the unknown label.
        return if (mode!=null && mode == 1) "BLE5"
        else if (mode!=null && mode == 2) "WIFI"
        else if (mode == null) "未知"
        else "WIFI"
    }

    /**
     * 根据模式ID获取对应的模式名称
     * @param modeId 模式ID字符串（"1"表示蓝牙，"2"表示WiFi）
     * @return 模式名称："BLE5"、"WIFI"或默认值"WIFI"
     */
    @JvmStatic
    fun getModeName(modeId: String):String =
        if (modeId == "1") "BLE5"
        else if (modeId == "2") "WIFI"
        else "WIFI"

    /**
     * 根据操作运营商等级id字符串获取运营等级
     * @param id 操作运营商等级id字符串
     * @return 运营等级
     */
    @JvmStatic
    fun getOperatorClass(id: String) =
        when(id){
            "0" -> "未定义"
            "1" -> "开放类"
            "2" -> "特定类"
            "3" -> "审定类"
            else -> "null"
        }

    /**
     * 根据无人机分类id字符串获取无人机分类
     * @param id 无人机分类id字符串
     * @return 无人机分类
     */
    @JvmStatic
    fun getUavCategory(id: String) =
        when(id){
            "0" -> "微型无人驾驶航空器"
            "1" -> "轻型无人驾驶航空器"
            "2" -> "小型无人驾驶航空器"
            "3" -> "中型无人驾驶航空器"
            "4" -> "大型无人驾驶航空器"
            else -> "null"
        }
}
