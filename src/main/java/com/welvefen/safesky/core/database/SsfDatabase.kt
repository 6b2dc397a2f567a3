/*
 * Declares the app's Room database: seven entity tables at schema version 9, one abstract getter
 * per store, and a single shared instance. getDatabase builds that instance once, through
 * double-checked locking on the companion. Opening an older file upgrades it by chaining the four
 * hand-written migrations, each moving one version forward, so a version 5 file runs 5→6, 6→7, 7→8
 * and 8→9 in that order. A file with no matching migration path is dropped and recreated through
 * the destructive fallback.
 */
package com.welvefen.safesky.core.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import unnamed.AppUpdateAttitudeEntity
import unnamed.AppUpdateAttitudeStore
import unnamed.AppUpdateCircuitEntity
import unnamed.AppUpdateCircuitStore
import unnamed.ReadMarkEntity
import unnamed.ReadMarkStore
import unnamed.SystemNotificationEntity
import unnamed.TaobaoShopItemEntity
import unnamed.TaobaoShopItemStore
import unnamed.TleEntity
import unnamed.TleStore
import unnamed.WeatherDao
import unnamed.WeatherParamEntity

/**
 * The version here must equal the version passed to the open delegate in SsfDatabase_Impl and the
 * end version of MIGRATION_89. Otherwise Room finds no path to the current schema and falls back
 * to a destructive rebuild.
 */
@Database(
    entities = [
        WeatherParamEntity::class,
        TleEntity::class,
        SystemNotificationEntity::class,
        ReadMarkEntity::class,
        AppUpdateAttitudeEntity::class,
        AppUpdateCircuitEntity::class,
        TaobaoShopItemEntity::class
    ],
    version = 9,
    exportSchema = false
)

/**
 * Callers get the stores only through these getters on the instance returned by getDatabase;
 * SsfDatabase_Impl supplies them as lazily built singletons per database instance.
 */
abstract class SsfDatabase : RoomDatabase() {
    abstract fun getWeatherDao(): WeatherDao
    abstract fun getTleDao(): TleStore
    abstract fun getReadMarkDao(): ReadMarkStore
    abstract fun getAppUpdateDao(): AppUpdateAttitudeStore
    abstract fun getAppUpdateCircuitDao(): AppUpdateCircuitStore
    abstract fun getTaobaoShopItemDao(): TaobaoShopItemStore


    companion object {
        @Volatile
        private var INSTANCE: SsfDatabase? = null

        /**
         * Only removes the table; if weather_thresholds never existed, IF NOT EXISTS guards make
         * the step a no-op rather than an error.
         */
        private val MIGRATION_56 = object : Migration(5, 6) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL("DROP TABLE IF EXISTS `weather_thresholds`")
            }
        }

        /**
         * IF NOT EXISTS lets this run on a file that already has the indices without failing the
         * migration.
         */
        private val MIGRATION_67 = object : Migration(6, 7) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_weather_param_timestamp` ON `weather_param` (`timestamp`)")
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_weather_param_dateGenerated` ON `weather_param` (`dateGenerated`)")
            }
        }

        // Recreates weather_param from scratch; cached rows are discarded.
        private val MIGRATION_78 = object : Migration(7, 8) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL("DROP TABLE IF EXISTS `weather_param`")
                db.execSQL("""
                    CREATE TABLE IF NOT EXISTS `weather_param` (
                        `latitude` REAL NOT NULL,
                        `longitude` REAL NOT NULL,
                        `height` INTEGER NOT NULL,
                        `timestamp` INTEGER NOT NULL,
                        `dateGenerated` INTEGER NOT NULL,
                        `coveredParamNames` TEXT NOT NULL,
                        `meanCloudCover` REAL,
                        `meanCeilingHeight` REAL,
                        `meanCloudBase` REAL,
                        `kpIndex` INTEGER,
                        `weatherSymbol` INTEGER,
                        `precipProb` REAL,
                        `precipType` INTEGER,
                        `isRain` INTEGER,
                        `isSnow` INTEGER,
                        `sunriseTime` INTEGER,
                        `sunsetTime` INTEGER,
                        `meanTemp` REAL,
                        `meanDewPoint` REAL,
                        `meanApparentTemp` REAL,
                        `maxTemp` REAL,
                        `minTemp` REAL,
                        `maxUvi` INTEGER,
                        `visibility` REAL,
                        `meanWind` REAL,
                        `meanWindDirection` REAL,
                        `windGust` REAL,
                        PRIMARY KEY(`latitude`, `longitude`, `height`, `timestamp`)
                    )
                """.trimIndent())
                // Dropping weather_param above also dropped its indices, so all three are
                // recreated here. onValidateSchema compares indices by name and column, and
                // leaving any of them out would fail validation after the upgrade.
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_weather_param_latitude_longitude` ON `weather_param` (`latitude`, `longitude`)")
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_weather_param_timestamp` ON `weather_param` (`timestamp`)")
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_weather_param_dateGenerated` ON `weather_param` (`dateGenerated`)")
            }
        }

        // Adds the new column and clears the cached weather rows.
        val MIGRATION_89 = object : Migration(8, 9) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // SQLite rejects ADD COLUMN for a NOT NULL column without a default. The literal
                // '' must match the "''" default that onValidateSchema expects, or the migrated
                // table fails the schema check.
                db.execSQL("ALTER TABLE weather_param ADD COLUMN paramGeneratedTimes TEXT NOT NULL DEFAULT ''")
                db.execSQL("DELETE FROM weather_param")
            }
        }

        /**
         * The first check skips the lock once INSTANCE is set. The second check, inside the lock,
         * stops two threads that both saw null from building two databases. applicationContext
         * keeps the singleton from holding a shorter-lived context.
         */
        fun getDatabase(context: Context): SsfDatabase {
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: Room.databaseBuilder(
                    context.applicationContext,
                    SsfDatabase::class.java,
                    "ssf_db"
                )
                    .fallbackToDestructiveMigration(true)
                    .addMigrations(MIGRATION_56, MIGRATION_67, MIGRATION_78, MIGRATION_89)
                    .build()
                    .also { INSTANCE = it }
            }
        }
    }
}
