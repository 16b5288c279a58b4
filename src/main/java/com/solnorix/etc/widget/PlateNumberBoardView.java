/*
 * A custom-drawn on-screen keyboard for typing plate numbers. It switches between a region key set
 * and a letter key set, each taken from a string array. setSource loads labels into cells,
 * initCells lays them out on a 6x6 grid from the measured size, and onDraw paints them.
 * dispatchTouchEvent hit-tests each cell to highlight a key on press, then edit plateNumber on
 * release and report it to the listener. setPlateNumEditText binds an EditText: the board shows on
 * focus or touch, keys write into the field, and an empty field brings back the region board.
 */
package com.solnorix.etc.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.solnorix.commons.R;

import java.util.ArrayList;
import java.util.List;

public final class PlateNumberBoardView extends View {

    /**
     * Key labels as strings, in the same order as cells.
     */
    public List<String> sourceList = null;
    /**
     * After initCells this points at the last cell laid out.
     */
    public PlateCell currentCell;
    public int cellHeight;
    public int cellWidth;
    /**
     * Starts false so the constructor's showRegionBoard call passes its guard and loads the region
     * keys.
     */
    public boolean isRegionMode = false;
    /**
     * Index of the pressed cell; -1 means no highlight. It is set on press and reset on release.
     */
    public int selectedIndex = -1;
    public Context context;
    public EditText plateNumEditText;
    /**
     * Static, so one value in sp is shared by every instance; initCells converts it to pixels.
     */
    public static int textSize = 22;
    private final int columnCount = 6;
    private final int rowCount = 6;
    private String plateNumber = "";
    private List<PlateCell> cells = null;
    private TranslateAnimation slideAnimation;
    private Paint linePaint;
    private Paint textPaint;
    private Paint cellPaint;
    private OnKeyBoardClickedListener keyBoardClickedListener;
    /**
     * Maximum number of characters plateNumber may hold; appends stop at this count.
     */
    private int plateLength = 7;

    public PlateNumberBoardView(Context context) {
        this(context, null);
    }

