/*
 * Stand-in for Oracle's JDBC driver and for the server-side connection that Oracle Database
 * gives its Java stored functions: jdbc:oracle:thin:@host:port:SID and jdbc:default:connection:
 * are handed on to an in-memory H2 database in Oracle mode, one per SID, kept while the program
 * runs. Oracle's dictionary views DBA_INDEXES and DBA_TABLESPACES are made there from H2's own;
 * an H2 schema stands for a tablespace.
 */
package oracle.jdbc.driver;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

public class OracleDriver extends org.h2.Driver {

    static {
        try {
            DriverManager.registerDriver(new OracleDriver());
        } catch (SQLException sqle) {
            throw new ExceptionInInitializerError(sqle);
        }
    }

    @Override
    public boolean acceptsURL(String url) {
        return url != null && (url.startsWith("jdbc:oracle:thin:@") || url.equals("jdbc:default:connection:"));
    }

    @Override
    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) {
            return null;
        }
        // Host and port are ignored and only the SID picks a database, unlike Oracle's driver.
        String sid = url.startsWith("jdbc:oracle:") ? url.substring(url.lastIndexOf(':') + 1) : "default";
        Connection conn = super.connect("jdbc:h2:mem:" + sid + ";MODE=Oracle;DB_CLOSE_DELAY=-1", info);
        try (Statement stmt = conn.createStatement()) {
            stmt.execute("CREATE VIEW IF NOT EXISTS DBA_INDEXES AS "
                    + "SELECT TABLE_NAME FROM INFORMATION_SCHEMA.INDEXES");
            stmt.execute("CREATE VIEW IF NOT EXISTS DBA_TABLESPACES AS "
                    + "SELECT SCHEMA_NAME TABLESPACE_NAME FROM INFORMATION_SCHEMA.SCHEMATA");
        }
        return conn;
    }
}
