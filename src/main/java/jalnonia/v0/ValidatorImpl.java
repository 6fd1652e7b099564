/*
 * Validates a declaration whose only registered tag is the root "d392" in the namespace
 * DEC_NAMESPACE, then reports what it read. The constructor hands the tag and precedence tables to
 * the base class. One Identificare object is shared across the callbacks: the start tag resets and
 * checks it, the end tag aggregates it and may store it, and finalizareDocument copies its fields
 * into an Info. initializareDocument must run before any tag callback, because it creates that
 * object. getDbAccess must run before a database write or endDeclaratie, because it creates
 * _dbObj.
 */
package jalnonia.v0;

import dec.DECDbAccessRoot;
import dec.DECTag;
import dec.DECValidatorRoot;
import dec.Info;

import java.io.File;

public class ValidatorImpl extends DECValidatorRoot {
    /*******************************************************************
     * Includes:                                                       *
     * Constante                                                       *
     ******************************************************************/
    static final String DEC_NAMESPACE = "mfp:anaf:dgti:d392:declaratie:v1";

    /**
     * Index 0 must match the position of the "d392" entry in taguri, since both switch statements
     * and the precedence table refer to the tag by this index.
     */
    static final int ID_DECLARATIE = 0;

    /*******************************************************************
     * Includes:                                                       *
     * Declarare vectori                                               *
     ******************************************************************/
    private static DECTag taguri [] = {
        /* 0*/ new DECTag("d392",                      ID_DECLARATIE,  1,1, true)
    };

    /*******************************************************************
     * Includes:                                                       *
     * Declarare date                                                  *
     ******************************************************************/
    private static long tabelPrecedenta [] = {
        start(ID_DECLARATIE),                 endStart(ID_DECLARATIE,   ID_DECLARATIE),
    };
    /**
     * Stays null until getDbAccess runs, so validareEndTag (when _writeDB is set) and
     * endDeclaratie depend on that call having happened first.
     */
    DbAccessImpl _dbObj = null;

    /**
     * Created on the first initializareDocument call and reused afterwards, with its parameters
     * reset through setParams for each later document.
     */
    private Identificare _identificare = null;

    /****************************************************************
     * Includes:                                                    *
     * Constructor                                                  *
     ***************************************************************/
    public ValidatorImpl() {

        // Registers the single tag, its precedence rules and the namespace, so the base class can
        // map parsed elements to the indexes used in the switch statements below.
        super.init(taguri, tabelPrecedenta,DEC_NAMESPACE);

    }

    /**
      * Initializare obiecte de tipul TAG, obiecte in care se memoreaza
      * informatiile din TAG-ul respectiv
      */
    public void initializareDocument(){

        // se initializeaza TAGURILE validatorului
        if(_identificare == null)
            _identificare = new Identificare(this, null);
        else
            _identificare.setParams();

    }

    @Override
    public void finalizareDocument(Info info) {

        // Extragere info
        // The CIF, the setValue fields, the declarant fields and the control sum pass through
        // adjustString; the other header fields are copied as read.
        info._tipPerioada = "A";
        // The period type and month are fixed to "A" and "12" whatever the document holds; only
        // the year is read from it.
        info._luna = "12";
        info._an = _identificare.an;
        info._rec = _identificare.d_rec;

        info._cif = adjustString(_identificare.cif);
        info._denumire = _identificare.nume1;
        info._adresa = _identificare.adresa1;
        info._telefon = _identificare.telefon1;
        info._fax = _identificare.fax1;
        info._mail = _identificare.email1;

        info.setValue("tip_AB", adjustString(_identificare.tip_AB));
        info.setValue("caen", adjustString(_identificare.cod_CAEN));
        info.setValue("cif2", adjustString(_identificare.cif2));
        info.setValue("nume2", adjustString(_identificare.nume2));
        info.setValue("adresa2", adjustString(_identificare.adresa2));
        info.setValue("telefon2", adjustString(_identificare.telefon2));
        info.setValue("fax2", adjustString(_identificare.fax2));
        info.setValue("email2", adjustString(_identificare.email2));
        info.setValue("nr_act_i", adjustString(_identificare.nr_act_i));
        info.setValue("data_act_i", adjustString(_identificare.data_act_i));
        info.setValue("cifra_afaceri", adjustString(_identificare.cifra_afaceri));
        info.setValue("val1_L", adjustString(_identificare.val1_L));
        info.setValue("tva1_L", adjustString(_identificare.tva1_L));
        info.setValue("val2_L", adjustString(_identificare.val2_L));
        info.setValue("tva2_L", adjustString(_identificare.tva2_L));
        info.setValue("val1_A", adjustString(_identificare.val1_A));
        info.setValue("tva1_A", adjustString(_identificare.tva1_A));
        info.setValue("val2_A", adjustString(_identificare.val2_A));

        info._numeDeclar = adjustString(_identificare.nume_declarant);
        info._prenumeDeclar = adjustString(_identificare.prenume_declarant);
        info._functieDeclar = adjustString(_identificare.functia_declarant);
        info._sumaControl = adjustString(_identificare.totalPlata_A);

    }


    /**
     * Each call builds a new DbAccessImpl and replaces any earlier one held in _dbObj.
     */
    protected DECDbAccessRoot getDbAccess() {
        /**
          Se returneaza un DBAccess
      */
        _dbObj = new DbAccessImpl();
        return _dbObj;
    }


    /**
        Actiuni ce se executa la intalnirea tag-ului cu indexul respectiv
        @param index index-ul tag-ului
     */
    ////////////////////////////////////////////////////////////////////////////
    public int validareStartTag(int index)
    ////////////////////////////////////////////////////////////////////////////
    {
        int executionStatusC = 0;

        switch (index)
        {
        case ID_DECLARATIE:
            // Values are reset before checkTag runs, so checks for this declaration never see data
            // left from an earlier one.
            _identificare.initialization();
            _identificare.checkTag(ID_DECLARATIE);
            // Only a flag value of 1 is moved to 2 when the root tag opens; any other value is
            // left as it is.
            if (_extractValuesFlag == 1)
                _extractValuesFlag = 2;

            break;

        default:
            // Unknown indexes return 0, the same status as the handled tag, so they are passed
            // over rather than reported.
            executionStatusC = 0;
        }
        return executionStatusC;
    } /* validareStartTag */

    ////////////////////////////////////////////////////////////////////////////
    public int validareEndTag(int index)
    ////////////////////////////////////////////////////////////////////////////
    {
        int executionStatusC = 0;

        switch (index) {
        case ID_DECLARATIE:
            // Aggregation runs before the insert, so the stored record includes the aggregated
            // values.
            _identificare.aggregation(ID_DECLARATIE);
            if (_writeDB) {
                _dbObj.insertIdentificare(_identificare);
            }
            break;
        default:
            executionStatusC = 0;
        }
        return executionStatusC;
    } /* validareEndTag */

    /**
     * Adds the platform separator only when the path does not already end in "/" or "\". For
     * example, "out" becomes "out/" on a system whose separator is "/", while "out\" is returned
     * unchanged.
     */
    private static String padPath(String p) {
        if (!p.endsWith("/") && !p.endsWith("\\")) {
            return p + File.separator;
        }
        return p;
    }

    public void endDeclaratie(int val){
        // Passes the value straight to the database object, which getDbAccess must already have
        // created.
        _dbObj.endDeclaratie(val);
    }

}
