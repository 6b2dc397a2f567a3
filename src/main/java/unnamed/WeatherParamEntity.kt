package unnamed

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index

/**
 * Location, height and time fields are fixed at construction, while every measured parameter is a
 * nullable var starting as null. As a data class, equals and hashCode include those vars, so
 * setting one changes equality.
 */
@Entity(
    tableName = "weather_param",
    primaryKeys = ["latitude", "longitude", "height", "timestamp"],
    indices = [Index("latitude", "longitude"), Index("timestamp"), Index("dateGenerated")]
)
data class WeatherParamEntity(
    val latitude: Double,    // 위도
    val longitude: Double,   // 경도
    val height: Int,         // 높이
    val timestamp: Long,     // 기준시간
    val dateGenerated: Long, // 날짜 만들어진 시각
    val coveredParamNames: String, // 어떤 파라미터 커버하는지

    var meanCloudCover: Float? = null,    // 운량
    var meanCeilingHeight: Float? = null, // 운저고도
    var meanCloudBase: Float? = null,     // 구름밑면 고도

    var kpIndex: Int? = null,             // KP 지수

    var weatherSymbol: Int? = null,       // 날씨 심볼
    var precipProb: Float? = null,        // 강수확률
    var precipType: Int? = null,          // 강수형태
    var isRain: Int? = null,              // 비
    var isSnow: Int? = null,              // 눈

    var sunriseTime: Long? = null,        // 일출 시간
    var sunsetTime: Long? = null,         // 일몰 시간

    var meanTemp: Float? = null,          // 평균 온도
    var meanDewPoint: Float? = null,      // 평균 이슬점 온도
    var meanApparentTemp: Float? = null,  // 평균 체감 온도
    var maxTemp: Float? = null,           // 최대 온도
    var minTemp: Float? = null,           // 최소 온도
    var maxUvi: Int? = null,              // 최대 자외선 지수
    var visibility: Float? = null,        // 가시거리

    var meanWind: Float? = null,          // 평균 풍속
    var meanWindDirection: Float? = null, // 평균 풍향
    var windGust: Float? = null,          // 돌풍

    @ColumnInfo(defaultValue = "")
    val paramGeneratedTimes: String = "",  // 각 파라미터의 기록된 시간들


)
