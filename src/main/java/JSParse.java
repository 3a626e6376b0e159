/*
 * A table-driven scanner splits JavaScript text into typed tokens (space, string, operator,
 * comment, literal, regex) and reports where the text could not be scanned. The constructor builds
 * two transition tables from text rows. nextToken0 runs each character's class through the current
 * table, buffering or emitting text by the cell's action, and uses the regex-aware table for the
 * token right after one ending in '('. nextToken splits long operator runs, and valid drains all
 * tokens and then judges where scanning stopped. Position, line count and state live in fields, so
 * each instance scans its string once.
 */
import java.io.File;
import java.io.FileNotFoundException;
import java.util.Scanner;

public class JSParse {

	/**
	 * Indexed [state][character class], 13 states by 11 classes. statesr and outr are used while
	 * inp is set; their row 5 lets a slash start a regex. states and out share every other row.
	 * The out tables hold b, db, ds, or "" for an error.
	 */
	int[][] statesr = new int[13][];
	int[][] states = new int[13][];
	String[][] outr = new String[13][];
	String[][] out = new String[13][];

	public JSParse(String str) {
		this.str = str;

		// Each row: state number, state name, then per character class the
		// next state and the output action (b, db, ds; none means error).
		String[] s = {
				"0 init       1(db) 3(db)  5(db)  0(ds)  9(db)  0(b)  0(ds)  0(ds) 0(ds) 10(db)  9(db)",
				"1 strings1   0(ds) 1(b)   1(b)  2(b)  1(b)   1(b)   1(b)  13    13     1(b)     1(b)",
				"2 strings0   1(b)  1(b) 1(b)   1(b)   1(b)  1(b)   1(b)  1(b)   1(b)  1(b)      1(b)",
				"3 stringd1   3(b) 0(ds)   3(b)  4(b)  3(b)   3(b)   3(b)  13     13    3(b)     3(b)",
				"4 stringd0   3(b) 3(b)   3(b)   3(b)   3(b) 3(b)    3(b) 3(b)    3(b) 3(b)      3(b)",
				"5 commenc1   11(b) 11(b)  8(b)  12(b)  6(b)  11(b) 11(b) 11(b) 11(b)  11(b)   11(b)",
				"6 commenc2   6(b)  6(b)  6(b)   6(b)   7(b)   6(b)  6(b)  6(b) 6(b)   6(b)    6(b)",
				"7 commenc3   6(b)  6(b)  0(ds)  6(b)   7(b)   6(b)  6(b)  6(b)  6(b)  6(b)    6(b)",
				"8 commenp    8(b)   8(b)  8(b)  8(b)   8(b)   8(b)  8(b)   0(ds)  0(ds)   8(b)   8(b)",
				"9 operator   1(db)  3(db) 5(db) 9(ds)  9(db) 0(ds)  0(ds)  0(ds) 0(ds)  10(db) 9(b)",
				"10 literal   1(db)  3(db) 5(db) 9(ds)  9(ds) 0(db)  0(ds)  0(ds) 0(ds)  10(b)  9(db)",
				"11 regex     11(b)  11(b) 0(ds)  12(b)  11(b)  11(b)  11(b)  11(b)  11(b)  11(b)  11(b)",
				"12 regex0    11(b) 11(b) 11(b)  11(b)   11(b)   11(b) 11(b)  13     13    11(b)   11(b)" };

		// Outside an open parenthesis a slash is not read as a regex start
		String s5 = "5 commenc1   13   13    8(b)   13    6(db)   0(db)  0(ds) 0(ds) 0(ds) 10(db)  9(db)";

		// Each row splits on spaces, and the first two fields are the state number and name, so
		// field k maps to column k-2. Digits give the next state and lowercase letters the action,
		// so "13" becomes state 13 with action "", an error.
		for (int j = 0; j < 13; j++) {
			statesr[j] = new int[11];
			outr[j] = new String[11];
			String[] z = s[j].split("[ ]+");

			for (int k = 2; k < z.length; k++) {
				String q = z[k];
				statesr[j][k - 2] = Integer.parseInt(q.replaceAll("[^0-9]", ""));
				outr[j][k - 2] = q.replaceAll("[^a-z]", "");

			}

		}

		
		// Row 5 is replaced only after statesr and outr are built, so they keep the regex-start
		// row while states and out get s5.
		s[5] = s5;
		for (int j = 0; j < 13; j++) {
			states[j] = new int[11];
			out[j] = new String[11];
			String[] z = s[j].split("[ ]+");

			for (int k = 2; k < z.length; k++) {
				String q = z[k];
				states[j][k - 2] = Integer.parseInt(q.replaceAll("[^0-9]", ""));
				out[j][k - 2] = q.replaceAll("[^a-z]", "");

			}

		}

	}

