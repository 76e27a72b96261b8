package com.zalmenia.sdk.print.label;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.zalmenia.sdk.print.model.LabelBarcode;
import com.zalmenia.sdk.print.model.LabelGraph;
import com.zalmenia.sdk.print.model.LabelItemType;
import com.zalmenia.sdk.print.model.LabelPaper;
import com.zalmenia.sdk.print.model.LabelQrcode;
import com.zalmenia.sdk.print.model.LabelText;
import com.zalmenia.sdk.print.model.LabelTextType;
import com.zalmenia.sdk.print.model.ReturnType;
import com.zalmenia.sdk.print.model.RotateType;
import com.zalmenia.sdk.print.utils.BitmapUtils;
import com.zalmenia.sdk.print.utils.DisplayUtils;

/**
 * 此类主要用于对 CanvasTools类进行业务封装，提供添加标签内容及生成预览图的接口。
 */
public class BitmapTools {

    /**
     * 日志标记
     */
    final String TAG = "BW_BitmapUtils";

    /**
     * 绘图工具类，可用此类中的方法进行个性化绘制
     */
    private CanvasTools mCanvasUtils;

    /**
     * 定义一个纸张对象以供对内容进行封装
     */
    private LabelPaper mLabelPaper = null;

    public BitmapTools(Context ctx) {
        // setContext is a static call, so it affects every user of DisplayUtils, not only this
        // instance.
        DisplayUtils.setContext(ctx);
        mCanvasUtils = new CanvasTools(ctx);
    }

    /**
     * 设置是否DEBUG模式
     *
     * @param debug DEBUG开关
     */
    public void setDebug(boolean debug) {
        mCanvasUtils.setDebug(debug);
    }

    /**
     * 设置绘图时笔的默认参数
     *
     * @param paint 要设置的 Paint 对象
     */
    public void setDefaultPaint(Paint paint) {
        mCanvasUtils.setDefaultPaint(paint);
    }

    /**
     * 设置整个标签的位置偏移量
     *
     * @param offsetX X方向上的偏移量
     * @param offsetY Y方向上的偏移量
     */
    public void setOffset(float offsetX, float offsetY) {
        // The offset applies to the whole label, not to single items.
        mCanvasUtils.setLeftOffset(offsetX);
        mCanvasUtils.setTopOffset(offsetY);
    }

    /**
     * 通过JSON格式字符串来设置要生成的图片数据
     *
     * @param jsonString JSON字符串
     */
    public void setJsonString(String jsonString) {
        // todo:此方法并没有被设计
    }

    /**
     * 设置本次打印所使用的纸张大小，为打印内容确定一个齐白尺子
     * 后期画在这张纸上的内容将基于此模板进行位置定位
     *
     * @param width  纸张宽度
     * @param height 纸张高度
     */
    public void setPaper(float width, float height) {
        // Replaces the previous paper and drops every item already added. Every add method returns
        // NO_SET_PAPER until this has been called.
        mLabelPaper = new LabelPaper();
        mLabelPaper.setWidth(width);
        mLabelPaper.setHeight(height);
    }

    /**
     * 往纸张内添加一段文字
     *
     * @param text   文字内容
     * @param left   离纸张左边距的距离
     * @param top    离纸张上边的距离
     * @param width  文字要占的宽度
     * @param height 文字高占的高度
     * @return 以 ReturnType 错误码进行操作反馈
     */
    public ReturnType addAdText(String text, float left, float top, float width, float height) {
        return addAdText(text, left, top, width, height, RotateType.ROTATE0);
    }

    /**
     * 往纸张内添加一段文字
     *
     * @param text   文字内容
     * @param left   离纸张左边距的距离
     * @param top    离纸张上边的距离
     * @param width  文字要占的宽度
     * @param height 文字高占的高度
     * @param angle  要旋转的角度
     * @return 以 ReturnType 错误码进行操作反馈
     */
    public ReturnType addAdText(String text, float left, float top, float width, float height, RotateType angle) {
        if (mLabelPaper == null) {
            return ReturnType.NO_SET_PAPER;
        }

        LabelText labelText = new LabelText();
        labelText.setContent(text);
        labelText.setLeft(left);
        labelText.setTop(top);
        labelText.setWidth(width);
        labelText.setHeight(height);
        labelText.setRotate(angle);

        // Every text added here uses FIXED_SIZE_ADFSIZE; this overload has no way to choose
        // another text type.
        labelText.setTextType(LabelTextType.FIXED_SIZE_ADFSIZE);
        mLabelPaper.addItem(labelText);
        return ReturnType.NO_ERROR;
    }

