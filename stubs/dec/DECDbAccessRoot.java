// Stand-in for the host's framework (package dec), which the project does not hold: only what the plug-in uses.
package dec;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/** Base of a plug-in's database access: keeps the host's connection and the errors of the loader's calls. */
public class DECDbAccessRoot {
    protected Connection _connection;

    /** Error lines of the loader's calls, added by the host to the document's errors after the parse. */
    final List<String> _errors = new ArrayList<>();

    public String connectDB(Connection connection) {
        _connection = connection;
        return null;
    }

    /** Reads the text (parameter 1) and the status (parameter 2) that a loader's call returned. */
    protected String establishResults(CallableStatement statement, String type) throws SQLException {
        return establishResults(statement.getString(1), statement.getInt(2), type);
    }

    /** A status above 1 is an error: it is logged, kept, and its text returned; otherwise null. */
    protected String establishResults(String text, int status, String type) {
        if (status <= 1)
            return null;
        LogTrace.log("eroare " + type + ": " + text, status);
        _errors.add("DB" + status + ": " + type + ": " + text);
        return text;
    }
}
