/*
 * Drives the window end to end. It writes a FASTA file with three records and a non-.fa file into
 * a temporary folder, then starts the application. It fills the view's fields and clicks on the
 * event dispatch thread, then checks the control file, the single .dat file, dist.txt and the log.
 */
package garsatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GarsaTroViewTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void theWindowWritesControlDatAndDistFiles() throws Exception {
        File chromosomes = folder.newFolder("chromosomes");
        File destination = folder.newFolder("destination");
        //three records, of 23, 21 and 20 bases, the last soft-masked and ending in an R
        Files.writeString(new File(chromosomes, "chr1.fa").toPath(),
                ">chr1 first\nAAAAAAAAAAAAAAAAAAAA\nCGT\n>chr2\nACGTACGTACGTACGTACGTA\n>chr3\naaaaaaaaaaaaaaaaaaaR\n");
        Files.writeString(new File(chromosomes, "notes.txt").toPath(), "AAAAAAAAAAAAAAAAAAAAAAAA\n");

        GarsaTroApp.main(new String[0]);
        // Waiting on an empty task lets every event queued before it, including the startup that
        // shows the view, run first.
        EventQueue.invokeAndWait(() -> { }); //startup has shown the view
        GarsaTroView view = (GarsaTroView) GarsaTroApp.getApplication().getMainView();
        // doClick runs the listener at once on this thread, so the files are written by the time
        // invokeAndWait returns.
        EventQueue.invokeAndWait(() -> {
            view.chromosomesLocation.setText(chromosomes.getPath());
            view.filesDestination.setText(destination.getPath());
            view.genome.setText("hg19");
            view.createFiles.doClick();
        });

        String[] dats = destination.list((dir, name) -> name.endsWith(".dat"));
        assertEquals(1, dats.length); //notes.txt is skipped
        // The .dat name is the chromosome column value followed by processed0.dat, so removing
        // that suffix leaves the value every row should carry.
        String chrom = dats[0].replace("processed0.dat", "");
        String datFile = new File(destination, dats[0]).getPath();

        List<String> ctl = Files.readAllLines(new File(destination, "multi.ctl").toPath());
        assertEquals(List.of("LOAD DATA", "INFILE \"" + datFile + "\" ", "APPEND", "INTO TABLE HG19SEQUOIA",
                "Fields terminated by '$' trailing nullcols", "(Code, Chromosome, Location)"), ctl);

        List<String> dat = Files.readAllLines(new File(datFile).toPath());
        // Each record gives one row per 19-base window, with the lines of one record joined: 23,
        // 21 and 20 bases give 5, 3 and 2 rows.
        assertEquals(5 + 3 + 2, dat.size());
        assertEquals("0$" + chrom + "$1", dat.get(0)); //19 A's
        assertEquals("38$" + chrom + "$5", dat.get(4)); //17 A's then CGT: 1*25 + 2*5 + 3
        // Locations count bases across the whole file from 1, so chr3's first base is 23 + 21 + 1
        // = 45 and its second window starts at 46. Lowercase bases are read like uppercase ones.
        assertEquals("4$" + chrom + "$46", dat.get(9)); //18 a's then R, coded as N

        List<String> dist = Files.readAllLines(new File(destination, "dist.txt").toPath());
        assertEquals(625, dist.size());
        assertEquals("0\t7", dist.get(0));
        assertTrue(view.area.getText().contains("about to start indexing chr1.fa"));
    }
}
