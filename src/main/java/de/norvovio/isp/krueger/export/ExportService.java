package de.norvovio.isp.krueger.export;

import java.awt.Graphics;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Base class of all export services. A service creates a Graphics object into
 * which a Component is drawn, and writes what was drawn in its own format.
 * The subclass constructors set the suffix, format name, MIME type and
 * description.
 */
public abstract class ExportService {

	protected String fileSuffix;
	protected String formatName;
	protected String MIMEType;
	protected String description;

	/**
	 * @return the file suffix without the dot, e.g. "png"
	 */
	public String getSuffix(){
		return fileSuffix;
	}

	/**
	 * @return the name of the format, e.g. "jpeg"
	 */
	public String getFormatName(){
		return formatName;
	}

	/**
	 * @return the MIME type of the format, or an empty string if it has none
	 */
	public String getMIMEType(){
		return MIMEType;
	}

	/**
	 * @return a description of the format for the file chooser
	 */
	public String getDescription(){
		return description;
	}

	/**
	 * Creates a new Graphics object of the given size to draw into.
	 * 
	 * @param width width in pixels
	 * @param height height in pixels
	 * @return the Graphics object, or <tt>null</tt> if the size is too big
	 * for this service
	 */
	public abstract Graphics createGraphics(int width, int height);

	/**
	 * Writes what was drawn into the last Graphics object to the stream.
	 * 
	 * @param stream the destination
	 * @throws IOException if writing fails
	 */
	public abstract void write(OutputStream stream) throws IOException;

	/**
	 * Writes what was drawn into the last Graphics object to the file.
	 * 
	 * @param file the destination file
	 * @throws IOException if the file cannot be opened or written
	 */
	public void write(File file) throws IOException{
		OutputStream out = new FileOutputStream(file);
		try{
			write(out);
		}finally{
			out.close();
		}
	}
}
