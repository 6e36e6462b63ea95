/*
 * 2x2 matrix stored as two column vectors, used for rotations, effective-mass inversion and
 * matrix-vector products. Most operations come in two forms: a get form that returns a new object,
 * and a plain form that writes into an existing one.
 */
package jpr2.util.math;

/**
 * 2x2行列.
 */
public class Matrix22 {
	public Vector2 col1, col2;

	public Matrix22() {
		this(new Vector2(), new Vector2());
	}

	public Matrix22(Vector2 v1, Vector2 v2) {
		col1 = v1.clone();
		col2 = v2.clone();
	}

	/**
	 * Arguments are given row by row: first row c1x, c2x, then second row c1y, c2y.
	 */
	public Matrix22(float c1x, float c2x, float c1y, float c2y) {
		col1 = new Vector2(c1x, c1y);
		col2 = new Vector2(c2x, c2y);
	}

	public Matrix22(float angle) {
		this();
		setAngle(angle);
	}

	/**
	 * Rotation matrix with columns (cos, sin) and (-sin, cos).
	 */
	public void setAngle(float angle) {
		float c = MathUtil.cos(angle);
		float s = MathUtil.sin(angle);

		col1.set(c, s);
		col2.set(-s, c);
	}

	public Matrix22 invert() {
		float col1x = col1.x;
		float col2x = col2.x;
		float col1y = col1.y;
		float col2y = col2.y;

		Matrix22 ret = new Matrix22();

		// A zero determinant leaves d at 0, so a singular matrix inverts to all zeros instead of
		// dividing by zero. For example, diag(2,4) has d = 8 and inverts to diag(0.5, 0.25).
		float d = col1x * col2y - col2x * col1y;

		if (d != 0.0f) d = 1.0f / d;

		ret.col1.x = d * col2y;
		ret.col2.x = -d * col2x;
		ret.col1.y = -d * col1y;
		ret.col2.y = d * col1x;

		return ret;
	}

	/**
	 * ベクトルの乗算　結果は返り値に保存される。.
	 * @param v 乗算するベクトル
	 * @return 乗算結果
	 */
	public Vector2 getMul(Vector2 v) {
		return new Vector2(
				col1.x * v.x + col2.x * v.y,
				col1.y * v.x + col2.y * v.y
				);
	}
	/**
	 * ベクトルの乗算.
	 * @param v 乗算するベクトル
	 */
	public void mul(Vector2 v) {
		// The copy is needed because v.x is overwritten before v.y is computed.
		Vector2 temp = v.clone();
		v.x = col1.x * temp.x + col2.x * temp.y;
		v.y = col1.y * temp.x + col2.y * temp.y;
	}


	/**
	 * ベクトルの積の逆を取得.
	 * @param v 乗算したベクトル
	 * @return 逆の乗算結果
	 */
	public Vector2 getMulRev(Vector2 v) {
		// Multiplies by the transpose: each result is a column dotted with v.
		return new Vector2(
				col1.x * v.x + col1.y * v.y,
				col2.x * v.x + col2.y * v.y
				);
	}

	/**
	 * ベクトルの積の逆.
	 * @param v 乗算したベクトル
	 */
	public void mulRev(Vector2 v){
		Vector2 temp = v.clone();
		v.x = col1.x * temp.x + col1.y * temp.y;
		v.y = col2.x * temp.x + col2.y * temp.y;
	}


	public Matrix22 getAdd(Matrix22 B) {
		return new Matrix22(col1.getAdd(B.col1), col2.getAdd(B.col2));
	}

	/**
	 * Modifies this matrix in place, unlike getAdd.
	 */
	public void add(Matrix22 B){
		col1 .add(B.col1);
		col2.add(B.col2);
	}


	/**
	 * Set this matrix to the specified value.
	 * @param v1 new column 1
	 * @param v2 new column 2
	 */
	public void set(Vector2 v1, Vector2 v2) {
		col1.x = v1.x;
		col2.x = v2.x;
		col1.y = v1.y;
		col2.y = v2.y;
	}

	/**
	 * zero this.
	 */
	public void zero() {
		col1.x = 0.0f;
		col2.x = 0.0f;
		col1.y = 0.0f;
		col2.y = 0.0f;
	}

	@Override
	public Matrix22 clone() {
		return new Matrix22(col1.clone(), col2.clone());
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(col1.toString());
		sb.append(" ");
		sb.append(col2.toString());
		return sb.toString();
	}
}
