/*
 * Carries an image as a message payload holding two strings, a URL and a thumb, serialized as an
 * image element in namespace jabber:image with url and thumb children. toXML writes both children
 * for sending, the nested Provider fills a blank instance from received XML, and from retrieves a
 * parsed instance from a Message. The package-private empty constructor exists for the Provider.
 */
package com.pelvavan.xmpp_chat.fileTransfer;

import org.jivesoftware.smack.packet.Element;
import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.jivesoftware.smack.util.XmlStringBuilder;
import org.xmlpull.v1.XmlPullParser;

public class ImageExtension implements ExtensionElement {

    //region Fields

    public static final String NAMESPACE = "jabber:image";
    public static final String ELEMENT = "image";
    private static final String URL_ELEMENT = "url";
    private static final String THUMB_ELEMENT = "thumb";

    private String url;
    private String thumb;

    public void setUrl(String url) {
        this.url = url;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getUrl() {
        return url;
    }

    public String getThumb() {
        return thumb;
    }
    // endregion

    // region Init

    ImageExtension() {}

    public ImageExtension(String url, String thumb) {
        this.url = url;
        this.thumb = thumb;
    }
    // endregion

    // region OverRides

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
        // Children are written url first, then thumb, after rightAngleBracket closes the open
        // start tag; new ImageExtension("a", "b") gives the image element wrapping
        // <url>a</url><thumb>b</thumb>.
        XmlStringBuilder xml = new XmlStringBuilder(this);
        xml.rightAngleBracket();
        xml.element(URL_ELEMENT, getUrl());
        xml.element(THUMB_ELEMENT, getThumb());
        xml.closeElement(ELEMENT);
        return xml;
    }

    public static void main(String[] args){
        System.out.print(new ImageExtension("url", "thumb").toXML().toString());
    }

    // endregion

    public static ImageExtension from(Message message) {

        // Looks up by element name and namespace; returns null when no image extension is
        // attached.
        return message.getExtension(ELEMENT, NAMESPACE);
    }

    //region Nested Class

    public static class Provider extends ExtensionElementProvider {

        @Override
        public Element parse(XmlPullParser xmlPullParser, int i)
                throws Exception {

            ImageExtension imageExtension = new ImageExtension();

            // Children may arrive in either order; a missing one leaves its field null. nextText
            // leaves the parser on the child's end tag one level below i, so only the image end
            // tag at depth i stops the loop.
            while (true) {
                int eventType = xmlPullParser.next();
                if (eventType == XmlPullParser.START_TAG) {
                    switch (xmlPullParser.getName()) {
                        case URL_ELEMENT:
                            imageExtension.setUrl(xmlPullParser.nextText());
                            break;
                        case THUMB_ELEMENT:
                            imageExtension.setThumb(xmlPullParser.nextText());
                            break;
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    if (xmlPullParser.getDepth() == i) {
                        break;
                    }
                }
            }
            return imageExtension;
        }
    }
    //endregion
}
