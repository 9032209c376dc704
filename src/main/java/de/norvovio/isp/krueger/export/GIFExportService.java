/*
 * Draws into an RGB BufferedImage obtained from createGraphics and encodes it with ImageIO's GIF
 * writer, so createGraphics must be called before write.
 */
package de.norvovio.isp.krueger.export;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

public class GIFExportService extends ExportService {

	protected BufferedImage image;
	
	public GIFExportService(){
		fileSuffix = "gif";
		formatName = "gif";
		MIMEType = "image/gif";
		description = "GIF (*."+fileSuffix+")";
	}
	
    public Graphics createGraphics(int width, int height){
        image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        return image.createGraphics();      
    }
    
    public void write(OutputStream stream) throws IOException{    		
		ImageIO.write(image, "gif", stream);
		// write closes the caller's stream after encoding.
		stream.close();
    }
}
