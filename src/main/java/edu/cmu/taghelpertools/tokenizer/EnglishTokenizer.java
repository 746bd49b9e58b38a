package edu.cmu.taghelpertools.tokenizer;

import opennlp.tools.postag.POSModel;
import opennlp.tools.postag.POSTagFormat;
import opennlp.tools.postag.POSTaggerME;
import opennlp.tools.stemmer.PorterStemmer;

import java.io.IOException;
import java.io.InputStream;

public class EnglishTokenizer extends Tokenizer {

	// Classpath path of the English stopword list, one word a line.
	public static final String STOPWORD_FILENAME = "/stopwords/english.txt";

	// The Penn Treebank model that opennlp-postag-models ships at the root of its jar.
	private static final String POS_MODEL = "/en-pos-maxent.bin";

	private PorterStemmer stemmer = new PorterStemmer();
	private POSTaggerME tagger = null;

	public EnglishTokenizer() {
		try (InputStream in = EnglishTokenizer.class.getResourceAsStream(POS_MODEL)) {
			// Penn tags, not Universal Dependencies: callers tell PRP$ from $ and read . and , as tags.
			tagger = new POSTaggerME(new POSModel(in), POSTagFormat.PENN);
		} catch (IOException e) {
			throw new RuntimeException("Cannot load " + POS_MODEL, e);
		}
	}

	protected String stem(String word) {
		return stemmer.stem(word);
	}

	protected String[] tag(String[] words) {
		return tagger.tag(words);
	}

}
