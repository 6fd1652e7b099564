// Stand-in for the host's framework (package dec), which the project does not hold: only what the plug-in uses.
package dec;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import javax.xml.parsers.SAXParserFactory;
import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Base of a declaration's validator: a namespace aware SAX parse that checks the tags, their order
 * and counts, and gives the plug-in the attribute reads that check each field.
 */
public abstract class DECValidatorRoot {
    /** 1 asks for the period alone; the plug-in turns it to 2 once it has it, and the parse stops. */
    public int _extractValuesFlag;
    public boolean _writeDB;
    public long _integerValue;
    public Date _dateValue;

    /** The parameters object, set by ValidatorRoot before the first parse. */
    Object _params;

    private DECTag[] _tags;
    private long[] _precedence;
    private String _namespace;

    private List<String> _errors = new ArrayList<>();
    private Attributes _attributes;
    private List<String> _attribList;
    private int _previousEvent;
    private int[] _counts;

    private static final int DOCUMENT_START = -1;

    protected void init(DECTag[] tags, long[] precedence, String namespace) {
        _tags = tags;
        _precedence = precedence;
        _namespace = namespace;
    }

    /** Allowed pair: the document opens with tag id. */
    protected static long start(int id) {
        return pair(DOCUMENT_START, 2 * id);
    }

    /** Allowed pair: tag endId closes right after tag startId opened. */
    protected static long endStart(int endId, int startId) {
        return pair(2 * startId, 2 * endId + 1);
    }

    private static long pair(int before, int after) {
        return ((long) before << 32) | after;
    }

    public abstract void initializareDocument();

    public abstract void finalizareDocument(Info info);

    protected abstract DECDbAccessRoot getDbAccess();

    public abstract int validareStartTag(int index);

    public abstract int validareEndTag(int index);

    public abstract void endDeclaratie(int val);

