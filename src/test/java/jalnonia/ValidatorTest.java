/*
 * Tests of Validator.parseDocument without a database. sample builds variants of example/d392.xml
 * by setting or removing attributes of its d392 element, validate writes a variant to a temporary
 * file and parses it, and codes reduces the error lines to their codes so a test can compare them
 * as one list. The tests cover the summary of a valid document, the per-field checks, rule codes,
 * structural errors, and the choice of version by period, including reuse of one Validator across
 * documents.
 */
package jalnonia;

import dec.Info;
import org.junit.jupiter.api.Test;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ValidatorTest {

    /** The sample declaration with attributes set (name, value pairs; a null value removes it). */
    static String sample(String... attributes) throws IOException {
        String xml = new String(Files.readAllBytes(Paths.get("example/d392.xml")), StandardCharsets.UTF_8);
        for (int i = 0; i < attributes.length; i += 2) {
            // Each pair first removes every occurrence of the attribute, so setting one never
            // leaves a duplicate: ("luna", "13") drops the sample's luna="12" and then puts
            // luna="13" right after "<d392 ". The name goes into the regex unescaped, so it must
            // be a plain attribute name.
            xml = xml.replaceAll("\\s" + attributes[i] + "=\"[^\"]*\"", "");
            if (attributes[i + 1] != null)
                xml = xml.replace("<d392 ", "<d392 " + attributes[i] + "=\"" + attributes[i + 1] + "\" ");
        }
        return xml;
    }

    static List<String> validate(Validator validator, String xml, Info info, Connection connection) throws IOException {
        Path file = Files.createTempFile("d392", ".xml");
        // The file is deleted only when the JVM exits, so parseDocument can read it by path as
        // many times as it needs.
        file.toFile().deleteOnExit();
        Files.write(file, xml.getBytes(StandardCharsets.UTF_8));
        return validator.parseDocument(file.toString(), info, connection);
    }

    static List<String> validate(String xml) throws IOException {
        // With no connection, nothing is stored and no DB error lines can appear.
        return validate(new Validator(), xml, new Info(), null);
    }

    /** The codes of the error lines, in order. */
    static List<String> codes(List<String> errors) {
        // The code is the text before the first colon, as addError writes "code: text"; for
        // example, "R30: ..." gives R30. A line with no colon would make substring throw.
        return errors.stream().map(e -> e.substring(0, e.indexOf(':'))).collect(Collectors.toList());
    }

    @Test
    void sampleIsValidAndSummarized() throws IOException {
        Info info = new Info();
        assertEquals("[]", validate(new Validator(), sample(), info, null).toString());
        assertEquals("12345674 2019 12 A Restaurant Exemplu SRL 250000 5610", String.join(" ", info._cif,
                info._an, info._luna, info._tipPerioada, info._denumire, info._sumaControl, info.getValue("caen")));
    }

    @Test
    void fieldChecksReportEachFaultOnce() throws IOException {
        // The checks reported here are: nume1 removed (LIPSA), luna 13 out of range, a
        // 76-character name too long, a bad cif, a cod_CAEN not in the list, a date that the
        // non-lenient format rejects, and an attribute that no read asks for.
        List<String> errors = validate(sample("nume1", null, "luna", "13", "cod_CAEN", "9999", "cif", "12345678",
                "nume_declarant", new String(new char[76]).replace('\0', 'x'), "data_act_i", "31.02.2019", "extra", "1"));
        // cif 12345678 is padded to 0012345678, and its first nine digits against the weights
        // 753217532 give 95. 95 times 10 mod 11 is 4, which is not the last digit 8. The sample's
        // 12345674 ends in 4 and passes.
        String[] expected = {"INTERVAL luna", "LUNGIME nume_declarant", "CIF cif", "LISTA cod_CAEN", "LIPSA nume1",
                "DATA data_act_i", "ATRIBUT extra"};
        assertEquals(expected.length, errors.size(), errors.toString());
        for (int i = 0; i < expected.length; i++)
            assertTrue(errors.get(i).startsWith(expected[i].replace(" ", ": atributul ")), errors.toString());
    }

    @Test
    void rulesOfIdentificare() throws IOException {
        assertEquals("[R11]", codes(validate(sample("cif", "1800101221144"))).toString());
        assertEquals("[R28]", codes(validate(sample("an", "2015"))).toString());
        assertEquals("[R28]", codes(validate(sample("cifra_afaceri", "300000", "totalPlata_A", "300000"))).toString());
        assertEquals("[Ran]", codes(validate(sample("an", "2016", "cifra_afaceri", "1", "totalPlata_A", "1"))).toString());
        assertEquals("[Ran]", codes(validate(sample("an", "2018", "cifra_afaceri", "1", "totalPlata_A", "1"))).toString());
        // Codes are listed in the order they were reported, not sorted, which is why R9 follows
        // R37 below.
        assertEquals("[R31, R35]", codes(validate(sample("tva1_L", null, "tva2_L", null))).toString());
        assertEquals("[R36, R37, R9]", codes(validate(sample("tip_AB", "2"))).toString());
        assertEquals("[R30]", codes(validate(sample("totalPlata_A", "249999"))).toString());
    }

    @Test
    void structureFaultsAreOneErrorEach() throws IOException {
        String sample = sample();
        // The four variants are an unknown root tag, a namespace that no longer matches, a nested
        // d392, and XML that is no longer well formed. A SAXException ends the parse at the first
        // error, so each variant gives one line.
        for (String xml : new String[] {sample.replace("<d392 ", "<d393 "), sample.replace(":v1\"", ":v2\""),
                sample.replace("/>", "><d392/></d392>"), sample.replace("/>", ">")})
            assertEquals(1, validate(xml).size(), xml);
    }

    @Test
    void versionIsPickedByPeriodAndValidatorIsReused() throws IOException {
        // 2013-12 lies before the first row of the version table, so parseDocument returns its
        // VERSIUNE line alone.
        List<String> errors = validate(sample("an", "2013"));
        assertEquals(1, errors.size());
        assertTrue(errors.get(0).contains("2013-12"), errors.get(0));

        Validator validator = new Validator();
        assertEquals("[R30]", codes(validate(validator, sample("totalPlata_A", "1"), new Info(), null)).toString());
        Info info = new Info();
        assertEquals(1, validate(validator, sample("an", "2013"), info, null).size());
        // Only the period-only pass and its finalizareDocument have run, and the control sum is
        // expected to stay empty.
        assertEquals("", info._sumaControl);
        // The same Validator has cached its implementations and has seen two rejected documents,
        // yet it must still find no errors in the sample.
        assertEquals("[]", validate(validator, sample(), new Info(), null).toString());
    }
}
