/*
 * Connects through an Oracle thin URL and checks DatabaseFunctions' dictionary helpers, asserting
 * each answer before and after a DDL statement changes it. It then checks that
 * DatabaseQueries.createTablespace fills in its placeholders.
 */
package garsatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.Test;

public class DatabaseFunctionsTest {

    @Test
    public void checksTablesIndexesAndTablespaces() throws SQLException {
        Connection conn = DatabaseFunctions.connect("jdbc:oracle:thin:@localhost:1521:GARSATRO", "garsatro", "garsatro");
        Statement stmt = conn.createStatement();

        // The first assertions need a database that does not yet hold HG19SEQUOIA, HG19CODE or
        // HG19DATA.
        assertFalse(DatabaseFunctions.doesTableExist(conn, "HG19SEQUOIA"));
        stmt.execute("CREATE TABLE HG19SEQUOIA (Code NUMBER(19), Chromosome NUMBER(3), Location NUMBER(10))");
        assertTrue(DatabaseFunctions.doesTableExist(conn, "HG19SEQUOIA"));

        assertTrue(DatabaseFunctions.isTableEmpty(conn, "HG19SEQUOIA"));
        // The statement has one placeholder, the Code column, which is set to 38 before it runs.
        CallableStatement insert = DatabaseFunctions.createStoredQuery(conn, "INSERT INTO HG19SEQUOIA VALUES (?, 1, 5)");
        insert.setLong(1, 38);
        insert.execute();
        assertFalse(DatabaseFunctions.isTableEmpty(conn, "HG19SEQUOIA"));
        ResultSet rs = DatabaseFunctions.query(conn, "SELECT Code FROM HG19SEQUOIA");
        rs.next();
        assertEquals(38, rs.getLong(1));

        // doesIndexExist takes the table name, not the index name, and turns true once HG19CODE is
        // made on that table.
        assertFalse(DatabaseFunctions.doesIndexExist(conn, "HG19SEQUOIA"));
        stmt.execute("CREATE INDEX HG19CODE ON HG19SEQUOIA (Code)");
        assertTrue(DatabaseFunctions.doesIndexExist(conn, "HG19SEQUOIA"));

        stmt.execute("CREATE SCHEMA HG19DATA");
        // A schema made with CREATE SCHEMA is expected to be reported as a tablespace.
        assertTrue(DatabaseFunctions.doesTablespaceExist(conn, "HG19DATA"));
        assertFalse(DatabaseFunctions.doesTablespaceExist(conn, "MM9DATA"));
    }

    @Test
    public void createTablespaceFillsBothGenomesAndNumbers() {
        // Both GENOME and NUMBER are replaced at every place they occur, in the tablespace name
        // and in the datafile name.
        assertEquals("CREATE TABLESPACE HG19_2 DATAFILE 'HG19_2.dbf' SIZE 2G",
                DatabaseQueries.createTablespace("CREATE TABLESPACE GENOME_NUMBER DATAFILE 'GENOME_NUMBER.dbf' SIZE 2G",
                        "HG19", "2"));
    }
}
