/*
 * Room migration from schema version 4 to 5. It adds two non-null integer columns,
 * trigger_content_update_delay and trigger_max_content_delay, to the workspec table.
 */
package unnamed;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public final class WorkSpecTriggerMigration extends Migration {
   public static final WorkSpecTriggerMigration INSTANCE = new WorkSpecTriggerMigration();

   public WorkSpecTriggerMigration() {
      super(4, 5);
   }

   @Override
   public void migrate(SupportSQLiteDatabase database) {
      // SQLite requires a DEFAULT when adding a NOT NULL column, so existing rows receive -1 in
      // both new columns.
      database.execSQL("ALTER TABLE workspec ADD COLUMN `trigger_content_update_delay` INTEGER NOT NULL DEFAULT -1");
      database.execSQL("ALTER TABLE workspec ADD COLUMN `trigger_max_content_delay` INTEGER NOT NULL DEFAULT -1");
   }
}