    /**
     * 往纸张内添加一个条形码
     *
     * @param text   条形码内容
     * @param left   离纸张左边距的距离
     * @param top    离纸张上边的距离
     * @param width  条形码要占的宽度
     * @param height 条形码高占的高度
     * @return 以 ReturnType 错误码进行操作反馈
     */
    public ReturnType addBarcode(String text, float left, float top, float width, float height) {
        return addBarcode(text, left, top, width, height, RotateType.ROTATE0);
    }

    /**
     * 往纸张内添加一个条形码
     *
     * @param text   条形码内容
     * @param left   离纸张左边距的距离
     * @param top    离纸张上边的距离
     * @param width  条形码要占的宽度
     * @param height 条形码高占的高度
     * @param angle  要旋转的角度
     * @return 以 ReturnType 错误码进行操作反馈
     */
    public ReturnType addBarcode(String text, float left, float top, float width, float height, RotateType angle) {
        // Defaults are no human-readable text and a text size of 0.
        return addBarcode(text, left, top, width, height, angle, false, 0);
    }

    /**
     * 往纸张内添加一个条形码
     *
     * @param text     条形码内容
     * @param left     离纸张左边距的距离
     * @param top      离纸张上边的距离
     * @param width    条形码要占的宽度
     * @param height   条形码高占的高度
     * @param angle    要旋转的角度
     * @param showText 是否显示条码内容
     * @param textSize 条码内容字体大小
     * @return 以 ReturnType 错误码进行操作反馈
     */
    public ReturnType addBarcode(String text, float left, float top, float width, float height,
                                            RotateType angle, boolean showText, float textSize) {
        if (mLabelPaper == null) {
            return ReturnType.NO_SET_PAPER;
        }

        LabelBarcode labelBarcode = new LabelBarcode();
        labelBarcode.setContent(text);
        labelBarcode.setLeft(left);
        labelBarcode.setTop(top);
        labelBarcode.setWidth(width);
        labelBarcode.setHeight(height);
        labelBarcode.setRotate(angle);
        labelBarcode.setShowText(showText);
        labelBarcode.setTextSize(textSize);

        // TODO: 图片长宽比例无设置，根据标签设置自动缩放？

        mLabelPaper.addItem(labelBarcode);
        return ReturnType.NO_ERROR;
    }

    /**
     * 往纸张内添加一个二维码
     *
     * @param text   二维码内容
     * @param left   离纸张左边距的距离
     * @param top    离纸张上边的距离
     * @param width  二维码要占的宽度
     * @param height 二维码高占的高度
     * @return 以 ReturnType 错误码进行操作反馈
     */
    public ReturnType addQrcode(String text, float left, float top, float width, float height) {
        return addQrcode(text, left, top, width, height, RotateType.ROTATE0);
    }

    /**
     * 往纸张内添加一个二维码
     *
     * @param text   二维码内容
     * @param left   离纸张左边距的距离
     * @param top    离纸张上边的距离
     * @param width  二维码要占的宽度
     * @param height 二维码高占的高度
     * @param angle  要旋转的角度
     * @return 以 ReturnType 错误码进行操作反馈
     */
    public ReturnType addQrcode(String text, float left, float top, float width, float height, RotateType angle) {
        // Defaults are no content text under the code and a text size of 0.
        return addQrcode(text, left, top, width, height, angle, false, 0);
    }

