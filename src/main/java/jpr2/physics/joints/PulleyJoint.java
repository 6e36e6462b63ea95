/*
 * Joins two bodies with one rope of fixed total length running over two fixed world points, and
 * the rope pulls but never pushes. update recomputes the rope ends, the unit directions from each
 * pulley to its body, the slack and the mass along the rope. The constructor, preparation and
 * applyPositionImpulse call update before using those values. applyImpulse keeps a non-negative
 * accumulated impulse, and preparation reapplies it on the next step when warm start is on.
 */
package jpr2.physics.joints;

import jpr2.physics.Options;
import jpr2.physics.bodies.Body;
import jpr2.util.math.MathUtil;
import jpr2.util.math.Vector2;

/**
 * 滑車ジョイント.
 * ２つの物体を２つの滑車に掛けた１本のロープでつなぐ。ロープは物体を滑車へ引くだけで押さない。
 */
public class PulleyJoint extends Joint {

	/** 滑車の位置（ワールド座標）*/
	public Vector2 pp1, pp2;

	/** ロープの長さ*/
	private float length;

	/** ロープの力積*/
	private float impulse;

	/** ロープ方向の質量*/
	private float mass;

	/** 滑車から物体へ向かう単位ベクトル*/
	private Vector2 u1, u2;

	/** ロープのたるみ*/
	private float slack;

	/**
	 * コンストラクタ.
	 * @param b1 物体b1
	 * @param b2 物体b2
	 * @param anchorPoint1 物体b1からの相対アンカー点
	 * @param anchorPoint2 物体b2からの相対アンカー点
	 * @param pp1 b1側の滑車の位置
	 * @param pp2 b2側の滑車の位置
	 */
	public PulleyJoint(Body b1, Body b2, Vector2 anchorPoint1, Vector2 anchorPoint2, Vector2 pp1, Vector2 pp2) {

		this.b1 = b1;
		this.b2 = b2;
		this.pp1 = pp1;
		this.pp2 = pp2;

		// ローカル座標へ変換
		anchorPoint1.rotate(-b1.angle);
		anchorPoint2.rotate(-b2.angle);
		this.anchorPoint1 = anchorPoint1;
		// Both caller vectors are rotated in place and kept.
		this.anchorPoint2 = anchorPoint2;

		// lengthはまだ0なので、たるみの符号を反転したものが作成時のロープの長さ
		update();
		// In Example each body hangs 4 below its pulley, so slack is -8 and length becomes 8.
		length = -slack;
		slack = 0;
	}

	@Override
	public void preparation() {
		if(b1.isDelete() || b2.isDelete()){
			delete();
			return;
		}

		update();

		if (!Options.warmStart) {
			impulse = 0;
		}

		// 力積を足し合わせる
		b1.applyImpulse(u1.getMul(-impulse), point1);
		// u points from the pulley to the body, so a positive impulse pulls each body toward its
		// pulley.
		b2.applyImpulse(u2.getMul(-impulse), point2);
	}

	@Override
	public void applyImpulse() {
		// ロープが伸びる速さ. たるみはこのステップで詰めてよい
		float velocity = Vector2.dot(u1, velocityAt(b1, point1)) + Vector2.dot(u2, velocityAt(b2, point2))
				- MathUtil.max(slack, 0) * Options.invDt;

		// 引く力積だけを足し合わせる
		float oldImpulse = impulse;
		// With 0.3 stored and mass*velocity at -0.5, the impulse floors at 0. deltaImpulse is then
		// -0.3, which only takes back the earlier pull.
		impulse = MathUtil.max(impulse + mass * velocity, 0);
		float deltaImpulse = impulse - oldImpulse;

		b1.applyImpulse(u1.getMul(-deltaImpulse), point1);
		b2.applyImpulse(u2.getMul(-deltaImpulse), point2);
	}

	@Override
	public void applyPositionImpulse() {
		update();

		// 伸びすぎた分だけ滑車へ戻す. 一回の補正は0.5まで
		if (slack < 0) {
			// A slack of -0.2 gives -0.2 times the mass, while -0.8 is limited to -0.5 times it.
			// The negative bias moves each end toward its pulley.
			float bias = mass * MathUtil.max(slack, -0.5f);
			b1.applyPositionImpulse(u1.getMul(bias), point1);
			b2.applyPositionImpulse(u2.getMul(bias), point2);

			b1.updateMatrix();
			b2.updateMatrix();
		}
	}

	/**
	 * ロープの端点、向き、たるみと質量を更新する.
	 */
	private void update() {
		// ワールド座標に変換
		point1 = anchorPoint1.getRotate(b1.angle).getAdd(b1.position);
		point2 = anchorPoint2.getRotate(b2.angle).getAdd(b2.position);

		u1 = point1.getSub(pp1);
		u2 = point2.getSub(pp2);
		// Slack is taken before normalizing because it needs the raw lengths.
		slack = length - u1.getLength() - u2.getLength();
		// A body exactly at its pulley leaves a zero direction.
		u1.normalize();
		u2.normalize();

		float cr1 = Vector2.cross(point1.getSub(b1.position), u1);
		float cr2 = Vector2.cross(point2.getSub(b2.position), u2);
		// cr1 and cr2 are each body's lever arm across the rope, and mass inverts the summed
		// inverse masses along it.
		mass = 1 / (b1.invMass + b1.invI * cr1 * cr1 + b2.invMass + b2.invI * cr2 * cr2);
	}

	/**
	 * 物体上の点の速度.
	 */
	private static Vector2 velocityAt(Body b, Vector2 point) {
		// Adds the turning velocity ω × r to the body's linear velocity.
		return b.linerVelocity.getAdd(Vector2.cross(b.angularVelocity, point.getSub(b.position)));
	}
}
