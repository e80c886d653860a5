package com.games.hex;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.games.hex.android.awt.Polygon;

/**
 * Draws the Hex board as hexagons (player 1's edges left and right in blue, player 2's top and bottom in
 * red) and reports a tap on a cell.
 */
public class HexBoardView extends View {

    public interface OnCellTapListener {
        void onCellTapped(int x, int y);
    }

    private OnCellTapListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public HexBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCellTapListener(OnCellTapListener listener) {
        this.listener = listener;
    }

    private float radius() {
        return Math.max(1, Math.min(getWidth() / (GameObject.SIZE * 1.5f + 1) / 1.732f, getHeight() / (GameObject.SIZE * 1.5f + 1)));
    }

    /** The cell's hexagon: cells of a row shift half a cell to the right on each row down. */
    private int[][] cellPoints(int x, int y) {
        float r = radius(), w = r * 1.732f;
        float cx = w * (x + y / 2f) + w, cy = r * (1.5f * y + 1.5f);
        int[] px = new int[6], py = new int[6];
        for (int i = 0; i < 6; i++) {
            double a = Math.PI / 3 * i + Math.PI / 6;
            px[i] = Math.round(cx + r * (float) Math.cos(a));
            py[i] = Math.round(cy + r * (float) Math.sin(a));
        }
        return new int[][]{px, py};
    }

    public Polygon cellPolygon(int x, int y) {
        int[][] p = cellPoints(x, y);
        return new Polygon(p[0], p[1], 6);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        GameObject game = Global.game;
        for (int x = 0; x < GameObject.SIZE; x++) {
            for (int y = 0; y < GameObject.SIZE; y++) {
                int[][] p = cellPoints(x, y);
                Path path = new Path();
                path.moveTo(p[0][0], p[1][0]);
                for (int i = 1; i < 6; i++) {
                    path.lineTo(p[0][i], p[1][i]);
                }
                path.close();
                int owner = game == null ? 0 : game.get(x, y);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(owner == 0 ? Color.LTGRAY : game.getPlayer(owner).getColor());
                canvas.drawPath(path, paint);
                paint.setStyle(Paint.Style.STROKE);
                boolean edge1 = x == 0 || x == GameObject.SIZE - 1, edge2 = y == 0 || y == GameObject.SIZE - 1;
                paint.setColor(edge1 ? Global.player1DefaultColor : edge2 ? Global.player2DefaultColor : Color.DKGRAY);
                canvas.drawPath(path, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && listener != null) {
            for (int x = 0; x < GameObject.SIZE; x++) {
                for (int y = 0; y < GameObject.SIZE; y++) {
                    if (cellPolygon(x, y).contains((int) event.getX(), (int) event.getY())) {
                        listener.onCellTapped(x, y);
                        return true;
                    }
                }
            }
        }
        return true;
    }
}
