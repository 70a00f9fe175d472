/*
 * Carries a map location as a message payload: an address string plus latitude and longitude held
 * as doubles, serialized as a location element in namespace jabber:location. toXML writes lat, lng
 * and the address, the address under an element named url, and the nested Provider reads them back
 * in any order. LatLng is built on demand from the two doubles, and the private lat and lng
 * accessors serve serialization and the Provider.
 */
package com.pelvavan.xmpp_chat.fileTransfer;

import com.google.android.gms.maps.model.LatLng;

import org.jivesoftware.smack.packet.Element;
import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.jivesoftware.smack.util.XmlStringBuilder;
import org.xmlpull.v1.XmlPullParser;

public class LocationExtension implements ExtensionElement {

    //region Fields

    public static final String NAMESPACE = "jabber:location";
    public static final String ELEMENT = "location";
    private static final String ELEMENT_LAT = "lat";
    private static final String ELEMENT_LNG = "lng";
    private static final String ELEMENT_URL = "url";

    private String address;
    /**
     * Default to 0.0 when never set, so a location parsed without lat or lng reads as that
     * coordinate.
     */
    private double lat;
    private double lng;

    public LatLng getLatLng() {
        // A fresh LatLng is built on each call from the stored doubles.
        return new LatLng(lat, lng);
    }

    public void setLatLng(LatLng latLng) {
        this.lat = latLng.latitude;
        this.lng = latLng.longitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    private double getLat() {
        return lat;
    }

    private void setLat(double lat) {
        this.lat = lat;
    }

    private double getLng() {
        return lng;
    }

    private void setLng(double lng) {
        this.lng = lng;
    }
    // endregion

    // region Init

    public LocationExtension() {
    }

    public LocationExtension(String address, String lat, String lng) {
        this.setAddress(address);
        // Double.parseDouble throws NumberFormatException for text that is not a number, so bad
        // coordinates fail here; "12.5" and "0" become 12.5 and 0.0.
        this.setLatLng(new LatLng(Double.parseDouble(lat),Double.parseDouble(lng)));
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
        XmlStringBuilder xml = new XmlStringBuilder(this);
        xml.rightAngleBracket();
        // Coordinates are written through String.valueOf, so lng 0 appears as "0.0"; the address
        // follows under the url element, matching what the Provider reads for ELEMENT_URL.
        xml.element(ELEMENT_LAT, String.valueOf(getLat()));
        xml.element(ELEMENT_LNG, String.valueOf(getLng()));
        xml.element(ELEMENT_URL, getAddress());
        xml.closeElement(ELEMENT);
        return xml;
    }

    public static void main(String[] args){
        System.out.print(new LocationExtension("url", "12.5", "0").toXML().toString());
    }
    //endregion

    public static LocationExtension from(Message message) {

        // Returns null when the message carries no location extension with this name and
        // namespace.
        return message.getExtension(ELEMENT, NAMESPACE);
    }

    // region Nested classes

    public static class Provider extends ExtensionElementProvider {

        @Override
        public Element parse(XmlPullParser xmlPullParser, int i)
                throws Exception {

            LocationExtension locationExtension = new LocationExtension();

            // Parsing starts on the location start tag at depth i and stops on its end tag; each
            // child sets one field, and non-numeric lat or lng text throws NumberFormatException
            // out of parse.
            while (true) {
                int eventType = xmlPullParser.next();
                if (eventType == XmlPullParser.START_TAG) {
                    switch (xmlPullParser.getName()) {
                        case ELEMENT_URL:
                            locationExtension.setAddress(xmlPullParser.nextText());
                            break;
                        case ELEMENT_LAT:
                            locationExtension.setLat(Double.parseDouble(xmlPullParser.nextText()));
                            break;
                        case ELEMENT_LNG:
                            locationExtension.setLng(Double.parseDouble(xmlPullParser.nextText()));
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    if (xmlPullParser.getDepth() == i) {
                        break;
                    }
                }
            }
            return locationExtension;
        }
    }
    //endregion
}
