/*
 * Builds an Encapsulated PostScript page in memory from Java2D-style drawing calls. Each public
 * drawing or state method appends one or more PostScript lines to a shared StringBuffer, using
 * short operator aliases. stream later writes the header and prolog, then the buffered body, then
 * a closing restore and showpage. The prolog defines those aliases, re-encodes the standard fonts
 * to ISO Latin-1, and sets up a translate plus y-flipped scale. That setup lets body coordinates
 * use the Java convention of a top-left origin with y growing downward.
 */
package de.norvovio.isp.krueger.awt;

import de.norvovio.isp.krueger.fonts.PSFonts;

import java.awt.Color;
import java.awt.Font;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.io.IOException;
import java.io.Writer;
import java.util.Date;

public class EPSDocument {

    /**
     * A4 size in PostScript points, with a margin; writeHeader uses these to centre the drawing or
     * to shrink it onto the page.
     */
    final static int PageWidth = 595;
    final static int PageHeight = 842;
    final static int Margin = 20;
    /**
     * These values equal the operands PostScript's setlinecap and setlinejoin expect, and
     * setEndCap and setLineJoin write the same numbers.
     */
    final static int CAP_BUTT = 0;
    final static int CAP_ROUND = 1;
    final static int CAP_SQUARE = 2;
    final static int JOIN_MITER = 0;
    final static int JOIN_ROUND = 1;
    final static int JOIN_BEVEL = 2;
    /**
     * Selects the painting operator that shape appends after the path; any other value appends
     * nothing, so the path is left unpainted.
     */
    final static int STROKE = 0;
    final static int FILL = 1;
    final static int CLIP = 2;
    /**
     * Short aliases written into the body; writeShortcuts defines each one in the prolog from the
     * same constant, so renaming one here keeps both sides in step.
     */
    final static String translate = "t";
    final static String moveto = "m";
    final static String rmoveto = "rm";
    final static String lineto = "l";
    final static String rlineto = "rt";
    final static String newpath = "np";
    final static String closepath = "cp";
    final static String scale = "sc";
    final static String show = "sh";
    final static String save = "sv";
    final static String restore = "rs";
    final static String gsave = "gsv";
    final static String grestore = "grs";
    final static String setrgbcolor = "rgb";
    final static String stroke = "st";
    final static String fill = "f";
    final static String clip = "c";
    final static String dup = "d";
    final static String exch = "ex";
    final static String neg = "n";
    final static String roll = "rl";
    final static String binddef = "bd";
    final static String rectstroke = "rects";
    final static String rectfill = "rectf";
    final static String rectclip = "rectc";
    final static String setfont = "sf";
    final static String curveto = "ct";
    final static String setmatrix = "sm";
    final static String setdash = "sd";
    final static String setlinewidth = "lw";
    final static String setmiterlimit = "ml";
    final static String setlinejoin = "lj";
    final static String setlinecap = "lc";
    final static String concat = "cc";
    /**
     * Four backslashes in the source make two in the string, which replaceAll in drawString
     * reduces to one in the PostScript output.
     */
    final static String ae = "\\\\344"; // ISOLatin
    final static String oe = "\\\\366"; // ISOLatin
    final static String ue = "\\\\374"; // ISOLatin
    final static String Ae = "\\\\304"; // ISOLatin
    final static String Oe = "\\\\326"; // ISOLatin
    final static String Ue = "\\\\334"; // ISOLatin
    final static String ss = "\\\\337"; // ISOLatin
    String newline = System.getProperty("line.separator"); // platform dependent
    /**
     * The page body, appended to by every drawing call and never cleared, so each call to stream
     * writes everything drawn so far.
     */
    StringBuffer eps;
    /**
     * Drawing size in user units; writeHeader compares it with the usable page area to choose the
     * scale and bounding box.
     */
    int width;
    int height;
    /**
     * Mirrors the matrices passed to transform and concatenate.
     */
    AffineTransform transform = new AffineTransform();

    public EPSDocument(int width, int height) {
        this.eps = new StringBuffer();
        this.width = width;
        this.height = height;
    }

    /**
     * Writes a fresh path for the shape and then one painting operator chosen by type.
     */
    public void shape(Shape shape, int type) {
        definePath(shape);
        appendOperator(type);
    }