	final int INIT = 0;
	final int STRINGS1 = 1;
	final int STRINGS0 = 2;
	final int STRINGD1 = 3;
	final int STRINGD0 = 4;
	final int COMMENTC1 = 5;
	final int COMMENTC2 = 6;
	final int COMMENTC3 = 7;
	final int COMMENTP = 8;
	final int OPERATOR = 9;
	final int LITERAL = 10;
	final int REGEX = 11;
	final int REGEX0 = 12;

	/**
	 * Has no row in the tables; nextToken0 returns null once the state reaches it.
	 */
	final int ERROR = 13;

	String str;

	// Maps a character to its column in the state tables
	int code(char c) {

		// Classes 0 to 8 are the index in this string: quote, double quote, slash, backslash,
		// star, space, tab, CR and LF. Any other character is class 9, or class 10 if it appears
		// in the operator list, so 'a' gives 9 and '(' gives 10.
		String x = "'\"/\\* \t\r\n";
		int k = x.length();
		for (int i = 0; i < k; i++) {
			if (x.charAt(i) == c) {
				return i;
			}
		}

		x = "~!@#%^&()-+={[]}|:;<>,?`";
		for (int j = 0; j < x.length(); j++) {
			if (x.charAt(j) == c)
				return k + 1;

		}
		return k;
	}

	int state = INIT;
	/**
	 * Index of the last character read, starting before the text. linenum counts the '\n'
	 * characters read so far.
	 */
	int position = -1;
	int linenum = 0;
	StringBuffer buff = new StringBuffer();
	boolean parenthesis = false;

	boolean inp = false;

	/**
	 * Sets inp after a token whose text, trimmed of spaces, ends with '(', and clears it after the
	 * next non-blank token. The regex table therefore applies only while the following token is
	 * scanned. Tokens made only of spaces leave inp unchanged.
	 */
	void parenth(String ans) {

		String ans0 = ans.replaceFirst("^[ ]+", "").replaceFirst("[ ]+$", "");
		if (ans0.equals(""))
			return;
		if (!inp)
			inp = ans0.charAt(ans0.length() - 1) == '(';
		else
			inp = false;
	}

	/**
	 * Holds the unsplit rest of a multi-character operator token between nextToken calls. Pairs
	 * are tried in list order, each first as an exact match and then as a prefix.
	 */
	StringBuffer buf = new StringBuffer();
	String[] pairs = "[],(),{},<=,>=,++,--,+=,==,-=,*=,/=,%=,||,&&,&=,|=,!=,<<,>>"
			.split(",");

	/**
	 * Non-operator and single-character tokens pass through. A longer operator run is buffered and
	 * cut into entries of pairs or single characters, so "+=-" yields "+=" then "-".
	 */
	String[] nextToken() {
		if (buf.length() == 0) {
			String[] a = nextToken0();

			// null means either the end of the input or a scan error; valid tells them apart by
			// position and state.
			if (a == null)
				return null;

			if (a[1].equals("operator")) {
				if (a[0].length() == 1)
					return a;

				buf.append(a[0]);
			} else
				return a;
		}

		for (int i = 0; i < pairs.length; i++) {

			if (buf.toString().equals(pairs[i])) {
				buf.setLength(0);
				return new String[] { pairs[i], "operator" };
			}

			if (buf.toString().indexOf(pairs[i]) == 0) {
				// Every entry in pairs is two characters long, so a prefix match removes exactly
				// two.
				buf.delete(0, 2);
				return new String[] { pairs[i], "operator" };
			}

		}
		// When no pair fits, the first character is emitted alone.
		String ans = "" + buf.charAt(0);
		buf.delete(0, 1);

		return new String[] { ans, "operator" };

	}

