/*
 * Base type for a single-string check used by EditTextValidator.
 */
package com.calvafen.common.avalidations;

public abstract class ValidationExecutor {
    /**
     * Returns true when src passes; false means validation stops.
     */
    public abstract boolean doValidate(String src);
}
