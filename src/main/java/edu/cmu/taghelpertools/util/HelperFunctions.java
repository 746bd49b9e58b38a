package edu.cmu.taghelpertools.util;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HelperFunctions {

	// Each punctuation character and, at the same position, the special token that stands for it.
	private static final String PUNC = ",.;:-?!*&@#%(){}<>\"$\\/+~^[]";
	private static final List<String> SPECIAL_TOKENS = Arrays.asList("<COMMA>", "<PERIOD>",
			"<SEMICOLON>", "<COLON>", "<DASH>", "<QUESTIONMARK>", "<EXCLAMATIONMARK>", "<ASTERISK>",
			"<AMPERSAND>", "<ATSIGN>", "<NUMBERSIGN>", "<PERCENTSIGN>", "<OPENPAREN>", "<CLOSEPAREN>",
			"<OPENCURLY>", "<CLOSECURLY>", "<LESSTHAN>", "<GREATERTHAN>", "<DOUBLEQUOTE>", "<DOLLAR>",
			"<BACKSLASH>", "<FORWARDSLASH>", "<PLUSSIGN>", "<TILDE>", "<CARAT>", "<LEFTSQUAREPAREN>",
			"<RIGHTSQUAREPAREN>");
	private static final Pattern SPECIAL = Pattern.compile("<[A-Z]+>");

	/**
	 * Turns each punctuation character into its special token with a space on each side, in one
	 * pass, so the "<" and ">" of an inserted token are not replaced again. English is the only
	 * language, so lang selects nothing yet.
	 */
	public static String replacePuncWithSpecialTokens(String text, String lang) {
		StringBuilder sb = new StringBuilder();
		for (char c : text.toCharArray()) {
			int i = PUNC.indexOf(c);
			if (i < 0)
				sb.append(c);
			else
				sb.append(' ').append(SPECIAL_TOKENS.get(i)).append(' ');
		}
		return sb.toString();
	}

	// Turns each special token back into its punctuation character.
	public static String replaceSpecialTokensWithPunc(String text, String lang) {
		return SPECIAL.matcher(text).replaceAll(m -> {
			int i = SPECIAL_TOKENS.indexOf(m.group());
			return Matcher.quoteReplacement(i < 0 ? m.group() : PUNC.substring(i, i + 1));
		});
	}

}
