package com.torrotro.deployit.service.validation;

import com.torrotro.deployit.engine.spi.exception.DeployitException;
import com.torrotro.deployit.engine.spi.exception.HttpResponseCodeResult;
import com.torrotro.deployit.plugin.api.udm.ConfigurationItem;
import com.torrotro.deployit.plugin.api.validation.ValidationMessage;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * Generic validator class responsible for checking whether the whole set of CIs are validated or not.
 */
@Component
public class Validator {
    /**
     * Validates the single CI.
     * @param ci CI
     * @param cisInContext Optional list of CI to build the context
     * @return List of ValidationMessages if any
     */
    public List<ValidationMessage> validate(ConfigurationItem ci, ConfigurationItem... cisInContext) {
        // With no context CIs the varargs array is empty, so an empty list is passed, never null.
        return validate(ci, Arrays.asList(cisInContext));
    }

    public List<ValidationMessage> validate(ConfigurationItem ci, List<ConfigurationItem> cisInContext) {
        // cisInContext is not consulted; only the CI's own type descriptor decides the messages.
        return ci.getType().getDescriptor().validate(ci);
    }

    /**
     * Validate a single CI.
     *
     * @param ci the CI to validate
     * @throws ValidationsFailedException if there is at least one validation error
     */
    public void validateCi(ConfigurationItem ci) throws ValidationsFailedException {

        List<ValidationMessage> validationMessages = this.validate(ci);
        if(!validationMessages.isEmpty()) {
            // Messages are appended, so a CI already holding messages keeps them.
            ci.get$validationMessages().addAll(validationMessages);
            throw new ValidationsFailedException(ci);
        }
    }

    /**
     * Validates the complete set of CIs, attaching the validation messages to each invalid CI, and
     * throws a validation exception if at least one of them is invalid.
     * @param cis CIs to validate
     */
    public void validateCis(List<ConfigurationItem> cis) {
        boolean valid = true;
        for (ConfigurationItem ci : cis) {
            try {
                List<ValidationMessage> validationMessages = this.validate(ci);
                if (!validationMessages.isEmpty()) {
                    // Messages are logged one per line before they are attached to the CI.
                    logger.error("Validation failed for [{}], messages are:\n{}", ci.getId(),
                            validationMessages.stream().map(ValidationMessage::toString).collect(Collectors.joining("\n")));
                    ci.get$validationMessages().addAll(validationMessages);
                    valid = false;
                }
            } catch (Exception e) {
                // A descriptor that throws still marks the CI invalid; the exception message
                // becomes its validation message, so the loop goes on to the remaining CIs.
                ci.get$validationMessages().add(new ValidationMessage(ci.getId(), "", e.getMessage()));
                valid = false;
            }
        }
        if (!valid) {
            // Thrown once, after every CI has been checked, so each invalid CI carries its own
            // messages; an empty list never throws.
            throw new ValidationsFailedException(cis);
        }
    }

    private final static Logger logger = LoggerFactory.getLogger(Validator.class);

    /**
     * Holder for a list of CIs.
     */
    public static class ValidatedCis {

        public ValidatedCis(final List<ConfigurationItem> cis) {
            this.cis = cis;
        }

        public List<ConfigurationItem> getCis() {
            return cis;
        }

        private List<ConfigurationItem> cis;
    }

    /**
     * Surfaces failed validation to the caller as HTTP 400.
     */
    @HttpResponseCodeResult(statusCode = 400)
    public static class ValidationsFailedException extends DeployitException {
        public ValidationsFailedException(List<ConfigurationItem> cis) {
            super(cis);
        }

        public ValidationsFailedException(ConfigurationItem ci) {
            super(ci);
        }
    }
}
