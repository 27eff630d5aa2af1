// Stand-in for GeckoLib's GeoRenderState: only what this project calls.
package com.geckolib.renderer.base;

import com.geckolib.constant.dataticket.DataTicket;

import java.util.HashMap;
import java.util.Map;

/** The data a GeckoLib renderer gathers for one draw, by ticket. */
public class GeoRenderState {
    private final Map<DataTicket<?>, Object> data = new HashMap<>();

    public <D> void addGeckolibData(DataTicket<D> ticket, D value) {
        data.put(ticket, value);
    }

    @SuppressWarnings("unchecked")
    public <D> D getGeckolibData(DataTicket<D> ticket) {
        return (D) data.get(ticket);
    }
}
