/*
 * Reads and checks the identification section of a declaration through the shared validator,
 * keeping each attribute as text and, where numeric or a date, in parsed form. checkTag must fill
 * the fields before aggregation runs its cross-field rules, which compare the parsed values and
 * test the strings for absence. initialization clears everything so one object can be reused. The
 * string fields are the values DbAccessImpl.insertIdentificare binds to the database call.
 */
package jalnonia.v0;

import dec.DECConst;

import java.util.Date;

public class Identificare extends DataObjectRoot {


    /**
     * Attribute text as read by the validator. The aggregation rules treat null as an absent
     * attribute.
     */
    String an;
    String luna;
    String d_rec;
    String tip_AB;
    String nume_declarant;
    String prenume_declarant;
    String functia_declarant;
    String totalPlata_A;
    String cif;
    String cod_CAEN;
    String nume1;
    String adresa1;
    String telefon1;
    String fax1;
    String email1;
    String cif2;
    String nume2;
    String adresa2;
    String telefon2;
    String fax2;
    String email2;
    String nr_act_i;
    String data_act_i;
    String cifra_afaceri;
    String val1_L;
    String tva1_L;
    String val2_L;
    String tva2_L;
    String val1_A;
    String tva1_A;
    String val2_A;

    /**
     * Parsed forms copied from the validator's _integerValue, or _dateValue for data_act_i_f. The
     * aggregation rules compare these rather than the strings.
     */
    long an_f;
    long luna_f;
    long d_rec_f;
    long caen_f;
    long tip_AB_f;
    long cifra_afaceri_f;
    long val1_L_f;
    long tva1_L_f;
    long val2_L_f;
    long tva2_L_f;
    long val1_A_f;
    long tva1_A_f;
    long val2_A_f;
    long totalPlata_A_f;
    Date data_act_i_f;


    public Identificare(ValidatorImpl validator, DataObjectRoot parent){
        super(validator, parent );
    }

