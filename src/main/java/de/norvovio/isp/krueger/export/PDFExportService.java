/*
 * createGraphics opens a PDF document with one page of the given size, backed by a temporary file,
 * and returns a Graphics2D that draws onto its direct content. write disposes that graphics,
 * closes the document, copies the temporary file byte by byte to the stream, and then closes the
 * stream and deletes the file. Calls must alternate, one createGraphics before each write.
 */
package de.norvovio.isp.krueger.export;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Export service for graphics in PDF format. The graphics are drawn into
 * a temporary PDF file, which is copied to the destination stream on write.
 *
 */
public class PDFExportService extends ExportService {

	private Document doc;
	private PdfContentByte contentByte;
	private Graphics2D g2;
	private File file;
	
    public PDFExportService(){
        fileSuffix = "pdf";
        formatName = "pdf";
        MIMEType = "";
        description = "PDF (*."+fileSuffix+")";
    }
    
    
    
    public Graphics createGraphics(int width, int height){
    	try{	    
			file = File.createTempFile("pdf","tmp");
    		
    		OutputStream out = new FileOutputStream(file);
	    	Rectangle pageSize = new Rectangle(width,height);
	    	doc = new Document(pageSize,50,50,50,50);
	    	PdfWriter writer = PdfWriter.getInstance(doc, out);
	    	doc.open();
	    	contentByte = writer.getDirectContent();
	    	// Paired with restoreState in write, which must run before doc.close.
	    	contentByte.saveState(); // To save the graphics state.

	    	g2 = contentByte.createGraphics(width,height);
    	
    	}catch(FileNotFoundException e){
    		e.printStackTrace();
    	}catch(IOException e){
    		e.printStackTrace();
    	}catch(DocumentException e){
    		e.printStackTrace();
    	}
    	// When creation fails, the exception is only printed and whatever g2 already holds is
    	// returned, which is null if no earlier call succeeded.
    	return g2;
        
    }
      
    public void write(OutputStream stream) throws IOException{
    	g2.dispose();
    	contentByte.restoreState();  // To restore the graphics state.
    	// The document must be closed before the temporary file is copied.
    	doc.close();  
    	
    	FileInputStream in = new FileInputStream(file);
    	
    	int i;
    	while((i = in.read())!=-1){
    		stream.write(i);
    	}
    	in.close();
    	stream.close();
    	file.delete();    	
	}
}
