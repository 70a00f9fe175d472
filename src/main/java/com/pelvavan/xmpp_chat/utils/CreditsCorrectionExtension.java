/*
 * Smack extension element that carries a url and a type inside a Credits_Correction element in the
 * jabber:Credits namespace. toXML writes the two values as child elements. The nested Provider
 * reads them back from a parser into a new instance, and from() looks the element up on a received
 * Message. The Provider fills fields only through the setters, so a child it does not recognise
 * leaves the object unchanged.
 */
package com.pelvavan.xmpp_chat.utils;

import org.jivesoftware.smack.packet.Element;
import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.jivesoftware.smack.util.XmlStringBuilder;
import org.xmlpull.v1.XmlPullParser;

@SuppressWarnings("ALL")
public class CreditsCorrectionExtension implements ExtensionElement {

    /**
     * Shared with CreditsExtension; only the element name tells the two extensions apart.
     */
    public static final String NAMESPACE = "jabber:Credits";
    public static final String ELEMENT = "Credits_Correction";

    private static final String URL_ELEMENT = "url";
    private static final String TYPE_ELEMENT = "type";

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


    /**
     * Used by the Provider, which starts with both fields null and sets each one as its child tag
     * arrives.
     */
    CreditsCorrectionExtension() {
    }


    public CreditsCorrectionExtension(String url,String type) {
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
        // The builder opens the element with its name and namespace attribute, and
        // rightAngleBracket closes that opening tag before the children are appended.
        XmlStringBuilder xml = new XmlStringBuilder(this);
        xml.rightAngleBracket();

        xml.element(URL_ELEMENT, getUrl());
        xml.element(TYPE_ELEMENT, getType());

        xml.closeElement(ELEMENT);

        return xml;
    }

    public static void main(String[] a) {
        CreditsCorrectionExtension test = new CreditsCorrectionExtension("url", "Url1");
        System.out.print(test.toXML().toString());
    }

    public static CreditsCorrectionExtension from(Message message) {
        // Returns null when the message carries no such element; the registered provider must
        // build this class.
        return message.getExtension(ELEMENT, NAMESPACE);
    }

    public static class Provider extends ExtensionElementProvider {
        @Override
        public Element parse(XmlPullParser parser, int i) throws Exception {
            CreditsCorrectionExtension extension = new CreditsCorrectionExtension();
            boolean done = false;
            while (!done) {
                int eventType = parser.next();
                // nextText reads the child's text and moves past the child's end tag, so that end
                // tag never reaches the depth check below.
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
                    // i is the depth of the opening tag, so only the closing Credits_Correction
                    // tag stops the loop; end tags of unknown, deeper children are passed over.
                    if (parser.getDepth() == i) {
                        done = true;
                    }
                }
            }

            return extension;
        }

    }

}
