/*
 * Room migration from schema version 23 to 24, adding a nullable INTEGER column to WorkSpec.
 */
package unnamed;

import androidx.room.migration.Migration;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;

public final class WorkSpecMigration23To24 extends Migration {
    public WorkSpecMigration23To24() {
        super(23, 24);
    }

    @Override
    public void migrate(SQLiteConnection connection) {
        // Existing rows receive NULL in the new column; if the column already exists, SQLite
        // rejects the statement and the migration fails.
        SQLite.execSQL(connection, "ALTER TABLE `WorkSpec` ADD COLUMN `backoff_on_system_interruptions` INTEGER DEFAULT NULL");
    }
}