    public PlateNumberBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        showRegionBoard();
    }

    /**
     * Runs from onMeasure and from each board switch. Before the first measure, both sizes are 0,
     * so every bound is empty until onMeasure calls this again. Example: 1080x825 gives cellWidth
     * 180 and cellHeight 137, so index 7 (row 1, col 1) gets Rect(180,137,360,274).
     */
    protected void initCells() {
        // Slides the board up from 400 px below its place over 300 ms. setKeyBoardViewAnimation
        // plays it, and it is rebuilt on every call here.
        slideAnimation = new TranslateAnimation(0, 0, 400, 0);
        slideAnimation.setDuration(300);
        cellHeight = this.getMeasuredHeight() / rowCount;
        cellWidth = this.getMeasuredWidth() / columnCount;
        linePaint = new Paint();
        linePaint.setColor(Color.rgb(240, 90, 90));
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(3);
        textPaint = new Paint();
        textPaint.setColor(Color.rgb(255, 255, 255));
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        textPaint.setTextSize(spToPx(context, textSize));
        cellPaint = new Paint();
        cellPaint.setColor(Color.rgb(255, 0, 0));
        cellPaint.setAntiAlias(true);
        for (int i = 0; i < cells.size(); i++) {
            int row = i / columnCount;
            int col = i % columnCount;
            int left = col * cellWidth;
            int top = row * cellHeight;
            int right = left + cellWidth;
            int bottom = top + cellHeight;
            Rect bound = new Rect(left, top, right, bottom);
            currentCell = new PlateCell();
            currentCell = cells.get(i);
            currentCell.bounds = bound;
            currentCell.text = cells.get(i).getText();
        }
    }

    /**
     * Replaces both lists. The new cells carry text but no bounds until initCells runs, which is
     * why both board switches call it right after.
     */
    public void setSource(String[] keys) {
        sourceList = new ArrayList<String>();
        cells = new ArrayList<PlateCell>();
        for (String n : keys) {
            sourceList.add("" + n);
        }
        for (int i = 0; i < keys.length; i++) {
            PlateCell cell = new PlateCell();
            cell.setText(sourceList.get(i));
            cells.add(cell);
        }
    }

    @SuppressLint("NewApi")
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's specs and forces an exact size: the full display width by 43% of
        // the display height. For example, 1920 px tall gives (int) 825.6 = 825. Older platforms
        // read the size through getWidth/getHeight, newer ones through getSize.
        WindowManager manager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        int width = 0, height = 0;
        Point outSize = new Point();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            width = display.getWidth();
            height = display.getHeight();
        } else {
            display.getSize(outSize);
            width = outSize.x;
            height = outSize.y;
        }
        int newHeight = (int) (height * 0.43f);
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(newHeight, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Runs after super.onMeasure so the cell grid uses the size just set.
        initCells();
    }

    public void setPlateLength(int plateLength) {
        // Shortens text already typed. For example, "ABCDEFGH" with a new length of 7 becomes
        // "ABCDEFG". Neither the listener nor the EditText is told.
        if (!TextUtils.isEmpty(plateNumber) && plateNumber.length() > plateLength) {
            plateNumber = plateNumber.substring(0, plateLength);
        }
        this.plateLength = plateLength;
    }

    public int getPlateLength() {
        return this.plateLength;
    }

    /**
     * Acts only when leaving region mode, so repeated calls do not rebuild the cells.
     */
    public void showLetterBoard() {
        if (isRegionMode) {
            invalidate();
            setSource(getResources().getStringArray(R.array.letterArray));
            initCells();
            isRegionMode = false;
        }
    }

    public void showRegionBoard() {
        if (!isRegionMode) {
            invalidate();
            setSource(getResources().getStringArray(R.array.regionArray));
            initCells();
            isRegionMode = true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // For each cell, the fill is drawn before the label so the text stays on top. Grid lines
        // follow at every multiple of cellHeight and cellWidth from 0 through 6, so both outer
        // edges get a line.
        int w = getWidth();
        int h = getHeight();
        for (int i = 0; i < cells.size(); i++) {
            if (selectedIndex == i) {
                // Highlight colour for the pressed cell; all others use the darker red.
                cellPaint.setColor(Color.rgb(255, 217, 102));
            } else {
                cellPaint.setColor(Color.rgb(210, 32, 32));
            }
            PlateCell cell = cells.get(i);
            cell.drawBox(canvas, cellPaint);
            cell.drawText(canvas, textPaint);
        }
        for (int i = 0; i <= rowCount; i++) {
            canvas.drawLine(0, i * cellHeight, w, i * cellHeight, linePaint);
            for (int j = 0; j <= columnCount; j++) {
                canvas.drawLine(j * cellWidth, 0, j * cellWidth, h, linePaint);
            }
        }
    }

    private static class PlateCell {
        public String text;
        public Rect bounds;
        public float textX;
        public float textY;
        public float textWidth;
        public float textHeight;

        public String getText() {
            return text;
        }

        public void setText(String cellText) {
            text = cellText;
        }

        boolean hitTest(Point pt) {
            return bounds.contains(pt.x, pt.y);
        }

        void drawBox(Canvas canvas, Paint paint) {
            canvas.drawRect(bounds, paint);
        }

        /**
         * Centres the label in its bounds, and textY is the baseline. Example: bounds
         * (0,0,180,137) with text 40x30 gives textX 70 and textY 53.5 + 30 = 83.5.
         */
        void drawText(Canvas canvas, Paint paint) {
            Rect textBounds = new Rect();
            paint.getTextBounds(text, 0, text.length(), textBounds);
            textWidth = textBounds.width();
            textHeight = textBounds.height();
            textX = bounds.left + (bounds.width() - textWidth) / 2f;
            textY = bounds.top + (bounds.height() - textHeight) / 2f + textHeight;
            canvas.drawText(text, textX, textY, paint);
        }
    }

    /**
     * Consumes every event by returning true. A press highlights the cell it hits. A release
     * clears the highlight and acts only on the hit cell, and other actions are ignored.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        Point point = new Point((int) event.getX(), (int) event.getY());
        for (int i = 0; i < cells.size(); i++) {
            PlateCell cell = cells.get(i);
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (cell.hitTest(point)) {
                        selectedIndex = i;
                        postInvalidate();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    selectedIndex = -1;
                    postInvalidate();
                    if (cell.hitTest(point)) {
                        // Positions 5 and 11 are fixed as back and clear, whatever label the key
                        // set puts there. Back turns "AB" into "A" and "A" into "".
                        if (i == 5) {//back
                            if (plateNumber.length() > 1) {
                                plateNumber = plateNumber.substring(0, plateNumber.length() - 1);
                            } else {
                                plateNumber = "";
                            }
                        } else if (i == 11) {//clear
                            plateNumber = "";
                        } else {
                            // Once plateNumber reaches plateLength, further keys add nothing, but
                            // the listener is still called below.
                            if (plateNumber.length() < plateLength) {
                                plateNumber += cell.getText();
                            }
                        }
                        // Called after every key release, even if the text did not change. A
                        // listener must therefore be set, directly or through setPlateNumEditText,
                        // before the first tap.
                        keyBoardClickedListener.onKeyClicked(plateNumber);
                    }
                    break;
            }
        }
        return true;
    }

    public void setOnKeyBoardClickedListener(OnKeyBoardClickedListener listener) {
        keyBoardClickedListener = listener;
    }

    public interface OnKeyBoardClickedListener {
        void onKeyClicked(String plateNumber);
    }

    /**
     * sp转px的方法。
     */
    public static int spToPx(Context context, int spValue) {
        // Truncates to int. For example, 22 sp at a scaled density of 3 gives 66 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue,
                context.getResources().getDisplayMetrics());
    }

    /**
     * Showing also hides the system soft keyboard for this window and plays the slide.
     * slideAnimation already exists because the constructor's board switch runs initCells.
     */
    public void setKeyBoardViewAnimation(boolean visible) {
        if (visible) {
            setVisibility(View.VISIBLE);
            InputMethodManager imm = (InputMethodManager)
                    getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(getWindowToken(), 0);
            }
            startAnimation(slideAnimation);
        } else {
            setVisibility(View.GONE);
        }
    }

    public void setPlateNumEditText(EditText editText) {
        plateNumEditText = editText;
        if (plateNumEditText != null) {
            // TYPE_NULL stops the field from opening the system keyboard itself, leaving input to
            // this board.
            plateNumEditText.setInputType(InputType.TYPE_NULL);
            plateNumEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    setKeyBoardViewAnimation(hasFocus);
                }
            });
            plateNumEditText.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Shows the board if it is hidden, then returns false so the EditText still
                    // handles the touch normally.
                    if (getVisibility() != View.VISIBLE) {
                        setKeyBoardViewAnimation(true);
                    }
                    return false;
                }
            });
            setOnKeyBoardClickedListener(new PlateNumberBoardView.OnKeyBoardClickedListener() {
                @Override
                public void onKeyClicked(String plateNumber) {
                    // Writing the text fires afterTextChanged below, which picks the key set.
                    plateNumEditText.setText(plateNumber);
                }
            });
            plateNumEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // An empty field means the next key is the first one, so the region board
                    // shows; any text switches to letters.
                    if (plateNumEditText.getText().toString().length() == 0) {
                        showRegionBoard();
                    } else {
                        showLetterBoard();
                    }
                }
            });
        }
    }

}
