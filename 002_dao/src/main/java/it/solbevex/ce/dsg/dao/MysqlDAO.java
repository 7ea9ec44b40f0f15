package it.solbevex.ce.dsg.dao;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Calendar;

/**
 * DAO for MySQL DBMS. It relies on the MySQL Connector/J JDBC driver.
 *
 */
public class MysqlDAO {

    private String dbAddress = null;
    private String username = null;
    private String password = null;
    private Connection conn = null;
    private Statement st = null;
    private ResultSet res = null;
    private int ins = 0;
    private int del = 0;
    private PreparedStatement prst = null;

    /**
     * Loads database driver.
     */
    public MysqlDAO() {
        try {
            // Loading the class registers the driver with DriverManager; if it is missing, only a
            // message is printed and connecting fails later.
            Class.forName("com.mysql.jdbc.Driver");
        } catch (ClassNotFoundException e) {
            System.err.print("ClassNotFoundException: ");
            System.err.println(e.getMessage());
        }
    }

    public void prepareStatement(String queryStructure) {
        try {
            // Replaces the single held statement and closes the one before, with the result set it
            // returned; all setters, executes, clearParameters and cancelStatement act on the most
            // recently prepared one.
            if (prst != null) {
                prst.close();
            }
            prst = conn.prepareStatement(queryStructure);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public void setIntValue(int parameterIndex, int value) {
        try {
            // Parameter indexes are 1-based, as in JDBC: the first '?' is index 1.
            prst.setInt(parameterIndex, value);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void setStringValue(int parameterIndex, String value) {
        try {
            prst.setString(parameterIndex, value);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void setDoubleValue(int parameterIndex, double value) {
        try {
            prst.setDouble(parameterIndex, value);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void setFloatValue(int parameterIndex, float value) {
        try {
            prst.setFloat(parameterIndex, value);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void setLongValue(int parameterIndex, long value) {
        try {
            prst.setLong(parameterIndex, value);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void setShortValue(int parameterIndex, short value) {
        try {
            prst.setShort(parameterIndex, value);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void setDateValue(int parameterIndex, java.sql.Date value) {
        try {
            prst.setDate(parameterIndex, value);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void setDateCalendarValue(int parameterIndex, java.sql.Date value, Calendar cal) {
        try {
            // The driver uses cal's time zone to build the date value sent to the database.
            prst.setDate(parameterIndex, value, cal);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void setBooleanValue(int parameterIndex, boolean value) {
        try {
            prst.setBoolean(parameterIndex, value);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void setTimeValue(int parameterIndex, java.sql.Time value) {
        try {
            prst.setTime(parameterIndex, value);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void setTimeCalendarValue(int parameterIndex, java.sql.Time value, Calendar cal) {
        try {
            prst.setTime(parameterIndex, value, cal);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void clearParameters() {
        try {
            // Bound values otherwise persist across executions of the same prepared statement.
            prst.clearParameters();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void cancelStatement() {
        try {
            // JDBC allows cancel to be called from another thread while the statement is
            // executing.
            prst.cancel();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void setBytesValue(int parameterIndex, byte[] value) {
        try {
            prst.setBytes(parameterIndex, value);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    

    public String getDbAddress() {
        return dbAddress;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    /**
     * Connects to the database.
     *
     * @param dbAddress
     * @param username
     * @param password
     */
    public void connectToDatabase(String dbAddress, String username, String password) {
        // Credentials are stored before connecting, so the getters return them even if the
        // connection attempt fails.
        this.dbAddress = dbAddress;
        this.username = username;
        this.password = password;
        try {
            conn = DriverManager.getConnection(dbAddress, username, password);
            // st is the plain statement used by the methods that take a SQL string; prst is
            // separate and set by prepareStatement.
            st = conn.createStatement();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Disconnects from the database.
     */
    public void disconnectFromDatabase() {
        try {
            // res is null until a select has run.
            if (res != null) {
                // Closed in dependency order: result set, then statement, then connection.
                res.close();
            }
            st.close();
            conn.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     *
     * @return del, or -1 if the delete fails
     */
    public int executeSqlDeletePrst() {
        try {
            // On SQLException the method returns -1, so a failure is told apart from a delete of
            // no rows.
            del = prst.executeUpdate();
        } catch (SQLException e) {
            e.printStackTrace();
            return -1;
        }
        return del;
    }
    
    /**
     *
     * @param sqlDelete
     * @return del, or -1 if the delete fails
     */
    public int executeSqlDelete(String sqlDelete) {
        try {
            // Shares the del field with executeSqlDeletePrst; a failed delete returns -1.
            del = st.executeUpdate(sqlDelete);
        } catch (SQLException e) {
            e.printStackTrace();
            return -1;
        }
        return del;
    }

    /**
     *
     * @return ins, or -1 if the insert fails
     */
    public int executeSqlInsertPrst() {
        try {
            // ins is shared with executeSqlInsert, executeSqlUpdate and executeSqlUpdatePrst; a
            // failed call returns -1.
            ins = prst.executeUpdate();
        } catch (SQLException e) {
            e.printStackTrace();
            return -1;
        }
        return ins;
    }
    
    /**
     *
     * @param sqlInsert
     * @return ins, or -1 if the insert fails
     */
    public int executeSqlInsert(String sqlInsert) {
        try {
            ins = st.executeUpdate(sqlInsert);
        } catch (SQLException e) {
            e.printStackTrace();
            return -1;
        }
        return ins;
    }

    /**
     *
     * @return the result set, or null if the query fails
     */
    public ResultSet executeSqlSelectPrst() {
        try {
            // The returned ResultSet is also kept in res so disconnectFromDatabase can close it;
            // only the most recent select is tracked.
            res = prst.executeQuery();
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
        return res;
    }
    
    /**
     *
     * @param sqlQuery
     * @return the result set, or null if the query fails
     */
    public ResultSet executeSqlSelect(String sqlQuery) {
        try {
            // Running another query on st closes the ResultSet this call returned earlier, so read
            // it fully before the next select.
            res = st.executeQuery(sqlQuery);
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
        return res;
    }
    
    /**
     * 
     * @param sqlUpdate
     * @return result, or -1 if the update fails
     */
    public int executeSqlUpdate(String sqlUpdate){
        try {
            ins = st.executeUpdate(sqlUpdate);
        } catch (SQLException e) {
            e.printStackTrace();
            return -1;
        }
        return ins;
    }
    
     public int executeSqlUpdatePrst() {
        try {
            ins = prst.executeUpdate();
        } catch (SQLException e) {
            e.printStackTrace();
            return -1;
        }
        return ins;
    }

    /**
     * Example of use.
     *
     * @param args
     */
    public static void main(String[] args) {
        MysqlDAO dao = new MysqlDAO();
        dao.connectToDatabase(System.getProperty("dao.url", "jdbc:mysql://ip:port/dbname"),
                System.getProperty("dao.user", "username"), System.getProperty("dao.password", "password"));
        String tableName = "aTable";
        int x = 10;
        ResultSet rs;
        rs = dao.executeSqlSelect("SELECT * FROM " + tableName + " WHERE aParam='5'");
        try {
            while (rs.next()) {
                // Prints columns 1 through 9 of each row when x is 10.
                for (int i = 1; i < x; i++) {
                    System.out.println(rs.getObject(i));
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        dao.executeSqlDelete("DELETE FROM " + tableName + " WHERE id='" + Encoder("19") + "'");
        dao.disconnectFromDatabase();
    }

    /**
     * Auxiliary function used to encode input strings by doubling single quotes.
     *
     * @param s
     * @return encoded string
     */
    static String Encoder(String s) {
        String e = "";
        // For example, O'Neil becomes O''Neil; an empty string stays empty, and a null argument
        // throws NullPointerException at s.length().
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) == '\'') {
                e += "''";
            } else {
                e += s.charAt(i);
            }
        }
        return e;
    }
}
