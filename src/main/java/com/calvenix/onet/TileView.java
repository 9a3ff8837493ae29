/*
 * Tracks and draws one board cell: its grid position, card kind, presence flag and display state.
 * init computes a board origin and border gaps from dimension resources. The same origin and cell
 * size feed both setPosition's layout margins and the pixel points of getXPath and getYPath, so
 * drawn paths line up with cells. Removal and refill change only presence, clickability and
 * visibility, and keep the kind. Faces are read from the static image ids at every draw and
 * decoded through a cache shared by all cells, so changing the ids changes every cell on its next
 * redraw.
 */
package com.calvenix.onet;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.widget.FrameLayout;

import java.util.HashMap;

/**
 * One cell of the board. Interior cells are added to the board layout and show a theme face with
 * the card of their kind on it. Border cells are never added, never present, and only give the
 * points where paths run around the outside of the board.
 */
public class TileView extends View {
    /**
     * Size of the most recently created cell.
     */
    public static int tileWidth;
    public static int tileHeight;
    /**
     * Tile faces of the current theme: normal, highlighted and hinted.
     */
    public static int imageIdA;
    public static int imageIdB;
    public static int imageIdC;

    private static final int STATE_NORMAL = 0;
    private static final int STATE_HIGHLIGHTED = 1;
    private static final int STATE_HINTED = 2;
    private static final int STATE_MATCHED = 3;
    private static final int STATE_SELECTED = 4;

    private static final int MATCHED_OVERLAY = 0x6600C853;
    private static final int SELECTED_OVERLAY = 0x80FFAB00;

    /**
     * Decoded images by resource id, shared by all cells. A failed decode is stored as null.
     */
    private static final HashMap<Integer, Bitmap> bitmapCache = new HashMap<>();

    private final int width;
    private final int height;
    private int col;
    private int row;
    private int kind;
    private boolean checkOn;
    /**
     * Display state only; whether the cell is on the board is checkOn, and onDraw ignores state
     * when checkOn is false.
     */
    private int state = STATE_NORMAL;
    private boolean topBorder;
    private boolean bottomBorder;
    private boolean leftBorder;
    private boolean rightBorder;
    /**
     * Board origin: the left and top edges of cell (1, 1).
     */
    private int originX;
    private int originY;
    private int gapX;
    private int gapY;

    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect destRect = new Rect();
    private final RectF overlayRect = new RectF();

    /**
     * A border cell at (col, row).
     */
    public TileView(Context context, int col, int row, int width, int height) {
        super(context);
        this.width = width;
        this.height = height;
        // init runs before col and row are set; it reads only width, height and resources.
        init();
        this.col = col;
        this.row = row;
        checkOn = false;
        // Border cells start absent and unclickable, so they never draw.
        setClickable(false);
    }

    /**
     * A board cell showing the card of this kind; setPosition places it.
     */
    public TileView(Context context, int kind, int width, int height) {
        super(context);
        this.width = width;
        this.height = height;
        init();
        this.kind = kind;
        // Board cells start present; clickability stays at the View's default until setVacant or
        // resetState sets it.
        checkOn = true;
    }

    private void init() {
        tileWidth = width;
        tileHeight = height;
        Resources resources = getResources();
        originX = resources.getDimensionPixelSize(DimenIds.boardHorizontalPadding) / 2;
        originY = resources.getDimensionPixelSize(DimenIds.topPanelHeight)
                + resources.getDimensionPixelSize(DimenIds.boardVerticalPadding) / 2;
        // Border points lie in the padding outside the board: halfway into it, or an eighth of a
        // cell if that is more and the padding allows it, so they stay on screen.
        int halfVertical = resources.getDimensionPixelSize(DimenIds.boardVerticalPadding) / 2;
        // Example: horizontal padding 40 and width 100 give originX 20 and gapX = min(20, max(10,
        // 12)) = 12; with width 40, max(10, 5) = 10.
        gapX = Math.min(originX, Math.max(originX / 2, width / 8));
        gapY = Math.min(halfVertical, Math.max(halfVertical / 2, height / 8));
        setWillNotDraw(false);
    }

    public void setTopBorder() {
        topBorder = true;
    }

    public void setBottomBorder() {
        bottomBorder = true;
    }

    public void setLeftBorder() {
        leftBorder = true;
    }

    public void setRightBorder() {
        rightBorder = true;
    }

    /**
     * Places the cell in its board FrameLayout and sets its view id to the tile id.
     */
    public void setPosition(int col, int row) {
        this.col = col;
        this.row = row;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        // Column 1 starts at the origin; with originX 20 and width 100, column 3 has a left margin
        // of 220.
        params.leftMargin = originX + (col - 1) * width;
        params.topMargin = originY + (row - 1) * height;
        setLayoutParams(params);
        // The id encodes col + row * rowStride, which TilePosition(int) decodes back.
        setId(col + row * GamePlayView.rowStride);
    }

    /**
     * Grid position, a new object on every call.
     */
    public TilePosition getXY() {
        return new TilePosition(col, row);
    }

    /**
     * Pixel centre (x, y) in board coordinates.
     */
    public TilePosition getXandY() {
        return new TilePosition(getXPath(), getYPath());
    }

