/*
 * Makes a border filter whose orientation is set to -1 when constructed.
 */
package com.velsavex.corephoto.overlay.effect;

import com.velsavex.corephoto.filter.BorderFilter;

public class DefaultVignetteFilter extends BorderFilter {

    public DefaultVignetteFilter() {
        super();
        setOrientation(-1);
    }
}
