package jalnonia;

import dec.ValidatorRoot;

public class Validator extends ValidatorRoot{

    private final static String[] _dateVersionTable = {
            "2014-01 J2.0.0 0 0 2020-01-23",
    };

    public final static String DECLARATION_name = "d392";

    public Validator(){
        super();
        // Registers the declaration name and its version table with the base validator.
        initialize(DECLARATION_name, _dateVersionTable);
    }

}
