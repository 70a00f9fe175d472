/* Replacement for Fast Android Networking's parser type: the factory the app installs has no work here. */
package com.androidnetworking.interfaces;

public interface Parser {
    abstract class Factory {
    }
}
