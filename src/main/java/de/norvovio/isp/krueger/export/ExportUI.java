package de.norvovio.isp.krueger.export;

import java.awt.Component;
import java.awt.Graphics;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Iterator;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;
import javax.swing.plaf.basic.BasicFileChooserUI;

import org.jgraph.JGraph;

/**
 * Provides methods for creating dialogs that enable the user to export
 * graphics from a Component.
 */
public class ExportUI {

	/**
	 * Prints image on dialog call
	 */
	public static final int PRINT = 0; 
	/**
	 * Paints image on dialog call
	 */
	public static final int PAINT = 1;
	/**
	 * One chooser is shared by every dialog, so filters, listeners and the last selection persist
	 * between calls.
	 */
	static JFileChooser fileChooser;
	private static ResourceBundle i18n;
	private static FileFilter selectedFileFilter;
	private static ExportFileFilter svgFileFilter;
	private static ExportFileFilter jpgFileFilter;
	
	/**
	 * Tracks whether the SVG filter is currently in the chooser, so it is added or removed only
	 * once.
	 */
	private static boolean svgActive = true;
	static{
		fileChooser = new JFileChooser();
		fileChooser.setAcceptAllFileFilterUsed(false);
		Iterator it = ExportServiceFactory.getExportServices();
		while(it.hasNext()){
			final ExportService service = (ExportService)it.next();
			if(service instanceof SVGExportService){
				svgFileFilter = new ExportFileFilter(service);
				fileChooser.addChoosableFileFilter(svgFileFilter);
			}
			else if(service instanceof JPGExportService){
				jpgFileFilter = new ExportFileFilter(service);
				fileChooser.addChoosableFileFilter(jpgFileFilter);
			}
			else fileChooser.addChoosableFileFilter(new ExportFileFilter(service));
			// Set on every pass so the default ends up as the JPEG filter, or null if no JPEG
			// service is registered.
			selectedFileFilter = jpgFileFilter;
			// This listener is added once per service, so with several services the same events
			// are handled several times.
			fileChooser.addPropertyChangeListener(new PropertyChangeListener(){
				private final String EMPTY_STRING = "";
				private final String DOT_STRING = ".";
				String fileName = EMPTY_STRING;
				BasicFileChooserUI ui;
				public void propertyChange(PropertyChangeEvent evt){
					String propertyName = evt.getPropertyName();
					// The file name text is only reachable through BasicFileChooserUI; with other
					// look and feels the listener does nothing.
					if(ui == null){
						if(!(fileChooser.getUI() instanceof BasicFileChooserUI))
							return;
						else ui = (BasicFileChooserUI)fileChooser.getUI();
					}
					if(propertyName.equals("fileFilterChanged")){
						String textField = ui.getFileName();
						// Wildcard patterns are left as typed so a filter pattern is not turned
						// into a file name.
						if(textField.indexOf('?')>=0 || textField.indexOf('*')>=0)return;
						// Only recompute the base name if the user changed it; otherwise the old
						// base keeps getting the new suffix.
						if(!textField.startsWith(fileName + DOT_STRING)){
							if(textField.indexOf(DOT_STRING)!=-1){
								// Everything from the first dot on is dropped, so "a.b.png"
								// becomes base "a".
								fileName = textField.substring(0,textField.indexOf(DOT_STRING));
							}
							else fileName = textField;
						}
						setFileName();
					}
					if(propertyName.equals("SelectedFileChangedProperty")){
						if(fileChooser.getSelectedFile() == null)return;
						String file = fileChooser.getSelectedFile().getName();
						if(file.indexOf(DOT_STRING)!=-1){
							fileName = file.substring(0,file.indexOf(DOT_STRING));
						}
						else fileName = file;
						setFileName();
						
					}
				}
				private void setFileName(){
					 Object f = fileChooser.getFileFilter();
					 if(!(f instanceof ExportUI.ExportFileFilter))return;
					 ExportUI.ExportFileFilter filter = (ExportUI.ExportFileFilter)f;
					 final String s = fileName + DOT_STRING + filter.getExportService().getSuffix();
					 // Deferred so the text is set after the chooser has finished its own update
					 // of the field for this event.
					 Runnable r = new Runnable(){
						public void run(){
							ui.setFileName(s);
						}
					 };
					 try{
						SwingUtilities.invokeLater(r);
					 }catch(Exception e){e.printStackTrace();}	
				}
			});
		}
		i18n = ResourceBundle.getBundle("de.norvovio.isp.krueger.export.resources.ui", Locale.getDefault());
	}
	
	/**
	 * This method is equivalent to <code>exportDialog(c,parent,PRINT,"");</code>
	 * @param c component whose image is to be exported
	 * @param parent parent component
	 * @throws IOException @see ExportService#write(OutputStream)
	 */
	public static void exportDialog(Component c,Component parent) throws IOException{
		exportDialog(c,parent,PRINT,"");
	}
	
	/**
	 * This method is equivalent to <code>exportDialog(c,parent,PRINT,filenameProposal);</code>
	 * @param c component whose image is to be exported
	 * @param parent parent component
	 * @param filenameProposal suggestion for the file name
	 * @throws IOException @see ExportService#write(OutputStream)
	 */
	public static void exportDialog(Component c,Component parent,
				String filenameProposal) throws IOException{
		exportDialog(c,parent,PRINT,filenameProposal);
	}
	
