package garsatro;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import oracle.sql.ARRAY;
import oracle.sql.ArrayDescriptor;

/**
 * generate mismatch variants for a 19-mer DNA sequence code, including the input and its reverse complement
 */
public class MismatchGen3 {

	//letter codes indexed by letter - 'A': A=0, C=1, G=2, T=3, N=4
	static int[] alphCode = { 0,-1, 1,-1,-1, -1,2,-1,-1,-1,   -1,-1,-1,4,-1,  -1,-1,-1,-1,3,
              -1, -1, -1, -1, -1, -1 } ;
    /**
     * The other three of A, C, G, T for each code. N has none, so N positions give no mismatch
     * variants and the arrays are filled less.
     */
    static int[][] substitute = new int[][]{{1, 2, 3}, {0, 2, 3}, {0, 1, 3}, {0, 1, 2}, new int[0]};
    //reverse complements as code
    static int revComp[] = {3, 2, 1, 0, 4};
    //the 19 digit number values in each position multiplied by letter codes
	static long[][] calcValues; //long!
	//19 array for the char
	static int[] charID;
    /**
     * These static arrays are rebuilt on every call and shared by all calls in the VM.
     */
    static int[] revCharID;
	//gives the power of the alphabet size for each position
	static int power[] = {18, 17, 16, 15, 14, 13, 12, 11, 10, 9, 8, 7, 6, 5, 4, 3, 2, 1, 0};

	/**
	 * Digit i has weight 5^(18-i), most significant first.
	 */
	static int alph = 5;
	
    /**
     * Does nothing; the class is used through its static methods.
     */
    public static void main(String[] arg){
    }

