/*
 * Draws a horizontal selector of discrete entries: a grey line with one dot per entry of dataList,
 * a label above each dot, blue segments and highlighted dots for entries before the current one,
 * and a thumb bitmap on the current entry. onMeasure fixes the height at 62dp and trims the usable
 * width. onDraw derives the dot gap perWidth from that width and the entry count, and
 * responseTouch maps a touch x back to an index with that same perWidth. The selected index
 * curSections is the shared state: touches and setProgress set it and redraw, and lifting the
 * finger reports it to the ResponseOnTouch listener.
 */
package com.melnevik.gw1smarthome.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.melnevik.gw1smarthome.R;

import java.util.ArrayList;
import java.util.List;

public class CustomSeekbar extends View {

    /**
     * Pixel gap between neighbouring dots. It is recomputed only in onDraw, so touches use the
     * value from the last draw, and it stays 0 until a draw with at least two entries.
     */
    private int perWidth = 0;
    /**
     * width starts as the measured width and is then reduced in onMeasure; height is 62dp in
     * pixels. The line, dots and labels all sit at height * 2 / 3.
     */
    private int width, height;
    /**
     * A 900x900 ARGB bitmap, drawn at the origin on every onDraw before the line and dots.
     */
    private Bitmap bitmap;
    private Bitmap thumb;// 游标的图片
    private Bitmap spot;// 原点的图片
    private Bitmap spotOn; // 已选中区间的原点图片

    // 水平横线的画笔
    private Paint mPaint;
    private Paint buttonPaint;
    // 文本的画笔
    private Paint mTextPaint;
    private int textSize;
    /**
     * Index of the selected entry. Lower indices draw as selected, and the thumb is drawn on this
     * one.
     */
    private int curSections;
    /**
     * Half the thumb height. It is the line's left start, the thumb's vertical offset from the
     * line and, halved again, the width trim.
     */
    private int bitMapHeight;
    /**
     * Distance of the label baselines above the line: half the thumb height minus 30 pixels.
     */
    private int textMove;

    // 数据集合
    public List<String> dataList = new ArrayList<String>();

    private Context mContext;

    /**
     * Single-argument constructor for code use: no attributes, no default style.
     */
    public CustomSeekbar(Context context) {
        this(context, null, 0);
    }

    /**
     * Loads the three bitmaps and sets up the paints once, so onDraw and the touch path depend
     * only on them and on the measured size.
     */
    public CustomSeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;

