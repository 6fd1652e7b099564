/*
 * Base for declaration sections. It holds the shared validator, the validator's parameters, a
 * parent link and one cached attribute list per tag index. That list is handed to the validator
 * before a tag is validated and replaced by the validator's finalized list afterwards.
 */
package jalnonia.v0;

import jalnonia.Parameters;

public class DataObjectRoot {

    ValidatorImpl _validator;
    Parameters _params;
    DataObjectRoot _parent;

    Object[] _attribFullList;

    public DataObjectRoot(ValidatorImpl validator, DataObjectRoot parent, int attribNumber ){
        _validator = validator;
        _parent = parent;
        _params = (Parameters)_validator.getParams();
        // A zero count would make an empty array, and startValidation uses index 0 (ID_DECLARATIE),
        // so at least one slot is always allocated.
        if(attribNumber==0) attribNumber = 1;
        _attribFullList = new Object[attribNumber];
        for(int k=0; k<attribNumber; k++) _attribFullList[k] = null;
    }

    public DataObjectRoot(ValidatorImpl validator, DataObjectRoot parent){
        this(validator, parent,1);
    }

    /**
     * idTag must be below the allocated slot count. The two-argument constructor allocates a
     * single slot, so only 0 is valid there. Until endValidation stores a list, the slot passed on
     * is null.
     */
    protected void startValidation(int idTag){
        _validator.initializeAtribList(_attribFullList[idTag]);
    }

    /**
     * A null result from the validator leaves the previously cached list in place.
     */
    protected void endValidation(int idTag){
        Object fullList = _validator.finalizeAttribCheck();
        if(fullList!=null)
            _attribFullList[idTag] = fullList;
    }

    public void setParent(DataObjectRoot parent){
        _parent = parent;
    }

    public void setParams(){
        _params = (Parameters)_validator.getParams();
    }

}
