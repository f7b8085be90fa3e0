/*
 * Turns a grid of pdfjet cells built by the caller into a styled table. The first row becomes a
 * header with white centred text on grey-blue; the other rows get left-aligned padded cells.
 * Borders and column widths are set last. The cells passed in are restyled in place and keep their
 * own fonts, so headerFont and dataFont do not change them.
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

public class ReportCellTable extends Table {
	/* Variables PDF */
	protected PDF pdf;

	/* Estilos */
	protected Font headerFont, dataFont;

	public ReportCellTable(PDF pdf) throws Exception {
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

	public void setTableData(List<List<Cell>> data) throws Exception {
		// Null or empty input draws nothing and leaves the table as it was.
		if ((data == null) || (data.size() < 1)) {
			return;
		}

		/* Encabezado */
		List<List<Cell>> list = new ArrayList<>();

		List<Cell> header = new ArrayList<>(), row;

		for (Cell cell : data.get(0)) {
			header.add(makeHeaderCell(cell));
		}
		list.add(header);

		/* Datos */
		for (int i = 1; i < data.size(); i++) {
			/* Fila */
			row = new ArrayList<>();
			// Each row is copied at its own length; rows shorter than the header are not padded.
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
		autoAdjustColumnWidths();
	}

	/**
	 * Returns the same cell it was given, after restyling it.
	 */
	private Cell makeHeaderCell(Cell cell) {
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

	private Cell makeDataCell(Cell cell) {
		/* Aspecto */
		cell.setTextAlignment(Align.LEFT);
		cell.setLeftPadding(5f);
		cell.setRightPadding(5f);
		cell.setTopPadding(3f);
		cell.setBottomPadding(3f);
		return cell;
	}
}
