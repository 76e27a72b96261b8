/*
 * Turns a PrintJob into ESC/POS bytes on the subclass's output stream. print checks the connection
 * and takes the job's lines; for each copy, printLines writes logo, header, lines and footer, then
 * the paper is fed and cut; the drawer opens if asked, and startPrint and completePrint finish the
 * job. Inside printLines each line is written as text, run through AdvancedTemplateHelper, or
 * collected for image rendering, and every marker line flushes that collection first so the paper
 * keeps the line order. Images, barcodes and QR codes all end in printBmp, which turns a bitmap
 * into dot data in one of two command forms.
 */
package cn.valririo.www.hardware.printer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import cn.valririo.www.app.PrinterConfig;
import cn.valririo.www.hardware.printer.oject.PrintJob;
import cn.valririo.www.service.fun.PrinterManager;
import cn.valririo.www.vo.SdkPrinterImage;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * ESC/POS 小票打印机。
 * <p>
 * 任务的每一行按 {@link #charset}（GB18030）编码后写到 getPrinterOutputStream。带模板命令的任务
 * （isAdvancedMode）先经 AdvancedTemplateHelper 排版；printAsImage 时文字画成图片再打印。
 * 特殊行："###RAM_BITMAP###" 打印任务的内存位图，"BR###内容###" 打印条码（下方带文字），
 * "#QRC{内容}" 打印二维码。每份之后走纸并切纸，需要时开钱箱。
 * <p>
 * 命令都以字段给出（字节和对应的文字），云打印机等子类把它们换成自己的标记。
 */
public abstract class AbstractEscPrinter extends AbstractPrinter {
    /**
     * The whole trimmed line must equal this marker; pending image lines are printed first, then
     * the job's getRamBitmap at its own width.
     */
    public static final String RAM_BITMAP = "###RAM_BITMAP###";
    /**
     * A barcode line must be longer than both markers together, so "BR######" with nothing between
     * is handled as ordinary text, while "BR###123###" yields "123".
     */
    private static final String BARCODE_START = "BR###";
    private static final String BARCODE_END = "###";
    /**
     * QR lines need no minimum length, so "#QRC{}" passes an empty string to printBarcode.
     */
    private static final String QR_START = "#QRC{";
    private static final String QR_END = "}";
    /**
     * Matches a column suffix such as "-#(0,192)#"; the two numbers become the cell's left and
     * right edges in dots.
     */
    private static final Pattern IMAGE_CELL = Pattern.compile("-#\\((\\d+),(\\d+)\\)#");
    /**
     * 图片方式打印文字时正常字号的高度（点）
     */
    private static final int IMAGE_FONT_SIZE = 24;
    /**
     * Added below every image row, including the last, so a block of two 24-dot rows is 2 × (24 +
     * 6) = 60 dots tall.
     */
    private static final int IMAGE_LINE_SPACE = 6;
    /**
     * 一次光栅位图命令最多的行数
     */
    private static final int RASTER_BAND_ROWS = 128;
    /**
     * 一个任务内容的最大字节数，子类按它和每行字数算出 MAX_LINE
     */
    protected static final int MAX_BUFFER_SIZE = 8 * 1024;

    /**
     * Appended to any text line that lacks it; linesToBitmap removes it before drawing.
     */
    public String LF = "\n";
    public byte[] LF_CMD = {0x0A};
    /**
     * GS V 65 0：走纸到切刀位置后全切；GS V 66 0：半切
     */
    public byte[] CUT_RECEIPT_CMD = {0x1D, 0x56, 0x41, 0x00};
    /**
     * String form of the full cut, for embedding in text lines; cutReceipt itself writes the byte
     * form.
     */
    public String CUT_RECEIPT = cmdString(CUT_RECEIPT_CMD);
    public byte[] CUT_HALF_RECEIPT_CMD = {0x1D, 0x56, 0x42, 0x00};
    /**
     * GS ! n：0x11 倍高倍宽，0x22 三倍，0x01 倍高，0 取消
     */
    public byte[] DHDW_BYTES = {0x1D, 0x21, 0x11};
    public byte[] SUPER_BYTES = {0x1D, 0x21, 0x22};
    public String SUPER_STR = cmdString(SUPER_BYTES);
    /**
     * CLR_HW_BYTES and CLR_H_BYTES are the same GS ! 0 here, so either one undoes any size set by
     * DHDW, SUPER or DH.
     */
    public byte[] CLR_HW_BYTES = {0x1D, 0x21, 0x00};
    public byte[] DH_BYTES = {0x1D, 0x21, 0x01};
    public byte[] CLR_H_BYTES = {0x1D, 0x21, 0x00};
    /**
     * ESC p 0 25 250：钱箱引脚 2 脉冲
     */
    public byte[] OPEN_DRAWER_CMD = {0x1B, 0x70, 0x00, 0x19, (byte) 0xFA};
    /**
     * ESC a n：0 左，1 居中，2 右
     */
    public byte[] ALIGN_LEFT = {0x1B, 0x61, 0x00};
    public String ALIGN_LEFT_STR = cmdString(ALIGN_LEFT);
    /**
     * Empty, so left-aligned text gets nothing written after it.
     */
    public String ALIGN_LEFT_END_STR = "";
    public byte[] ALIGN_CENTER = {0x1B, 0x61, 0x01};
    public String ALIGN_CENTER_STR = cmdString(ALIGN_CENTER);
    /**
     * Ending centered or right-aligned text writes ESC a 0, the same bytes as ALIGN_LEFT, so the
     * next line starts left-aligned.
     */
    public byte[] ALIGN_CENTER_END = {0x1B, 0x61, 0x00};
    public String ALIGN_CENTER_END_STR = cmdString(ALIGN_CENTER_END);
    public byte[] ALIGN_RIGHT = {0x1B, 0x61, 0x02};
    public String ALIGN_RIGHT_STR = cmdString(ALIGN_RIGHT);
    public byte[] ALIGN_RIGHT_END = {0x1B, 0x61, 0x00};
    public String ALIGN_RIGHT_END_STR = cmdString(ALIGN_RIGHT_END);
    /**
     * ESC B 3 2：蜂鸣 3 次
     */
    public byte[] BEEP_CMD = {0x1B, 0x42, 0x03, 0x02};
    public String BEEP = cmdString(BEEP_CMD);
    /**
     * ESC @ 初始化，FS &amp; 进入汉字模式
     */
    public byte[] CLEAR_CMD = {0x1B, 0x40, 0x1C, 0x26};
    /**
     * ESC 2：默认行距
     */
    public byte[] CLEAR_LINE_SPACE = {0x1B, 0x32};

    /**
     * 文字画成图片打印（每个任务开始时按 PrinterConfig.printAsImage 设置）
     */
    public boolean printAsImage;
    /**
     * 数据直接写往设备；为 false 的打印机（云打印机）自己收集内容
     */
    protected boolean isStreamPrint = true;
    /**
     * 0 收银，1 压桌单，2 配送单，3 厨房
     */
    protected int jobType;
    /**
     * 切纸前走纸的行数
     */
    protected int footSpaceLines = 3;
    /**
     * 一个任务最多打印的行数，0 不限
     */
    protected int MAX_LINE;
    /**
     * 图片最大宽度占打印宽度的比例
     */
    protected float maxImagePercent = 1.0f;
    /**
     * printContent encodes every text line with this; a subclass may set another charset.
     */
    protected String charset = "GB18030";
    /**
     * 多份打印时每份之间切纸
     */
    private boolean autoCutLine = true;

    public AbstractEscPrinter() {
        // Starts from the global receipt width in Constance; intiLineWidth can change it per job
        // type.
        lineWidth = Constance.getLineWidth();
        // DHDW_STR and the other size strings are inherited, not declared here, so they are filled
        // here from this class's byte arrays.
        DHDW_STR = cmdString(DHDW_BYTES);
        CLR_HW_STR = cmdString(CLR_HW_BYTES);
        DH_STR = cmdString(DH_BYTES);
        CLR_H_STR = cmdString(CLR_H_BYTES);
    }

    /**
     * ISO-8859-1 maps each byte to one char; every byte in the command strings here is below 0x80,
     * so the bytes come out unchanged when printContent encodes a line with GB18030.
     */
    private static String cmdString(byte[] cmd) {
        return new String(cmd, StandardCharsets.ISO_8859_1);
    }

    public void setAutoCutLine(boolean autoCutLine) {
        this.autoCutLine = autoCutLine;
    }

    /**
     * 按单据类型取每行字数：压桌单、配送单、厨房单各有 58mm 设置，其他跟随小票纸宽
     */
    public void intiLineWidth(int jobType) {
        // Job types 1, 2 and 3 are table, delivery and kitchen as in jobType; a 58 mm setting
        // gives 32 characters per line, otherwise 48, so isW58Kichen true makes a kitchen job 32
        // wide.
        if (jobType == 1) {
            lineWidth = PrinterConfig.isW58Table ? 32 : 48;
        } else if (jobType == 2) {
            lineWidth = PrinterConfig.isW58Delivery ? 32 : 48;
        } else if (jobType == 3) {
            lineWidth = PrinterConfig.isW58Kichen ? 32 : 48;
        } else {
            // Cashier jobs and any other type follow the global receipt width.
            lineWidth = Constance.getLineWidth();
        }
    }

    /**
     * 打印前检查打印机，未连接时先连接一次；仍不可用时任务失败
     */
    public boolean getStateBeforePrint(PrintJob printJob) {
        // Only one reconnect attempt; if it also fails, printer status 4 is sent and the job fails
        // without throwing.
        if (!isInitedOK()) {
            initPrinter();
        }
        if (isInitedOK()) {
            return true;
        }
        sendPrinterStatus(4);
        sendJobStatus(printJob, 4, "打印机未连接");
        return false;
    }

    @Override
    public boolean print(PrintJob printJob) throws Exception {
        // Stored so that the no-argument printFootSpace override can reach the job.
        currentPrintJob = printJob;
        // Job status goes to 1 on entry, 2 once there is something to send, and 4 on failure.
        sendJobStatus(printJob, 1);
        if (!getStateBeforePrint(printJob)) {
            return false;
        }
        printJob.prepare();
        List<String> lines = printJob.toPrintStrings(this);
        boolean hasLines = lines != null && !lines.isEmpty();
        // A job with no lines and no drawer to open succeeds without touching the printer when
        // skipWhenNullOrEmpty allows it; a drawer-only job still runs so the drawer opens.
        if (!hasLines && !printJob.needOpenDrawer && printJob.skipWhenNullOrEmpty()) {
            return true;
        }
        sendJobStatus(printJob, 2);
        // Image mode applies only to stream printers; a printer that collects its own content
        // keeps text whatever the global setting.
        printAsImage = isStreamPrint && PrinterConfig.printAsImage;
        OutputStream os = getPrinterOutputStream();
        // The reset comes before any content, so sizes and alignment left over from a previous job
        // do not carry over.
        resetPrinter();
        if (hasLines) {
            // Long jobs are cut to MAX_LINE lines, so 500 lines with MAX_LINE 300 print the first
            // 300; 0 means no limit.
            if (MAX_LINE > 0 && lines.size() > MAX_LINE) {
                lines = lines.subList(0, MAX_LINE);
            }
            int copies = printJob.getCnt();
            // A copy count of 0 or less prints no lines but still reaches the drawer and
            // startPrint.
            for (int i = 0; i < copies; i++) {
                printLines(os, printJob, lines);
                printFootSpace(printJob);
                // Between copies the cut depends on autoCutLine; after the last copy cutEndReceipt
                // always runs, so 3 copies with autoCutLine false get one cut, at the end.
                if (i < copies - 1) {
                    if (autoCutLine) {
                        cutReceipt();
                    }
                } else {
                    cutEndReceipt();
                }
            }
        }
        if (printJob.needOpenDrawer) {
            openDrawer();
        }
        // In this class startPrint returns false only when there is no output stream.
        if (!startPrint(printJob)) {
            sendJobStatus(printJob, 4, "没有可打印的内容");
            return false;
        }
        boolean result = completePrint();
        // sleepAfterPrint gets the possibly shortened list, which is null or empty for a
        // drawer-only job.
        sleepAfterPrint(lines, 0, true);
        return result;
    }

    /**
     * 打印一份：logo、页头、任务的行、页脚
     */
    private void printLines(OutputStream os, PrintJob printJob, List<String> lines) throws IOException {
        // PrintUtil is created on first use and kept for later jobs.
        if (printUtil == null) {
            printUtil = new PrintUtil(this);
        }
        // The logo needs all three conditions: the job asks for it, the setting allows it and at
        // least one image is configured; only the first image is printed.
        if (printJob.getHasLogo() && PrinterConfig.printTicketLogo
                && PrinterConfig.printerImages != null && !PrinterConfig.printerImages.isEmpty()) {
            printImage(printJob, PrinterConfig.printerImages.get(0), os, null);
        }
        for (String line : PrinterConfig.printerManager.printHeader(printUtil)) {
            printContent(os, line + LF);
        }

        // Template mode is decided per job, and a new helper is created for every copy.
        AdvancedTemplateHelper helper = printJob.isAdvancedMode ? new AdvancedTemplateHelper(this) : null;
        // Holds lines waiting to be drawn as one image; any bitmap, barcode or QR marker prints
        // them first, so the paper order matches the line order.
        List<String> imageLines = new ArrayList<>();
        for (String line : lines) {
            if (line == null) {
                continue;
            }
            // Markers are matched on the trimmed line, so surrounding spaces or a trailing LF do
            // not hide them.
            String trimmed = line.trim();
            if (RAM_BITMAP.equals(trimmed)) {
                printImageLines(os, imageLines);
                printBmpOrFail(os, printJob.getRamBitmap(), 0);
            } else if (trimmed.length() > BARCODE_START.length() + BARCODE_END.length()
                    && trimmed.startsWith(BARCODE_START) && trimmed.endsWith(BARCODE_END)) {
                printImageLines(os, imageLines);
                printBarcodeWithBottomText(trimmed.substring(BARCODE_START.length(), trimmed.length() - BARCODE_END.length()));
            } else if (trimmed.startsWith(QR_START) && trimmed.endsWith(QR_END)) {
                printImageLines(os, imageLines);
                printBarcode(trimmed.substring(QR_START.length(), trimmed.length() - QR_END.length()), 1);
            } else if (helper != null) {
                // The helper always sees the line ending in LF; a null result drops the line
                // entirely.
                List<String> handled = helper.handle(line.endsWith(LF) ? line : line + LF);
                if (handled == null) {
                    continue;
                }
                for (String s : handled) {
                    // In image mode the helper's lines are collected with their tags intact,
                    // because linesToBitmap reads the font, bold and align tags from them.
                    if (printAsImage) {
                        imageLines.add(s);
                    } else {
                        printContent(os, s);
                    }
                }
            } else if (printAsImage && PrinterConfig.forcePrintAsImage) {
                imageLines.add(clearCommands(line));
            } else {
                // LF is added only when missing, so a line that already ends in LF does not get a
                // blank line after it.
                printContent(os, line.endsWith(LF) ? line : line + LF);
            }
        }
        // Prints any image lines collected after the last marker.
        printImageLines(os, imageLines);

        // The footer is left-aligned except for Arabic or Uyghur receipts, which are written right
        // to left.
        boolean isLeft = PrinterConfig.receiptMainLanguage != PrinterConfig.LANGUAGE_ARABIC
                && PrinterConfig.receiptMainLanguage != PrinterConfig.LANGUAGE_UYGHUR;
        for (String line : PrinterConfig.printerManager.printFeet(printUtil, isLeft)) {
            printContent(os, line + LF);
        }
    }

    /**
     * Only the size, alignment and LF strings listed here are removed; commands not in the list,
     * such as BEEP or CUT_RECEIPT, stay in the text, and any command a subclass sets to an empty
     * string is skipped.
     */
    private String clearCommands(String line) {
        String[] commands = {DHDW_STR, SUPER_STR, CLR_HW_STR, DH_STR, CLR_H_STR, ALIGN_LEFT_STR, ALIGN_CENTER_STR,
                ALIGN_CENTER_END_STR, ALIGN_RIGHT_STR, ALIGN_RIGHT_END_STR, LF};
        for (String command : commands) {
            if (!command.isEmpty()) {
                line = line.replace(command, "");
            }
        }
        return line;
    }

    /**
     * 数据已写到 getPrinterOutputStream，这里把它冲到设备。返回 false 表示没有发出任何内容。
     */
    protected boolean startPrint(PrintJob printJob) throws IOException {
        // Stream printers write data as it is produced, so only a flush is left here.
        OutputStream os = getPrinterOutputStream();
        if (os == null) {
            return false;
        }
        os.flush();
        return true;
    }

    /**
     * 初始化打印机（清除之前的字体、对齐和行距设置）
     */
    protected void resetPrinter() throws IOException {
        // Line spacing is reset along with the printer, since writeBitImage changes the spacing
        // while it prints.
        writeCmd(CLEAR_CMD);
        writeCmd(CLEAR_LINE_SPACE);
    }

    /**
     * 开钱箱（PrinterConfig.disableOpenDrawer 时不开）
     */
    @Override
    protected void openDrawer() {
        if (PrinterConfig.disableOpenDrawer) {
            return;
        }
        writeCmd(OPEN_DRAWER_CMD);
        // The event is sent only when printerSystemExt.openDrawerWithEvent returns true, and
        // always after the command bytes.
        if (PrinterManager.printerSystemExt.openDrawerWithEvent()) {
            PrinterManager.printerSystemExt.openDrawerEvent();
        }
    }

    /**
     * 走纸 footSpaceLines 行，让最后的内容越过切刀
     */
    protected void printFootSpace(PrintJob printJob) {
        // Writes footSpaceLines LF bytes, 3 by default.
        for (int i = 0; i < footSpaceLines; i++) {
            writeCmd(LF_CMD);
        }
    }

    @Override
    protected void printFootSpace() {
        // Sends the inherited no-argument call through the job stored by print.
        printFootSpace(currentPrintJob);
    }

    /**
     * 切纸，PrinterConfig.halfCut 时半切
     */
    @Override
    protected void cutReceipt() {
        writeCmd(PrinterConfig.halfCut ? CUT_HALF_RECEIPT_CMD : CUT_RECEIPT_CMD);
    }

    /**
     * 任务最后一份之后的切纸
     */
    protected void cutEndReceipt() {
        // The same cut as between copies; a subclass can make the final cut different.
        cutReceipt();
    }

    private void writeCmd(byte[] cmd) {
        OutputStream os = getPrinterOutputStream();
        // A missing stream or an empty command writes nothing, so callers need no checks of their
        // own.
        if (os == null || cmd == null || cmd.length == 0) {
            return;
        }
        try {
            os.write(cmd);
        } catch (IOException e) {
            // The IOException is wrapped as unchecked so command writes fit in methods without
            // throws clauses; it still ends print with an exception.
            throw new UncheckedIOException(e);
        }
    }

    /**
     * 条码图片，下方印上条码内容；内容不能编成条码时按文字打印
     */
    protected void printBarcodeWithBottomText(String barcode) {
        OutputStream os = getPrinterOutputStream();
        if (!PrinterManager.codeEncoder.supportCreate(barcode)) {
            printTextLine(os, barcode);
            return;
        }
        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(20);
        // The barcode is two thirds of the image width and 80 dots tall, so an image width of 384
        // gives a 256-dot barcode.
        Bitmap bitmap = PrinterManager.codeEncoder.createEANCodeNoWhiteSpace(
                barcode, PrinterManager.getImageWidth(this) * 2 / 3, 80, true, textPaint);
        printCodeImage(os, bitmap, barcode);
    }

    /**
     * @param codeType 0 条码，1 二维码
     */
    protected void printBarcode(String content, int codeType) {
        printBarcode(content, codeType, PrinterManager.codeEncoder.getDefaultDimension());
    }

    /**
     * @param codeType  0 条码，1 二维码
     * @param dimension 二维码边长（点）
     */
    protected void printBarcode(String content, int codeType, int dimension) {
        Bitmap bitmap;
        if (codeType == 0) {
            // A barcode the encoder rejects becomes null and is printed as text by printCodeImage;
            // a QR code is always attempted.
            bitmap = PrinterManager.codeEncoder.supportCreate(content) ? PrinterManager.codeEncoder.createEANCode(content) : null;
        } else {
            bitmap = PrinterManager.codeEncoder.createQRCode(content, dimension);
        }
        printCodeImage(getPrinterOutputStream(), bitmap, content);
    }

    private void printCodeImage(OutputStream os, Bitmap bitmap, String content) {
        // When the encoder could not build a bitmap, the content is printed as a text line
        // instead.
        if (bitmap == null) {
            printTextLine(os, content);
        } else {
            printBmpOrFail(os, bitmap, 0);
        }
    }

    private void printTextLine(OutputStream os, String text) {
        try {
            printContent(os, text + LF);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    protected void printBarcode(String barcode) {
        printBarcode(barcode, 0);
    }

    @Override
    protected void printQrCode(String qrData) {
        printBarcode(qrData, 1);
    }

    /**
     * 居中打印位图。width 大于 0 时缩放到该宽度，否则保持原宽；都不超过打印宽度 × maxImagePercent。
     * PrinterConfig.printImageUseNewCmd 时用光栅位图命令 GS v 0，否则用 ESC * 24 点双密度。
     *
     * @return 0 成功，1 失败
     */
    public int printBmp(OutputStream os, Bitmap bmp, int width) {
        // Failure is returned as a code rather than thrown; printBmpOrFail turns it into an
        // exception.
        if (os == null || bmp == null) {
            return 1;
        }
        // With an image width of 576 and maxImagePercent 0.5 the limit is 288; a 400 × 200 logo
        // with width 0 is scaled to 288 wide and 200 × 288 / 400 = 144 high.
        int maxWidth = (int) (PrinterManager.getImageWidth(this) * maxImagePercent);
        int targetWidth = Math.min(width > 0 ? width : bmp.getWidth(), maxWidth);
        Bitmap target = bmp;
        if (targetWidth != bmp.getWidth()) {
            // Integer division can reach 0 for a very wide, thin image, so the height is kept at
            // least 1.
            int targetHeight = Math.max(1, bmp.getHeight() * targetWidth / bmp.getWidth());
            target = Bitmap.createScaledBitmap(bmp, targetWidth, targetHeight, true);
        }
        try {
            os.write(ALIGN_CENTER);
            if (PrinterConfig.printImageUseNewCmd) {
                writeRasterImage(os, target);
            } else {
                writeBitImage(os, target);
            }
            // Resets to left alignment, so the text after the image is not centered.
            os.write(ALIGN_CENTER_END);
            return 0;
        } catch (IOException e) {
            // Write failures are logged with the printer name and reported as 1, not rethrown.
            PrinterManager.printerLogExt.offerLog(getName() + " 图片打印失败：" + e);
            return 1;
        }
    }

    /**
     * 每点一位，从左到右、高位在前；深色且不透明的点为 1
     */
    private static byte[] toDots(Bitmap bmp) {
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        // Rows are padded to whole bytes, so width 300 gives 38 bytes per row, with the last 4
        // bits of each row left at 0.
        int bytesPerRow = (width + 7) / 8;
        byte[] dots = new byte[bytesPerRow * height];
        int[] row = new int[width];
        for (int y = 0; y < height; y++) {
            bmp.getPixels(row, 0, width, 0, y, width, 1);
            for (int x = 0; x < width; x++) {
                int c = row[x];
                // Integer form of the weighted luminance 0.299 R + 0.587 G + 0.114 B; a grey of
                // 127 prints, a grey of 128 does not.
                int luminance = (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000;
                // Pixels with alpha 127 or less count as white, so a transparent background prints
                // nothing.
                if (Color.alpha(c) > 127 && luminance < 128) {
                    // The leftmost pixel of each byte is the high bit, so x = 9 sets 0x40 in the
                    // row's second byte.
                    dots[y * bytesPerRow + x / 8] |= (byte) (0x80 >> (x % 8));
                }
            }
        }
        return dots;
    }

    /**
     * GS v 0 0 xL xH yL yH d1...dk，按 RASTER_BAND_ROWS 行一段发送
     */
    private void writeRasterImage(OutputStream os, Bitmap bmp) throws IOException {
        byte[] dots = toDots(bmp);
        int bytesPerRow = (bmp.getWidth() + 7) / 8;
        // A 300-row image is sent as bands of 128, 128 and 44 rows, each with its own GS v 0
        // header.
        for (int top = 0; top < bmp.getHeight(); top += RASTER_BAND_ROWS) {
            int rows = Math.min(RASTER_BAND_ROWS, bmp.getHeight() - top);
            // Width in bytes and height in rows are sent low byte first, so 38 bytes per row gives
            // xL 38 and xH 0.
            os.write(new byte[]{0x1D, 0x76, 0x30, 0x00, (byte) bytesPerRow, (byte) (bytesPerRow >> 8),
                    (byte) rows, (byte) (rows >> 8)});
            // Each band's data starts at top × bytesPerRow in the shared dot array.
            os.write(dots, top * bytesPerRow, rows * bytesPerRow);
        }
    }

    /**
     * ESC * 33 nL nH：每 24 点高一条，每列 3 字节，条之间行距 24 点
     */
    private void writeBitImage(OutputStream os, Bitmap bmp) throws IOException {
        byte[] dots = toDots(bmp);
        int width = bmp.getWidth();
        int bytesPerRow = (width + 7) / 8;
        // ESC 3 24 sets the line spacing to 24 dots, so bands follow each other without gaps;
        // CLEAR_LINE_SPACE at the end restores the default.
        os.write(new byte[]{0x1B, 0x33, 24});
        for (int top = 0; top < bmp.getHeight(); top += 24) {
            // A 5-byte header, 3 bytes per column for 24 vertical dots, and a trailing LF, so
            // width 288 gives 5 + 864 + 1 = 870 bytes.
            byte[] band = new byte[5 + width * 3 + 1];
            band[0] = 0x1B;
            band[1] = 0x2A;
            band[2] = 33;
            // nL and nH give the column count, low byte first.
            band[3] = (byte) width;
            band[4] = (byte) (width >> 8);
            for (int x = 0; x < width; x++) {
                // The last band of an image whose height is not a multiple of 24 stops at the
                // image's bottom edge, leaving its remaining bits at 0.
                for (int k = 0; k < 24 && top + k < bmp.getHeight(); k++) {
                    if ((dots[(top + k) * bytesPerRow + x / 8] & (0x80 >> (x % 8))) != 0) {
                        // Row k of the band goes to byte k / 8 of the column, high bit first, so k
                        // = 10 sets 0x20 in the column's second byte.
                        band[5 + x * 3 + k / 8] |= (byte) (0x80 >> (k % 8));
                    }
                }
            }
            // The LF prints the band and moves down by the 24-dot spacing set above.
            band[band.length - 1] = 0x0A;
            os.write(band);
        }
        os.write(CLEAR_LINE_SPACE);
    }

    /**
     * 打印 logo（路径相对于 PrinterConfig.IMG_ROOT），不超过 getReceiptImageMaxSize
     */
    public void printImage(PrintJob printJob, SdkPrinterImage printerImage, OutputStream outputStream, String line) {
        if (printerImage == null || printerImage.getImagePath() == null) {
            return;
        }
        // IMG_ROOT already ends with a separator, so the stored image path is relative.
        String path = PrinterConfig.IMG_ROOT + printerImage.getImagePath();
        Point maxSize = PrinterManager.printerSystemExt.getReceiptImageMaxSize();
        Bitmap logo = PrinterManager.printerImageExt.getTargetSizeBitmap(path, maxSize.x, maxSize.y);
        // When the extension cannot produce a sized bitmap, the file is decoded at full size, and
        // the width passed below still limits it to maxSize.x.
        if (logo == null) {
            logo = BitmapFactory.decodeFile(path);
        }
        // A missing or unreadable file prints no logo and raises no error.
        if (logo != null) {
            printBmpOrFail(outputStream, logo, Math.min(logo.getWidth(), maxSize.x));
        }
    }

    protected boolean printContent(OutputStream out, String content) throws IOException {
        // A null stream writes nothing and returns false instead of throwing.
        if (out == null) {
            return false;
        }
        out.write(content.getBytes(charset));
        return true;
    }

    protected boolean printCenter(OutputStream out, String content) throws IOException {
        // Alignment ends inside the same write, so the following line is left-aligned again.
        return printContent(out, ALIGN_CENTER_STR + content + ALIGN_CENTER_END_STR);
    }

    protected boolean printRight(OutputStream out, String content) throws IOException {
        return printContent(out, ALIGN_RIGHT_STR + content + ALIGN_RIGHT_END_STR);
    }

    /**
     * 给文字加上字体命令：特大优先，其次倍高倍宽、倍高；只有倍宽时不加命令
     */
    public String getFontTypeWrap(FontType fontType, String text) {
        if (fontType.getSuperLarge()) {
            return SUPER_STR + text + CLR_HW_STR;
        }
        if (fontType.getDoubleHeight() && fontType.getDoubleWidth()) {
            return DHDW_STR + text + CLR_HW_STR;
        }
        if (fontType.getDoubleHeight()) {
            return DH_STR + text + CLR_H_STR;
        }
        return text;
    }

    /**
     * cnt 个半角字符在这种字体下占的宽度：特大 3 倍，倍宽 2 倍
     */
    public int getFontTypeCnt(FontType fontType, int cnt) {
        // 5 characters take 15 columns in super-large and 10 in double width.
        if (fontType.getSuperLarge()) {
            return cnt * 3;
        }
        if (fontType.getDoubleWidth()) {
            return cnt * 2;
        }
        return cnt;
    }

    /**
     * 把图片方式的行画成一张图打印，然后清空 imageLines
     */
    private void printImageLines(OutputStream os, List<String> imageLines) {
        if (imageLines.isEmpty()) {
            return;
        }
        Bitmap bitmap = linesToBitmap(imageLines);
        // The list is cleared before printing, so it is empty for the next block.
        imageLines.clear();
        // Passing the bitmap's own width keeps it at full image width, still capped by
        // maxImagePercent.
        printBmpOrFail(os, bitmap, bitmap.getWidth());
    }

    /**
     * printBmp，结果非 0 时整个任务失败
     */
    private void printBmpOrFail(OutputStream os, Bitmap bmp, int width) {
        if (printBmp(os, bmp, width) != 0) {
            // The unchecked exception stops the whole print call, so later copies, the cut and the
            // drawer are not sent.
            throw new IllegalStateException("图片打印失败");
        }
    }

    /**
     * AdvancedTemplateHelper 图片方式的行：文字 + -font&lt;&gt; + -blod&lt;&gt; + -align&lt;&gt;，
     * 表格的每列另带 -#(起点,终点)#（点）。每列在自己的范围里折行、对齐，行高取最高的一列。
     */
    private Bitmap linesToBitmap(List<String> lines) {
        // The canvas spans the full image width; its height is the sum of the row heights plus the
        // spacing under each row.
        int width = PrinterManager.getImageWidth(this);
        List<List<Object[]>> rows = new ArrayList<>(lines.size());
        List<Integer> rowHeights = new ArrayList<>(lines.size());
        int height = 0;
        for (String line : lines) {
            List<Object[]> cells = new ArrayList<>();
            // LF is removed, so line breaks come only from StaticLayout wrapping inside each cell.
            String text = line.replace(LF, "");
            Matcher matcher = IMAGE_CELL.matcher(text);
            int start = 0;
            while (matcher.find()) {
                // The text before each marker is one cell bounded by that marker's numbers, so
                // "Qty-#(0,96)#Price-#(96,192)#" gives Qty from 0 to 96 and Price from 96 to 192.
                addImageCell(cells, text.substring(start, matcher.start()),
                        Integer.parseInt(matcher.group(1)), Integer.parseInt(matcher.group(2)));
                start = matcher.end();
            }
            // Text after the last marker becomes a full-width cell if it is not blank; a line with
            // no markers is always one full-width cell, even when empty, so empty lines still take
            // a row.
            if (start == 0 || !text.substring(start).trim().isEmpty()) {
                addImageCell(cells, text.substring(start), 0, width);
            }
            // Rows are at least IMAGE_FONT_SIZE tall and grow to the tallest wrapped cell.
            int rowHeight = IMAGE_FONT_SIZE;
            for (Object[] cell : cells) {
                rowHeight = Math.max(rowHeight, ((StaticLayout) cell[0]).getHeight());
            }
            rows.add(cells);
            rowHeights.add(rowHeight);
            height += rowHeight + IMAGE_LINE_SPACE;
        }

        // At least 1 dot tall, since Bitmap.createBitmap rejects a height of 0.
        Bitmap bitmap = Bitmap.createBitmap(width, Math.max(1, height), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        int top = 0;
        for (int i = 0; i < rows.size(); i++) {
            for (Object[] cell : rows.get(i)) {
                canvas.save();
                // Each cell is drawn from its own left edge, and the next row starts after this
                // row's height plus spacing, whatever each cell's own height.
                canvas.translate((Integer) cell[1], top);
                ((StaticLayout) cell[0]).draw(canvas);
                canvas.restore();
            }
            top += rowHeights.get(i) + IMAGE_LINE_SPACE;
        }
        return bitmap;
    }

    private void addImageCell(List<Object[]> cells, String cell, int left, int right) {
        // Font, alignment and the plain content all come from the cell text through
        // AdvancedTemplateHelper.
        FontType fontType = AdvancedTemplateHelper.Companion.getFontType(cell);
        int align = AdvancedTemplateHelper.Companion.getAlignType(cell);
        String content = AdvancedTemplateHelper.Companion.getContent(cell);

        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setFakeBoldText(fontType.isBold());
        float scaleX = PrinterConfig.toImageScaleX;
        if (fontType.getSuperLarge()) {
            // Super-large text is 72 px at the base scale, matching the triple width counted in
            // getFontTypeCnt.
            paint.setTextSize(IMAGE_FONT_SIZE * 3);
        } else if (fontType.getDoubleHeight()) {
            paint.setTextSize(IMAGE_FONT_SIZE * 2);
            if (!fontType.getDoubleWidth()) {
                // Double height alone keeps single width by halving the horizontal scale at 48 px,
                // so a base scale of 1.0 becomes 0.5.
                scaleX /= 2;
            }
        } else {
            paint.setTextSize(IMAGE_FONT_SIZE);
        }
        paint.setTextScaleX(scaleX);

        Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;
        if (align == AdvancedTemplateHelper.ALIGN_TYPE_CENTER) {
            alignment = Layout.Alignment.ALIGN_CENTER;
        } else if (align == AdvancedTemplateHelper.ALIGN_TYPE_RIGHT) {
            // ALIGN_OPPOSITE places right-aligned text at the cell's right edge for left-to-right
            // text.
            alignment = Layout.Alignment.ALIGN_OPPOSITE;
        }
        // The cell width is at least 1, so a marker like -#(96,96)# still builds a layout.
        int cellWidth = Math.max(1, right - left);
        StaticLayout layout = StaticLayout.Builder.obtain(content, 0, content.length(), paint, cellWidth)
                .setAlignment(alignment)
                .build();
        // Stored as {layout, left}; linesToBitmap casts the two entries back in that order.
        cells.add(new Object[]{layout, left});
    }
}
