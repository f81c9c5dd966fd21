package com.telvilio.loyalty.utils;

/**
 * One entry of the contextual floating menu: the name shown (and dispatched on) and the name of
 * its drawable.
 */
public class contextualButtons {

    private final String name;

    private final String resource;

    public contextualButtons(String name, String resource) {
        this.name = name;
        this.resource = resource;
    }

    public String getName() {
        return name;
    }

    public String getResource() {
        return resource;
    }
}
