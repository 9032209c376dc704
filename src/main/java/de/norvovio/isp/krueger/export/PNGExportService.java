/*
 * Draws into an RGB BufferedImage obtained from createGraphics and writes it as PNG through
 * ImageIO.
 */
package de.norvovio.isp.krueger.export;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

/**
 * An export service that stores images in PNG format. 
 *
 */
public class PNGExportService extends ExportService {

    private BufferedImage image;
    
    public PNGExportService(){
        fileSuffix = "png";
        formatName = "png";
        MIMEType = "image/png";
        description = "PNG (*."+fileSuffix+")";        
    }
    
    public Graphics createGraphics(int width, int height){
    	int WIDTH = 3000;
    	int HEIGHT = 3000;
    	// Returns null when either side exceeds 3000, for example for 3001x10, and leaves the
    	// previous image in place.
    	if(width>WIDTH || height>HEIGHT){
    		return null;
    	}
        image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        return image.createGraphics();
    }
    
    public void write(OutputStream stream) throws IOException{
    	ImageIO.write(image, "png", stream);
		// write closes the caller's stream.
		stream.close();
    }
    
}
