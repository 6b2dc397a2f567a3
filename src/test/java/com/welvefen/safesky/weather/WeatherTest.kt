package com.welvefen.safesky.weather

import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import android.widget.TableLayout
import android.widget.TableRow
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.slider.Slider
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.welvefen.feature.weather.WeatherActivity
import com.welvefen.feature.weather.WeatherHeightTableFragment
import com.welvefen.feature.weather.WeatherHomeFragment
import com.welvefen.feature.weather.WeatherOverviewFragment
import com.welvefen.safesky.R
import com.welvefen.safesky.core.model.weather.NavigationSystem
import com.welvefen.safesky.core.model.weather.WeatherParameterSets
import com.welvefen.safesky.core.network.ApiResult
import com.welvefen.safesky.me.findView
import com.welvefen.safesky.me.meTab
import com.welvefen.safesky.me.openNext
import com.welvefen.safesky.me.scrollListsTo
import com.welvefen.safesky.me.tap
import com.welvefen.safesky.start.AppTestRunner
import com.welvefen.safesky.start.findText
import com.welvefen.safesky.start.idle
import com.welvefen.safesky.start.idleUntil
import com.welvefen.safesky.start.logIn
import com.welvefen.safesky.start.setDevicePosition
import com.welvefen.safesky.start.startActivity
import com.welvefen.safesky.start.startToMainScreen
import java.net.HttpURLConnection
import java.net.URL
import java.time.Instant
import java.util.Date
import kotlin.math.abs
import kotlin.math.roundToInt
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import uk.me.g4dpz.satellite.GroundStationPosition
import uk.me.g4dpz.satellite.SatelliteFactory
import unnamed.CardDetailsSheet
import unnamed.FlyScoreBinding
import unnamed.SatelliteCalculator
import unnamed.WeatherDetailAdapter
import unnamed.WeatherUiState
import unnamed.WeatherViewModel

/** Flying weather opened from the fly-zone map, with the stand-in's data, heights, units and thresholds. */
@RunWith(AppTestRunner::class)
class WeatherTest {
    private val lat = 31.2304
    private val lon = 121.4737

    private fun <T : Fragment> find(type: Class<T>, fragments: List<Fragment>): T? =
        fragments.firstNotNullOfOrNull { type.cast(it.takeIf(type::isInstance)) ?: find(type, it.childFragmentManager.fragments) }

    /** Puts the device at [lat]/[lon], logs in (as a member of [plan] if given), taps the map's 天气 and opens what it starts. */
    private fun openWeatherFromTheMap(phone: String = "13900001212", plan: String? = null): WeatherActivity {
        setDevicePosition(lat, lon)
        val main = startToMainScreen()
        logIn(main, phone)
        plan?.let { AppTestRunner.server.setVip(phone, it); logIn(main, phone) }
        tap("天气")
        val weather = startActivity(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity!!) as WeatherActivity
        idleUntil("home shows the weather") { weather.home().cell("温度") != null }
        return weather
    }

    private fun WeatherActivity.viewModel() = ViewModelProvider(this)[WeatherViewModel::class.java]

    private fun WeatherActivity.home() = FlyScoreBinding.bind(find(WeatherHomeFragment::class.java, supportFragmentManager.fragments)!!.requireView())

    /** The value shown in the home screen's hourly cell titled [title], with its unit; null while not shown. */
    private fun FlyScoreBinding.cell(title: String): Pair<String, String>? {
        val list: RecyclerView = rvHourly
        for (i in 0 until list.childCount) {
            val texts = mutableListOf<String>()
            fun walk(v: View) {
                if (v is TextView) texts += v.text.toString()
                if (v is android.view.ViewGroup) for (j in 0 until v.childCount) walk(v.getChildAt(j))
            }
            walk(list.getChildAt(i))
            if (texts.first() == title) return texts[1] to texts[2]
        }
        return null
    }

    /** The texts under [v], depth first. */
    private fun texts(v: View): List<String> = if (v is TextView) listOf(v.text.toString())
        else (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { texts(g.getChildAt(it)) } } ?: emptyList()

    /** The stand-in's value of [name] at [height] m for the selected time, asked for directly. */
    private fun standIn(state: WeatherUiState, name: String, height: Int): Double {
        val conn = URL(AppTestRunner.server.baseUrl().trimEnd('/') + "/api/v4/weather/get").openConnection() as HttpURLConnection
        conn.requestMethod = "POST"
        conn.doOutput = true
        conn.setRequestProperty("Content-Type", "application/json")
        conn.outputStream.use {
            it.write("""{"params":[{"name":"$name","height":"${height}m","interval":"1h"}],"timePeriod":1800,"lat":$lat,"lon":$lon}""".toByteArray())
        }
        val body = JsonParser.parseString(conn.inputStream.reader().readText()).asJsonObject
        val at = Instant.ofEpochMilli(state.selectedMidnightMillis + state.timeOffset)
        return body.getAsJsonObject("data").getAsJsonArray("data")[0].asJsonObject
            .getAsJsonArray("coordinates")[0].asJsonObject.getAsJsonArray("dates")
            .map { it as JsonObject }.first { Instant.parse(it["date"].asString) == at }["value"].asDouble
    }

