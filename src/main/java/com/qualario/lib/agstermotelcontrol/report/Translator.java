/*
 * Turns a tag into the text shown on the ticket.
 */
package com.qualario.lib.agstermotelcontrol.report;

public interface Translator {
	public String translate(String tag);
}
