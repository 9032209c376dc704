/*
 * Drives ExportUI's static file chooser the way a user would. The dialog is opened on the event
 * thread, the test thread polls until the chooser shows, then runs an answer on the event thread
 * and checks the result. One test saves a green panel under a typed name without a suffix and
 * reads the JPEG back. Another compares the filters offered for a plain panel and for a JGraph,
 * and a third passes an unknown method number.
 */
package de.norvovio.isp.krueger.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;
import javax.swing.plaf.basic.BasicFileChooserUI;

import org.jgraph.JGraph;
import org.junit.Test;

/**
 * Runs the export dialog under a display (Xvfb) and answers it as a user would.
 */
public class ExportUITest {

	/**
	 * Opens the dialog on the event thread, as a button of the calling program does,
	 * waits until the chooser shows and the chooser's own updates are done, runs the
	 * answer on the event thread and waits for the dialog to end.
	 */
	private static void answerDialog(final Component c, final String proposal, Runnable answer) throws Exception{
		// The one-element arrays let the anonymous Runnable, which can only capture final locals,
		// report an exception and the end of the dialog back to the test thread.
		final Exception[] failure = new Exception[1];
		final boolean[] ended = new boolean[1];
		SwingUtilities.invokeLater(new Runnable(){
			public void run(){
				try{
					ExportUI.exportDialog(c, null, proposal);
				}catch(Exception e){
					failure[0] = e;
				}
				// ended is set only after exportDialog has returned, which must happen once the
				// answer has closed the chooser.
				ended[0] = true;
			}
		});
		// Waits at most ten seconds for the chooser to show, checking every 50 ms.
		long end = System.currentTimeMillis() + 10000;
		while(!ExportUI.fileChooser.isShowing()){
			assertTrue("the chooser did not show", System.currentTimeMillis() < end);
			Thread.sleep(50);
		}
		// An empty task queued behind the chooser's pending events lets those events finish before
		// the answer runs.
		SwingUtilities.invokeAndWait(new Runnable(){ public void run(){} });
		SwingUtilities.invokeAndWait(answer);
		// A second empty task gives the dialog's return a chance to set ended before it is
		// checked.
		SwingUtilities.invokeAndWait(new Runnable(){ public void run(){} });
		assertTrue("the dialog did not end", ended[0]);
		if(failure[0] != null)throw failure[0];
	}

	private static boolean offersSVG(){
		FileFilter[] filters = ExportUI.fileChooser.getChoosableFileFilters();
		for(int i = 0; i < filters.length; i++){
			if(((ExportUI.ExportFileFilter)filters[i]).getExportService() instanceof SVGExportService)return true;
		}
		return false;
	}

	@Test
	public void savesTheComponentWithTheSuffixOfTheChosenFilter() throws Exception{
		// createTempFile reserves a unique name; deleting that file and making a directory under
		// the same name gives an empty folder.
		File dir = File.createTempFile("export", "");
		dir.delete();
		dir.mkdir();
		JPanel panel = new JPanel();
		panel.setBackground(Color.GREEN);
		panel.setSize(80, 60);
		final BasicFileChooserUI ui = (BasicFileChooserUI)ExportUI.fileChooser.getUI();
		final String[] proposed = new String[1];
		answerDialog(panel, new File(dir, "graph").getPath(), new Runnable(){
			public void run(){
				proposed[0] = ui.getFileName();
				// the user types a name without a suffix and saves
				ui.setFileName("picture");
				ui.getApproveSelectionAction().actionPerformed(new ActionEvent(ExportUI.fileChooser, 0, null));
			}
		});
		// The proposed name "graph" gets .jpg, the suffix of the filter the chooser starts with.
		assertEquals("graph.jpg", proposed[0]);
		// The typed name had no suffix, so the file must appear as picture.jpg.
		BufferedImage image = ImageIO.read(new File(dir, "picture.jpg"));
		assertEquals(80, image.getWidth());
		assertEquals(60, image.getHeight());
		Color c = new Color(image.getRGB(40, 30));
		// Only a range is checked because JPEG changes colours slightly.
		assertTrue(c.toString(), c.getGreen() > 200 && c.getRed() < 50);
	}

	@Test
	public void offersSVGOnlyForAJGraph() throws Exception{
		final boolean[] offered = new boolean[2];
		answerDialog(new JPanel(), "", new Runnable(){
			public void run(){
				offered[0] = offersSVG();
				ExportUI.fileChooser.cancelSelection();
			}
		});
		answerDialog(new JGraph(), "", new Runnable(){
			public void run(){
				offered[1] = offersSVG();
				ExportUI.fileChooser.cancelSelection();
			}
		});
		// A plain JPanel must not be offered SVG, while a JGraph must be.
		assertTrue(!offered[0] && offered[1]);
	}

	@Test(expected = IllegalArgumentException.class)
	public void refusesAnUnknownMethod() throws Exception{
		ExportUI.exportDialog(new JPanel(), null, 2, "graph");
	}
}
