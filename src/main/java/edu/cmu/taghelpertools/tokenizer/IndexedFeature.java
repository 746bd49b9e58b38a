package edu.cmu.taghelpertools.tokenizer;

/**
 * The key of every feature map. Two are equal when their feature names are equal; index and length
 * only record where the feature first stood, so repeats of one feature count under one key.
 */
public class IndexedFeature {

	private String feature;
	private int index;
	private int length;

	public IndexedFeature(String feature, int index, int length) {
		this.feature = feature;
		this.index = index;
		this.length = length;
	}

	public boolean equals(Object obj) {
		return obj instanceof IndexedFeature && feature.equals(((IndexedFeature) obj).feature);
	}

	public int hashCode() {
		return feature.hashCode();
	}

	public String toString() {
		return feature;
	}

}
