/*
 * Ordered list of Token objects that Tokenizer fills, walked through getIterator in insertion
 * order.
 */
package edu.cmu.taghelpertools.tokenizer;

import java.util.ArrayList;
import java.util.Iterator;

public class Tokens {

	private ArrayList<Token> tokens = new ArrayList<Token>();

	public void addToken(Token token) {
		tokens.add(token);
	}

	// Yields exactly getNumTokens() tokens, in order.
	public Iterator getIterator() {
		// Raw iterator, so callers cast each element to Token.
		return tokens.iterator();
	}

	public int getNumTokens() {
		return tokens.size();
	}

}
