package de.norvovio.isp.krueger.io;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * An OutputStream that encodes the bytes written to it in the ASCII base-85
 * format, as read by the ASCII85Decode filter of PostScript and PDF. Each
 * group of four bytes becomes five characters from <tt>!</tt> to <tt>u</tt>,
 * a group of four zero bytes becomes <tt>z</tt>. The output is broken into
 * lines of at most 72 characters. {@link #finish()} must be called after the
 * last byte; it does not close the stream under this one.
 */
public class Ascii85OutputStream extends FilterOutputStream {

	private static final int LINE_LENGTH = 72;
	private String eodMarker = "~>";
	private final byte[] group = new byte[4];
	private int groupCount = 0;
	private final byte[] line = new byte[LINE_LENGTH + 1];
	private int lineCount = 0;

	/**
	 * @param out the stream that receives the encoded characters
	 */
	public Ascii85OutputStream(OutputStream out){
		super(out);
	}

	/**
	 * Sets the marker written by {@link #finish()} after the data.
	 * 
	 * @param marker the end of data marker, "~>" by default
	 */
	public void setEODMarker(String marker){
		eodMarker = marker;
	}

	public void write(int b) throws IOException{
		group[groupCount++] = (byte)b;
		if(groupCount == 4){
			encodeGroup(4);
			groupCount = 0;
		}
	}

	/**
	 * Writes the last partial group, the end of data marker and flushes the
	 * stream under this one, without closing it.
	 * 
	 * @throws IOException if writing fails
	 */
	public void finish() throws IOException{
		if(groupCount > 0){
			for(int i = groupCount; i < 4; i++)group[i] = 0;
			encodeGroup(groupCount);
			groupCount = 0;
		}
		out.write(line, 0, lineCount);
		lineCount = 0;
		out.write(eodMarker.getBytes("US-ASCII"));
		out.flush();
	}

	/**
	 * Encodes the group; n bytes of it give n+1 characters.
	 */
	private void encodeGroup(int n) throws IOException{
		long value = ((group[0] & 0xffL) << 24) | ((group[1] & 0xffL) << 16)
					| ((group[2] & 0xffL) << 8) | (group[3] & 0xffL);
		if(n == 4 && value == 0){
			put('z');
			return;
		}
		byte[] chars = new byte[5];
		for(int i = 4; i >= 0; i--){
			chars[i] = (byte)('!' + value % 85);
			value /= 85;
		}
		for(int i = 0; i <= n; i++)put(chars[i]);
	}

	private void put(int c) throws IOException{
		line[lineCount++] = (byte)c;
		if(lineCount == LINE_LENGTH){
			line[lineCount++] = '\n';
			out.write(line, 0, lineCount);
			lineCount = 0;
		}
	}
}