    /** Parses the document and returns its error lines. */
    List<String> parse(String xmlFile) {
        _errors = new ArrayList<>();
        _previousEvent = DOCUMENT_START;
        _counts = new int[_tags.length];
        initializareDocument();
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(true);
            factory.newSAXParser().parse(new File(xmlFile), new DefaultHandler() {
                @Override
                public void startElement(String uri, String localName, String qName, Attributes attributes)
                        throws SAXException {
                    DECTag tag = event(uri, localName, 0);
                    if (++_counts[tag.id] > tag.max)
                        throw new SAXException("tag-ul " + tag.name + " apare de mai mult de " + tag.max + " ori");
                    _attributes = attributes;
                    validareStartTag(tag.id);
                    if (_extractValuesFlag == 2)
                        throw new SAXException("perioada extrasa");
                }

                @Override
                public void endElement(String uri, String localName, String qName) throws SAXException {
                    validareEndTag(event(uri, localName, 1).id);
                }
            });
            for (DECTag tag : _tags)
                if (_counts[tag.id] < tag.min)
                    addError(1, "XML", "", "tag-ul " + tag.name + " apare de mai putin de " + tag.min + " ori");
        } catch (SAXException e) {
            if (_extractValuesFlag != 2)
                addError(1, "XML", "", e.getMessage());
        } catch (Exception e) {
            addError(1, "XML", "", e.toString());
        }
        return _errors;
    }

    /** Finds the tag of a start (0) or end (1) event and checks that it may follow the event before. */
    private DECTag event(String uri, String localName, int end) throws SAXException {
        for (DECTag tag : _tags) {
            if (tag.name.equals(localName) && _namespace.equals(uri)) {
                int current = 2 * tag.id + end;
                if (Arrays.stream(_precedence).noneMatch(p -> p == pair(_previousEvent, current)))
                    throw new SAXException("tag-ul " + localName + " nu este permis in aceasta pozitie");
                _previousEvent = current;
                return tag;
            }
        }
        throw new SAXException("tag necunoscut: {" + uri + "}" + localName);
    }

    public Object getParams() {
        return _params;
    }

    public void addError(int severity, String code, String shortText, String text) {
        _errors.add(code + ": " + text);
    }

    public String fillParams(String template, Object[] values) {
        for (int i = 0; i < values.length; i++)
            template = template.replace("@" + i + "@", String.valueOf(values[i]));
        return template;
    }

    public String adjustString(String value) {
        return value == null ? "" : value.trim();
    }

    public void initializeAtribList(Object saved) {
        _attribList = saved == null ? new ArrayList<>() : (List<String>) saved;
    }

    /** Reports each attribute of the current tag that no read asked for; returns the names asked for. */
    public Object finalizeAttribCheck() {
        for (int i = 0; i < _attributes.getLength(); i++)
            if (!_attribList.contains(_attributes.getLocalName(i)))
                addError(1, "ATRIBUT", "", "atributul " + _attributes.getLocalName(i) + " nu este permis");
        return _attribList;
    }

    /**
     * Reads the named attribute of the current tag (type 1 integer, 3 date dd.MM.yyyy, 4 text) and
     * returns it as read, null when it is absent.
     */
    public String nextAttribute(String name, int maxLen, int type, int required) {
        _integerValue = 0;
        _dateValue = null;
        if (!_attribList.contains(name))
            _attribList.add(name);
        String value = _attributes.getValue("", name);
        if (value == null) {
            if (required == 1)
                addError(1, "LIPSA", "", "atributul " + name + " este obligatoriu");
        } else if (maxLen > 0 && value.length() > maxLen) {
            addError(1, "LUNGIME", "", "atributul " + name + " are mai mult de " + maxLen + " caractere");
        } else if (type == 1) {
            try {
                _integerValue = Long.parseLong(value);
            } catch (NumberFormatException e) {
                addError(1, "NUMAR", "", "atributul " + name + "(" + value + ") nu este un numar intreg");
            }
        } else if (type == 3) {
            SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy");
            format.setLenient(false);
            try {
                _dateValue = format.parse(value);
            } catch (ParseException e) {
                addError(1, "DATA", "", "atributul " + name + "(" + value + ") nu este o data zz.ll.aaaa");
            }
        }
        return value;
    }

    public String nextAttributeInInterval(long min, long max, String name, int maxLen, int type, int required) {
        int errors = _errors.size();
        String value = nextAttribute(name, maxLen, type, required);
        if (value != null && _errors.size() == errors && (_integerValue < min || _integerValue > max))
            addError(1, "INTERVAL", "", "atributul " + name + "(" + value + ") nu este intre " + min + " si " + max);
        return value;
    }

    public String nextAttributeInList(String[] sortedList, String name, int maxLen, int type, int required) {
        int errors = _errors.size();
        String value = nextAttribute(name, maxLen, type, required);
        if (value != null && _errors.size() == errors && Arrays.binarySearch(sortedList, value) < 0)
            addError(1, "LISTA", "", "atributul " + name + "(" + value + ") nu este in nomenclator");
        return value;
    }

    /** A fiscal code: 13 digits for a personal code (CNP), 2 to 10 for a company code (CUI). */
    public String nextAttributeAsCif(String name, int required) {
        String value = nextAttribute(name, 0, 4, required);
        if (value != null && !(value.matches("[0-9]{13}") ? cnpValid(value) : value.matches("[0-9]{2,10}") && cuiValid(value)))
            addError(1, "CIF", "", "atributul " + name + "(" + value + ") nu este un cod fiscal valid");
        return value;
    }

    private static boolean cnpValid(String cnp) {
        return controlDigit(cnp, "279146358279", 1, 1) == cnp.charAt(12) - '0';
    }

    private static boolean cuiValid(String cui) {
        String padded = "000000000".substring(cui.length() - 1) + cui;
        return controlDigit(padded, "753217532", 10, 0) == cui.charAt(cui.length() - 1) - '0';
    }

    /** The sum of the digits times the weights, times factor, mod 11, with 10 read as ten. */
    private static int controlDigit(String digits, String weights, int factor, int ten) {
        int sum = 0;
        for (int i = 0; i < weights.length(); i++)
            sum += (digits.charAt(i) - '0') * (weights.charAt(i) - '0');
        int digit = sum * factor % 11;
        return digit == 10 ? ten : digit;
    }
}
