/*
 * Abstract parameter holder whose nomenclat_caen list is the set of allowed cod_CAEN values.
 */
package jalnonia;

public abstract class Parameters {
    public String[] nomenclat_caen;

}
