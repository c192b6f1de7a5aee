/*
 * Declares an empty interface with no methods that classes can implement as a tag.
 */
package com.velsavex.corephoto.filter;

public interface FilterMarker {
}
