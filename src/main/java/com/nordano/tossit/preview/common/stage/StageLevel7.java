/*
 * Configures and draws level 7, which has a closer camera, a bin centred on the throw line and a
 * fan. The constructor sets the timing and 3D positions of the start point, peak and bin, then
 * derives the depth profile of the arc from a parabola in height and a line in depth.
 * initLevelBitmaps puts the background, bin bottom, score digits, wind arrows and fan images into
 * the bitmap manager, and recycleBitmaps deletes the same entries. Each frame, draw paints the
 * layers in an order that depends on the trajectory state and clips the trash with the path from
 * initAreaToDraw while it is inside the bin.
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

public class StageLevel7 extends GameStage {
    /**
     * Bin bottom image and its top-left position; the fan is always painted right after it.
     */
    protected final int binBottomBitmapRef = R.drawable.lvl7_bin_bottom_hdpi;
    protected final Point binBottomTopLeftDip = new Point(121, 278);
    
    public StageLevel7 (int screenWidth, int screenHeight) {
        super (screenWidth, screenHeight);

        // A smaller viewing distance than level 6's 8, with a start depth of -5 and a bin depth of
        // -6.8.
        viewingDistance = 5f;
        levelId = 7;

        bitmapLengthMultZero   = 1f;
        bitmapLengthMultFirst  = 0.6f;
        bitmapLengthMultSecond = 0.3f;

        tMiddle = 0.75f;
        tBounce = 0.09f;
        tDown = 0.35f;
        tColInside = 0.2f;
        tBinTop = 1.5f;

        smallestInitialZ = -5f;
        // The start lies on x = 0, in line with the bin centre, unlike level 6's offset start.
        startPosition = new Point3D (0f, mYOffset, smallestInitialZ);
        highestPosition = new Point3D (0f, 330f, 0f);
        highestOffsetX = 50f;

        binTopCenter = new Point3D (0f, 119f, -6.8f);
        binBottomCenter = new Point3D (0f, 25f, -6.8f);

        parYT = new Parabola(0f, 0f, 0f);
        // The vertex of y(t) = a·t² + b·t + c lands at t = tMiddle with height highestPosition.y.
        // With a start height of 0, for instance, a = -330/0.5625 ≈ -586.7 and b = 880, so y(0.75)
        // ≈ -330 + 660 = 330.
        parYT.set((startPosition.y - highestPosition.y)/(tMiddle*tMiddle), -2*(startPosition.y - highestPosition.y)/tMiddle, startPosition.y);

        float timeOnBin = parYT.getMaxRoot(binTopCenter.y);
        // Depth runs linearly from the start z at t = 0 to -6.8 at timeOnBin, the time parYT gives
        // for the bin-top height 119. zFinal is read at 2·tMiddle = 1.5, where the arc is back at
        // its start height.
        Line lineZT = new Line(0f, startPosition.z, timeOnBin, binTopCenter.z);
        float zFinal = lineZT.getValue (2*tMiddle);

        // The peak's depth comes from the same line at tMiddle = 0.75.
        this.highestPosition.z = lineZT.getValue (tMiddle);

        // Unlike level 6, the jump also moves 10 units along x.
        jumpBy = new Point3D (10f, 15f, -0.3f);
        xRadius = 52f;
        zRadius = 1.1f;
        binXArea = 14f;
        // Gives 38 here (52 - 14).
        binXDistanceToCenter = xRadius - binXArea;
        jumpX = 90f;
        jumpY = 50f;
        floorYAfterJump = 0f;
        binYBottomAfterJump = 25f;
        collisionXJump = 40f;

        endPoint = new Point3D (0f, 0f, zFinal);

        // Same depth as the bin centre, with the height well below the floor.
        binTotalBottom = new Point3D (0f, -100f, -6.8f);
        xOffset = 380;

        // TOP_LEFT
        boardTopLeft    = new Point3D(1200f, 1700f, -9f);

        // BOTTOM_RIGHT
        boardBottomRight    = new Point3D(100f, 800f, -9f);

        Point topLeftScore = new Point();
        Point bottomRightScore = new Point();
        StatUtils.project3DPointToScreen(this.boardTopLeft, topLeftScore);
        StatUtils.project3DPointToScreen(this.boardBottomRight, bottomRightScore);

        Point topLeftBestScore = new Point();
        Point bottomRightBestScore = new Point();
        
        StatUtils.project3DPointToScreen(new Point3D(-800f, 1800f, -10f), topLeftBestScore);
        StatUtils.project3DPointToScreen(new Point3D(-1500f, 900f, -10f), bottomRightBestScore);
        background = new Background (R.drawable.lvl7_bg_hdpi);
    }
    
    @Override
    public void initGameObjects () {
        super.initGameObjects ();
    }
    
    @Override
    public void updateGameObjectsState (long globalTime) {
        super.updateGameObjectsState (globalTime);
    }
    
    @Override
    public void draw (Canvas c) {
        // Any exception thrown inside ends drawing for this frame, with nothing reported.
        try {
            if (bitmapManager != null && c != null) {
                background.draw(c);
                score.draw(c);
                // When the trash is in front, the bin bottom, fan and optional shadow are painted
                // first and the trash over them. The shadow is drawn only in this branch.
                if (trash.trajectory.isDrawTrashLast()) {
                    bitmapManager.drawBitmap(c, binBottomBitmapRef, 
                        binBottomTopLeftDip.x, 
                        binBottomTopLeftDip.y);
                    fan.draw(c);
                    if (trash.getShouldDrawShadow()) {
                        bitmapManager.drawBitmap(c, R.drawable.ball_shadow_hdpi, ballShadowPosDip.x, ballShadowPosDip.y);
                    }
                    trash.draw(c);
                } else {
                    // While the trash is wholly inside the bin it is clipped to areaToDraw, and
                    // restore removes the clip before the bin bottom and fan are painted over it.
                    if (trash.trajectory.isPureInsideBin()) {
                        c.save();
                        c.clipPath(areaToDraw);
                        trash.draw(c);
                        c.restore();
                    } else {
                        trash.draw(c);
                    }
                    bitmapManager.drawBitmap(c, binBottomBitmapRef, 
                        binBottomTopLeftDip.x, 
                        binBottomTopLeftDip.y);
                    fan.draw(c);
                }
                
                // During a throw the direction arrow at startPointOnScreen takes the place of the
                // wind indicator.
                if (trash.isIsBeingThrown()) {
                    bitmapManager.drawBitmap(c, R.drawable.dir_arrow_hdpi,
                            rotationMatrix, startPointOnScreen);
                } else {
                    wind.draw(c);
                }
                
                if (Settings.CHALLENGE_MODE || Settings.CHALLENGE_ACCEPTED) {
                    bitmapManager.drawBitmap(c, R.drawable.challenge_mode_hdpi, 5, 420);
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public Point3D getStartPosition() {
        // Refreshes the projected start point, then returns the startPosition object itself, not a
        // copy.
        recalculateData();
        return startPosition;
    }

    @Override
    public void drawPoints(Canvas c) {

    }

    @Override
    public void initAreaToDraw() {
        // Builds a clip covering a fixed 500 by 900 frame except the pockets to the left and right
        // of the bin, between its rim and base rows. The rim corners sit 5 units inside xRadius =
        // 52, and the base corners 5 units either side of the centre.
        Path p = new Path();
        
        Point topLeftBin = new Point();
        StatUtils.project3DPointToScreen(new Point3D(binTopCenter.x - xRadius + 5, binTopCenter.y, binTopCenter.z), topLeftBin);
        
        Point bottomLeftBin = new Point();
        StatUtils.project3DPointToScreen(new Point3D(binBottomCenter.x - 5, 0, binBottomCenter.z), bottomLeftBin);
        
        Point topRightBin = new Point();
        StatUtils.project3DPointToScreen(new Point3D(binTopCenter.x + xRadius - 5, binTopCenter.y, binTopCenter.z), topRightBin);
        

        Point bottomRightBin = new Point();
        StatUtils.project3DPointToScreen(new Point3D(binBottomCenter.x + 5, 0, binBottomCenter.z), bottomRightBin);
        
        // The second setLastPoint replaces the first, so the outline starts at the left edge on
        // the rim's row. The base corners drop 25 screen units below the projected base, against
        // 20 in level 6.
        p.setLastPoint(0, 0);
        p.setLastPoint(0, topLeftBin.y);
        p.lineTo(topLeftBin.x, topLeftBin.y);
        p.lineTo(bottomLeftBin.x, bottomLeftBin.y + 25);
        p.lineTo(0, bottomLeftBin.y);
        p.lineTo(0, 900);
        
        p.lineTo(500, 900);
        p.lineTo(500, bottomRightBin.y);
        p.lineTo(bottomRightBin.x, bottomRightBin.y + 25);
        p.lineTo(topRightBin.x, topRightBin.y);
        p.lineTo(500, topRightBin.y);
        p.lineTo(500, 0);
        
        // Ends at (0, 0); the implicit close then runs down the left edge to the start point.
        p.lineTo(0, 0);
        
        areaToDraw = new Path(p);
    }

    @Override
    public void recalculateData() {
        // draw anchors the direction arrow at startPointOnScreen.
        StatUtils.project3DPointToScreen(startPosition, startPointOnScreen);
    }

    @Override
    public void recycleBitmaps() {
        // Removes, for every bitmap that initLevelBitmaps adds, both the bitmap and its frame
        // entry, key for key. Keep the two lists in step when adding images. Deleting drops only
        // the map entries.
        if (bitmapManager != null) {
            SparseArray<Bitmap> bitmaps = bitmapManager.getBitmaps ();
            SparseArray<BitmapFrames> bitmapFrames = bitmapManager.getBitmapFrames ();

            if (bitmaps != null && bitmapFrames != null) {
                try {
                    bitmaps.delete(R.drawable.lvl7_bg_hdpi);
                    bitmaps.delete (R.drawable.lvl7_bin_bottom_hdpi);
                    bitmaps.delete(R.drawable.lvl3_score_digits_black_hdpi);
                    bitmapFrames.delete(R.drawable.lvl3_score_digits_black_hdpi);
                    bitmaps.delete(R.drawable.lvl6_wind_arrows_white_hdpi);
                    bitmapFrames.delete(R.drawable.lvl6_wind_arrows_white_hdpi);
                    bitmaps.delete(R.drawable.lvl1_fan_hdpi);
                    bitmapFrames.delete(R.drawable.lvl1_fan_hdpi);
                    bitmaps.delete(R.drawable.lvl1_fan_blade_hdpi);
                    bitmapFrames.delete(R.drawable.lvl1_fan_blade_hdpi);
                    bitmaps.delete(R.drawable.lvl7_fan_reflection_hdpi);
                    bitmapFrames.delete(R.drawable.lvl7_fan_reflection_hdpi);
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    public void initLevelBitmaps() {
        // Does nothing when there is no bitmap manager, and loads nothing when the resources or
        // either map is missing. Each image is stored by its resource id, the id that draw and
        // recycleBitmaps use.
        if (bitmapManager != null) {
            try {
                SparseArray<Bitmap> bitmaps = bitmapManager.getBitmaps ();
                Resources gameRes = Settings.gameResources;
                SparseArray<BitmapFrames> bitmapFrames = bitmapManager.getBitmapFrames ();

                if (bitmaps != null && gameRes != null && bitmapFrames != null) {
                    bitmaps.put (R.drawable.lvl7_bg_hdpi, 
                            bitmapManager.getScaledBitmap (gameRes, R.drawable.lvl7_bg_hdpi));

                    bitmaps.put (R.drawable.lvl7_bin_bottom_hdpi, 
                        bitmapManager.getScaledBitmap (gameRes, R.drawable.lvl7_bin_bottom_hdpi));

                    // The score digits reuse the level 3 sheet and the wind arrows the level 6
                    // sheet, with the same frame arguments as in level 6.
                    Bitmap scoreBitmap =  bitmapManager.getScaledBitmap (gameRes, R.drawable.lvl3_score_digits_black_hdpi);
                    bitmaps.put(R.drawable.lvl3_score_digits_black_hdpi, scoreBitmap);
                    bitmapFrames.put(R.drawable.lvl3_score_digits_black_hdpi,
                                        new BitmapFrames(R.drawable.lvl3_score_digits_black_hdpi, scoreBitmap.getWidth(),
                        scoreBitmap.getHeight(), 11, 1));

                   Bitmap windBitmap = bitmapManager.getScaledBitmap (gameRes, R.drawable.lvl6_wind_arrows_white_hdpi);
                    bitmaps.put (R.drawable.lvl6_wind_arrows_white_hdpi, windBitmap);
                    
                    bitmapFrames.put (R.drawable.lvl6_wind_arrows_white_hdpi,
                            new BitmapFrames (R.drawable.lvl6_wind_arrows_white_hdpi, windBitmap.getWidth(), windBitmap.getHeight(),
                            2, 10));
                    
                    // The fan body, blade and reflection images each get a BitmapFrames entry
                    // under their own id, with the arguments 2 and 1.
                    Bitmap fanBitmap = bitmapManager.getScaledBitmap (gameRes, R.drawable.lvl1_fan_hdpi);
                    bitmaps.put (R.drawable.lvl1_fan_hdpi, fanBitmap);
                    
                    bitmapFrames.put (R.drawable.lvl1_fan_hdpi,
                            new BitmapFrames (R.drawable.lvl1_fan_hdpi, fanBitmap.getWidth(), fanBitmap.getHeight(),
                            2, 1));
                    
                    Bitmap fanBladeBitmap = bitmapManager.getScaledBitmap (gameRes, R.drawable.lvl1_fan_blade_hdpi);
                    bitmaps.put (R.drawable.lvl1_fan_blade_hdpi, fanBladeBitmap);
                    
                    bitmapFrames.put (R.drawable.lvl1_fan_blade_hdpi,
                            new BitmapFrames (R.drawable.lvl1_fan_blade_hdpi, fanBladeBitmap.getWidth(), fanBladeBitmap.getHeight(),
                            2, 1));
                    
                    Bitmap fanReflectionBitmap = bitmapManager.getScaledBitmap (gameRes, R.drawable.lvl7_fan_reflection_hdpi);
                    bitmaps.put (R.drawable.lvl7_fan_reflection_hdpi, fanReflectionBitmap);
                    
                    bitmapFrames.put (R.drawable.lvl7_fan_reflection_hdpi,
                            new BitmapFrames (R.drawable.lvl7_fan_reflection_hdpi, fanReflectionBitmap.getWidth(), 
                            fanReflectionBitmap.getHeight(), 2, 1));
                }
            } catch (Exception e) {
            }
        }
    }
}