    public void drawLine(int x1, int y1, int x2, int y2) {
        moveto(x1, y1);
        lineto(x2, y2);
        stroke();
    }

    public void drawRect(int x, int y, int width, int height) {
        appendLine(x + " " + y + " " + width + " " + height + " "
                + EPSDocument.rectstroke);
    }

    public void fillRect(int x, int y, int width, int height) {
        appendLine(x + " " + y + " " + width + " " + height + " "
                + EPSDocument.rectfill);
    }

    public void gsave() {
        appendLine(gsave);
    }

    public void grestore() {
        appendLine(grestore);
    }

    /**
     * getColorComponents(null) allocates the array; the first three components are written as
     * floats, so Color.RED becomes "1.0 0.0 0.0 rgb".
     */
    public void setColor(Color c) {
        float[] f = c.getColorComponents(null);
        appendLine(f[0] + " " + f[1] + " " + f[2] + " " + setrgbcolor);
    }

    /**
     * getMatrix yields m00 m10 m01 m11 m02 m12, the order of a PostScript [a b c d tx ty] matrix.
     * setmatrix replaces the whole current matrix, including the translate and y flip set up in
     * the header.
     */
    public void transform(AffineTransform at) {
        transform = new AffineTransform(at);
        double[] m = new double[6];
        at.getMatrix(m);
        appendLine("[" + m[0] + " " + m[1] + " " + m[2] + " " + m[3] + " "
                + m[4] + " " + m[5] + "] " + setmatrix);
    }

    /**
     * concat multiplies the given matrix onto the current one, matching
     * AffineTransform.concatenate on the mirrored copy.
     */
    public void concatenate(AffineTransform at) {
        transform.concatenate(at);
        double[] m = new double[6];
        at.getMatrix(m);
        appendLine("[" + m[0] + " " + m[1] + " " + m[2] + " " + m[3] + " "
                + m[4] + " " + m[5] + "] " + concat);
    }

    /**
     * With the prolog's sf, "/Name 12 sf" swaps to 12 /Name, finds the font, swaps to font 12,
     * then scales and sets it.
     */
    public void setFont(Font font) {
        appendLine("/" + PSFonts.getPSName(font) + " " + font.getSize() + " " + setfont);
    }

    /**
     * A null array writes nothing, so the previous dash stays in effect. Passing {5, 3} writes "[
     * 5.0 3.0 ] 0 sd" with phase zero; an empty array writes "[ ] 0 sd", a solid line.
     */
    public void setDash(float[] dash) {
        if (dash != null) {
            StringBuffer dashes = new StringBuffer();
            dashes.append("[ ");
            for (int i = 0; i < dash.length; i++) {
                dashes.append(dash[i] + " ");
            }
            dashes.append("]");
            appendLine(dashes.toString() + " 0 " + setdash);
        }
    }

    public void setLineWidth(float width) {
        appendLine(width + " " + setlinewidth);
    }

    public void setMiterLimit(float limit) {
        // PostScript rejects a miter limit below 1 with a rangecheck, so smaller values are
        // dropped.
        if (limit >= 1) {
            appendLine(limit + " " + setmiterlimit);
        }
    }

    /**
     * Any value other than the three JOIN constants writes nothing; setEndCap behaves the same for
     * the CAP constants.
     */
    public void setLineJoin(int type) {
        if (type == JOIN_MITER) {
            appendLine("0 " + setlinejoin);
        } else if (type == JOIN_ROUND) {
            appendLine("1 " + setlinejoin);
        } else if (type == JOIN_BEVEL) {
            appendLine("2 " + setlinejoin);
        }
    }

    public void setEndCap(int type) {
        if (type == CAP_BUTT) {
            appendLine("0 " + setlinecap);
        } else if (type == CAP_ROUND) {
            appendLine("1 " + setlinecap);
        } else if (type == CAP_SQUARE) {
            appendLine("2 " + setlinecap);
        }
    }

