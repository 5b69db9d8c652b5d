/*
 * Stand-in for Oracle Database calling MismatchGen3's Java stored functions: given a 19-mer code
 * and a 25-letter sequence, it calls the three functions as Oracle would and prints, for each,
 * the SQL type name, the count in entry 0 (where there is one) and the codes.
 */
package oracle;

import java.sql.SQLException;
import java.util.Arrays;

import garsatro.MismatchGen3;
import oracle.sql.ARRAY;

public class CallMismatchGen3 {

    public static void main(String[] args) throws SQLException {
        long code = Long.parseLong(args[0]);
        print(MismatchGen3.generateAndRevCompFromCode(code), true);
        print(MismatchGen3.generateAndRevCompOneMismatchFromCode(code), true);
        print(MismatchGen3.exactAndRevSixteen(args[1]), false);
    }

    static void print(ARRAY codes, boolean counted) throws SQLException {
        if (codes == null) {
            System.out.println("null");
            return;
        }
        long[] values = codes.getLongArray();
        System.out.println(codes.getSQLTypeName() + (counted ? " count " + values[0] : ""));
        long[] shown = counted ? Arrays.copyOfRange(values, 1, (int) values[0]) : values;
        System.out.println(Arrays.toString(shown));
    }
}
