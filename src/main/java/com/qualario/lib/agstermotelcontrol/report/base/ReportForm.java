/*
 * Lays out a map as a two-column form with no header row. Each key becomes a label cell with white
 * left-aligned text on grey-blue, and its value becomes a right-aligned data cell. Rows follow
 * HashMap iteration order, which is neither insertion nor sorted order.
 */
package com.qualario.lib.agstermotelcontrol.report.base;

import com.pdfjet.Align;
import com.pdfjet.Cell;
import com.pdfjet.CoreFont;
import com.pdfjet.Font;
import com.pdfjet.PDF;
import com.pdfjet.Table;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ReportForm extends Table {
	/* Variables PDF */
	protected PDF pdf;

	/* Estilos */
	protected Font labelFont, dataFont;

	public ReportForm(PDF pdf) throws Exception {
		/* Inicializar pdf */
		this.pdf = pdf;

		/* Estilos */
		labelFont = new Font(pdf, CoreFont.HELVETICA);
		labelFont.setSize(10f);
		dataFont = new Font(pdf, CoreFont.HELVETICA);
		dataFont.setSize(10f);
	}

	public void setFormData(HashMap<String, String> data) throws Exception {
		// A null or empty map draws nothing.
		if ((data == null) || (data.size() < 1)) {
			return;
		}

		List<List<Cell>> list = new ArrayList<>();

		List<Cell> row;

		/* Datos */
		Iterator<String> it = data.keySet().iterator();
		String label;
		while (it.hasNext()) {
			label = it.next();
			/* Fila */
			row = new ArrayList<>();

			/* Celda 1 */
			row.add(makeLabelCell(label));
			/* Celda 2 */
			row.add(makeDataCell(data.get(label)));

			list.add(row);
		}

		/* Dibujar datos */
		setData(list, 0);

		/* Aspecto */
		setCellBordersWidth(0.2f);
		setCellBordersColor(0xd3d3d3);
		// Widths are fitted after the data is set, because they depend on the cell text.
		autoAdjustColumnWidths();
	}

	private Cell makeLabelCell(String text) {
		Cell cell = new Cell(labelFont, text);
		/* Aspecto */
		cell.setTextAlignment(Align.LEFT);
		cell.setLeftPadding(5f);
		cell.setRightPadding(5f);
		cell.setTopPadding(3f);
		cell.setBottomPadding(3f);
		cell.setBgColor(0x778899);
		cell.setBrushColor(0xFFFFFF);
		return cell;
	}

	private Cell makeDataCell(String text) {
		Cell cell = new Cell(dataFont, text);
		/* Aspecto */
		cell.setTextAlignment(Align.RIGHT);
		cell.setLeftPadding(5f);
		cell.setRightPadding(5f);
		cell.setTopPadding(3f);
		cell.setBottomPadding(3f);
		return cell;
	}
}
