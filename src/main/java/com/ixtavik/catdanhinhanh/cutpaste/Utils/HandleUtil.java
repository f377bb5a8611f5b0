/*
 * Hit-tests a touch against a box with handles at three corners: top-left gives DELETE, top-right
 * gives ROTATE and bottom-right gives ZOOM. Both getPressedHandle variants find the nearest corner
 * and return it when it is closer than target_radius. Otherwise they return MOVE for a touch
 * inside the box and null for one outside. The rotated variant maps each corner through the static
 * _transform, set to rotate by degrees about the given centre, then reverses that matrix to bring
 * the touch back into the box's frame. The static fields are shared by every caller, and changePos
 * depends on the matrix set just before it.
 */
package com.ixtavik.catdanhinhanh.cutpaste.Utils;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.Log;

public class HandleUtil {
    private static float rotateDegree = 0.0f;
    private static  float _centerX = 0.0f;
    private static float _centerY = 0.0f;
    private static float _radius = 0.0f;
    private static Matrix _transform = new Matrix();

    /**
     * Rotated variant: corner points are rotated by degrees about (centerX, centerY) before
     * distances are measured, and the MOVE fallback turns the touch back before testing the box.
     */
    public static Handle getPressedHandle(float x, float y, float left, float top, float right, float bottom, float target_radius, float centerX, float centerY, float degrees) {
        HandleUtil.rotateDegree = degrees;
        HandleUtil._centerX = centerX;
        HandleUtil._centerY = centerY;
        HandleUtil._radius = Math.max(right/2, bottom/2);
        // changePos reads this matrix, so it must be set before any corner is mapped.
        HandleUtil._transform.setRotate(degrees, centerX, centerY);

        Handle handle = null;
        float closestDistance = Float.POSITIVE_INFINITY;
        // Example: box 0,0 to 100,100, degrees 90, centre (50,50). The +90 rotation maps top-left
        // (0,0) to (100,0), so a touch at (100,0) is 0 away and yields DELETE for any positive
        // target_radius.
        PointF pos = HandleUtil.changePos(left, top);
        // check top left
        float distanceToTopLeft = calculateDistance(x, y, pos.x, pos.y);
        Log.d("test_rotate_btn", "-----------------------------------------");
        Log.d("test_rotate_btn", String.format("touch pos (%f, %f)", x, y));
        Log.d("test_rotate_btn", "rotate angle : " + degrees);
        Log.d("test_rotate_btn", String.format("new btn pos (%f, %f)", pos.x, pos.y));
        Log.d("test_rotate_btn", "distanceToTopLeft : " + distanceToTopLeft);
        Log.d("test_rotate_btn", "closestDistance : " + closestDistance);
        // Strict < means the earlier corner wins a tie: DELETE before ROTATE, and ROTATE before
        // ZOOM.
        if (distanceToTopLeft < closestDistance) {
            closestDistance = distanceToTopLeft;
            handle = Handle.DELETE;
        }
        // check top right
        pos = HandleUtil.changePos(right, top);
        float distanceToTopRight = calculateDistance(x, y, pos.x, pos.y);
        Log.d("test_rotate_btn", String.format("new btn pos (%f, %f)", pos.x, pos.y));
        Log.d("test_rotate_btn", "distanceToTopRight : " + distanceToTopRight);
        Log.d("test_rotate_btn", "closestDistance : " + closestDistance);
        if (distanceToTopRight < closestDistance) {
            closestDistance = distanceToTopRight;
            handle = Handle.ROTATE;
        }
        // check bottom right
        pos = HandleUtil.changePos(right, bottom);
        float distanceToBottomRight = calculateDistance(x, y, pos.x, pos.y);
        Log.d("test_rotate_btn", String.format("new btn pos (%f, %f)", pos.x, pos.y));
        Log.d("test_rotate_btn", "distanceToBottomRight : " + distanceToBottomRight);
        Log.d("test_rotate_btn", "closestDistance : " + closestDistance);
        if (distanceToBottomRight < closestDistance) {
            closestDistance = distanceToBottomRight;
            handle = Handle.ZOOM;
        }
        Log.d("test_rotate_btn", "final closestDistance : " + closestDistance);
        // check final
        HandleUtil._transform.setRotate(-degrees, centerX, centerY);
        PointF touch = HandleUtil.changePos(x, y);
        // Strictly less, so a touch exactly target_radius from the nearest corner falls through to
        // the bounds test.
        if (closestDistance < target_radius) {
            return handle;
        } else if (isWithinBounds(touch.x, touch.y, left, top, right, bottom)) {
            handle = Handle.MOVE;
        } else {
            handle = null;
        }
        return handle;
    }
    /**
     * Unrotated variant: applies the same nearest-corner rule to the raw corners, and neither
     * reads nor changes the static fields.
     */
    public static Handle getPressedHandle(float x, float y, float left, float top, float right, float bottom, float target_radius) {
        Handle handle = null;
        float closestDistance = Float.POSITIVE_INFINITY;
        // check top left
        float distanceToTopLeft = calculateDistance(x, y, left, top);
        if (distanceToTopLeft < closestDistance) {
            closestDistance = distanceToTopLeft;
            handle = Handle.DELETE;
        }
        // check top right
        float distanceToTopRight = calculateDistance(x, y, right, top);
        if (distanceToTopRight < closestDistance) {
            closestDistance = distanceToTopRight;
            handle = Handle.ROTATE;
        }
        // check bottom right
        float distanceToBottomRight = calculateDistance(x, y, right, bottom);
        if (distanceToBottomRight < closestDistance) {
            closestDistance = distanceToBottomRight;
            handle = Handle.ZOOM;
        }
        Log.d("test_rotate_btn", "-----------------------------------------");
        Log.d("test_rotate_btn", String.format("last btn pos (%f, %f)", right, top));
        Log.d("test_rotate_btn", "distanceToTopRight : " + distanceToTopRight);
        Log.d("test_rotate_btn", "closestDistance : " + closestDistance);
        // check final
        if (closestDistance < target_radius) {
            return handle;
        } else if (isWithinBounds(x, y, left, top, right, bottom)) {
            handle = Handle.MOVE;
        } else {
            handle = null;
        }
        return handle;
    }

    /**
     * Euclidean distance; for example, (0,0) to (3,4) gives 5.
     */
    private static float calculateDistance(float x1, float y1, float x2, float y2) {
        float dx = x2 - x1;
        float dy = y2 - y1;
        return (float)Math.sqrt((dx * dx + dy * dy));
    }

    private static boolean isWithinBounds(float x, float y, float left, float top, float right, float bottom) {
        // Assumes (left, top) is the top-left and (right, bottom) the bottom-right corner;
        // reversed corners make every test false.
        return x >= left && x <= right && y >= top && y <= bottom;
    }

    /**
     * Maps a point through the shared _transform, so the result depends on the most recent
     * setRotate call.
     */
    private static PointF changePos(float x, float y){
        float[] value = {x, y};
        HandleUtil._transform.mapPoints(value);
        return new PointF(value[0], value[1]);
    }

}