    /**
     * Requires 0 <= startCode < 5^19; a larger code gives a digit above 4 and an uncaught
     * ArrayIndexOutOfBoundsException. Returns null if the SQL array can't be built.
     */
    static public ARRAY generateAndRevCompFromCode(long startCode) {
        ARRAY theCodes = null;
        try {
            //count, plus up to three mismatches for the code and its reverse complement
            long[] variants = new long[55521];
            long code = 0;
            long revCode = 0;
            charID = new int[19];
            revCharID = new int[19];
            calcValues = new long[19][alph];

            //generate the 2d values
            for (int i = 0; i < 19; i++) {
                for (int j = 0; j < calcValues[0].length; j++) {
                    //alph to the power 18 down to 0
                    calcValues[i][j] = j * (long) (Math.pow(alph, power[i]));
                }
            }

            //initialise the letters
            for (int i = 0; i < 19; i++) {
                //the base-alph digit at position i
                charID[i] = (int) (startCode / (long) (Math.pow(alph, 18 - i)));
                //the remaining lower digits
                startCode = startCode % (long) (Math.pow(alph, 18 - i));
                // Reversing positions and complementing each digit gives the reverse complement's
                // code.
                revCharID[18 - i] = revComp[charID[i]];
                // For valid input, code rebuilds startCode exactly.
                code += calcValues[i][charID[i]];
                revCode += calcValues[18 - i][revCharID[18 - i]];
            }

            //now make all variants
            int counter = 1; //first position is the count of variants

            //the exact matches
            variants[counter] = code;
            counter++;
            for (int i = 0; i < 19; i++) {
                // Zeroes digit i so any substitute digit can be added in.
                long firstPosition = code - calcValues[i][charID[i]];
                for (int x = 0; x < substitute[charID[i]].length; x++) {
                    long firstVar = firstPosition + calcValues[i][substitute[charID[i]][x]];
                    //one mismatch
                    variants[counter] = firstVar;
                    counter++;
                    // j > i and k > j pick each set of positions once, so no code repeats within
                    // one strand. The two strands can still share codes, e.g. for a palindrome.
                    for (int j = i + 1; j < 19; j++) {
                        long secondPosition = firstVar - calcValues[j][charID[j]];
                        for (int y = 0; y < substitute[charID[j]].length; y++) {
                            long secondVar = secondPosition + calcValues[j][substitute[charID[j]][y]];
                            //two mismatches
                            variants[counter] = secondVar;
                            counter++;
                            for (int k = j + 1; k < 19; k++) {

                                long thirdPosition = secondVar - calcValues[k][charID[k]];
                                for (int z = 0; z < substitute[charID[k]].length; z++) {
                                    long thirdVar = thirdPosition + calcValues[k][substitute[charID[k]][z]];
                                    //three mismatches
                                    variants[counter] = thirdVar;
                                    counter++;
                                }
                            }
                        }
                    }
                }
            }

            //now the rev complement mismatches!
            variants[counter] = revCode; //the exact match
            counter++;
            for (int i = 0; i < 19; i++) {
                long revFirstPosition = revCode - calcValues[i][revCharID[i]];
                for (int x = 0; x < substitute[revCharID[i]].length; x++) {
                    long revFirstVar = revFirstPosition + calcValues[i][substitute[revCharID[i]][x]];
                    //one mismatch
                    variants[counter] = revFirstVar;
                    counter++;
                    for (int j = i + 1; j < 19; j++) {
                        long revSecondPosition = revFirstVar - calcValues[j][revCharID[j]];
                        for (int y = 0; y < substitute[revCharID[j]].length; y++) {
                            long revSecondVar = revSecondPosition + calcValues[j][substitute[revCharID[j]][y]];
                            //two mismatches
                            variants[counter] = revSecondVar;
                            counter++;
                            for (int k = j + 1; k < 19; k++) {

                                long revThirdPosition = revSecondVar - calcValues[k][revCharID[k]];
                                for (int z = 0; z < substitute[revCharID[k]].length; z++) {
                                    long revThirdVar = revThirdPosition + calcValues[k][substitute[revCharID[k]][z]];
                                    //three mismatches
                                    variants[counter] = revThirdVar;
                                    counter++;
                                }
                            }
                        }
                    }
                }
            }
            // Counts slot 0 itself; with no N this is 55,521.
            variants[0] = counter;

            // This URL gives the session's own connection and only works inside the database's
            // Java VM.
            Connection conn = DriverManager.getConnection("jdbc:default:connection:");
            // Must name a collection type in the database that can hold the whole array.
            ArrayDescriptor ad = ArrayDescriptor.createDescriptor("REVCODE_VARRAY_FROMCODE", conn);
            theCodes = new ARRAY(ad, conn, variants);

        } catch (SQLException e) {
            System.err.println("ERROR");
            e.printStackTrace();
        }
        return theCodes;
    } //end of generate...


	//makes the 117 entries; the count, the exact code and its rev comp, and 19 * 3 substitutions for each of them
	/**
	 * Generate all one mismatch DNA sequences with reverse complement for a startCode as Long
	 * @param startCode
	 */
	static public ARRAY generateAndRevCompOneMismatchFromCode(long startCode){
		ARRAY theCodes = null;
		try{
			// 1 + 2 × (1 + 19·3) = 117 slots with no N. The same startCode range applies.
			long[] variants = new long[117];
			long code = 0;
			long revCode = 0;
			charID = new int[19];
			revCharID = new int[19];
			calcValues = new long[19][alph];
			
			//generate the 2d values
			for(int i=0;i<19;i++){
				for(int j=0;j<calcValues[0].length;j++){
					//alph to the power 18 down to 0
					calcValues[i][j] = j * (long)(Math.pow(alph, power[i]));
				}
			}
			
			//initialise the letters
			for(int i=0;i<19;i++){
				//the base-alph digit at position i
				charID[i] = (int) (startCode/(long)(Math.pow(alph, 18 - i)));
				//the remaining lower digits
				startCode = startCode % (long)(Math.pow(alph, 18 - i));
				revCharID[18 - i] = revComp[charID[i]];
				code += calcValues[i][charID[i]];
				revCode += calcValues[18 - i][revCharID[18 - i]];
			}
			
			//now make all variants
			int counter = 1; //first position is the count of variants
			
			//the exact matches
			variants[counter] = code;
			counter++;
			for(int i=0;i<19;i++){
				long firstPosition = code - calcValues[i][charID[i]];
				for(int x=0;x<substitute[charID[i]].length;x++){
					long firstVar = firstPosition + calcValues[i][substitute[charID[i]][x]];
					//one mismatch
					variants[counter] = firstVar;
					counter++;
				}
			}
			
			//now the rev complement mismatches!
			variants[counter] = revCode; //the exact match
			counter++;
			for(int i=0;i<19;i++){
				long revFirstPosition = revCode - calcValues[i][revCharID[i]];
				for(int x=0;x<substitute[revCharID[i]].length;x++){
					long revFirstVar = revFirstPosition + calcValues[i][substitute[revCharID[i]][x]];
					//one mismatch
					variants[counter] = revFirstVar;
					counter++;
				}
			}
			variants[0] = counter;

			Connection conn = DriverManager.getConnection("jdbc:default:connection:");
			// Must name a collection type in the database that can hold 117 values.
			ArrayDescriptor ad = ArrayDescriptor.createDescriptor("ONE_MISMATCH_CODE_VARRAY", conn);
			theCodes = new ARRAY(ad, conn, variants);

		}
		catch(SQLException e){
			System.err.println("ERROR");
			e.printStackTrace();
		}	
		return theCodes;
	} //end of generate...
	
