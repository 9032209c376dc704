package de.norvovio.isp.krueger.export;

import java.awt.Graphics;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

import org.apache.batik.dom.GenericDOMImplementation;
import org.apache.batik.svggen.SVGGraphics2D;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;

/**
 * An export service that stores images in SVG format. It takes use the Batik graphics
 * library.
 * 
 * @see SVGGraphics2D
 */
public class SVGExportService extends ExportService {

    private SVGGraphics2D svgGenerator;
    
    public SVGExportService(){
        fileSuffix = "svg";
        formatName = "svg";
        MIMEType = "";
        description = "SVG (*."+fileSuffix+")";
    }
    
    
    /**
     * A fresh document per call; the generator from the last call is the one written.
     */
    public Graphics createGraphics(int width, int height){
        // Get a DOMImplementation
        DOMImplementation domImpl =
        GenericDOMImplementation.getDOMImplementation();

        // Create an instance of org.w3c.dom.Document
        Document document = domImpl.createDocument(null, "svg", null);

        // Create an instance of the SVG Generator
        svgGenerator = new SVGGraphics2D(document);
        return svgGenerator;  
    }
    
    public void write(OutputStream stream) throws IOException{
        // Uses the platform default encoding and CSS style attributes, unlike the file variant.
        svgGenerator.stream(new OutputStreamWriter(stream), true);
    }
    
    /**
     * Always writes UTF-8 with style attributes as presentation attributes instead of CSS.
     */
    public void write(File file) throws IOException{
		OutputStream out = new FileOutputStream(file);
		Writer writer = new OutputStreamWriter(out, "UTF-8");
		svgGenerator.stream(writer,false);
		// Flushing only the file stream leaves text buffered in the writer.
		out.flush();
		out.close();
    }
}
