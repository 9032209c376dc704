/*
 * Round-trips a small drawing through the PNG, JPEG and GIF services. Each service draws a red
 * square on white into a 60×40 Graphics, writes it to memory and reads it back with ImageIO, which
 * checks the size and pixel colours. PNG must match exactly, JPEG within 40 per channel, and GIF
 * exactly for the red; the size limit and the quality range are checked separately.
 */
package de.norvovio.isp.krueger.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.junit.Test;

public class ImageExportServicesTest {

	/**
	 * Draws a red square on white, writes it and reads it back.
	 */
	private BufferedImage roundTrip(ExportService service) throws IOException{
		Graphics g = service.createGraphics(60, 40);
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 60, 40);
		g.setColor(Color.RED);
		g.fillRect(10, 10, 20, 20);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		service.write(out);
		BufferedImage image = ImageIO.read(new ByteArrayInputStream(out.toByteArray()));
		assertEquals(60, image.getWidth());
		assertEquals(40, image.getHeight());
		return image;
	}

	/**
	 * Compares each channel separately, so a tolerance of 40 accepts a red read back as
	 * (230,30,20) but not a white read back as (200,255,255).
	 */
	private static void assertColor(Color expected, int rgb, int tolerance){
		Color c = new Color(rgb);
		assertTrue(c.toString(), Math.abs(c.getRed() - expected.getRed()) <= tolerance
				&& Math.abs(c.getGreen() - expected.getGreen()) <= tolerance
				&& Math.abs(c.getBlue() - expected.getBlue()) <= tolerance);
	}

	@Test
	public void pngIsWrittenAndReadBack() throws IOException{
		BufferedImage image = roundTrip(new PNGExportService());
		// (20,20) lies inside the square, which covers 10 to 30; (50,5) lies outside it on white.
		assertEquals(Color.RED.getRGB(), image.getRGB(20, 20));
		assertEquals(Color.WHITE.getRGB(), image.getRGB(50, 5));
	}

	@Test
	public void jpegIsWrittenAndReadBack() throws IOException{
		BufferedImage image = roundTrip(new JPGExportService());
		assertColor(Color.RED, image.getRGB(20, 20), 40);
		assertColor(Color.WHITE, image.getRGB(50, 5), 40);
	}

	@Test
	public void gifIsWrittenAndReadBack() throws IOException{
		BufferedImage image = roundTrip(new GIFExportService());
		assertColor(Color.RED, image.getRGB(20, 20), 0);
	}

	@Test
	public void pngAndJpegRefuseImagesPast3000Pixels(){
		// 3001 pixels in either direction makes createGraphics return null instead of a Graphics.
		assertNull(new PNGExportService().createGraphics(3001, 10));
		assertNull(new JPGExportService().createGraphics(10, 3001));
	}

	@Test(expected = IllegalArgumentException.class)
	public void jpegRefusesAQualityAboveOne(){
		// Qualities above 1 are refused when set, before anything is drawn.
		new JPGExportService().setCompressionQuality(1.5f);
	}
}
