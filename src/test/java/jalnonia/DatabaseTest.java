/*
 * Integration tests that run the validator against a live PostgreSQL database. connect opens the
 * connection named by D392_JDBC_URL and empties d392_loader.declaratie392, so each test starts
 * with no stored declaration. The three tests check that a valid sample is stored as exactly one
 * row with its key values, that a declaration with a rule error stores nothing, and that an error
 * inside the loader comes back as the validation's only error line.
 */
package jalnonia;

import dec.Info;
import org.junit.jupiter.api.Test;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import static jalnonia.ValidatorTest.codes;
import static jalnonia.ValidatorTest.sample;
import static jalnonia.ValidatorTest.validate;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Needs D392_JDBC_URL: a PostgreSQL database where stubs/d392_loader.sql is loaded, as .ci/run makes it. */
class DatabaseTest {

    static Connection connect() throws SQLException {
        String url = System.getenv("D392_JDBC_URL");
        assertNotNull(url, "D392_JDBC_URL is not set");
        Connection connection = DriverManager.getConnection(url);
        // Clearing on connect rather than after a test means a run that stopped midway still hands
        // the next test an empty table.
        connection.createStatement().execute("delete from d392_loader.declaratie392");
        return connection;
    }

    @Test
    void validDeclarationIsStoredAndLoaded() throws Exception {
        try (Connection connection = connect()) {
            assertEquals("[]", validate(new Validator(), sample(), new Info(), connection).toString());
            ResultSet row = connection.createStatement().executeQuery(
                    "select an, luna, cif, cod_CAEN, cifra_afaceri, totalPlata_A, stare from d392_loader.declaratie392");
            assertTrue(row.next());
            StringBuilder values = new StringBuilder();
            for (int i = 1; i <= 7; i++)
                values.append(row.getString(i)).append(' ');
            assertEquals("2019 12 12345674 5610 250000 250000 incarcata ", values.toString());
            assertFalse(row.next());
        }
    }

    @Test
    void rejectedDeclarationLeavesNoRow() throws Exception {
        try (Connection connection = connect()) {
            assertEquals("[R30]", codes(validate(new Validator(), sample("totalPlata_A", "1"), new Info(), connection)).toString());
            // A count rather than a lookup of the sample's row, so any row stored for the rejected
            // declaration fails the test.
            ResultSet count = connection.createStatement().executeQuery("select count(*) from d392_loader.declaratie392");
            assertTrue(count.next());
            assertEquals(0, count.getInt(1));
        }
    }

    @Test
    void loaderFailureReachesTheErrors() throws Exception {
        try (Connection connection = connect()) {
            // the loader is gone within this transaction alone, which is rolled back
            connection.setAutoCommit(false);
            connection.createStatement().execute("drop schema d392_loader cascade");
            List<String> errors = validate(new Validator(), sample(), new Info(), connection);
            // The rollback comes before the assertions, so the schema is back for later tests even
            // when an assertion fails.
            connection.rollback();
            assertEquals(1, errors.size(), errors.toString());
            // The prefix follows establishResults' format of DB, then the status, then the call
            // type: here status 4 from the identificare call.
            assertTrue(errors.get(0).startsWith("DB4: identificare: "), errors.get(0));
        }
    }
}