    public int getXPath() {
        if (leftBorder) {
            // Left border points sit gapX left of the origin. Right border points sit gapX past
            // the right edge of column col - 1, which is the last interior column when the border
            // column follows it.
            return originX - gapX;
        }
        if (rightBorder) {
            return originX + (col - 1) * width + gapX;
        }
        // Interior example: originX 20, width 100 and col 3 give 20 + 200 + 50 = 270.
        return originX + (col - 1) * width + width / 2;
    }

    public int getYPath() {
        // Top is tested before bottom, as left is before right in getXPath, so a corner border
        // cell with both flags uses the first.
        if (topBorder) {
            return originY - gapY;
        }
        if (bottomBorder) {
            return originY + (row - 1) * height + gapY;
        }
        return originY + (row - 1) * height + height / 2;
    }

    public int getKind() {
        return kind;
    }

    public void setKind(int kind) {
        this.kind = kind;
        // Redraws but keeps presence and state.
        invalidate();
    }

    /**
     * A present tile in the normal state showing the card of this kind.
     */
    public void setNewImage(int kind) {
        this.kind = kind;
        setVacant();
    }

    public boolean getCheckOn() {
        return checkOn;
    }

    /**
     * Gone from the board: shows nothing and takes no clicks. The kind is kept.
     */
    public void setRemoved() {
        checkOn = false;
        state = STATE_NORMAL;
        setClickable(false);
        // INVISIBLE rather than GONE keeps the cell's layout slot.
        setVisibility(INVISIBLE);
        invalidate();
    }

    /**
     * A cell refilled by a slide: present again in the normal state.
     */
    public void setVacant() {
        checkOn = true;
        state = STATE_NORMAL;
        setClickable(true);
        setVisibility(VISIBLE);
        invalidate();
    }

    public void setNormal() {
        setState(STATE_NORMAL);
    }

    public void setHighlighted() {
        setState(STATE_HIGHLIGHTED);
    }

    public void setHinted() {
        setState(STATE_HINTED);
    }

    public void setMatched() {
        setState(STATE_MATCHED);
    }

    public void setSelected() {
        setState(STATE_SELECTED);
    }

    private void setState(int newState) {
        state = newState;
        invalidate();
    }

    /**
     * Shows the current state again: visible when present, hidden otherwise.
     */
    public void resetState() {
        // state is left unchanged, so a highlighted or selected look returns with the cell.
        setVisibility(checkOn ? VISIBLE : INVISIBLE);
        setClickable(checkOn);
        invalidate();
    }

    private Bitmap getCachedBitmap(int resId) {
        // Id 0, an unset face id, makes onDraw use the plain fallback shape.
        if (resId == 0) {
            return null;
        }
        // Locked so that concurrent first requests for one id decode it only once.
        synchronized (bitmapCache) {
            // containsKey is used rather than a null check, so a failed decode stays null and is
            // not retried.
            if (bitmapCache.containsKey(resId)) {
                return bitmapCache.get(resId);
            }
            Bitmap bitmap = null;
            try {
                bitmap = BitmapFactory.decodeResource(getResources(), resId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            bitmapCache.put(resId, bitmap);
            return bitmap;
        }
    }

    /**
     * Normal shows face A, highlighted face B, hinted face C; matched is face B under a green
     * veil and selected is face B under an amber veil. The card is inset on the face.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!checkOn) {
            return;
        }
        int w = getWidth();
        int h = getHeight();
        if (w <= 0 || h <= 0) {
            return;
        }
        int faceId;
        switch (state) {
            case STATE_HIGHLIGHTED:
            case STATE_MATCHED:
            case STATE_SELECTED:
                faceId = imageIdB;
                break;
            case STATE_HINTED:
                faceId = imageIdC;
                break;
            default:
                faceId = imageIdA;
                break;
        }
        // The corner radius is an eighth of the shorter side and is used by the fallback fill and
        // the veils alike.
        float radius = Math.min(w, h) / 8f;
        overlayRect.set(0, 0, w, h);
        Bitmap face = getCachedBitmap(faceId);
        if (face != null) {
            destRect.set(0, 0, w, h);
            canvas.drawBitmap(face, null, destRect, bitmapPaint);
        } else {
            // Without a face bitmap, the cell is a white rounded rectangle when normal and light
            // grey otherwise.
            fillPaint.setColor(state == STATE_NORMAL ? Color.WHITE : Color.LTGRAY);
            canvas.drawRoundRect(overlayRect, radius, radius, fillPaint);
        }
        // Kinds outside the card id table draw the face with no card.
        if (kind >= 0 && kind < ImageResourceIds.cardImageIds.length) {
            Bitmap card = getCachedBitmap(ImageResourceIds.cardImageIds[kind]);
            if (card != null) {
                // Example: a 100 by 80 cell draws its card from (10, 8) to (90, 72).
                int insetX = w / 10;
                int insetY = h / 10;
                destRect.set(insetX, insetY, w - insetX, h - insetY);
                canvas.drawBitmap(card, null, destRect, bitmapPaint);
            }
        }
        if (state == STATE_MATCHED || state == STATE_SELECTED) {
            fillPaint.setColor(state == STATE_MATCHED ? MATCHED_OVERLAY : SELECTED_OVERLAY);
            // The veil is drawn last, over face and card, and is translucent so both show through.
            canvas.drawRoundRect(overlayRect, radius, radius, fillPaint);
        }
    }
}
