/*
 * One validation failure, naming the item and the property it concerns.
 */
package com.torrotro.deployit.plugin.api.validation;

public class ValidationMessage {

    private final String ciId;
    private final String propertyName;
    private final String message;

    public ValidationMessage(String ciId, String propertyName, String message) {
        this.ciId = ciId;
        this.propertyName = propertyName;
        this.message = message;
    }

    @Override
    public String toString() {
        // For example, Applications/a [name]: Value is required.
        return String.format("%s [%s]: %s", ciId, propertyName, message);
    }
}
