/*
 * Drives the handwriting views with synthetic touches and checks what they produce. The whiteboard
 * PaintView draws, crops and undoes strokes. The per-character GridPaintView turns strokes into a
 * glyph bitmap that is fed into HandWriteEditText. The PaintSettingView pen panel reports choices
 * through its listener, and BitmapUtil trims and saves a picture. The stroke helper gives each
 * view one complete down, move and up sequence. Native graphics mode makes bitmap sizes and pixels
 * come from real drawing.
 */
package com.zalmevel.app.handwrite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;

import com.zalmevel.app.handwrite.constants.HandWriteConstants;
import com.zalmevel.app.handwrite.util.BitmapUtil;
import com.zalmevel.app.handwrite.view.GridPaintView;
import com.zalmevel.app.handwrite.view.HandWriteEditText;
import com.zalmevel.app.handwrite.view.PaintSettingView;
import com.zalmevel.app.handwrite.view.PaintView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/** The whiteboard and handwriting boards, pen settings and the saved picture. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HandWriteJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * All three events share the down time t, and event times step by 10 ms; the move goes
     * straight to the end point, so each stroke is one segment from (x1, y1) to (x2, y2).
     */
    private static void stroke(View view, float x1, float y1, float x2, float y2) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x2, y2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x2, y2, 0));
    }

    @Test
    public void whiteboardDrawsUndoesAndCropsTheDrawing() {
        PaintView board = new PaintView(app);
        board.init(200, 100, null);
        board.setPaintWidth(HandWriteConstants.PEN_SIZES[1]);
        stroke(board, 30, 30, 80, 60);
        assertFalse(board.isEmpty());
        Bitmap area = board.buildAreaBitmap(true);
        // The expected 78 is the stroke's horizontal span of 50 (x 30 to 80) plus 14 on each side.
        assertEquals(50 + 2 * 14, area.getWidth());
        board.setPenType(PaintView.TYPE_ERASER);
        assertTrue(board.isEraser());
        // After the switch to the eraser, undo still removes the single drawn stroke, which leaves
        // the board empty.
        board.undo();
        assertTrue(board.isEmpty());
    }

    @Test
    public void writtenCharacterGoesIntoTheText() {
        GridPaintView pad = new GridPaintView(app);
        pad.setContentWidth(100);
        pad.setContentHeight(100);
        // A one-element array lets the anonymous listener store a value the test reads afterwards;
        // -1 means the callback never ran, and any duration of 0 or more passes.
        final long[] completed = {-1};
        pad.setWriteListener(new GridPaintView.WriteListener() {
            @Override
            public void onWriteStart() {
            }

            @Override
            public void onWriteCompleted(long durationMillis) {
                completed[0] = durationMillis;
            }
        });
        stroke(pad, 20, 20, 80, 80);
        assertTrue(completed[0] >= 0);
        Bitmap glyph = pad.buildBitmap(true, 30);
        // The glyph is built from a 100 by 100 pad, yet its width must equal the 30 passed to
        // buildBitmap.
        assertEquals(30, glyph.getWidth());
        pad.reset();
        assertTrue(pad.isEmpty());

        HandWriteEditText text = new HandWriteEditText(app);
        text.addBitmapToText(glyph);
        assertEquals(1, text.getText().getSpans(0, 1, ImageSpan.class).length);
        text.deleteBitmapFromText();
        // Deleting the image leaves the text empty, so the glyph was its only character.
        assertEquals(0, text.getText().length());
    }

    @Test
    public void penPanelReportsSizeLevelAndColour() {
        PaintSettingView panel = new PaintSettingView(app);
        // chosen[0] receives the size level and chosen[1] the colour; -1 and 0 mark values no
        // callback has set.
        final int[] chosen = {-1, 0};
        panel.setSettingListener(new PaintSettingView.OnSettingListener() {
            @Override
            public void onSizeSetting(int size) {
                chosen[0] = size;
            }

            @Override
            public void onColorSetting(int color) {
                chosen[1] = color;
            }
        });
        panel.performItemClick(2);
        // Item 2 is clicked while the panel shows sizes; after the switch to the colour view, item
        // 1 must report red.
        panel.setViewType("VIEW_TYPE_COLOR");
        panel.performItemClick(1);
        assertEquals(2, chosen[0]);
        assertEquals(Color.RED, chosen[1]);
    }

    @Test
    public void savedPictureIsTrimmedAndWritten() {
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint p = new Paint();
        p.setColor(Color.BLACK);
        canvas.drawRect(40, 40, 50, 60, p);
        // The black rectangle is 10 by 20 pixels (x 40 to 50, y 40 to 60); trimming the white
        // border with 5 kept on each side gives 10 + 2×5 = 20 by 20 + 2×5 = 30.
        Bitmap trimmed = BitmapUtil.clearBlank(bitmap, 5, Color.WHITE);
        assertEquals(20, trimmed.getWidth());
        assertEquals(30, trimmed.getHeight());
        String path = BitmapUtil.saveImage(app, trimmed, 100, "JPG");
        assertNotNull(path);
        // A non-null path alone is not enough; the file at that path must also hold some bytes.
        assertTrue(new File(path).length() > 0);
    }
}
