/*
 * Builds a polygon body: the constructor fan-triangulates from the first vertex to get area,
 * centroid and inertia, then stores the vertices relative to that centroid in vertexes.
 * rotVertexes holds them rotated by mAngle and is rebuilt only by updateMatrix, so the vertex,
 * normal and AABB getters reflect a new angle only after it runs. setDensity repeats the same
 * integration with another density.
 */
package jpr2.physics.bodies;

import java.util.ArrayList;

import jpr2.physics.Options;
import jpr2.physics.collision.AABB;
import jpr2.util.math.Matrix22;
import jpr2.util.math.Vector2;

public class Polygon extends Body {

	//頂点
	private ArrayList<Vector2> vertexes;
	//ローカル座標の頂点
	private ArrayList<Vector2> rotVertexes;
	
	public Polygon(Vector2[] vertex, boolean isStatic){
		this.vertexes = new ArrayList<Vector2>();
		this.rotVertexes = new ArrayList<Vector2>();
		// With fewer than three vertices it prints and returns, leaving both lists empty and type,
		// position, mAngle and the mass terms unset.
		if(vertex.length < 3){
			System.err.println("To create a polygon, vertex must have at least three."); return;
		}
		this.type = Options.BODY_POLYGON;
		for(Vector2 v : vertex){ this.vertexes.add(v.clone()); this.rotVertexes.add(v.clone()); }
		
		float area = 0;
		float inertia = 0;
		Vector2 centerSum = new Vector2();
		
		for(int i=2; i<vertex.length; i++){
			//面積
			area += getTriangleArea(vertex[0], vertex[i-1], vertex[i]);
			//三角形の重心
			Vector2 center = getTriangleCenterOfGravity(vertex[0], vertex[i-1], vertex[i]);
			//慣性モーメント
			Vector2 a = vertex[i-1].getSub(vertex[0]);
			Vector2 b = vertex[i].getSub(vertex[0]);
			// Inertia is summed per triangle about vertex[0] for unit density, then moved to the
			// centroid below.
			inertia += (Vector2.dot(a, a) + Vector2.dot(a, b) + Vector2.dot(b, b)) / 12
					   * Vector2.cross(a, b);
			//重心の合計
			centerSum.add(center.getMul(getTriangleArea(vertex[0], vertex[i-1], vertex[i])));
		}
		
		//凸ならfalse
		for(int i=0; i<vertex.length; i++){
			// Flags a corner whose triangle (previous, current, next) has negative signed area in
			// getTriangleArea's sense, so a list wound to give a negative total area flags every
			// convex corner; it only prints.
			if(Vector2.cross(vertex[((i + vertex.length - 1) % vertex.length)].getSub(vertex[i]), 
						     vertex[((i + 1) % vertex.length)].getSub(vertex[i])) > 0){
				System.err.println("It is not convex shape.");
			}
		}
		
		//重心を計算
		this.position = centerSum.getDiv(area);
		// For the unit square (0,0),(1,0),(1,1),(0,1), the two fan triangles each add 1/3 about
		// vertex[0], the area is 1 and the centroid is (0.5,0.5), so inertia becomes 2/3 − 1·0.5 =
		// 1/6, the same value Rect's formula gives.
		inertia = toCentroid(inertia, area, this.position.getSub(vertex[0]));
		for(Vector2 v : vertexes) v.sub(this.position);
		this.mAngle   = new Matrix22(0);
		// Must precede setAABB: rotVertexes still hold the raw input points, to which getVertexes
		// would add position a second time.
		updateMatrix();
		
		//aabb
		this.aabb = new AABB();
		setAABB();
		
		if(isStatic){
			this.isStatic = isStatic;
			this.mass 	 	= Float.MAX_VALUE;
			this.I		 	= Float.MAX_VALUE;
			this.invMass  	= 0;
			this.invI 	 	= 0;
		}else{
			this.mass 		= area * Options.density;
			this.I			= inertia * Options.density;
			this.invMass  	= 1 / this.mass;
			this.invI 	 	= 1 / this.I;
		}
		
	}
	
	protected Polygon(){}
	
