/* Replacement for nanotasks (not served here): the work run on a background thread. */
package com.nanotasks;

public interface BackgroundWork<T> {
    T doInBackground() throws Exception;
}
