/*
 * Checks Matrix22 multiplication and inversion, including a singular matrix.
 */
package jpr2.util.math;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class Matrix22Test {

    @Test
    void invertGivesTheInverseOrZeroWhenSingular() {
        Matrix22 m = new Matrix22(2, 1, 1, 3);
        // Applying the inverse after the matrix returns (4,-7).
        Vector2 v = m.invert().getMul(m.getMul(new Vector2(4, -7)));
        assertEquals(4, v.x, 1e-5f);
        assertEquals(-7, v.y, 1e-5f);
        assertEquals(new Vector2(4, 2).toString(), m.getMul(new Vector2(2, 0)).toString());

        // The determinant is 1·4 − 2·2 = 0, so invert yields all zeros.
        Matrix22 zero = new Matrix22(1, 2, 2, 4).invert();
        for (float f : new float[] { zero.col1.x, zero.col1.y, zero.col2.x, zero.col2.y }) assertEquals(0, f, 0);
    }
}
