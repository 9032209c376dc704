package de.norvovio.isp.krueger.export;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

/**
 * This class provides some static methods for searching ExportService objects and
 * for registering additional ExportService objects. The initial set of services
 * that is available when the system is started is loaded from the file
 * /resources/services.properties.
 * 
 */
public class ExportServiceFactory {

	/**
	 * Shared by all callers and mutated without synchronization; order is the registration order.
	 */
	private final static ArrayList services = new ArrayList();
	
	static{
		//Load services from properties file
		ResourceBundle bundle = ResourceBundle.getBundle("de.norvovio.isp.krueger.export.resources.services");
		// Tokens are separated by whitespace; each token names a key "<token>.class" holding a
		// class name.
		StringTokenizer st = new StringTokenizer(bundle.getString("services"));
		while(st.hasMoreTokens()){
			try{			
				// A class that fails to load is reported and skipped, so the list can hold fewer
				// services than tokens; a missing key or a class that is not an ExportService
				// still throws and aborts class initialization.
				services.add((ExportService)Class.forName(bundle.getString(st.nextToken()+".class")).
																		newInstance());				
			}catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}	
		}	
	}
	
	/**
	 * Registers a new ExportService. If the plugged service is already registered,
	 * the method will not do anything.
	 * 
	 * @param service the new ExportService
	 * @return <tt>true</tt> if and only if the ExportService was successfully
	 * added to the factory
	 */
	public static boolean registerService(ExportService service){
		// Duplicates are judged by equals, which is identity unless a service overrides it.
		if(services.contains(service))return false;
		else return services.add(service);		
	}
	
	/**
	 * 
	 * @return an Iterator over a collection of ExportService objects
	 * that are registered at the factory
	 */
	public static Iterator getExportServices(){
		// The iterator is over the live list; registering while iterating makes it fail.
		return services.iterator();		
	}
	
	/**
	 * Finds all ExportService objects for a given file suffix. If no
	 * ExportService can be found, the method will return an empty iterator.
	 * 
	 * @param fileSuffix the file suffix 
	 * @return an Iterator of ExportServices
	 * @throws IllegalArgumentException if fileSuffix is <tt>null</tt>
	 */
	public static Iterator getExportServiceBySuffix(String fileSuffix){
		if(fileSuffix == null)throw new IllegalArgumentException();
		ArrayList al = new ArrayList();
		Iterator it = services.iterator();
		while(it.hasNext()){
			ExportService es = (ExportService)it.next();
			if(fileSuffix.equals(es.getSuffix()))al.add(es);
		}
		return al.iterator();
	}
	
	/**
	 * Finds all ExportService objects for a given MIME type. If no
	 * ExportService can be found, the method will return an empty iterator.
	 * 
	 * @param MIMEType the MIME type
	 * @return an Iterator of ExportServices
	 * @throws IllegalArgumentException if MIMEType is <tt>null</tt>
	 */
	public static Iterator getExportServiceByMIMEType(String MIMEType){
		if(MIMEType == null)throw new IllegalArgumentException();
		ArrayList al = new ArrayList();
		Iterator it = services.iterator();
		while(it.hasNext()){
			ExportService es = (ExportService)it.next();
			if(MIMEType.equals(es.getMIMEType()))al.add(es);
		}
		return al.iterator();
	}
	
	/**
	 * Finds all ExportService objects for a given format name. If no
	 * ExportService can be found, the method will return an empty iterator.
	 * 
	 * @param formatName the format name
	 * @return an Iterator of ExportServices
	 * @throws IllegalArgumentException if formatName is <tt>null</tt>
	 */
	public static Iterator getExportServiceByFormatName(String formatName){
		if(formatName == null)throw new IllegalArgumentException();
		ArrayList al = new ArrayList();
		Iterator it = services.iterator();
		while(it.hasNext()){
			ExportService es = (ExportService)it.next();
			if(formatName.equals(es.getFormatName()))al.add(es);
		}
		return al.iterator();
	}
}
