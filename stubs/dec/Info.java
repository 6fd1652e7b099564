// Stand-in for the host's framework (package dec), which the project does not hold: only what the plug-in uses.
package dec;

import java.util.HashMap;
import java.util.Map;

/** The summary of a validated document, filled by finalizareDocument. */
public class Info {
    public String _tipPerioada, _luna, _an, _rec, _cif, _denumire, _adresa, _telefon, _fax, _mail;
    public String _numeDeclar, _prenumeDeclar, _functieDeclar, _sumaControl;

    private final Map<String, String> _values = new HashMap<>();

    public void setValue(String name, String value) {
        _values.put(name, value);
    }

    public String getValue(String name) {
        return _values.get(name);
    }
}
