/*
 * Holds two bodies together at a shared anchor point while letting them turn relative to each
 * other, with an optional motor and a symmetric angle limit. preparation runs first in each step:
 * it refreshes the world anchors and effective masses, then reapplies the accumulated impulses, or
 * resets them when warm starting is off. applyImpulse then corrects velocities and adds to the
 * impulse totals. applyPositionImpulse corrects angle overshoot and anchor drift. The impulse
 * totals live in fields shared across these calls, so the call order matters.
 */
package jpr2.physics.joints;

import jpr2.physics.Options;
import jpr2.physics.bodies.Body;
import jpr2.physics.collision.CalcResponse;
import jpr2.util.math.MathUtil;
import jpr2.util.math.Matrix22;
import jpr2.util.math.Vector2;

/**
 * 回転ジョイント.
 * ２つの剛体を指定された相対位置で結合し、相対回転与えるジョイント。＋モーターと制限がある
 */
public class RevoluteJoint extends Joint {

	/** ２物体を結合するのに必要な力積*/
	private Vector2 impulse;

	/** 相対位置の質量*/
	private Matrix22 mass;

	/** 角度の演算用*/
	private float angleMass;

	/** モーターの力*/
	private float motorImpulse;

	/** 制限の力積*/
	private float limitImpulse;

	/** 制限の角度の力積*/
	private float limitAngleImpulse;

	/** モーターをつけるかどうか*/
	private boolean motor;

	/** モータのスピ－ド*/
	private float motorSpeed;

	/** モーターの最大トルク*/
	private float motorTorque;

	/** 初期角度*/
	private float localAngle;

	/** 角度の最小値*/
	private float minAngle;

	/** 角度の最大値*/
	private float maxAngle;

	/** 角度を制限するかどうか*/
	private boolean limit;

	/**
	 * コンストラクタ.
	 * @param b1 物体b1
	 * @param b2 物体b2
	 * @param anchorPoint1 物体b1からの相対アンカー点
	 * @param anchorPoint2 物体b2からの相対アンカー点
	 */
	public RevoluteJoint(Body b1, Body b2, Vector2 anchorPoint1, Vector2 anchorPoint2) {

		this.b1 = b1;
		this.b2 = b2;

		// ローカル座標へ変換
		anchorPoint1.rotate(-b1.angle);
		anchorPoint2.rotate(-b2.angle);
		this.anchorPoint1 = anchorPoint1;
		this.anchorPoint2 = anchorPoint2;

		// ワールド座標に変換
		point1 = anchorPoint1.getRotate(b1.angle).getAdd(b1.position);
		point2 = anchorPoint2.getRotate(b2.angle).getAdd(b2.position);

		impulse = new Vector2();

		motor = false;

		// Reference relative angle: the limit range is measured from this pose, so the joint
		// starts at a relative angle of zero.
		localAngle = b2.angle - b1.angle;
	}

	/**
	 * モータの設定を行う
	 * @param speed 角速度（度）
	 * @param torque 最大トルク
	 * @param flag モーターを使うかどうか
	 */
	public void setMotor(float speed,float torque, boolean flag) {
		// Callers pass degrees, but the solver works in radians.
		speed = MathUtil.toRadians(speed);

		motorSpeed = speed;
		motorTorque = torque;
		motor = flag;
		// Clears the accumulated motor total so a new speed or torque is not warm-started with an
		// old impulse.
		motorImpulse = 0;
	}

	/**
	 * 移動制限の設定を行う.
	 * @param angle 角度
	 * @param flag 制限フラグ
	 */
	public void setLimit(float angle,boolean flag){
		// The range is always symmetric around localAngle: an angle of 30 or -30 both give a range
		// of -30° to 30°, stored in radians.
		angle=MathUtil.abs(angle);

		angle=MathUtil.toRadians(angle);
		minAngle=-angle;
		maxAngle=angle;
		limit=flag;
		limitImpulse=0;
	}

