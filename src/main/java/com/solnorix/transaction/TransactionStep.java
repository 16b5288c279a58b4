package com.solnorix.transaction;

/**
 * The steps of a transaction, in order: entering it, then its payment. ParkTracker reports a
 * failure with the ordinal of the step it stopped at.
 */
public enum TransactionStep {
    ENTER, PAYMENT
}
