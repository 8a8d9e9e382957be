/*
 * Converts a logical-order Arabic-script string into display form in two passes. The first pass
 * replaces each listed letter with the positional form from shapeTable, chosen by whether its
 * original neighbours connect to it, and then swaps a few character sequences. The second pass
 * reorders the shaped text for left-to-right drawing. It splits the text into Arabic and Latin
 * runs, reverses Arabic runs word by word with flushWord, keeps Latin runs in order with
 * flushBuffer, and builds the result mostly by prepending runs to outputBuffer. The three static
 * buffers are shared by every call, and shape clears them before it uses them.
 */
package unnamed;

public final class ArabicShaper {
	
	/**
	 * ligatureA and ligatureB are two-character sequences of already shaped forms; after the first
	 * pass of shape, each is replaced by the single character in ligatureC or ligatureD.
	 */
	private static final String ligatureA = "\ufedf\ufe8e";
	private static final String ligatureB = "\ufee0\ufe8e";
	private static final String ligatureC = "\ufefb";
	private static final String ligatureD = "\ufefc";
	/**
	 * Lookup table for the first pass of shape, which scans it linearly for the entry whose letter
	 * equals the input character and reads one of its four form fields; a letter with no entry
	 * passes through unchanged.
	 */
	private static ShapeForms[] shapeTable = {
		new ShapeForms('\u0630', '\ufeac', '\ufeab', '\ufeac', '\ufeab'),
		new ShapeForms('\u062f', '\ufeaa', '\ufea9', '\ufeaa', '\ufea9'),
		new ShapeForms('\u062c', '\ufe9e', '\ufe9f', '\ufea0', '\ufe9d'),
		new ShapeForms('\u062d', '\ufea2', '\ufea3', '\ufea4', '\ufea1'),
		new ShapeForms('\u062e', '\ufea6', '\ufea7', '\ufea8', '\ufea5'),
		new ShapeForms('\u0647', '\ufeea', '\ufeeb', '\ufeec', '\ufee9'),
		new ShapeForms('\u0639', '\ufeca', '\ufecb', '\ufecc', '\ufec9'),
		new ShapeForms('\u063a', '\ufece', '\ufecf', '\ufed0', '\ufecd'),
		new ShapeForms('\u0641', '\ufed2', '\ufed3', '\ufed4', '\ufed1'),
		new ShapeForms('\u0642', '\ufed6', '\ufed7', '\ufed8', '\ufed5'),
		new ShapeForms('\u062b', '\ufe9a', '\ufe9b', '\ufe9c', '\ufe99'),
		new ShapeForms('\u0635', '\ufeba', '\ufebb', '\ufebc', '\ufeb9'),
		new ShapeForms('\u0636', '\ufebe', '\ufebf', '\ufec0', '\ufebd'),
		new ShapeForms('\u0637', '\ufec2', '\ufec3', '\ufec4', '\ufec1'),
		new ShapeForms('\u0643', '\ufeda', '\ufedb', '\ufedc', '\ufed9'),
		new ShapeForms('\u0645', '\ufee2', '\ufee3', '\ufee4', '\ufee1'),
		new ShapeForms('\u0646', '\ufee6', '\ufee7', '\ufee8', '\ufee5'),
		new ShapeForms('\u062a', '\ufe96', '\ufe97', '\ufe98', '\ufe95'),
		new ShapeForms('\u0627', '\ufe8e', '\ufe8d', '\ufe8e', '\ufe8d'),
		new ShapeForms('\u0644', '\ufede', '\ufedf', '\ufee0', '\ufedd'),
		new ShapeForms('\u0628', '\ufe90', '\ufe91', '\ufe92', '\ufe8f'),
		new ShapeForms('\u064a', '\ufef2', '\ufef3', '\ufef4', '\ufef1'),
		new ShapeForms('\u0633', '\ufeb2', '\ufeb3', '\ufeb4', '\ufeb1'),
		new ShapeForms('\u0634', '\ufeb6', '\ufeb7', '\ufeb8', '\ufeb5'),
		new ShapeForms('\u0638', '\ufec6', '\ufec7', '\ufec8', '\ufec5'),
		new ShapeForms('\u0632', '\ufeb0', '\ufeaf', '\ufeb0', '\ufeaf'),
		new ShapeForms('\u0648', '\ufeee', '\ufeed', '\ufeee', '\ufeed'),
		new ShapeForms('\u0629', '\ufe94', '\ufe93', '\ufe94', '\ufe93'),
		new ShapeForms('\u0649', '\ufef0', '\ufeef', '\ufef0', '\ufeef'),
		new ShapeForms('\u0631', '\ufeae', '\ufead', '\ufeae', '\ufead'),
		new ShapeForms('\u0624', '\ufe86', '\ufe85', '\ufe86', '\ufe85'),
		new ShapeForms('\u0621', '\ufe80', '\ufe80', '\ufe80', '\ufe80'),
		new ShapeForms('\u0626', '\ufe8a', '\ufe8b', '\ufe8c', '\ufe89'),
		new ShapeForms('\u0623', '\ufe84', '\ufe83', '\ufe84', '\ufe83'),
		new ShapeForms('\u0622', '\ufe82', '\ufe81', '\ufe82', '\ufe81'),
		new ShapeForms('\u0625', '\ufe88', '\ufe87', '\ufe88', '\ufe87'),
		new ShapeForms('\u067e', '\ufb57', '\ufb58', '\ufb59', '\ufb56'),
		new ShapeForms('\u0686', '\ufb7b', '\ufb7c', '\ufb7d', '\ufb7a'),
		new ShapeForms('\u0698', '\ufb8b', '\ufb8a', '\ufb8b', '\ufb8a'),
		new ShapeForms('\u06a9', '\ufb8f', '\ufb90', '\ufb91', '\ufb8e'),
		new ShapeForms('\u06af', '\ufb93', '\ufb94', '\ufb95', '\ufb92'),
		new ShapeForms('\u06cc', '\ufbfd', '\ufef3', '\ufef4', '\ufbfc'),
		new ShapeForms('\u06c0', '\ufba5', '\ufba4', '\ufba5', '\ufba4')
	};

