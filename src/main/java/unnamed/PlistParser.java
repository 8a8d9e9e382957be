package unnamed;

/**
 * The parser the sprite frame cache reads its atlas files with.
 */
public final class PlistParser extends XmlTokenizer {
}
