/*
 * Carries a contact string as a message payload, serialized as a contact element in namespace
 * jabber:contact that wraps a child element also named contact. toXML writes it for sending, the
 * nested Provider rebuilds an instance from received XML through the setter, and from finds one
 * already attached to a Message.
 */
package com.pelvavan.xmpp_chat.fileTransfer;

import org.jivesoftware.smack.packet.Element;
import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.jivesoftware.smack.util.XmlStringBuilder;
import org.xmlpull.v1.XmlPullParser;

public class ContactExtension implements ExtensionElement {

    // region Fields

    public static final String NAMESPACE = "jabber:contact";
    public static final String ELEMENT = "contact";
    private static final String ELEMENT_CONTACT = "contact";
    private String Contact;

    public String getContact() {
        return Contact;
    }

    public void setContact(String Contact) {
        this.Contact = Contact;
    }

    // endregion

    // region Init

    public ContactExtension() {
    }

    public ContactExtension(String Contact) {
        this.setContact(Contact);
    }

    // endregion

    // region Overrides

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
        // The start tag is left open by the builder until rightAngleBracket; for contact "x" the
        // output is the namespaced contact element wrapping <contact>x</contact>.
        XmlStringBuilder xml = new XmlStringBuilder(this);
        xml.rightAngleBracket();
        xml.element(ELEMENT_CONTACT, getContact());
        xml.closeElement(ELEMENT);
        return xml;
    }

    public static void main(String[] args) {
        System.out.print(new ContactExtension("contact").toXML().toString());
    }

    // endregion

    public static ContactExtension from(Message message) {

        // Scans attached extension objects by type first, so an instance stored as a
        // ContactExtension is returned directly; only then falls back to the element name and
        // namespace lookup, which yields null if nothing matches.
        for (ExtensionElement extensionElement : message.getExtensions()) {
            if (extensionElement instanceof ContactExtension) {
                return (ContactExtension) extensionElement;
            }
        }

        return message.getExtension(ELEMENT, NAMESPACE);
    }

    // region Nested Classes

    public static class Provider extends ExtensionElementProvider {

        @Override
        public Element parse(XmlPullParser xmlPullParser, int i)
                throws Exception {

            ContactExtension contactExtension = new ContactExtension();

            // The parser enters already on the outer contact start tag at depth i, so the first
            // contact start tag met by next() is the inner child; its text is read, and the loop
            // ends only on the end tag back at depth i.
            while (true) {
                int eventType = xmlPullParser.next();
                if (eventType == XmlPullParser.START_TAG) {
                    switch (xmlPullParser.getName()) {
                        case ELEMENT_CONTACT:
                            contactExtension.setContact(xmlPullParser.nextText());
                            break;
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    if (xmlPullParser.getDepth() == i) {
                        break;
                    }
                }
            }
            return contactExtension;
        }
    }
    // endregion
}
