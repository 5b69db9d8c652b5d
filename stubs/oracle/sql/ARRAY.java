/*
 * Stand-in for Oracle's oracle.sql.ARRAY: the values of a SQL collection, as a Java stored
 * function hands them back to Oracle Database, with the type that the descriptor names.
 */
package oracle.sql;

import java.sql.Connection;
import java.sql.SQLException;

public class ARRAY {
    private final ArrayDescriptor descriptor;
    private final Object elements;

    public ARRAY(ArrayDescriptor descriptor, Connection conn, Object elements) throws SQLException {
        this.descriptor = descriptor;
        this.elements = elements;
    }

    /**
     * Only long[] works here; Oracle converts other numbers.
     */
    public long[] getLongArray() throws SQLException {
        return (long[]) elements;
    }

    public String getSQLTypeName() throws SQLException {
        return descriptor.name;
    }
}
