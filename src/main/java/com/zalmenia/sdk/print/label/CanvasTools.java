/*
 * Renders a LabelPaper onto an Android Canvas. drawLable outlines the paper, then hands each item
 * to a drawing method chosen by its item type. Item positions and sizes are in label units, which
 * DisplayUtils.getPixelsFromBwmm turns into pixels; the two pixel offsets are added on top. Each
 * item method saves the canvas, translates to the item's corner, optionally rotates about the
 * item's centre, draws at the local origin, and restores, so no transform carries over to the next
 * item. Text is fitted by growing the font size until the wrapped lines no longer fit the box.
 */
package com.zalmenia.sdk.print.label;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.zalmenia.sdk.print.model.LabelBarcode;
import com.zalmenia.sdk.print.model.LabelGraph;
import com.zalmenia.sdk.print.model.LabelItem;
import com.zalmenia.sdk.print.model.LabelPaper;
import com.zalmenia.sdk.print.model.LabelQrcode;
import com.zalmenia.sdk.print.model.LabelText;
import com.zalmenia.sdk.print.model.RotateType;
import com.zalmenia.sdk.print.utils.BitmapUtils;
import com.zalmenia.sdk.print.utils.CodeImgUtils;
import com.zalmenia.sdk.print.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class CanvasTools {
    final String TAG = "BW_CanvasUtils";
    private Context mContext = null;
    /**
     * Starts as true, so bitmap and text boxes get a debug outline unless setDebug(false) is
     * called.
     */
    private boolean mDebugModel = true;

    /**
     * Base paint for all drawing; the draw methods copy it before changing style or size, but
     * setDefaultPaint stores the caller's object itself, so later changes to that object affect
     * later drawings.
     */
    private Paint mDefaultPaint = new Paint();

    /**
     * Offsets are in canvas pixels and are added after item coordinates are converted, never
     * scaled themselves.
     */
    private float mLeftOffset = 0, mTopOffset = 0;

    /**
     * 创建绘制工具并初始化默认画笔
     *
     * @param c
     *            用于生成条码图片的上下文
     */
    public CanvasTools(Context c) {
        this.mContext = c;
        initPaint();
    }

    /**
     * 开启或关闭Debug模式
     *
     * @param isDebug
     */
    public void setDebug(boolean isDebug) {
        this.mDebugModel = isDebug;
    }

    private void initPaint() {
        mDefaultPaint.setAntiAlias(true);
        mDefaultPaint.setColor(Color.BLACK);
        mDefaultPaint.setStrokeWidth(1f);
        mDefaultPaint.setTextSize(20f);
        mDefaultPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * 设置默认的画笔参数
     *
     * @param paint
     */
    public void setDefaultPaint(Paint paint) {
        mDefaultPaint = paint;
    }

    /**
     * 设置坐标零点偏移,相对整个标签
     *
     * @param offset
     */
    public void setLeftOffset(float offset) {
        mLeftOffset = offset;
    }

    /**
     * 设置坐标零点偏移,相对整个标签
     *
     * @param offset
     */
    public void setTopOffset(float offset) {
        mTopOffset = offset;
    }

    /**
     * Draws the paper outline first and then the items in list order, so later items paint over
     * earlier ones; a PICTURE item reaches the default branch and is only logged.
     */
    public void drawLable(Canvas canvas,LabelPaper paper) {
        // The outline gets its own save, translate and restore because every item method applies
        // the offsets itself; without the restore, the offsets would be added twice.
        canvas.save();
        canvas.translate(mLeftOffset, mTopOffset);
        drawRect(canvas, 0, 0, paper.getWidth(), paper.getHeight());
        canvas.restore();
        for (LabelItem item : paper.getItems()) {
            switch (item.getItemType()) {
                case TEXT:
                    drawTextView(canvas,(LabelText)item);
                    break;
                case BARCODE:
                    drawBarcode(canvas,(LabelBarcode) item);
                    break;
                case QRCODE:
                    drawQrcode(canvas,(LabelQrcode) item);
                    break;
                case LINE:
                case RECT:
                case ELLIPSE:
                case CIRCLE:
                    drawGraph(canvas,(LabelGraph) item);
                    break;
                default:
                    Log.e(TAG, "Unkown ItemType=" + item.getItemType());
                    break;
            }
        }
    }

    /**
     * Strokes a shape inside the item's box, whose top-left corner becomes the local origin.
     */
    private void drawGraph(Canvas canvas,LabelGraph item) {
        canvas.save();

        Paint paint = new Paint(mDefaultPaint);
        paint.setStyle(Style.STROKE);

        // A line width of zero or less keeps the default paint's stroke width, which is 1 pixel
        // after initPaint.
        if (item.getLineWidth() > 0) {
            paint.setStrokeWidth(DisplayUtils.getPixelsFromBwmm(item.getLineWidth()));
        }

        canvas.translate(mLeftOffset + DisplayUtils.getPixelsFromBwmm(item.getLeft()), mTopOffset + DisplayUtils.getPixelsFromBwmm(item.getTop()));

        // Only a positive angle rotates, about the box centre; ROTATE0 maps to 0 and skips the
        // call.
        int angle = RotateType.getValue(item.getRotate());
        if (angle>0) {
            canvas.rotate(angle, DisplayUtils.getPixelsFromBwmm(item.getWidth() / 2), DisplayUtils.getPixelsFromBwmm(item.getHeight() / 2));
        }

        switch (item.getItemType()) {
            case LINE:
                // The line runs from the box's top-left corner to its bottom-right one, so a
                // height of 0 gives a horizontal line.
                canvas.drawLine(0, 0, DisplayUtils.getPixelsFromBwmm(item.getWidth()),DisplayUtils.getPixelsFromBwmm(item.getHeight()), paint);
                break;
            case RECT:
                canvas.drawRect(0, 0, DisplayUtils.getPixelsFromBwmm(item.getWidth()),DisplayUtils.getPixelsFromBwmm(item.getHeight()), paint);
                break;
            case ELLIPSE:
                canvas.drawOval(0, 0, DisplayUtils.getPixelsFromBwmm(item.getWidth()),	DisplayUtils.getPixelsFromBwmm(item.getHeight()), paint);
                break;
            case CIRCLE:
                // Only the width is used: for a width of 10 units the circle has a radius of 5
                // units, centred 5 units in from the left and top edges, and the height is
                // ignored.
                float r = DisplayUtils.getPixelsFromBwmm(item.getWidth() / 2);
                canvas.drawCircle(r, r, r, paint);
                break;
            default:
                break;
        }

        canvas.restore();
    }

    private void drawBarcode(Canvas canvas,LabelBarcode data) {
        // Builds a CODE_128 image of the content, then stretches it to the item box so the drawn
        // code always fills its width and height.
        Bitmap bit = CodeImgUtils.createBarCodeBitmap(mContext, data.getContent(), DisplayUtils.getPixelsFromBwmm(data.getTextSize()), BarcodeFormat.CODE_128, data.isShowText());
        // The pixel size is cut to whole pixels by the int cast, so 99.7 pixels becomes 99.
        bit = BitmapUtils.scale(bit, (int) DisplayUtils.getPixelsFromBwmm(data.getWidth()), (int) DisplayUtils.getPixelsFromBwmm(data.getHeight()));
        drawBitmap(canvas,data.getLeft(), data.getTop(), data.getWidth(),data.getHeight(), RotateType.getValue(data.getRotate()), bit);
    }

    private void drawQrcode(Canvas canvas,LabelQrcode data) {
        // Same path as drawBarcode, but with the QR_CODE format.
        Bitmap bit = CodeImgUtils.createBarCodeBitmap(mContext, data.getContent(), DisplayUtils.getPixelsFromBwmm(data.getTextSize()),BarcodeFormat.QR_CODE, data.isShowText());
        bit = BitmapUtils.scale(bit, (int) DisplayUtils.getPixelsFromBwmm(data.getWidth()), (int) DisplayUtils.getPixelsFromBwmm(data.getHeight()));
        drawBitmap(canvas,data.getLeft(), data.getTop(), data.getWidth(),data.getHeight(), RotateType.getValue(data.getRotate()), bit);
    }

    /**
     * 绘制图片到指定的位置
     *
     * @param left
     *            坐标,相对与标签
     * @param top
     *            坐标,相对与标签
     * @param width
     * @param height
     */
    private void drawBitmap(Canvas canvas,float left, float top, float width, float height, int angle, Bitmap bitmap) {
        // Places an already sized bitmap at the item's corner; width and height are in label units
        // and are used only for the rotation centre and the debug outline.
        canvas.save();
        Paint paint = new Paint(mDefaultPaint);

        canvas.translate(mLeftOffset + DisplayUtils.getPixelsFromBwmm(left), mTopOffset + DisplayUtils.getPixelsFromBwmm(top));

        if (angle>0) {
            canvas.rotate(angle, DisplayUtils.getPixelsFromBwmm(width / 2), DisplayUtils.getPixelsFromBwmm(height / 2));
        }

        canvas.drawBitmap(bitmap, 0, 0, paint);
        if (mDebugModel) {
            drawRect(canvas,0, 0, width, height);
        }
        canvas.restore();
    }

    /**
     * 绘制文字
     * @param textData
     */
    private void drawTextView(Canvas canvas,LabelText textData) {
        // Only FIXED_SIZE_ADFSIZE is drawn; the other text types produce nothing.
        switch (textData.getTextType()) {
            case FIXED_SIZE_ADFSIZE:
                drawTextByFixedSizeAdfsize(canvas,textData);
                break;
            default:
                break;
        }
    }

    private void drawTextByFixedSizeAdfsize(Canvas canvas,LabelText textData) {
        // Returns before canvas.save, so there is no unmatched save to restore.
        if (textData.getWidth() <= 0 || textData.getHeight() <= 0) {
            Log.e(TAG, "Text width<=0 or height<=0 is invalid.");
            return;
        }

        canvas.save();
        canvas.translate(mLeftOffset + DisplayUtils.getPixelsFromBwmm(textData.getLeft()), mTopOffset + DisplayUtils.getPixelsFromBwmm(textData.getTop()));

        int angle = RotateType.getValue(textData.getRotate());
        if (angle>0) {
            canvas.rotate(angle, DisplayUtils.getPixelsFromBwmm(textData.getWidth() / 2), DisplayUtils.getPixelsFromBwmm(textData.getHeight() / 2));
        }

        // A fresh paint is used only for measuring; the lines are drawn with a copy of the default
        // paint.
        Paint paint = new Paint();
        float maxWidth = DisplayUtils.getPixelsFromBwmm(textData.getWidth());// 实际可以占用的宽度
        float maxHeight = DisplayUtils.getPixelsFromBwmm(textData.getHeight()); // 实际可以占用的高度
        List<String> txtList = new ArrayList<String>();
        float fs = 5f;
        String srcStr = textData.getContent();// 要显示的字符串
        String tmpTxt = "";
        // 逐步增大字号并重新分行,直到行数超出可用高度
        while (true) {
            // Each pass measures at half a point above fs; when that larger size overflows, the
            // loop stops and fs is the size drawn.
            paint.setTextSize(fs + 0.5f);
            txtList.clear();
            tmpTxt = "";

            for (int i = 0; i < srcStr.length(); i++) {
                String tmpStr = srcStr.substring(i, i + 1); // 当前要输出的字符
                float txtWidth = paint.measureText(tmpTxt + tmpStr);// 测试当前字符串测量尺寸
                // Greedy wrapping by character: a character that would push the line past maxWidth
                // starts a new line, and if a single character is wider than maxWidth an empty
                // line is stored before it.
                if (txtWidth > maxWidth) {
                    txtList.add(tmpTxt); // 当前行放不下tmpTxt字符串定义,保存
                    tmpTxt = tmpStr;
                } else {
                    tmpTxt += tmpStr;
                }
            }
            if (tmpTxt.length() > 0) {// 保存最后一行数据
                txtList.add(tmpTxt);
            }

            // 换算字体显示高度能否放下文字行数
            Paint.FontMetrics fm = paint.getFontMetrics();

            int r = txtList.size() + 1;
            if (r * (fm.bottom - fm.top + fm.leading) > maxHeight) {
                break;
            }
            fs += 0.5f;
        }
        //添加调试区域高宽
        if (mDebugModel) {
            drawRect(canvas,0, 0, textData.getWidth(), textData.getHeight());
        }
        // 绘制每一行文字
        Paint paint1 = new Paint(mDefaultPaint);
        paint1.setTextSize(fs);
        paint1.setStyle(Style.FILL);

        Paint.FontMetrics fm1 = paint1.getFontMetrics();
        float fs1 = fm1.bottom - fm1.top + fm1.leading;
        for (int i = 0; i < txtList.size(); i++) {
            // The y value is a baseline, so the first line sits one full line height below the top
            // of the box.
            canvas.drawText(txtList.get(i), 0, (i + 1) * fs1, paint1);
        }

        canvas.restore();
    }

    private void drawRect(Canvas canvas,float left, float top, float width, float height) {
        Paint paint = new Paint(mDefaultPaint);
        paint.setStyle(Style.STROKE);
        // Width and height are used as the right and bottom edges, so the box always starts at the
        // coordinate origin, which the callers have already moved by the offsets.
        RectF rectF = new RectF(DisplayUtils.getPixelsFromBwmm(left), DisplayUtils.getPixelsFromBwmm(top), DisplayUtils.getPixelsFromBwmm(width), DisplayUtils.getPixelsFromBwmm(height));
        canvas.drawRect(rectF, paint);
    }
}
