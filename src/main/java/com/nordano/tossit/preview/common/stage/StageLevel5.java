/*
 * Sets up the fifth stage, whose bin slides left and right across the screen. As in level 4, the
 * constructor fixes the throw timing, the y parabola and the z line, here for a taller bin. Before
 * painting, draw calls updateBinPosition, which moves the bin bitmaps in dip and the bin centres
 * in world units together, then rebuilds the clip path through initAreaToDraw. The frame is then
 * painted as background, bin top, score, trash, bin bottom and fan. initLevelBitmaps adds a set of
 * resource keys to the manager's shared arrays, and recycleBitmaps removes the same set.
 */
package com.nordano.tossit.preview.common.stage;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Point;
import android.util.SparseArray;

import com.nordano.tossit.preview.R;
import com.nordano.tossit.preview.common.geometry.Line;
import com.nordano.tossit.preview.common.geometry.Parabola;
import com.nordano.tossit.preview.common.geometry.Point3D;
import com.nordano.tossit.preview.common.trash.Trajectory;
import com.nordano.tossit.preview.common.utils.StatUtils;
import com.nordano.tossit.preview.full.Settings;
import com.nordano.tossit.preview.graphics.Background;
import com.nordano.tossit.preview.graphics.BitmapFrames;

public class StageLevel5 extends GameStage {
    protected final int binBottomBitmapRef = R.drawable.lvl5_bin_bottom_hdpi;
    protected final int binTopBitmapRef = R.drawable.lvl5_bin_top_hdpi;

    /**
     * Both bin halves start at the same top-left and shift by the same step, so they stay aligned
     * while the bin moves.
     */
    protected Point binBottomTopLeftDip = new Point( 135, 285);
    protected Point binTopTopLeftDip = new Point( 135, 285);

    /**
     * Scratch points reused by initAreaToDraw, which runs on every frame the bin moves, so those
     * calls create no Point or Point3D.
     */
    Point topLeftBin = new Point();
    Point bottomLeftBin = new Point();
    Point topRightBin = new Point();
    Point bottomRightBin = new Point();
    Point3D p1 = new Point3D();
    Point3D p2 = new Point3D();
    Point3D p3 = new Point3D();
    Point3D p4 = new Point3D();

    /**
     * binDirection is +1 or -1 and flips at the travel limits. binSpeed is the dip step per draw
     * call. mult converts one such step into world units for the bin centres.
     */
    public int binDirection = 1;
    public int binSpeed = 1;
    public float mult = 1.535f;
    Path p = new Path();

