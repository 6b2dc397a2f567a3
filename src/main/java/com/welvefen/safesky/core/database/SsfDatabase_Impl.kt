/*
 * Supplies the concrete database behind SsfDatabase: it builds each store lazily on first request
 * and gives Room an open delegate that creates, drops and checks the seven tables at schema
 * version 9. For a new file Room calls createAllTables; for an older one it runs the migrations
 * declared in SsfDatabase between onPreMigrate and onPostMigrate, then calls onValidateSchema,
 * which compares each live table with the expected columns, keys and indices and reports the first
 * mismatch. onOpen starts the invalidation tracker, whose table list, like those in dropAllTables
 * and clearAllTables, must name the same seven tables.
 */
package com.welvefen.safesky.core.database

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import kotlin.reflect.KClass
import unnamed.AppUpdateAttitudeStore
import unnamed.AppUpdateCircuitStore
import unnamed.ReadMarkStore
import unnamed.SystemNotificationStore
import unnamed.TaobaoShopItemStore
import unnamed.TleStore
import unnamed.WeatherDao

/**
 * Every abstract getter of SsfDatabase is overridden here. Each one returns a store object
 * constructed with this database, so all stores share the same connection pool and invalidation
 * tracker.
 */
@Suppress("CAST_NEVER_SUCCEEDS") class SsfDatabase_Impl : SsfDatabase() {
  /**
   * by lazy builds the store on the first getter call and returns that same object on every later
   * call for this database instance. With the default lazy mode, two threads calling at once still
   * get one instance.
   */
  private val weatherDao by lazy {
    WeatherParamDaoImpl(this)
  }
  private val tleDao by lazy {
    TleDao(this)
  }
   private val systemNotificationDao by lazy {
    SystemNotificationDao(this)
  }
  private val readMarkDao by lazy {
    ReadMarkDao(this)
  }
  private val appUpdateDao by lazy {
    AppUpdateAttitudeDao(this)
  }
  private val appUpdateCircuitDao by lazy {
    AppUpdateCircuitDao(this)
  }
   private val taobaoShopItemDao by lazy {
    TaobaoShopItemDao(this)
  }

  /**
   * These getters do no work beyond reading the lazy fields, so repeated calls are cheap and
   * always yield the same store.
   */
  public override fun getAppUpdateCircuitDao(): AppUpdateCircuitStore = appUpdateCircuitDao

  public override fun getAppUpdateDao(): AppUpdateAttitudeStore = appUpdateDao

  public override fun getReadMarkDao(): ReadMarkStore = readMarkDao

  public override fun getTaobaoShopItemDao(): TaobaoShopItemStore = taobaoShopItemDao

  public override fun getTleDao(): TleStore = tleDao

  public override fun getWeatherDao(): WeatherDao = weatherDao

