/*
 * Builds the main window: three text fields and a button above a scrolling log. A click hands the
 * three field texts and the log area to CreateArr1.createControlAndDATFiles, and any IOException's
 * text is appended to the same log.
 */
package garsatro;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.jdesktop.application.FrameView;
import org.jdesktop.application.SingleFrameApplication;

/**
 * The application's main frame.
 */
public class GarsaTroView extends FrameView {
    /**
     * These fields are package-private, and GarsaTroViewTest, in the same package, fills them and
     * clicks the button directly.
     */
    JTextField chromosomesLocation = new JTextField(30);
    JTextField filesDestination = new JTextField(30);
    JTextField genome = new JTextField(30);
    JButton createFiles = new JButton("Create control and DAT files");
    //the log that CreateArr1 writes into
    JTextArea area = new JTextArea(20, 60);

    public GarsaTroView(SingleFrameApplication app) {
        super(app);

        // Zero rows lets the grid grow as needed in two columns, so each label sits to the left of
        // its field.
        JPanel fields = new JPanel(new GridLayout(0, 2));
        fields.add(new JLabel("Chromosomes location (folder of .fa files)"));
        fields.add(chromosomesLocation);
        fields.add(new JLabel("Files destination (folder)"));
        fields.add(filesDestination);
        fields.add(new JLabel("Genome"));
        fields.add(genome);
        // An empty label fills the left cell so the button lands in the right column.
        fields.add(new JLabel());
        fields.add(createFiles);
        // The listener runs on the event dispatch thread, so the window handles no other events
        // until file creation returns.
        createFiles.addActionListener(e -> createControlAndDATFiles());

        JPanel mainPanel = new JPanel(new BorderLayout());
        mainPanel.add(fields, BorderLayout.NORTH);
        mainPanel.add(new JScrollPane(area), BorderLayout.CENTER);
        setComponent(mainPanel);
    }

    void createControlAndDATFiles() {
        try {
            CreateArr1.createControlAndDATFiles(chromosomesLocation.getText(), filesDestination.getText(),
                    genome.getText(), area);
        } catch (IOException ioe) {
            area.append(ioe.toString());
        }
    }
}
