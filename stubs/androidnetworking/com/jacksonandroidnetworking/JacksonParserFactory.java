/* Replacement for Fast Android Networking's Jackson parser factory: the app only installs it. */
package com.jacksonandroidnetworking;

import com.androidnetworking.interfaces.Parser;

public class JacksonParserFactory extends Parser.Factory {
}
