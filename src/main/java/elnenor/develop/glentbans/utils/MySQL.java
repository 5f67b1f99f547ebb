/*
 * Keeps one shared static JDBC connection to a MySQL server. createConnection must run first, and
 * every later call uses that connection. Queries are written with %s slots. prepare fills these in
 * order, binding slots wrapped in single quotes as PreparedStatement parameters and pasting the
 * others into the SQL text. execute closes its statement, while executeQuery hands back an open
 * ResultSet.
 */
package elnenor.develop.glentbans.utils;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

public class MySQL {
	private static Connection connection;
	private static Statement statement;
	private static ResultSet resultSet;
	
	/**
	 * Each resource is checked for null and open state before closing. The first SQLException is
	 * printed and skips the remaining closes.
	 */
	public static void close(){
		try {
			if (connection != null && !connection.isClosed())
				connection.close();
			if (statement != null && !statement.isClosed())
				statement.close();
			if (resultSet != null && !resultSet.isClosed())
				resultSet.close();
		}catch (SQLException e){
			e.printStackTrace(); 
		}
	}
	
	/**
	 * The driver class is loaded by name so DriverManager can find it. Any failure is only
	 * printed, which leaves connection as it was.
	 */
	public static void createConnection(String ip, String port, String database, String user, String password){
		try {
			Class.forName("com.mysql.jdbc.Driver").newInstance();
			String url = format("jdbc:mysql://%s:%s/%s?autoReconnect=true&useSSL=false"+
							  "&useUnicode=true&characterEncoding=UTF-8&user=%s&password=%s",
								ip, port, database, user, password);
			try {
				connection = DriverManager.getConnection(url);
				statement = connection.createStatement();
			}catch (SQLException  sqlEx){
				sqlEx.printStackTrace();
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * An auto-increment id primary key is always added. Each column entry must be a full
	 * definition such as "name VARCHAR(16)".
	 */
	public static void createTable(String table, String... column){
		execute("CREATE TABLE IF NOT EXISTS "+table+" "+"(id INT NOT NULL AUTO_INCREMENT, "+String.join(", ", column)+", PRIMARY KEY (id)) "+
				"DEFAULT CHARSET=utf8 COLLATE=utf8_unicode_ci;");
	}
	
	public static void addColumn(String table, String column){
		// ignoreException is true, so a failing ALTER, for example for a column that already
		// exists, is silent.
		execute("ALTER TABLE " + table + " ADD " + column, true);
	}
	
	public static ResultSet executeQuery(String query, String... arr){
		try {
			PreparedStatement prepared = prepare(query, arr);
			// closeOnCompletion closes the statement once the caller closes the returned
			// ResultSet. The caller therefore owns that ResultSet. Null is returned on failure.
			prepared.closeOnCompletion();
			try {
				return prepared.executeQuery();
			} catch (SQLException e) {
				prepared.close();
				throw e;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static void execute(String query, String... arr){
		execute(query, false, arr);
	}
	
	public static void execute(String query, boolean ignoreException, String... arr){
		try {
			try (PreparedStatement prepared = prepare(query, arr)) {
				prepared.execute();
			}
		} catch (SQLException e) {
			if (!ignoreException) {
				e.printStackTrace();
			}
		}
	}

	// fills each %s in order with the given arguments; quoted '%s' values are bound as parameters
	private static PreparedStatement prepare(String query, String... arr) throws SQLException {
		StringBuilder sql = new StringBuilder();
		List<String> params = new ArrayList<>();
		int pos = 0;
		int argIndex = 0;
		while (true) {
			// Slots are consumed left to right. With "SELECT * FROM %s WHERE name='%s'" and
			// ("bans", "Steve"), the result is "SELECT * FROM bans WHERE name=?" with Steve bound
			// as parameter 1.
			int next = query.indexOf("%s", pos);
			// Extra arguments are ignored, and slots beyond the arguments stay as literal %s.
			if (next == -1 || argIndex >= arr.length) {
				sql.append(query.substring(pos));
				break;
			}
			// A slot counts as quoted only with a quote on both sides. The quotes are dropped, and
			// pos skips past the closing one.
			boolean quoted = next > pos && query.charAt(next - 1) == '\''
					&& next + 2 < query.length() && query.charAt(next + 2) == '\'';
			if (quoted) {
				sql.append(query, pos, next - 1).append('?');
				params.add(arr[argIndex] + "");
				pos = next + 3;
			} else {
				sql.append(query, pos, next).append(arr[argIndex] + "");
				pos = next + 2;
			}
			argIndex++;
		}
		PreparedStatement prepared = connection.prepareStatement(sql.toString());
		// JDBC parameter indexes start at 1.
		for (int i = 0; i < params.size(); i++)
			prepared.setString(i + 1, params.get(i));
		return prepared;
	}

	// fills each %s in order with the given arguments
	private static String format(String url, String... arr){
		// Swapping %s for a marker first means an argument that itself contains %s is not treated
		// as a slot. quoteReplacement keeps $ and \ in values from being read as regex group
		// references.
		url = url.replace("%s", "%replace%");
		for (int i = 0; i < arr.length && url.contains("%replace%"); i++)
			url = url.replaceFirst("%replace%", Matcher.quoteReplacement(arr[i]+""));

		return url;
	}
}
