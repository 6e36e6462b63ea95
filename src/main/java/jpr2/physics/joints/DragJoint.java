/*
 * Pulls a point fixed on b1 toward a movable world target. The mass matrix counts b1 alone, so b2
 * is expected to be static, as the ground is in Example. preparation refreshes the anchor and its
 * mass and reapplies the stored impulse. Repeated applyImpulse calls cancel the anchor's velocity,
 * and applyPositionImpulse moves the anchor toward the target. The accumulated impulse and the
 * mass matrix carry over between these calls.
 */
package jpr2.physics.joints;

import jpr2.physics.Options;
import jpr2.physics.bodies.Body;
import jpr2.physics.collision.CalcResponse;
import jpr2.util.math.MathUtil;
import jpr2.util.math.Matrix22;
import jpr2.util.math.Vector2;

/**
 * ドラッグジョイント.
 * 物体b1のアンカー点を目標点point2へ引き寄せるジョイント。b2は他端を持つ静的な物体。
 * 目標点は呼び出し側がpoint2を書き換えて動かす。
 */
public class DragJoint extends Joint {

	/** 引き寄せるのに必要な力積*/
	private Vector2 impulse;

	/** アンカー点の質量*/
	private Matrix22 mass;

	/**
	 * コンストラクタ.
	 * @param b1 引き寄せる物体
	 * @param b2 他端を持つ静的な物体
	 * @param anchorPoint1 物体b1からの相対アンカー点
	 * @param point2 目標点（ワールド座標）
	 */
	public DragJoint(Body b1, Body b2, Vector2 anchorPoint1, Vector2 point2) {

		this.b1 = b1;
		this.b2 = b2;

		// ローカル座標へ変換
		anchorPoint1.rotate(-b1.angle);
		// The caller's vector is rotated in place and kept, so it must not be reused elsewhere.
		this.anchorPoint1 = anchorPoint1;

		// ワールド座標に変換
		point1 = anchorPoint1.getRotate(b1.angle).getAdd(b1.position);
		// The target is kept by reference, and callers move it by changing this vector.
		this.point2 = point2;

		impulse = new Vector2();
	}

	@Override
	public void preparation() {
		if(b1.isDelete() || b2.isDelete()){
			delete();
			return;
		}

		updateMass();

		// Without warm start, the impulse saved from the last step is cleared rather than
		// reapplied.
		if (!Options.warmStart) {
			impulse.zero();
		}

		// 力積を足し合わせる
		b1.applyImpulse(impulse, point1);
	}

	@Override
	public void applyImpulse() {
		Vector2 r1 = anchorPoint1.getRotate(b1.angle);
		Vector2 r2 = point2.getSub(b2.position);

		// 静的なb2に対するアンカー点の速度を打ち消す
		Vector2 relativeVelocity = CalcResponse.calcRelativeVelocity(b1, b2, r1, r2);
		// Multiplying by the inverse of K gives the impulse that stops the anchor. With invMass 1
		// and invI 0, K is the identity, so a velocity of (2,0) gives an impulse of (-2,0).
		Vector2 deltaImpulse = mass.getMul(relativeVelocity).getReverse();

		impulse.add(deltaImpulse);
		b1.applyImpulse(deltaImpulse, point1);
	}

	@Override
	public void applyPositionImpulse() {
		updateMass();

		// アンカー点を目標点へ動かす. 一回の補正は0.5まで
		Vector2 bias = MathUtil.clamp(point2.getSub(point1), 0.5f);
		// For example, an error of (3,4) is clamped to (0.3,0.4), and the mass turns that into the
		// position impulse.
		b1.applyPositionImpulse(mass.getMul(bias), point1);

		b1.updateMatrix();
	}

	/**
	 * ワールド座標のアンカー点とその点の質量を更新する.
	 */
	private void updateMass() {
		point1 = anchorPoint1.getRotate(b1.angle).getAdd(b1.position);
		Vector2 r1 = anchorPoint1.getRotate(b1.angle);

		// K is b1's inverse mass plus the rotational term from the arm r1.
		Matrix22 k = new Matrix22(
				b1.invMass + b1.invI * r1.y * r1.y, -b1.invI * r1.x * r1.y,
				-b1.invI * r1.x * r1.y, b1.invMass + b1.invI * r1.x * r1.x
				);
		// A singular K inverts to all zeros, so no impulse is applied.
		mass = k.invert();
	}
}