    public StageLevel5(int screenWidth, int screenHeight) {
        super(screenWidth, screenHeight);

        // Created here because initAreaToDraw copies the new contour into it with set rather than
        // assigning a new Path.
        areaToDraw = new Path();

        ballShadowPosDip = new Point(124, 442);

        viewingDistance = 8.0f;
        levelId = 5;

        bitmapLengthMultZero = 1.0f;
        bitmapLengthMultFirst = 0.48f;
        bitmapLengthMultSecond = 0.21f;

        tMiddle = 0.8f;
        tBounce = 0.07f;
        tDown = 0.38f;
        tColInside = 0.2f;
        tBinTop = 1.5f;

        smallestInitialZ = -7.7f;

        startPosition = new Point3D( 0.0f, mYOffset, smallestInitialZ );
        highestPosition = new Point3D( 0.0f, 310.0f, 0.0f);
        highestOffsetX = 60.0f;

        binTopCenter = new Point3D( 0.0f, 105.0f, -12.0f);
        binBottomCenter = new Point3D( 0.0f, 55.0f, -12.0f);

        parYT = new Parabola(0.0f, 0.0f, 0.0f);
        // Same vertex construction as level 4: the ball peaks at 310 at t = 0.8 and is back at its
        // start height at t = 1.6.
        parYT.set((startPosition.y - highestPosition.y) / (tMiddle * tMiddle),
                                - 2 * (startPosition.y - highestPosition.y) / tMiddle, startPosition.y);

        // Reaching the bin is timed by the rim height 105 here, with z running from -7.7 to -12 by
        // then. Later only the x of the bin centres changes, so these timings stay valid while the
        // bin slides.
        float timeOnBin = parYT.getMaxRoot(binTopCenter.y);
        Line lineZT = new Line(0F, startPosition.z, timeOnBin, -12.0f);
        float zFinal = lineZT.getValue(2 * tMiddle);
        highestPosition.z = lineZT.getValue(tMiddle);

        jumpBy = new Point3D(20F, 8F, -0.1f);
        xRadius = 37.0f;
        zRadius = 0.9f;

        binXArea = 12.0f;
        // Here 37 - 12 = 25.
        binXDistanceToCenter = xRadius - binXArea;

        jumpX = 70.0f;
        jumpY = 40.0f;
        floorYAfterJump = 3.0f;
        binYBottomAfterJump = 55.0f;
        collisionXJump = 30.0f;

        endPoint = new Point3D(0.0f, 0.0f, zFinal);
        binTotalBottom = new Point3D(0.0f, -100.0f, -12.0f);

        xOffset = 280;

        boardTopLeft = new Point3D(1200, 1700, -9.0f);
        boardBottomRight = new Point3D(100, 800, -9.0f);
        Point topLeft = new Point();
        Point bottomRight = new Point();
        StatUtils.project3DPointToScreen(boardTopLeft, topLeft);
        StatUtils.project3DPointToScreen(boardBottomRight, bottomRight);
        Point topLeftBest = new Point();
        Point bottomRightBest = new Point();
        StatUtils.project3DPointToScreen(new Point3D(-800, 1800, -10.0f), topLeftBest);
        StatUtils.project3DPointToScreen(new Point3D(-1500, 900, -10.0f), bottomRightBest);

        background = new Background(R.drawable.lvl5_bg_hdpi);
    }

    @Override
    public void initGameObjects() {
        super.initGameObjects();
    }

    @Override
    public void updateGameObjectsState(long globalTime) {
        super.updateGameObjectsState(globalTime);
    }