	/**
	 * Shows a file chooser dialog and prompts the user for a destination
	 * file for the exported graphics. If the destination file already exists, the user is
	 * asked if the file may be replaced. Then a graphics object is created using the
	 * dimensions of the component and the selected destination format, and the component
	 * is printed (PRINT) or painted (PAINT) into it.<br>
	 * The SVG format is only offered for <code>JGraph</code> components. <br><br>
	 * If the export service cannot create a big enough <code>Graphics</code> object
	 * (<code>createGraphics(int width, int height)</code> returns <code>null</code>) and the
	 * parent is a <code>JScrollPane</code>, the user is offered to save the visible area
	 * of its <code>JViewport</code> instead.
	 * 
	 * @param c component whose image is to be exported
	 * @param parent parent component
	 * @param method image generation method (PRINT or PAINT)
	 * @param filenameProposal suggestion for the file name
	 * @throws IOException @see ExportService#write(OutputStream)
	 */
	public static void exportDialog(Component c,Component parent, int method,
									String filenameProposal) throws IOException{
		// Validated first so a bad method fails before any dialog is shown.
		if(! (method == PRINT || method == PAINT) )throw new IllegalArgumentException();
		boolean write;
		int returnVal;
		// Must run before the filter is set, so a non-graph component never gets the SVG filter
		// selected.
		resetFiltersForSVG(c);
		 // Loops back to the chooser when the user declines overwriting or the file cannot be
		 // opened.
		 while(true){
			write = true;	
			fileChooser.setSelectedFile(new File(filenameProposal));
			fileChooser.setFileFilter(selectedFileFilter);			
			returnVal = fileChooser.showSaveDialog(parent);
			if(returnVal == JFileChooser.APPROVE_OPTION){
				// The cast holds because the chooser offers only ExportFileFilter instances, the
				// accept-all filter being disabled.
				ExportFileFilter filter = (ExportFileFilter)fileChooser.getFileFilter();
				File file = fileChooser.getSelectedFile();
				if(!filter.accept(file))
					file = new File(file.getPath() + "." + filter.getExportService().getSuffix());	
				if(file.exists()){
					returnVal = JOptionPane.showConfirmDialog(null, i18n.getString("FILE_EXISTS"), "Export", JOptionPane.YES_NO_OPTION);
					write = returnVal == JOptionPane.YES_OPTION;				
				}
				if(write){
					ExportService service = filter.getExportService();
					Graphics g = service.createGraphics(c.getWidth(), c.getHeight());
					if(g==null){  //Component too big!
						String msg;
						String lan = System.getProperty("user.language");
						boolean isDe = "de".equals(lan);
						String cannotSave = isDe ? "Die Grafik kann nicht gespeichert werden"  :
								"The image can not be saved";
						if(!(parent instanceof JScrollPane)){
							JOptionPane.showMessageDialog(null,cannotSave,"",JOptionPane.ERROR_MESSAGE);
							return;
						}
						msg = isDe ? "Die Grafik ist zu gross und nicht mehr darstellbar."+
									"Wollen Sie stattdessen den sichtbaren Bereich speichern?" :
									"The image is too big and can not be saved." +
									"Do you want to save the visible area instead?";
						int answer = JOptionPane.showConfirmDialog(null,msg,"Information",JOptionPane.YES_NO_OPTION);
						if(answer!=JOptionPane.YES_OPTION)return;
						else{
							// Falls back to the visible viewport, which may still be too big.
							c = ((JScrollPane)parent).getViewport();
							g = service.createGraphics(c.getWidth(), c.getHeight());
							if(g==null){
								JOptionPane.showMessageDialog(null,cannotSave,"",JOptionPane.ERROR_MESSAGE);
								return;
							}
						}
					}
					if(method == PRINT)c.print(g);
					else c.paint(g);
					try{
						service.write(file);
						return;
					}catch(FileNotFoundException e){
						JOptionPane.showMessageDialog(fileChooser, e.getLocalizedMessage());
					}									
				}
			}
			else return;
		}
	}

	/**
	 * Shows the SVG filter only for JGraph components, swapping a selected SVG filter for JPEG
	 * before removing it.
	 */
	private static void resetFiltersForSVG(Component c){
		FileFilter curFilter = fileChooser.getFileFilter();
		if(c instanceof JGraph){
			if(!svgActive){
				fileChooser.addChoosableFileFilter(svgFileFilter);
				svgActive = true;
				// Re-adding the current filter after SVG moves it back into selection, since
				// adding a filter may select it.
				if(curFilter!=null)
					fileChooser.addChoosableFileFilter(curFilter);
			}
		}
		else{
			if(svgActive){			
				if(curFilter == svgFileFilter)fileChooser.setFileFilter(jpgFileFilter);
				fileChooser.removeChoosableFileFilter(svgFileFilter);
				svgActive = false;
			}
		}
	}
	
		
	public static class ExportFileFilter extends FileFilter{
		
		private ExportService service;
		public ExportFileFilter(ExportService service){
			this.service = service;
		}
		public ExportService getExportService(){
				return service;
		}
		public boolean accept(File f){
			String ext = service.getSuffix();
			// Directories are accepted so the user can navigate; the suffix check is case
			// insensitive.
			if (f.isDirectory()
					|| f.getName().toLowerCase().endsWith("." + ext))
				return true;
			else return false;
		}
				
		public String getDescription(){
			return service.getDescription();			
		}
		
	}
}