    /** The rows of the height table (the daily page), each as its cells' texts. */
    private fun heightRows(weather: WeatherActivity): List<List<String>> {
        val view = find(WeatherHeightTableFragment::class.java, weather.supportFragmentManager.fragments)?.view ?: return emptyList()
        val table = view.findViewById<TableLayout>(R.id.heightTable)
        return (0 until table.childCount).map { r ->
            val row = table.getChildAt(r) as TableRow
            (0 until row.childCount).map { (row.getChildAt(it) as TextView).text.toString() }
        }
    }

    @Test
    fun theMapsWeatherButtonOpensWeatherForItsPointWithTheScoreAndTheStandInsValues() {
        val weather = openWeatherFromTheMap()
        val vm = weather.viewModel()
        val state = vm.getAlertsFlow().value
        assertEquals(lat to lon, state.latitude to state.longitude)
        assertTrue(state.showPage is WeatherUiState.ShowPage.SuccessPage)

        // Home: the fly score of the shown data, and the stand-in's temperature at the chosen height and time.
        val home = weather.home()
        assertEquals(View.VISIBLE, home.tvCaption1.visibility)
        val score = vm.computeWeatherScore(state.curParamsData)
        assertTrue("score $score", score > 0f)
        assertEquals(score, home.scoreIndicator.flyScore, 0.001f)
        assertEquals(standIn(state, "meanTemp", vm.currentHeight).roundToInt().toString() to "℃", home.cell("温度"))

        // Hourly page: the cards of the selected time, no failure.
        home.ic4.performClick()
        fun cards(v: View): Int = if (v is RecyclerView && v.adapter is WeatherDetailAdapter) v.adapter!!.itemCount
            else (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).sumOf { cards(g.getChildAt(it)) } } ?: 0
        idleUntil("hourly page lists cards") {
            find(WeatherOverviewFragment::class.java, weather.supportFragmentManager.fragments)?.view?.let(::cards) ?: 0 > 0
        }
        assertNull(findText("天气加载失败，请重试"))

        // Height table: ground and 30 m for a free user, with values.
        weather.onBackPressedDispatcher.onBackPressed()
        idle()
        weather.home().ic5.performClick()
        idleUntil("height table filled") { heightRows(weather).drop(1).let { r -> r.isNotEmpty() && r.all { it[1] != "--" } } }
        val rows = heightRows(weather).drop(1)
        assertEquals(listOf("地面", "30m"), rows.map { it[0] })
        assertTrue(rows.toString(), rows.all { it[1] != "--" && it[2] != "--" })

        // A direct request at another place answers with data the first time.
        val other = runBlocking {
            weather.weatherRepository.requestParams(30.5, 114.3, state.selectedMidnightMillis, state.timeOffset, 10, WeatherParameterSets.Home, false)
        }
        assertNotNull(((other as ApiResult.Success).data)?.meanTemp)

        // The GPS count is SGP4 visibility above the mask over the stand-in's TLE (24 satellites): a handful, as predict4java sees them.
        val now = System.currentTimeMillis()
        val tle = runBlocking { weather.weatherRepository.fetchTleData(NavigationSystem.GPS) }!!
        val visible = SatelliteCalculator.parse(tle).count {
            Math.toDegrees(SatelliteFactory.createSatellite(it).getPosition(GroundStationPosition(lat, lon, 0.0), Date(now)).elevation) >= 10.0
        }
        assertEquals(24, SatelliteCalculator.parse(tle).size)
        assertTrue("$visible", visible in 3..14)
        assertEquals(visible, runBlocking { weather.weatherRepository.fetchWeatherAt(NavigationSystem.GPS, lat, lon, 0.0, now, 10.0) })