	@Override
	public void preparation() {
		// A joint whose body is deleted removes itself and skips the rest of the step.
		if(b1.isDelete() || b2.isDelete()){
			delete();
			return;
		}

		// ワールド座標に変換
		point1 = anchorPoint1.getRotate(b1.angle).getAdd(b1.position);
		point2 = anchorPoint2.getRotate(b2.angle).getAdd(b2.position);

		// 相対位置を共有
		Vector2 r1 = anchorPoint1.getRotate(b1.angle);
		Vector2 r2 = anchorPoint2.getRotate(b2.angle);

		// Effective mass matrix K for the point constraint. Its diagonal holds the summed inverse
		// masses, plus each body's rotational term, invI times [ry², -rx·ry; -rx·ry, rx²]. Its
		// inverse maps a velocity error to the impulse that cancels it.
		Matrix22 m1 = new Matrix22(
				(b1.invMass + b2.invMass), 0,
				0, (b1.invMass + b2.invMass)
				);

		Matrix22 m2 = new Matrix22(
				b1.invI * r1.y * r1.y, -b1.invI * r1.x * r1.y,
				-b1.invI * r1.x * r1.y, b1.invI * r1.x * r1.x
				);

		Matrix22 m3 = new Matrix22(
				b2.invI * r2.y * r2.y, -b2.invI * r2.x * r2.y,
				-b2.invI * r2.x * r2.y, b2.invI * r2.x * r2.x
				);

		Matrix22 m4 =m1.getAdd(m2.getAdd(m3));

		mass = m4.invert();

		// 角度を共有
		angleMass = 1 / (b1.invI + b2.invI);

		// With warm starting on, last step's totals are kept and reapplied below.
		if (!Options.warmStart) {
			impulse.zero();
			motorImpulse = 0;
			limitImpulse = 0;
		}

		// 制限範囲内なら制限の力積をリセット
		if (limit) {

			float angle = b2.angle - b1.angle - localAngle;
			// Strictly inside the range the limit is inactive, so its old total must not be
			// reapplied.
			if (angle > minAngle && angle < maxAngle) {
				limitImpulse = 0;
			}
		} else {
			limitImpulse = 0;
		}

		// 力積を足し合わせる
		b1.applyImpulse(impulse, point1);
		b1.applyAngularImpulse(motorImpulse + limitImpulse);
		b2.applyImpulse(impulse.getReverse(), point2);
		b2.applyAngularImpulse(
				-motorImpulse - limitImpulse);

		// The position pass accumulates from zero in each step.
		limitAngleImpulse = 0;
	}

	@Override
	public void applyImpulse() {
		Vector2 r1 = anchorPoint1.getRotate(b1.angle);
		Vector2 r2 = anchorPoint2.getRotate(b2.angle);

		//速度の計算
		Vector2 relativeVelocity =CalcResponse.calcRelativeVelocity(b1, b2, r1, r2);

		//速度を修正
		Vector2 deltaImpulse = mass.getMul(relativeVelocity).getReverse();

		impulse.add(deltaImpulse);
		b1.applyImpulse(deltaImpulse,point1);
		b2.applyImpulse(deltaImpulse.getReverse(),point2);

		if (motor) {

			//角速度を取得
			float angularVelocity = b2.angularVelocity - b1.angularVelocity
					- motorSpeed;

			//モーターの力を取得
			float motorImpulse1 = angleMass * angularVelocity;

			float oldImpulse = motorImpulse;
			// The running total is clamped to ±motorTorque·dt and only the change is applied. With
			// torque 10 and dt 0.01 the cap is 0.1, so a total of 0.08 plus 0.05 clamps to 0.1 and
			// 0.02 is applied.
			motorImpulse = MathUtil.clamp(motorImpulse + motorImpulse1,
					-motorTorque * Options.dt,motorTorque * Options.dt);

			motorImpulse1 = motorImpulse - oldImpulse;

			//角力積を適用
			b1.applyAngularImpulse(motorImpulse1);
			b2.applyAngularImpulse(-motorImpulse1);

		}

		if (limit) {

			// 角度の差
			float angle = b2.angle - b1.angle - localAngle;
			// 角速度の差
			float angularVelocity = b2.angularVelocity - b1.angularVelocity;
			// 適用する角力積を計算
			float limitImpulse1 = angularVelocity * angleMass;

			// The limit acts only outside the range; inside it, neither branch runs.
			if (angle < minAngle) {

				// 角力積を適用
				float oldImpulse = limitImpulse;
				// Below min the total stays ≤ 0, and above max it stays ≥ 0. The limit
				// only pushes back toward the range.
				limitImpulse = MathUtil.min(limitImpulse + limitImpulse1, 0);
				limitImpulse1 = limitImpulse - oldImpulse;
				b1.applyAngularImpulse(limitImpulse1);
				b2.applyAngularImpulse(-limitImpulse1);
			}

			if (angle > maxAngle) {

				// 角力積を適用
				float oldImpulse = limitImpulse;
				limitImpulse = MathUtil.max(limitImpulse + limitImpulse1, 0);
				limitImpulse1 = limitImpulse - oldImpulse;
				b1.applyAngularImpulse(limitImpulse1);
				b2.applyAngularImpulse(-limitImpulse1);
			}
		}
	}

