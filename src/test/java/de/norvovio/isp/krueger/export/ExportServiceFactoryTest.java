/*
 * Checks ExportServiceFactory's static registry: the order of the services it loads, lookups by
 * suffix, format name and MIME type, rejection of a null suffix, and that one instance is
 * registered only once. The registry is static and shared between tests, so the order test accepts
 * an extra GIF service left behind by registersAServiceOnlyOnce.
 */
package de.norvovio.isp.krueger.export;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Iterator;

import org.junit.Test;

public class ExportServiceFactoryTest {

	@Test
	public void loadsTheServicesOfThePropertiesFileInOrder(){
		String suffixes = "";
		Iterator it = ExportServiceFactory.getExportServices();
		while(it.hasNext())suffixes += ((ExportService)it.next()).getSuffix() + " ";
		// a test below may register one more behind them
		assertTrue(suffixes, suffixes.startsWith("png jpg gif eps pdf svg "));
	}

	@Test
	public void findsServicesBySuffixFormatNameAndMIMEType(){
		Iterator it = ExportServiceFactory.getExportServiceBySuffix("jpg");
		ExportService jpg = (ExportService)it.next();
		assertTrue(jpg instanceof JPGExportService);
		assertFalse(it.hasNext());
		// The lookups by format name and by MIME type return the very object found by suffix, not
		// a new instance.
		assertSame(jpg, ExportServiceFactory.getExportServiceByFormatName("jpeg").next());
		assertSame(jpg, ExportServiceFactory.getExportServiceByMIMEType("image/jpeg").next());
		// An unknown suffix gives an empty iterator rather than null.
		assertFalse(ExportServiceFactory.getExportServiceBySuffix("bmp").hasNext());
	}

	@Test(expected = IllegalArgumentException.class)
	public void refusesANullSuffix(){
		ExportServiceFactory.getExportServiceBySuffix(null);
	}

	@Test
	public void registersAServiceOnlyOnce(){
		ExportService service = new GIFExportService();
		assertTrue(ExportServiceFactory.registerService(service));
		assertFalse(ExportServiceFactory.registerService(service));
		// The newly registered instance is found second for gif, behind the service loaded from
		// the properties, so registration appends.
		Iterator it = ExportServiceFactory.getExportServiceBySuffix("gif");
		it.next();
		assertSame(service, it.next());
	}
}
