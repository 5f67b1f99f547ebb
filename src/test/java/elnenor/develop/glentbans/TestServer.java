/*
 * Base class of every test here. run hands console lines to StandInServer and returns everything
 * printed while they ran, split into lines; assertHas and assertHasStart search that output. rows
 * reads a query's result as one string per row.
 */
package elnenor.develop.glentbans;

import static org.junit.jupiter.api.Assertions.assertTrue;

import elnenor.develop.glentbans.utils.MySQL;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Scanner;

import org.bukkit.craftbukkit.StandInServer;
import org.junit.jupiter.api.BeforeEach;

// GlentBans on the stand-in server, started once a test JVM against the database glentbans_test,
// with the LuckPerms stand-in; before each test nobody is online and the tables are empty
public abstract class TestServer {
	/**
	 * The server's working folder, relative to the process's working directory, is deleted and
	 * rebuilt on the first start.
	 */
	static final File ROOT = new File("target/test-server");
	/**
	 * Static, so every test class in the JVM shares the one started server.
	 */
	private static boolean started;

	@BeforeEach
	void start() throws Exception {
		if (!started) {
			started = true;
			// Loads the MySQL JDBC driver class by name so DriverManager can find it.
			Class.forName("com.mysql.jdbc.Driver");
			// Connects without choosing a database, as root with an empty password, because
			// glentbans_test may not exist yet.
			try (Connection connection = DriverManager.getConnection("jdbc:mysql://localhost:3306/?user=root&password=&useSSL=false")) {
				connection.createStatement().execute("CREATE DATABASE IF NOT EXISTS glentbans_test");
			}
			if (ROOT.exists())
				Files.walk(ROOT.toPath()).sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
			File data = new File(ROOT, "plugins/GlentBans");
			data.mkdirs();
			new File(ROOT, "plugins/LuckPerms").mkdirs();
			try (InputStream in = TestServer.class.getClassLoader().getResourceAsStream("config.yml")) {
				// The \A delimiter makes next() return the whole resource as one token.
				String config = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
				// Only the database line changes, so the plugin reads the test database name from
				// the config.
				Files.write(new File(data, "config.yml").toPath(), config.replace("database: glentbans", "database: glentbans_test").getBytes(StandardCharsets.UTF_8));
			}
			// Startup output goes through the same capture and is echoed; the checked exception is
			// rethrown unchecked because a Runnable cannot throw it.
			output(() -> {
				try {
					StandInServer.start(ROOT);
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			});
		}
		StandInServer.getOnlinePlayers().forEach(player -> player.setOnline(null));
		// TRUNCATE also resets auto-increment ids in MySQL, so ordering history by id starts fresh
		// in each test.
		for (String table : Arrays.asList("ban", "banip", "mute", "history", "players"))
			MySQL.execute("TRUNCATE TABLE " + table);
	}

	// what the players and the console receive while the server takes these console lines
	static List<String> run(String... lines) {
		return output(() -> Arrays.stream(lines).forEach(StandInServer::handle));
	}

	static List<String> output(Runnable action) {
		// The real System.out is kept so it can be restored in finally and so the captured text
		// can be echoed to the test log.
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		try {
			// Autoflush and UTF-8 match the decoding below, so Cyrillic text arrives whole.
			System.setOut(new PrintStream(buffer, true, "UTF-8"));
			action.run();
			String printed = new String(buffer.toByteArray(), StandardCharsets.UTF_8);
			out.print(printed);
			// Empty output becomes an empty list rather than [""], so an expectation of no output
			// equals Arrays.asList(); split also drops the trailing newline.
			return printed.isEmpty() ? new ArrayList<>() : Arrays.asList(printed.split("\n"));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		} finally {
			System.setOut(out);
		}
	}

	static void assertHas(List<String> output, String... lines) {
		for (String line : lines)
			assertTrue(output.contains(line), () -> "no \"" + line + "\" in:\n" + String.join("\n", output));
	}

	static void assertHasStart(List<String> output, String start) {
		assertTrue(output.stream().anyMatch(line -> line.startsWith(start)), () -> "no \"" + start + "...\" in:\n" + String.join("\n", output));
	}

	// the rows of a query, each as its columns joined by " "
	static List<String> rows(String query) throws SQLException {
		List<String> rows = new ArrayList<>();
		ResultSet result = MySQL.executeQuery(query);
		while (result.next()) {
			List<String> columns = new ArrayList<>();
			// JDBC columns are numbered from 1.
			for (int i = 1; i <= result.getMetaData().getColumnCount(); i++)
				columns.add(result.getString(i));
			rows.add(String.join(" ", columns));
		}
		return rows;
	}
}
