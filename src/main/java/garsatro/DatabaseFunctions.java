/*
 * Wraps Oracle JDBC calls for connecting, running queries, preparing calls and checking whether
 * database objects exist or hold rows. Every SQLException is printed and ends the process through
 * System.exit(1), so callers never receive an exception. The return placed after each catch is
 * reached only if exit does not stop the process. The existence and emptiness checks go through
 * query and read the single COUNT(*) column by its label.
 */
package garsatro;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class DatabaseFunctions {
/* connect to the database server
 * return: the Connection object
 */

    public static Connection connect(String url, String username, String password) {
        //Oracles driver
        String driverName = "oracle.jdbc.driver.OracleDriver";
        //the connection object we will return
        Connection conn = null;

        //don't forget to pass in the jar that holds the JDBC driver
        try {
            // Loading the driver class registers it with DriverManager, so the driver jar must be
            // on the classpath before getConnection is called.
            Class.forName(driverName);
        } catch (ClassNotFoundException cnfe) {
            System.err.println("Oracle driver class cannot be found");
            cnfe.printStackTrace();
            System.exit(1);
        }

        //the url has the form:
        //jdbc:oracle:thin:@host:port:connectionStringIdentifier
        try {
            conn = DriverManager.getConnection(url, username, password);
        } catch (SQLException sqle) {
            System.err.println("Problem connecting, possibly incorrect username/password or "
                    + "problem communicating with the database");
            sqle.printStackTrace();
            System.exit(1);
        }
        //we don't want a commit after every update
        try {
            // With auto-commit off, nothing this connection changes is permanent until the caller
            // commits.
            conn.setAutoCommit(false);
        } catch (SQLException sqle) {
            System.err.println("Problem turning off auto commit");
            sqle.printStackTrace();
            System.exit(1);
        }
        return conn;
    }

    /* Execute queries
     * return the result set
     */
    public static ResultSet query(Connection conn, String query) {
        ResultSet rs = null;
        try {
            // The Statement is left open because closing it would also close the returned
            // ResultSet, so the caller holds both.
            Statement stmt = conn.createStatement();
            rs = stmt.executeQuery(query);
        } catch (SQLException sqle) {
            System.err.println("Problem executing query");
            sqle.printStackTrace();
            System.exit(1);
        }
        return rs;
    }

    /**
     * @param query		A query string containing fields replaced with '?' and no semi-colon.  This should be as generic as possible.
     * @return	A compiled query that is efficient for execution many times  
     */
    public static CallableStatement createStoredQuery(Connection conn, String query) {
        try {
            return conn.prepareCall(query);
        } catch (SQLException sqle) {
            System.err.println("Error creating prepared statement");
            sqle.printStackTrace();
            System.exit(1);
        }
        return null;
    }

    public static Boolean doesTableExist(Connection conn, String tableName) {
        DatabaseMetaData dbm = null;
        ResultSet tables = null;
        try {
            dbm = conn.getMetaData();
        } catch (SQLException sqle) {
            System.err.println("Error getting database meta data");
            sqle.printStackTrace();
            System.exit(1);
        }
        try {
            // getTables treats tableName as a pattern, so '_' and '%' in it match any character or
            // any run of characters; any matching row counts as the table existing.
            tables = dbm.getTables(null, null, tableName, null);
        } catch (SQLException sqle) {
            System.err.println("Error getting tables");
            sqle.printStackTrace();
            System.exit(1);
        }
        try {
            if (tables.next()) {
                return true; //table exists
            } else {
                return false;
            }

        } catch (SQLException sqle) {
            System.err.println("Error checking if table " + tableName + " exists");
            sqle.printStackTrace();
            System.exit(1);
        }
        return true;
    }

    public static Boolean isTableEmpty(Connection conn, String tableName) {
        // tableName is placed directly into the SQL text, so it must be a plain table name.
        ResultSet rs = query(conn, "SELECT COUNT(*) FROM " + tableName);
        try {
            rs.next();
            // The count is printed to standard output before being tested, and the column is read
            // by its label rather than its index.
            System.out.println(rs.getInt("Count(*)"));
            if (rs.getInt("Count(*)") == 0) {
                return true;
            } else {
                return false;
            }

        } catch (SQLException sqle) {
            System.err.println("Error checking if table " + tableName + " is empty");
            sqle.printStackTrace();
            System.exit(1);
        }
        return true;
    }

    public static Boolean doesTablespaceExist(Connection conn, String tablespaceName) {
        ResultSet rs = query(conn,
                "select count(*) from dba_tablespaces where tablespace_name = '" +
                        String.valueOf(tablespaceName).replace("'", "''") + "'");
        try {
            rs.next();
            if (rs.getInt("Count(*)") > 0) {
                return true;
            } else {
                return false;
            }

        } catch (SQLException sqle) {
            System.err.println("Error checking if tablespace " + tablespaceName + " is empty");
            sqle.printStackTrace();
            System.exit(1);
        }
        return true;
    }

    public static Boolean doesIndexExist(Connection conn, String tableName) {
        // The name is compared exactly against the stored dictionary value, so its case must
        // match; a count above zero means at least one index exists.
        ResultSet rs = query(conn, "select count(*) from dba_indexes where table_name='"
                + String.valueOf(tableName).replace("'", "''") + "'");
        try {
            rs.next();
            if (rs.getInt("Count(*)") > 0) {
                return true;
            } else {
                return false;
            }

        } catch (SQLException sqle) {
            System.err.println("Error checking if indexes for " + tableName + " exists");
            sqle.printStackTrace();
            System.exit(1);
        }
        return true;
    }

} //end of DatabaseFunctions class
