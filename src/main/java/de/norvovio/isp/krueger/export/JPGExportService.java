package de.norvovio.isp.krueger.export;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

/**
 * An export service that stores images in JPEG format. 
 */
public class JPGExportService extends ExportService {

    private BufferedImage image;
    private float compression = 0.75f;
    
    public JPGExportService(){
        fileSuffix = "jpg";
        formatName = "jpeg";
        MIMEType = "image/jpeg";
        description = "JPEG (*."+fileSuffix+")";
    }
    
    /**
	 * Sets the JPEG compression quality to the given value.
	 * @param f the new compression value (0 <= compression <= 1)
	 * @throws IllegalArgumentException if the specified value
	 * lies outside the interval [0,1]
	 */
    public void setCompressionQuality(float f){
    	// Values outside [0,1] are rejected because the JPEG writer would refuse them at write
    	// time.
    	if(f < 0 || 1 < f)
    		throw new IllegalArgumentException("compression quality must be a value between 0 and 1");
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
    	int WIDTH = 3000;
    	int HEIGHT = 3000;
    	// A null return signals a component too big; callers must check for it before drawing.
    	if(width>WIDTH || height>HEIGHT){
    		return null;
    	}
        image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        return image.createGraphics();        
    }
    
    public void write(OutputStream stream) throws IOException{
    	writeJPEG(image, compression, stream);
    }

    /**
     * Writes the image as JPEG with the given quality; the stream is left open.
     */
    static void writeJPEG(BufferedImage image, float compression, OutputStream stream) throws IOException{
		Iterator writers = ImageIO.getImageWritersByFormatName("jpeg");
		// Takes the first available JPEG writer; throws if none is installed.
		ImageWriter writer = (ImageWriter) writers.next();
		ImageWriteParam param = writer.getDefaultWriteParam();
		param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
		param.setCompressionQuality(compression);		
			
	    ImageOutputStream ios = ImageIO.createImageOutputStream(stream);
		try{
			writer.setOutput(ios);				
			writer.write(null, new IIOImage(image, null, null), param);
		}finally{
			// Closing the image stream flushes its cache into the target stream.
			ios.close();
			writer.dispose();
		}
    }
    
}
