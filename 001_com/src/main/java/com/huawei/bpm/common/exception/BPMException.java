/*
 * Unchecked exception, so methods need not declare it; each constructor passes its message and
 * cause straight to RuntimeException.
 */
package com.huawei.bpm.common.exception;

public class BPMException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public BPMException() {
    }

    public BPMException(String msg) {
        super(msg);
    }

    public BPMException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