    /**
     * 往纸张内添加一个二维码
     *
     * @param text     二维码内容
     * @param left     离纸张左边距的距离
     * @param top      离纸张上边的距离
     * @param width    二维码要占的宽度
     * @param height   二维码高占的高度
     * @param angle    要旋转的角度
     * @param showText 是否显示二维码内容
     * @param textSize 二维码内容字体大小
     * @return 以 ReturnType 错误码进行操作反馈
     */
    public ReturnType addQrcode(String text, float left, float top, float width, float height,
                                            RotateType angle, boolean showText, float textSize) {
        if (mLabelPaper == null) {
            return ReturnType.NO_SET_PAPER;
        }

        LabelQrcode labelQrcode = new LabelQrcode();
        labelQrcode.setContent(text);
        labelQrcode.setLeft(left);
        labelQrcode.setTop(top);
        labelQrcode.setWidth(width);
        labelQrcode.setHeight(height);
        labelQrcode.setRotate(angle);
        labelQrcode.setShowText(showText);
        labelQrcode.setTextSize(textSize);

        // TODO: 图片长宽比例无设置，根据标签设置自动缩放？

        mLabelPaper.addItem(labelQrcode);
        return ReturnType.NO_ERROR;
    }

    /**
     * 往纸张内添加一条直线
     *
     * @param startX 直线开始位置离纸张左边距的距离
     * @param startY 直线开始位置离纸张上边距的距离
     * @param endX   直线结束位置离纸张左边距的距离
     * @param endY   直线结束位置离纸张上边距的距离
     * @return 以 ReturnType 错误码进行操作反馈
     */
    public ReturnType addLine(float startX, float startY, float endX, float endY) {
        // The default stroke is one pixel, converted to Bwmm so it matches the other coordinates.
        return addLine(startX, startY, endX, endY, RotateType.ROTATE0, DisplayUtils.getBwmmFromPixels(1));
    }

    /**
     * 往纸张内添加一条直线
     *
     * @param startX 直线开始位置离纸张左边距的距离
     * @param startY 直线开始位置离纸张上边距的距离
     * @param endX   直线结束位置离纸张左边距的距离
     * @param endY   直线结束位置离纸张上边距的距离
     * @param angle  要旋转的角度
     * @param width  线条粗细
     * @return 以 ReturnType 错误码进行操作反馈
     */
    public ReturnType addLine(float startX, float startY, float endX, float endY, RotateType angle, float width) {
        // The line is stored as its start point plus signed deltas, so width and height can be
        // negative. For example, (10,5) to (4,5) is stored as left 10, top 5, width -6, height 0.
        return addGraph(LabelItemType.LINE, startX, startY,
                endX - startX, endY - startY,
                angle, width);
    }

    /**
     * 往纸张内添加一个矩形框
     *
     * @param left   矩形框离纸张左边距的距离
     * @param top    矩形框离纸张上边距的距离
     * @param width  矩形框占据的宽度
     * @param height 矩形框占据的高度
     * @return 以 ReturnType 错误码进行操作反馈
     */
    public ReturnType addRectangle(float left, float top, float width, float height) {
        return addRectangle(left, top, width, height, RotateType.ROTATE0, DisplayUtils.getBwmmFromPixels(1));
    }

    /**
     * 往纸张内添加一个矩形框
     *
     * @param left   矩形框离纸张左边距的距离
     * @param top    矩形框离纸张上边距的距离
     * @param width  矩形框占据的宽度
     * @param height 矩形框占据的高度
     * @param angle  要旋转的角度
     * @param border 线条粗细
     * @return 以 ReturnType 错误码进行操作反馈
     */
    public ReturnType addRectangle(float left, float top, float width, float height, RotateType angle, float border) {
        return addGraph(LabelItemType.RECT, left, top, width, height, angle, border);
    }

    /**
     * 往纸张内添加一个椭圆
     *
     * @param left   椭圆离纸张左边距的距离
     * @param top    椭圆离纸张上边距的距离
     * @param width  椭圆占据的宽度
     * @param height 椭圆占据的高度
     * @return 以 ReturnType 错误码进行操作反馈
     */
    public ReturnType addEllipse(float left, float top, float width, float height) {
        return addEllipse(left, top, width, height, RotateType.ROTATE0, DisplayUtils.getBwmmFromPixels(1));
    }

    /**
     * 往纸张内添加一个椭圆
     *
     * @param left   椭圆离纸张左边距的距离
     * @param top    椭圆离纸张上边距的距离
     * @param width  椭圆占据的宽度
     * @param height 椭圆占据的高度
     * @param angle  要旋转的角度
     * @param border 线条粗细
     * @return 以 ReturnType 错误码进行操作反馈
     */
    public ReturnType addEllipse(float left, float top, float width, float height, RotateType angle, float border) {
        return addGraph(LabelItemType.ELLIPSE, left, top, width, height, angle, border);
    }

