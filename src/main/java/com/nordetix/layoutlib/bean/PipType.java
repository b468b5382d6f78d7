package com.nordetix.layoutlib.bean;

import java.io.Serializable;

/**
 * One category row: its icon, name, the template type it requests and its toolbar colour.
 */
public class PipType implements Serializable {
    private int id;
    private String name;
    private int requestType;
    private int toolbarColor;

    public PipType(int id, String name, int requestType, int toolbarColor) {
        this.id = id;
        this.name = name;
        this.requestType = requestType;
        this.toolbarColor = toolbarColor;
    }

    /**
     * The icon's drawable id.
     */
    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getRequestType() {
        return requestType;
    }

    public int getToolbarColor() {
        return toolbarColor;
    }
}
