/*
 * Replaces PdfDocument in Robolectric tests so that recipe PDFs can be written without a native
 * engine. Each startPage hands out a bitmap-backed Canvas. The matching finishPage reads back the
 * strings drawn on it, in draw order, and appends them as one page to the shared pages list.
 * writeTo then renders that list as a PDF 1.4 file: a catalog, a page tree, one Helvetica font,
 * and a page object plus content stream for each recorded page. Pages therefore have to be
 * finished before writeTo for their text to appear.
 */
package com.garrivia.chickenfree.recipe;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Test harness: the host has no native PDF engine, so PdfDocument's pages get plain canvases here
 * (which record the text drawn on them) and writeTo writes those texts as a small text-only PDF.
 */
@Implements(PdfDocument.class)
public class PdfPagesShadow {
    /**
     * One entry per finished page, in finish order, each holding that page's drawn strings;
     * writeTo reads it and nothing clears it.
     */
    private final List<List<String>> pages = new ArrayList<>();

    @Implementation
    protected PdfDocument.Page startPage(PdfDocument.PageInfo info) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(info.getPageWidth(), info.getPageHeight(), Bitmap.Config.ARGB_8888));
        // Page's constructor is not public, so it is called reflectively with the (Canvas,
        // PageInfo) parameter types.
        return ReflectionHelpers.callConstructor(PdfDocument.Page.class,
                ClassParameter.from(Canvas.class, canvas), ClassParameter.from(PdfDocument.PageInfo.class, info));
    }

    @Implementation
    protected void finishPage(PdfDocument.Page page) {
        ShadowCanvas canvas = shadowOf(page.getCanvas());
        List<String> lines = new ArrayList<>();
        // The shadow canvas keeps a history of drawText calls, and each recorded call becomes one
        // output line.
        for (int i = 0; i < canvas.getTextHistoryCount(); i++) {
            lines.add(canvas.getDrawnTextEvent(i).text);
        }
        pages.add(lines);
    }

    @Implementation
    protected void writeTo(OutputStream out) throws IOException {
        List<String> objects = new ArrayList<>();
        objects.add("<< /Type /Catalog /Pages 2 0 R >>");
        StringBuilder kids = new StringBuilder();
        // Object numbers are list index plus one: catalog 1, page tree 2, font 3, then page i at
        // 4+2i with its content at 5+2i. With two pages the kids are "4 0 R 6 0 R" and the
        // contents are 5 and 7.
        for (int i = 0; i < pages.size(); i++) {
            kids.append(4 + 2 * i).append(" 0 R ");
        }
        objects.add("<< /Type /Pages /Kids [" + kids + "] /Count " + pages.size() + " >>");
        objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>");
        for (int i = 0; i < pages.size(); i++) {
            // Text starts at (40, 800) with 14-point leading; each line uses the ' operator, which
            // moves down a line before showing, so the first line lands at y 786.
            StringBuilder text = new StringBuilder("BT /F1 12 Tf 40 800 Td 14 TL");
            for (String line : pages.get(i)) {
                // Backslashes are escaped first so the escapes added for parentheses are not
                // doubled: a(b) becomes a\(b\).
                text.append(" (").append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") '");
            }
            text.append(" ET");
            objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 576 792] /Resources << /Font << /F1 3 0 R >> >> /Contents " + (5 + 2 * i) + " 0 R >>");
            // Length counts chars, which equals bytes because ISO-8859-1 writes one byte per char.
            objects.add("<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream");
        }
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.size(); i++) {
            // The xref table needs byte offsets, so the text so far is encoded to measure each
            // object's start.
            offsets.add(pdf.toString().getBytes(StandardCharsets.ISO_8859_1).length);
            pdf.append(i + 1).append(" 0 obj\n").append(objects.get(i)).append("\nendobj\n");
        }
        int xref = pdf.toString().getBytes(StandardCharsets.ISO_8859_1).length;
        // Entry 0 is the free-list head with generation 65535. Every entry is exactly 20 bytes, as
        // the format requires.
        pdf.append("xref\n0 ").append(objects.size() + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            pdf.append(String.format("%010d 00000 n \n", offset));
        }
        // Size counts entry 0 as well, and startxref gives the byte offset of the xref keyword.
        pdf.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        out.write(pdf.toString().getBytes(StandardCharsets.ISO_8859_1));
    }

    /**
     * Nothing is held apart from the pages list, so closing does nothing.
     */
    @Implementation
    protected void close() {
    }
}