	static {
		// table of single-byte font codes; built but not used
		ShapeForms[] fontShapeTable = {
			new ShapeForms('\u0630', '\u00b5', '\u0082', '\u00b5', '\u0082'),
			new ShapeForms('\u062f', '\u00b4', '\u0081', '\u00b4', '\u0081'),
			new ShapeForms('\u062c', '\u009b', '\u00b1', '\u00f9', '\u00bf'),
			new ShapeForms('\u062d', '\u009c', '\u00b2', '\u00fa', '\u00c0'),
			new ShapeForms('\u062e', '\u009d', '\u00b3', '\u00fe', '\u00c1'),
			new ShapeForms('\u0647', '\u00ac', '\u00e4', '\u0093', '\u00d5'),
			new ShapeForms('\u0639', '\u00c9', '\u00d3', '\u008b', '\u00a4'),
			new ShapeForms('\u063a', '\u00ca', '\u00dd', '\u008c', '\u00a5'),
			new ShapeForms('\u0641', '\u00a6', '\u00de', '\u008d', '\u00cc'),
			new ShapeForms('\u0642', '\u00a7', '\u00df', '\u008e', '\u00ce'),
			new ShapeForms('\u062b', '\u00bd', '\u00af', '\u00ea', '\u0099'),
			new ShapeForms('\u0635', '\u00c4', '\u00c8', '\u0087', '\u00a0'),
			new ShapeForms('\u0636', '\u00c5', '\u00cb', '\u0088', '\u00a1'),
			new ShapeForms('\u0637', '\u00c6', '\u00cd', '\u00cd', '\u00a2'),
			new ShapeForms('\u0643', '\u00cf', '\u00e0', '\u008f', '\u00a8'),
			new ShapeForms('\u0645', '\u00d2', '\u00e2', '\u0091', '\u00aa'),
			new ShapeForms('\u0646', '\u00d4', '\u00e3', '\u0092', '\u00ab'),
			new ShapeForms('\u062a', '\u00bd', '\u00af', '\u00ea', '\u0099'),
			new ShapeForms('\u0627', '\u00bb', '\u0080', '\u00bb', '\u0080'),
			new ShapeForms('\u0644', '\u00d1', '\u00e1', '\u0090', '\u00a9'),
			new ShapeForms('\u0628', '\u00bc', '\u00ae', '\u00e9', '\u0098'),
			new ShapeForms('\u064a', '\u00dc', '\u00e6', '\u0095', '\u00dc'),
			new ShapeForms('\u0633', '\u00c2', '\u00b8', '\u00b8', '\u009e'),
			new ShapeForms('\u0634', '\u00c3', '\u00b9', '\u00b9', '\u009f'),
			new ShapeForms('\u0638', '\u00c7', '\u00cd', '\u00cd', '\u00c7'),
			new ShapeForms('\u0632', '\u00b7', '\u00b7', '\u00b7', '\u00b7'),
			new ShapeForms('\u0648', '\u0094', '\u0094', '\u0094', '\u0094'),
			new ShapeForms('\u0629', '\u00da', '\u00da', '\u00da', '\u00da'),
			new ShapeForms('\u0649', '\u00dc', '\u00e6', '\u0095', '\u00dc'),
			new ShapeForms('\u0631', '\u00b6', '\u00b6', '\u00b6', '\u00b6'),
			new ShapeForms('\u0624', '\u00e7', '\u00e7', '\u00e7', '\u00e7'),
			new ShapeForms('\u0621', '\u00ba', '\u00ba', '\u00ba', '\u00ba'),
			new ShapeForms('\u0626', '\u00d7', '\u00e8', '\u0097', '\u00d7'),
			new ShapeForms('\u0623', '\u0080', '\u0080', '\u0080', '\u0080'),
			new ShapeForms('\u0622', '\u0080', '\u0080', '\u0080', '\u0080'),
			new ShapeForms('\u0625', '\u0080', '\u0080', '\u0080', '\u0080'),
			new ShapeForms('\u067e', '\u00bc', '\u00ae', '\u00e9', '\u0098'),
			new ShapeForms('\u0686', '\u009b', '\u00b1', '\u00f9', '\u00bf'),
			new ShapeForms('\u0698', '\u00b7', '\u00b7', '\u00b7', '\u00b7'),
			new ShapeForms('\u06a9', '\u00cf', '\u00e0', '\u008f', '\u00a8'),
			new ShapeForms('\u06af', '\u00cf', '\u00e0', '\u008f', '\u00a8'),
			new ShapeForms('\u06cc', '\u00dc', '\u00e6', '\u0095', '\u00dc'),
			new ShapeForms('\u06c0', '\u00ac', '\u00e4', '\u0093', '\u00d5')
		};
	}

