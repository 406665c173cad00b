package bridges;

import android.text.SpannableString;
import android.text.util.Linkify;

/**
 * Turns the links of a user's text into spans that open them.
 */
public final class LinkParserBridge {
    private static final LinkParserBridge INSTANCE = new LinkParserBridge();
    private final Parser parser = new Parser();

    private LinkParserBridge() {
    }

    public static LinkParserBridge get() {
        return INSTANCE;
    }

    public Parser getParser() {
        return parser;
    }

    public static final class Parser {
        /** The text with its web addresses and e-mail addresses as link spans; null gives "". */
        public CharSequence parse(String text) {
            SpannableString result = new SpannableString(text != null ? text : "");
            Linkify.addLinks(result, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES);
            return result;
        }
    }
}
