/*
 * The four results HandleUtil.getPressedHandle returns: one for each handle corner, plus MOVE for
 * the box body.
 */
package com.ixtavik.catdanhinhanh.cutpaste.Utils;

public enum Handle {
    DELETE,
    ROTATE,
    ZOOM,
    MOVE
}
