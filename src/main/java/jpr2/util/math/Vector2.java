/*
 * Holds a mutable 2D float vector with in-place and copying arithmetic and dot and cross products.
 * The copying rotate and normalize clone first and then call the in-place method, so the original
 * is left unchanged.
 */
package jpr2.util.math;

/**
 * 2次元ベクトル.
 * 名前がgetで始まるメソッドは結果を新しいベクトルで返し、それ以外は自身を書き換える。
 */
public class Vector2 {
	public float x, y;

	public Vector2() {
		this(0, 0);
	}

	public Vector2(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public Vector2(Vector2 v) {
		this(v.x, v.y);
	}

	public void set(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public void set(Vector2 v) {
		set(v.x, v.y);
	}

	public void add(Vector2 v) {
		x += v.x;
		y += v.y;
	}

	public void sub(Vector2 v) {
		x -= v.x;
		y -= v.y;
	}

	public void mul(float s) {
		x *= s;
		y *= s;
	}

	public void zero() {
		set(0, 0);
	}

	/**
	 * 長さ1にする。長さ0のベクトルは0のまま(Matrix22.invertと同じ扱い)。
	 */
	public void normalize() {
		float length = getLength();
		// Skipping a zero length avoids dividing by zero.
		if (length != 0.0f) mul(1.0f / length);
	}

	public void reverse() {
		mul(-1);
	}

	/**
	 * 回転.
	 * @param angle 角度(ラジアン)
	 */
	public void rotate(float angle) {
		// Counterclockwise with y up, which appears clockwise with y down as on screen. For
		// example, (1,0) turned by π/2 becomes about (0,1).
		float c = MathUtil.cos(angle);
		float s = MathUtil.sin(angle);
		set(c * x - s * y, s * x + c * y);
	}

	public Vector2 getAdd(Vector2 v) {
		return new Vector2(x + v.x, y + v.y);
	}

	public Vector2 getSub(Vector2 v) {
		return new Vector2(x - v.x, y - v.y);
	}

	public Vector2 getMul(float s) {
		return new Vector2(x * s, y * s);
	}

	public Vector2 getDiv(float s) {
		return new Vector2(x / s, y / s);
	}

	public Vector2 getNormalize() {
		Vector2 ret = clone();
		ret.normalize();
		return ret;
	}

	public Vector2 getReverse() {
		return new Vector2(-x, -y);
	}

	public Vector2 getRotate(float angle) {
		Vector2 ret = clone();
		ret.rotate(angle);
		return ret;
	}

	public float getLength() {
		return (float) Math.sqrt(x * x + y * y);
	}

	public static float dot(Vector2 a, Vector2 b) {
		return a.x * b.x + a.y * b.y;
	}

	/**
	 * 外積(z成分).
	 */
	public static float cross(Vector2 a, Vector2 b) {
		// For example, (1,0)×(0,1) = 1, and the sign tells which side of a the vector b lies on.
		return a.x * b.y - a.y * b.x;
	}

	/**
	 * スカラーsとベクトルvの外積 s×v = (-s*v.y, s*v.x). 角速度と腕から速度を求めるのに使う。
	 */
	public static Vector2 cross(float s, Vector2 v) {
		// For example, s=2 and v=(1,0) give (0,2), the velocity of that arm under angular speed 2.
		return new Vector2(-s * v.y, s * v.x);
	}

	@Override
	public Vector2 clone() {
		return new Vector2(x, y);
	}

	@Override
	public String toString() {
		return "(" + x + ", " + y + ")";
	}
}
