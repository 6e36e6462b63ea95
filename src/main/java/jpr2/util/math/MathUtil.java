/*
 * Provides float versions of Math functions, plus clamps for a scalar and for a vector's length.
 */
package jpr2.util.math;

/**
 * float用の数学関数.
 */
public class MathUtil {

	public static float cos(float angle) {
		return (float) Math.cos(angle);
	}

	public static float sin(float angle) {
		return (float) Math.sin(angle);
	}

	public static float toRadians(float degrees) {
		return (float) Math.toRadians(degrees);
	}

	public static float abs(float a) {
		return Math.abs(a);
	}

	public static float max(float a, float b) {
		return Math.max(a, b);
	}

	public static float min(float a, float b) {
		return Math.min(a, b);
	}

	/**
	 * valueをlowからhighの範囲に収める.
	 */
	public static float clamp(float value, float low, float high) {
		// If low exceeds high, low is returned.
		return max(low, min(value, high));
	}

	/**
	 * vの長さをmax以下に収めたベクトルを返す.
	 */
	public static Vector2 clamp(Vector2 v, float max) {
		float length = v.getLength();
		// A vector short enough is returned itself, not a copy. Longer ones are scaled, so (3,4)
		// with max 0.5 becomes (0.3,0.4).
		if (length <= max) return v;
		return v.getMul(max / length);
	}
}
