/*
 * A 3x3 pattern-lock view: touch events are mapped to cells, each newly hit cell is appended to
 * the pattern, and the listener hears clear, start, each added cell and the finished pattern.
 * drawLookup mirrors which cells are in the pattern, so a cell is never added twice and onDraw can
 * colour it. The pattern stays on screen after release until the next touch-down or clearPattern;
 * callers typically set DisplayMode.Wrong to paint it in the error colour.
 */
package com.zalmevel.app.widget.patternlockview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3x3 pattern lock: a finger stroke adds the cells it crosses; on release the listener gets the pattern.
 * Regular cells, the stroke while drawing and a wrong pattern use their own colours.
 */
public class PatternView extends View {
    private static final int SIZE = 3;

    public enum DisplayMode {
        Correct, Animate, Wrong
    }

    public interface OnPatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded(List<Cell> pattern);

        void onPatternDetected(List<Cell> pattern);
    }

    public static final class Cell {
        /**
         * Cells are shared instances, one per position, so Cell.of always returns the same object
         * for a row and column and identity comparison works; indexes outside 0..2 throw
         * ArrayIndexOutOfBoundsException.
         */
        private static final Cell[][] CELLS = new Cell[SIZE][SIZE];

        static {
            for (int i = 0; i < SIZE; i++) {
                for (int j = 0; j < SIZE; j++) {
                    CELLS[i][j] = new Cell(i, j);
                }
            }
        }

        private final int row;
        private final int column;

        private Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public static Cell of(int row, int column) {
            return CELLS[row][column];
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }

        @Override
        public String toString() {
            return "(row=" + row + ",clmn=" + column + ")";
        }
    }

    private final List<Cell> pattern = new ArrayList<>();
    /**
     * Holds true for exactly the cells in pattern; clearPattern and addCell keep the two in step.
     */
    private final boolean[][] drawLookup = new boolean[SIZE][SIZE];
    private DisplayMode displayMode = DisplayMode.Correct;
    private OnPatternListener listener;
    private int regularColor = Color.GRAY;
    private int successColor = 0xFF4D7AD8;
    private int errorColor = Color.RED;
    private boolean inProgress;
    private boolean inputEnabled = true;
    private float lastX;
    private float lastY;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PatternView(Context context) {
        this(context, null);
    }

    public PatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    public void setRegularColor(int color) {
        this.regularColor = color;
        invalidate();
    }

    public void setSuccessColor(int color) {
        this.successColor = color;
        invalidate();
    }

    public void setErrorColor(int color) {
        this.errorColor = color;
        invalidate();
    }

    public void setInputEnabled(boolean inputEnabled) {
        this.inputEnabled = inputEnabled;
    }

    public void setDisplayMode(DisplayMode displayMode) {
        this.displayMode = displayMode;
        invalidate();
    }

    public DisplayMode getDisplayMode() {
        return displayMode;
    }

    public List<Cell> getPattern() {
        // A copy, so callers can keep it after the view clears or extends its own list.
        return new ArrayList<>(pattern);
    }

    public void clearPattern() {
        pattern.clear();
        for (boolean[] row : drawLookup) {
            java.util.Arrays.fill(row, false);
        }
        displayMode = DisplayMode.Correct;
        invalidate();
    }

    private float cellWidth() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) SIZE;
    }

    private float cellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) SIZE;
    }

    private float centerX(int column) {
        return getPaddingLeft() + column * cellWidth() + cellWidth() / 2f;
    }

    private float centerY(int row) {
        return getPaddingTop() + row * cellHeight() + cellHeight() / 2f;
    }

    /** The cell whose inner circle holds the point, or null. */
    private Cell hitCell(float x, float y) {
        // A touch only hits a cell inside a circle of 0.35 times the smaller cell side; on a
        // 300x300 view without padding the cells are 100 px, centred at 50, 150 and 250, and a
        // touch hits within 35 px of a centre.
        float radius = Math.min(cellWidth(), cellHeight()) * 0.35f;
        for (int row = 0; row < SIZE; row++) {
            for (int col = 0; col < SIZE; col++) {
                float dx = x - centerX(col);
                float dy = y - centerY(row);
                if (dx * dx + dy * dy <= radius * radius) {
                    return Cell.of(row, col);
                }
            }
        }
        return null;
    }

    private void addCell(Cell cell) {
        if (!pattern.isEmpty()) {
            // a cell jumped over on a straight line between two cells is added too
            Cell last = pattern.get(pattern.size() - 1);
            int dRow = cell.getRow() - last.getRow();
            int dCol = cell.getColumn() - last.getColumn();
            // Only straight or diagonal jumps of two cells qualify: from (0,0) to (0,2) gives
            // delta (0,2) and middle (0,1), from (0,0) to (2,2) middle (1,1), while a knight-like
            // delta (1,2) is excluded because one delta is 1.
            if (Math.abs(dRow) != 1 && Math.abs(dCol) != 1 && (Math.abs(dRow) == 2 || Math.abs(dCol) == 2)) {
                Cell middle = Cell.of(last.getRow() + dRow / 2, last.getColumn() + dCol / 2);
                // The middle is skipped if already used, so a jump over a used cell adds only the
                // target.
                if (!drawLookup[middle.getRow()][middle.getColumn()]) {
                    drawLookup[middle.getRow()][middle.getColumn()] = true;
                    pattern.add(middle);
                }
            }
        }
        drawLookup[cell.getRow()][cell.getColumn()] = true;
        pattern.add(cell);
        if (listener != null) {
            // The listener gets a copy after the cell, and any middle cell, has been added.
            listener.onPatternCellAdded(new ArrayList<>(pattern));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!inputEnabled || !isEnabled()) {
            // Returning false leaves the gesture unconsumed, so the rest of it is not delivered to
            // this view.
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Every new stroke starts from an empty pattern in the Correct mode, whatever was
                // shown before.
                clearPattern();
                if (listener != null) {
                    listener.onPatternCleared();
                }
                Cell first = hitCell(x, y);
                inProgress = true;
                if (listener != null) {
                    listener.onPatternStart();
                }
                if (first != null) {
                    addCell(first);
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                Cell cell = hitCell(x, y);
                // Cells already in the pattern are ignored, so crossing back over one changes
                // nothing.
                if (cell != null && !drawLookup[cell.getRow()][cell.getColumn()]) {
                    addCell(cell);
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                inProgress = false;
                // A stroke that hit no cell produces no onPatternDetected; the pattern is left in
                // place for display.
                if (!pattern.isEmpty() && listener != null) {
                    listener.onPatternDetected(new ArrayList<>(pattern));
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                inProgress = false;
                clearPattern();
                if (listener != null) {
                    listener.onPatternCleared();
                }
                return true;
            default:
                return false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Dots use 0.12 of the smaller cell side and lines half that; with 100 px cells the dots
        // have radius 12 and the lines are 6 px wide.
        float radius = Math.min(cellWidth(), cellHeight()) * 0.12f;
        // Only Wrong switches to the error colour; Correct and Animate both draw in the success
        // colour.
        int activeColor = displayMode == DisplayMode.Wrong ? errorColor : successColor;
        paint.setStrokeWidth(radius / 2);
        for (int i = 1; i < pattern.size(); i++) {
            Cell a = pattern.get(i - 1);
            Cell b = pattern.get(i);
            paint.setColor(activeColor);
            canvas.drawLine(centerX(a.getColumn()), centerY(a.getRow()), centerX(b.getColumn()), centerY(b.getRow()), paint);
        }
        // While the finger is down, a line runs from the last cell to the current touch point.
        if (inProgress && !pattern.isEmpty()) {
            Cell last = pattern.get(pattern.size() - 1);
            paint.setColor(activeColor);
            canvas.drawLine(centerX(last.getColumn()), centerY(last.getRow()), lastX, lastY, paint);
        }
        for (int row = 0; row < SIZE; row++) {
            for (int col = 0; col < SIZE; col++) {
                paint.setColor(drawLookup[row][col] ? activeColor : regularColor);
                canvas.drawCircle(centerX(col), centerY(row), radius, paint);
            }
        }
    }
}
