/*
 * Gives every item an id, an optional Type whose descriptor validates it, and a list of messages
 * that callers fill.
 */
package com.torrotro.deployit.plugin.api.udm;

import com.torrotro.deployit.plugin.api.reflect.Type;
import com.torrotro.deployit.plugin.api.validation.ValidationMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of every configuration item: an id, a type describing its properties, and the messages of
 * its last validation.
 */
public class ConfigurationItem {

    private String id;

    private Type type;

    /**
     * Final and returned live, so callers add and clear messages in place.
     */
    private final List<ValidationMessage> validationMessages = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public List<ValidationMessage> get$validationMessages() {
        return validationMessages;
    }
}
