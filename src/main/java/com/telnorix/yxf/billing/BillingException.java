/*
 * Checked exception that carries an IabResult: every constructor funnels into the (IabResult,
 * Exception) one, so the exception message is the result's message and the result stays
 * retrievable.
 */
package com.telnorix.yxf.billing;

public class BillingException extends Exception {
	IabResult result;

	public BillingException(IabResult r) {
		this(r, null);
	}

	public BillingException(int response, String message) {
		this(new IabResult(response, message));
	}

	public BillingException(IabResult r, Exception cause) {
        // r must not be null, because its message is read before the superclass is built.
        super(r.getMessage(), cause);
        result = r;
    }

	public BillingException(int response, String message, Exception cause) {
		this(new IabResult(response, message), cause);
	}

	/**
	 * @return the result
	 */
	public IabResult getResult() {
		return result;
	}

}
