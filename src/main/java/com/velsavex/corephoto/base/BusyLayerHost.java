package com.velsavex.corephoto.base;

/**
 * A screen that shows a busy layer over its content while work such as a share runs.
 */
public interface BusyLayerHost {

    void showBusyLayer();

    void hideBusyLayer();
}