        curSections = 0; //当前区
        bitmap = Bitmap.createBitmap(900, 900, Bitmap.Config.ARGB_8888); //创建一个位图对象
        Canvas bitmapCanvas = new Canvas(); //创建一条画布对象
        bitmapCanvas.setBitmap(bitmap); //将位图加载到画布中
        // 读取图片,游标
        thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.thumb);
        // 读取图片,原点
        spot = BitmapFactory.decodeResource(getResources(), R.mipmap.spot);
        // 已选中区间的原点
        spotOn = BitmapFactory.decodeResource(getResources(), R.mipmap.spot_on);

        // 横线与图片的位置
        bitMapHeight = thumb.getHeight() / 2;
        //文字位置
        textMove = bitMapHeight - 30;
        // 12sp converted to pixels for the display density; besides the text size, it also shifts
        // the labels horizontally in onDraw.
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics());

        // 横线的画笔设置
        mPaint = new Paint(Paint.DITHER_FLAG);
        mPaint.setAntiAlias(true);
        // A stroke width of 3 pixels is shared by the grey base line and the blue selected
        // segments.
        mPaint.setStrokeWidth(3);

        // 文本的画笔
        mTextPaint = new Paint(Paint.DITHER_FLAG);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextSize(textSize);
        mTextPaint.setColor(0xffb6b6b6);
        // 游标的画笔
        buttonPaint = new Paint(Paint.DITHER_FLAG);
        buttonPaint.setAntiAlias(true);
    }

    public CustomSeekbar(Context context, AttributeSet attrs) {

        this(context, attrs, 0);
    }

    // 数据集合
    public void setData(List<String> mList) {
        // A null list keeps the previous entries. Otherwise the caller's list is kept by
        // reference, and nothing is redrawn until the next invalidate.
        if(mList == null){
            return;
        }
        dataList = mList;
    }

    /**
     * Returns the stored list itself, as a raw List.
     */
    public List getData() {
        return dataList;
    }

    /**
     * The height is fixed at 62dp whatever the parent allows; only the width follows the spec's
     * size.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) { //测量组件的大小
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        width = MeasureSpec.getSize(widthMeasureSpec); //取实际大小的宽
        height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 62,
                getResources().getDisplayMetrics());
        setMeasuredDimension(width, height);

        // Runs after setMeasuredDimension, so the view keeps its full measured width while drawing
        // and touch use a width short by a quarter of the thumb height. For example, 1080 with a
        // 60-pixel thumb becomes 1080 - 15 = 1065.
        width = width - bitMapHeight / 2; //调整一下定义的宽。
    }

    protected void onDraw(Canvas canvas) { // 进行绘画

        super.onDraw(canvas);

        // 每段的间距
        if (dataList != null && dataList.size() > 1) {
            // perWidth is the gap between neighbouring dots: the width left after every dot and
            // half a thumb, split over size - 1 gaps; a single dot has no gap. For example, width
            // 1000, 5 dots of 20 and a thumb of 60 give (1000 - 100 - 30) / 4 = 217.
            perWidth = (width - dataList.size() * spot.getWidth() - thumb.getWidth() / 2)
                    / (dataList.size() - 1);
        }

        mPaint.setColor(Color.WHITE);
        // 取透明色
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAlpha(0);
        // 将矩形( getMeasuredWidth,getMeasuredHeight )画在画布上，由于画笔透明，所以为透明背景。
        canvas.drawRect(0, 0, getMeasuredWidth(), getMeasuredHeight(), mPaint);
        // 将背景透明的位图画在画布上
        canvas.drawBitmap(bitmap, 0, 0, null);

        mPaint.setAlpha(255);
        mPaint.setColor(mContext.getColor(R.color.colorLightGray)); //先画最底层的横线
        // Grey base line from x = bitMapHeight to half a dot short of the trimmed width minus
        // bitMapHeight.
        canvas.drawLine(bitMapHeight, height * 2 / 3, width - bitMapHeight-spotOn.getWidth()/2, height * 2 / 3, mPaint);
        //绘制彩色线
        for (int i = 0; i < dataList.size(); i++) {
            // Dot i sits at thumb/2 + i * (perWidth + dot width). For a selected entry, the blue
            // segment runs from that dot's right edge across one gap, then the dot is drawn. With
            // thumb 60, perWidth 217 and dot 20, entry 2 has its dot at 504 and its segment from
            // 524 to 741, which is where dot 3 starts.
            if (i < curSections) {
                //已选中区间的颜色
                mPaint.setColor(mContext.getColor(R.color.colorDetailsBlue));  //画原点后的线条，然后画点
                canvas.drawLine(thumb.getWidth() / 2 + perWidth * i + spotOn.getWidth() * (i + 1),height * 2 / 3,
                        thumb.getWidth() / 2 + perWidth * i + (i + 1) * spotOn.getWidth() + perWidth,height * 2 / 3, mPaint);
                canvas.drawBitmap(spotOn, thumb.getWidth() / 2 + perWidth * i + spotOn.getWidth() * i,
                        height * 2 / 3 - spotOn.getHeight() / 2, mPaint); //原点画出

            } else {//当i不小于当前区时
                mPaint.setAlpha(255);
                // The last dot is anchored to the right edge rather than placed by perWidth, so
                // the integer division in perWidth does not move it.
                if (i == dataList.size() - 1) {	//最后一个点
                    canvas.drawBitmap(spot,
                            width - spotOn.getWidth() - bitMapHeight/2,
                            height * 2 / 3 - spot.getHeight() / 2, mPaint);
                } else {	//其余的点
                    canvas.drawBitmap(spot,
                            thumb.getWidth() / 2 + perWidth * i + spotOn.getWidth() * i,
                            height * 2 / 3 - spot.getHeight() / 2, mPaint);
                }
            }

            //文字的绘制
            if (i == 0) { //取第一个字位置时。
                // Labels: the first starts at x 0, the last is set back from the right by a thumb
                // width plus textSize, and the others start three quarters of textSize left of
                // their dot.
                canvas.drawText(dataList.get(i), 0, height * 2 / 3 - textMove, mTextPaint);
            } else if (i == dataList.size() - 1) { //取最后一个字位置时。
                canvas.drawText(dataList.get(i), width - thumb.getWidth() - textSize,
                        height * 2 / 3 - textMove, mTextPaint);
            } else { //其余字位置
                canvas.drawText(dataList.get(i), thumb.getWidth() / 2 + perWidth * i + spotOn.getWidth()
                        * i - textSize * 3 / 4, height * 2 / 3 - textMove, mTextPaint);
            }
        }

        // 游标画在当前区对应的点上
        if (curSections == dataList.size() - 1) {
            canvas.drawBitmap(thumb, width - spotOn.getWidth() - thumb.getWidth() / 2, height * 2 / 3
                    - bitMapHeight, buttonPaint);
        } else {
            canvas.drawBitmap(thumb, thumb.getWidth() / 2 + curSections * perWidth + curSections * spotOn.getWidth() - thumb.getWidth() / 4, height * 2 / 3
                    - bitMapHeight, buttonPaint);
        }
    }


    /**
     * Down, move and up each move the selection to the touch point, and only up notifies the
     * listener. Returning true keeps the rest of the gesture's events coming to this view whatever
     * super returned.
     */
    public boolean onTouchEvent(MotionEvent event) { //当屏幕触发时的动作。

        super.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The thumb is decoded again from the same resource on each handled event.
                thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.thumb);
                responseTouch((int) event.getX(), (int) event.getY());
                break;
            case MotionEvent.ACTION_UP:
                thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.thumb);
                responseTouch((int) event.getX(), (int) event.getY());
                if (responseOnTouch != null) {
                    responseOnTouch.onTouchResponse(curSections);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.thumb);
                responseTouch((int) event.getX(), (int) event.getY());
                break;
            default:
                break;
        }
        return true;
    }

    private void responseTouch(int x, int y) { //对应触摸的响应
        // A touch right of width - bitMapHeight / 2 selects the last entry directly.
        if (x <= width - bitMapHeight / 2) {
            // Dots are a gap plus a dot's width apart. Adding a third of perWidth snaps a touch
            // forward when it lies within the last third of a gap. For example, with perWidth 217
            // and dots of 20, x 180 gives (180 + 72) / 237 = 1. Touches past the right end select
            // the last entry.
            curSections = (x + perWidth / 3) / (perWidth + spot.getWidth());
        } else {
            curSections = dataList.size() - 1;
        }
        // A touch left of the view or past the last dot stays on an entry.
        curSections = Math.max(0, Math.min(curSections, dataList.size() - 1));
        // Redraws so the thumb and blue segments follow the new index.
        invalidate();
    }

    /**
     * 外部响应
     */
    private ResponseOnTouch responseOnTouch;

    /**
     * Callback that receives the selected index when the finger is lifted.
     */
    public interface ResponseOnTouch {
        void onTouchResponse(int touchResponse);
    }

    /**
     * Passing null stops notifications, since onTouchEvent checks for null.
     */
    public void setResponseOnTouch(ResponseOnTouch response) {
        responseOnTouch = response;
    }

    /**
     * Sets the index directly and redraws. Unlike touches, it does not notify the listener and
     * takes the index as given.
     */
    public void setProgress(int lastlevel) {
        curSections = lastlevel;
        invalidate(); //触发更新UI view
    }

}
