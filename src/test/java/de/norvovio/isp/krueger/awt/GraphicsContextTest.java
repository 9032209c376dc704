/*
 * Checks that GraphicsContext.clone copies the font, colour, background and clip, and that
 * changing the copy's colour leaves the original unchanged.
 */
package de.norvovio.isp.krueger.awt;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;

import org.junit.Test;

public class GraphicsContextTest {

    @Test
    public void aCloneHoldsTheStateAndChangesApart() {
        GraphicsContext gc = new GraphicsContext();
        Font font = new Font("Serif", Font.PLAIN, 10);
        Rectangle clip = new Rectangle(1, 2, 3, 4);
        gc.setFont(font);
        gc.setColor(Color.RED);
        gc.setBackground(Color.WHITE);
        gc.setClip(clip);
        GraphicsContext copy = (GraphicsContext) gc.clone();
        assertEquals(font, copy.getFont());
        // The colour set with setColor is read back through getPaint, so both hold one value.
        assertEquals(Color.RED, copy.getPaint());
        assertEquals(Color.WHITE, copy.getBackground());
        assertEquals(clip, copy.getClip());
        copy.setColor(Color.BLUE);
        assertEquals(Color.RED, gc.getColor());
        assertEquals(Color.BLUE, copy.getColor());
    }
}
