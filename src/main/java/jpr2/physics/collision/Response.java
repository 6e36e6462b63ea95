/*
 * Holds the contacts between one pair of bodies and solves them with accumulated impulses. set
 * derives each contact's masses, tangent, anchors and bounce target. update carries accumulated
 * impulses from this old set onto a new one by matching contact distinctions. preparation
 * warm-starts by reapplying those impulses and resets movingImpulse. applyImpulse then corrects
 * velocities, and applyPositionImpulse pushes overlapping bodies apart while building up
 * movingImpulse. Each impulse goes to b1 as given and to b2 reversed.
 */
package jpr2.physics.collision;

import jpr2.physics.Options;
import jpr2.physics.bodies.Body;
import jpr2.util.math.MathUtil;
import jpr2.util.math.Vector2;

public class Response {
	
	public Response(Body b1, Body b2) {
		this.b1 = b1;
		this.b2 = b2;
		delete = false;
		// The pair uses the larger of the two bodies' friction and restitution values.
		friction = MathUtil.max(b1.friction, b2.friction);
		restitution = MathUtil.max(b1.restitution, b2.restitution);
	}
	
	public void set(Contact[] contacts, int numC) {
		this.contacts = contacts;
		numContacts = numC;
		for(int i = 0; i < numContacts; i++) {
			Contact c = contacts[i];
			
			c.relativeVelocity = CalcResponse.calcRelativeVelocity(b1, b2, c.point);
			float vrn = Vector2.dot(c.relativeVelocity, c.normal);
			
			c.restitution = 0.0f;
			
			// Bounce applies only when vrn is below -1; e.g. restitution 0.5 and vrn = -4 give a
			// target separating speed of 2.
			if(vrn < -1.0f) {
				c.restitution = MathUtil.max(-restitution * Vector2.dot(c.normal, c.relativeVelocity), 0.0f);
			}
			
			c.massNormal = CalcResponse.calcNormalMass(b1, b2, c.point, c.normal);
			c.massTangent = CalcResponse.calcTangentMass(b1, b2, c.point, c.normal);
			
			c.tangent = Vector2.cross(1, c.normal);
			
			c.r1 = c.point.getSub(b1.position);
			c.r2 = c.point.getSub(b2.position);
			
			// applyPositionImpulse rebuilds each point as position plus mAngle times r, so r1 and
			// r2 are kept in the form mulRev leaves them.
			b1.mAngle.mulRev(c.r1);
			b2.mAngle.mulRev(c.r2);
		}
	}
	
	/**
	 * Contacts are matched by their distinction data, and every other field, including the contact
	 * array, is then taken from r.
	 */
	public void update(Response r) {
		for(int i = 0; i < numContacts; i++) {
			Contact c = contacts[i];
			for(int f = 0; f < r.numContacts; f++) {
				Contact cr = r.contacts[f];
				if(c.distinction.checkData(cr.distinction)) {
					cr.normalImpulse = c.normalImpulse;
					cr.tangentImpulse = c.tangentImpulse;
				}
			}
		}
		contacts = r.contacts;
		b1 = r.b1;
		b2 = r.b2;
		delete = r.delete;
		friction = r.friction;
		restitution = r.restitution;
		numContacts = r.numContacts;
	}
	
	public float getFriction() {
		return friction;
	}
	
	public float getRestitution() {
		return restitution;
	}
	
	/**
	 * An order-sensitive identity check: the same bodies in swapped order do not match, and equals
	 * uses the same rule.
	 */
	public boolean checkBody(Response r) {
		if(b1 == r.b1 && b2 == r.b2) return true;
		else return false;
	}
	
