package jpr2.physics.joints;

import jpr2.physics.bodies.Body;
import jpr2.util.math.Vector2;

/**
 * ジョイントの基底クラス.
 * Worldは毎ステップ preparation を一度、applyImpulse を繰り返し回数だけ、位置補正が有効なら
 * applyPositionImpulse を繰り返し回数だけ呼ぶ。
 */
public abstract class Joint {

	/** 結合する物体*/
	public Body b1, b2;

	/** 各物体のローカル座標でのアンカー点*/
	protected Vector2 anchorPoint1, anchorPoint2;

	/** ワールド座標でのアンカー点*/
	public Vector2 point1, point2;

	/** 削除されているか*/
	protected boolean delete;

	public boolean isDelete() { return delete; }

	/**
	 * ジョイントを削除する. Worldは次のステップで取り除く。
	 */
	public void delete() { delete = true; }

	public abstract void preparation();

	public abstract void applyImpulse();

	public abstract void applyPositionImpulse();
}
