package unnamed;

/**
 * Room identity hash queries.
 */
public final class RoomIdentityQueries {

    public static final RoomIdentityQueries INSTANCE = new RoomIdentityQueries();

    /**
     * Every call targets the fixed id 42. A null hash throws on replace.
     */
    public static final String insertIdentityHash(String hash) {
        // Single quotes are doubled so the hash stays inside the SQL string literal.
        return "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + hash.replace("'", "''") + "')";
    }
}
