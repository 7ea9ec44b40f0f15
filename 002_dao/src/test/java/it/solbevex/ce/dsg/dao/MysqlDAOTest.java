/*
 * Exercises MysqlDAO against a live MySQL-compatible server: plain and prepared reads and writes,
 * connection loss, failure return values, statement cancelling and quote escaping. Each test gets
 * its own DAO connection, opened before it and closed after it, while the two tables are created
 * once for the class through separate connections. Tests that write dao_test_plain use disjoint
 * ids (1–2, 3, 4–5), so they don't depend on run order.
 */
package it.solbevex.ce.dsg.dao;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.util.Calendar;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Runs against the server prepared by db/setup-mariadb.sh (override with -Ddao.url, -Ddao.user, -Ddao.password). */
class MysqlDAOTest {

    /**
     * The defaults apply when a system property is unset; useSSL=false turns off TLS for the
     * connection.
     */
    static final String URL = System.getProperty("dao.url", "jdbc:mysql://127.0.0.1:3306/daotest?useSSL=false");
    static final String USER = System.getProperty("dao.user", "dao");
    static final String PASSWORD = System.getProperty("dao.password", "daopass");

    MysqlDAO dao;

    /**
     * Runs each statement in order on a connection of its own, separate from the DAO's, and closes
     * it afterwards; the first failing statement throws.
     */
    static void run(String... sql) throws SQLException {
        try (Connection c = DriverManager.getConnection(URL, USER, PASSWORD); Statement s = c.createStatement()) {
            for (String q : sql) {
                s.execute(q);
            }
        }
    }

    @BeforeAll
    static void createTables() throws SQLException {
        // Drops any leftover tables first, so CREATE cannot fail on tables a previous run left
        // behind.
        run("DROP TABLE IF EXISTS dao_test_plain, dao_test_typed",
            "CREATE TABLE dao_test_plain (id INT PRIMARY KEY, name VARCHAR(50))",
            "CREATE TABLE dao_test_typed (i INT PRIMARY KEY, s VARCHAR(20), d DOUBLE, f FLOAT, l BIGINT, sh SMALLINT,"
                + " dt DATE, dc DATE, b BOOLEAN, t TIME, tc TIME, bt VARBINARY(8))");
    }

    @AfterAll
    static void dropTables() throws SQLException {
        run("DROP TABLE IF EXISTS dao_test_plain, dao_test_typed");
    }

    @BeforeEach
    void connect() {
        dao = new MysqlDAO();
        dao.connectToDatabase(URL, USER, PASSWORD);
    }

    @AfterEach
    void disconnect() {
        dao.disconnectFromDatabase();
    }

    @Test
    void connectAndDisconnect() throws Exception {
        // CONNECTION_ID gives the server-side session id, which is looked up afterwards through
        // another connection.
        ResultSet rs = dao.executeSqlSelect("SELECT CURRENT_USER(), CONNECTION_ID()");
        assertTrue(rs.next());
        // CURRENT_USER returns user@host, so the prefix identifies the account.
        assertTrue(rs.getString(1).startsWith(USER + "@"));
        long session = rs.getLong(2);
        assertTrue(sessionOpen(session));
        dao.disconnectFromDatabase();
        assertNull(dao.executeSqlSelect("SELECT 1")); // fails: null, not the earlier result set
        // Polls up to 50 × 100 ms, five seconds, for the session to leave the process list.
        for (int i = 0; i < 50 && sessionOpen(session); i++) {
            Thread.sleep(100); // the server ends the session shortly after the client closes it
        }
        assertFalse(sessionOpen(session));
    }

    /**
     * Checks from a fresh connection whether the server's process list still shows the session.
     */
    static boolean sessionOpen(long id) throws SQLException {
        try (Connection c = DriverManager.getConnection(URL, USER, PASSWORD);
                PreparedStatement ps = c.prepareStatement("SELECT 1 FROM information_schema.PROCESSLIST WHERE ID = ?")) {
            ps.setLong(1, id);
            return ps.executeQuery().next();
        }
    }

