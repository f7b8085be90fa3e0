/*
 * Builds a plain-text ticket of temperature readings, with embedded printer font bytes. getRaw
 * checks its inputs and picks a font size from the number of aliases. It then writes plate and
 * serial lines, one date line, a time-by-alias table thinned by minute, and optional max/min/mean
 * rows. Every write goes through the shared buffer sb, which getRaw recreates on each call, so the
 * helper methods only make sense while getRaw runs. The smallFont flag set at the start of the
 * call fixes the separator length and right-column width for the rest of it.
 */
package com.qualario.lib.agstermotelcontrol.report;

import com.qualario.agscontrols.util.DateHelper;
import com.qualario.lib.agstermlib.model.DescargaTemperaturas;
import com.qualario.lib.agstermlib.model.LecturaTemperatura;
import com.qualario.lib.agstermlib.model.TermotelStatus;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class TicketReport {
	private static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
	private static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
	private static final DecimalFormat decimalFormat = new DecimalFormat("00.00");
	private static final Calendar calendar = Calendar.getInstance();

	/**
	 * Minute step for table rows and summaries: 5 keeps readings at minutes 0, 5, 10 and so on,
	 * while a value of 0 makes checkFilter throw ArithmeticException.
	 */
	private int filter = 5;
	private boolean includeSummary = true;
	/**
	 * When true, rows and summaries use each reading's mean temperature instead of its plain
	 * temperature.
	 */
	private boolean mediumValues = false;
	private boolean smallFont = false;

	private Translator translator;

	private Date startDate;
	private Date endDate;
	private TermotelStatus status;
	private DescargaTemperaturas data;
	private List<String> aliasList;

	private StringBuffer sb;

	public TicketReport(Translator translator, Date startDate, Date endDate, TermotelStatus status,
			DescargaTemperaturas data, List<String> aliasList, boolean includeSummary) {
		this.translator = translator;
		this.startDate = startDate;
		this.endDate = endDate;
		this.status = status;
		this.data = data;
		this.aliasList = aliasList;
		this.includeSummary = includeSummary;
	}

	public int getFilter() {
		return filter;
	}

	public void setFilter(int filter) {
		this.filter = filter;
	}

	public boolean isMediumValues() {
		return mediumValues;
	}

	public void setMediumValues(boolean mediumValues) {
		this.mediumValues = mediumValues;
	}

	public String getRaw() {
		// Missing data, no timestamps or no status gives an empty ticket rather than a header with
		// no rows.
		if ((data == null) || (data.getFechas() == null) || (data.getFechas().size() == 0) || (status == null)) {
			return "";
		}
		// sb must exist before the font is set, because setFont appends its command bytes to it;
		// those bytes become the start of the ticket.
		sb = new StringBuffer();
		// More than four aliases switch to the small font: five aliases need 30 characters, more
		// than the 24 of the normal right column.
		if (aliasList.size() > 4) {
			setSmallFont();
			smallFont = true;
		} else {
			setNormalFont();
			smallFont = false;
		}
		addNL();
		addText(translator.translate("plate") + ": " + status.getMatricula());
		if (status.getMatricula2().length() > 0) {
			addText(translator.translate("plate") + "(2): " + status.getMatricula2());
		}
		addText(translator.translate("thermograph") + " S/N: " + status.getNumSerieOficial());
		// The from/to lines, like the summary below, appear only when start and end differ.
		if (startDate.compareTo(endDate) != 0) {
			addText(translator.translate("from") + ": " + dateTimeFormat.format(startDate));
			addText(translator.translate("to") + ": " + dateTimeFormat.format(endDate));
		}
		addNL();
		addLine();
		addColumnLeft(translator.translate("date"));
		// Only the first timestamp's local date is printed, so a range that crosses midnight still
		// shows one date.
		addColumnRight(dateFormat.format(DateHelper.instance().dateUTCToLocal(data.getFechas().get(0))));
		addNL();

		addLine();

		addColumnLeft(translator.translate("time"));
		addColumnRight(getColumnTitles());
		addNL();
		addLine();

		for (Date date : data.getFechas()) {
			// The filter is tested on the unconverted date, while the printed time is converted to
			// local time.
			if (checkFilter(date)) {
				addColumnLeft(timeFormat.format(DateHelper.instance().dateUTCToLocal(date)));
				addColumnRight(getColumnValues(date));
				addNL();
			}
		}
		if ((includeSummary) && (startDate.compareTo(endDate) != 0)) {
			addLine();

			addColumnLeft("T.Max:");
			addColumnRight(getMaxValues());
			addNL();

			addColumnLeft("T.Min:");
			addColumnRight(getMinValues());
			addNL();

			addColumnLeft("T.Med:");
			addColumnRight(getMedValues());
			addNL();
		}
		addLine();
		addNL();
		addNL();

		return sb.toString();
	}

	private boolean checkFilter(Date date) {
		// With filter 5, a reading at minute 35 passes and one at minute 37 is skipped.
		return DateHelper.instance().getMinute(date) % filter == 0;
	}

	private void addText(String text) {
		sb.append(text + "\r\n");
	}

	private void addNL() {
		sb.append("\r\n");
	}

	private void addLine() {
		if (smallFont) {
			sb.append("------------------------------------------\r\n");
		} else {
			sb.append("--------------------------------\r\n");
		}
	}

	/**
	 * Writes the text and then pads it on the right with spaces up to 6 characters, so "12:30"
	 * gets one trailing space; longer text is not cut.
	 */
	private void addColumnLeft(String text) {
		sb.append(text);
		for (int i = text.length(); i < 6; i++) {
			sb.append(" ");
		}
	}

	/**
	 * Right-aligns the text in the rest of the line: 24 characters in normal font, 36 in small.
	 * Three aliases give 18 characters, so 6 spaces come first.
	 */
	private void addColumnRight(String text) {
		int aux;
		if (smallFont) {
			aux = 48 - 12;
		} else {
			aux = 32 - 8;
		}
		for (int i = text.length(); i < aux; i++) {
			sb.append(" ");
		}
		sb.append(text);
	}

	/**
	 * Right-aligns the text in a 6-character cell: "05.50" becomes " 05.50". Text of 6 or more
	 * characters is kept whole, so "-03.20" touches the previous column.
	 */
	private String getColumn(String text) {
		StringBuffer sb = new StringBuffer();
		for (int i = text.length(); i < 6; i++) {
			sb.append(" ");
		}
		sb.append(text);
		return sb.toString();
	}

	private String getColumnTitles() {
		StringBuffer sb = new StringBuffer();
		for (String alias : aliasList) {
			// Aliases starting with R are shown as they are; any other alias gets a T prefix, so
			// "1" prints as "    T1".
			if (alias.startsWith("R")) {
				sb.append(getColumn(alias));
			} else {
				sb.append(getColumn("T" + alias));
			}
		}
		return sb.toString();
	}

	private String getColumnValues(Date date) {
		StringBuffer sb = new StringBuffer();
		Map<String, LecturaTemperatura> lecturas = data.getLectura(date);
		for (String alias : aliasList) {
			// A missing reading prints blanks padded to six characters, so the later columns stay
			// aligned.
			if (lecturas.containsKey(alias)) {
				double dato;
				if (mediumValues) {
					dato = lecturas.get(alias).getTemperaturaMedia();
				} else {
					dato = lecturas.get(alias).getTemperatura();
				}
				sb.append(getColumn(decimalFormat.format(dato)));
			} else {
				sb.append(getColumn("     "));
			}
		}
		return sb.toString();
	}

	private String getMaxValues() {
		StringBuffer sb = new StringBuffer();
		for (String alias : aliasList) {
			// Max, min and mean come from the data object, using the same filter and mediumValues
			// as the rows, in alias order.
			sb.append(getColumn(decimalFormat.format(data.getMax(alias, filter, mediumValues))));
		}
		return sb.toString();
	}

	private String getMinValues() {
		StringBuffer sb = new StringBuffer();
		for (String alias : aliasList) {
			sb.append(getColumn(decimalFormat.format(data.getMin(alias, filter, mediumValues))));
		}
		return sb.toString();
	}

	private String getMedValues() {
		StringBuffer sb = new StringBuffer();
		for (String alias : aliasList) {
			sb.append(getColumn(decimalFormat.format(data.getMed(alias, filter, mediumValues))));
		}
		return sb.toString();
	}

	private void setNormalFont() {
		setFont((byte) 0x0);
	}

	private void setSmallFont() {
		setFont((byte) 0x1);
	}

	/* ESC M n: selects the printer character font */
	private void setFont(byte fontSize) {
		try {
			byte esc, fontCommand;

			esc = Byte.parseByte("1B", 16);
			fontCommand = Byte.parseByte("4D", 16);

			// The three bytes are turned into a String and appended, so the printer command
			// travels inside the returned text; the last byte is 0 for normal and 1 for small.
			sb.append(new String(new byte[] { esc, fontCommand, fontSize }, "ASCII"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
}
