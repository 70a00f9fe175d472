/*
 * Carries an audio URL as a message payload: an audio element in namespace jabber:audio with one
 * url child. toXML writes an instance as that XML, the nested Provider rebuilds one from received
 * XML, and from returns an already parsed one from a Message. The package-private empty
 * constructor lets the Provider start blank and fill the URL through setUrl.
 */
package com.pelvavan.xmpp_chat.fileTransfer;

import org.jivesoftware.smack.packet.Element;
import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.jivesoftware.smack.util.XmlStringBuilder;
import org.xmlpull.v1.XmlPullParser;

public class AudioExtension implements ExtensionElement {

    // region Fields

    public static final String NAMESPACE = "jabber:audio";
    public static final String ELEMENT = "audio";
    private static final String URL_ELEMENT = "url";
    private String url;

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    // endregion

    // region Init

    AudioExtension() {}

    public AudioExtension(String url) {
        this.url = url;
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
        // The builder opens the element from getElementName and getNamespace but leaves the start
        // tag unclosed, so rightAngleBracket must come before the child; for url "a" the result is
        // the audio element wrapping <url>a</url>.
        XmlStringBuilder xml = new XmlStringBuilder(this);
        xml.rightAngleBracket();
        xml.element(URL_ELEMENT, getUrl());
        xml.closeElement(ELEMENT);
        return xml;
    }

    public static void main(String[] args){
        System.out.print(new AudioExtension("url").toXML().toString());
    }

    // endregion

    public static AudioExtension from(Message message) {

        // Matches on both element name and namespace, and yields null when the message has no such
        // extension.
        return message.getExtension(ELEMENT, NAMESPACE);
    }

    // region Nested Classes

    public static class Provider extends ExtensionElementProvider {

        @Override
        public Element parse(XmlPullParser xmlPullParser, int i)
                throws Exception {

            AudioExtension audioExtension = new AudioExtension();

            // Parsing starts on the audio start tag at depth i; nextText stops on the url end tag
            // one level deeper, so only the closing audio tag ends the loop and unknown children
            // are passed over.
            while (true) {
                int eventType = xmlPullParser.next();
                if (eventType == XmlPullParser.START_TAG) {
                    switch (xmlPullParser.getName()) {
                        case URL_ELEMENT:
                            audioExtension.setUrl(xmlPullParser.nextText());
                            break;
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    if (xmlPullParser.getDepth() == i) {
                        break;
                    }
                }
            }
            return audioExtension;
        }
    }

    // endregion

}