    @Test
    void plainSqlInsertUpdateSelectDelete() throws SQLException {
        // One statement inserting two rows returns the row count 2.
        assertEquals(2, dao.executeSqlInsert("INSERT INTO dao_test_plain VALUES (1, 'one'), (2, 'two')"));
        assertEquals(1, dao.executeSqlUpdate("UPDATE dao_test_plain SET name = 'uno' WHERE id = 1"));
        ResultSet rs = dao.executeSqlSelect("SELECT id, name FROM dao_test_plain WHERE id <= 2 ORDER BY id");
        assertTrue(rs.next());
        assertEquals("uno", rs.getString("name"));
        assertTrue(rs.next());
        assertEquals(2, rs.getInt("id"));
        assertEquals("two", rs.getString("name"));
        assertFalse(rs.next());
        assertEquals(2, dao.executeSqlDelete("DELETE FROM dao_test_plain WHERE id <= 2"));
        assertFalse(dao.executeSqlSelect("SELECT * FROM dao_test_plain WHERE id <= 2").next());
    }

    @Test
    void preparedStatementSettersAndClearParameters() throws SQLException {
        // A calendar in the default time zone, used by the two setters that take a calendar.
        Calendar cal = Calendar.getInstance();
        byte[] bytes = {1, 2, (byte) 0xff};
        dao.prepareStatement("INSERT INTO dao_test_typed VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
        dao.setIntValue(1, 1);
        dao.setStringValue(2, "text");
        dao.setDoubleValue(3, 1.5);
        dao.setFloatValue(4, 2.25f);
        // 2^40 does not fit in an int, so this exercises the long setter and the BIGINT column.
        dao.setLongValue(5, 1L << 40);
        dao.setShortValue(6, (short) 7);
        dao.setDateValue(7, Date.valueOf("2024-05-06"));
        dao.setDateCalendarValue(8, Date.valueOf("2024-12-31"), cal);
        dao.setBooleanValue(9, true);
        dao.setTimeValue(10, Time.valueOf("07:08:09"));
        dao.setTimeCalendarValue(11, Time.valueOf("23:59:58"), cal);
        dao.setBytesValue(12, bytes);
        assertEquals(1, dao.executeSqlInsertPrst());

        dao.prepareStatement("SELECT * FROM dao_test_typed WHERE i = ?");
        dao.setIntValue(1, 1);
        ResultSet rs = dao.executeSqlSelectPrst();
        assertTrue(rs.next());
        assertEquals("text", rs.getString("s"));
        assertEquals(1.5, rs.getDouble("d"));
        assertEquals(2.25f, rs.getFloat("f"));
        assertEquals(1L << 40, rs.getLong("l"));
        assertEquals(7, rs.getShort("sh"));
        // Dates and times are read back as text, which checks the stored value without a java.sql
        // conversion.
        assertEquals("2024-05-06", rs.getString("dt"));
        assertEquals("2024-12-31", rs.getString("dc"));
        assertTrue(rs.getBoolean("b"));
        assertEquals("07:08:09", rs.getString("t"));
        assertEquals("23:59:58", rs.getString("tc"));
        // 0xff as a byte is -1; the VARBINARY column returns the three bytes unchanged.
        assertArrayEquals(bytes, rs.getBytes("bt"));

        dao.prepareStatement("UPDATE dao_test_typed SET s = ? WHERE i = ?");
        dao.setStringValue(1, "changed");
        dao.setIntValue(2, 1);
        assertEquals(1, dao.executeSqlUpdatePrst());

        dao.prepareStatement("DELETE FROM dao_test_typed WHERE i = ? AND s = ?");
        dao.setIntValue(1, 1);
        dao.setStringValue(2, "changed");
        // clearParameters drops both bound values but keeps the prepared statement, so both values
        // must be bound again before it can run.
        dao.clearParameters();
        assertEquals(-1, dao.executeSqlDeletePrst()); // no values bound any more: fails and deletes nothing
        dao.setIntValue(1, 1);
        dao.setStringValue(2, "changed");
        assertEquals(1, dao.executeSqlDeletePrst());
    }

    @Test
    void aFailedWriteReturnsMinusOneNotTheEarlierCount() {
        // The duplicate key 4, the unknown column and the unknown table each fail at the server;
        // the -1 returned differs from the 1 just returned.
        assertEquals(1, dao.executeSqlInsert("INSERT INTO dao_test_plain VALUES (4, 'four')"));
        assertEquals(-1, dao.executeSqlInsert("INSERT INTO dao_test_plain VALUES (4, 'again')"));
        // Moves row 4 to id 5 so that the later delete can remove it.
        assertEquals(1, dao.executeSqlUpdate("UPDATE dao_test_plain SET id = 5 WHERE id = 4"));
        assertEquals(-1, dao.executeSqlUpdate("UPDATE dao_test_plain SET id = 5 WHERE no_such_column = 1"));
        assertEquals(1, dao.executeSqlDelete("DELETE FROM dao_test_plain WHERE id = 5"));
        assertEquals(-1, dao.executeSqlDelete("DELETE FROM no_such_table"));
    }

    @Test
    void aFailedConnectOrPrepareThrows() {
        // A wrong password surfaces as a RuntimeException from connectToDatabase, not as a return
        // value.
        assertThrows(RuntimeException.class, () -> new MysqlDAO().connectToDatabase(URL, USER, "wrong"));
        MysqlDAO serverSide = new MysqlDAO(); // the server checks each statement as it is prepared
        // useServerPrepStmts makes the driver prepare on the server, and
        // emulateUnsupportedPstmts=false stops it falling back to client emulation, so the
        // misspelled FRM fails in prepareStatement itself.
        serverSide.connectToDatabase(URL + "&useServerPrepStmts=true&emulateUnsupportedPstmts=false", USER, PASSWORD);
        serverSide.prepareStatement("DELETE FROM dao_test_plain WHERE id = ?");
        assertThrows(RuntimeException.class, () -> serverSide.prepareStatement("DELETE FRM dao_test_plain WHERE id = ?"));
        serverSide.disconnectFromDatabase();
    }

    @Test
    void cancelStatementStopsRunningQuery() throws Exception {
        // SLEEP(10) keeps the server busy for ten seconds unless cancelled.
        dao.prepareStatement("SELECT SLEEP(?)");
        dao.setIntValue(1, 10);
        long start = System.nanoTime();
        // Runs the query on another thread so this one can cancel it; the one-second wait lets the
        // query reach the server first.
        CompletableFuture<ResultSet> query = CompletableFuture.supplyAsync(dao::executeSqlSelectPrst);
        Thread.sleep(1000);
        dao.cancelStatement();
        query.get(5, TimeUnit.SECONDS);
        // A ten-second sleep ending in under five seconds shows that the cancel cut it short.
        assertTrue(System.nanoTime() - start < TimeUnit.SECONDS.toNanos(5));
    }

    @Test
    void encoderDoublesSingleQuotes() throws SQLException {
        assertEquals("O''Neil", MysqlDAO.Encoder("O'Neil"));
        assertEquals("plain", MysqlDAO.Encoder("plain"));
        String name = "it's 'quoted'";
        // The encoded name round-trips: inserted and then matched as a literal, it comes back
        // exactly as written.
        assertEquals(1, dao.executeSqlInsert("INSERT INTO dao_test_plain VALUES (3, '" + MysqlDAO.Encoder(name) + "')"));
        ResultSet rs = dao.executeSqlSelect("SELECT id, name FROM dao_test_plain WHERE name = '" + MysqlDAO.Encoder(name) + "'");
        assertTrue(rs.next());
        assertEquals(3, rs.getInt("id"));
        assertEquals(name, rs.getString("name"));
        assertEquals(1, dao.executeSqlDelete("DELETE FROM dao_test_plain WHERE id = 3"));
    }
}
