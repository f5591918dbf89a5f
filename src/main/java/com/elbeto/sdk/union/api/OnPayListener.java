/*
 * Outcome of one pay request: paid, cancelled, or failed with a message.
 */
package com.elbeto.sdk.union.api;

public interface OnPayListener {
    void onSuccess();

    void onCancel();

    void onFailed(String message);
}
