/*
 * Checks JSParse's tokenizer on strings, comments, regex versus division and operator runs, its
 * valid() report of where a scan stops, and the token listing its main method prints. Tokens are
 * read one by one until nextToken gives null and written as type then text.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JSParseTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Every token of p as "type text", read with nextToken() until it gives null. */
	static List<String> tokens(JSParse p) {
		List<String> all = new ArrayList<String>();
		String[] t;
		// nextToken gives an array with the text at 0 and the type at 1, and null once the scan
		// ends; the list puts the type first.
		while ((t = p.nextToken()) != null)
			all.add(t[1] + " " + t[0]);
		return all;
	}

	@Test
	public void stringsOfBothKindsKeepEveryEscapeAndAnOpenOneStopsTheScan() {
		assertEquals(Arrays.asList("literal x", "space  ", "operator =", "operator  ",
				"string 'a\\'\\\"b'", "space  ", "operator +", "operator  ",
				"string \"c\\\"\\'\\/\\(d\"", "operator ;"),
				tokens(new JSParse("x = 'a\\'\\\"b' + \"c\\\"\\'\\/\\(d\";")));

		// The quote opened on the first line is never closed, so the string token runs to the line
		// end, nothing after it is scanned, and a further nextToken stays null.
		JSParse p = new JSParse("s = 'open\nx = 1;");
		assertEquals(Arrays.asList("literal s", "space  ", "operator =", "operator  ",
				"string 'open"), tokens(p));
		assertNull(p.nextToken());
	}

	@Test
	public void blockAndLineComments() {
		// The block comment opener splits: the slash is an operator and the comment token starts
		// at the asterisk, while a line comment keeps its closing newline.
		assertEquals(Arrays.asList("operator /", "comment * c */", "space  ", "literal a",
				"space  ", "comment // line\n", "literal b"),
				tokens(new JSParse("/* c */ a // line\nb")));
	}

	@Test
	public void slashAfterParenthesisStartsRegexElsewhereIsDivision() {
		// A slash right after an opening parenthesis starts a regex, escapes included; after a
		// literal it is division.
		assertEquals(Arrays.asList("literal f", "operator (", "regex /a+/", "operator )",
				"literal a", "space  ", "operator /", "space  ", "literal b", "operator (",
				"regex /\\'/", "operator )"), tokens(new JSParse("f(/a+/)a / b(/\\'/)")));
	}

	@Test
	public void operatorRunIsCutByTheTwoCharacterPairs() {
		// The run +=- yields += and then -, not one three-character operator.
		assertEquals(Arrays.asList("literal a", "operator +=", "operator -", "literal b"),
				tokens(new JSParse("a+=-b")));
	}

	@Test
	public void validReportsNothingForAFullScanAndTheLinesRoundTheStop() {
		assertEquals("", new JSParse("var a = 'x';\nf(/y/);").valid());
		assertEquals("\n2  var b = \"x\n3  var c = 2;\n4  var d;",
				new JSParse("var a = 1;\nvar b = \"x\nvar c = 2;\nvar d;\nvar e;").valid());
	}

	@Test
	public void mainListsTheTokensOfTheNamedFile() throws Exception {
		File f = tmp.newFile("a.js");
		Files.write(f.toPath(), "f(/a+/); // note\ns = \"hi\";\n".getBytes(StandardCharsets.UTF_8));
		ByteArrayOutputStream listed = new ByteArrayOutputStream();
		PrintStream out = System.out;
		// The listing is captured by swapping System.out, which is restored in finally even if
		// main throws.
		System.setOut(new PrintStream(listed, true));
		try {
			JSParse.main(new String[] { f.getPath() });
		} finally {
			System.setOut(out);
		}
		String s = listed.toString();
		// Each listed line is the type, eight spaces, then the token text.
		assertTrue(s, s.contains("regex        /a+/\n") && s.contains("comment        // note\n")
				&& s.contains("string        \"hi\"\n"));
		// An empty file must list without throwing; its output goes to the real System.out.
		JSParse.main(new String[] { tmp.newFile("empty.js").getPath() });
	}
}
