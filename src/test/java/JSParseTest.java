import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class JSParseTest {

	/** Every token of p as "type text", read with nextToken() until it gives null. */
	static List<String> tokens(JSParse p) {
		List<String> all = new ArrayList<String>();
		String[] t;
		while ((t = p.nextToken()) != null)
			all.add(t[1] + " " + t[0]);
		return all;
	}

	@Test
	public void stringsOfBothKindsKeepEscapedQuotesAndAnOpenOneStopsTheScan() {
		assertEquals(Arrays.asList("literal x", "space  ", "operator =", "operator  ",
				"string 'a\\'b'", "space  ", "operator +", "operator  ", "string \"c\\\"d\"",
				"operator ;"), tokens(new JSParse("x = 'a\\'b' + \"c\\\"d\";")));

		JSParse p = new JSParse("s = 'open\nx = 1;");
		assertEquals(Arrays.asList("literal s", "space  ", "operator =", "operator  ",
				"string 'open"), tokens(p));
		assertNull(p.nextToken());
	}

	@Test
	public void blockAndLineComments() {
		assertEquals(Arrays.asList("operator /", "comment * c */", "space  ", "literal a",
				"space  ", "comment // line\n", "literal b"),
				tokens(new JSParse("/* c */ a // line\nb")));
	}

	@Test
	public void slashAfterParenthesisStartsRegexElsewhereIsDivision() {
		assertEquals(Arrays.asList("literal f", "operator (", "regex /a+/", "operator )",
				"literal a", "space  ", "operator /", "space  ", "literal b"),
				tokens(new JSParse("f(/a+/)a / b")));
	}

	@Test
	public void operatorRunIsCutByTheTwoCharacterPairs() {
		assertEquals(Arrays.asList("literal a", "operator +=", "operator -", "literal b"),
				tokens(new JSParse("a+=-b")));
	}

	@Test
	public void validReportsNothingForAFullScanAndTheLinesRoundTheStop() {
		assertEquals("", new JSParse("var a = 'x';\nf(/y/);").valid());
		assertEquals("\n2  var b = \"x\n3  var c = 2;\n4  var d;",
				new JSParse("var a = 1;\nvar b = \"x\nvar c = 2;\nvar d;\nvar e;").valid());
	}
}
