package edu.cmu.taghelpertools.tokenizer;

import edu.cmu.taghelpertools.middle_layer.OptionsModel;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class Tokenizer {

	// Language names and their stopword lists; OptionsModel indexes both, so they must line up.
	public static final String[] LANGS = { "English" };
	public static final String[] STPS = { EnglishTokenizer.STOPWORD_FILENAME };

	private static final Pattern WORD = Pattern.compile("\\S+");

	private static Tokenizer instance = null;

	/**
	 * Gives the tokenizer for the options' language. English is the only one, and its tokenizer is
	 * made once and reused, since loading the tagger's model is slow.
	 */
	public static synchronized Tokenizer getInstance(OptionsModel optionsModel) {
		if (instance == null)
			instance = new EnglishTokenizer();
		return instance;
	}

	protected abstract String stem(String word);

	protected abstract String[] tag(String[] words);

	// Cuts text at white space and keeps every token, stopwords included.
	public Tokens tokenizeIncStopword(String text) {
		return cut(text, false);
	}

	// As tokenizeIncStopword, with the stem as index token and the word as surface token.
	public Tokens lemmatizeIncStopword(String text) {
		return cut(text, true);
	}

	private Tokens cut(String text, boolean lemmatize) {
		Tokens tokens = new Tokens();
		Matcher m = WORD.matcher(text);
		while (m.find())
			tokens.addToken(new Token(lemmatize ? stem(m.group()) : m.group(), m.group(), m.start()));
		return tokens;
	}

	/**
	 * Tags the white-space tokens of text and returns one token per tag bigram, padded with BOL and
	 * EOL: "the dog" gives index tokens BOL_DT, DT_NN, NN_EOL and surface tokens BOL_the, the_dog,
	 * dog_EOL. Each starts where its first word does. An empty text gives none.
	 */
	public Tokens getPOSBigrams(String text) {
		Tokens bigrams = new Tokens();
		ArrayList<String> words = new ArrayList<String>();
		ArrayList<Integer> starts = new ArrayList<Integer>();
		Matcher m = WORD.matcher(text);
		while (m.find()) {
			words.add(m.group());
			starts.add(m.start());
		}
		if (words.isEmpty())
			return bigrams;
		String[] tags = tag(words.toArray(new String[0]));

		String prevTag = "BOL";
		String prevWord = "BOL";
		int prevStart = 0;
		for (int i = 0; i < tags.length; i++) {
			bigrams.addToken(new Token(prevTag + "_" + tags[i], prevWord + "_" + words.get(i), prevStart));
			prevTag = tags[i];
			prevWord = words.get(i);
			prevStart = starts.get(i);
		}
		bigrams.addToken(new Token(prevTag + "_EOL", prevWord + "_EOL", prevStart));
		return bigrams;
	}

}
