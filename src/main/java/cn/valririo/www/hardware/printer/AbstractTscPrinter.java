/*
 * Turns a PrintJob's text lines into TSPL commands for a label printer and writes them, encoded in
 * charset, to the subclass's output stream. print takes the label size and gap from PrinterConfig
 * or from a TscJob or PrintLabelJob, then walks the lines. printLineText and printText place text
 * at a running y offset, barcode and QR lines become BARCODE and QRCODE commands, and template
 * jobs go through templateToPrintBitmap and printBitmap. getStartX aligns lines using lineWidth,
 * which print sets from the label width. onFinishOneJob is called after each label's PRINT so that
 * subclasses can send data per label.
 */
package cn.valririo.www.hardware.printer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import cn.valririo.www.app.PrinterConfig;
import cn.valririo.www.hardware.printer.oject.PrintJob;
import cn.valririo.www.hardware.printer.oject.PrintLabelJob;
import cn.valririo.www.hardware.printer.oject.TscJob;
import cn.valririo.www.hardware.printer.oject.labelPrint.ReceiptLabelPrintItem;
import cn.valririo.www.hardware.printer.util.StringUtil;
import cn.valririo.www.service.fun.PrinterManager;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * TSPL 标签打印机。
 * <p>
 * 任务的行依次排在标签上，"finish" 结束一张标签（SIZE / GAP 或 BLINE / DIRECTION / CLS ... PRINT）。
 * 特殊行："BR###内容###" 条码，"#QRC{内容}" 二维码，前导空格每个右移 12 点；带 -#align&lt;center|right&gt;
 * （或 -#对齐&lt;居中|居右&gt;）的行按标签宽度对齐；[%价格%] 倍宽倍高，[[整行]] 倍高。
 * printType 为 1 的任务每行是一张标签的模板 JSON（ReceiptLabelPrintItem 数组），画成图片打印。
 * 文字用打印机内置的 24 点简体中文字体 TSS24.BF2，按 {@link #charset} 编码。
 */
public abstract class AbstractTscPrinter extends AbstractPrinter {
    /**
     * A line exactly equal to this closes the current label; with leading or trailing spaces it is
     * printed as ordinary text.
     */
    public static final String FINISH = "finish";
    /**
     * 203 dpi 打印机每毫米 8 点
     */
    public static final int DOTS_PER_MM = 8;
    /**
     * 字体高度（点）；半角字符宽 12 点，汉字 24 点
     */
    private static final int FONT_DOTS = 24;
    /**
     * Dots per half-width character at normal size; widths from StringUtil.caculatePrintCnt are
     * multiplied by this, and by 2 more for double-width price text.
     */
    private static final int CHAR_DOTS = 12;
    /**
     * The lazy match takes each [%...%] pair separately, and [\s\S] lets the price text span line
     * breaks.
     */
    private static final Pattern PRICE = Pattern.compile("\\[%([\\s\\S]*?)%]");

    /**
     * Used for every command string in write; subclasses can change it before printing.
     */
    protected String charset = "GB18030";

    public AbstractTscPrinter() {
        // 24 per 40 mm of label width, rounded: 40 mm gives 24, and 60 mm gives 36.5, truncated to
        // 36; print recomputes it for each job from the job's width.
        lineWidth = (int) ((PrinterConfig.labelWidth / 40f) * 24 + 0.5);
    }

    @Override
    public boolean print(PrintJob printJob) throws Exception {
        currentPrintJob = printJob;
        sendJobStatus(printJob, 1);
        // Tries to connect once more; if the printer is still not ready, the job fails with status
        // 4 and nothing is written.
        if (!isInitedOK()) {
            initPrinter();
            if (!isInitedOK()) {
                sendPrinterStatus(4);
                sendJobStatus(printJob, 4, "打印机未连接");
                return false;
            }
        }
        printJob.prepare();
        List<String> lines = printJob.toPrintStrings(this);
        // Returns success without writing, flushing or sending a completion status when the job
        // allows empty output to be skipped.
        if (printJob.skipWhenNullOrEmpty() && (lines == null || lines.isEmpty())) {
            return true;
        }

        int width = PrinterConfig.labelWidth;
        int height = PrinterConfig.labelHeight;
        String gap = "GAP " + PrinterConfig.labelGap + " mm,0 mm";
        boolean reverse = PrinterConfig.labelReversePrint;
        int margin = 0;
        // Only TscJob sets copies; PrintLabelJob and other jobs print one copy per label.
        int copies = 1;
        if (printJob instanceof TscJob) {
            TscJob job = (TscJob) printJob;
            width = job.getLabelWidth();
            height = job.getLabelHeight();
            gap = job.getLabelBline() ? "BLINE " + job.getLabelBlineHeight() + " mm," + job.getLabelBlineMargin() + " mm"
                    : "GAP " + job.getLabelGap() + " mm,0 mm";
            reverse = job.getReversePrint();
            margin = job.getLabelMargin();
            copies = job.getPrintCnt();
        } else if (printJob instanceof PrintLabelJob) {
            PrintLabelJob job = (PrintLabelJob) printJob;
            width = job.getLabelWidth();
            height = job.getLabelHeight();
            gap = job.getLabelBline() ? "BLINE " + job.getLabelBlineHeight() + " mm," + job.getLabelBlineMargin() + " mm"
                    : "GAP " + job.getLabelGap() + " mm,0 mm";
            reverse = job.getReversePrint();
            margin = job.getLabelMargin();
        }
        // Every label starts with this: SIZE and the gap in mm, DIRECTION 0 when reverse printing
        // is on and 1 otherwise, then CLS to clear the image buffer.
        String header = "SIZE " + width + " mm," + height + " mm\r\n" + gap + "\r\nDIRECTION " + (reverse ? 0 : 1) + "\r\nCLS\r\n";
        // PRINT 1,n prints the buffered label n times; a copies value below 1 is raised to 1.
        String footer = "PRINT 1," + Math.max(1, copies) + "\r\n";
        lineWidth = (int) ((width / 40f) * 24 + 0.5);
        sendJobStatus(printJob, 2);

        OutputStream os = getPrinterOutputStream();
        // The top of each label in dots is labelTopMargin plus the job's margin in mm times 8,
        // e.g. 10 + 2*8 = 26.
        int topY = PrinterConfig.labelTopMargin + margin * DOTS_PER_MM;
        int offsetY = topY;
        boolean labelOpen = false;
        for (String str : lines) {
            if (str == null) {
                continue;
            }
            // A finish line with no open label only resets y, so repeated finish lines never
            // produce empty labels.
            if (FINISH.equals(str)) {
                if (labelOpen) {
                    write(os, footer);
                    onFinishOneJob();
                    labelOpen = false;
                }
                offsetY = topY;
                continue;
            }
            // With printType 1, each non-blank line is a whole label (header, a bitmap at 0,0,
            // then the footer), independent of labelOpen and offsetY.
            if (printJob.getPrintType() == 1) {
                if (str.trim().isEmpty()) {
                    continue;
                }
                write(os, header);
                printBitmap(os, 0, 0, templateToPrintBitmap(str, width, height));
                write(os, footer);
                onFinishOneJob();
                continue;
            }
            if (!labelOpen) {
                write(os, header);
                labelOpen = true;
            }
            // The end check runs on the untrimmed line, so trailing spaces make it print as text;
            // x is 12 dots per leading space, or 10 with none, and every "BR###" and "###" in the
            // content is removed, not only the outer ones.
            if (str.trim().startsWith("BR###") && str.endsWith("###")) {
                int spaceCnt = StringUtil.getSpaceCntOfString(str);
                String content = str.trim().replace("BR###", "").replace("###", "");
                // Code 128 bars 48 dots high, with narrow and wide widths of 1 dot on 30 mm labels
                // and 2 dots otherwise.
                int barcodeStep = width == 30 ? 1 : 2;
                write(os, "BARCODE " + (spaceCnt > 0 ? 12 * spaceCnt : 10) + "," + offsetY + ",\"128\",48,1,0,"
                        + barcodeStep + "," + barcodeStep + ",\"" + escape(content) + "\"\r\n");
                // Moves down 50 + 24 = 74 dots, past the 48-dot bars.
                offsetY += 50 + FONT_DOTS;
                continue;
            }
            if (str.trim().startsWith("#QRC{") && str.endsWith("}")) {
                int spaceCnt = StringUtil.getSpaceCntOfString(str);
                String content = str.trim().replace("#QRC{", "").replace("}", "");
                // QRCODE with error level L and cell width 4; every "}" in the content is removed,
                // and the next line starts 100 dots lower whatever the code's real size.
                write(os, "QRCODE " + (spaceCnt > 0 ? 12 * spaceCnt : 10) + "," + offsetY + ",L,4,A,0,\"" + escape(content) + "\"\r\n");
                offsetY += 100;
                continue;
            }
            int startX = PrinterConfig.labelLeftMargin;
            // Alignment markers are recognised in Chinese or English; a marker naming neither
            // centre nor right keeps left alignment (align 0).
            if (str.contains("-#\u5bf9\u9f50") || str.contains("-#align")) {
                int align = 0;
                if (str.contains("<\u5c45\u4e2d>") || str.contains("<center>")) {
                    align = 1;
                } else if (str.contains("<\u5c45\u53f3>") || str.contains("<right>")) {
                    align = 2;
                }
                // Removes every marker before measuring and printing; the [[ ]] marks are stripped
                // only for measuring, because printLineText still needs them.
                str = str.replaceAll("-#(\u5bf9\u9f50|align)<[^>]*>", "");
                startX = getStartX(str.replace("[[", "").replace("]]", ""), align, str.contains("[%"));
            }
            // Advances y by the line's printed height, so the next line starts below it.
            offsetY += printLineText(os, str, startX, offsetY);
        }
        // Closes a label left open when the lines don't end with finish.
        if (labelOpen) {
            write(os, footer);
            onFinishOneJob();
        }
        if (os != null) {
            os.flush();
        }
        // Sends status 3 once all labels are written; sleepAfterPrint then waits at
        // labelPrinterSpeed for every line, counting finish and skipped lines too.
        boolean result = completePrint();
        sleepAfterPrint(lines, 0, true);
        return result;
    }

    private void write(OutputStream os, String command) throws IOException {
        if (os != null) {
            // A null stream drops the command silently, so print runs through even without a
            // stream.
            os.write(command.getBytes(charset));
        }
    }

    /**
     * TSPL 字符串里的双引号写成 \["]
     */
    private static String escape(String text) {
        return text.replace("\"", "\\[\"]");
    }

    /**
     * 一张标签的数据已全部写出；需要按标签分开发送的打印机覆盖此方法
     */
    protected void onFinishOneJob() {
    }

    /**
     * 文字在标签上的起始横坐标（点）
     *
     * @param align     0 左（PrinterConfig.labelLeftMargin），1 居中，2 居右
     * @param showPrice 文字里的 [%价格%] 按倍宽计算
     */
    protected int getStartX(String content, int align, boolean showPrice) {
        if (align == 0) {
            return PrinterConfig.labelLeftMargin;
        }
        // Width in dots: price parts count at double width and the rest at normal width.
        int textDots = 0;
        String rest = content;
        if (showPrice) {
            Matcher matcher = PRICE.matcher(content);
            while (matcher.find()) {
                textDots += StringUtil.caculatePrintCnt(matcher.group(1), this) * CHAR_DOTS * 2;
            }
            rest = PRICE.matcher(content).replaceAll("");
        }
        textDots += StringUtil.caculatePrintCnt(rest, this) * CHAR_DOTS;
        // Converts lineWidth back to mm and then to dots: lineWidth 24 gives 40 mm and 320 dots,
        // so a 10-unit text (120 dots) starts at 100 when centred or 200 when right-aligned.
        int labelDots = Math.round(lineWidth * 40f / 24f) * DOTS_PER_MM;
        int x = align == 1 ? (labelDots - textDots) / 2 : labelDots - textDots;
        // Text wider than the label starts at 0 rather than at a negative x.
        return Math.max(0, x);
    }

    /**
     * 打印一行文字，返回占用的高度（点，含 PrinterConfig.labelTextSpace）。[[...]] 使整行倍高，
     * [%...%] 的部分倍宽倍高。
     */
    protected int printLineText(OutputStream out, String str, int x, int y) throws IOException {
        // Any [[ makes the whole line double height, including the parts before and after price
        // text.
        boolean higher = str.contains("[[");
        String text = str.replace("[[", "").replace("]]", "");
        int textType = higher ? 1 : 0;
        int height = higher ? FONT_DOTS * 2 : FONT_DOTS;
        int cx = x;
        int last = 0;
        Matcher matcher = PRICE.matcher(text);
        while (matcher.find()) {
            // Text before each price prints at normal width, then x moves past its measured width
            // so the price follows it.
            String before = text.substring(last, matcher.start());
            printText(out, cx, y, before, textType);
            cx += StringUtil.caculatePrintCnt(before, this) * CHAR_DOTS;
            String price = matcher.group(1);
            printText(out, cx, y, price, 2);
            cx += StringUtil.caculatePrintCnt(price, this) * CHAR_DOTS * 2;
            height = FONT_DOTS * 2;
            last = matcher.end();
        }
        printText(out, cx, y, text.substring(last), textType);
        // labelTextSpace is added once per line as the gap below it.
        return height + PrinterConfig.labelTextSpace;
    }

    /**
     * @param textType 1 倍高; 2 倍宽倍高; 3 倍宽; 其他为正常大小
     */
    protected void printText(OutputStream out, int x, int y, String str, int textType) throws IOException {
        // textType 2 doubles both directions, 3 only the width and 1 only the height; 0 prints at
        // 1,1.
        int xMulti = textType == 2 || textType == 3 ? 2 : 1;
        int yMulti = textType == 1 || textType == 2 ? 2 : 1;
        printText(out, x, y, 0, str, xMulti, yMulti);
    }

    /**
     * TEXT x,y,"TSS24.BF2",degree,xMulti,yMulti,"文字"
     */
    protected void printText(OutputStream out, int x, int y, int degree, String str, int xMulti, int yMulti) throws IOException {
        if (str == null || str.isEmpty()) {
            return;
        }
        // Empty text is skipped, so the empty segments around price parts write nothing.
        write(out, "TEXT " + x + "," + y + ",\"TSS24.BF2\"," + degree + "," + xMulti + "," + yMulti + ",\"" + escape(str) + "\"\r\n");
    }

    /**
     * BITMAP x,y,每行字节数,行数,0,数据：位为 0 的点打印
     */
    protected void printBitmap(OutputStream out, int x, int y, Bitmap bitmap) throws IOException {
        if (out == null || bitmap == null) {
            return;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Rows are padded to whole bytes: 100 pixels need 13 bytes, and the 4 padding bits stay
        // set, which leaves them unprinted.
        int bytesPerRow = (width + 7) / 8;
        byte[] data = new byte[bytesPerRow * height];
        int[] row = new int[width];
        for (int j = 0; j < height; j++) {
            bitmap.getPixels(row, 0, width, 0, j, width, 1);
            for (int i = 0; i < bytesPerRow * 8; i++) {
                boolean black = false;
                if (i < width) {
                    int c = row[i];
                    // Integer luminance with 299/587/114 weights; a pixel prints only when it is
                    // mostly opaque and darker than 128, so transparent areas stay blank.
                    int luminance = (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000;
                    black = Color.alpha(c) > 127 && luminance < 128;
                }
                if (!black) {
                    // The most significant bit is the leftmost pixel of each byte.
                    data[j * bytesPerRow + i / 8] |= (byte) (0x80 >> (i % 8));
                }
            }
        }
        write(out, "BITMAP " + x + "," + y + "," + bytesPerRow + "," + height + ",0,");
        // The raw bitmap bytes go straight to the stream, without charset encoding, between the
        // text header and the closing CRLF.
        out.write(data);
        write(out, "\r\n");
    }

    /**
     * 把一张标签的模板 JSON 画成图片，坐标单位为毫米
     *
     * @param width  标签宽（毫米）
     * @param height 标签高（毫米）
     */
    public Bitmap templateToPrintBitmap(String json, int width, int height) {
        return templateToPrintBitmap(json, width, height, DOTS_PER_MM, false);
    }

    /**
     * 把一张标签的模板 JSON（ReceiptLabelPrintItem 数组）画成 width × height 毫米、每毫米 8 点的图片。
     * 每项的坐标、宽高和字号乘以 scale 得到点数；宽度为 0 的项延伸到标签右边。
     *
     * @param monochrome 是否把抗锯齿的灰点转成纯黑白
     */
    public static Bitmap templateToPrintBitmap(String json, int width, int height, float scale, boolean monochrome) {
        // Parsed with Gson; a JSON null gives no items and a blank white label.
        ReceiptLabelPrintItem[] items = PrinterConfig.gson.fromJson(json, ReceiptLabelPrintItem[].class);
        // The bitmap size always uses 8 dots per mm, while scale applies only to the items: a 40 ×
        // 30 mm label gives 320 × 240 dots.
        int widthDots = width * DOTS_PER_MM;
        int heightDots = height * DOTS_PER_MM;
        Bitmap bitmap = Bitmap.createBitmap(widthDots, heightDots, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        if (items != null) {
            for (ReceiptLabelPrintItem item : items) {
                String text = item.getShowText() == null ? "" : item.getShowText();
                int x = Math.round(item.getX() * scale);
                int y = Math.round(item.getY() * scale);
                // A width of 0 or less runs to the right edge and a height of 0 or less defaults
                // to 24 dots; items with no room or empty text are skipped.
                int w = item.getWidth() > 0 ? Math.round(item.getWidth() * scale) : widthDots - x;
                int h = item.getHeight() > 0 ? Math.round(item.getHeight() * scale) : FONT_DOTS;
                if (w <= 0 || text.isEmpty()) {
                    continue;
                }
                if (item.getType() == 1 || item.getType() == 2) {
                    // Type 1 draws an EAN barcode sized w × h, and type 2 a square QR code whose
                    // side is the smaller of w and h; a null result draws nothing.
                    Bitmap code = item.getType() == 1 ? PrinterManager.codeEncoder.createEANCodeFull(text, w, h)
                            : PrinterManager.codeEncoder.createQRCode(text, Math.min(w, h));
                    if (code != null) {
                        canvas.drawBitmap(code, x, y, null);
                    }
                    continue;
                }
                TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
                paint.setColor(Color.BLACK);
                // Font size scales like the coordinates and defaults to 24 dots; StaticLayout
                // wraps the text within w and aligns it, with align 2 meaning the opposite edge.
                paint.setTextSize(item.getFontSize() > 0 ? item.getFontSize() * scale : FONT_DOTS);
                paint.setFakeBoldText(item.isBold());
                Layout.Alignment alignment = item.getAlign() == 1 ? Layout.Alignment.ALIGN_CENTER
                        : item.getAlign() == 2 ? Layout.Alignment.ALIGN_OPPOSITE : Layout.Alignment.ALIGN_NORMAL;
                StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), paint, w).setAlignment(alignment).build();
                canvas.save();
                // Translating between save and restore places this item's layout without shifting
                // the items drawn after it.
                canvas.translate(x, y);
                layout.draw(canvas);
                canvas.restore();
            }
        }
        // Turns antialiased grey into pure black or white at luminance 128; unlike printBitmap
        // this ignores alpha, which is safe here because the canvas was filled white first.
        if (monochrome) {
            int[] pixels = new int[widthDots * heightDots];
            bitmap.getPixels(pixels, 0, widthDots, 0, 0, widthDots, heightDots);
            for (int i = 0; i < pixels.length; i++) {
                int c = pixels[i];
                int luminance = (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000;
                pixels[i] = luminance < 128 ? Color.BLACK : Color.WHITE;
            }
            bitmap.setPixels(pixels, 0, widthDots, 0, 0, widthDots, heightDots);
        }
        return bitmap;
    }
}
