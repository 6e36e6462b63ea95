/*
 * Detects overlap between two convex polygons and fills in up to two contact points. collide runs
 * getSeparation in both directions; that method hill-climbs over edges with getEdgeSeparation to
 * find the edge of greatest separation, and a positive result means the bodies are apart.
 * Otherwise the body with the larger separation becomes the reference. getClipVertexes takes the
 * most opposed edge of the other body, and getClipSegmentToEdge cuts that edge twice to the
 * reference edge's extent. Clipped points lying behind the reference face become contacts.
 */
package jpr2.physics.collision;

import jpr2.physics.bodies.Body;
import jpr2.physics.bodies.Polygon;
import jpr2.util.math.Vector2;

public class RectAndRectCollision extends Collision{
	
	/**
	 * Returns how many entries of contacts were written, from zero to two, so the array needs room
	 * for two.
	 */
	public int collide(Body b1, Body b2, Contact[] contacts) {
		
		Polygon p1 = (Polygon)b1;
		Polygon p2 = (Polygon)b2;
		
		Separation sep1 = getSeparation(p1, p2);
		Separation sep2 = getSeparation(p2, p1);
		
		if(sep1.separation > 0.0f || sep2.separation > 0.0f) return 0;
		
		Polygon pa, pb;
		int edgea;
		boolean flip;
		
		// tolerance that favours the first body as reference when separations are close
		float error = 0.005f;
		
		// p1 is the reference only when its separation beats sep2 by more than error; e.g. sep1 =
		// -0.1 and sep2 = -0.103 give -0.1 > -0.098, which is false, so p2 is used and flip is
		// set.
		if(sep1.separation > sep2.separation + error) {
			pa = p1;
			pb = p2;
			edgea = sep1.edge;
			flip = false;
		}
		else{
			pa = p2;
			pb = p1;
			edgea = sep2.edge;
			flip = true;
		}
		
		Vector2 normal = pa.getNormals()[edgea];
		Vector2 tangent = Vector2.cross(1, normal);
		Vector2[] pavertexes = pa.getVertexes();
		
		ClipVertex[] cv = getClipVertexes(pa, edgea, pb, flip);
		
		// Clip => Stage 1
		cv = getClipSegmentToEdge(cv.clone(), tangent.getReverse(), -Vector2.dot(tangent, pavertexes[edgea]));
		if(cv == null) return 0;
		
		// Clip => Stage 2
		cv = getClipSegmentToEdge(cv.clone(), tangent, Vector2.dot(tangent, pavertexes[(edgea+1) % pa.numVertexes()]));
		if(cv == null) return 0;
		
		Vector2 contactNormal;
		
		int numContacts = 0;
		
		// The normal is reversed when p1 is the reference, so the contact normal keeps the same
		// sense relative to b1 and b2 whichever body was chosen.
		if(flip) {
			contactNormal = normal.clone();
		}
		else{
			contactNormal = normal.getReverse();
		}
		
		for(int i = 0; i < 2; i++) {
			// Depth of the point past the reference face; only negative values become contacts,
			// and they are stored as a negative overlap.
			float dist = Vector2.dot(normal, cv[i].v) - Vector2.dot(normal, pavertexes[edgea]);
			if(dist < 0) {
				Contact c = new Contact();
				c.normal = contactNormal.clone();
				c.point = cv[i].v.clone();
				c.overlap = dist;
				c.distinction = cv[i].cd;
				c.distinction.flip = flip;
				contacts[numContacts] = c;
				numContacts++;
			}
		}
		
		return numContacts;
		
	}
	
	
	/**
	 * Starts from the normal most aligned with the centre-to-centre vector, then checks that edge
	 * and its two neighbours; any positive separation returns at once with edge left at -1.
	 */
	private Separation getSeparation(Polygon r1, Polygon r2) {
		
		Separation separation = new Separation();
		
		Vector2 r1tor2 = r2.position.getSub(r1.position);
		
		int edgeNumber = -1;
		float dist = -Float.MAX_VALUE;
		
		for(int i = 0; i < r1.numVertexes(); i++) {
			Vector2 n = r1.getNormals()[i];
			float dot = Vector2.dot(n, r1tor2);
			if(dot > dist) {
				dist = dot;
				edgeNumber = i;
			}
		}
		
		float edgeSeparation = getEdgeSeparation(r1, edgeNumber, r2);
		if(edgeSeparation > 0.0f) {
			separation.separation = edgeSeparation;
			return separation;
		}
		
		float nextEdgeSeparation = getEdgeSeparation(r1, (edgeNumber+1) % r1.numVertexes(), r2);
		if(nextEdgeSeparation > 0.0f) {
			separation.separation = nextEdgeSeparation;
			return separation;
		}
		
		float prevEdgeSeparation = getEdgeSeparation(r1, (edgeNumber + r1.numVertexes() - 1) % r1.numVertexes(), r2);
		if(prevEdgeSeparation > 0.0f) {
			separation.separation = prevEdgeSeparation;
			return separation;
		}
		
		if(edgeSeparation > nextEdgeSeparation && edgeSeparation > prevEdgeSeparation) {
			separation.separation = edgeSeparation;
			separation.edge = edgeNumber;
			return separation;
		}
		
		float maxSeparation;
		int maxEdgeNumber;
		boolean towardNext;
		
		// Climbs toward the higher neighbour and keeps stepping that way while separation grows,
		// stopping at the first edge that does not improve.
		if(nextEdgeSeparation > prevEdgeSeparation) {
			maxSeparation = nextEdgeSeparation;
			maxEdgeNumber = (edgeNumber+1) % r1.numVertexes();
			towardNext = true;
		}
		else{
			maxSeparation = prevEdgeSeparation;
			maxEdgeNumber = (edgeNumber + r1.numVertexes() - 1) % r1.numVertexes();
			towardNext = false;
		}
		
		boolean loop = true;
		
		while(loop) {
			if(towardNext) {
				edgeNumber = (maxEdgeNumber+1) % r1.numVertexes();
			}
			else{
				edgeNumber = (maxEdgeNumber + r1.numVertexes() - 1) % r1.numVertexes();
			}
			float sep = getEdgeSeparation(r1, edgeNumber, r2);
			if(sep > 0) {
				separation.separation = sep;
				separation.edge = -1;
				return separation;
			}
			else if(sep > maxSeparation){
				maxEdgeNumber = edgeNumber;
				maxSeparation = sep;
			}
			else loop = false;
		}
		
		separation.separation = maxSeparation;
		separation.edge = maxEdgeNumber;
		return separation;
	}
	
