/*
 * Checks MismatchGen3's three functions by the SQL type name and values of the ARRAY each returns.
 * The code helper builds expected values by reading bases as base-5 digits, A to N as 0 to 4, with
 * the first base most significant.
 */
package garsatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.sql.SQLException;

import oracle.sql.ARRAY;
import org.junit.Test;

public class MismatchGen3Test {

    static long code(String bases) {
        long code = 0;
        for (char c : bases.toCharArray()) {
            // For example, CGT gives (1*5 + 2)*5 + 3 = 38.
            code = code * 5 + "ACGTN".indexOf(c);
        }
        return code;
    }

    @Test
    public void oneMismatchGivesTheCodeItsReverseComplementAndTheirSubstitutions() throws SQLException {
        ARRAY codes = MismatchGen3.generateAndRevCompOneMismatchFromCode(0);
        long[] values = codes.getLongArray();
        assertEquals("ONE_MISMATCH_CODE_VARRAY", codes.getSQLTypeName());
        // Entry 0 holds the length, 117 = 1 + 2*(1 + 19*3). That is the code and its 57 single
        // substitutions, then the same for the reverse complement, which begins at index 59 as all
        // T's.
        assertEquals(117, values.length);
        assertEquals(117, values[0]);
        assertEquals(0, values[1]);
        assertEquals(code("CAAAAAAAAAAAAAAAAAA"), values[2]);
        assertEquals(code("TTTTTTTTTTTTTTTTTTT"), values[59]);
    }

    @Test
    public void upToThreeMismatchesSubstituteNoN() throws SQLException {
        ARRAY codes = MismatchGen3.generateAndRevCompFromCode(0);
        assertEquals("REVCODE_VARRAY_FROMCODE", codes.getSQLTypeName());
        // 55521 = 1 + 2*(1 + 19*3 + 171*9 + 969*27), counting one, two and three substituted
        // positions out of 19, with three bases each.
        assertEquals(55521, codes.getLongArray()[0]);
        //with an N, 18 bases are substituted for the code and its reverse complement
        long withN = MismatchGen3.generateAndRevCompFromCode(code("AAAAAAAAAAAAAAAAAAN")).getLongArray()[0];
        assertEquals(1 + 2 * (1 + 18 * 3 + 153 * 9 + 816 * 27), withN);
    }

    @Test
    public void sixteenMerWindowsOfTheSequenceAndItsReverseComplement() throws SQLException {
        ARRAY codes = MismatchGen3.exactAndRevSixteen("ACGTTACGTACGTACGTACGTACGG");
        long[] values = codes.getLongArray();
        assertEquals("SIXTEEN_CODE_VARRAY", codes.getSQLTypeName());
        // The 25 letters give 10 windows of 16, and 10 more come from the reverse complement, each
        // coded with three A's appended. Index 10 starts the reverse-complement windows.
        assertEquals(20, values.length);
        assertEquals(code("ACGTTACGTACGTACGAAA"), values[0]);
        assertEquals(code("CCGTACGTACGTACGTAAA"), values[10]);
        assertEquals(values[10], MismatchGen3.exactAndRevSixteen("acgttacgtacgtacgtacgtacgg").getLongArray()[10]);
        assertThrows(RuntimeException.class, () -> MismatchGen3.exactAndRevSixteen("ACGTACGT"));
    }
}
