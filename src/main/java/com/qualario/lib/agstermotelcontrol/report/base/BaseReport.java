/*
 * Opens a PDF writer on a file and gives subclasses shared fonts and page decoration. make(Page)
 * first draws a header: the logo, a right-aligned title, a rule and a grey subtitle. It then draws
 * a footer rule, with every position offset by margin. setNumber writes centred text at the
 * footer's height. The public make() has no body here, and title and subtitle are read while the
 * header is drawn, so they must be set before make(Page).
 */
package com.qualario.lib.agstermotelcontrol.report.base;

import android.content.Context;
import android.graphics.Color;

import com.qualario.lib.agstermotelcontrol.R;
import com.pdfjet.Align;
import com.pdfjet.CoreFont;
import com.pdfjet.Font;
import com.pdfjet.Image;
import com.pdfjet.ImageType;
import com.pdfjet.Line;
import com.pdfjet.PDF;
import com.pdfjet.Page;
import com.pdfjet.TextBox;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class BaseReport {
	/* Variables PDF */
	protected PDF pdf;
	/**
	 * Distance in points from the page edges, used by every header and footer position.
	 */
	protected float margin = 50f;

	/* Datos */
	protected String title = "Title";
	protected String subtitle = "Subtitle";

	/* Estilos */
	protected Font titleFont, subtitleFont, headerFont, dataFont, footerFont;

	/* Contexto */
	protected Context context;

	public BaseReport(Context context, File file) throws Exception {
		/* Inicializar pdf */
		this.context = context;
		pdf = new PDF(new BufferedOutputStream(new FileOutputStream(file)));

		/* Estilos */
		titleFont = new Font(pdf, CoreFont.HELVETICA);
		titleFont.setSize(16f);
		subtitleFont = new Font(pdf, CoreFont.HELVETICA_OBLIQUE);
		subtitleFont.setSize(10f);
		headerFont = new Font(pdf, CoreFont.HELVETICA);
		headerFont.setSize(10f);
		dataFont = new Font(pdf, CoreFont.HELVETICA);
		dataFont.setSize(10f);
		footerFont = new Font(pdf, CoreFont.HELVETICA);
		footerFont.setSize(8f);
	}

	protected void make(Page page) throws Exception {
		makeHeader(page);
		makeFooter(page);
	}

	public void make() throws Exception {
	}

	protected void setNumber(Page page, String text) throws Exception {
		/* Dibujar número de página */
		TextBox tbSubtitle = new TextBox(footerFont, text, page.getWidth(), 20f);
		tbSubtitle.setNoBorders();
		tbSubtitle.setTextAlignment(Align.CENTER);
		// The box spans the full page width and starts at the same y as the footer rule.
		tbSubtitle.setLocation(0, page.getHeight() - margin);
		tbSubtitle.setBrushColor(0x000000);
		tbSubtitle.drawOn(page);
	}

	private void makeHeader(Page page) throws Exception {
		/* Dibujar logo */
		InputStream inputStream = context.getResources().openRawResource(R.raw.logo_conecta);
		Image image = new Image(pdf, new BufferedInputStream(inputStream), ImageType.PNG);
		// The logo sits at the left margin, one point lower than the title, scaled to a third of
		// its size.
		image.setLocation(margin, margin + 1);
		image.scaleBy(0.33f);
		image.drawOn(page);

		/* Dibujar título */
		TextBox tbTitle = new TextBox(titleFont, title, 400f, 20f);
		tbTitle.setNoBorders();
		tbTitle.setTextAlignment(Align.RIGHT);
		// The 400-point title box ends at the right margin; on a page 595 points wide it starts at
		// x 145.
		tbTitle.setLocation(page.getWidth() - (margin + 400f), margin);
		tbTitle.drawOn(page);

		/* Dibujar línea horizontal */
		Line line = new Line(page.getWidth() - (margin + 400f), margin + 25f, page.getWidth() - margin, margin + 25f);
		line.setWidth(1f);
		line.setColor(0x000000);
		line.drawOn(page);

		/* Dibujar subtítulo */
		TextBox tbSubtitle = new TextBox(subtitleFont, subtitle, 300f, 20f);
		tbSubtitle.setNoBorders();
		tbSubtitle.setTextAlignment(Align.RIGHT);
		tbSubtitle.setLocation(page.getWidth() - (margin + 300f), margin + 30f);
		tbSubtitle.setBrushColor(Color.parseColor("#666666"));
		tbSubtitle.drawOn(page);
	}

	private void makeFooter(Page page) throws Exception {
		/* Dibujar línea horizontal */
		Line line = new Line(margin, page.getHeight() - margin, page.getWidth() - margin, page.getHeight() - margin);
		line.setWidth(1f);
		line.setColor(0x000000);
		line.drawOn(page);
	}
}
