package test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.Test;

/**
 * TitusReportTestAction in the started app: the addresses grouped by birthday month, address id and
 * salutation, their values through the test converters, as PDF text.
 */
public class TitusReportTestActionIT {

    @Test
    public void theActionAnswersTheGroupedAddressesWithConvertedValues() throws Exception {
        // This stripper does not sort by position and keeps line breaks. Only "\r" is removed, so
        // the expected "\n" strings match on any platform.
        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("titus.url") + "/TitusReportTestAction.do").openConnection();
        assertEquals(200, connection.getResponseCode());
        assertEquals("attachment; filename=\"El reporte de prueba.pdf\"", connection.getHeaderField("Content-disposition"));
        try (InputStream in = connection.getInputStream(); PDDocument pdf = PDDocument.load(in)) {
            String text = new PDFTextStripper().getText(pdf).replace("\r", "");
            // groups: birthday by month, then the address id, then salutation shown by ConverterTest2
            assertTrue(text, text.contains("birthday: Apr 1970 (1 registros)\ncolumnHeader_HEader: 1 (1 registros)\n"
                    + "addressId name1 name2 SalutationId RecordDate\nSalutationId: 1c (1 registros)\n"));
            // salutation as a decimal, the record date as is
            assertTrue(text, text.contains(" Anna Berg 1.00 20040101\n"));
            // totals: the ids through DecimalConverter, the salutations, the record count
            assertTrue(text, text.contains("Totales\nSuma 48.00 12.00\n"));
            // The record count over all groups.
            assertTrue(text, text.contains("(8 registros)"));
        }
    }
}