	@Override
	public void applyPositionImpulse() {

		// 角度の調整
		if (limit) {

			// 角度の取得
			float angle = b2.angle - b1.angle - localAngle;

			// Angular correction per pass is capped at 5 degrees.
			float maxAngularCorrection = MathUtil.toRadians(5);

			// 最小値を下回った場合
			if (angle < minAngle) {

				// Adds a 0.5 degree slop. With a minimum of -30° and an angle of -32°, the error
				// becomes -1.5°, which is scaled by angleMass and accumulated with min(…, 0).
				angle += MathUtil.toRadians(0.5f);

				float limitAngleImpulse1 = MathUtil.clamp(angle - minAngle,
						-maxAngularCorrection, maxAngularCorrection);

				limitAngleImpulse1 = limitAngleImpulse1 * angleMass;

				float oldImpulse = limitAngleImpulse;
				limitAngleImpulse = MathUtil.min(limitAngleImpulse + limitAngleImpulse1, 0);
				limitAngleImpulse1 = limitAngleImpulse - oldImpulse;
				b1.applyPositionAngularImpulse(limitAngleImpulse1);
				b2.applyPositionAngularImpulse(-limitAngleImpulse1);
			}

			// 上限値を超えた場合
			if (angle > maxAngle) {

				// Mirrors the lower case: 0.5° of slop, and the total is kept at or above 0.
				angle -= MathUtil.toRadians(0.5f);

				float limitAngleImpulse1 = MathUtil.clamp(angle - maxAngle,
						-maxAngularCorrection, maxAngularCorrection);

				limitAngleImpulse1 = limitAngleImpulse1 * angleMass;

				float oldImpulse = limitAngleImpulse;
				limitAngleImpulse = MathUtil.max(limitAngleImpulse + limitAngleImpulse1, 0);
				limitAngleImpulse1 = limitAngleImpulse - oldImpulse;
				b1.applyPositionAngularImpulse(limitAngleImpulse1);
				b2.applyPositionAngularImpulse(-limitAngleImpulse1);
			}
		}

		// ワールド座標へ変換
		point1 = anchorPoint1.getRotate(b1.angle).getAdd(b1.position);
		point2 = anchorPoint2.getRotate(b2.angle).getAdd(b2.position);

		// 相対位置を共有
		Vector2 r1 = anchorPoint1.getRotate(b1.angle);
		Vector2 r2 = anchorPoint2.getRotate(b2.angle);

		Matrix22 m1 = new Matrix22(
				(b1.invMass + b2.invMass), 0,
				0, (b1.invMass + b2.invMass)
			);

		Matrix22 m2 = new Matrix22(
				b1.invI * r1.y * r1.y, -b1.invI * r1.x * r1.y,
				-b1.invI * r1.x * r1.y, b1.invI * r1.x * r1.x
			);

		Matrix22 m3 = new Matrix22(
				b2.invI * r2.y * r2.y, -b2.invI * r2.x * r2.y,
				-b2.invI * r2.x * r2.y, b2.invI * r2.x * r2.x
			);

		Matrix22 m4 = m1.getAdd(m2.getAdd(m3));
		mass = m4.invert();

		Vector2 bias = point2.getSub(point1);

		// The anchor gap is limited with a 0.5 bound before scaling by mass, so one pass fixes
		// only part of a large separation.
		bias=MathUtil.clamp(bias,0.5f);

		bias=mass.getMul(bias);

		b1.applyPositionImpulse(bias,point1);
		b2.applyPositionImpulse(bias.getReverse(),point2);

		// Refreshes each body's cached matrix after its position changed.
		b1.updateMatrix();
		b2.updateMatrix();
	}
}