    /**
     * Escapes backslashes first, then replaces umlauts and the sharp s with PostScript octal
     * escapes and escapes parentheses, which would otherwise end the string literal; the
     * replacement strings hold doubled backslashes because replaceAll treats one backslash as an
     * escape.
     */
    public void drawString(String str, float x, float y) {
        str = str.replaceAll("\\\\", "\\\\\\\\");
        str = str.replaceAll("ä", ae);
        str = str.replaceAll("ö", oe);
        str = str.replaceAll("ü", ue);
        str = str.replaceAll("Ä", Ae);
        str = str.replaceAll("Ö", Oe);
        str = str.replaceAll("Ü", Ue);
        str = str.replaceAll("ß", ss);
        str = str.replaceAll("\\(", "\\\\(");
        str = str.replaceAll("\\)", "\\\\)");
        // The escaped text must be inside parentheses before show writes it.
        show(str, x, y);
    }

    public void comment(String comment) {
        appendLine("%" + comment);
    }

    /**
     * Order matters: the header's save is matched by the restore written after the body, and
     * showpage comes last. The writer is neither flushed nor closed here.
     */
    public void stream(Writer writer) throws IOException {
        writeHeader(writer);
        writer.write(eps.toString());
        writer.write(EPSDocument.restore + newline);
        writer.write("showpage");
    }

    /**
     * When the drawing is larger than the page minus margins, it is scaled by the smaller of the
     * two fit ratios; otherwise it is centred at scale 1. For 1000 by 500, w = 555/1000 and h =
     * 802/500, so scale = 0.555, llx = 20, lly = (842 - 277.5) / 2 = 282, urx = 575, ury = 559.
     * For 400 by 300, integer division gives llx = 97, lly = 271, urx = 497, ury = 571.
     */
    private void writeHeader(Writer writer) throws IOException {
        float scale;
        float absWidth = PageWidth - 2 * Margin;
        float absHeight = PageHeight - 2 * Margin;
        int llx, lly, urx, ury;

        if (width > absWidth || height > absHeight) {
            float w = absWidth / width;
            float h = absHeight / height;
            if (w < h) {
                scale = w;
                llx = Margin;
                lly = (int) ((PageHeight - scale * height) / 2.0f);
                urx = (int) (llx + scale * width);
                ury = (int) (lly + scale * height);
            } else {
                scale = h;
                llx = (int) ((PageWidth - scale * width) / 2.0f);
                lly = Margin;
                urx = (int) (llx + scale * width);
                ury = (int) (lly + scale * height);
            }
        } else {
            scale = 1.0f;
            llx = (PageWidth - width) / 2;
            lly = (PageHeight - height) / 2;
            urx = llx + width;
            ury = lly + height;
        }
        // write header
        writer.write("%!PS-Adobe-3.0 EPSF-3.0" + newline);
        writer.write("%%Creator: EPSGraphics by Alex Sample" + newline);
        writer.write("%%CreationDate: " + new Date() + " " + newline);
        writer.write("%%BoundingBox: " + llx + " " + lly + " " + urx + " " + ury + " "
                + newline);
        writer.write("%%Page: 1 1" + newline);
        writer.write("%%EndComments" + newline);
        writer.write("%%BeginProlog" + newline);
        // The aliases and ISOF must be defined before the body or the font lines below use them.
        writeShortcuts(writer);
        // iso latin font encodings
        writer.write("/Helvetica ISOF" + newline);
        writer.write("/Helvetica-Bold ISOF" + newline);
        writer.write("/Helvetica-BoldOblique ISOF" + newline);
        writer.write("/Helvetica-Oblique ISOF" + newline);
        writer.write("/Courier ISOF" + newline);
        writer.write("/Courier-Bold ISOF");
        writer.write("/Courier-BoldOblique ISOF" + newline);
        writer.write("/Courier-Oblique ISOF" + newline);
        writer.write("/Times-Roman ISOF" + newline);
        writer.write("/Times-Bold ISOF" + newline);
        writer.write("/Times-BoldItalic ISOF" + newline);
        writer.write("/Times-Italic ISOF" + newline);
        writer.write("%%EndProlog" + newline);
        // The state saved here is restored by stream after the body.
        writer.write(save + " " + newline); // global save for page
        // The origin moves to the top-left corner of the bounding box, and the negative y scale
        // makes body y grow downward, so body point (0, 0) lands at (llx, ury).
        writer.write(llx + " " + ury + " " + translate + " " + newline); // translate origin
        writer.write(scale + " " + -scale + " " + "scale" + newline); // scale and flip y axis
    }