	/**
	 * Returns the index of the first non-space character after index, or -1 when only spaces or
	 * nothing follow; for example, on "a  b" starting from 0 it returns 3.
	 */
	private static final int nextNonSpace(char[] x,int index){
		index = index + 1;
		while (index<x.length && x[index]==' ') index++;
		if (index>=x.length) return(-1);
		return index;
	}
	/**
	 * Scans backwards but stops at position 0 without testing it, so it returns 0 even when that
	 * is a space, and returns -1 only when called with index 0.
	 */
	private static final int prevNonSpace(char[] x,int index){
		index = index-1;
		while (index>0 && x[index]==' ') index--;
		if (index<0) return -1;
		return index;
	}

	// letters that connect to the following letter
	private static final boolean isJoiner(char c){
		final char[] x = {'\u062c','\u062d','\u062e','\u0647','\u0639','\u063a','\u0641','\u0642','\u062b','\u0635','\u0636','\u0637','\u0643','\u0645','\u0646','\u062a','\u0644','\u0628','\u064a','\u0633','\u0634','\u0638','\u067e','\u0686','\u06a9','\u06af','\u06cc','\u0626'};
		int i = x.length;
		while(i-- != 0){
			if (c==x[i]) return true;
		}
		return false;
	}
	
    /**
     * Returns "" for null; otherwise returns the reshaped and reordered text, whose length can
     * differ from the input because of ligature swaps and the space flushWord adds after each
     * word.
     */
    public static final String shape(String str) {
        if (str == null) return ("");
        char _in[]  = str.toCharArray();
        // Pass one reads neighbours from _in and writes only to _out, so each letter's form
        // depends on the original characters beside it and not on forms already chosen.
        char _out[] = new char[_in.length];
        boolean prevIsJoiner,nextIsJoiner;
        int i,index;
        int j = str.length();
        while (j-- != 0) {
            // Only characters from U+0621 to U+064A, or one of the seven listed extra letters, are
            // looked up; every other character is copied as is.
            if (_in[j] >= '\u0621' && _in[j] <= '\u064a' || _in[j] == '\u067e' || _in[j] == '\u0686' || _in[j] == '\u0698' || _in[j] == '\u06a9' || _in[j] == '\u06af' || _in[j] == '\u06cc' || _in[j]=='\u06c0') {
                // Linear search; index ends equal to shapeTable.length when the letter has no
                // entry, as for a character inside the range that the table lacks.
                for (index=0;index < shapeTable.length && shapeTable[index].letter!= _in[j];index++);
				// The follower accepts a connection if it joins both ways or only backwards, while
				// the preceding character must be a joiner; Latin letters, spaces and punctuation
				// are neither, so they break the join, and the last character has no follower.
				nextIsJoiner = (j!=str.length()-1?(isJoiner(_in[j+1]) || rightOnly(_in[j+1])):false);
				prevIsJoiner = (j==0?false:isJoiner(_in[j-1]));
                if (index < shapeTable.length) {
					// Worked case: for three joiner letters in a row, the first gets initialForm,
					// the middle one mediumForm and the last one finalForm.
					if (prevIsJoiner && nextIsJoiner) {
                        _out[j] = shapeTable[index].mediumForm; // medial
                    } else if (prevIsJoiner && !nextIsJoiner) {
                        _out[j] = shapeTable[index].finalForm; // final
                    } else if (!prevIsJoiner && nextIsJoiner) {
                        _out[j] = shapeTable[index].initialForm; // initial
                    } else {
                        _out[j] = shapeTable[index].isolatedForm; // isolated
                    }
                } else _out[j] = _in[j];
			} else _out[j] = _in[j];
		}
        str = new String(_out);
		// Each pair is (search, replacement): the zero-width non-joiner becomes a plain space, and
		// each two-character shaped sequence collapses into its single-character form.
		String[][] replace = {{"\u200c"," "},{ligatureA,ligatureC},{ligatureB,ligatureD}};
		for (i = 0; i < replace.length; i++) str = AppCanvas.replace(str,replace[i][0],replace[i][1]);
        // state starts as Arabic, so a leading Latin character first flushes an empty Arabic run.
        int state = 0; // 0 - Arabic; 1 - Latin
		// otherPointer tells flushBuffer where a Latin run goes: 0 prepends it like the Arabic
		// runs, and 1 appends it after everything so far; it becomes 1 only after a bracket group
		// is flushed in Latin state.
		int otherPointer = 0;
		outputBuffer.setLength(0); inputBuffer.setLength(0);
        _in  = str.toCharArray();
        for (i = 0; i < _in.length; i++) {
            // isLatin is tested before isArabic, so any character accepted by both counts as
            // Latin; entering Latin flushes the pending Arabic run, reversed, to the front of the
            // output.
            if (isLatin(_in[i]) && state != 1) { // Latin
				state = 1; flushWord(); inputBuffer.append(_in[i]); otherPointer = 0;
            } else if (isArabic(_in[i]) && state != 0) { // Arabic
				// Entering Arabic writes the pending Latin run unreversed, at the place
				// otherPointer chooses.
				state = 0; flushBuffer(otherPointer); inputBuffer.append(_in[i]);
            } else if (_in[i]==':' || _in[i]=='/' || _in[i]=='.' || _in[i]=='?' || isBracket(_in[i])) { // punctuation and brackets
				if (isBracket(_in[i])){
					index = nextNonSpace(_in,i); int prevNonSpace = prevNonSpace(_in,i);
					// A bracket that is the last character is added to the open run without
					// starting a group, and it is mirrored unless the previous non-space character
					// is Latin; raising i here just ends the loop.
					if (prevNonSpace!=-1 && isBracket(_in[i]) && i==_in.length-1){
						if (!isLatin(_in[prevNonSpace])) _in[i] = mirror(_in[i]);
						inputBuffer.append(_in[i]);
						i = i+1;
						continue;
					}
					// A bracket opens a group, so the open run is flushed first; once a Latin run
					// is flushed here, later Latin runs are appended (otherPointer 1).
					if (state==0){flushWord(); otherPointer=0;}
					else {flushBuffer(otherPointer);otherPointer=1;}
					// The group takes the direction of the next non-space character; in Arabic
					// direction both brackets are mirrored because flushWord will reverse them, so
					// "(ab)" is gathered as ")ab(" and comes out as "(ba)".
					if (index!=-1 && isArabic(_in[index])) {state = 0; _in[i] = mirror(_in[i]);}
					else state = 1;
					wordBuffer.setLength(0);
					wordBuffer.append(_in[i]);
					i++;
					// Everything up to the next bracket, spaces included, joins the group, so
					// nested brackets are not matched; if no bracket follows, the group runs to
					// the end and i reaches the length.
					while(i<_in.length && !isBracket(_in[i])){
						wordBuffer.append(_in[i]);
						i++;
					}
					// i stays on the closing bracket, and the loop increment moves past it.
					if (i<_in.length && isBracket(_in[i])){
						if (state==0) _in[i] = mirror(_in[i]);
						wordBuffer.append(_in[i]);
					}
					inputBuffer.append(wordBuffer.toString());
					// The group is flushed at once, so it is placed as one unit before the next
					// run starts.
					if (state==0) {flushWord(); }
					else flushBuffer(otherPointer);
				} else if (_in[i]=='/'){
					// A slash followed by Arabic text ends the current run, and a Latin run
					// flushed here is prepended whatever otherPointer holds; state itself does not
					// change.
					index = nextNonSpace(_in,i); int prevNonSpace = prevNonSpace(_in,i);
					if (index!=-1 && isArabic(_in[index])) {
						if (state==0) flushWord();
						else flushBuffer(0);
						inputBuffer.setLength(0);
					}
					wordBuffer.setLength(0);
					inputBuffer.append(_in[i]);
					// Only a slash with a non-digit before it and a digit after it goes on; any
					// other slash simply stays in the open run.
					if (!(prevNonSpace!=-1 && !Character.isDigit(_in[prevNonSpace]) && 
						index!=-1 && Character.isDigit(_in[index]))) continue;
					// The spaces between the slash and the number are copied, then digits and dots
					// are gathered and appended reversed, so in "ab/ 12.5" the text "12.5" goes in
					// as "5.21"; a later flushWord reverses it back, but flushBuffer keeps it as
					// it is.
					j = index-i-1;
					while(j>0){inputBuffer.append(' '); j--;}
					i = index;
					while(i<_in.length && (Character.isDigit(_in[i])||_in[i]=='.')){
						char c = _in[i];
						wordBuffer.append(c);
						i++;
					}
					inputBuffer.append(wordBuffer.reverse());
					i--; // the loop increment then lands on the character after the number
				} else {
					inputBuffer.append(_in[i]);
				}
            } else inputBuffer.append(_in[i]);
        }
        // The run still open is flushed the same way a run switch would flush it.
        if (state == 0) flushWord();
		else flushBuffer(otherPointer);
		return(outputBuffer.toString());
    }

