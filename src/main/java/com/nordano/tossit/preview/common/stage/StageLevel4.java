/*
 * Sets up the fourth stage. The constructor fixes the throw's timing, the flight parabola in y, a
 * straight-line drift in z and the bin geometry in world units, all as fields of GameStage. Each
 * frame, draw paints the background, score, bin bottom, fan, shadow and trash in an order the
 * trajectory picks, and clips the trash to areaToDraw while it is inside the bin. initAreaToDraw
 * builds that clip from the bin's projected corners. getStartPosition refreshes the on-screen
 * start point that the aim arrow uses. initLevelBitmaps adds a set of resource keys to the bitmap
 * manager's shared arrays, and recycleBitmaps removes the same set.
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
import com.nordano.tossit.preview.common.utils.StatUtils;
import com.nordano.tossit.preview.full.Settings;
import com.nordano.tossit.preview.graphics.Background;
import com.nordano.tossit.preview.graphics.BitmapFrames;

public class StageLevel4 extends GameStage {
    protected final  int binBottomBitmapRef = R.drawable.lvl4_bin_bottom_hdpi;

    /**
     * Screen position of the bin-bottom bitmap in dip; nothing in this class changes it, so the
     * bin stays put on this level.
     */
    protected final Point binBottomTopLeftDip = new Point( 136, 300);

    public StageLevel4(int screenWidth, int screenHeight) {
        super(screenWidth, screenHeight);

        ballShadowPosDip = new Point(124, 442);

        viewingDistance = 8.0f;
        levelId = 4;

        bitmapLengthMultZero = 1.0f;
        bitmapLengthMultFirst = 0.52f;
        bitmapLengthMultSecond = 0.26f;

        tMiddle = 0.8f;
        tBounce = 0.09f;
        tDown = 0.38f;
        tColInside = 0.2f;
        tBinTop = 1.5f;

        smallestInitialZ = -7.7f;

        startPosition = new Point3D( 0.0f, mYOffset, smallestInitialZ );
        highestPosition = new Point3D( 0.0f, 310.0f, 0.0f);
        highestOffsetX = 60.0f;

        binTopCenter = new Point3D( -5.0f, 85.0f, -12.0f);
        binBottomCenter = new Point3D( -5.0f, 15.0f, -12.0f);

        parYT = new Parabola(0.0f, 0.0f, 0.0f);
        // With a = (y0 - yh) / tMiddle² and b = -2(y0 - yh) / tMiddle, the vertex -b/2a falls
        // exactly at tMiddle, and y(tMiddle) = (y0 - yh) - 2(y0 - yh) + y0 = yh. So the ball peaks
        // at highestPosition.y = 310 at t = 0.8, and by symmetry it is back at its start height at
        // t = 1.6.
        parYT.set((startPosition.y - highestPosition.y) / (tMiddle * tMiddle),
                                - 2 * (startPosition.y - highestPosition.y) / tMiddle, startPosition.y);

        // The root that getMaxRoot gives for the rim height 85 is used as the time the ball
        // reaches the bin. z is interpolated from the start depth -7.7 at t = 0 to the bin depth
        // -12 at that time.
        float timeOnBin = parYT.getMaxRoot(binTopCenter.y);
        Line lineZT = new Line(0F, startPosition.z, timeOnBin, -12.0f);
        // zFinal is the depth at 2 × tMiddle, when the parabola is back at its start height, and
        // it becomes endPoint.z below; the peak's depth is read from the same line at tMiddle.
        float zFinal = lineZT.getValue(2 * tMiddle);
        highestPosition.z = lineZT.getValue(tMiddle);

        jumpBy = new Point3D(20F, 16F, -0.3f);
        xRadius = 40.0f;
        zRadius = 1.1f;

        binXArea = 12.0f;
        // Derived rather than set, so changing xRadius or binXArea moves it too: here 40 - 12 =
        // 28.
        binXDistanceToCenter = xRadius - binXArea;

        jumpX = 70.0f;
        jumpY = 60.0f;
        floorYAfterJump = -5.0f;
        binYBottomAfterJump = 25.0f;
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

        background = new Background(R.drawable.lvl4_bg_hdpi);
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
        // An exception thrown part-way through stops this frame's drawing without propagating;
        // nothing is drawn until bitmapManager has been set.
        try {
            if (bitmapManager != null && c != null) {
                background.draw(c);
                score.draw(c);
                // When the trajectory asks for the trash last, it is painted over the bin bottom
                // and fan, with its shadow beneath it. Otherwise the trash is painted first, so
                // the bin bottom and fan cover it.
                if (trash.trajectory.isDrawTrashLast()) {
                    bitmapManager.drawBitmap(c, binBottomBitmapRef, binBottomTopLeftDip.x, binBottomTopLeftDip.y );
                    fan.draw(c);
                    if (trash.getShouldDrawShadow()) {
                        bitmapManager.drawBitmap(c, R.drawable.ball_shadow_hdpi, ballShadowPosDip.x, ballShadowPosDip.y );
                    }
                    trash.draw(c);
                } else {
                    // While the trash is wholly inside the bin, it is clipped to areaToDraw, which
                    // hides any part lying outside the bin walls. save/restore keeps that clip off
                    // the bin and fan drawn next.
                    if (trash.trajectory.isPureInsideBin()) {
                        c.save();
                        c.clipPath(areaToDraw);
                        trash.draw(c);
                        c.restore();
                    } else {
                        trash.draw(c);
                    }
                    bitmapManager.drawBitmap(c, binBottomBitmapRef, binBottomTopLeftDip.x, binBottomTopLeftDip.y );
                    fan.draw(c);
                }

                // While a throw is in progress, the direction arrow is drawn at
                // startPointOnScreen, turned by rotationMatrix; otherwise the wind indicator is
                // drawn in its place.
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
        // Reprojects the start point before returning it, so startPointOnScreen matches what the
        // caller receives; the returned object is the stage's own field, not a copy.
        recalculateData();
        return this.startPosition;
    }

    @Override
    public void drawPoints(Canvas c) {
    }

    @Override
    public void initAreaToDraw() {
        Path p = new Path();
        Point binTopCenterUpLeft = new Point();
        // At rim height the wall corners are xRadius - 5 = 35 units either side of the bin centre,
        // but at floor level (y = 0) only 5 units, so the clip follows a tapering bin.
        StatUtils.project3DPointToScreen(new Point3D( binTopCenter.x - xRadius + 5, binTopCenter.y, binTopCenter.z), binTopCenterUpLeft);
        Point binBottomCenterUpLeft = new Point();
        StatUtils.project3DPointToScreen(new Point3D( binBottomCenter.x - 5, 0, binBottomCenter.z), binBottomCenterUpLeft);
        Point binTopCenterUpRight = new Point();
        StatUtils.project3DPointToScreen(new Point3D( binTopCenter.x + xRadius - 5, binTopCenter.y, binTopCenter.z), binTopCenterUpRight);
        Point binBottomCenterUpRight = new Point();
        StatUtils.project3DPointToScreen(new Point3D( binBottomCenter.x + 5, 0.0f, binBottomCenter.z), binBottomCenterUpRight);

        // The second setLastPoint replaces the first, so the contour starts on the left edge at
        // rim height. It cuts in to the left wall, runs down to the wall's bottom corner (moved 20
        // px lower on screen), goes back to the edge, then around the bottom and the right side
        // with the mirrored notch, and up to the top. Filling closes the contour implicitly, so
        // the clip is the frame minus the two areas outside the walls.
        p.setLastPoint(0.0f, 0.0f );
        p.setLastPoint(0.0f, binTopCenterUpLeft.y );
        p.lineTo(binTopCenterUpLeft.x, binTopCenterUpLeft.y);
        p.lineTo(binBottomCenterUpLeft.x, binBottomCenterUpLeft.y + 20);
        p.lineTo(0.0f, binBottomCenterUpLeft.y);
        p.lineTo(0.0f, 900.0f);
        p.lineTo( 500.0f, 900.0f);
        p.lineTo( 500.0f, binBottomCenterUpRight.y);
        p.lineTo(binBottomCenterUpRight.x, binBottomCenterUpRight.y + 20);
        p.lineTo(binTopCenterUpRight.x, binTopCenterUpRight.y);
        p.lineTo(500.0f, binTopCenterUpRight.y);
        p.lineTo(500.0f, 0.0f);
        p.lineTo(0.0f, 0.0f);

        // A new Path replaces areaToDraw on each call, so any reference taken earlier keeps the
        // old shape.
        areaToDraw = new Path(p);
    }

    @Override
    public void recalculateData() {
        // Only the start point is projected here; the bin is fixed on this level, so its geometry
        // needs no refresh.
        StatUtils.project3DPointToScreen(startPosition, startPointOnScreen);
    }

    @Override
    public void initLevelBitmaps() {
        // Stores scaled bitmaps in the manager's shared arrays, keyed by resource id. Nothing
        // loads unless the manager, both arrays and Settings.gameResources are all present.
        if (bitmapManager != null) {
            try {
                SparseArray<Bitmap> bitmaps = bitmapManager.getBitmaps();
                Resources gameResources = Settings.gameResources;
                SparseArray<BitmapFrames> bitmapFrames = bitmapManager.getBitmapFrames();

                if (bitmaps != null && gameResources != null && bitmapFrames != null) {

                    bitmaps.put(R.drawable.lvl4_bg_hdpi, bitmapManager.getScaledBitmap(gameResources, R.drawable.lvl4_bg_hdpi));
                    bitmaps.put(R.drawable.lvl4_bin_bottom_hdpi, bitmapManager.getScaledBitmap(gameResources, R.drawable.lvl4_bin_bottom_hdpi));


                    // Animated sheets also get a BitmapFrames entry, built from the scaled size
                    // and two counts per sheet: 2,1 for the fan parts, 2,10 for the wind arrows
                    // and 11,1 for the digit strips. If getScaledBitmap returns null, getWidth
                    // throws and the catch leaves every later sheet unloaded.
                    int ref = R.drawable.lvl1_fan_hdpi;
                    Bitmap b = bitmapManager.getScaledBitmap(gameResources, ref);
                    bitmaps.put(ref, b);
                    bitmapFrames.put(ref, new BitmapFrames(ref, b.getWidth(), b.getHeight(), 2, 1));

                    ref = R.drawable.lvl1_fan_blade_hdpi;
                    b = bitmapManager.getScaledBitmap(gameResources, ref);
                    bitmaps.put(ref, b);
                    bitmapFrames.put(ref, new BitmapFrames(ref, b.getWidth(), b.getHeight(), 2, 1));

                    ref = R.drawable.lvl1_fan_reflection_hdpi;
                    b = bitmapManager.getScaledBitmap(gameResources, ref);
                    bitmaps.put(ref, b);
                    bitmapFrames.put(ref, new BitmapFrames(ref, b.getWidth(), b.getHeight(), 2, 1));

                    ref = R.drawable.lvl1_wind_arrows_black_hdpi;
                    b = bitmapManager.getScaledBitmap(gameResources, ref);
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
        // Removes exactly the keys that initLevelBitmaps adds, including the frame entries, so
        // both lists must change together. It only drops the entries and never calls recycle on
        // the bitmaps.
        if (bitmapManager != null) {
            SparseArray<Bitmap> bitmaps = bitmapManager.getBitmaps();
            SparseArray<BitmapFrames> bitmapFrames = bitmapManager.getBitmapFrames();

            if (bitmaps != null && bitmapFrames != null) {
                try {
                    bitmaps.delete(R.drawable.lvl4_bg_hdpi);
                    bitmaps.delete(R.drawable.lvl4_bin_bottom_hdpi);

                    bitmaps.delete(R.drawable.lvl1_fan_hdpi);
                    bitmaps.delete(R.drawable.lvl1_fan_blade_hdpi);
                    bitmaps.delete(R.drawable.lvl1_fan_reflection_hdpi);
                    bitmapFrames.delete(R.drawable.lvl1_fan_hdpi);
                    bitmapFrames.delete(R.drawable.lvl1_fan_blade_hdpi);
                    bitmapFrames.delete(R.drawable.lvl1_fan_reflection_hdpi);

                    int ref = R.drawable.lvl1_wind_arrows_black_hdpi;
                    bitmaps.delete(ref);
                    bitmapFrames.delete(ref);

                    ref = R.drawable.lvl1_wind_digits_white_hdpi;
                    bitmaps.delete(ref);
                    bitmapFrames.delete(ref);

                    ref = R.drawable.lvl3_score_digits_black_hdpi;
                    bitmaps.delete(ref);
                    bitmapFrames.delete(ref);
                } catch (Exception ex) {

                }
            }
        }
    }
}
