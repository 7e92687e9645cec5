/*
 * Checks that both CSV procedures write a header and semicolon-separated rows, quoting any field
 * that holds the separator, a quote or a line break, and hand the cursor back at its first row.
 * Each test builds a fresh in-memory cursor, runs the procedure through initialize, invoke,
 * getOutputValues and close, then compares the file's lines or the collected log.
 */
import com.compositesw.extension.CustomProcedure;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class OutputToCSVTest {
	@TempDir
	Path dir;
	/**
	 * Level and message are joined as-is, so level 2 with " Output file not specified." gives "2
	 * Output file not specified.".
	 */
	List<String> log = new ArrayList<>();

	ResultSet cursor() throws Exception {
		// Scrollable, so the cursor can be read again after the procedure has walked its rows.
		return DriverManager.getConnection("jdbc:h2:mem:")
			.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY)
			.executeQuery("SELECT * FROM (VALUES (1, 'a;b'), (2, NULL), (3, 'a\"b'), (4, 'c' || CHAR(10) || 'd')) AS t(id, name)");
	}

	// runs the procedure as the server does and checks the cursor comes back at its first row
	void run(CustomProcedure proc, Object... inputValues) throws Exception {
		proc.initialize((iLevel, sMessage) -> log.add(iLevel + sMessage));
		proc.invoke(inputValues);
		ResultSet rs = (ResultSet) proc.getOutputValues()[0];
		proc.close();
		assertTrue(rs.next());
		assertEquals(1, rs.getInt(1));
	}

	void assertWritten(Path file) throws Exception {
		// The NULL name becomes an empty field, and a"b becomes "a""b". Row 4's line break splits
		// one record across the last two lines that readAllLines returns.
		assertEquals(Arrays.asList("ID;NAME", "1;\"a;b\"", "2;", "3;\"a\"\"b\"", "4;\"c", "d\""), Files.readAllLines(file));
	}

	@Test
	void outputToCSVWritesHeaderAndRows() throws Exception {
		Path file = dir.resolve("out.csv");
		run(new OutputToCSV(), file.toString(), ";", cursor());
		assertWritten(file);
	}

	@Test
	void outputToCSVCustomWritesWithBufferSize() throws Exception {
		Path file = dir.resolve("out.csv");
		// The extra integer 4 goes before the cursor, in the custom procedure's parameter order.
		run(new OutputToCSV_Custom(), file.toString(), ";", 4, cursor());
		assertWritten(file);
	}

	@Test
	void emptyFileNameLogsAndHandsCursorBackUnwritten() throws Exception {
		run(new OutputToCSV(), "", ";", cursor());
		run(new OutputToCSV_Custom(), "", ";", 4, cursor());
		assertEquals(Arrays.asList("2 Output file not specified.", "2 Output file not specified."), log);
		// An empty file name writes nothing, so the temp directory stays empty.
		assertEquals(0, dir.toFile().list().length);
	}
}
