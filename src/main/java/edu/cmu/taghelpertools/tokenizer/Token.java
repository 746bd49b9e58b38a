package edu.cmu.taghelpertools.tokenizer;

public class Token {

	private String indexToken;
	private String surfaceToken;
	private int index;

	/**
	 * indexToken is the form feature names use (the stem when lemmatizing), surfaceToken the word
	 * as it stood, and index the character offset where it starts in the text it was cut from.
	 */
	public Token(String indexToken, String surfaceToken, int index) {
		this.indexToken = indexToken;
		this.surfaceToken = surfaceToken;
		this.index = index;
	}

	public int getIndex() {
		return index;
	}

	public String getIndexToken() {
		return indexToken;
	}

	public String getSurfaceToken() {
		return surfaceToken;
	}

}
