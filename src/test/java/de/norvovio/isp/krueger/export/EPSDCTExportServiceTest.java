/*
 * Exports a blue filled oval through EPSDCTExportService and checks the EPS text: CRLF line ends,
 * page placement, and image data that ends with ~> before %%EOF.
 */
package de.norvovio.isp.krueger.export;

import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.junit.Test;

public class EPSDCTExportServiceTest {

	private static String export(int width, int height) throws IOException{
		EPSDCTExportService service = new EPSDCTExportService();
		Graphics g = service.createGraphics(width, height);
		g.setColor(Color.BLUE);
		g.fillOval(0, 0, width, height);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		service.write(out);
		return out.toString("US-ASCII");
	}

	@Test
	public void centresAnImageThatFitsAndEndsTheDataBeforeTheTrailer() throws IOException{
		String eps = export(100, 50);
		assertTrue(eps.startsWith("%!PS-Adobe-3.0 EPSF-3.0\r\n"));
		assertTrue(eps.indexOf("%%BoundingBox: 247 396 347 446\r\n") > 0);
		assertTrue(eps.endsWith("~>\r\n%%EOF"));
		// "} exec \r\n" is nine characters long, so the data starts right after it and runs up to
		// the ~> marker.
		String data = eps.substring(eps.indexOf("} exec \r\n") + 9, eps.lastIndexOf("~>"));
		assertTrue(data.length() > 400);
	}

	@Test
	public void scalesAnImageTooBigIntoTheMargins() throws IOException{
		assertTrue(export(1110, 400).indexOf("%%BoundingBox: 20 321 575 521\r\n") > 0);
		// The 1604 height is halved to 802, which spans 20 to 822; the 200 wide result is centred
		// between 197 and 397.
		assertTrue(export(400, 1604).indexOf("%%BoundingBox: 197 20 397 822\r\n") > 0);
	}
}