    /**
     * 往纸张内添加一个圆形
     *
     * @param left   圆心离纸张左边距的距离
     * @param top    圆心离纸张上边距的距离
     * @param radius 圆形的半径
     * @return 以 ReturnType 错误码进行操作反馈
     */
    public ReturnType addCircle(float left, float top, float radius) {
        return addCircle(left, top, radius, RotateType.ROTATE0, DisplayUtils.getBwmmFromPixels(1));
    }

    /**
     * 往纸张内添加一个圆形
     *
     * @param left   圆心离纸张左边距的距离
     * @param top    圆心离纸张上边距的距离
     * @param radius 圆形的半径
     * @param angle  要旋转的角度
     * @param border 线条粗细
     * @return 以 ReturnType 错误码进行操作反馈
     */
    public ReturnType addCircle(float left, float top, float radius, RotateType angle, float border) {
        // The centre and radius become a bounding box. For example, centre (20,15) with radius 5
        // gives left 15, top 10, width 10, height 10.
        return addGraph(LabelItemType.CIRCLE, left - radius, top - radius,
                radius * 2, radius * 2, angle, border);
    }

    /**
     * 往纸张内添加一个图形
     *
     * @param type   要添加的图形类型
     * @param left   要添加的图形离纸张左边距的距离
     * @param top    要添加的图形离纸张上边距的距离
     * @param width  要添加的图形占据的宽度
     * @param height 要添加的图形占据的高度
     * @param angle  要旋转的角度
     * @param border 线条粗细
     * @return 以 ReturnType 错误码进行操作反馈
     */
    private ReturnType addGraph(LabelItemType type, float left, float top, float width, float height,
                                           RotateType angle, float border) {
        // Shared by line, rectangle, ellipse and circle. The border value is stored as the line
        // width.
        if (mLabelPaper == null) {
            return ReturnType.NO_SET_PAPER;
        }

        LabelGraph labelGraph = new LabelGraph(type);
        labelGraph.setLeft(left);
        labelGraph.setTop(top);
        labelGraph.setWidth(width);
        labelGraph.setHeight(height);
        labelGraph.setRotate(angle);
        labelGraph.setLineWidth(border);

        mLabelPaper.addItem(labelGraph);
        return ReturnType.NO_ERROR;
    }

    /**
     * 获取标签的预览 Bitmap
     *
     * @return 预览 Bitmap
     */
    public Bitmap getPreviewBitmap() {
        return getPreviewBitmap(RotateType.ROTATE0);
    }

    /**
     * 获取标签的预览 Bitmap
     *
     * @param type 要旋转的角度
     * @return 预览 Bitmap
     */
    public Bitmap getPreviewBitmap(RotateType type) {
        // Returns null rather than an empty bitmap when no paper is set.
        if (mLabelPaper == null) {
            return null;
        }

        // 创建一个纸张大小一样的Bitmap，将标签内容绘制到该Bitmap上进行预览
        Bitmap srcBitmap = Bitmap.createBitmap(
                (int) Math.ceil(DisplayUtils.getPixelsFromBwmm(mLabelPaper.getWidth())),
                (int) Math.ceil(DisplayUtils.getPixelsFromBwmm(mLabelPaper.getHeight())),
                Bitmap.Config.ARGB_8888
        );
        // A new transparent bitmap is created and every item is redrawn on each call. Earlier
        // previews are not reused.
        Canvas cv = new Canvas(srcBitmap);
        // The bitmap size is rounded up so a partial pixel is not cut off; a width of 40.3 pixels
        // gives 41. ARGB_8888 uses 4 bytes per pixel.
        mCanvasUtils.drawLable(cv, mLabelPaper);

        // 若需要对生成图片进行旋转，则对位图进行旋转处理
        if (RotateType.ROTATE0 != type) {
            // The finished bitmap is rotated as a whole after drawing. Item rotations have already
            // been applied by then.
            return BitmapUtils.rotate(srcBitmap, RotateType.getValue(type));
        }

        return srcBitmap;
    }
}
