/*
 * Turns a list of Android views into a portrait PDF with one scaled chart image per page. setData
 * captures each view's drawing cache as PNG data wrapped in a pdfjet Image. make() then places
 * each image at y 150, shrinks it to fit, adds the page decoration and page number, and closes the
 * PDF.
 */
package com.qualario.lib.agstermotelcontrol.report;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.qualario.agscontrols.util.LogHelper;
import com.qualario.lib.agstermotelcontrol.report.base.BaseReport;
import com.pdfjet.Image;
import com.pdfjet.ImageType;
import com.pdfjet.Letter;
import com.pdfjet.Page;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TempChartReport extends BaseReport {

    /**
     * Cleared and refilled on each setData call. With no images, make() adds no pages.
     */
    private List<Image> images = new ArrayList<Image>();

    public TempChartReport(Context mContext, File output) throws Exception {
        super(mContext, output);

        title="Informe Gráfico de Temperaturas";
        subtitle="";
    }

    @Override
    public void make() throws Exception {
        super.make();

        int pageCounter=1;
        for (Image img: images) {
            Page page = new Page(pdf, Letter.PORTRAIT);

            // Ajustar imagen al tamaño del documento
            float docWidth = page.getWidth()-margin*2f;
            // The 150 subtracted here is the same offset at which the image is placed.
            float docHeight = page.getHeight()-margin*2f-150;
            LogHelper.d("Image size = "+img.getWidth()+" "+img.getHeight());
            LogHelper.d("Doc size = "+docWidth+" "+docHeight);

            float widthRate = 1;
            float heightRate = 1;
            if (img.getWidth() > docWidth) {
                widthRate = docWidth / img.getWidth();
            }
            if (img.getHeight() > docHeight) {
                heightRate = docHeight / img.getHeight();
            }
            LogHelper.d("scaleWidth = "+widthRate);
            LogHelper.d("scaleHeight = "+heightRate);
            // Taking the smaller rate keeps the aspect ratio, and images already inside the area
            // are never enlarged because both rates stay 1. For example, a 1000x600 image in a
            // 500x400 area gets rates 0.5 and about 0.67, so it is scaled by 0.5 to 500x300.
            float ratio = Math.min(widthRate, heightRate);

            img.setLocation(margin,150);
            img.scaleBy(ratio);
            img.drawOn(page);

            make(page);
            setNumber(page, ""+pageCounter);
            pageCounter++;
        }

        pdf.close();
    }

    public void setData(List<View> views) throws Exception {
        images.clear();

        for (View v: views) {
            // The cache is enabled before getDrawingCache() so that it returns a bitmap of the
            // view's current content.
            v.setDrawingCacheEnabled(true);
            Bitmap bm = v.getDrawingCache();

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bm.compress(Bitmap.CompressFormat.PNG, 100, baos); //bm is the bitmap object
            // Closing a ByteArrayOutputStream has no effect, and toByteArray() still works
            // afterwards.
            baos.close();

            v.setDrawingCacheEnabled(false);
            bm.recycle();

            // Image type 1: PNG data
            Image img = new Image(pdf,new ByteArrayInputStream(baos.toByteArray()),ImageType.PNG);
            images.add(img);
        }
    }
}