        // The Me tab's weather item opens weather for the point the map handed over (the code's one source of a place).
        meTab("13900001212")
        scrollListsTo(11)
        tap("飞行天气")
        val fromMe = openNext() as WeatherActivity
        idleUntil("weather from the Me tab at the map's point") {
            fromMe.viewModel().getAlertsFlow().value.let { it.latitude to it.longitude } == lat to lon
        }
    }

    @Test
    fun heightUnitAndThresholdSettingsChangeWhatTheHomeScreenShows() {
        val weather = openWeatherFromTheMap()
        val vm = weather.viewModel()
        val home = weather.home()
        assertEquals(30, vm.currentHeight)
        fun windIs(height: Int) = home.cell("平均风速")?.first?.toDoubleOrNull()
            ?.let { abs(it - standIn(vm.getAlertsFlow().value, "meanWind", height)) < 0.051 } == true
        idleUntil("wind at 30 m from the stand-in") { windIs(30) }
        val wind30 = home.cell("平均风速")

        // A free user may pick the ground but not 120 m; the ground shows the stand-in's wind there.
        vm.setRequestedHeight(120)
        idle(20)
        assertEquals(30, vm.currentHeight)
        vm.setRequestedHeight(10)
        idleUntil("wind at the ground from the stand-in") { vm.currentHeight == 10 && windIs(10) }
        assertNotEquals(wind30, home.cell("平均风速"))

        // The settings screen (the summary opens it): ℉ and the temperature ceiling dragged to its lowest.
        val before = home.scoreIndicator.flyScore
        home.summaryContainer.performClick()
        idleUntil("settings show the temperature rows") { scrollListsTo(3); findText("最高温度阈值") != null }
        findText("℉")!!.performClick()
        idleUntil("ceiling in Fahrenheit") { findText("最高温度阈值")?.let { (it.parent as View).findViewById<TextView>(R.id.valueText).text.endsWith("℉") } == true }
        val slider = (findText("最高温度阈值")!!.parent as View).findViewById<Slider>(R.id.slider)
        for ((action, x) in listOf(MotionEvent.ACTION_DOWN to slider.width / 2f, MotionEvent.ACTION_MOVE to 0f, MotionEvent.ACTION_UP to 0f))
            slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, slider.height / 2f, 0))
        idle()
        findView(R.id.backImg)!!.performClick()
        idle()

        // Home shows the temperature in Fahrenheit, and the ceiling below it lowers the fly score.
        idleUntil("temperature in Fahrenheit") { weather.home().cell("温度")?.second == "℉" }
        val celsius = vm.getAlertsFlow().value.curParamsData.meanTemp!!
        assertEquals((celsius * 9 / 5 + 32).roundToInt().toString() to "℉", weather.home().cell("温度"))
        idleUntil("score below $before") { weather.home().scoreIndicator.flyScore < before }
    }

    @Test
    fun aVipIsOfferedAndGets120mAndATappedCardOpensItsDetailsSheet() {
        val weather = openWeatherFromTheMap("13900001213", "PRO")
        val vm = weather.viewModel()
        val home = weather.home()

        // The height menu's item lets a member pick the members' heights; 120 m shows the stand-in's wind there.
        val menu = vm.detailFlow.value.flatMap { it.thresholds }.first { it.isChoice }
        assertTrue(menu.hasMembership())
        assertTrue(menu.heights().toString(), 120 in menu.heights())
        vm.setRequestedHeight(120)
        idleUntil("wind at 120 m from the stand-in") {
            vm.currentHeight == 120 && home.cell("平均风速")?.first?.toDoubleOrNull()
                ?.let { abs(it - standIn(vm.getAlertsFlow().value, "meanWind", 120)) < 0.051 } == true
        }

        // Hourly page: tapping the temperature card opens the details sheet with that card's values.
        home.ic4.performClick()
        fun cardList(v: View): RecyclerView? = if (v is RecyclerView && v.adapter is WeatherDetailAdapter) v
            else (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { cardList(g.getChildAt(it)) } }
        val overview = { find(WeatherOverviewFragment::class.java, weather.supportFragmentManager.fragments)?.view?.let(::cardList) }
        idleUntil("temperature card listed") { overview()?.let { l -> (0 until l.childCount).any { "温度" in texts(l.getChildAt(it)) } } == true }
        val list = overview()!!
        (0 until list.childCount).map { list.getChildAt(it) }.first { "温度" in texts(it) }.performClick()
        idle()
        val sheet = find(CardDetailsSheet::class.java, weather.supportFragmentManager.fragments)!!
        val state = vm.getAlertsFlow().value
        val shown = texts(sheet.requireView())
        assertEquals(shown.toString(), "温度", shown.first { it.isNotBlank() })
        assertTrue(shown.toString(), standIn(state, "meanTemp", 120).roundToInt().toString() in shown)
        assertTrue(shown.toString(), standIn(state, "meanApparentTemp", 120).roundToInt().toString() + "℃" in shown)

        // The chosen height is saved in the app's DataStore, which outlives this test in this JVM: back to 30 m.
        vm.setRequestedHeight(30)
        idleUntil("height back to 30 m") { vm.currentHeight == 30 }
    }
}
