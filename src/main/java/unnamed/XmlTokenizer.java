/*
 * Pulls events from a Reader with one character of lookahead. next reads either text up to the
 * next '<' or one whole tag with its attributes, and its helpers share the lookahead slot and a
 * single StringBuffer. An event's type, name and attributes hold until the following next call,
 * and setInput must be called before the first one.
 */
package unnamed;

import java.io.IOException;
import java.io.Reader;
import java.util.Hashtable;

/**
 * A small XML pull parser (event numbers as in XmlPull: 1 end of document,
 * 2 start tag, 3 end tag, 4 text). The XML declaration, processing
 * instructions, comments, doctypes and whitespace-only text are skipped. An
 * empty-element tag gives a start tag and then an end tag.
 */
public class XmlTokenizer {

    public static final int END_DOCUMENT = 1;
    public static final int START_TAG = 2;
    public static final int END_TAG = 3;
    public static final int TEXT = 4;

    private Reader reader;
    /**
     * -2 marks an empty lookahead slot. -1 is the reader's end of input and is kept, so later
     * peeks see it again.
     */
    private int peek = -2;
    private int type = 0;
    /**
     * Holds the tag name for start and end tags, but the decoded text for a TEXT event.
     */
    private String name;
    private final Hashtable attributes = new Hashtable();
    /**
     * Set by an empty-element tag such as <a/>. The following next then returns END_TAG with the
     * same name and no attributes.
     */
    private boolean pendingEnd = false;
    private final StringBuffer buffer = new StringBuffer();

    public void setInput(Reader reader) {
        this.reader = reader;
        this.peek = -2;
        this.type = 0;
        this.pendingEnd = false;
        this.attributes.clear();
    }

    /**
     * Moves to the next event.
     *
     * @return the event type
     */
    public int next() throws IOException, XmlParseException {
        if (pendingEnd) {
            pendingEnd = false;
            attributes.clear();
            return type = END_TAG;
        }
        attributes.clear();
        while (true) {
            // End of input is allowed only here, between events; inside a tag readChar throws
            // instead.
            int c = peekChar();
            if (c == -1) {
                return type = END_DOCUMENT;
            }
            if (c != '<') {
                buffer.setLength(0);
                boolean blank = true;
                // Text runs to the next '<' or to the end and keeps its surrounding whitespace. A
                // run with no character above space is dropped.
                while ((c = peekChar()) != -1 && c != '<') {
                    readChar();
                    if (c > ' ') {
                        blank = false;
                    }
                    buffer.append((char) c);
                }
                if (blank) {
                    continue;
                }
                name = decode(buffer.toString());
                return type = TEXT;
            }
            readChar();
            c = readChar();
            if (c == '?' || c == '!') {
                skipMarkup(c);
                continue;
            }
            if (c == '/') {
                name = readName(readChar());
                c = skipSpace(readChar());
                if (c != '>') {
                    throw new XmlParseException("'>' expected in </" + name);
                }
                return type = END_TAG;
            }
            name = readName(c);
            while (true) {
                // Each pass reads one attribute, or the closing '>' or '/>', and skips whitespace
                // before each part.
                c = skipSpace(readChar());
                if (c == '>') {
                    break;
                }
                if (c == '/') {
                    if (readChar() != '>') {
                        throw new XmlParseException("'>' expected in <" + name);
                    }
                    pendingEnd = true;
                    break;
                }
                String key = readName(c);
                if (skipSpace(readChar()) != '=') {
                    throw new XmlParseException("'=' expected after " + key);
                }
                int quote = skipSpace(readChar());
                if (quote != '"' && quote != '\'') {
                    throw new XmlParseException("quote expected for " + key);
                }
                buffer.setLength(0);
                // The value runs to the same quote character, so double quotes may sit inside
                // single quotes. A missing closing quote ends in the end-of-document exception.
                while ((c = readChar()) != quote) {
                    buffer.append((char) c);
                }
                attributes.put(key, decode(buffer.toString()));
            }
            return type = START_TAG;
        }
    }

    /**
     * Moves to the next token; with nothing else kept, the same as
     * {@link #next()}.
     */
    public int nextToken() throws IOException, XmlParseException {
        return next();
    }

    /**
     * Checks the current event and, unless null, its tag name.
     */
    public void expect(int type, String name) throws XmlParseException {
        // A null name accepts any tag name. Before the first next call, type is 0 and matches no
        // event.
        if (this.type != type || (name != null && !name.equals(this.name))) {
            throw new XmlParseException("expected " + type + " " + name + " but was " + this.type + " " + this.name);
        }
    }

    /**
     * An attribute of the current start tag, or null when it has none of that
     * name. Namespaces are not used.
     */
    public String attribute(String namespace, String name) {
        // The lookup uses the attribute name exactly as written, with any prefix included.
        return (String) attributes.get(name);
    }

    private int peekChar() throws IOException {
        if (peek == -2) {
            peek = reader.read();
        }
        return peek;
    }

    private int readChar() throws IOException, XmlParseException {
        int c = peekChar();
        peek = -2;
        if (c == -1) {
            throw new XmlParseException("unexpected end of document");
        }
        return c;
    }

    private int skipSpace(int c) throws IOException, XmlParseException {
        while (c <= ' ') {
            c = readChar();
        }
        return c;
    }

    private String readName(int c) throws IOException, XmlParseException {
        buffer.setLength(0);
        // A name stops before whitespace, '=', '>' or '/' and leaves that character in the
        // lookahead slot. Starting on one of these characters gives an empty name, which throws
        // below.
        while (c > ' ' && c != '=' && c != '>' && c != '/') {
            buffer.append((char) c);
            int p = peekChar();
            if (p <= ' ' || p == '=' || p == '>' || p == '/') {
                break;
            }
            c = readChar();
        }
        if (buffer.length() == 0) {
            throw new XmlParseException("name expected");
        }
        return buffer.toString();
    }

    // Skips <?...?>, <!--...--> and <!...>; the '<' and the marker are read
    private void skipMarkup(int marker) throws IOException, XmlParseException {
        // For "<!-" both dashes are consumed, then the comment ends at the first '>' that follows
        // two or more dashes. In "<!--x-->" the x resets the count and "-->" ends the comment.
        if (marker == '!' && peekChar() == '-') {
            int dashes = 0;
            readChar();
            readChar();
            while (true) {
                int c = readChar();
                if (c == '>' && dashes >= 2) {
                    return;
                }
                dashes = (c == '-') ? dashes + 1 : 0;
            }
        }
        int c;
        while ((c = readChar()) != '>') {
        }
    }

    private static String decode(String s) {
        if (s.indexOf('&') < 0) {
            return s;
        }
        s = AppCanvas.replace(s, "&lt;", "<");
        s = AppCanvas.replace(s, "&gt;", ">");
        s = AppCanvas.replace(s, "&quot;", "\"");
        s = AppCanvas.replace(s, "&apos;", "'");
        // &amp; is replaced last, so "&amp;lt;" becomes "&lt;" and not "<". Other entity and
        // character references are left as written.
        return AppCanvas.replace(s, "&amp;", "&");
    }
}
