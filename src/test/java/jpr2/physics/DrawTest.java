/*
 * Renders a small scene through Processing's Java2D renderer and through AWT Graphics2D. It then
 * checks pixel colours where the box, the drag line, the rotated box's bounds and a contact point
 * should be. scene builds the world, and anyNear searches a small window so off-by-one pixels
 * still pass. r, g and b split a packed RGB int.
 */
package jpr2.physics;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

import jpr2.physics.bodies.Rect;
import jpr2.physics.joints.DragJoint;
import jpr2.util.math.Vector2;
import processing.awt.PGraphicsJava2D;
import processing.core.PApplet;
import processing.core.PGraphics;

class DrawTest {

    /** A ground, a box resting on it with contacts after a step, a rotated box and a drag joint. */
    static World scene(float x, float y, float size) {
        World w = new World(40 * size, 30 * size);
        Rect ground = new Rect(20 * size, 25 * size, 36 * size, 2 * size, 0, true);
        Rect box = new Rect(x, y, 2 * size, 2 * size, 0, false);
        w.add(ground);
        w.add(box);
        w.add(new Rect(30 * size, 10 * size, 2 * size, 2 * size, 45, false));
        // The step runs before the joint is added, so contacts exist when drawing.
        w.step();
        w.add(new DragJoint(box, ground, new Vector2(), new Vector2(x + 5 * size, y)));
        return w;
    }

    static boolean anyNear(int x, int y, java.util.function.IntPredicate rgb, java.util.function.IntBinaryOperator get) {
        // Checks the 5 by 5 pixel square centred on (x, y).
        for (int i = -2; i <= 2; i++) for (int j = -2; j <= 2; j++) if (rgb.test(get.applyAsInt(x + i, y + j))) return true;
        return false;
    }

    static int r(int c) { return c >> 16 & 0xFF; }
    static int g(int c) { return c >> 8 & 0xFF; }
    static int b(int c) { return c & 0xFF; }

    @Test
    void pDrawScalesBodiesJointsBoxesAndContacts() {
        World w = scene(10, 23.01f, 1);
        w.drawBoundingBoxes = true;
        w.drawContacts = true;
        PApplet p = new PApplet();
        PGraphics pg = new PGraphicsJava2D();
        pg.setParent(p);
        pg.setPrimary(false);
        pg.setSize(800, 600);
        p.g = pg;
        pg.beginDraw();
        pg.background(0);
        w.pDraw(p);
        pg.endDraw();

        // 800 pixels across 40 units is a scale of 20. So the box at (10,23) lands at (200,460)
        // and the drag target (15,23) at (300,460). The 45° box at (30,10) has a half-diagonal of
        // about 1.41, so its bounds start near x 572. The box corner at (9,24) lands at (180,480).
        assertTrue(anyNear(200, 460, c -> b(c) > r(c) + 20, pg::get), "box fill at (10,23)*20");
        assertTrue(anyNear(300, 460, c -> r(c) > 200 && g(c) > 200 && b(c) > 200, pg::get), "drag joint line");
        assertTrue(anyNear(572, 200 - 20, c -> r(c) > 150 && b(c) < 50, pg::get), "box of the rotated rect");
        assertTrue(anyNear(180, 478, c -> r(c) > 200 && g(c) < 50, pg::get), "contact dot");
        // Empty areas stay the black background.
        assertEquals(0, pg.get(100, 100) & 0xFFFFFF);
    }

    @SuppressWarnings("deprecation")
    @Test
    void javaDebugDrawUsesUnscaledCoordinates() {
        // Size 10, drawn unscaled, maps world units straight to pixels. The box's left edge is at
        // x 90, and the drag line crosses x 130 between 100 and 150. The rotated box's bounds
        // start near 286, and the box corner (90,240) sits beside (88,238).
        World w = scene(100, 230.1f, 10);
        BufferedImage image = new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 800, 600);
        w.javaDebugDraw(g, false, true, true);

        assertEquals(0, image.getRGB(90, 230) & 0xFFFFFF, "box outline");
        assertEquals(new Color(50, 50, 255).getRGB(), image.getRGB(130, 230), "drag joint line");
        assertTrue(anyNear(286, 90, c -> r(c) > 150 && b(c) < 50, image::getRGB), "box of the rotated rect");
        assertEquals(0xFF0000, image.getRGB(88, 238) & 0xFFFFFF, "contact dot");
    }
}
