/*
 * A TramaNoValidaException subtype, so handlers of that type catch it too.
 */
package com.qualario.lib.agstermlib.protocol.p40;

public class TramaDescartableException extends TramaNoValidaException {
}
