/*
 * Checks which corner handle a touch falls on, for a box first unrotated and then turned 90
 * degrees about its centre. Each call gives the touch point, the box from (0, 0), its far corner
 * and a handle size of 20. The rotated form adds the centre (100, 100) and the angle. A touch
 * outside every handle gives null.
 */
package com.ixtavik.catdanhinhanh.cutpaste.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HandleUtilTest {

    @Test
    public void cornerHandlesMoveInsideNothingOutside() {
        // Each point sits 5 units inside one corner of the 200 by 100 box: top left deletes, top
        // right rotates, bottom right zooms and bottom left moves.
        assertEquals(Handle.DELETE, HandleUtil.getPressedHandle(5, 5, 0, 0, 200, 100, 20));
        assertEquals(Handle.ROTATE, HandleUtil.getPressedHandle(195, 5, 0, 0, 200, 100, 20));
        assertEquals(Handle.ZOOM, HandleUtil.getPressedHandle(195, 95, 0, 0, 200, 100, 20));
        assertEquals(Handle.MOVE, HandleUtil.getPressedHandle(5, 95, 0, 0, 200, 100, 20));
        assertNull(HandleUtil.getPressedHandle(300, 50, 0, 0, 200, 100, 20));
    }

    @Test
    public void rotatedHandlesTurnAboutTheCentre() {
        // At 90 degrees the top-left corner lies top right, the top-right one bottom right.
        assertEquals(Handle.DELETE, HandleUtil.getPressedHandle(195, 5, 0, 0, 200, 200, 20, 100, 100, 90));
        assertEquals(Handle.ROTATE, HandleUtil.getPressedHandle(195, 195, 0, 0, 200, 200, 20, 100, 100, 90));
        assertEquals(Handle.ZOOM, HandleUtil.getPressedHandle(5, 195, 0, 0, 200, 200, 20, 100, 100, 90));
        // Here the centre of the box answers MOVE, while (300, 100), past the 200-wide box,
        // answers null.
        assertEquals(Handle.MOVE, HandleUtil.getPressedHandle(100, 100, 0, 0, 200, 200, 20, 100, 100, 90));
        assertNull(HandleUtil.getPressedHandle(300, 100, 0, 0, 200, 200, 20, 100, 100, 90));
    }
}
