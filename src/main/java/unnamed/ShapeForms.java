package unnamed;

/**
 * One row of the Arabic shaping table: a letter and its presentation forms.
 */
final class ShapeForms {
	final char letter;
	final char finalForm;
	final char initialForm;
	final char mediumForm;
	final char isolatedForm;

	ShapeForms(char letter, char finalForm, char initialForm, char mediumForm, char isolatedForm) {
		this.letter = letter;
		this.finalForm = finalForm;
		this.initialForm = initialForm;
		this.mediumForm = mediumForm;
		this.isolatedForm = isolatedForm;
	}
}