  protected override fun createOpenDelegate(): RoomOpenDelegate {
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(9,
        "eeb4194bedd57a98285ecad79e410321", "38bfbace4abf80b2c8c51848def92310") {
      // Builds the full version 9 schema for a brand-new file. weather_param here already has
      // paramGeneratedTimes with DEFAULT '', so a fresh install and a file upgraded through
      // MIGRATION_89 end up with identical tables and pass the same validation.
      public override fun createAllTables(connection: SQLiteConnection) {
        // The composite key order latitude, longitude, height, timestamp must match the primary
        // key positions 1 to 4 that onValidateSchema expects for these columns.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `weather_param` (`latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `height` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `dateGenerated` INTEGER NOT NULL, `coveredParamNames` TEXT NOT NULL, `meanCloudCover` REAL, `meanCeilingHeight` REAL, `meanCloudBase` REAL, `kpIndex` INTEGER, `weatherSymbol` INTEGER, `precipProb` REAL, `precipType` INTEGER, `isRain` INTEGER, `isSnow` INTEGER, `sunriseTime` INTEGER, `sunsetTime` INTEGER, `meanTemp` REAL, `meanDewPoint` REAL, `meanApparentTemp` REAL, `maxTemp` REAL, `minTemp` REAL, `maxUvi` INTEGER, `visibility` REAL, `meanWind` REAL, `meanWindDirection` REAL, `windGust` REAL, `paramGeneratedTimes` TEXT NOT NULL DEFAULT '', PRIMARY KEY(`latitude`, `longitude`, `height`, `timestamp`))")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_weather_param_latitude_longitude` ON `weather_param` (`latitude`, `longitude`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_weather_param_timestamp` ON `weather_param` (`timestamp`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_weather_param_dateGenerated` ON `weather_param` (`dateGenerated`)")
        // system alone is the key, so the table holds at most one row per system value.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `tle` (`system` TEXT NOT NULL, `tleText` TEXT NOT NULL, `updatedAt` INTEGER NOT NULL, PRIMARY KEY(`system`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `system_notifications` (`notificationId` INTEGER NOT NULL, `title` TEXT NOT NULL, `content` TEXT NOT NULL, `httpUrl` TEXT NOT NULL, `postTime` INTEGER NOT NULL, PRIMARY KEY(`notificationId`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `read_mark` (`id` TEXT NOT NULL, PRIMARY KEY(`id`))")
        // The DEFAULT 0 clauses must match the "0" defaults that onValidateSchema expects for
        // these columns. A row inserted with only version_code gets zero counters.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `app_update_attitude` (`version_code` INTEGER NOT NULL, `snooze_count` INTEGER NOT NULL DEFAULT 0, `last_snooze_timestamp` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`version_code`))")
        // The three counter columns default to 0, so a row inserted with only its id starts with
        // zero failures and no open-until time.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `app_update_store_circuit` (`id` INTEGER NOT NULL, `consecutive_failures` INTEGER NOT NULL DEFAULT 0, `last_failure_timestamp` INTEGER NOT NULL DEFAULT 0, `circuit_open_until` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `taobao_shop_items` (`id` INTEGER NOT NULL, `imageUrl` TEXT NOT NULL, `imageData` BLOB NOT NULL, `redirectUrl` TEXT NOT NULL, `sort` INTEGER NOT NULL, `title` TEXT NOT NULL, `price` TEXT NOT NULL, `updateTime` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // The fixed id together with INSERT OR REPLACE keeps room_master_table at a single row,
        // overwritten rather than duplicated each time the schema is created.
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'eeb4194bedd57a98285ecad79e410321')")
      }

      // Drops the seven entity tables but leaves room_master_table. Room calls this before
      // createAllTables when it rebuilds the database, for example under the destructive fallback
      // set in getDatabase. A table added to createAllTables must also be added here.
      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `weather_param`")
        connection.execSQL("DROP TABLE IF EXISTS `tle`")
        connection.execSQL("DROP TABLE IF EXISTS `system_notifications`")
        connection.execSQL("DROP TABLE IF EXISTS `read_mark`")
        connection.execSQL("DROP TABLE IF EXISTS `app_update_attitude`")
        connection.execSQL("DROP TABLE IF EXISTS `app_update_store_circuit`")
        connection.execSQL("DROP TABLE IF EXISTS `taobao_shop_items`")
      }

      // No seed rows are inserted, so a new database starts with every table empty.
      public override fun onCreate(connection: SQLiteConnection) {
      }

      // Without this call, observers of the tables named in createInvalidationTracker would not be
      // told about writes made through this connection.
      public override fun onOpen(connection: SQLiteConnection) {
        internalInitInvalidationTracker(connection)
      }

