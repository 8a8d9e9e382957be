package unnamed;

/**
 * Thrown by {@link XmlTokenizer} on input that is not the expected XML.
 */
public final class XmlParseException extends Exception {

    public XmlParseException(String message) {
        super(message);
    }
}