    @Override
    public void draw(Canvas c) {
        try {
            if (bitmapManager != null && c != null) {

                // The bin moves before anything is drawn, so the bitmaps, the world-space centres
                // and the clip used this frame agree. It moves once per draw call, so its speed
                // follows the frame rate rather than globalTime.
                updateBinPosition();

                background.draw(c);

                // The bin top is painted before the score and the trash, so it always sits behind
                // the ball. The bin bottom comes later, in front of the trash or behind it
                // depending on isDrawTrashLast.
                bitmapManager.drawBitmap(c, binTopBitmapRef, binTopTopLeftDip.x, binTopTopLeftDip.y );

                score.draw(c);


                if (trash.trajectory.isDrawTrashLast()) {
                    bitmapManager.drawBitmap(c, binBottomBitmapRef, binBottomTopLeftDip.x, binBottomTopLeftDip.y );
                    fan.draw(c);
                    if (trash.getShouldDrawShadow()) {
                        bitmapManager.drawBitmap(c, R.drawable.ball_shadow_hdpi, ballShadowPosDip.x, ballShadowPosDip.y );
                    }
                    trash.draw(c);
                } else {
                    if (trash.trajectory.isPureInsideBin()) {
                        c.save();
                        // The clip is the areaToDraw rebuilt at the start of this frame, so the
                        // hidden areas follow the moving walls.
                        c.clipPath(areaToDraw);
                        trash.draw(c);
                        c.restore();
                    } else {
                        trash.draw(c);
                    }
                    bitmapManager.drawBitmap(c, binBottomBitmapRef, binBottomTopLeftDip.x, binBottomTopLeftDip.y );
                    fan.draw(c);
                }

                if (trash.isIsBeingThrown()) {
                    bitmapManager.drawBitmap(c, R.drawable.dir_arrow_hdpi, rotationMatrix, startPointOnScreen);
                } else {
                    wind.draw(c);
                }

                if (Settings.CHALLENGE_MODE || Settings.CHALLENGE_ACCEPTED) {
                    bitmapManager.drawBitmap(c, R.drawable.challenge_mode_hdpi, 5, 420);
                }
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public Point3D getStartPosition() {
        recalculateData();
        return this.startPosition;
    }

    @Override
    public void drawPoints(Canvas c) {
    }

    @Override
    public void initAreaToDraw() {
        Path p = new Path();

        // At rim height the wall corners sit xRadius - 5 = 32 units from the centre, and at floor
        // level 5 units. p1 to p4 and the four screen points are reused fields, overwritten on
        // every call.
        p1.set(binTopCenter.x - xRadius + 5, binTopCenter.y, binTopCenter.z);
        p2.set(binBottomCenter.x - 5, 0, binBottomCenter.z);
        p3.set(binTopCenter.x + xRadius - 5, binTopCenter.y, binTopCenter.z);
        p4.set(binBottomCenter.x + 5, 0.0f, binBottomCenter.z);

        StatUtils.project3DPointToScreen(p1, topLeftBin);
        StatUtils.project3DPointToScreen(p2, bottomLeftBin);
        StatUtils.project3DPointToScreen(p3, topRightBin);
        StatUtils.project3DPointToScreen(p4, bottomRightBin);

        // The second setLastPoint overrides the first, so the contour starts at the left edge at
        // rim height. The bottom corners are raised 25 px on screen. Otherwise the shape is the
        // same frame minus the two areas outside the walls.
        p.setLastPoint(0.0f, 0.0f );
        p.setLastPoint(0.0f, topLeftBin.y );
        p.lineTo(topLeftBin.x, topLeftBin.y);
        p.lineTo(bottomLeftBin.x, bottomLeftBin.y - 25);
        p.lineTo(0.0f, bottomLeftBin.y);
        p.lineTo(0.0f, 900.0f);
        p.lineTo( 500.0f, 900.0f);
        p.lineTo( 500.0f, bottomRightBin.y);
        p.lineTo(bottomRightBin.x, bottomRightBin.y - 25);
        p.lineTo(topRightBin.x, topRightBin.y);
        p.lineTo(500.0f, topRightBin.y);
        p.lineTo(500.0f, 0.0f);
        p.lineTo(0.0f, 0.0f);

        // Copies the contour into the existing areaToDraw, so every holder of that Path sees the
        // bin's new position.
        areaToDraw.set(p);
    }

    @Override
    public void recalculateData() {
        // Only the start point is projected here; updateBinPosition refreshes the moving bin's
        // geometry instead.
        StatUtils.project3DPointToScreen(startPosition, startPointOnScreen);
    }

    @Override
    public void initLevelBitmaps() {
        // Loads the background and both bin halves as plain bitmaps, and three animated sheets
        // with frame entries. Nothing loads unless the manager, both arrays and
        // Settings.gameResources are all present.
        if (bitmapManager != null) {
            try {
                SparseArray<Bitmap> bitmaps = bitmapManager.getBitmaps();
                Resources gameResources = Settings.gameResources;
                SparseArray<BitmapFrames> bitmapFrames = bitmapManager.getBitmapFrames();

                if (bitmaps != null && gameResources != null && bitmapFrames != null) {

                    bitmaps.put(R.drawable.lvl5_bg_hdpi, bitmapManager.getScaledBitmap(gameResources, R.drawable.lvl5_bg_hdpi));
                    bitmaps.put(R.drawable.lvl5_bin_bottom_hdpi, bitmapManager.getScaledBitmap(gameResources, R.drawable.lvl5_bin_bottom_hdpi));
                    bitmaps.put(R.drawable.lvl5_bin_top_hdpi, bitmapManager.getScaledBitmap(gameResources, R.drawable.lvl5_bin_top_hdpi));

                    int ref = R.drawable.lvl6_wind_arrows_white_hdpi;
                    Bitmap b = bitmapManager.getScaledBitmap(gameResources, ref);
                    bitmaps.put(ref, b);
                    bitmapFrames.put(ref, new BitmapFrames(ref, b.getWidth(), b.getHeight(), 2, 10));

                    ref = R.drawable.lvl3_score_digits_black_hdpi;
                    b = bitmapManager.getScaledBitmap(gameResources, ref);
                    bitmaps.put(ref, b);
                    bitmapFrames.put(ref, new BitmapFrames(ref, b.getWidth(), b.getHeight(), 11, 1));

                    ref = R.drawable.lvl1_wind_digits_white_hdpi;
                    b = bitmapManager.getScaledBitmap(gameResources, ref);
                    bitmaps.put(ref, b);
                    bitmapFrames.put(ref, new BitmapFrames(ref, b.getWidth(), b.getHeight(), 11, 1));
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void recycleBitmaps() {
        // Mirrors initLevelBitmaps key for key; entries are only removed from the shared arrays,
        // never recycled.
        if (bitmapManager != null) {
            SparseArray<Bitmap> bitmaps = bitmapManager.getBitmaps();
            SparseArray<BitmapFrames> bitmapFrames = bitmapManager.getBitmapFrames();

            if (bitmaps != null && bitmapFrames != null) {
                try {
                    bitmaps.delete(R.drawable.lvl5_bg_hdpi);
                    bitmaps.delete(R.drawable.lvl5_bin_bottom_hdpi);
                    bitmaps.delete(R.drawable.lvl5_bin_top_hdpi);

                    int ref = R.drawable.lvl6_wind_arrows_white_hdpi;
                    bitmaps.delete(ref);
                    bitmapFrames.delete(ref);

                    ref = R.drawable.lvl3_score_digits_black_hdpi;
                    bitmaps.delete(ref);
                    bitmapFrames.delete(ref);

                    ref = R.drawable.lvl1_wind_digits_white_hdpi;
                    bitmaps.delete(ref);
                    bitmapFrames.delete(ref);
                } catch (Exception ex) {

                }
            }
        }
    }

    // Moves the bin back and forth unless the trash is in one of the collision modes.
    private void updateBinPosition() {
        // The bin stays still in wall mode, in rim mode, and in bin-bottom mode once stopMode is
        // set, so its geometry is fixed during those phases.
        if (trash.trajectory.getMode() != Trajectory.MODE_WALL
                                                                    &&
            trash.trajectory.getMode() != Trajectory.MODE_RIM
                                                                    &&
            !(trash.trajectory.getMode() == Trajectory.MODE_BIN_BOTTOM &&
                    trash.trajectory.stopMode)) {

            // Direction flips only on the frame after a limit is passed. Moving right from 135, x
            // reaches 271 before the check turns it back; moving left, it reaches 49. So with
            // binSpeed 1 the bitmaps travel between x = 49 and x = 271 dip.
            if (binDirection == 1 && binBottomTopLeftDip.x > 270) {
                binDirection = -1;
            } else if (binDirection == -1 && binBottomTopLeftDip.x < 50) {
                binDirection = 1;
            }

            binBottomTopLeftDip.x += binSpeed * binDirection;
            binTopTopLeftDip.x += binSpeed * binDirection;

            // World x moves by binSpeed × mult = 1.535 units per step, with the opposite sign to
            // the screen shift, while y and z stay the same. The clip is rebuilt right after, so
            // it matches the new centres.
            binTopCenter.x += -binDirection * binSpeed * mult;
            binBottomCenter.x += -binDirection * binSpeed * mult;
            initAreaToDraw();
        }
    }
}