    /**
     * Reads the attributes in a fixed sequence between startValidation and endValidation. codTag
     * must be 0, since this object allocates a single slot. Each _f copy must directly follow its
     * own read, because _integerValue is one validator field shared by every numeric read.
     */
    public void checkTag(int codTag) {
        startValidation(codTag);

        luna = _validator.nextAttributeInInterval(1L,12L,"luna",0, 1, 1);
        luna_f = _validator._integerValue;

        an = _validator.nextAttributeInInterval(2014L,2050L,"an",0, 1, 1);
        an_f = _validator._integerValue;

        // in value-extraction mode only the period is read
        if(_validator._extractValuesFlag==1) return;


        // In extraction mode control never gets here. endValidation is then skipped, and the
        // fields below keep whatever initialization left.
        d_rec = _validator.nextAttributeInInterval(0L,1L,"d_rec",0, 1, 1);
        d_rec_f = _validator._integerValue;

        tip_AB = _validator.nextAttributeInInterval(1L,2L,"tip_AB",0, 1, 1);
        tip_AB_f = _validator._integerValue;

        nume_declarant = _validator.nextAttribute("nume_declarant",75, 4, 1);
        prenume_declarant = _validator.nextAttribute("prenume_declarant",75, 4, 1);
        functia_declarant = _validator.nextAttribute("functia_declarant",50, 4, 1);

        // With tip_AB 1, a cif of 13 characters is reported as R11 while one of 8 characters is
        // not.
        cif = _validator.nextAttributeAsCif("cif",1);

        if(tip_AB_f ==1 && cif!= null && cif.length() ==13)
            _validator.addError(1,"R11","",
                    "Daca tip_AB=1, atunci cif trebuie sa fie un CUI, nu un CNP/NIF");

        // cod_CAEN is checked against the parameters' nomenclat_caen list, and caen_f then takes
        // the validator's numeric value.
        cod_CAEN = _validator.nextAttributeInList(_params.nomenclat_caen,"cod_CAEN",
                4, 4, 0);
        caen_f = _validator._integerValue;

        nume1 = _validator.nextAttribute("nume1",200, 4, 1);
        adresa1 = _validator.nextAttribute("adresa1",1000, 4, 0);
        telefon1 = _validator.nextAttribute("telefon1",15, 4, 0);
        fax1 = _validator.nextAttribute("fax1",15, 4, 0);
        email1 = _validator.nextAttribute("email1",200, 4, 0);

        cif2 = _validator.nextAttributeAsCif("cif2",0);

        nume2 = _validator.nextAttribute("nume2",200, 4, 0);
        adresa2 = _validator.nextAttribute("adresa2",1000, 4, 0);
        telefon2 = _validator.nextAttribute("telefon2",15, 4, 0);
        fax2 = _validator.nextAttribute("fax2",15, 4, 0);
        email2 = _validator.nextAttribute("email2",200, 4, 0);
        nr_act_i = _validator.nextAttribute("nr_act_i",10, 4, 0);

        // data_act_i is read as a date, so its parsed form comes from _dateValue, not
        // _integerValue.
        data_act_i = _validator.nextAttribute("data_act_i",0, 3, 0);
        data_act_i_f = _validator._dateValue;

        // All money fields share the DECConst bounds M_LONG_15 to LONG_15. cifra_afaceri and
        // totalPlata_A are later required to be equal by R30.
        cifra_afaceri = _validator.nextAttributeInInterval(DECConst.M_LONG_15,DECConst.LONG_15,"cifra_afaceri",
                0, 1, 1);
        cifra_afaceri_f = _validator._integerValue;

        val1_L = _validator.nextAttributeInInterval(DECConst.M_LONG_15,DECConst.LONG_15,"val1_L",
                0, 1, 1);
        val1_L_f = _validator._integerValue;

        tva1_L = _validator.nextAttributeInInterval(DECConst.M_LONG_15,DECConst.LONG_15,"tva1_L",
                0, 1, 0);
        tva1_L_f = _validator._integerValue;

        val2_L = _validator.nextAttributeInInterval(DECConst.M_LONG_15,DECConst.LONG_15,"val2_L",
                0, 1, 1);
        val2_L_f = _validator._integerValue;

        tva2_L = _validator.nextAttributeInInterval(DECConst.M_LONG_15,DECConst.LONG_15,"tva2_L",
                0, 1, 0);
        tva2_L_f = _validator._integerValue;

        val1_A = _validator.nextAttributeInInterval(DECConst.M_LONG_15,DECConst.LONG_15,"val1_A",
                0, 1, 0);
        val1_A_f = _validator._integerValue;

        tva1_A = _validator.nextAttributeInInterval(DECConst.M_LONG_15,DECConst.LONG_15,"tva1_A",
                0, 1, 0);
        tva1_A_f = _validator._integerValue;
        val2_A = _validator.nextAttributeInInterval(DECConst.M_LONG_15,DECConst.LONG_15,"val2_A",
                0, 1, 0);
        val2_A_f = _validator._integerValue;

        totalPlata_A = _validator.nextAttributeInInterval(DECConst.M_LONG_15,DECConst.LONG_15,"totalPlata_A",
                0, 1, 1);
        totalPlata_A_f = _validator._integerValue;
        // Caches the validator's finalized attribute list in slot codTag for the next run.
        endValidation(codTag);
    }

