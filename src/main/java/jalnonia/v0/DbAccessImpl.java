/*
 * Sends validated declaration data to stored procedures of the D392_loader database package over
 * JDBC. connectDB must run first, because it prepares the callable statements that the other
 * methods reuse. insertIdentificare passes the identification section's strings, and endDeclaratie
 * closes the declaration with an integer err. Each step returns a result message. Exceptions are
 * caught and become returned text or level-4 results instead of being thrown to the caller.
 */
package jalnonia.v0;

import dec.DECDbAccessRoot;
import dec.LogTrace;

public class DbAccessImpl extends DECDbAccessRoot {
    private java.sql.CallableStatement cstmtIdentificare;
    private java.sql.CallableStatement cstmtEndDeclaratie;
    private java.sql.CallableStatement cstmtSb;
    private java.sql.CallableStatement cstmtValidariFinale;

    private String data_inregistrare;
    private String numar_inregistrare;
    private String judet;
    private long id;


    public String getData_inregistrare() {
        return data_inregistrare;
    }

    public String getNumar_inregistrare() {
        return numar_inregistrare;
    }

    public long getId() {
        return id;
    }

    public String getJudet() {
        return judet;
    }

    /**
     * Returns the base class's result, or the exception message if connecting or preparing fails.
     * On failure, the base result is discarded.
     */
    public String connectDB(java.sql.Connection connection)
    {
        String ret = null;
        try
        {
            ret = super.connectDB(connection);
            // Both statements are prepared once per connection. The insert call has 33
            // placeholders: a return value, one OUT integer, and 31 input fields set in
            // insertIdentificare. A failure to prepare is returned as a message instead of being
            // thrown.
            cstmtEndDeclaratie = _connection.prepareCall("{? = call D392_loader.end_declaratie(?, ?)}");
            cstmtIdentificare = _connection.prepareCall("{? = call D392_loader.insert_declaratie392(?, ?, ?, ?, ?, ?, ?, ?," +
                    "?, ?, ?, ?, ?, ?, ?, ?," +
                    "?, ?, ?, ?, ?, ?, ?, ?," +
                    "?, ?, ?, ?, ?, ?, ?, ?)}");
            return ret;
        }
        catch(Throwable ex)
        {
            return ex.getMessage();
        }
    }

    /**
     * Positions are fixed: moving or dropping one setString shifts every later field onto the
     * wrong parameter. Calling this before connectDB leaves the statement null. The resulting
     * NullPointerException is caught and reported at level 4, the same way as any SQL error.
     */
    public String insertIdentificare(Identificare identificare) {
        String type = "identificare";
        try {
            // Position 1 receives the procedure's return text and position 2 an integer out value.
            // Both must be registered again on every call because the statement object is reused.
            cstmtIdentificare.registerOutParameter(1, java.sql.Types.VARCHAR);
            cstmtIdentificare.registerOutParameter(2, java.sql.Types.INTEGER);
            cstmtIdentificare.setString(3, identificare.an);
            cstmtIdentificare.setString(4, identificare.luna);
            cstmtIdentificare.setString(5, identificare.d_rec);
            cstmtIdentificare.setString(6, identificare.tip_AB);
            cstmtIdentificare.setString(7, identificare.nume_declarant);
            cstmtIdentificare.setString(8, identificare.prenume_declarant);
            cstmtIdentificare.setString(9, identificare.functia_declarant);
            cstmtIdentificare.setString(10, identificare.totalPlata_A);
            cstmtIdentificare.setString(11, identificare.cif);
            cstmtIdentificare.setString(12, identificare.cod_CAEN);
            cstmtIdentificare.setString(13, identificare.nume1);
            cstmtIdentificare.setString(14, identificare.adresa1);
            cstmtIdentificare.setString(15, identificare.telefon1);
            cstmtIdentificare.setString(16, identificare.fax1);
            cstmtIdentificare.setString(17, identificare.email1);
            cstmtIdentificare.setString(18, identificare.cif2);
            cstmtIdentificare.setString(19, identificare.nume2);
            cstmtIdentificare.setString(20, identificare.adresa2);
            cstmtIdentificare.setString(21, identificare.telefon2);
            cstmtIdentificare.setString(22, identificare.fax2);
            cstmtIdentificare.setString(23, identificare.email2);
            cstmtIdentificare.setString(24, identificare.nr_act_i);
            cstmtIdentificare.setString(25, identificare.data_act_i);
            cstmtIdentificare.setString(26, identificare.cifra_afaceri);
            cstmtIdentificare.setString(27, identificare.val1_L);
            cstmtIdentificare.setString(28, identificare.tva1_L);
            cstmtIdentificare.setString(29, identificare.val2_L);
            cstmtIdentificare.setString(30, identificare.tva2_L);
            cstmtIdentificare.setString(31, identificare.val1_A);
            cstmtIdentificare.setString(32, identificare.tva1_A);
            cstmtIdentificare.setString(33, identificare.val2_A);
            cstmtIdentificare.execute();
            return establishResults(cstmtIdentificare, type);
        } catch (Throwable ex) {
            // Level 4 is the same code endDeclaratie assigns to its own failures.
            return establishResults(ex.getMessage(), 4, type);
        }
    }

    /**
     * Returns the procedure's message text, or an exception message on failure; the message may be
     * null on success. The integer out value is used only to decide whether to log.
     */
    public String endDeclaratie(int err) {
        String type = "finalizari declaratie";
        String result = null;
        int typeErr = 0;
        try {
            cstmtEndDeclaratie.registerOutParameter(1, java.sql.Types.VARCHAR);
            cstmtEndDeclaratie.registerOutParameter(2, java.sql.Types.INTEGER);
            cstmtEndDeclaratie.setInt(3, err);
            cstmtEndDeclaratie.execute();
            // A separate catch covers reading the outputs after a successful execute. It sets the
            // same level 4 and message as a failed execution.
            try {
                result = cstmtEndDeclaratie.getString(1);
                typeErr = cstmtEndDeclaratie.getInt(2);
            }
            catch (java.lang.Throwable ex) {
                typeErr = 4;
                result = ex.getMessage();
            }
        } catch (Throwable ex) {
            typeErr = 4;
            result = ex.getMessage();
        }
        // Only codes above 1 are logged. A returned 0 or 1 passes silently, while 2 and up,
        // including the forced 4, are written at trace level 2.
        if (typeErr > 1)
            LogTrace.log("eroare endDeclaratie: " + result, 2);
        return result;
    }



    public String validariFinale() {
        String type = "validariFinale";
        return null;
    }

}