    /**
     * bd is a procedure that runs def, so each later line stores a procedure that runs the full
     * operator under its short name.
     */
    private void writeShortcuts(Writer writer) throws IOException {
        writer.write("/bd {def} bind def" + newline);
        writer.write("/" + translate + " {translate} bd " + newline);
        writer.write("/" + moveto + " {moveto} bd " + newline);
        writer.write("/" + rmoveto + " {rmoveto} bd " + newline);
        writer.write("/" + lineto + " {lineto} bd " + newline);
        writer.write("/" + rlineto + " {rlineto} bd " + newline);
        writer.write("/" + newpath + " {newpath} bd " + newline);
        writer.write("/" + closepath + " {closepath} bd " + newline);
        writer.write("/" + scale + " {scale} bd " + newline);
        writer.write("/" + show + " {show} bd " + newline);
        writer.write("/" + save + " {save} bd " + newline);
        writer.write("/" + restore + " {restore} bd " + newline);
        writer.write("/" + gsave + " {gsave} bd " + newline);
        writer.write("/" + grestore + " {grestore} bd " + newline);
        writer.write("/" + stroke + " {stroke} bd " + newline);
        writer.write("/" + fill + " {fill} bd " + newline);
        writer.write("/" + clip + " {clip} bd " + newline);
        writer.write("/" + dup + " {dup} bd " + newline);
        writer.write("/" + exch + " {exch} bd " + newline);
        writer.write("/" + neg + " {neg} bd " + newline);
        writer.write("/" + roll + " {roll} bd " + newline);
        writer.write("/" + rectstroke + " {rectstroke} bd " + newline);
        writer.write("/" + rectfill + " {rectfill} bd " + newline);
        writer.write("/" + rectclip + " {rectclip} bd " + newline);
        writer.write("/" + setrgbcolor + " {setrgbcolor} bd " + newline);
        writer.write("/" + setmatrix + " {setmatrix} bd" + newline);
        writer.write("/" + curveto + " {curveto} bd" + newline);
        writer.write("/" + setdash + " {setdash} bd" + newline);
        writer.write("/" + setlinewidth + " {setlinewidth} bd" + newline);
        writer.write("/" + setmiterlimit + " {setmiterlimit} bd" + newline);
        writer.write("/" + setlinejoin + " {setlinejoin} bd" + newline);
        writer.write("/" + setlinecap + " {setlinecap} bd" + newline);
        writer.write("/" + concat + " {concat} bd" + newline);

        writer.write("/sf {ex findfont ex scalefont setfont} bind def " + newline);
        // Stack trace: /Name dup findfont leaves /Name and the font. The entries of the font
        // dictionary, except FID, are copied into a new dictionary of equal size. Its Encoding is
        // set to ISOLatin1Encoding, and definefont registers the copy under /Name, discarding the
        // returned font.
        writer.write("/ISOF {dup findfont dup length dict " + newline);
        writer.write("begin " + newline);
        writer.write(" { 1 index /FID ne " + newline);
        writer.write("       {def} " + newline);
        writer.write("       {pop pop} " + newline);
        writer.write("     ifelse " + newline);
        writer.write(" } forall " + newline);
        writer.write(" /Encoding ISOLatin1Encoding def " + newline);
        writer.write(" currentdict " + newline);
        writer.write("end " + newline);
        writer.write("definefont pop} bd " + newline);
    }

    private void appendOperator(int type) {
        if (type == STROKE) {
            appendLine(EPSDocument.stroke);
        } else if (type == FILL) {
            appendLine(EPSDocument.fill);
        } else if (type == CLIP) {
            appendLine(EPSDocument.clip);
        }
    }

    /**
     * Every command gets its own line, ended with the platform line separator.
     */
    private void appendLine(String code) {
        eps.append(code + newline);
    }

