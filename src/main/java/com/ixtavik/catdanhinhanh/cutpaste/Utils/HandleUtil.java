package com.ixtavik.catdanhinhanh.cutpaste.Utils;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.Log;

/**
 * Hit-testing for the sticker's corner controls; the static state is overwritten on each rotated
 * call, so it is not safe across threads.
 */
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
    public static Handle getPressedHandle(float x, float y, float last_btn_x, float last_btn_y, float delete_btn_x, float delete_btn_y, float target_radius, float centerX, float centerY, float degrees) {
        HandleUtil.rotateDegree = degrees;
        HandleUtil._centerX = centerX;
        HandleUtil._centerY = centerY;
        // Uses the bottom-right coordinates, so with (200, 100) the radius is 100.
        HandleUtil._radius = Math.max(delete_btn_x/2, delete_btn_y/2);
        HandleUtil._transform.setRotate(degrees, centerX, centerY);

        Handle handle = null;
        // Starting at infinity guarantees the first corner is always taken as closest; ties keep
        // the earlier corner.
        float closetDistance = Float.POSITIVE_INFINITY;
        PointF pos = HandleUtil.changePos(last_btn_x, last_btn_y);
        // check top left
        float distanceToTopLeft = calculateDistance(x, y, pos.x, pos.y);
        Log.d("test_rotate_btn", "-----------------------------------------");
        Log.d("test_rotate_btn", String.format("touch pos (%f, %f)", x, y));
        Log.d("test_rotate_btn", "rotate angle : " + degrees);
        Log.d("test_rotate_btn", String.format("new btn pos (%f, %f)", pos.x, pos.y));
        Log.d("test_rotate_btn", "distanceToTopLeft : " + distanceToTopLeft);
        Log.d("test_rotate_btn", "closestDistance : " + closetDistance);
        if (distanceToTopLeft < closetDistance) {
            closetDistance = distanceToTopLeft;
            handle = Handle.DELETE;
            PointF offset2 = new PointF(last_btn_x - x, last_btn_y - y);
        }
        // check top right
        pos = HandleUtil.changePos(delete_btn_x, last_btn_y);
        float distanceToTopRight = calculateDistance(x, y, pos.x, pos.y);
        Log.d("test_rotate_btn", String.format("new btn pos (%f, %f)", pos.x, pos.y));
        Log.d("test_rotate_btn", "distanceToTopRight : " + distanceToTopRight);
        Log.d("test_rotate_btn", "closestDistance : " + closetDistance);
        if (distanceToTopRight < closetDistance) {
            closetDistance = distanceToTopRight;
            handle = Handle.ROTATE;
            PointF offset2 = new PointF(delete_btn_x - x, last_btn_y - y);
        }
        // check bottom right
        pos = HandleUtil.changePos(delete_btn_x, delete_btn_y);
        float distanceToBottomRight = calculateDistance(x, y, pos.x, pos.y);
        Log.d("test_rotate_btn", String.format("new btn pos (%f, %f)", pos.x, pos.y));
        Log.d("test_rotate_btn", "distanceToBottomRight : " + distanceToBottomRight);
        Log.d("test_rotate_btn", "closestDistance : " + closetDistance);
        if (distanceToBottomRight < closetDistance) {
            closetDistance = distanceToBottomRight;
            handle = Handle.ZOOM;
            PointF offset2 = new PointF(delete_btn_x - x, delete_btn_y - y);
        }
        Log.d("test_rotate_btn", "final closestDistance : " + closetDistance);
        // check final
        HandleUtil._transform.setRotate(-degrees, centerX, centerY);
        PointF touch = HandleUtil.changePos(x, y);
        if (closetDistance < target_radius) {
            return handle;
        } else if (isWithinBounds(touch.x, touch.y, last_btn_x, last_btn_y, delete_btn_x, delete_btn_y)) {
            handle = Handle.MOVE;
        } else {
            handle = null;
        }
        return handle;
    }
    /**
     * Unrotated variant: top-left is DELETE, top-right ROTATE, bottom-right ZOOM.
     */
    public static Handle getPressedHandle(float x, float y, float last_btn_x, float last_btn_y, float delete_btn_x, float delete_btn_y, float target_radius) {
        Handle handle = null;
        float closetDistance = Float.POSITIVE_INFINITY;
        // check top left
        float distanceToTopLeft = calculateDistance(x, y, last_btn_x, last_btn_y);
        if (distanceToTopLeft < closetDistance) {
            closetDistance = distanceToTopLeft;
            handle = Handle.DELETE;
            PointF offset2 = new PointF(last_btn_x - x, last_btn_y - y);
        }
        // check top right
        float distanceToTopRight = calculateDistance(x, y, delete_btn_x, last_btn_y);
        if (distanceToTopRight < closetDistance) {
            closetDistance = distanceToTopRight;
            handle = Handle.ROTATE;
            PointF offset2 = new PointF(delete_btn_x - x, last_btn_y - y);
        }
        // check bottom right
        float distanceToBottomRight = calculateDistance(x, y, delete_btn_x, delete_btn_y);
        if (distanceToBottomRight < closetDistance) {
            closetDistance = distanceToBottomRight;
            handle = Handle.ZOOM;
            PointF offset2 = new PointF(delete_btn_x - x, delete_btn_y - y);
        }
        Log.d("test_rotate_btn", "-----------------------------------------");
        Log.d("test_rotate_btn", String.format("last btn pos (%f, %f)", delete_btn_x, last_btn_y));
        Log.d("test_rotate_btn", "distanceToTopRight : " + distanceToTopRight);
        Log.d("test_rotate_btn", "closestDistance : " + closetDistance);
        // check final
        if (closetDistance < target_radius) {
            return handle;
        } else if (isWithinBounds(x, y, last_btn_x, last_btn_y, delete_btn_x, delete_btn_y)) {
            handle = Handle.MOVE;
            PointF offset2 = new PointF((last_btn_x + delete_btn_x) / 2 - x, (last_btn_y + delete_btn_y) / 2 - y);
        } else {
            handle = null;
        }
        return handle;
    }

    private static float calculateDistance(float x1, float y1, float x2, float y2) {
        float dx = x2 - x1;
        float dy = y2 - y1;
        return (float)Math.sqrt((dx * dx + dy * dy));
    }

    private static boolean isWithinBounds(float x, float y, float last_btn_x, float last_btn_y, float delete_btn_x, float delete_btn_y) {
        // Assumes last_btn is the top-left and delete_btn the bottom-right corner; reversed
        // corners make every test false.
        return x >= last_btn_x && x <= delete_btn_x && y >= last_btn_y && y <= delete_btn_y;
    }

    private static PointF changePos(float x, float y){
        float[] value = {x, y};
        // Applies the rotation last set by the rotated getPressedHandle, e.g. 90 degrees about
        // (0,0) maps (10,0) to (0,10).
        HandleUtil._transform.mapPoints(value);
        float x1 = value[0];
        float y1 = value[1];
        return new PointF(x1, y1);
    }

}
