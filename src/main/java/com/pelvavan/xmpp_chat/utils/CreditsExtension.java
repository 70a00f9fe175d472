/*
 * Smack extension element that serialises a url and a type as children of a Credits element in the
 * jabber:Credits namespace. Its Provider rebuilds an instance by walking parser events until the
 * element closes, and from() fetches the parsed element from a Message. It has the same layout as
 * CreditsCorrectionExtension apart from the element name.
 */
package com.pelvavan.xmpp_chat.utils;

import org.jivesoftware.smack.packet.Element;
import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.jivesoftware.smack.util.XmlStringBuilder;
import org.xmlpull.v1.XmlPullParser;

@SuppressWarnings("ALL")
public class CreditsExtension implements ExtensionElement {

    public static final String NAMESPACE = "jabber:Credits";
    public static final String ELEMENT = "Credits";

    private static final String URL_ELEMENT = "url";
    private static final String TYPE_ELEMENT = "type";

    /**
     * Null until set; a parsed element that lacks a url or type child keeps that field null.
     */
    private String url, type;


    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }


    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }


    CreditsExtension() {

    }


    public CreditsExtension(String url,String type) {
        this.url = url;
        this.type = type;
    }


    @Override
    public String getNamespace() {
        return NAMESPACE;
    }

    @Override
    public String getElementName() {
        return ELEMENT;
    }

    @Override
    public CharSequence toXML() {

        XmlStringBuilder xml = new XmlStringBuilder(this);
        xml.rightAngleBracket();

        xml.element(URL_ELEMENT, getUrl());
        xml.element(TYPE_ELEMENT, getType());

        xml.closeElement(ELEMENT);

        return xml;
    }

    /**
     * Prints the serialised form: a Credits element with a url child holding "url" and a type
     * child holding "Url1".
     */
    public static void main(String[] a) {
        CreditsExtension test = new CreditsExtension("url", "Url1");
        System.out.print(test.toXML().toString());
    }

    public static CreditsExtension from(Message message) {
        // Returns null when absent; the matching provider must be registered to build this class.
        return message.getExtension(ELEMENT, NAMESPACE);
    }

    public static class Provider extends ExtensionElementProvider {
        @Override
        public Element parse(XmlPullParser parser, int i) throws Exception {
            CreditsExtension extension = new CreditsExtension();
            boolean done = false;
            while (!done) {
                // Unrecognised start tags fall through the switch, which has no default branch,
                // and are ignored.
                int eventType = parser.next();
                if (eventType == XmlPullParser.START_TAG) {
                    switch (parser.getName()) {
                        case URL_ELEMENT:
                            extension.setUrl(parser.nextText());
                            break;
                        case TYPE_ELEMENT:
                            extension.setType(parser.nextText());
                            break;
                    }

                } else if (eventType == XmlPullParser.END_TAG) {
                    // Depth i belongs to the Credits tag itself, and child tags sit one level
                    // deeper, so a child end tag not already consumed by nextText cannot end the
                    // loop.
                    if (parser.getDepth() == i) {
                        done = true;
                    }
                }
            }

            return extension;
        }

    }

}
