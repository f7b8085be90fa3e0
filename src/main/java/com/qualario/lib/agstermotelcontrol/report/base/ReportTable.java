/*
 * Builds a styled pdfjet table from rows of strings. Row 0 becomes header cells in headerFont,
 * with white centred text on grey-blue; later rows become centred data cells in dataFont. Fonts
 * are read when the cells are made, so setHeaderFont and setDataFont must be called before
 * setTableData to affect the output. After the data is set, thin light-grey borders are applied
 * and column widths are fitted.
 */
package com.qualario.lib.agstermotelcontrol.report.base;

import com.pdfjet.Align;
import com.pdfjet.Cell;
import com.pdfjet.CoreFont;
import com.pdfjet.Font;
import com.pdfjet.PDF;
import com.pdfjet.Table;

import java.util.ArrayList;
import java.util.List;

public class ReportTable extends Table {
	/* Variables PDF */
	protected PDF pdf;

	/* Estilos */
	protected Font headerFont, dataFont;

	public ReportTable(PDF pdf) throws Exception {
		/* Inicializar pdf */
		this.pdf = pdf;

		/* Estilos */
		headerFont = new Font(pdf, CoreFont.HELVETICA);
		headerFont.setSize(10f);
		dataFont = new Font(pdf, CoreFont.HELVETICA);
		dataFont.setSize(10f);

		/* Margen inferior */
		setBottomMargin(60f);
	}

	public Font getHeaderFont() {
		return headerFont;
	}

	public void setHeaderFont(Font headerFont) {
		this.headerFont = headerFont;
	}

	public Font getDataFont() {
		return dataFont;
	}

	public void setDataFont(Font dataFont) {
		this.dataFont = dataFont;
	}

	public void setTableData(List<List<String>> data) throws Exception {
		// Null or empty input draws nothing; a single row gives a header with no data rows.
		if ((data == null) || (data.size() < 1)) {
			return;
		}

		/* Encabezado */
		List<List<Cell>> list = new ArrayList<>();

		List<Cell> header, row;

		header = new ArrayList<>();
		for (String text : data.get(0)) {
			header.add(makeHeaderCell(text));
		}
		list.add(header);

		/* Datos */
		for (int i = 1; i < data.size(); i++) {
			/* Fila */
			row = new ArrayList<>();
			// Each row keeps its own length, so ragged input passes through unchanged.
			for (int j = 0; j < data.get(i).size(); j++) {
				/* Celda */
				row.add(makeDataCell(data.get(i).get(j)));
			}
			list.add(row);
		}

		/* Dibujar datos */
		setData(list, 1);

		/* Aspecto */
		setCellBordersWidth(0.2f);
		setCellBordersColor(0xd3d3d3);
		// Widths are fitted after the data is set, because they depend on the cell text.
		autoAdjustColumnWidths();
	}

	private Cell makeHeaderCell(String text) {
		Cell cell = new Cell(headerFont, text);
		/* Aspecto */
		cell.setTextAlignment(Align.CENTER);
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
		cell.setTextAlignment(Align.CENTER);
		cell.setLeftPadding(5f);
		cell.setRightPadding(5f);
		cell.setTopPadding(3f);
		cell.setBottomPadding(3f);
		return cell;
	}
}
