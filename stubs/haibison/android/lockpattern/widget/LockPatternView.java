// Stand-in for the lock-pattern library's LockPatternView (haibison.android.lockpattern.widget): a
// 3 x 3 grid of dots on which a pattern is drawn with one finger. Touching a dot starts the pattern
// (listener onPatternStart()), moving over further dots adds them (a dot jumped over on a straight
// line is added first), lifting the finger reports the pattern (onPatternDetected(List<Cell>)); a
// touch that starts off the dots, or a cancelled touch, reports onPatternCleared(). The path is
// drawn in the colour of the display mode (DisplayMode: Correct, Wrong) and is hidden in stealth
// mode or while the public field hideTrack (the app's "hide track" option) is true.
package haibison.android.lockpattern.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class LockPatternView extends View {

    /** One dot of the grid; there is one instance per dot, so cells compare by identity. */
    public static final class Cell {
        private static final Cell[][] CELLS = new Cell[3][3];

        static {
            for (int row = 0; row < 3; row++) {
                for (int column = 0; column < 3; column++) {
                    CELLS[row][column] = new Cell(row, column);
                }
            }
        }

        final int row;
        final int column;

        private Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        static Cell of(int row, int column) {
            return CELLS[row][column];
        }

        /** 0..8, row by row */
        int index() {
            return row * 3 + column;
        }

        @Override
        public String toString() {
            return "(row=" + row + ",column=" + column + ")";
        }
    }

    public enum DisplayMode {
        Correct, Wrong
    }

    public interface OnPatternListener {
        void onPatternStart();

        void onPatternDetected(List<Cell> pattern);

        void onPatternCleared();
    }

    private static final int DOT_COLOR = 0xFFFFFFFF;
    private static final int CORRECT_COLOR = 0xFFFFFFFF;
    private static final int WRONG_COLOR = 0xFFFF5252;

    /** the app's "hide track" option: when true the drawn path is not shown */
    public boolean hideTrack;

    private final ArrayList<Cell> pattern = new ArrayList<Cell>(9);
    private final boolean[][] drawn = new boolean[3][3];
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private DisplayMode displayMode = DisplayMode.Correct;
    private boolean inStealthMode;
    private boolean tactileFeedbackEnabled = true;
    private boolean inProgress;
    private float touchX;
    private float touchY;
    private OnPatternListener listener;

    public LockPatternView(Context context) {
        this(context, null);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        dotPaint.setColor(DOT_COLOR);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
        pathPaint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    public void setDisplayMode(DisplayMode mode) {
        displayMode = mode;
        invalidate();
    }

    public DisplayMode getDisplayMode() {
        return displayMode;
    }

    public List<Cell> getPattern() {
        return new ArrayList<Cell>(pattern);
    }

    public void setTactileFeedbackEnabled(boolean enabled) {
        tactileFeedbackEnabled = enabled;
    }

    public void setInStealthMode(boolean inStealthMode) {
        this.inStealthMode = inStealthMode;
        invalidate();
    }

    public void clearPattern() {
        resetPattern();
        invalidate();
    }

    public void setPattern(DisplayMode mode, List<Cell> cells) {
        resetPattern();
        for (Cell cell : cells) {
            pattern.add(cell);
            drawn[cell.row][cell.column] = true;
        }
        setDisplayMode(mode);
    }

    private void resetPattern() {
        pattern.clear();
        for (boolean[] row : drawn) {
            java.util.Arrays.fill(row, false);
        }
        displayMode = DisplayMode.Correct;
        inProgress = false;
    }

    private float cellWidth() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / 3f;
    }

    private float cellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
    }

    private float centerX(int column) {
        return getPaddingLeft() + column * cellWidth() + cellWidth() / 2f;
    }

    private float centerY(int row) {
        return getPaddingTop() + row * cellHeight() + cellHeight() / 2f;
    }

    /** The dot under (x, y), or null; a dot answers within 35% of a cell from its centre. */
    private Cell hitTest(float x, float y) {
        float reachX = cellWidth() * 0.35f;
        float reachY = cellHeight() * 0.35f;
        for (int row = 0; row < 3; row++) {
            if (Math.abs(y - centerY(row)) > reachY) {
                continue;
            }
            for (int column = 0; column < 3; column++) {
                if (Math.abs(x - centerX(column)) <= reachX) {
                    return Cell.of(row, column);
                }
            }
        }
        return null;
    }

    /** Adds the dot under (x, y) if it is new, after a new dot it jumps over; returns it or null. */
    private Cell detectAndAddHit(float x, float y) {
        Cell cell = hitTest(x, y);
        if (cell == null || drawn[cell.row][cell.column]) {
            return null;
        }
        if (!pattern.isEmpty()) {
            Cell last = pattern.get(pattern.size() - 1);
            int rowDelta = cell.row - last.row;
            int columnDelta = cell.column - last.column;
            if (rowDelta % 2 == 0 && columnDelta % 2 == 0) {
                Cell middle = Cell.of(last.row + rowDelta / 2, last.column + columnDelta / 2);
                if (!drawn[middle.row][middle.column]) {
                    addCell(middle);
                }
            }
        }
        addCell(cell);
        if (tactileFeedbackEnabled) {
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
                    HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
        }
        return cell;
    }

    private void addCell(Cell cell) {
        drawn[cell.row][cell.column] = true;
        pattern.add(cell);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                resetPattern();
                touchX = event.getX();
                touchY = event.getY();
                if (detectAndAddHit(touchX, touchY) != null) {
                    inProgress = true;
                    if (listener != null) {
                        listener.onPatternStart();
                    }
                } else if (listener != null) {
                    listener.onPatternCleared();
                }
                invalidate();
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                for (int i = 0; i <= event.getHistorySize(); i++) {
                    float x = i < event.getHistorySize() ? event.getHistoricalX(i) : event.getX();
                    float y = i < event.getHistorySize() ? event.getHistoricalY(i) : event.getY();
                    if (detectAndAddHit(x, y) != null && !inProgress) {
                        inProgress = true;
                        if (listener != null) {
                            listener.onPatternStart();
                        }
                    }
                }
                touchX = event.getX();
                touchY = event.getY();
                invalidate();
                return true;
            }
            case MotionEvent.ACTION_UP: {
                if (!pattern.isEmpty()) {
                    inProgress = false;
                    if (listener != null) {
                        listener.onPatternDetected(new ArrayList<Cell>(pattern));
                    }
                }
                invalidate();
                return true;
            }
            case MotionEvent.ACTION_CANCEL: {
                if (inProgress) {
                    resetPattern();
                    if (listener != null) {
                        listener.onPatternCleared();
                    }
                }
                invalidate();
                return true;
            }
            default:
                return false;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        int side = Math.min(width, height);
        setMeasuredDimension(side, side);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = Math.min(cellWidth(), cellHeight());
        boolean showPath = !(inStealthMode || hideTrack);
        int pathColor = displayMode == DisplayMode.Wrong ? WRONG_COLOR : CORRECT_COLOR;
        if (showPath && !pattern.isEmpty()) {
            pathPaint.setColor(pathColor);
            pathPaint.setAlpha(160);
            pathPaint.setStrokeWidth(cell * 0.08f);
            Cell previous = null;
            for (Cell current : pattern) {
                if (previous != null) {
                    canvas.drawLine(centerX(previous.column), centerY(previous.row),
                            centerX(current.column), centerY(current.row), pathPaint);
                }
                previous = current;
            }
            if (inProgress) {
                canvas.drawLine(centerX(previous.column), centerY(previous.row), touchX, touchY, pathPaint);
            }
        }
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                boolean selected = showPath && drawn[row][column];
                dotPaint.setColor(selected ? pathColor : DOT_COLOR);
                canvas.drawCircle(centerX(column), centerY(row), cell * (selected ? 0.16f : 0.08f), dotPaint);
            }
        }
    }
}
