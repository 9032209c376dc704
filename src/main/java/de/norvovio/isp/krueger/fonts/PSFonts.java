package de.norvovio.isp.krueger.fonts;

import java.awt.Font;

/**
 * Maps Java fonts to the standard PostScript fonts of the Helvetica, Courier
 * and Times families.
 */
public class PSFonts {

    /**
     * Returns the name of the PostScript font that stands for the given font:
     * Times for the Serif and Times families, Courier for Monospaced,
     * DialogInput and Courier, Helvetica for all others, in the font's style.
     *
     * @param font the Java font
     * @return the PostScript font name, e.g. "Helvetica-BoldOblique"
     */
    public static String getPSName(Font font) {
        String family = font.getFamily();
        String base;
        String italic = "Oblique";
        if (family.equals("Serif") || family.startsWith("Times")) {
            base = "Times";
            italic = "Italic";
        } else if (family.equals("Monospaced") || family.equals("DialogInput")
                || family.startsWith("Courier")) {
            base = "Courier";
        } else {
            base = "Helvetica";
        }
        if (font.isBold() && font.isItalic()) {
            return base + "-Bold" + italic;
        } else if (font.isBold()) {
            return base + "-Bold";
        } else if (font.isItalic()) {
            return base + "-" + italic;
        }
        return base.equals("Times") ? "Times-Roman" : base;
    }
}
