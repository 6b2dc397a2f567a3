/*
 * Opens the app's database through SsfDatabase.getDatabase on the Robolectric application and
 * checks its schema version and that two DAOs keep what they write. The TLE DAO is tested by
 * upserting two rows with the same system key. The read-mark DAO is tested by a batch insert that
 * is read back as a set.
 */
package com.welvefen.safesky.core.database

import org.robolectric.RuntimeEnvironment
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import unnamed.ReadMarkEntity
import unnamed.TleEntity

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SsfDatabaseTest {

    private val db = SsfDatabase.getDatabase(RuntimeEnvironment.getApplication())

    @Test
    fun databaseOpensAtVersionNineAndKeepsWhatDaosWrite() = runBlocking {
        // Reads the version from the open database handle, so a schema version change without
        // updating this number fails here.
        assertEquals(9, db.openHelper.readableDatabase.version)

        val tle = db.getTleDao()
        // The lookup must give null for a missing system before anything is written.
        assertNull(tle.getBySystem("gps-ops"))
        tle.upsert(TleEntity("gps-ops", "GPS BIIR-2\n1 ...\n2 ...", 1L))
        tle.upsert(TleEntity("gps-ops", "GPS BIIR-3\n1 ...\n2 ...", 2L))
        // The second upsert with the same key "gps-ops" replaces the first, so the read returns
        // only the row stamped 2.
        assertEquals(TleEntity("gps-ops", "GPS BIIR-3\n1 ...\n2 ...", 2L), tle.getBySystem("gps-ops"))

        db.getReadMarkDao().insert(listOf(ReadMarkEntity("n1"), ReadMarkEntity("n2")))
        // Compared as sets, so the order of getAllIds does not matter.
        assertEquals(setOf("n1", "n2"), db.getReadMarkDao().getAllIds().toSet())
    }
}
