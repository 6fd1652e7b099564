import dec.Info;
import jalnonia.Validator;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.List;

/**
 * The host's part: validates one d392 declaration with the plug-in and prints its summary and errors.
 * Usage: ValidateD392 declaration.xml [jdbc-url], where a JDBC URL also stores the declaration.
 */
public class ValidateD392 {
    public static void main(String[] args) throws Exception {
        Info info = new Info();
        List<String> errors;
        // Without a JDBC URL the connection is null; try-with-resources accepts a null resource
        // and does not close it, and the declaration is then only validated, not stored.
        try (Connection connection = args.length > 1 ? DriverManager.getConnection(args[1]) : null) {
            errors = new Validator().parseDocument(args[0], info, connection);
        }
        // The connection is already closed here; the summary and errors were gathered during the
        // parse above.
        System.out.println("cif: " + info._cif);
        System.out.println("an: " + info._an + ", luna: " + info._luna + ", tip perioada: " + info._tipPerioada);
        System.out.println("denumire: " + info._denumire);
        System.out.println("cod CAEN: " + info.getValue("caen"));
        System.out.println("suma de control: " + info._sumaControl);
        for (String error : errors)
            System.out.println(error);
        System.out.println(errors.size() + " errors");
    }
}
