/*
 * A rectangle centred on position, with its four corners kept in Rect's own arrays in the order
 * (−w/2,−h/2), (w/2,−h/2), (w/2,h/2), (−w/2,h/2). It calls Polygon's no-argument constructor,
 * which leaves Polygon's vertex lists unset, so every Polygon method that reads those lists is
 * overridden here to use the arrays instead. Mass and inertia come from closed formulas rather
 * than from triangle integration.
 */
package jpr2.physics.bodies;

import jpr2.physics.Options;
import jpr2.util.math.MathUtil;
import jpr2.util.math.Matrix22;
import jpr2.util.math.Vector2;

public class Rect extends Polygon {

	public Vector2 size;
	
	//頂点
	private Vector2[] vertexes;
	//ローカル座標の頂点
	private Vector2[] rotVertexes;
	
	public Rect(float x, float y, float w, float h, float angle, boolean isStatic){
		this.position = new Vector2(x, y);
		this.size 	  = new Vector2(w, h);
		angle 		  = MathUtil.toRadians(angle);
		this.angle 	  = angle;
		this.mAngle   = new Matrix22(angle);
		this.isStatic = isStatic;
		this.type	  = Options.BODY_RECT;
		this.vertexes 		= new Vector2[4];
		this.rotVertexes 		= new Vector2[4];
		this.vertexes[0] 	= new Vector2(-size.x / 2, -size.y / 2);
		this.vertexes[1] 	= new Vector2(size.x / 2, -size.y / 2);
		this.vertexes[2] 	= new Vector2(size.x / 2, size.y / 2);
		this.vertexes[3] 	= new Vector2(-size.x / 2, size.y / 2);
		// These starting values only give updateMatrix objects to write into; it overwrites them
		// from vertexes and mAngle.
		this.rotVertexes[0] 	= new Vector2(-size.x / 2, -size.y / 2);
		this.rotVertexes[1] 	= new Vector2(size.x / 2, -size.y / 2);
		this.rotVertexes[2] 	= new Vector2(size.x / 2, size.y / 2);
		this.rotVertexes[3] 	= new Vector2(-size.x / 2, size.y / 2);
		
		// 角度を頂点に反映してからaabb
		updateMatrix();
		setAABB();
		
		//慣性モーメント
		if(isStatic){
			this.mass 	 	= Float.MAX_VALUE;
			this.I		 	= Float.MAX_VALUE;
			this.invMass  	= 0;
			this.invI 	 	= 0;
		}else{
			this.mass 	 	= size.x * size.y * Options.density;
			// Solid rectangle about its centre: a 1×1 box of density 1 gives mass 1 and I =
			// (1+1)·1/12 = 1/6, matching Polygon's integral for the unit square.
			this.I		 	= (size.x * size.x + size.y * size.y) * this.mass / 12;
			this.invMass  	= 1 / this.mass;
			this.invI 	 	= 1 / this.I;
		}
	}
	
	@Override
	public void setAABB(){
		Vector2[] vertex = getVertexes();
		
		//aabb
		float minx = Math.min(Math.min(vertex[0].x, vertex[1].x), Math.min(vertex[2].x, vertex[3].x));
		float miny = Math.min(Math.min(vertex[0].y, vertex[1].y), Math.min(vertex[2].y, vertex[3].y));
		float maxx = Math.max(Math.max(vertex[0].x, vertex[1].x), Math.max(vertex[2].x, vertex[3].x));
		float maxy = Math.max(Math.max(vertex[0].y, vertex[1].y), Math.max(vertex[2].y, vertex[3].y));
		aabb.set(new Vector2(minx, miny), 
				new Vector2(maxx, maxy));
	}
	
	@Override
	public Vector2[] getVertexes() {
		Vector2[] vertex = getVertexes2();
		for(int i=0; i<4; i++){
			vertex[i].add(position);
		}
		return vertex;
	}
	
	@Override
	public Vector2[] getVertexes2(){
		Vector2[] vertex = new Vector2[4];
		for(int i=0; i<4; i++) vertex[i] = new Vector2(rotVertexes[i]);  
		return vertex;
	}
	
	@Override
	public Vector2[] getNormals(){
		Vector2[] normal = new Vector2[4];
		// These match Polygon's edge rule for this corner order, for example edge 0 runs along
		// (1,0) and gets (0,−1); rotating them by mAngle means they follow the last updateMatrix
		// call, not angle itself.
		normal[0] = new Vector2(0, -1);
		normal[1] = new Vector2(1, 0);
		normal[2] = new Vector2(0, 1);
		normal[3] = new Vector2(-1, 0);
		for(int i=0; i<4; i++){
			mAngle.mul(normal[i]);
		}
		return normal;
	}
	
	@Override
	public void setDensity(float d){
		if(isStatic) return;
		
		this.mass 	 	= size.x * size.y * d;
		this.I		 	= (size.x * size.x + size.y * size.y) * this.mass / 12;
		this.invMass  	= 1 / this.mass;
		this.invI 	 	= 1 / this.I;
	}
	
	@Override public int numVertexes(){ return 4; }
	
	@Override
	public void updateMatrix(){
		mAngle.setAngle(angle);
		for(int i=0; i<4; i++){
			rotVertexes[i].set(mAngle.getMul(vertexes[i]));
		}
	}
	
}
