/*
 * Stand-in for Oracle's oracle.sql.ArrayDescriptor: names the SQL collection type (a VARRAY)
 * that an ARRAY is made of.
 */
package oracle.sql;

import java.sql.Connection;
import java.sql.SQLException;

public class ArrayDescriptor {
    final String name;

    ArrayDescriptor(String name) {
        this.name = name;
    }

    /**
     * Any name is accepted here; Oracle throws for unknown types.
     */
    public static ArrayDescriptor createDescriptor(String name, Connection conn) throws SQLException {
        return new ArrayDescriptor(name);
    }
}
