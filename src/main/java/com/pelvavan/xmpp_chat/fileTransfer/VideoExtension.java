/*
 * Carries a video as a message payload holding a URL and a thumb string, serialized as a video
 * element in namespace jabber:video with url and thumb children. toXML writes both for sending,
 * the nested Provider fills a blank instance from received XML through the setters, and from
 * retrieves a parsed instance from a Message. The package-private empty constructor exists for the
 * Provider.
 */
package com.pelvavan.xmpp_chat.fileTransfer;

import org.jivesoftware.smack.packet.Element;
import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.jivesoftware.smack.util.XmlStringBuilder;
import org.xmlpull.v1.XmlPullParser;

public class VideoExtension implements ExtensionElement {

    // region Fields

    public static final String NAMESPACE = "jabber:video";
    public static final String ELEMENT = "video";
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

    VideoExtension() {}

    public VideoExtension(String url, String thumb) {
        this.url = url;
        this.thumb = thumb;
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
        // rightAngleBracket closes the start tag the builder leaves open; children follow as url
        // then thumb, so new VideoExtension("a", "b") gives the video element wrapping
        // <url>a</url><thumb>b</thumb>.
        XmlStringBuilder xml = new XmlStringBuilder(this);
        xml.rightAngleBracket();
        xml.element(URL_ELEMENT, getUrl());
        xml.element(THUMB_ELEMENT, getThumb());
        xml.closeElement(ELEMENT);
        return xml;
    }

    public static void main(String[] args){
        System.out.print(new VideoExtension("url", "thumb").toXML().toString());
    }

    // endregion

    public static VideoExtension from(Message message) {

        // Selects by element name and namespace; yields null when the message has no video
        // extension.
        return message.getExtension(ELEMENT, NAMESPACE);
    }

    // region Nested Classes

    public static class Provider extends ExtensionElementProvider {

        @Override
        public Element parse(XmlPullParser xmlPullParser, int i)
                throws Exception {

            VideoExtension videoExtension = new VideoExtension();

            // Child order does not matter and an absent child leaves its field null. nextText
            // stops on each child's end tag one level deeper than i, so only the video end tag at
            // depth i ends the loop.
            while (true) {
                int eventType = xmlPullParser.next();
                if (eventType == XmlPullParser.START_TAG) {
                    switch (xmlPullParser.getName()) {
                        case URL_ELEMENT:
                            videoExtension.setUrl(xmlPullParser.nextText());
                            break;
                        case THUMB_ELEMENT:
                            videoExtension.setThumb(xmlPullParser.nextText());
                            break;
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    if (xmlPullParser.getDepth() == i) {
                        break;
                    }
                }
            }
            return videoExtension;
        }
    }

    // endregion

}
