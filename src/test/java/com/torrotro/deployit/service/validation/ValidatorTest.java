/*
 * Tests validating configuration items against their type's descriptor. validateCis checks every
 * item and records messages on each invalid one. It then throws one exception after the whole
 * list, and that exception lists every item it was given. validateCi does the same for a single
 * item and adds its messages to any the item already holds.
 */
package com.torrotro.deployit.service.validation;

import com.torrotro.deployit.plugin.api.reflect.Descriptor;
import com.torrotro.deployit.plugin.api.reflect.PropertyDescriptor;
import com.torrotro.deployit.plugin.api.reflect.PropertyKind;
import com.torrotro.deployit.plugin.api.reflect.Type;
import com.torrotro.deployit.plugin.api.udm.ConfigurationItem;
import com.torrotro.deployit.plugin.api.udm.Dictionary;
import com.torrotro.deployit.plugin.api.validation.ValidationMessage;
import com.torrotro.deployit.service.validation.Validator.ValidationsFailedException;

import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ValidatorTest {

    private final Validator validator = new Validator();

    @Test
    void validateCisMarksEachInvalidCiAndThrowsOnceAfterAll() {
        // The required entries property has a value, so this item gets no message.
        Dictionary valid = dictionary("valid", "entries");
        valid.getEntries().put("a", "1");
        Dictionary empty = dictionary("empty", "entries");
        // The descriptor requires a property named nothing, which Dictionary does not have, so a
        // missing-property message is recorded instead of an empty-value one.
        Dictionary broken = dictionary("broken", "nothing");

        ValidationsFailedException e = assertThrows(ValidationsFailedException.class, () -> validator.validateCis(List.of(valid, empty, broken)));

        // The exception lists every item passed, in order, including the valid one.
        assertEquals(List.of(valid, empty, broken), e.getEntities());
        assertTrue(valid.get$validationMessages().isEmpty());
        // A message reads as the id, the property names in brackets, then the text.
        assertEquals("[empty [entries]: Value is required]", empty.get$validationMessages().toString());
        // For a property that does not exist, the bracketed name list is empty.
        assertEquals("[broken []: No property nothing on " + Dictionary.class.getName() + "]", broken.get$validationMessages().toString());
    }

    @Test
    void validateCiThrowsForAnInvalidCiAndKeepsItsMessages() {
        Dictionary empty = dictionary("empty", "entries");
        empty.get$validationMessages().add(new ValidationMessage("empty", "a", "earlier"));

        assertThrows(ValidationsFailedException.class, () -> validator.validateCi(empty));
        // The earlier message is kept, so one old message plus one new one makes 2.
        assertEquals(2, empty.get$validationMessages().size());

        Dictionary valid = dictionary("valid", "entries");
        valid.getEntries().put("a", "1");
        // A valid item passes without throwing and without adding messages.
        validator.validateCi(valid);
        assertTrue(valid.get$validationMessages().isEmpty());
    }

    private static Dictionary dictionary(String id, String requiredProperty) {
        Dictionary dictionary = new Dictionary();
        dictionary.setId(id);
        // The descriptor holds one required map property, named by the argument, and that property
        // is what the validator checks.
        dictionary.setType(new Type(new Descriptor(new PropertyDescriptor(requiredProperty, PropertyKind.MAP_STRING_STRING, true))));
        return dictionary;
    }
}
