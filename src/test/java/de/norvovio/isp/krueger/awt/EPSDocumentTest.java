/*
 * Checks the PostScript text that EPSDocument produces: the header and bounding box for drawings
 * that fit and for ones that must be scaled, path and rectangle operators, colours, quadratic
 * segments turned into cubic ones, string escaping and font names. Each test draws through the
 * document's methods, streams it to text with uniform line ends and looks for exact fragments.
 */
package de.norvovio.isp.krueger.awt;

import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Font;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.StringWriter;

import org.junit.Test;

public class EPSDocumentTest {

    /**
     * Replacing doc.newline with \n lets the expected fragments be written the same way on every
     * platform.
     */
    private static String stream(EPSDocument doc) throws IOException {
        StringWriter writer = new StringWriter();
        doc.stream(writer);
        // the lines end with the platform's separator
        return writer.toString().replace(doc.newline, "\n");
    }

    /**
     * The failure message carries the whole EPS text, so a missing fragment can be compared with
     * what was written instead.
     */
    private static void assertHolds(String eps, String part) {
        assertTrue(part + " in\n" + eps, eps.indexOf(part) >= 0);
    }

    @Test
    public void headerCentresADrawingThatFitsAndScalesOneTooBig() throws IOException {
        String eps = stream(new EPSDocument(100, 50));
        assertTrue(eps.startsWith("%!PS-Adobe-3.0 EPSF-3.0\n"));
        // The 100×50 drawing is not scaled: it spans 247 to 347 across and 396 to 446 up, with
        // equal space on both sides in each direction.
        assertHolds(eps, "%%BoundingBox: 247 396 347 446 \n");
        // The translation moves the origin to the box's top left corner, and the negative y scale
        // turns Java's downward y axis into PostScript's upward one.
        assertHolds(eps, "247 446 t \n1.0 -1.0 scale\n");
        assertTrue(eps.endsWith("rs\nshowpage"));

        eps = stream(new EPSDocument(1110, 400));
        // The 1110 width is halved to 555, which spans 20 to 575; the 200 high result is centred
        // between 321 and 521.
        assertHolds(eps, "%%BoundingBox: 20 321 575 521 \n");
        assertHolds(eps, "20 521 t \n0.5 -0.5 scale\n");
    }

    @Test
    public void writesTheOperatorsOfShapesLinesRectanglesAndColours() throws IOException {
        EPSDocument doc = new EPSDocument(200, 100);
        doc.setColor(Color.RED);
        doc.shape(new Rectangle2D.Float(10, 20, 30, 40), EPSDocument.FILL);
        doc.drawLine(1, 2, 3, 4);
        doc.drawRect(5, 6, 7, 8);
        doc.fillRect(9, 10, 11, 12);
        String eps = stream(doc);
        assertHolds(eps, "1.0 0.0 0.0 rgb\n");
        // The 30×40 rectangle at 10,20 becomes a closed path through its four corners, ending in f
        // because FILL was asked.
        assertHolds(eps, "np\n10.0 20.0 m\n40.0 20.0 l\n40.0 60.0 l\n10.0 60.0 l\n10.0 20.0 l\ncp\nf\n");
        assertHolds(eps, "1.0 2.0 m\n3.0 4.0 l\nst\n");
        assertHolds(eps, "5 6 7 8 rects\n9 10 11 12 rectf\n");
    }

    @Test
    public void writesQuadraticSegmentsAsTheSameCurveFromTheCurrentPoint() throws IOException {
        GeneralPath path = new GeneralPath();
        path.moveTo(0, 0);
        path.lineTo(30, 0);
        path.quadTo(180, 300, 330, 0);
        path.closePath();
        path.quadTo(150, 300, 300, 0);
        EPSDocument doc = new EPSDocument(400, 300);
        doc.shape(path, EPSDocument.STROKE);
        // From the current point (30,0) with control (180,300), each cubic control lies two thirds
        // of the way to the quadratic control: (130,200) and (230,200). After closePath the
        // current point is back at (0,0), which gives (100,200) and (200,200).
        assertHolds(stream(doc), "0.0 0.0 m\n30.0 0.0 l\n130.0 200.0 230.0 200.0 330.0 0.0 ct\ncp\n"
                + "100.0 200.0 200.0 200.0 300.0 0.0 ct\nst\n");
    }

    @Test
    public void drawStringEscapesUmlautsParenthesesAndBackslashes() throws IOException {
        EPSDocument doc = new EPSDocument(200, 100);
        doc.drawString("Grüße (ÄÖ) C:\\", 5, 6);
        // ü, ß, Ä and Ö are written as octal Latin-1 codes, parentheses and backslashes get a
        // backslash, and the y flip is undone around the text.
        assertHolds(stream(doc), "5.0 6.0 m\n1.0 -1.0 sc\n(Gr\\374\\337e \\(\\304\\326\\) C:\\\\) sh\n1.0 -1.0 sc\n");
    }

    @Test
    public void setFontNamesAPostScriptFontThatThePrologReencodes() throws IOException {
        EPSDocument doc = new EPSDocument(200, 100);
        doc.setFont(new Font("Serif", Font.PLAIN, 12));
        doc.setFont(new Font("Monospaced", Font.BOLD | Font.ITALIC, 10));
        doc.setFont(new Font("SansSerif", Font.ITALIC, 8));
        String eps = stream(doc);
        assertHolds(eps, "/Times-Roman 12 sf\n/Courier-BoldOblique 10 sf\n/Helvetica-Oblique 8 sf\n");
        // Besides the sf call in the body, every font that setFont named gets its own ISOF line.
        assertHolds(eps, "/Times-Roman ISOF\n");
        assertHolds(eps, "/Courier-BoldOblique ISOF\n");
        assertHolds(eps, "/Helvetica-Oblique ISOF\n");
    }
}