	private static final boolean isLatin(char c){
		if ((c>='A'&c<='Z')|(c>='a'&c<='z')|Character.isDigit(c)) return(true);
		else return(false);
	}
	/**
	 * Swaps each bracket with its partner; every call in shape passes a bracket, so the default
	 * branch is not reached from there.
	 */
	private static final char mirror(char x){
		char c = 0x00;
		switch(x){
			case '[' : c = ']'; break;
			case ']' : c = '['; break;
			case '{' : c = '}'; break;
			case '}' : c = '{'; break;
			case '(' : c = ')'; break;
			case ')' : c = '('; break;
			default : c = '"'; break;
		}
		return c;
	}
	private static final boolean isBracket(char c){
		if (c=='[' | c==']' | c=='(' | c==')' | c=='{' | c=='}') return true;
		else return false;
	}
	
	/**
	 * Any character at or above U+0621 counts, which covers the presentation forms produced by
	 * pass one as well as every other character in that range.
	 */
	private static final boolean isArabic(char c){
		if (c>='\u0621') return(true);
		else return(false);
	}
	// letters that connect only to the preceding letter
	private static final boolean rightOnly(char c){
		final char[] x = {'\u0627','\u0623','\u0625','\u0622','\u062f','\u0630','\u0631','\u0632','\u0648','\u0624','\u0629','\u0649','\u0698','\u06c0'};
		int i = x.length;
		while(i-- != 0){
			if (c==x[i]) return true;
		}
		return false;
	}	

