/*
 * Document exception whose constructors build fixed-format messages for a missing element or a bad
 * attribute.
 */
package unnamed;

public class XmlParseException extends DocumentException {
    public XmlParseException(String message) {
        super(message);
    }

    public XmlParseException(String message, Throwable cause) {
        super(message, cause);
    }

    public XmlParseException(String source, String element) {
        super(source + ": the required <" + element + ">-element is not found!");
    }

    public XmlParseException(String source, String element, String attribute, String detail) {
        // A null detail reads as a missing attribute, for example "a.xml: invalid <item>-element
        // found: attribute 'id' is required!".
        super(source + ": invalid <" + element + ">-element found: attribute '" + attribute + "' " + (detail == null ? "is required!" : detail));
    }
}
