/*
 * Scans every .fa file in a directory and encodes each run of 19 consecutive letters as a base-5
 * number. For each one it writes the code, the file number and the start position as '$'-separated
 * lines into numbered chunk files. createControlAndDATFiles sets the alphabet, window length, bin
 * table and output path in static fields, then calls getAA once per FASTA file. getAA reads those
 * fields and adds to shared counters and bins, so it must not run before that setup. The control
 * file lists every chunk file plus a load into a per-genome table, and dist.txt records how many
 * windows fell into each bin.
 */
package garsatro;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

import javax.swing.JTextArea;

public class CreateArr1 {
    //letter codes indexed by letter - 'A': A=0, C=1, G=2, T=3, N=4; X (23) codes any other letter, as N
    static byte[] values = {0, -1, 1, -1, -1, -1, 2, -1, -1, -1, -1, -1, -1, 4,
            -1, -1, -1, -1, -1, 3, -1, -1, -1, 4, -1, -1};
    static DataOutputStream[] files;
    static String path = "";
    /**
     * sequenceCount and maxLength accumulate across every file indexed in a run, since nothing
     * resets them; maxLength ends as the largest 0-based letter index seen in any record, one less
     * than the longest record's length.
     */
    static int sequenceCount = 0;
    static int maxLength = 0;
    /**
     * Per-bin window counts shared by all files; createControlAndDATFiles sizes and zeroes this
     * array before any getAA call.
     */
    static int bins[];
    static int binNum;
    /**
     * Width of each bin in code space; dividing a window code by it gives the bin index.
     */
    static long binSize;
    static int alphabet;
    static long totalIndexSize;
    static int windowLen;

    public static byte getLetterCode(byte let) {
        //lowercase (soft-masked) bases code as their uppercase letters
        byte c = (byte) (Character.toUpperCase(let) - 65);
        if (c == 20) {
            c = 23;
        } else if ((c > -1) && (c < values.length)) {
            byte b = values[c];
            if (b > -1) {
                return b;
            }
        }
        return values[23];
    }