	public void preparation() {
		b1.collide(true);
		b2.collide(true);
		
		delete = true;
		
		// When either body is marked deleted, no impulse is applied, even though delete has
		// already been set.
		if(b1.isDelete() || b2.isDelete()) return;
		
		for(int i = 0; i < numContacts; i++) {
			Contact c = contacts[i];
			
			if(!Options.warmStart) {
				c.normalImpulse = 0.0f;
				c.tangentImpulse = 0.0f;
			}
			
			b1.applyImpulse(c.normal.getMul(c.normalImpulse), c.point);
			b2.applyImpulse(c.normal.getMul(c.normalImpulse).getReverse(), c.point);
			
			b1.applyImpulse(c.tangent.getMul(c.tangentImpulse), c.point);
			b2.applyImpulse(c.tangent.getMul(c.tangentImpulse).getReverse(), c.point);
			
			c.movingImpulse = 0.0f;
		}
	}
	
	public void applyImpulse() {
		for(int i = 0; i < numContacts; i++) {
			Contact c = contacts[i];
			
			c.relativeVelocity = CalcResponse.calcRelativeVelocity(b1, b2, c.point);
			float vrn = Vector2.dot(c.relativeVelocity, c.normal);
			
			// The accumulated impulse is clamped at zero so the total never pulls; e.g.
			// accumulated 3 and a step of -5 give a total of 0, so only -3 is applied.
			float normalImpulse = -c.massNormal * (vrn - c.restitution);
			float newNormalImpulse = MathUtil.max(c.normalImpulse + normalImpulse, 0.0f);
			
			normalImpulse = newNormalImpulse - c.normalImpulse;
			
			b1.applyImpulse(c.normal.getMul(normalImpulse), c.point);
			b2.applyImpulse(c.normal.getMul(normalImpulse).getReverse(), c.point);
			
			float vrt = Vector2.dot(c.tangent, c.relativeVelocity);
			
			// The friction bound uses the normal impulse accumulated in this iteration.
			float maxTangentImpulse = newNormalImpulse * friction;
			
			float tangentImpulse = c.massTangent * -vrt;
			float newTangentImpulse = MathUtil.clamp(c.tangentImpulse + tangentImpulse, -maxTangentImpulse, maxTangentImpulse);
			
			tangentImpulse = newTangentImpulse - c.tangentImpulse;
			
			b1.applyImpulse(c.tangent.getMul(tangentImpulse), c.point);
			b2.applyImpulse(c.tangent.getMul(tangentImpulse).getReverse(), c.point);
			
			c.normalImpulse = newNormalImpulse;
			c.tangentImpulse = newTangentImpulse;
		}
	}
	
	public void applyPositionImpulse() {
		for(int i = 0; i < numContacts; i++) {
			Contact c = contacts[i];
			
			Vector2 rb1 = b1.position.getAdd(b1.mAngle.getMul(c.r1));
			Vector2 rb2 = b2.position.getAdd(b2.mAngle.getMul(c.r2));
			
			Vector2 rb1torb2 = rb2.getSub(rb1);
			
			float overlap = -Vector2.dot(rb1torb2, c.normal) + c.overlap;
			
			// positional correction: factor 0.2, slop 0.001, correction limited to 0.2
			float separation = 0.2f * MathUtil.clamp(overlap + 0.001f, -0.2f, 0.0f);
						
			float impulse = -c.massNormal * separation;
			
			float oldImpulse = c.movingImpulse;
			
			c.movingImpulse = Math.max(c.movingImpulse + impulse, 0.0f);
			
			impulse = c.movingImpulse - oldImpulse;
			
			b1.applyPositionImpulse(c.normal.getMul(impulse), rb1);
			b2.applyPositionImpulse(c.normal.getMul(impulse).getReverse(), rb2);
			
			// Matrices are refreshed after each contact so the next contact sees the moved bodies.
			b1.updateMatrix();
			b2.updateMatrix();
			
		}
	}
	
	public int numContacts() {
		return numContacts;
	}
	
	public boolean equals(Object obj) {
		if(obj.getClass().equals(this.getClass())) {
			Response res = (Response)obj;
			if(b1 == res.b1 && b2 == res.b2) return true;
			return false;
		}
		
		return false;
	}
	
	public Contact[] contacts = new Contact[Options.MAX_CONTACTS];
	public Body b1, b2;
	public boolean delete;
	private float friction;
	private float restitution;
	private int numContacts;
}