     /**
      * Emits the elements of AppCanvas.split from last to first, each with its characters reversed
      * and followed by a space, then prepends the result to outputBuffer; for parts "ab" and "cd"
      * it prepends "dc ba ".
      */
     private static final void flushWord() {
		String[] words = AppCanvas.split(inputBuffer.toString()," ");
		wordBuffer.ensureCapacity(inputBuffer.length());
		wordBuffer.setLength(0);
		for (int i = words.length; i-- !=0;){
			wordBuffer.append((new StringBuffer(words[i].length())).append(words[i]).reverse().toString());
			wordBuffer.append(" ");
		}
		outputBuffer.insert(0,wordBuffer);
		inputBuffer.setLength(0);
	 }

  /**
   * 0 prepends the run unchanged to outputBuffer, and any other value appends it; in both cases
   * inputBuffer is emptied.
   */
  private static final void flushBuffer(int index) {
	switch(index){
		case 0: outputBuffer.insert(0,inputBuffer); break;
		default: outputBuffer.append(inputBuffer); break;
	}
	inputBuffer.setLength(0);
  }
  /**
   * outputBuffer holds the result built so far, inputBuffer holds the open run, and wordBuffer is
   * scratch space for groups, numbers and reversed words.
   */
  private static final StringBuffer wordBuffer = new StringBuffer(),outputBuffer = new StringBuffer(),inputBuffer = new StringBuffer();

}
