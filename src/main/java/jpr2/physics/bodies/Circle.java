/*
 * Models a solid disc: the constructor sets centre, radius, angle, bounding box and, unless
 * static, mass and inertia from Options.density, and setDensity recomputes those two for a new
 * density. The box depends only on position and radius, so the angle never changes it.
 */
package jpr2.physics.bodies;

import jpr2.physics.Options;
import jpr2.physics.collision.AABB;
import jpr2.util.math.MathUtil;
import jpr2.util.math.Matrix22;
import jpr2.util.math.Vector2;

public class Circle extends Body {
	
	//円の半径
	public float radius;
	
	public Circle(float x, float y, float radius, float angle, boolean isStatic){
		this.position = new Vector2(x, y);
		this.radius   = radius;
		// The angle argument passes through MathUtil.toRadians before it is stored and used to
		// build mAngle.
		angle = MathUtil.toRadians(angle);
		this.angle    = angle;
		this.mAngle   = new Matrix22(angle);
		this.isStatic = isStatic;
		this.type     = Options.BODY_CIRCLE;
		this.aabb = new AABB(new Vector2(x - radius, y - radius), new Vector2(x + radius, y + radius));
		
		//慣性モーメント
		if(isStatic){
			this.mass 	 	= Float.MAX_VALUE;
			this.I		 	= Float.MAX_VALUE;
			this.invMass  	= 0;
			this.invI 	 	= 0;
		}else{
			// For example, r = 2 and density 1 give mass ≈ 12.566 and I = mass * 4 * 0.5 ≈ 25.1.
			this.mass 	 	= radius * radius * 3.1415925f;
			this.mass 		*= Options.density;
			this.invMass  	= 1 / this.mass;
			this.I		 	= this.mass * radius * radius * 0.5f;
			this.invI 	 	= 1 / this.I;
		}
	}
	
	@Override
	public void setAABB(){
		// Updates the existing aabb object in place, so a reference held to it stays current.
		aabb.set(new Vector2(position.x - radius, position.y - radius),
				 new Vector2(position.x + radius, position.y + radius));
	}
	
	/*
	 * 剛体の密度を設定する
	 */
	@Override
	public void setDensity(float d){
		if(isStatic) return;
		
		this.mass = radius * radius * 3.1415925f;
		this.mass *= d;
		this.invMass  = 1f / mass;
		this.I = mass * radius * radius * 0.5f;
		this.invI = 1f / I;
	}
}