    /**
     * Generate 20 range codes: the 16-mer windows of a 25-mer sequence and of its reverse complement,
     * each padded to a 19 digit code
     */
    static public ARRAY exactAndRevSixteen(String sequence) {
        // Reads exactly the first 25 characters, which must be A, C, G, T or N in either case.
        // Otherwise the lookup throws and the SQL caller gets the error. Ten windows per strand,
        // starting at 0..9.
        ARRAY theCodes = null;
        long[] ranges = new long[20];
        int counter = 0;

        try {
            int[] bases = new int[25];
            int[] revBases = new int[25];

            for (int x = 0; x < 25; x++) {
                char curr = Character.toUpperCase(sequence.charAt(x));
                // A letter without a code gives -1, and revComp[-1] then throws.
                bases[x] = alphCode[curr - 65];
                // revBases is the reverse complement of the whole 25-mer, so its windows run in
                // that strand's own order.
                revBases[24 - x] = revComp[bases[x]];
            }
            long code = 0;
            long revCode = 0;
            long nineteenCode;
            long nineteenRevCode;

            for (int y = 0; y < 16; y++) {
                code = (code * alph) + bases[y];
                revCode = (revCode * alph) + revBases[y];
            }
            //pad the 16 digit codes to 19 digits in base alph
            nineteenCode = (long) (code * Math.pow(alph, 3));
            // Multiplying by 5^3 = 125 appends three A digits, giving the smallest 19-mer code
            // with this 16-mer prefix. E.g. fifteen A's then C has code 1 and becomes 125.
            nineteenRevCode = (long) (revCode * Math.pow(alph, 3));
            ranges[counter] = nineteenCode;
            counter++;
            for (int z = 16; z < 25; z++) {
                // Keeps the low 15 digits, then shifts in the next base.
                code = ((code % (long) Math.pow(alph, 15)) * alph) + bases[z];
                nineteenCode = (long) (code * Math.pow(alph, 3));
                ranges[counter] = nineteenCode;
                counter++;
            }
            ranges[counter] = nineteenRevCode;
            counter++;
            for (int z = 16; z < 25; z++) {
                revCode = ((revCode % (long) Math.pow(alph, 15)) * alph) + revBases[z];
                nineteenRevCode = (long) (revCode * Math.pow(alph, 3));
                ranges[counter] = nineteenRevCode;
                counter++;
            }
            Connection conn = DriverManager.getConnection("jdbc:default:connection:");
            ArrayDescriptor ad = ArrayDescriptor.createDescriptor("SIXTEEN_CODE_VARRAY", conn);
            theCodes = new ARRAY(ad, conn, ranges);

        } catch (Exception e) {
            System.err.println("ERROR");
            e.printStackTrace();
            throw new RuntimeException(e); //the SQL caller gets an error, not a null
        }
        return theCodes;
    }
}