	/**
	 * Signed distance along the edge normal from the edge's first vertex to r2's deepest vertex,
	 * with each point offset by its polygon's position.
	 */
	private float getEdgeSeparation(Polygon r1, int r1edge, Polygon r2) {
		
		Vector2 normal = r1.getNormals()[r1edge];
		Vector2[] r2vertexes = r2.getVertexes2();
		Vector2[] r1vertexes = r1.getVertexes2();
		
		int vertexNumber = -1;
		float dist = Float.MAX_VALUE;
		
		for(int i = 0; i < r2.numVertexes(); i++) {
			float dot = Vector2.dot(normal, r2vertexes[i]);
			if(dot < dist) {
				dist = dot;
				vertexNumber = i;
			}
		}
		
		dist = Vector2.dot(normal, r2vertexes[vertexNumber].getAdd(r2.position).getSub(r1vertexes[r1edge].getAdd(r1.position)));
		
		return dist;
	}
	
	
	/**
	 * Picks the r2 edge whose normal has the lowest dot product with the reference normal, i.e.
	 * the most opposed edge, and tags both of its vertices with edge and vertex indices for
	 * matching contacts.
	 */
	private ClipVertex[] getClipVertexes(Polygon r1, int r1edge, Polygon r2, boolean flip) {
		
		ClipVertex[] clips = new ClipVertex[2];
		
		Vector2 normal = r1.getNormals()[r1edge];
		
		float dist = Float.MAX_VALUE;
		int r2v1 = -1, r2v2 = -1;
		
		for(int i = 0; i < r2.numVertexes(); i++) {
			float dot = Vector2.dot(normal, r2.getNormals()[i]);
			if(dot < dist) {
				dist = dot;
				r2v1 = i;
				r2v2 = (i+1) % r2.numVertexes();
			}
		}
		
		clips[0] = new ClipVertex();
		clips[0].v = r2.getVertexes()[r2v1];
		clips[0].cd = new ContactDistinction();
		clips[0].cd.edge1 = r1edge;
		clips[0].cd.edge2 = r2v1;
		clips[0].cd.vertex2 = r2v1;
		
		clips[1] = new ClipVertex();
		clips[1].v = r2.getVertexes()[r2v2];
		clips[1].cd = new ContactDistinction();
		clips[1].cd.edge1 = r1edge;
		clips[1].cd.edge2 = r2v1;
		clips[1].cd.vertex2 = r2v2;
		
		return clips;
		
	}
	
	/**
	 * Keeps points at non-positive distance and, when the ends straddle the line, adds the
	 * crossing; e.g. dist1 = -1 and dist2 = 3 give fraction 0.25, a quarter of the way from the
	 * first point, and that point takes the cut-off end's distinction.
	 */
	private ClipVertex[] getClipSegmentToEdge(ClipVertex[] clips, Vector2 normal, float offset) {
		
		ClipVertex[] returnClips = new ClipVertex[2];
		
		int numClips = 0;
		
		float dist1 = Vector2.dot(clips[0].v, normal) - offset;
		float dist2 = Vector2.dot(clips[1].v, normal) - offset;
		
		if(dist1 <= 0.0f) {
			returnClips[numClips] = clips[0];
			numClips++;
		}
		if(dist2 <= 0.0f) {
			returnClips[numClips] = clips[1];
			numClips++;
		}
		
		if(dist1 * dist2 < 0.0f) {
			float fraction = dist1 / (dist1 - dist2);
			returnClips[numClips] = new ClipVertex();
			returnClips[numClips].v = clips[0].v.getAdd(clips[1].v.getSub(clips[0].v).getMul(fraction));
			if(dist1 > 0) {
				returnClips[numClips].cd = clips[0].cd;	
			}
			else{
				returnClips[numClips].cd = clips[1].cd;
			}
			numClips++;
		}
		
		if(numClips < 2) return null;
		
		return returnClips;
	}
	
}
