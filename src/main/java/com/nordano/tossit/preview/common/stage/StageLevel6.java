/*
 * Configures and draws level 6 of the throwing game. The constructor sets the camera distance,
 * timing constants and 3D positions of the start point, arc peak and bin, and derives the arc's
 * depth profile from them. After initLevelBitmaps has put the stage's images into the bitmap
 * manager, draw paints the background, hand, score, trash and bin bottom each frame. While the
 * trash is inside the bin, draw clips it with the path that initAreaToDraw builds. recalculateData
 * keeps startPointOnScreen in step with startPosition for the aiming arrow, and recycleBitmaps
 * removes exactly the entries that initLevelBitmaps added.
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

public class StageLevel6 extends GameStage{

    /**
     * Bin bottom image and its top-left drawing position; draw paints it either under or over the
     * trash, depending on the trajectory state.
     */
    protected final int binBottomBitmapRef = R.drawable.lvl6_bin_bottom_hdpi;
    protected final Point binBottomTopLeftDip = new Point(133, 284);
    
    /**
     * Hand image and its position; it is drawn only while no throw is in flight.
     */
    protected final int handBitmapRef = R.drawable.lvl6_hand_hdpi;
    protected final Point handTopLeftDip = new Point(81, 366);

    public StageLevel6 (int screenWidth, int screenHeight) {
        super (screenWidth, screenHeight);

        ballShadowPosDip = new Point(124, 442);
        viewingDistance = 8f;
        levelId = 6;

        bitmapLengthMultZero   = 1.2f;
        bitmapLengthMultFirst  = 0.52f;
        bitmapLengthMultSecond = 0.26f;

        tMiddle = 0.8f;
        tBounce = 0.09f;
        tDown = 0.38f;
        tColInside = 0.2f;
        tBinTop = 1.5f;

        smallestInitialZ = -8.2f;
        startPosition = new Point3D (-13f, mYOffset, smallestInitialZ);
        highestPosition = new Point3D (0f, 310f, 0f);
        highestOffsetX = 60f;

        binTopCenter = new Point3D (-1f, 108f, -12f);
        binBottomCenter = new Point3D (-1f, 15f, -12f);

        parYT = new Parabola(0f, 0f, 0f);
        // These coefficients put the vertex of y(t) = a·t² + b·t + c at t = tMiddle with height
        // highestPosition.y, because the slope 2a·tMiddle + b is zero there. With a start height
        // of 0, for example, a = -310/0.64 = -484.375 and b = 775, so y(0.8) = -310 + 620 = 310.
        parYT.set((startPosition.y - highestPosition.y)/(tMiddle*tMiddle), -2*(startPosition.y - highestPosition.y)/tMiddle, startPosition.y);

        float timeOnBin = parYT.getMaxRoot(binTopCenter.y);
        // Depth changes linearly from the start z at t = 0 to the bin's z at timeOnBin, the time
        // parYT gives for the bin-top height. At 2·tMiddle the symmetric arc is back at its start
        // height, so zFinal is the depth at that moment.
        Line lineZT = new Line(0f, startPosition.z, timeOnBin, binTopCenter.z);
        float zFinal = lineZT.getValue (2*tMiddle);

        // The peak's depth is read from the same line at tMiddle, so the apex lies on the straight
        // z path.
        this.highestPosition.z = lineZT.getValue (tMiddle);

        jumpBy = new Point3D (0f, 16f, -0.3f);
        xRadius = 40f;
        zRadius = 1.1f;
        binXArea = 12f;
        // Gives 28 here (40 - 12).
        binXDistanceToCenter = xRadius - binXArea;
        jumpX = 70f;
        jumpY = 60f;
        floorYAfterJump = 0f;
        binYBottomAfterJump = 20f;
        collisionXJump = 25f;

        endPoint = new Point3D (0f, 0f, zFinal);

        binTotalBottom = new Point3D (0f, -100f, -12f);

        xOffset = 300;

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
        background = new Background (R.drawable.lvl6_bg_hdpi);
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
                // Layers are painted in order and each covers what came before: the hand goes
                // under the score and trash, and it is left out entirely once a throw is under
                // way.
                if (!trash.isIsBeingThrown()) {
                    bitmapManager.drawBitmap(c, handBitmapRef, 
                                            handTopLeftDip.x, handTopLeftDip.y);
                }
                score.draw(c);
                // When the trash must appear in front, the bin bottom is painted first and the
                // trash over it; otherwise the trash goes down first and the bin bottom covers it.
                if (trash.trajectory.isDrawTrashLast()) {
                    bitmapManager.drawBitmap(c, binBottomBitmapRef, 
                                            binBottomTopLeftDip.x, binBottomTopLeftDip.y);
                    trash.draw(c);
                } else {
                    if (trash.trajectory.isPureInsideBin()) {
                        // While the trash is wholly inside the bin it is clipped to areaToDraw, so
                        // it does not show beside the bin walls. restore drops the clip before the
                        // bin bottom and the later layers are painted.
                        c.save();
                        c.clipPath(areaToDraw);
                        trash.draw(c);
                        c.restore();
                    } else {
                        trash.draw(c);
                    }
                    bitmapManager.drawBitmap(c, binBottomBitmapRef, 
                                            binBottomTopLeftDip.x, binBottomTopLeftDip.y);
                }
                
                // During a throw the direction arrow, placed with rotationMatrix at
                // startPointOnScreen, takes the place of the wind indicator.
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
        // Refreshes the projected start point, then hands out the startPosition object itself, so
        // changes by the caller affect this stage.
        recalculateData();
        return startPosition;
    }

    @Override
    public void drawPoints(Canvas c) {

    }

    @Override
    public void initAreaToDraw() {
        // Builds a clip that covers a fixed 500 by 900 frame except two side pockets beside the
        // bin, between the rim's screen row and the base's. A clipped shape can therefore show
        // above the bin, below it, and in the wedge between its walls. The rim corners sit 5 units
        // inside xRadius, and the base corners 5 units to either side of the bin centre.
        Path p = new Path();
        
        Point topLeftBin = new Point();
        StatUtils.project3DPointToScreen(
            new Point3D(binTopCenter.x - xRadius + 5, binTopCenter.y, binTopCenter.z), 
            topLeftBin);
        
        Point bottomLeftBin = new Point();
        StatUtils.project3DPointToScreen(
            new Point3D(binBottomCenter.x - 5, 0, binBottomCenter.z), 
            bottomLeftBin);
        
        Point topRightBin = new Point();
        StatUtils.project3DPointToScreen(
            new Point3D(binTopCenter.x + xRadius - 5, binTopCenter.y, binTopCenter.z), 
            topRightBin);
        

        Point bottomRightBin = new Point();
        StatUtils.project3DPointToScreen(
            new Point3D(binBottomCenter.x + 5, 0, binBottomCenter.z), 
            bottomRightBin);
        
        // The second setLastPoint replaces the first, so the outline starts at the left edge on
        // the rim's row. The base corners are pushed 20 screen units past the projected base row.
        p.setLastPoint(0, 0);
        p.setLastPoint(0, topLeftBin.y);
        p.lineTo(topLeftBin.x, topLeftBin.y);
        p.lineTo(bottomLeftBin.x, bottomLeftBin.y + 20);
        p.lineTo(0, bottomLeftBin.y);
        p.lineTo(0, 900);
        
        p.lineTo(500, 900);
        p.lineTo(500, bottomRightBin.y);
        p.lineTo(bottomRightBin.x, bottomRightBin.y + 20);
        p.lineTo(topRightBin.x, topRightBin.y);
        p.lineTo(500, topRightBin.y);
        p.lineTo(500, 0);
        
        // Returning to (0, 0) leaves only the left edge down to the start point for the implicit
        // close.
        p.lineTo(0, 0);
        
        areaToDraw = new Path(p);
    }

    @Override
    public void recalculateData() {
        // draw anchors the direction arrow at startPointOnScreen.
        StatUtils.project3DPointToScreen(startPosition, startPointOnScreen);
    }

    @Override
    public void initLevelBitmaps() {
        if (bitmapManager != null) {
            try {
                SparseArray<Bitmap> bitmaps = bitmapManager.getBitmaps ();
                Resources gameRes = Settings.gameResources;
                SparseArray<BitmapFrames> bitmapFrames = bitmapManager.getBitmapFrames ();

                // If the resources or either map is missing, nothing is loaded.
                if (bitmaps != null && gameRes != null && bitmapFrames != null) {
                    bitmaps.put (R.drawable.lvl6_bg_hdpi, 
                            bitmapManager.getScaledBitmap (gameRes, R.drawable.lvl6_bg_hdpi));
                    
                    bitmaps.put (R.drawable.lvl6_bin_bottom_hdpi, 
                        bitmapManager.getScaledBitmap (gameRes, R.drawable.lvl6_bin_bottom_hdpi));

                    bitmaps.put (R.drawable.lvl6_hand_hdpi, 
                        bitmapManager.getScaledBitmap (gameRes, R.drawable.lvl6_hand_hdpi));
                    
                    Bitmap windBitmap = bitmapManager.getScaledBitmap (gameRes, R.drawable.lvl6_wind_arrows_white_hdpi);
                    bitmaps.put (R.drawable.lvl6_wind_arrows_white_hdpi, windBitmap);
                    
                    // The wind arrows and score digits also get a BitmapFrames entry under the
                    // same id; the score digits reuse the level 3 sheet.
                    bitmapFrames.put(R.drawable.lvl6_wind_arrows_white_hdpi,
                            new BitmapFrames (R.drawable.lvl6_wind_arrows_white_hdpi, windBitmap.getWidth(), windBitmap.getHeight(),
                            2, 10));

                    Bitmap scoreBitmap =  bitmapManager.getScaledBitmap (gameRes, 
                                                                              R.drawable.lvl3_score_digits_black_hdpi);
                    bitmaps.put(R.drawable.lvl3_score_digits_black_hdpi, scoreBitmap);
                    bitmapFrames.put(R.drawable.lvl3_score_digits_black_hdpi,
                                        new BitmapFrames(R.drawable.lvl3_score_digits_black_hdpi, scoreBitmap.getWidth(),
                        scoreBitmap.getHeight(), 11, 1));
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void recycleBitmaps() {
        // Removes the same keys that initLevelBitmaps puts, both bitmaps and frame entries, so any
        // key added there must also be deleted here. Deleting drops only the map entries.
        if (bitmapManager != null) {
            SparseArray<Bitmap> bitmaps = bitmapManager.getBitmaps ();
            SparseArray<BitmapFrames> bitmapFrames = bitmapManager.getBitmapFrames ();

            if (bitmaps != null && bitmapFrames != null) {
                try {
                    bitmaps.delete(R.drawable.lvl6_bg_hdpi);
                    bitmaps.delete (R.drawable.lvl6_bin_bottom_hdpi);
                    bitmaps.delete(R.drawable.lvl6_hand_hdpi);
                    
                    bitmaps.delete(R.drawable.lvl6_wind_arrows_white_hdpi);
                    bitmapFrames.delete(R.drawable.lvl6_wind_arrows_white_hdpi);

                    bitmaps.delete(R.drawable.lvl3_score_digits_black_hdpi);
                    bitmapFrames.delete(R.drawable.lvl3_score_digits_black_hdpi);

                } catch (Exception e) {
                }
            }
        }
    }
}
