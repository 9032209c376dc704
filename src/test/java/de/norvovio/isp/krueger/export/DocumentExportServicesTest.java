package de.norvovio.isp.krueger.export;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Element;

import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfReader;

public class DocumentExportServicesTest {

	private static void draw(ExportService service){
		Graphics g = service.createGraphics(300, 200);
		g.setColor(Color.RED);
		g.fillRect(10, 20, 30, 40);
		g.setColor(Color.BLACK);
		g.drawString("PDF and SVG", 50, 100);
		// a component such as JGraph draws images too, which SVG embeds as PNG
		g.drawImage(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), 200, 100, null);
	}

	@Test
	public void pdfHasOnePageOfTheComponentsSize() throws Exception{
		PDFExportService service = new PDFExportService();
		draw(service);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		service.write(out);
		PdfReader reader = new PdfReader(out.toByteArray());
		assertEquals(1, reader.getNumberOfPages());
		Rectangle page = reader.getPageSize(1);
		assertEquals(300, page.getWidth(), 0);
		assertEquals(200, page.getHeight(), 0);
	}

	private static void assertSVGHoldsTheRectangle(InputStream in) throws Exception{
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// the SVG doctype names a DTD on the web, which is not needed to read the elements
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		Element root = factory.newDocumentBuilder().parse(in).getDocumentElement();
		assertEquals("svg", root.getTagName());
		Element rect = (Element)root.getElementsByTagName("rect").item(0);
		assertEquals("30", rect.getAttribute("width"));
		assertEquals("40", rect.getAttribute("height"));
	}

	@Test
	public void svgIsWrittenToAStreamAndToAFile() throws Exception{
		SVGExportService service = new SVGExportService();
		draw(service);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		service.write(out);
		assertSVGHoldsTheRectangle(new ByteArrayInputStream(out.toByteArray()));
		// Batik hands the drawing over when it is written, so the file gets a drawing of its own
		draw(service);
		File file = File.createTempFile("export", ".svg");
		file.deleteOnExit();
		service.write(file);
		assertSVGHoldsTheRectangle(new FileInputStream(file));
	}
}
