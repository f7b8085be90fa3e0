/*
 * Checked exception that Trama40's constructor throws for malformed raw frames.
 */
package com.qualario.lib.agstermlib.protocol.p40;

public class TramaNoValidaException extends Exception {
}
