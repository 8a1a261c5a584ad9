/*
 * Holds a type's property descriptors in the given order and checks a configuration item against
 * them, returning messages rather than throwing.
 */
package com.torrotro.deployit.plugin.api.reflect;

import com.torrotro.deployit.plugin.api.udm.ConfigurationItem;
import com.torrotro.deployit.plugin.api.validation.ValidationMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * The properties of a type, and the rules a configuration item of that type must follow.
 */
public class Descriptor {

    private final List<PropertyDescriptor> propertyDescriptors;

    public Descriptor(PropertyDescriptor... propertyDescriptors) {
        this.propertyDescriptors = Arrays.asList(propertyDescriptors);
    }

    /**
     * Each required property must have a value: not null, and not empty for a string, a collection
     * or a map.
     */
    public List<ValidationMessage> validate(ConfigurationItem item) {
        List<ValidationMessage> messages = new ArrayList<>();
        for (PropertyDescriptor property : propertyDescriptors) {
            // Reading a property for which the item has no field throws IllegalArgumentException
            // instead of giving a message.
            if (property.isRequired() && isEmpty(property.get(item))) {
                messages.add(new ValidationMessage(item.getId(), property.getName(), "Value is required"));
            }
        }
        // The messages are only returned; they are not added to the item's own validation list.
        return messages;
    }

    /**
     * Zero and false count as values, so a required number or flag fails only when null; a string
     * of spaces is not empty.
     */
    private static boolean isEmpty(Object value) {
        return value == null
                || value instanceof String && ((String) value).isEmpty()
                || value instanceof Collection && ((Collection<?>) value).isEmpty()
                || value instanceof Map && ((Map<?, ?>) value).isEmpty();
    }
}
