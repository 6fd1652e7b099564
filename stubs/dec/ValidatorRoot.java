// Stand-in for the host's framework (package dec), which the project does not hold: only what the plug-in uses.
package dec;

import java.sql.Connection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Entry of a declaration's plug-in. Each row of the version table reads
 * "first-period(yyyy-MM) version implementation-index parameters-index date": documents of that
 * period and later are validated by pkg.vI.ValidatorImpl with pkg.parameters.Parameters_vP, where
 * pkg is the package of the entry class.
 */
public class ValidatorRoot {
    private String _name;
    private String[] _dateVersionTable;
    private final Map<String, DECValidatorRoot> _implementations = new HashMap<>();

    public void initialize(String name, String[] dateVersionTable) {
        _name = name;
        _dateVersionTable = dateVersionTable;
    }

    /** Validates the document, and with a connection stores it through the plug-in's DbAccess. */
    public List<String> parseDocument(String xmlFile, Info info, Connection connection) {
        DECValidatorRoot validator = implementation(_dateVersionTable[_dateVersionTable.length - 1]);
        validator._extractValuesFlag = 1;
        validator._writeDB = false;
        List<String> errors = validator.parse(xmlFile);
        if (validator._extractValuesFlag != 2)
            return errors;
        validator.finalizareDocument(info);
        String period = info._an + "-" + (info._luna.length() == 1 ? "0" : "") + info._luna;
        String row = null;
        for (String r : _dateVersionTable)
            if (r.split(" ")[0].compareTo(period) <= 0)
                row = r;
        if (row == null)
            return Collections.singletonList("VERSIUNE: " + _name + " nu are versiune pentru perioada " + period);

        validator = implementation(row);
        validator._extractValuesFlag = 0;
        validator._writeDB = false;
        DECDbAccessRoot dbAccess = null;
        String dbError = null;
        if (connection != null) {
            dbAccess = validator.getDbAccess();
            dbError = dbAccess.connectDB(connection);
            validator._writeDB = dbError == null;
        }
        errors = validator.parse(xmlFile);
        validator.finalizareDocument(info);
        if (dbError != null)
            errors.add("DB: " + dbError);
        if (validator._writeDB) {
            errors.addAll(dbAccess._errors);
            validator.endDeclaratie(errors.size());
        }
        return errors;
    }

    /** The implementation of a version row, created with its parameters on first use. */
    private DECValidatorRoot implementation(String row) {
        String[] fields = row.split(" ");
        String key = fields[2] + " " + fields[3];
        DECValidatorRoot validator = _implementations.get(key);
        if (validator == null) {
            String pkg = getClass().getPackage().getName();
            try {
                validator = (DECValidatorRoot) Class.forName(pkg + ".v" + fields[2] + ".ValidatorImpl")
                        .getDeclaredConstructor().newInstance();
                validator._params = Class.forName(pkg + ".parameters.Parameters_v" + fields[3])
                        .getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("versiunea " + row + " nu poate fi incarcata", e);
            }
            _implementations.put(key, validator);
        }
        return validator;
    }
}