    /**
     * Each failed rule is reported through addError and none stops the others, so one declaration
     * can collect several errors.
     */
    public void aggregation(int codTag){

        // The R28 turnover ceiling depends on the year: 220000 before 2019, 300000 from 2019. With
        // tip_AB 1 and cifra_afaceri 250000, an 2018 fails but an 2020 passes. A value of exactly
        // 300000 in 2019 fails because the limit is exclusive.
        if(tip_AB_f ==1 && cifra_afaceri_f >=220000 && an_f<2019)
            _validator.addError(1,"R28","cifra afaceri >=220000 pentru tipAB=1",
                    _validator.fillParams("Daca tip_AB=1, atunci cifra_afaceri(@0@) <220000", new Object[]{cifra_afaceri}));

        if(tip_AB_f ==1 && cifra_afaceri_f >=300000 && an_f>=2019)
            _validator.addError(1,"R28","cifra afaceri >=300000 pentru tipAB=1",
                    _validator.fillParams("Daca tip_AB=1, atunci cifra_afaceri(@0@) <300000", new Object[]{cifra_afaceri}));

        // Years 2016, 2017 and 2018 are refused outright; 2014, 2015 and 2019 onward pass this
        // check.
        if(an_f<2019 && an_f>2015)
            _validator.addError(1,"Ran","",
                    _validator.fillParams("Nu se poate depune pt an>2015 si an <2019", new Object[0]));

        // The required-field rules test the strings, so they fire when the attribute was absent.
        // tip_AB 1 requires tva1_L and tva2_L; tip_AB 2 requires val1_A, tva1_A and val2_A.
        if(tip_AB_f ==1 && tva1_L == null)
            _validator.addError(1,"R31","Camp obligatoriu pt D392A",
                    "Daca tip_AB=1, atunci tva1_L este obligatoriu");

        if(tip_AB_f ==1 && tva2_L == null)
            _validator.addError(1,"R35","Camp obligatoriu pt D392A",
                    "Daca tip_AB=1, atunci tva2_L este obligatoriu");
        if(tip_AB_f ==2 && val1_A == null)
            _validator.addError(1,"R36","Camp obligatoriu pt D392B",
                    "Daca tip_AB=2, atunci val1_A este obligatoriu");

        if(tip_AB_f ==2 && tva1_A == null)
            _validator.addError(1,"R37","Camp obligatoriu pt D392B",
                    "Daca tip_AB=2, atunci tva1_A este obligatoriu");

        if(tip_AB_f ==2 && val2_A == null)
            _validator.addError(1,"R9","Camp obligatoriu pt D392B",
                    "Daca tip_AB=2, atunci val2_A este obligatoriu");
        // R30 compares the parsed values. For example, totalPlata_A 1000 against cifra_afaceri 999
        // is reported, with both strings filled into the message.
        if(totalPlata_A_f != cifra_afaceri_f)
            _validator.addError(1,"R30","suma de control – mod de calcul eronat",
                    _validator.fillParams("Suma de control totalPlata_A(@0@)= Cifra de afaceri(@1@)",
                            new Object[]{totalPlata_A, cifra_afaceri}));

    }

    /**
     * Resets every field to null or 0, so a reused object carries nothing from an earlier
     * declaration into aggregation or the database insert. In extraction mode the fields read
     * after an stay at these values.
     */
    public void initialization() {

        an = null;
        luna = null;
        d_rec = null;
        tip_AB = null;
        nume_declarant = null;
        prenume_declarant = null;
        functia_declarant = null;
        totalPlata_A = null;
        cif = null;
        cod_CAEN = null;
        nume1 = null;
        adresa1 = null;
        telefon1 = null;
        fax1 = null;
        email1 = null;
        cif2 = null;
        nume2 = null;
        adresa2 = null;
        telefon2 = null;
        fax2 = null;
        email2 = null;
        nr_act_i = null;
        data_act_i = null;
        cifra_afaceri = null;
        val1_L = null;
        tva1_L = null;
        val2_L = null;
        tva2_L = null;
        val1_A = null;
        tva1_A = null;
        val2_A = null;

        an_f = 0;
        luna_f = 0;
        d_rec_f = 0;
        caen_f = 0;
        tip_AB_f = 0;
        cifra_afaceri_f = 0;
        val1_L_f = 0;
        tva1_L_f = 0;
        val2_L_f = 0;
        tva2_L_f = 0;
        val1_A_f = 0;
        tva1_A_f = 0;
        val2_A_f = 0;
        totalPlata_A_f = 0;
        data_act_i_f = null;

    }

}
