/*
 * Checks Ascii85OutputStream against known encodings of full, all-zero and partial groups, and
 * checks that a long output is broken into lines without losing characters.
 */
package de.norvovio.isp.krueger.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.junit.Test;

public class Ascii85OutputStreamTest {

	private static String encode(byte[] data) throws IOException{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Ascii85OutputStream a85 = new Ascii85OutputStream(out);
		a85.setEODMarker("~>");
		a85.write(data);
		a85.finish();
		return out.toString("US-ASCII");
	}

	@Test
	public void encodesFullZeroAndPartialGroups() throws IOException{
		// The four bytes "Man " give the five characters 9jqo^.
		assertEquals("9jqo^~>", encode("Man ".getBytes("US-ASCII")));
		assertEquals("z~>", encode(new byte[4]));
		// two bytes give three characters, one byte two
		assertEquals("9jn~>", encode("Ma".getBytes("US-ASCII")));
		// One zero byte gives !! rather than z, because z stands only for a full group of four
		// zero bytes.
		assertEquals("!!~>", encode(new byte[1]));
	}

	@Test
	public void breaksLongOutputIntoShortLines() throws IOException{
		byte[] data = new byte[1000];
		// Consecutive bytes differ by 7, so no four in a row are all zero and no group is
		// shortened to z.
		for(int i = 0; i < data.length; i++)data[i] = (byte)(i * 7 + 1);
		String[] lines = encode(data).split("\n");
		int chars = 0;
		for(int i = 0; i < lines.length; i++){
			assertTrue(lines[i].length() <= 255);
			chars += lines[i].length();
		}
		// 1000 bytes make 250 groups of five characters each, which is 1250, plus the two marker
		// characters; the newlines are removed by split.
		assertEquals(1250 + 2, chars);
	}
}
