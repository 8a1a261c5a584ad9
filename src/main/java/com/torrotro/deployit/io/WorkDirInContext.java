/*
 * Looks up WorkDirContext on every call, so the result can change over time or be null.
 */
package com.torrotro.deployit.io;

import com.torrotro.deployit.repository.WorkDir;
import com.torrotro.deployit.repository.WorkDirContext;

import java.io.Serializable;
import java.util.function.Supplier;

class WorkDirInContext implements Supplier<WorkDir>, Serializable {

    @Override
    public WorkDir get() {
        return WorkDirContext.get();
    }
}
