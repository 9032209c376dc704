/*
 * Draws into an RGB BufferedImage obtained from createGraphics, then write turns that image into a
 * one-page EPS file. The image is centred on a 595 by 842 point page and shrunk only if it would
 * not fit inside the margins. The PostScript header is followed directly by the image as
 * Ascii85-encoded JPEG data. createGraphics must be called before write, because write reads the
 * image it created.
 */
package de.norvovio.isp.krueger.export;

import de.norvovio.isp.krueger.io.Ascii85OutputStream;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Date;

/**
 * Export service for graphics in EPS format with JPEG compression. This service
 * doesn't need an external library, aside from the Ascii85-Codec, which is 
 * also part of this project.
 *
 */
public class EPSDCTExportService extends ExportService {

	private BufferedImage image;
	/**
	 * Page size and margin are in PostScript points, so the usable area is 555 by 802 points.
	 */
	private static final int PageWidth = 595;
	private static final int PageHeight = 842;
	private static final int Margin = 20;
	private float compression = 0.75f;
	
    public EPSDCTExportService(){
        fileSuffix = "eps";
        formatName = "eps";
        MIMEType = "";
        description = "EPS with JPEG Compression (*."+fileSuffix+")";
    }
    
    /**
	 * Sets the JPEG compression quality to the given value.
	 * 
	 * @param f new compression value
	 */
    public void setCompressionQuality(float f){
    	// Nothing checks the range here; the value is handed to
    	// ImageWriteParam.setCompressionQuality during write.
    	compression = f;
    }
    
	/**
	 * 
	 * @return the compression quality value used
	 */
    public float getCompressionQuality(){
    	return compression;
    }
    
    public Graphics createGraphics(int width, int height){
        // Each call replaces the image, so write outputs only what was drawn after the most recent
        // call.
        image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        return image.createGraphics();
    }
      
    public void write(OutputStream stream) throws IOException{
		
		int width = image.getWidth();
		int height = image.getHeight();
		
		float absWidth = PageWidth - 2 * Margin;
		float absHeight = PageHeight - 2 * Margin;
		
		float scale;
		int llx,lly,urx,ury;
		
		// Images that already fit are placed at one point per pixel; larger ones are scaled.
		if( width > absWidth || height > absHeight){
			float w = absWidth/width;
			float h = absHeight/height;
			// The smaller factor is used so that both sides fit. For example, a 1110x802 image
			// gives w=0.5 and h=1.0, so scale=0.5, llx=20, lly=220, urx=575 and ury=621.
			if(w < h){
				scale = w;
				llx = Margin;
				lly = (int)((PageHeight - scale*height)/2);
				urx = (int)(llx + scale*width);
				ury = (int)(lly + scale*height);	
			}
			else{
				scale = h;
				llx = (int)((PageWidth - scale*width)/2);
				lly = Margin;
				urx = (int) (llx + scale * width);
				ury = (int) (lly + scale * height);
			}			
		}
		else{
			scale = 1;
			// Integer division centres the image; for example, a 100x50 image gives llx=247 and
			// lly=396.
			llx = (PageWidth - width) / 2;
			lly = (PageHeight - height) / 2;
			urx = llx + width;
			ury = lly + height;
		}
		
		StringBuffer bf = new StringBuffer();
		bf.append("%!PS-Adobe-3.0 EPSF-3.0\r\n");
		
		bf.append("%%CreationDate: "+new Date().toString() +"\r\n");
		bf.append("%%BoundingBox: " + llx + " "  + lly + " " + urx + " " + ury +"\r\n");
		
		bf.append("%%EndComments\r\n");
		bf.append("%%BeginProlog\r\n");
		bf.append("%%EndProlog\r\n");
		bf.append("%%Page: 1 1\r\n");
		
		bf.append("save\r\n");
		// RawData reads the Ascii85 text that follows the header in the same file, and Data
		// decodes that text as JPEG.
		bf.append("/RawData currentfile /ASCII85Decode filter def\r\n");
		bf.append("/Data RawData << >> /DCTDecode filter def\r\n");
		
		bf.append(llx + " " + lly + " translate\r\n");			
		bf.append(scale*width + " " + scale*height +" scale\r\n");
		
		bf.append("/DeviceRGB setcolorspace\r\n");
		bf.append("{ << /ImageType 1\r\n");
		bf.append("     /Width " + width + "\r\n");
		bf.append("     /Height " + height +"\r\n");
		// Maps the image into the unit square with the y axis flipped, because image rows run
		// top-down while PostScript y runs upward.
		bf.append("     /ImageMatrix [ " + width + " 0 0 " + "-"+height + " 0 " +	 height + " ]\r\n");
		bf.append("     /DataSource Data\r\n");			
		bf.append("     /BitsPerComponent 8\r\n");
		bf.append("     /Decode [0 1 0 1 0 1]\r\n");
		bf.append("  >> image\r\n");
		bf.append("  Data closefile\r\n");
		bf.append("  RawData flushfile\r\n");
		bf.append("  showpage\r\n");
		bf.append("  restore\r\n");
		// The procedure ends the header, so the encoded bytes begin on the next line, where
		// currentfile reads them.
		bf.append("} exec ");	
		PrintWriter pw = new PrintWriter(stream);
		pw.write(bf.toString());
		pw.write("\r\n");
		// Flushing before a85 writes to the same stream keeps the header ahead of the image bytes.
		pw.flush();
		
		Ascii85OutputStream a85 = new Ascii85OutputStream(stream);
		// The ASCII85Decode filter stops reading at this marker.
		a85.setEODMarker("~>");
		
		JPGExportService.writeJPEG(image, compression, a85);
		a85.finish();
		pw.write("\r\n%%EOF");
		// Closing pw also closes the caller's stream.
		pw.close();
	}
}
