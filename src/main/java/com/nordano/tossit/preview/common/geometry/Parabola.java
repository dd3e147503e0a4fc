package com.nordano.tossit.preview.common.geometry;

public class Parabola {
	private float A;
	private float B;
	private float C;
	
	public Parabola(float A, float B, float C){
		this.A=A;
		this.B=B;
		this.C=C;
	}
	
	public void set(float A, float B, float C){
		this.A=A;
		this.B=B;
		this.C=C;
	}
	
	/**
	 * Fits through (t1, y1) and (tv, yv) with slope fraction at tv. E.g. t1=0, y1=0, tv=1, yv=1,
	 * fraction=0 gives A=-1, B=2, C=0, so the vertex is (1, 1).
	 */
	public void set(float t1, float y1, float tv, float yv, float fraction){
	// Equal times would divide by zero below, so a constant is stored instead.
	if(t1==tv) { this.A=0f; this.B=0f; this.C=yv; return; }
		A = (-t1*fraction + tv*fraction + y1 -yv)/ ( (t1-tv)*(t1-tv) );
		B = fraction-2*A*tv;
		C = -tv*fraction + A*tv*tv + yv;
	}
	
	/**
	 * Fits the parabola through the points (t1, y1), (t2, y2) and (t3, y3).
	 */
	public void setLinear(float t1, float t2, float t3,
			float y1, float y2, float y3) {
		/* get parabola */
		A = (t2*y1 - t3*y1 - t1*y2 + t3*y2 + t1*y3 - t2*y3)
				/ (  (t2-t3)*(t1*t1-t1*t2-t1*t3+t2*t3) );
		
		B = (-A*t1*t1 + A*t3*t3 + y1 - y3) / (t1-t3);
		
		C = -B*t3 - A*t3*t3 + y3;
	}
	
	public float value(float t){
		return A*t*t+B*t+C;
	}

	public float getA() { return A; }
	public float getB() { return B; }
	public float getC() { return C; }
	
	/**
	 * Returns the value of the parabola at its vertex.
	 */
	public float getHighestValue(){
		// Needs A != 0; otherwise the float division gives infinity or NaN.
		return (float)(A*Math.pow((-B/(2*A)),2)+B*(-B/(2*A))+C);
	}
	
	/**
	 * Returns the root of value(t) = k taken with the minus sign of the
	 * square root, or -500 if there is none.
	 */
	public float getMaxRoot(float k){
		if(A!=0){ // QUADRATIC
			// A negative discriminant makes Math.sqrt return NaN, not -500.
			return (float)((-B - Math.sqrt((this.B*this.B)-(4*this.A*(this.C-k))) )/(2*A));
		}else{ // LINEAR
			if(B!=0){ // LINEAR 
				return -(this.C-k)/this.B;
			}else{ // NEITHER
				return -500;
			}
		}
	}
	
	public String getDescription(){
		return "A= " + Float.toString(getA()) +
				" B= " + Float.toString(getB()) + 
				" C=" + Float.toString(getC());
	}
}