    /**
     * The iterator is taken with a null transform, so segment coordinates are written unchanged.
     * curX and curY hold the current point, which the quadratic conversion needs because
     * PathIterator does not report a segment's start.
     */
    private void definePath(Shape s) {
        newpath();
        boolean initialMoveTo = false;
        // the current point and the start of the subpath, which closepath returns to
        float curX = 0, curY = 0, startX = 0, startY = 0;
        float coords[] = new float[6];
        // flatness is ignored for now
        PathIterator it = s.getPathIterator(null);
        while (!it.isDone()) {
            // currentSegment fills only as many coords as the segment type uses; the remaining
            // slots keep older values, but each case reads only its own.
            int type = it.currentSegment(coords);
            float x1 = coords[0];
            float y1 = coords[1];
            float x2 = coords[2];
            float y2 = coords[3];
            float x3 = coords[4];
            float y3 = coords[5];
            switch (type) {
                case PathIterator.SEG_MOVETO:
                    initialMoveTo = true;
                    moveto(x1, y1);
                    startX = curX = x1;
                    startY = curY = y1;
                    break;
                case PathIterator.SEG_LINETO:
                    if (!initialMoveTo) {
                        System.out.println("no moveto");
                    }
                    lineto(x1, y1);
                    curX = x1;
                    curY = y1;
                    break;
                // From (0, 0) with control (3, 3) to (6, 0), the cubic control points become (2,
                // 2) and (4, 2).
                case PathIterator.SEG_QUADTO:
                    if (!initialMoveTo) {
                        System.out.println("no moveto");
                    }
                    // the same curve as a cubic: each control point lies 2/3 of the way from an
                    // end point to the quadratic control point
                    curveTo(curX + 2 * (x1 - curX) / 3, curY + 2 * (y1 - curY) / 3,
                            x2 + 2 * (x1 - x2) / 3, y2 + 2 * (y1 - y2) / 3, x2, y2);
                    curX = x2;
                    curY = y2;
                    break;
                case PathIterator.SEG_CUBICTO:
                    if (!initialMoveTo) {
                        System.out.println("no moveto");
                    }
                    curveTo(x1, y1, x2, y2, x3, y3);
                    curX = x3;
                    curY = y3;
                    break;
                case PathIterator.SEG_CLOSE:
                    if (!initialMoveTo) {
                        System.out.println("no moveto");
                    }
                    closepath();
                    // closepath makes the subpath's start the new current point, so the tracked
                    // point follows it.
                    curX = startX;
                    curY = startY;
                    break;
            }
            it.next();
        }
    }

    private void curveTo(float x1, float y1, float x2, float y2, float x3, float y3) {
        appendLine(x1 + " " + y1 + " " + x2 + " " + y2 + " " + x3 + " " + y3 + " " + curveto);
    }

    private void moveto(float x, float y) {
        appendLine(x + " " + y + " " + moveto);
    }

    private void lineto(float x, float y) {
        appendLine(x + " " + y + " " + lineto);
    }

    private void newpath() {
        appendLine(newpath);
    }

    private void closepath() {
        appendLine(closepath);
    }

    private void rlineto(float x, float y) {
        appendLine(x + " " + y + " " + rlineto);
    }

    private void arc(float x, float y, float width, float height, float startAngle, float arcAngle) {
        float scalex = width / 2;
        float scaley = height / 2;
        float centerx = x / scalex + 1;
        float centery = y / scaley + 1;
        scale(scalex, scaley);
        newpath();
        appendLine(centerx + " " + centery + " 1 " + (360 - startAngle) + " " + (360 - (startAngle + arcAngle)) + " arcn");
        scale(1 / scalex, 1 / scaley);
    }

    private void definePath(int[] xPoints, int[] yPoints, int nPoints) {
        moveto(xPoints[0], yPoints[0]);
        for (int i = 1; i < nPoints; i++) {
            lineto(xPoints[i], yPoints[i]);
        }
    }

    /**
     * The y axis is flipped back only around show so glyphs appear upright on the flipped page.
     * The current point from moveto is kept in device space, so the scale does not move it.
     */
    private void show(String str, float x, float y) {
        moveto(x, y);
        scale(1, -1);
        appendLine("(" + str + ") " + show);
        scale(1, -1);
    }

    private void scale(float scalex, float scaley) {
        appendLine(scalex + " " + scaley + " " + scale);
    }

    private void stroke() {
        appendLine(stroke);
    }

    private void fill() {
        appendLine(fill);
    }

    private void clip() {
        appendLine(clip);
    }
}
