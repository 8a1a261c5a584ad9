/*
 * Describes one property and reads its value by reflection, so any configuration item with a field
 * of that name can be checked without getters.
 */
package com.torrotro.deployit.plugin.api.reflect;

import com.torrotro.deployit.plugin.api.udm.ConfigurationItem;

import java.lang.reflect.Field;

/**
 * A property of a type: its name, its kind and whether it must have a value. The value is read
 * from the configuration item's field of the same name.
 */
public class PropertyDescriptor {

    private final String name;
    private final PropertyKind kind;
    private final boolean required;

    public PropertyDescriptor(String name, PropertyKind kind, boolean required) {
        this.name = name;
        this.kind = kind;
        this.required = required;
    }

    public String getName() {
        return name;
    }

    public PropertyKind getKind() {
        return kind;
    }

    public boolean isRequired() {
        return required;
    }

    public Object get(ConfigurationItem item) {
        // The search starts at the item's own class and climbs, so a field in a subclass hides a
        // field of the same name in a superclass.
        for (Class<?> clazz = item.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
            try {
                Field field = clazz.getDeclaredField(name);
                // Needed to read private fields, such as those the udm classes declare.
                field.setAccessible(true);
                return field.get(item);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        // Reached only when no class up to Object declares the field.
        throw new IllegalArgumentException("No property " + name + " on " + item.getClass().getName());
    }
}