	@Override
	public void setAABB(){
		float minx = Float.MAX_VALUE;
		float miny = Float.MAX_VALUE;
		float maxx = -Float.MAX_VALUE;
		float maxy = -Float.MAX_VALUE;
		
		Vector2[] vertex = getVertexes();
		
		for(Vector2 v : vertex){
			minx = minx > v.x ? v.x : minx;
			miny = miny > v.y ? v.y : miny;
			maxx = maxx < v.x ? v.x : maxx;
			maxy = maxy < v.y ? v.y : maxy;
		}
		// Assigns a new AABB, unlike Circle and Rect, so a reference taken to the old aabb is not
		// refreshed.
		this.aabb = new AABB(new Vector2(minx, miny), new Vector2(maxx, maxy));
	}
	
	@Override
	public void setDensity(float d){
		if(isStatic) return;
		
		float area = 0;
		float inertia = 0;
		Vector2 centerSum = new Vector2();
		
		Vector2[] vertex = new Vector2[vertexes.size()];
		for(int i=0; i<vertexes.size(); i++) vertex[i] = vertexes.get(i).clone();
		
		for(int i=2; i<vertex.length; i++){
			//面積
			area += getTriangleArea(vertex[0], vertex[i-1], vertex[i]);
			//三角形の重心
			Vector2 center = getTriangleCenterOfGravity(vertex[0], vertex[i-1], vertex[i]);
			//慣性モーメント
			Vector2 a = vertex[i-1].getSub(vertex[0]);
			Vector2 b = vertex[i].getSub(vertex[0]);
			inertia += (Vector2.dot(a, a) + Vector2.dot(a, b) + Vector2.dot(b, b)) / 12
					   * Vector2.cross(a, b);
			//重心の合計
			centerSum.add(center.getMul(getTriangleArea(vertex[0], vertex[i-1], vertex[i])));
		}
		
		//質量と慣性モーメントを設定
		inertia = toCentroid(inertia, area, centerSum.getDiv(area).getSub(vertex[0]));
		this.mass 		= area * d;
		this.I			= inertia * d;
		this.invMass  	= 1 / this.mass;
		this.invI 	 	= 1 / this.I;
	}
	
	/*
	* vertex[0]まわりの慣性モーメントを重心まわりへ移す(平行軸の定理)
	*/
	private float toCentroid(float inertia, float area, Vector2 vertexToCentroid){
		return inertia - area * Vector2.dot(vertexToCentroid, vertexToCentroid);
	};
	
	/*
	* 三角形の重心を取得
	*/
	private Vector2 getTriangleCenterOfGravity(Vector2 p1, Vector2 p2, Vector2 p3){
		return p1.getAdd(p2.getAdd(p3)).getDiv(3);
	};
	
	/*
	* 頂点3つから面積を取得
	*/
	private float getTriangleArea(Vector2 v1, Vector2 v2, Vector2 v3){
		return Vector2.cross(v2.getSub(v1), v3.getSub(v2)) / 2;
	};
	
	public Vector2[] getVertexes(){
		Vector2[] vertex = getVertexes2();
		for(int i=0; i<vertexes.size(); i++){
			// Adds position in place, relying on getVertexes2 returning vectors separate from
			// rotVertexes.
			vertex[i].add(position);
		}
		return vertex;
	}
	
	public Vector2[] getVertexes2(){
		Vector2[] vertex = new Vector2[rotVertexes.size()];
		for(int i=0; i<rotVertexes.size(); i++) vertex[i] = rotVertexes.get(i).clone();
		return vertex;
	}
	
	public Vector2[] getNormals(){
		Vector2[] normal = new Vector2[vertexes.size()];
		Vector2[] vertex = getVertexes2();
		for(int i=0; i<vertexes.size(); i++){
			// Normal i is for the edge from vertex i to vertex i+1, wrapping at the end; (dx, dy)
			// becomes (dy, −dx), so an edge along (1,0) gets (0,−1).
			normal[i] = vertex[(i+1) % vertexes.size()].getSub(vertex[i]).getNormalize();
			normal[i] = new Vector2(normal[i].y, -normal[i].x);
		}
		return normal;
	}
	
	public int numVertexes(){ return this.vertexes.size(); };
	
	@Override
	public void updateMatrix(){
		mAngle.setAngle(angle);
		for(int i=0; i<vertexes.size(); i++){
			rotVertexes.get(i).set(mAngle.getMul(vertexes.get(i)));
		}
	}
}
