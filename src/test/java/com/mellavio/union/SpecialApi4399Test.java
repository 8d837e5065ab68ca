/*
 * Checks that AssiFunc.getNameById names the SHARE_IMG id and returns a fixed fallback label for
 * an unknown id such as 9999.
 */
package com.mellavio.union;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SpecialApi4399Test {

    @Test
    public void assiFuncNames() {
        assertEquals("分享图片", SpecialApi4399.AssiFunc.getNameById(SpecialApi4399.AssiFunc.SHARE_IMG));
        assertEquals("新东西?", SpecialApi4399.AssiFunc.getNameById(9999));
    }
}