	/**
	 * Action b appends the character and keeps reading. db emits the buffer, typed by the state it
	 * was read in, and starts a new buffer with this character. ds emits the buffer plus this
	 * character. A missing action leaves the state at ERROR and returns the text gathered so far,
	 * or null.
	 */
	String[] nextToken0() {

		if (state == ERROR)
			return null;
		// Token type by state index; splitting on the quoted commas gives 13 entries, one per
		// state.
		String[] type = "space','string','string','string','string','operator','comment','comment','comment','operator','literal','regex','regex"
				.split("','");

		while (true) {

			// At the end of input, the leftover buffer is returned typed by the current state, so
			// an unclosed string comes back as a string token. The next call returns null.
			if (position == str.length() - 1) {

				if (buff.toString().equals("")) {
					
					return null;
				} else {

					String ans = buff.toString();
					buff.setLength(0);

					return new String[] { ans, type[state] };
				}
			}

			position++;
			char ch = str.charAt(position);
			if (ch == '\n') {
				linenum++;
			}

			int d = state;
			int c = code(ch);
			String o = "";

			if (inp) {
				state = statesr[d][c];
				o = outr[d][c];
			} else {
				state = states[d][c];
				o = out[d][c];
			}

			if (o.equals("")) {  //error

				if (!buff.toString().equals(""))

					return new String[] { buff.toString(), type[d] };

				else {
					
					return null;
				}

			} else if (o.equals("b")) {  // buffer append
				buff.append(ch);

				continue;

			} 
			else if(o.equals("db")){
			
				String ans = buff.toString();
				buff.setLength(0);
				buff.append(ch);

				// An empty buffer, as at the first character of the text, emits nothing and
				// reading goes on.
				if (ans.equals(""))
					continue;
				{   parenth(ans);
					return new String[] { ans, type[d ] };
				}
			}
			else if(o.equals("ds")){
			
				String ans = buff.toString();					
				// add ch to last
				if (ans.equals(""))
					return new String[] { ch +"", type[d ] };
				else {	buff.setLength(0);
				
					parenth(ans);

					return new String[] {ans + ch , type[d ] };
				}
			}
			
		}

	}

	/**
	 * Prints each token's type, then its text.
	 */
	void navigate() {
		String x[] = null;
		while ((x = nextToken()) != null) {

			System.out.println(x[1] + "        " + x[0] + '\n');

		}
	}

	String valid() {

		String x[] = null;

		while ((x = nextToken()) != null) {
			System.out.println(x[1] + "  " + x[0]);
		}

		// If scanning stopped before the last character, or the text ends inside a string, block
		// comment or regex, this reports the line where it stopped plus one line before and after,
		// numbered from 1, with linenum counting newlines read. A full scan returns an empty string.
		boolean t = position >= str.length() - 1 && (state == INIT || state == COMMENTC1
				|| state == COMMENTP || state == OPERATOR || state == LITERAL);

		
		// The -1 limit keeps trailing empty lines, so there is one more entry than there are
		// newlines and lines[linenum] always exists.
		String[] lines = str.split("\n", -1);
		StringBuffer a = new StringBuffer();
		if (!t) {

			if (linenum>= 1)
				a.append("\n" + (linenum ) + "  "
						+ lines[linenum - 1]);
			a.append("\n" + (linenum + 1) + "  " + lines[linenum]);

			if (linenum + 1 < lines.length)
				a.append("\n" + (linenum + 2) + "  " + lines[linenum + 1]);

		}

		
		
		return a.toString();
	}

	public static void main(String[] args) throws FileNotFoundException {
		// Scans the file named by the first argument and prints its tokens; an empty file is
		// scanned as an empty string and gives none.
		Scanner in = new Scanner(new File(args[0])).useDelimiter("\\Z");
		new JSParse(in.hasNext() ? in.next() : "").navigate();
	}

}
