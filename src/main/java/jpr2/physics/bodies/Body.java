/*
 * Holds the state shared by the shape classes: mass and inertia with their inverses, centroid
 * position, angle and its rotation matrix, velocities, contact coefficients, collision flags and a
 * bounding box. Subclass constructors set position, mAngle, type and the mass terms, and supply
 * setDensity and setAABB for their own geometry. The position variants of the impulse methods move
 * position and angle directly instead of the velocities, and static bodies ignore every impulse
 * method.
 */
package jpr2.physics.bodies;

import java.util.ArrayList;

import jpr2.physics.Options;
import jpr2.physics.collision.AABB;
import jpr2.util.math.Matrix22;
import jpr2.util.math.Vector2;

public abstract class Body {
	
	/*
	* 剛体の物理量
	*/
	//剛体の質量
	public float mass;
	//剛体の慣性モーメント
	public float I;
	//剛体の質量の逆数
	public float invMass;
	//剛体の慣性モーメントの逆数
	public float invI;
	//剛体の位置(重心)
	public Vector2 position;
	//剛体の角度
	public float angle;
	//剛体の線速度
	public Vector2 linerVelocity	= new Vector2();
	//剛体の角速度
	public float angularVelocity 	= 0.0f;
	//剛体の線速度(移動用)
	public Vector2 movingLinerVelocity = new Vector2();
	//剛体の角速度(移動用)
	public float movingAngularVelocity = 0.0f;
	//剛体の摩擦係数
	public float friction 	 = Options.friction;
	//剛体の反発係数
	public float restitution = Options.restitution;
	
	/*
	* 剛体の状態
	*/
	//剛体が削除されているか
	protected boolean delete;
	//剛体が静的か
	protected boolean isStatic;
	//剛体が衝突するか
	protected boolean collide;
	//当たり判定しない剛体のリスト
	public ArrayList<Body> nonCollisionBodies = new ArrayList<Body>();
	//すべての物体と当たり判定しないか
	public boolean nonCollision;
	//AABB
	public AABB aabb = new AABB();
	//角度の行列
	public Matrix22 mAngle;
	
	//剛体の形
	protected int type;
	
	protected Body(){}
	
	/*
	* 密度の設定
	*/
	public abstract void setDensity(float d);

	/*
	 * 当たり判定しない物体を追加する
	 */
	public void addNonCollisionBody(Body newBody){
		// Records the pair on both bodies by repeating the call on newBody; the indexOf check ends
		// that mutual recursion once each list holds the other.
		if(nonCollisionBodies.indexOf(newBody) < 0){
			nonCollisionBodies.add(newBody);
			newBody.addNonCollisionBody(this);
		}
	}
	
	/*
	* 剛体が削除されているかの取得
	*/
	public boolean isDelete(){ return delete; };
	
	/*
	* 剛体が静的かの取得
	*/
	public boolean isStatic(){ return isStatic; };
	
	/*
	* 剛体を静的にセットする
	* 静的にすると場所は変化しない
	* trueにすると移動速度,回転速度に関わらず,位置は変化しない
	*/
	public void setStatic(boolean isStatic){
		this.isStatic = isStatic;
		if(isStatic){
			mass 	 	= Float.MAX_VALUE;
			invMass  	= 0;
			invI 	 	= 0;
		}else{
			setDensity(Options.density);
		}
	};
	
	/*
	* 剛体が当たり判定されているか
	*/
	public boolean isCollide(){ return collide; };
	
	/*
	* 剛体の削除
	*/
	public void delete(){ delete = true; };
	
	/*
	* 剛体の当たり判定をするか
	*/
	public void collide(boolean collide){ this.collide = collide; };
	
	/*
	* 長方形か多角形か、円か
	*/
	public int getType(){ return type; };

	/*
	* AABBを設定する
	*/
	abstract public void setAABB();
	
	/*
	* 剛体に速度を与える
	*/
	public void applyImpulse(Vector2 impulse, Vector2 contactVector){
		if(isStatic) return;
		linerVelocity.add(impulse.getMul(invMass));
		// contactVector is a world point, so subtracting position gives the lever arm, whose cross
		// product with the impulse, times invI, is the change in spin.
		angularVelocity += invI * Vector2.cross(
				contactVector.getSub(position), 
				impulse
			);
	};
	
	/*
	* 剛体に角速度を与える
	*/
	public void applyAngularImpulse(float angularImpulse){
		if(isStatic) return;
		angularVelocity += angularImpulse * invI;
	};
	
	/*
	* 剛体に速度を与える
	*/
	public void applyLinerImpulse(Vector2 impulse){
		if(isStatic) return;
		linerVelocity.add(impulse.getMul(invMass));
	};
	
	/*
	* 剛体に移動用の速度を与える
	*/
	public void applyPositionImpulse(Vector2 impulse, Vector2 contactVector){
		if(isStatic) return;
		position.add(impulse.getMul(invMass));
		// Changing angle here does not refresh mAngle or any rotated vertices; updateMatrix must
		// be called afterwards.
		angle += invI * Vector2.cross(
				contactVector.getSub(position), 
				impulse
			);
	};
	
	/*
	* 剛体に移動用の角速度を与える
	*/
	public void applyPositionAngularImpulse(float angularImpulse){
		if(isStatic) return;
		angle += angularImpulse * invI;
	};
	
	/*
	* 剛体に移動用の速度を与える
	*/
	public void applyPositionLinerImpulse(Vector2 impulse){
		if(isStatic) return;
		position.add(impulse.getMul(invMass));
	};
	
	public void updateMatrix(){ mAngle.setAngle(angle); };
}