      // Runs before any migration step, so FTS sync triggers cannot fire on tables that a
      // migration drops or rebuilds.
      public override fun onPreMigrate(connection: SQLiteConnection) {
        dropFtsSyncTriggers(connection)
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      // For each table in turn it builds the expected TableInfo, reads the live one with read, and
      // compares the two. It returns a failure at the first mismatch, so later tables go
      // unchecked, and it returns success only if all seven match. For example, if MIGRATION_89
      // added paramGeneratedTimes without its default, the live column's default would differ from
      // "''" and weather_param alone would be reported.
      public override fun onValidateSchema(connection: SQLiteConnection):
          RoomOpenDelegate.ValidationResult {
        val _columnsWeatherParam: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // The Column arguments are name, declared type, not-null flag, primary key position
        // (1-based within the composite key, 0 when not part of it), default value as SQL text,
        // and origin. For example, latitude is 1 and timestamp is 4, matching the PRIMARY KEY
        // order.
        _columnsWeatherParam.put("latitude", TableInfo.Column("latitude", "REAL", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsWeatherParam.put("longitude", TableInfo.Column("longitude", "REAL", true, 2, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsWeatherParam.put("height", TableInfo.Column("height", "INTEGER", true, 3, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsWeatherParam.put("timestamp", TableInfo.Column("timestamp", "INTEGER", true, 4,
            null, TableInfo.CREATED_FROM_ENTITY))
        // Position 0 marks dateGenerated as a plain not-null column outside the key.
        _columnsWeatherParam.put("dateGenerated", TableInfo.Column("dateGenerated", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWeatherParam.put("coveredParamNames", TableInfo.Column("coveredParamNames", "TEXT",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // The false not-null flag lets this and the following measurement columns hold NULL; a
        // live NOT NULL column would fail the comparison.
        _columnsWeatherParam.put("meanCloudCover", TableInfo.Column("meanCloudCover", "REAL", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWeatherParam.put("meanCeilingHeight", TableInfo.Column("meanCeilingHeight", "REAL",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWeatherParam.put("meanCloudBase", TableInfo.Column("meanCloudBase", "REAL", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWeatherParam.put("kpIndex", TableInfo.Column("kpIndex", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsWeatherParam.put("weatherSymbol", TableInfo.Column("weatherSymbol", "INTEGER",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWeatherParam.put("precipProb", TableInfo.Column("precipProb", "REAL", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWeatherParam.put("precipType", TableInfo.Column("precipType", "INTEGER", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWeatherParam.put("isRain", TableInfo.Column("isRain", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsWeatherParam.put("isSnow", TableInfo.Column("isSnow", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsWeatherParam.put("sunriseTime", TableInfo.Column("sunriseTime", "INTEGER", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWeatherParam.put("sunsetTime", TableInfo.Column("sunsetTime", "INTEGER", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWeatherParam.put("meanTemp", TableInfo.Column("meanTemp", "REAL", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsWeatherParam.put("meanDewPoint", TableInfo.Column("meanDewPoint", "REAL", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWeatherParam.put("meanApparentTemp", TableInfo.Column("meanApparentTemp", "REAL",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWeatherParam.put("maxTemp", TableInfo.Column("maxTemp", "REAL", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsWeatherParam.put("minTemp", TableInfo.Column("minTemp", "REAL", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsWeatherParam.put("maxUvi", TableInfo.Column("maxUvi", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsWeatherParam.put("visibility", TableInfo.Column("visibility", "REAL", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWeatherParam.put("meanWind", TableInfo.Column("meanWind", "REAL", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsWeatherParam.put("meanWindDirection", TableInfo.Column("meanWindDirection", "REAL",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWeatherParam.put("windGust", TableInfo.Column("windGust", "REAL", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        // "''" is the SQL text of the default, not an empty value. It has to equal the DEFAULT ''
        // written by both createAllTables and MIGRATION_89.
        _columnsWeatherParam.put("paramGeneratedTimes", TableInfo.Column("paramGeneratedTimes",
            "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY))
        // The expected set is empty, so a foreign key found on the live table would make the
        // comparison fail.
        val _foreignKeysWeatherParam: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesWeatherParam: MutableSet<TableInfo.Index> = mutableSetOf()
        // The Index arguments are name, unique flag, columns, and sort order per column. All three
        // non-unique ascending indices must exist under exactly these names, which is why
        // MIGRATION_78 recreates them after dropping the table.
        _indicesWeatherParam.add(TableInfo.Index("index_weather_param_latitude_longitude", false,
            listOf("latitude", "longitude"), listOf("ASC", "ASC")))
        _indicesWeatherParam.add(TableInfo.Index("index_weather_param_timestamp", false,
            listOf("timestamp"), listOf("ASC")))
        _indicesWeatherParam.add(TableInfo.Index("index_weather_param_dateGenerated", false,
            listOf("dateGenerated"), listOf("ASC")))
        val _infoWeatherParam: TableInfo = TableInfo("weather_param", _columnsWeatherParam,
            _foreignKeysWeatherParam, _indicesWeatherParam)
        // Reads the columns, foreign keys and indices of the table as it exists in the open file.
        val _existingWeatherParam: TableInfo = read(connection, "weather_param")
        // Any difference in columns, foreign keys or indices makes this false and ends validation
        // at this table.
        if (!_infoWeatherParam.equals(_existingWeatherParam)) {
          // The message puts the expected and the found description side by side, to show which
          // column or index differs.
          return RoomOpenDelegate.ValidationResult(false, """
              |weather_param(com.welvefen.safesky.core.database.WeatherParamEntity).
              | Expected:
              |""".trimMargin() + _infoWeatherParam + """
              |
              | Found:
              |""".trimMargin() + _existingWeatherParam)
        }
        // tle has one key column, system, and two required value columns.
        val _columnsTle: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsTle.put("system", TableInfo.Column("system", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTle.put("tleText", TableInfo.Column("tleText", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTle.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysTle: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesTle: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoTle: TableInfo = TableInfo("tle", _columnsTle, _foreignKeysTle, _indicesTle)
        val _existingTle: TableInfo = read(connection, "tle")
        if (!_infoTle.equals(_existingTle)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |tle(com.welvefen.safesky.core.database.TleEntity).
              | Expected:
              |""".trimMargin() + _infoTle + """
              |
              | Found:
              |""".trimMargin() + _existingTle)
        }
        // All five notification columns are required; notificationId alone is the key.
        val _columnsSystemNotifications: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsSystemNotifications.put("notificationId", TableInfo.Column("notificationId",
            "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSystemNotifications.put("title", TableInfo.Column("title", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSystemNotifications.put("content", TableInfo.Column("content", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSystemNotifications.put("httpUrl", TableInfo.Column("httpUrl", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSystemNotifications.put("postTime", TableInfo.Column("postTime", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysSystemNotifications: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesSystemNotifications: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoSystemNotifications: TableInfo = TableInfo("system_notifications",
            _columnsSystemNotifications, _foreignKeysSystemNotifications,
            _indicesSystemNotifications)
        val _existingSystemNotifications: TableInfo = read(connection, "system_notifications")
        if (!_infoSystemNotifications.equals(_existingSystemNotifications)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |system_notifications(com.welvefen.safesky.core.database.SystemNotificationEntity).
              | Expected:
              |""".trimMargin() + _infoSystemNotifications + """
              |
              | Found:
              |""".trimMargin() + _existingSystemNotifications)
        }
        // read_mark holds only a text key, so a row's presence is its whole content.
        val _columnsReadMark: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsReadMark.put("id", TableInfo.Column("id", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysReadMark: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesReadMark: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoReadMark: TableInfo = TableInfo("read_mark", _columnsReadMark, _foreignKeysReadMark,
            _indicesReadMark)
        val _existingReadMark: TableInfo = read(connection, "read_mark")
        if (!_infoReadMark.equals(_existingReadMark)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |read_mark(com.welvefen.safesky.core.database.ReadMarkEntity).
              | Expected:
              |""".trimMargin() + _infoReadMark + """
              |
              | Found:
              |""".trimMargin() + _existingReadMark)
        }
        // snooze_count and last_snooze_timestamp expect default "0", matching DEFAULT 0 in
        // createAllTables.
        val _columnsAppUpdateAttitude: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsAppUpdateAttitude.put("version_code", TableInfo.Column("version_code", "INTEGER",
            true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAppUpdateAttitude.put("snooze_count", TableInfo.Column("snooze_count", "INTEGER",
            true, 0, "0", TableInfo.CREATED_FROM_ENTITY))
        _columnsAppUpdateAttitude.put("last_snooze_timestamp",
            TableInfo.Column("last_snooze_timestamp", "INTEGER", true, 0, "0",
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysAppUpdateAttitude: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesAppUpdateAttitude: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoAppUpdateAttitude: TableInfo = TableInfo("app_update_attitude",
            _columnsAppUpdateAttitude, _foreignKeysAppUpdateAttitude, _indicesAppUpdateAttitude)
        val _existingAppUpdateAttitude: TableInfo = read(connection, "app_update_attitude")
        if (!_infoAppUpdateAttitude.equals(_existingAppUpdateAttitude)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |app_update_attitude(com.welvefen.safesky.core.database.AppUpdateAttitudeEntity).
              | Expected:
              |""".trimMargin() + _infoAppUpdateAttitude + """
              |
              | Found:
              |""".trimMargin() + _existingAppUpdateAttitude)
        }
        // All three counters expect default "0"; changing a DEFAULT in createAllTables without
        // changing it here fails validation.
        val _columnsAppUpdateStoreCircuit: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsAppUpdateStoreCircuit.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsAppUpdateStoreCircuit.put("consecutive_failures",
            TableInfo.Column("consecutive_failures", "INTEGER", true, 0, "0",
            TableInfo.CREATED_FROM_ENTITY))
        _columnsAppUpdateStoreCircuit.put("last_failure_timestamp",
            TableInfo.Column("last_failure_timestamp", "INTEGER", true, 0, "0",
            TableInfo.CREATED_FROM_ENTITY))
        _columnsAppUpdateStoreCircuit.put("circuit_open_until",
            TableInfo.Column("circuit_open_until", "INTEGER", true, 0, "0",
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysAppUpdateStoreCircuit: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesAppUpdateStoreCircuit: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoAppUpdateStoreCircuit: TableInfo = TableInfo("app_update_store_circuit",
            _columnsAppUpdateStoreCircuit, _foreignKeysAppUpdateStoreCircuit,
            _indicesAppUpdateStoreCircuit)
        val _existingAppUpdateStoreCircuit: TableInfo = read(connection, "app_update_store_circuit")
        if (!_infoAppUpdateStoreCircuit.equals(_existingAppUpdateStoreCircuit)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |app_update_store_circuit(com.welvefen.safesky.core.database.AppUpdateStoreCircuitEntity).
              | Expected:
              |""".trimMargin() + _infoAppUpdateStoreCircuit + """
              |
              | Found:
              |""".trimMargin() + _existingAppUpdateStoreCircuit)
        }
        // imageData is a required BLOB, so every row carries its image bytes next to imageUrl.
        val _columnsTaobaoShopItems: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsTaobaoShopItems.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTaobaoShopItems.put("imageUrl", TableInfo.Column("imageUrl", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTaobaoShopItems.put("imageData", TableInfo.Column("imageData", "BLOB", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTaobaoShopItems.put("redirectUrl", TableInfo.Column("redirectUrl", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTaobaoShopItems.put("sort", TableInfo.Column("sort", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTaobaoShopItems.put("title", TableInfo.Column("title", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTaobaoShopItems.put("price", TableInfo.Column("price", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTaobaoShopItems.put("updateTime", TableInfo.Column("updateTime", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysTaobaoShopItems: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesTaobaoShopItems: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoTaobaoShopItems: TableInfo = TableInfo("taobao_shop_items", _columnsTaobaoShopItems,
            _foreignKeysTaobaoShopItems, _indicesTaobaoShopItems)
        val _existingTaobaoShopItems: TableInfo = read(connection, "taobao_shop_items")
        if (!_infoTaobaoShopItems.equals(_existingTaobaoShopItems)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |taobao_shop_items(com.welvefen.safesky.core.database.TaoBaoShopItemEntity).
              | Expected:
              |""".trimMargin() + _infoTaobaoShopItems + """
              |
              | Found:
              |""".trimMargin() + _existingTaobaoShopItems)
        }
        // Reached only when all seven tables matched their expected descriptions.
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  /**
   * Both maps stay empty because no table here is an FTS table or a view. The varargs list must
   * match the entity tables, or writes to an omitted table reach no observer.
   */
  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "weather_param", "tle",
        "system_notifications", "read_mark", "app_update_attitude", "app_update_store_circuit",
        "taobao_shop_items")
  }

  /**
   * Deletes all rows from the seven tables while keeping their structure and room_master_table.
   * The false argument tells performClear that no table has foreign keys.
   */
  public override fun clearAllTables() {
    super.performClear(false, "weather_param", "tle", "system_notifications", "read_mark",
        "app_update_attitude", "app_update_store_circuit", "taobao_shop_items")
  }

  /**
   * Returns an empty list: every upgrade path comes from the manual migrations added in
   * SsfDatabase.getDatabase.
   */
  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>,
      AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * Returns an empty set, since no auto-migration needs a spec instance.
   */
  public override fun getRequiredAutoMigrationSpecs(): Set<Class<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<Class<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  /**
   * Maps each store interface to the converter classes its implementation reports needing. This
   * covers SystemNotificationStore as well, although SsfDatabase declares no getter for it.
   */
  public override fun getRequiredTypeConverterClasses(): Map<KClass<out Any>, List<KClass<out Any>>> {
    val _typeConvertersMap: MutableMap<KClass<out Any>, List<KClass<out Any>>> = mutableMapOf()
    _typeConvertersMap.put(WeatherDao::class, WeatherParamDaoImpl.getRequiredConverters())
    _typeConvertersMap.put(TleStore::class, TleDao.getRequiredConverters())
    _typeConvertersMap.put(SystemNotificationStore::class,
        SystemNotificationDao.getRequiredConverters())
    _typeConvertersMap.put(ReadMarkStore::class, ReadMarkDao.getRequiredConverters())
    _typeConvertersMap.put(AppUpdateAttitudeStore::class,
        AppUpdateAttitudeDao.getRequiredConverters())
    _typeConvertersMap.put(AppUpdateCircuitStore::class,
        AppUpdateCircuitDao.getRequiredConverters())
    _typeConvertersMap.put(TaobaoShopItemStore::class,
        TaobaoShopItemDao.getRequiredConverters())
    return _typeConvertersMap
  }
}
