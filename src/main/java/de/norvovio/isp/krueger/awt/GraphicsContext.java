package de.norvovio.isp.krueger.awt;

import java.awt.Color;
import java.awt.Font;
import java.awt.Paint;
import java.awt.Shape;

/**
 * A GraphicsContext holds the current font, paint, colors and clip.
 */
public class GraphicsContext {

    Font font;
    Paint paint;
    Color background;
    Color foreground;
    Shape clip;

    public void setFont(Font font) {
        this.font = font;
    }

    public Font getFont() {
        return font;
    }

    public void setPaint(Paint paint) {
        // A null paint is ignored, so the previous paint and colour stay set.
        if (paint == null) {
            return;
        }
        this.paint = paint;
        if (paint instanceof Color) {
            foreground = (Color) paint;
        }
    }

    public Paint getPaint() {
        return paint;
    }

    public Color getBackground() {
        return background;
    }

    public void setBackground(Color color) {
        background = color;
    }

    public Color getForeground() {
        return foreground;
    }

    public void setForeground(Color color) {
        foreground = color;
    }

    public Color getColor() {
        return getForeground();
    }

    public void setColor(Color c) {
        if (c == null) {
            return;
        }
        // Skips the update when this same colour object is already the paint and the foreground.
        if (paint != c || foreground != c) {
            setPaint(c);
        }
    }

    public Shape getClip() {
        return clip;
    }

    public void setClip(Shape s) {
        clip = s;
    }

    /**
     * Returns a new GraphicsContext holding the same font, paint, colours and clip.
     */
    @Override
    public Object clone() {
        GraphicsContext gc = new GraphicsContext();
        gc.font = font;
        gc.paint = paint;
        gc.background = background;
        gc.foreground = foreground;
        gc.clip = clip;
        return gc;
    }
}
