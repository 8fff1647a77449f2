/*
 * Unchecked, package-private exception that CustomTypefaceText raises when a font asset cannot be
 * loaded; each constructor passes its arguments straight to IllegalArgumentException.
 */
package com.welberix.bentoapp.widget;

class InvalidFontException extends IllegalArgumentException {

    private static final long serialVersionUID = 1L;

    public InvalidFontException() {
    }

    public InvalidFontException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public InvalidFontException(String detailMessage) {
        super(detailMessage);
    }

    public InvalidFontException(Throwable throwable) {
        super(throwable);
    }
}