    public static void getAA(FileInputStream in, PrintWriter cpw, int chrom, JTextArea area)
            throws Exception {
        FileChannel fc = in.getChannel();
        int si = (int) fc.size();
        area.append("size " + si);
        long startTime = System.currentTimeMillis();
        java.lang.System.gc();

        int iPointer = 0;
        int indexOfNuc = 0;

        byte[] recordHeader = new byte[1000];
        int headerCurr = 0;
        long windowCode = 0;

        boolean record = true;
        int recordCurr = 0;
        boolean start = false;
        //files are mapped in chunks of at most this many bytes
        int buffStart = 0;
        int remains = Math.min(si, 10000000);
        int buffEnd = 0;


        try {
            int buffNum = 0;
            // Each pass maps one chunk and writes its windows to a new numbered .dat file that is
            // listed in the control file. windowCode, recordCurr and the record flags live outside
            // this loop, so a window spanning a chunk boundary is still completed and written to
            // the later chunk's file.
            while (iPointer < si) {
                MappedByteBuffer bb = fc.map(FileChannel.MapMode.READ_ONLY, buffStart, remains);
                buffStart += remains;
                buffEnd += remains;
                remains = Math.min((si - iPointer) - remains, remains);
                FileWriter fw = new FileWriter(path + chrom + "processed" + buffNum + ".dat");
                PrintWriter pw = new PrintWriter(fw);
                cpw.println("INFILE \"" + path + chrom + "processed" + buffNum + ".dat\" ");
                while (iPointer < buffStart) {
                    byte curr = bb.get();
                    iPointer++;

                    if (curr == (byte) '>') { //an fa file record indicator
                        //a new record in a fa file - start counting
                        record = true;
                        sequenceCount++;

                        //we want to save the record header for putting into the DATA
                        //initialise the array
                        recordHeader = new byte[1000];
                        headerCurr = 0;

                        start = true;

                        // Clearing the code at each header keeps the previous record's letters out
                        // of the new record's windows; output also waits until 19 letters of the
                        // new record have been read.
                        windowCode = 0;
                        continue;
                    } else if (curr == (byte) '\n' || curr == (byte) '\r') {
                        //newline chars end the record header
                        record = false;
                        // Newlines are skipped, so the sequence lines of one record join into a
                        // single run of letters.
                        continue;
                    } else if (record) {
                        // Header bytes beyond the 1000-byte buffer are counted but not stored.
                        if (headerCurr > 999) {
                            headerCurr++;
                            continue; //we are a header line too long
                        }

                        recordHeader[headerCurr] = curr;
                        headerCurr++;
                        continue;
                    }


                    // indexOfNuc counts sequence letters across all records of this file and is
                    // not reset at a header, while recordCurr restarts at 0 on the first letter
                    // after a header.
                    indexOfNuc++;

                    if (start) {
                        recordCurr = 0;
                        start = false;
                    } else {
                        recordCurr++;
                        if (recordCurr > maxLength) {
                            maxLength = recordCurr;
                        }
                    }

                    // The modulo by 5^18 drops the oldest digit, and multiplying by 5 and adding
                    // the new letter code appends the latest. For example, a code 3*5^18 + r
                    // becomes 5r + c, which stays below 5^19.
                    windowCode = (((windowCode % (long) Math.pow(alphabet, windowLen - 1)) *
                            alphabet) + getLetterCode(curr));

                    //test that everything is sensible
                    if (windowCode > totalIndexSize || windowCode < 0) {
                        System.out.println("window code too large/small " + windowCode);
                    }

                    //TODO: need to actually get the Locus marker
                    if (recordCurr >= windowLen - 1) {
                        //we've decoded windowLen - 1 bases, we can now get the window
                        pw.println("" + windowCode + "$" + chrom + "$" + (indexOfNuc - (windowLen - 1)));
                        // binSize is 5^15, so the quotient is the window's first four letters read
                        // in base 5; a window starting ACGT lands in bin 0*125 + 1*25 + 2*5 + 3 =
                        // 38.
                        int bin = (int) (windowCode / binSize);
                        bins[bin]++;
                    }

                }
                buffNum++;
                pw.close();
                java.lang.System.gc();
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
            // Any mapping or writing failure prints the free memory and ends the whole process.
            long freeMemory = Runtime.getRuntime().freeMemory();
            System.out.println("free memory = " + freeMemory);
            System.exit(1);
        }
        fc.close();
        long end = System.currentTimeMillis();
        long diff = (end - startTime) / 1000; //the time difference in seconds
        area.append("indexing took " + diff + " seconds");
    }

    public static void createControlAndDATFiles(String chromosomesLocation, String filesDestination, String genome, JTextArea area)
            throws IOException {
        path = filesDestination + System.getProperty("file.separator");
        long begin = System.currentTimeMillis();

        File directory = new File(chromosomesLocation);
        File[] chromosomes = directory.listFiles();

        try {

            FileWriter cfw = new FileWriter(path + "multi.ctl");
            PrintWriter cpw = new PrintWriter(cfw);

            cpw.println("LOAD DATA");

            // These must be set before getAA runs. With 5 letters and 19-letter windows, codes
            // range over 5^19 values, split into 5^4 = 625 bins of 5^15 codes each.
            alphabet = 5;
            windowLen = 19;
            totalIndexSize = (long) Math.pow(alphabet, windowLen);
            binNum = (int) Math.pow(alphabet, 4); //one bin per combination of the first 4 letters
            bins = new int[binNum];
            binSize = totalIndexSize / binNum;

            //initialise the array
            for (int i = 0; i < binNum; i++) {
                bins[i] = 0;
            }

            // The chromosome number passed to getAA is the index in the directory listing, so
            // non-.fa entries still use up numbers and the listing order decides the numbering.
            for (int i = 0; i < chromosomes.length; i++) {
                if (isFastaFile(chromosomes[i])) {
                    FileInputStream in = new FileInputStream(chromosomes[i]);
                    area.append("about to start indexing " + chromosomes[i].getName());
                    getAA(in, cpw, i, area);
                    in.close();
                    java.lang.System.gc();
                    area.append("seq count is " + sequenceCount);
                    area.append("max Length is " + maxLength);
                }
            }

            // These load clauses must come after every INFILE line that getAA printed, so the
            // control file stays open across all files.
            cpw.println("APPEND");
            cpw.println("INTO TABLE " + genome.toUpperCase() + "SEQUOIA");
            cpw.println("Fields terminated by '$' trailing nullcols");
            cpw.println("(Code, Chromosome, Location)");

            cpw.close();

            FileWriter outfw = new FileWriter(path + "dist.txt");
            PrintWriter outpw = new PrintWriter(outfw);

            for (int i = 0; i < binNum; i++) {
                outpw.println("" + i + "\t" + bins[i]);
            }

            outpw.close();

        } catch (Exception e) {
            // Any failure, including a null listing when chromosomesLocation is not a directory,
            // is printed and rethrown as an IOException.
            System.out.println(e);
            throw new IOException(e);
        }

        long end = System.currentTimeMillis();
        long time = (end - begin) / 1000;
        area.append("Total took " + time + " seconds");

    }

    private static boolean isFastaFile(File f) {
        // Only names ending in lowercase .fa are indexed; .fasta or .FA files are skipped.
        if (f.getName().endsWith(".fa")) {
            return true;
        }
        return false;
    }

}
