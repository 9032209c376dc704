/*
 * Builds a frame on the Swing event thread that shows a default JGraph in a scroll pane, with an
 * Export button below it. The button passes the graph, the scroll pane and the proposed name
 * "graph" to ExportUI.exportDialog, and shows the message of any IOException in a dialog over the
 * scroll pane.
 */
import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.jgraph.JGraph;

import de.norvovio.isp.krueger.export.ExportUI;

/**
 * A calling program: shows JGraph's sample graph and exports it through the
 * library's save dialog.
 */
public class ExportExample {

	public static void main(String[] args){
		// The frame and its components are created inside invokeLater, so they are built on the
		// event dispatch thread rather than the main thread.
		SwingUtilities.invokeLater(new Runnable(){
			public void run(){
				final JGraph graph = new JGraph();
				final JScrollPane scrollPane = new JScrollPane(graph);
				JButton export = new JButton("Export...");
				export.addActionListener(new ActionListener(){
					public void actionPerformed(ActionEvent e){
						try{
							ExportUI.exportDialog(graph, scrollPane, "graph");
						}catch(IOException ex){
							JOptionPane.showMessageDialog(scrollPane, ex.getLocalizedMessage());
						}
					}
				});
				JFrame frame = new JFrame("Export example");
				frame.getContentPane().add(scrollPane, BorderLayout.CENTER);
				frame.getContentPane().add(export, BorderLayout.SOUTH);
				frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
				frame.setSize(500, 400);
				frame.setVisible(true);
			}
		});
	}
}
